/*
 * Test helper that stands in for the system gallery under Robolectric. install registers this
 * provider for the "media" authority with one file path. answer hands the pending pick a content
 * Uri under that authority, and WelcomeActivity's query then reads the path back from the DATA
 * column. photo writes a two-colour JPEG to use as that path, openEditor plays the whole pick flow
 * into a running MasterActivity, and capture renders a view into a bitmap for pixel checks.
 */
package com.melneria.insta.square.effecto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the gallery app for tests and the start: it answers a pick with a content:// Uri whose
 * DATA column holds a real image file's path. Also makes test photos and captures views.
 */
public class GalleryApp extends ContentProvider {

	/**
	 * Static, so the path stays in force for later picks in the same test until install is called
	 * again.
	 */
	static String picked;

	/** Registers the provider for the media authority that ACTION_PICK's answer points at. */
	static void install(String path) {
		picked = path;
		// setupContentProvider creates the provider and registers it under the authority; query
		// then answers from picked.
		Robolectric.setupContentProvider(GalleryApp.class, "media");
	}

	/** Answers the activity's pending pick with the installed photo, or cancels it. */
	static void answer(Activity activity, boolean ok) {
		// Takes the intent the activity started, which must be the ACTION_PICK, so the result is
		// matched to its request code.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The authority must be "media" to reach this provider; query does not read the rest of
		// the path.
		Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		// A cancel still carries data; only the result code tells the activity to ignore it.
		shadowOf(activity).receiveResult(pick, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	/** A 600x400 JPEG: left half red, right half blue. */
	static String photo(File dir) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		// Fills the whole bitmap blue, then clips to x 0..300 and paints red, so only the left
		// half turns red.
		bitmap.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 300, 400);
		canvas.drawColor(Color.RED);
		File file = new File(dir, "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 95 keeps the decoded halves close to pure red and pure blue.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file.getAbsolutePath();
	}

	/** Opens the editor as the app does: the welcome screen's pick answered with a test photo. */
	static MasterActivity openEditor() throws IOException {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		install(photo(welcome.getCacheDir()));
		// The click starts the pick and answer returns it; WelcomeActivity then starts the editor
		// with the path. That intent is taken and run through the full lifecycle with setup.
		welcome.findViewById(R.id.pickBtn).performClick();
		answer(welcome, true);
		Intent editor = shadowOf(welcome).getNextStartedActivity();
		return Robolectric.buildActivity(MasterActivity.class, editor).setup().get();
	}

	/** Starts the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the started intent off Robolectric's queue, so each started activity can be
		// fetched only once.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static Bitmap capture(View view) {
		// The view must already be laid out: a width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Every query gets one row whose DATA is picked, whatever the Uri or projection.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { picked });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// Nothing to set up: all of the provider's state is the static picked.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
