/*
 * Counts finished actions and applied texts and keeps both totals in the app's default shared
 * preferences, so every instance on any screen reads and adds to the same numbers. Each instance
 * caches the totals; onResume rereads them, and each increment writes the new total back at once.
 */
package com.melneria.insta.square.effecto;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the counts of completed actions and applied texts in the default preferences.
 */
public class AppStateHelper {

	private static final String ACTIONS_KEY = "completed_actions";
	private static final String TEXTS_KEY = "applied_texts";

	private final SharedPreferences preferences;
	private int completedActions, appliedTexts;

	public AppStateHelper(Activity activity) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Loads the stored totals right away, so the increment methods add to the saved values and
		// not to 0.
		onResume();
	}

	public void onResume() {
		completedActions = preferences.getInt(ACTIONS_KEY, 0);
		appliedTexts = preferences.getInt(TEXTS_KEY, 0);
	}

	public void onActionCompleted() {
		// Pre-increments the cached total and writes it with commit, which returns only once the
		// write is done: a stored 1 read by onResume becomes 2 in preferences before this method
		// returns.
		preferences.edit().putInt(ACTIONS_KEY, ++completedActions).commit();
	}

	public void onTextApplied() {
		preferences.edit().putInt(TEXTS_KEY, ++appliedTexts).commit();
	}
}
