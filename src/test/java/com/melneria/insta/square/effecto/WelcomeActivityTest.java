/*
 * Checks that the welcome screen's pick button opens the editor only when the gallery returns a
 * photo: a cancelled pick starts nothing, while an accepted one starts MasterActivity with the
 * picked value under both ImageUri and ImageUri1.
 */
package com.melneria.insta.square.effecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void pickedPhotoOpensEditorAndCancelStays() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		GalleryApp.install(GalleryApp.photo(welcome.getCacheDir()));

		welcome.findViewById(R.id.pickBtn).performClick();
		// The cancel is answered first, so the null check proves that a cancel starts no activity.
		GalleryApp.answer(welcome, false);
		assertNull(shadowOf(welcome).getNextStartedActivity());

		welcome.findViewById(R.id.pickBtn).performClick();
		GalleryApp.answer(welcome, true);
		Intent editor = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MasterActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(GalleryApp.picked, editor.getStringExtra("ImageUri"));
		assertEquals(GalleryApp.picked, editor.getStringExtra("ImageUri1"));
	}
}
