/*
 * Checks the text screen StanderdActivity, opened from a fresh editor's text button. It covers
 * typing and cancelling, style toggles and text size, the shared font and colour grid, canvas
 * backgrounds including a gallery photo, saving, and the done button that returns a sticker to the
 * editor. Helpers click by id, type through the edit field and its OK button, and scan a saved
 * image for dark text pixels.
 */
package com.melneria.insta.square.effecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StanderdActivityTest {

	MasterActivity editor;
	StanderdActivity text;
	TextView preview;
	GridView grid;

	@Before
	public void open() throws Exception {
		editor = GalleryApp.openEditor();
		editor.findViewById(R.id.textBtn).performClick();
		// Run from the intent the editor started, so done adds its sticker to this editor.
		text = GalleryApp.next(editor, StanderdActivity.class);
		preview = (TextView) text.findViewById(R.id.signaturePreview);
		grid = (GridView) text.findViewById(R.id.colorGrid);
	}

	void click(int id) {
		text.findViewById(id).performClick();
	}

	void type(String words) {
		// Opens the edit field, replaces its text with words and confirms with OK.
		click(R.id.editBtn);
		((EditText) text.findViewById(R.id.editfield)).setText(words);
		click(R.id.okBtn);
	}

	static boolean hasDark(Bitmap bitmap) {
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (Color.alpha(bitmap.getPixel(x, y)) > 200 && Color.red(bitmap.getPixel(x, y)) < 60)
					return true;
		return false;
	}

	@Test
	public void typedTextShowsAndEmptyInputChangesNothing() {
		type("Hello");
		assertEquals("Hello", preview.getText().toString());
		// An empty entry is ignored, so the preview keeps Hello.
		type("");
		assertEquals("Hello", preview.getText().toString());
		// Cancel closes the text panel and brings the header back.
		click(R.id.cancelTextBtn);
		assertEquals(View.VISIBLE, text.findViewById(R.id.headerBar).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.textlyt).getVisibility());
	}

	@Test
	public void stylesTogglesAndSize() {
		type("Hello");
		click(R.id.textStyleBtn);
		click(R.id.bolditalicBtn);
		assertEquals(Typeface.BOLD_ITALIC, preview.getTypeface().getStyle());
		click(R.id.underLineBtn);
		// Underline is one span covering the whole five-character text.
		assertEquals(1, ((Spanned) preview.getText()).getSpans(0, 5, UnderlineSpan.class).length);
		click(R.id.shadowBtn);
		// Shadow toggles: the first press sets radius 5 and the second sets 0.
		assertEquals(5, preview.getShadowRadius(), 0.01);
		click(R.id.shadowBtn);
		assertEquals(0, preview.getShadowRadius(), 0.01);
		click(R.id.underLineBtn);
		// Turning underline off leaves plain text with no spans at all.
		assertTrue(!(preview.getText() instanceof Spanned));
		// Underline and shadow go back on, so normal must clear the style, the underline and the
		// shadow together.
		click(R.id.underLineBtn);
		click(R.id.shadowBtn);
		click(R.id.normalBtn);
		// Normal with no font picked is the default typeface.
		assertTrue(preview.getTypeface() == null || preview.getTypeface().getStyle() == Typeface.NORMAL);
		assertTrue(!(preview.getText() instanceof Spanned));
		assertEquals(0, preview.getShadowRadius(), 0.01);
		((SeekBar) text.findViewById(R.id.textSizeSeekbar)).setProgress(300);
		// Progress 300 must set a text size of 30.
		assertEquals(30, preview.getTextSize(), 0.01);
	}

	@Test
	public void fontAndColourGrids() {
		Typeface before = preview.getTypeface();
		click(R.id.fontStyleBtn);
		// The same colorGrid shows fonts after the font button and colours after the colour
		// button.
		assertEquals(FontAdapter.fontAssets.length, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// Picking font 1 must replace the preview's typeface object.
		assertNotSame(before, preview.getTypeface());
		click(R.id.colorBtn);
		grid.performItemClick(null, 3, 3);
		assertEquals(Color.parseColor(text.getResources().getStringArray(R.array.colorFamily)[3]),
				preview.getCurrentTextColor());
	}

	@Test
	public void backgroundGridAndGalleryPhoto() {
		View canvas = text.findViewById(R.id.mlayout);
		click(R.id.backgroundBtn);
		assertEquals(View.VISIBLE, text.findViewById(R.id.colorlyt).getVisibility());
		assertEquals(BackgroundPalette.backgrounds.length, grid.getAdapter().getCount());
		// Idling runs posted work so the grid's column count is settled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getNumColumns());
		// Background 2 is drawn on the canvas, so pixel (2,2) must match the drawable's top-left
		// pixel.
		grid.performItemClick(null, 2, 2);
		assertEquals(BitmapFactory.decodeResource(text.getResources(), BackgroundPalette.backgrounds[2])
				.getPixel(0, 0), GalleryApp.capture(canvas).getPixel(2, 2));
		// Position 1 starts a gallery pick instead. answer returns the photo installed by
		// openEditor, because GalleryApp.picked is still set.
		grid.performItemClick(null, 1, 1);
		GalleryApp.answer(text, true);
		// The test photo's left half is red.
		assertEquals(320, ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth());
		assertTrue(Color.red(GalleryApp.capture(canvas).getPixel(2, 2)) > 200);
	}

	@Test
	public void saveWritesCanvasWithText() {
		type("Hello");
		click(R.id.cancelTextBtn);
		click(R.id.saveBtn);
		// With external storage not mounted, the save goes to the files dir as signature_1.png.
		Bitmap saved = BitmapFactory.decodeFile(new File(text.getFilesDir(), "signature_1.png").getPath());
		assertEquals(320, saved.getWidth());
		assertTrue(hasDark(saved));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, the number goes on to 2 under Square Effecto/DCIM.
		click(R.id.saveBtn);
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"Square Effecto/DCIM/signature_2.png").length() > 0);

		// A save that cannot be written says so.
		new File(Environment.getExternalStorageDirectory(), "Square Effecto/DCIM/signature_3.png").mkdir();
		// signature_3.png already exists as a directory, so writing it fails and the toast reports
		// it.
		click(R.id.saveBtn);
		assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doneMakesStickerInEditorAndBackCloses() {
		type("Hello");
		// Done must finish the screen, add one sticker to the editor and count one applied text.
		click(R.id.OkTextBtn);
		assertTrue(text.isFinishing());
		assertEquals(1, editor.stickers.size());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(text).getInt("applied_texts", 0));

		// This screen is started bare, not from the editor; its back button must still finish it.
		StanderdActivity other = Robolectric.setupActivity(StanderdActivity.class);
		other.findViewById(R.id.backBtn).performClick();
		assertTrue(other.isFinishing());
	}
}
