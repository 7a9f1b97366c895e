/*
 * Checks the share screen reached from an editor save. It must show the saved image, and each
 * share button must send the image as a file stream, either directly to a named app or, for the
 * last button, through a chooser. The back button must finish the screen. The shared
 * completed-actions count is read from preferences at the end.
 */
package com.melneria.insta.square.effecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void sendsSavedImageToEachAppAndBackCloses() throws Exception {
		MasterActivity editor = GalleryApp.openEditor();
		editor.findViewById(R.id.saveBtn).performClick();
		// The share screen starts with the intent the save issued, which carries the saved path as
		// ImageUri.
		ShareActivity share = GalleryApp.next(editor, ShareActivity.class);
		assertNotNull(((ImageView) share.findViewById(R.id.shareImaege)).getDrawable());

		int[] buttons = { R.id.share_facebook, R.id.share_whatup, R.id.share_instagram, R.id.share_other };
		// Matched by index to buttons; null marks the chooser button, which names no package.
		String[] packages = { "com.facebook.katana", "com.whatsapp", "com.instagram.android", null };
		for (int i = 0; i < buttons.length; i++) {
			share.findViewById(buttons[i]).performClick();
			// Each click's intent is taken off the queue before the next click.
			Intent send = shadowOf(share).getNextStartedActivity();
			// An app named by package is started directly; the other button opens a chooser.
			if (packages[i] == null) {
				assertEquals(Intent.ACTION_CHOOSER, send.getAction());
				send = send.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(packages[i], send.getPackage());
			// Receiving apps open the stream by its file:// link.
			assertEquals("file://" + share.getIntent().getStringExtra("ImageUri"),
					send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		}

		share.findViewById(R.id.btn_shareBack).performClick();
		assertTrue(share.isFinishing());
		// The editor's save and the share screen's back each count one action.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(share).getInt("completed_actions", 0));
	}
}
