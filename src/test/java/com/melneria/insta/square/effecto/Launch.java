/*
 * Runs the app's real entry under Robolectric. It resolves the launcher activity through the
 * package manager, starts it through its lifecycle and saves a screenshot. It then drives the
 * photo pick with the file named by the photo system property and saves a screenshot of the editor
 * that opens. Each screenshot is a PNG of the activity's decor view under target.
 */
package com.melneria.insta.square.effecto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric. It launches the manifest's launcher activity,
 * presses the pick button, answers the pick with -Dphoto as the gallery app would, and writes a
 * PNG of each screen it shows under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity welcome = start(launch);
		screen(welcome, "welcome");

		// System.getProperty returns null when -Dphoto is not set, and new File(null) then throws
		// NullPointerException.
		GalleryApp.install(new File(System.getProperty("photo")).getAbsolutePath());
		welcome.findViewById(R.id.pickBtn).performClick();
		GalleryApp.answer(welcome, true);
		// The editor is the activity WelcomeActivity starts once the pick is answered.
		screen(start(shadowOf(welcome).getNextStartedActivity()), "editor");
	}

	private static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component, so the manifest decides which activity
		// runs.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void screen(Activity activity, String name) throws Exception {
		Bitmap bitmap = GalleryApp.capture(activity.getWindow().getDecorView());
		// The path is relative to the working directory, and FileOutputStream does not create
		// target if it is missing.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
