/*
 * Checks the photo editor under Robolectric. Each test opens a fresh MasterActivity from the
 * two-colour test photo, presses palette buttons and gallery items, reads pixels from captures of
 * the square layout, sends raw touches to the sticker view and saves. Helpers wrap the two-step
 * palette pick, the corner pixel, the current photo bitmap and multi-finger touch events.
 */
package com.melneria.insta.square.effecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melneria.insta.square.effecto.multitouch.items.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

	MasterActivity editor;
	View square;
	String[] colors;

	@Before
	public void open() throws Exception {
		// Runs before every test, so each test starts from a newly opened editor.
		editor = GalleryApp.openEditor();
		square = editor.findViewById(R.id.mlayout);
		colors = editor.getResources().getStringArray(R.array.colorFamily);
	}

	/**
	 * The palette button chooses what the shared commonGallery shows, and the item click applies
	 * the entry at position. Idling the main looper then runs any work the click posted.
	 */
	void pick(int button, int position) {
		editor.findViewById(button).performClick();
		((Gallery) editor.findViewById(R.id.commonGallery)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int corner() {
		// Pixel (2,2) lies just inside the square's edge, where the background shows.
		return GalleryApp.capture(square).getPixel(2, 2);
	}

	Bitmap photo() {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainImage)).getDrawable()).getBitmap();
	}

	@Test
	public void opensScaledPhotoOverItsBlurredCopy() {
		// 600x400 is decoded at 1/2 and fitted into 320-100 by 470-100.
		assertEquals(220, photo().getWidth());
		assertEquals(147, photo().getHeight());
		Bitmap background = ((BitmapDrawable) square.getBackground()).getBitmap();
		// Red meets blue halfway across: the blur mixes them there.
		int edge = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
		// Values above 60 in both channels mean neither colour dominates, which only a mix across
		// the red and blue edge gives.
		assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);
		assertEquals(320, square.getWidth());
	}

	@Test
	public void fitKeepsAspectRatioWhenHeightBinds() {
		// A 100x400 bitmap into 200x200 gives a ratio of min(2, 0.5) = 0.5, so the height binds at
		// 200 and the width follows at 50.
		Bitmap tall = BitmapScaler.scale(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 200, 200,
				BitmapScaler.ScaleMode.FIT);
		assertEquals(50, tall.getWidth());
		assertEquals(200, tall.getHeight());
	}

	@Test
	public void backgroundsBorderAndBlur() {
		// Kept to check that the blur button brings back this same bitmap object later.
		Bitmap blurred = ((BitmapDrawable) square.getBackground()).getBitmap();
		pick(R.id.backgroundBtn, 1);
		// The expected value is the pattern drawable's own top-left pixel.
		int pattern = BitmapFactory.decodeResource(editor.getResources(), BackgroundPalette.PATTERNS[1])
				.getPixel(0, 0);
		assertEquals(pattern, corner());

		pick(R.id.backgroundColorBtn, 2);
		assertEquals(Color.parseColor(colors[2]), corner());
		((SeekBar) editor.findViewById(R.id.bgSeekbar)).setProgress(95);
		// After a background colour, progress 95 on bgSeekbar must give centerlyt a left padding
		// of 9.
		assertEquals(9, editor.findViewById(R.id.centerlyt).getPaddingLeft());

		// After a border colour, the same seek bar sets the border. Progress 100 must give im a
		// padding of 5, and 2 px inside im's corner the captured square must show colorFamily[5].
		pick(R.id.borderColorBtn, 5);
		((SeekBar) editor.findViewById(R.id.bgSeekbar)).setProgress(100);
		// Idling runs posted work before the padding and the pixel are read.
		shadowOf(Looper.getMainLooper()).idle();
		View border = editor.findViewById(R.id.im);
		assertEquals(5, border.getPaddingLeft());
		assertEquals(Color.parseColor(colors[5]), GalleryApp.capture(square)
				.getPixel(border.getLeft() + 2, border.getTop() + 2));

		editor.findViewById(R.id.blurBtn).performClick();
		// assertSame shows the blur button reuses the stored blurred bitmap.
		assertSame(blurred, ((BitmapDrawable) square.getBackground()).getBitmap());
	}

	@Test
	public void shapeMasksPhoto() {
		// Shape 0 is the circle in SHAPES. The photo's corner, outside the circle, turns fully
		// transparent and the centre stays opaque; the gallery stays open after the pick.
		pick(R.id.shapeBtn, 0);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.commonGallery).getVisibility());
		Bitmap masked = photo();
		assertEquals(0, Color.alpha(masked.getPixel(2, 2)));
		assertEquals(255, Color.alpha(masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2)));
	}

	static void touch(View view, int action, float... xy) {
		// xy holds x,y pairs, one per finger. Pointer ids are 0..count-1 in order, so each
		// finger's index and id agree.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event has times 0, no meta or button state, precision 1, and device, edge flags,
		// source and flags all 0. dispatchTouchEvent routes it as a real touch would be routed.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1,
				0, 0, 0, 0));
	}

	@Test
	public void stickersBuildUpMoveScaleRotateAndCycle() {
		// Two stickers and then badge 0 from the text sticker button; the badge is added last, so
		// it is on top.
		pick(R.id.stickerBtn, 0);
		pick(R.id.stickerBtn, 1);
		pick(R.id.textStickerBtn, 0);
		assertEquals(3, editor.stickers.size());
		PhotoItem first = editor.stickers.get(0), badge = editor.stickers.get(2);
		// All three start at the sorter's centre, x 160.
		assertEquals(160, first.centerX, 0.01);

		View sorter = editor.findViewById(R.id.photoSorter);
		// All three lie under (160,160), so the topmost, the badge, is picked and dragged by
		// (30,20) while the first sticker stays put.
		touch(sorter, MotionEvent.ACTION_DOWN, 160, 160);
		touch(sorter, MotionEvent.ACTION_MOVE, 190, 180);
		touch(sorter, MotionEvent.ACTION_UP, 190, 180);
		assertEquals(190, badge.centerX, 0.01);
		assertEquals(180, badge.centerY, 0.01);
		assertEquals(160, first.centerX, 0.01);

		touch(sorter, MotionEvent.ACTION_DOWN, 190, 180);
		// The second finger goes down at index 1, encoded in the action's pointer-index bits. This
		// starts a two-finger gesture with distance 50 and angle 0.
		touch(sorter, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				190, 180, 240, 180);
		// Moving the second finger to (190,280) gives distance 100 and angle pi/2 from the first,
		// so the scale doubles from 1 and the angle becomes pi/2.
		touch(sorter, MotionEvent.ACTION_MOVE, 190, 180, 190, 280);
		assertEquals(2, badge.scale, 0.01);
		assertEquals(Math.PI / 2, badge.angle, 0.01);

		// The centre key moves the bottom item to the top: [first, second, badge] becomes [second,
		// badge, first].
		editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER));
		assertSame(first, editor.stickers.get(2));
	}

	@Test
	public void saveWritesImageAndOpensShare() {
		// Before external storage is set mounted, the save goes to the files dir as img_mirror_1.
		pick(R.id.textStickerBtn, 0);
		editor.findViewById(R.id.saveBtn).performClick();
		File fallback = new File(editor.getFilesDir(), "img_mirror_1.JPEG");
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(fallback.getAbsolutePath(), share.getStringExtra("ImageUri"));
		Bitmap saved = BitmapFactory.decodeFile(fallback.getPath());
		assertEquals(320, saved.getWidth());
		// The badge stands at the centre of the saved image, over the photo.
		int badge = BitmapFactory.decodeResource(editor.getResources(), BackgroundPalette.BADGES[0])
				.getPixel(48, 48);
		int centre = saved.getPixel(160, 160);
		// JPEG compression shifts colours, so the check allows a difference of 20 per channel.
		assertTrue(Math.abs(Color.blue(badge) - Color.blue(centre)) < 20
				&& Math.abs(Color.red(badge) - Color.red(centre)) < 20);

		// Once storage is mounted, saves go to Square Effecto/DCIM, and the number keeps counting
		// from the earlier save: 2, then 3.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		editor.findViewById(R.id.saveBtn).performClick();
		editor.findViewById(R.id.saveBtn).performClick();
		File dcim = new File(Environment.getExternalStorageDirectory(), "Square Effecto/DCIM");
		assertTrue(new File(dcim, "img_mirror_2.JPEG").length() > 0);
		assertTrue(new File(dcim, "img_mirror_3.JPEG").length() > 0);

		// A save that cannot be written says so and opens no share screen.
		shadowOf(editor).clearNextStartedActivities();
		// A directory under the next name, 4, makes writing that file fail.
		new File(dcim, "img_mirror_4.JPEG").mkdir();
		editor.findViewById(R.id.saveBtn).performClick();
		assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
		// Earlier share intents were cleared first, so null here means this failed save started
		// nothing.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
