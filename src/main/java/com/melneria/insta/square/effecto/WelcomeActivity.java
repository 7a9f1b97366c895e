/*
 * Start screen. The pick button sends an ACTION_PICK for external images. When the picker answers,
 * the chosen image's content Uri is queried for its file path, and that path opens MasterActivity.
 * onCreate also sets the static temp file under the cache directory.
 */
package com.melneria.insta.square.effecto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Start screen: one button opens the gallery picker, and the picked photo opens the editor.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	/**
	 * The file MasterActivity's save writes the capture to before copying it to its final path.
	 */
	public static File tempImageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Set on every create, so tempImageFile stays null until this screen has run once in the
		// process.
		tempImageFile = new File(getCacheDir(), "temp.jpg");
		findViewById(R.id.pickBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent pickPicture = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 ties the answer to this pick in onActivityResult.
		startActivityForResult(pickPicture, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the welcome screen as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The DATA column holds the image's file path, which the editor receives as a plain
			// string and not as a Uri.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(),
					filePathColumn, null, null, null);
			// Only the first row of the result is read.
			cursor.moveToFirst();
			String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();

			Intent editor = new Intent(this, MasterActivity.class);
			// The same path goes under both ImageUri and ImageUri1 for MasterActivity to read.
			editor.putExtra("ImageUri", picturePath);
			editor.putExtra("ImageUri1", picturePath);
			startActivity(editor);
		}
	}
}
