/*
 * Lets the user type a line of text and style it in a preview: font from assets, bold or italic,
 * underline, shadow, color and size. The preview can then become a bitmap handed to MasterActivity
 * as a sticker, or the square canvas layout can be saved as a PNG. onCreate wires the buttons to
 * onClick and the grid to onItemClick. onClick switches which panel is visible and sets colorMode
 * and fontMode, which onItemClick reads to decide whether a grid tap picks a text color, a font or
 * a canvas background. lastText, shadowOn and underlineOn carry styling state between clicks, and
 * onActivityResult receives the gallery pick started from the background grid.
 */
package com.melneria.insta.square.effecto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.insta.square.effecto.multitouch.items.PhotoItem;
import com.melneria.insta.square.effecto.multitouch.photosortr.PhotoSortrView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StanderdActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * canvasLayout is the square area the save button snapshots, and textLayout holds the text
	 * editing panels. headerBar and okDoneBar swap visibility whenever a panel opens or closes.
	 */
	RelativeLayout textLayout, canvasLayout, headerBar, okDoneBar;
	/**
	 * Joined with the running save count from shared preferences, this gives file names such as
	 * signature_3.png.
	 */
	public static String signaturePrefix = "signature_";
	private Point screenSize;
	private Display display;
	private int screenWidth, screenHeight;
	/**
	 * Holds the last text confirmed with the ok button and stays null until then. The normal-style
	 * and underline-off actions restore the preview from this plain string.
	 */
	private String lastText;

	// view
	private EditText textInput;
	/**
	 * Every styling action applies to this view, and OkTextBtn rasterizes it into the sticker
	 * bitmap.
	 */
	private TextView previewText;
	// Font and Color
	private GridView colorGrid;
	private SeekBar textSizeBar;
	private FontAdapter fontAdapter;
	private ColorPickerAdapter colorAdapter;
	/**
	 * Set from the font grid. The weight buttons pass it together with a style flag, and while it
	 * is null TextView falls back to the default family for that style.
	 */
	private Typeface typeface;
	private int fontIndex, colorIndex;
	/**
	 * colorMode and fontMode both start false, so grid taps pick a background until the font or
	 * color button sets one of them.
	 */
	boolean colorMode = false, fontMode = false;
	private AppStateHelper editorHelper;
	private File outputFile;
	private PhotoSortrView photoSorter;
	
	/**
	 * Only progress changes act. The bar value is divided by ten, so a progress of 250 gives a
	 * text size of 25.0 in TextView's default scaled units.
	 */
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			previewText.setTextSize((float) progress / 10);
		}
	};
	public ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();

	/**
	 * Sizes canvasLayout to a centered square of screen width, so saved images and picked
	 * backgrounds share one shape.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		editorHelper = new AppStateHelper(this);

		canvasLayout = (RelativeLayout) findViewById(R.id.mlayout);
		textLayout = (RelativeLayout) findViewById(R.id.textlyt);
		okDoneBar = (RelativeLayout) findViewById(R.id.okDoneBar);
		headerBar = (RelativeLayout) findViewById(R.id.headerBar);

		textInput = (EditText) findViewById(R.id.editfield);
		previewText = (TextView) findViewById(R.id.signaturePreview);
		// This starting size of 20 applies until the seek bar is first moved.
		previewText.setTextSize(20);
		findViewById(R.id.editBtn).setOnClickListener(this);
		findViewById(R.id.textStyleBtn).setOnClickListener(this);
		findViewById(R.id.fontStyleBtn).setOnClickListener(this);
		findViewById(R.id.colorBtn).setOnClickListener(this);
		findViewById(R.id.backgroundBtn).setOnClickListener(this);
		findViewById(R.id.normalBtn).setOnClickListener(this);
		findViewById(R.id.boldBtn).setOnClickListener(this);
		findViewById(R.id.italicBtn).setOnClickListener(this);
		findViewById(R.id.bolditalicBtn).setOnClickListener(this);
		findViewById(R.id.underLineBtn).setOnClickListener(this);
		findViewById(R.id.shadowBtn).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.OkTextBtn).setOnClickListener(this);
		findViewById(R.id.cancelTextBtn).setOnClickListener(this);
		findViewById(R.id.cancel1Btn).setOnClickListener(this);
		findViewById(R.id.cancel2Btn).setOnClickListener(this);
		findViewById(R.id.cancel3Btn).setOnClickListener(this);

		colorGrid = (GridView) findViewById(R.id.colorGrid);
		colorGrid.setOnItemClickListener(this);
		fontAdapter = new FontAdapter(this);
		colorAdapter = new ColorPickerAdapter(this);

		display = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		// Above API 12 the size is read through getSize into a Point, and on older releases
		// through the deprecated getWidth and getHeight.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		// Both sides use screenWidth, so on a 1080 by 1920 portrait screen the canvas is 1080 by
		// 1080.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		canvasLayout.setLayoutParams(params);
		textSizeBar = (SeekBar) findViewById(R.id.textSizeSeekbar);
		textSizeBar.setOnSeekBarChangeListener(seekBarListener);
		photoSorter = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSorter.setVisibility(PhotoSortrView.VISIBLE);
	}
	
	/**
	 * The D-pad center key is consumed and forwarded to photoSorter, and any other key gets the
	 * default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			photoSorter.onCenterKeyPressed();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each panel-opening case first calls hideTextPanels, so after any of them at most one of
	 * enterTextLyt, textStylelyt and colorlyt is visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both mode flags are cleared, so taps in the four-column grid change the canvas
		// background. Unlike the text cases, this one leaves photoSorter and textLayout as they
		// are.
		case R.id.backgroundBtn:
			hideTextPanels();
			colorMode = false;
			fontMode = false;
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.colorlyt).setVisibility(View.VISIBLE);
			headerBar.setVisibility(RelativeLayout.GONE);
			okDoneBar.setVisibility(RelativeLayout.VISIBLE);
			colorGrid.setNumColumns(4);
			colorGrid.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.BACKGROUND));
			break;
		case R.id.editBtn:
			hideTextPanels();
			photoSorter.setVisibility(PhotoSortrView.GONE);
			textLayout.setVisibility(RelativeLayout.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.enterTextLyt).setVisibility(View.VISIBLE);
			headerBar.setVisibility(RelativeLayout.GONE);
			okDoneBar.setVisibility(RelativeLayout.VISIBLE);
			break;
		case R.id.textStyleBtn:
			hideTextPanels();
			photoSorter.setVisibility(PhotoSortrView.GONE);
			textLayout.setVisibility(RelativeLayout.VISIBLE);
			headerBar.setVisibility(RelativeLayout.GONE);
			okDoneBar.setVisibility(RelativeLayout.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.textStylelyt).setVisibility(View.VISIBLE);
			break;
		// The font grid reuses the single fontAdapter created in onCreate.
		case R.id.fontStyleBtn:
			hideTextPanels();
			colorMode = false;
			fontMode = true;
			photoSorter.setVisibility(PhotoSortrView.GONE);
			textLayout.setVisibility(RelativeLayout.VISIBLE);
			headerBar.setVisibility(RelativeLayout.GONE);
			okDoneBar.setVisibility(RelativeLayout.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.colorlyt).setVisibility(View.VISIBLE);
			colorGrid.setNumColumns(5);
			colorGrid.setAdapter(fontAdapter);
			break;
		case R.id.colorBtn:
			hideTextPanels();
			colorMode = true;
			fontMode = false;
			photoSorter.setVisibility(PhotoSortrView.GONE);
			textLayout.setVisibility(RelativeLayout.VISIBLE);
			headerBar.setVisibility(RelativeLayout.GONE);
			okDoneBar.setVisibility(RelativeLayout.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.colorlyt).setVisibility(View.VISIBLE);
			colorGrid.setNumColumns(5);
			colorGrid.setAdapter(colorAdapter);
			break;

		// Besides resetting the weight buttons, this case also clears underline and shadow and
		// restores the plain lastText. The bold and italic cases change only the typeface style.
		case R.id.normalBtn:
			resetStyleButtons();
			findViewById(R.id.normalBtn).setBackgroundResource(
					R.drawable.btn_normal_hover);
			findViewById(R.id.underLineBtn).setBackgroundResource(
					R.drawable.btn_underline);
			findViewById(R.id.shadowBtn).setBackgroundResource(
					R.drawable.btn_shadow);

			previewText.setTypeface(typeface, Typeface.NORMAL);
			previewText.setText(lastText);
			underlineOn = false;
			previewText.setShadowLayer(0, 0, 0, 0);
			shadowOn = false;
			break;
		// The bold, italic and bold-italic cases highlight only their own button through
		// resetStyleButtons and leave underline and shadow untouched.
		case R.id.boldBtn:
			resetStyleButtons();
			findViewById(R.id.boldBtn).setBackgroundResource(
					R.drawable.btn_bold_hover);
			previewText.setTypeface(typeface, Typeface.BOLD);
			break;
		case R.id.italicBtn:
			resetStyleButtons();
			findViewById(R.id.italicBtn).setBackgroundResource(
					R.drawable.btn_italics_hover);
			previewText.setTypeface(typeface, Typeface.ITALIC);
			break;
		case R.id.bolditalicBtn:
			resetStyleButtons();
			findViewById(R.id.bolditalicBtn).setBackgroundResource(
					R.drawable.btn_bolditalics_hover);
			previewText.setTypeface(typeface, Typeface.BOLD_ITALIC);
			break;
		// Turning underline on wraps the current preview text in a SpannableString with one
		// UnderlineSpan over all characters. Turning it off replaces the text with lastText
		// instead of removing the span.
		case R.id.underLineBtn:

			if (!underlineOn) {
				SpannableString content = new SpannableString(
						previewText.getText());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				previewText.setText(content);
				underlineOn = true;
				findViewById(R.id.underLineBtn).setBackgroundResource(
						R.drawable.btn_underline_hover);
			} else {
				previewText.setText(lastText);
				underlineOn = false;
				findViewById(R.id.underLineBtn).setBackgroundResource(
						R.drawable.btn_underline);
			}
			break;

		// The shadow uses a radius of 5, a 4 by 4 offset and black. Passing all zeros removes it.
		case R.id.shadowBtn:
			if (!shadowOn) {
				previewText.setShadowLayer(5, 4, 4, Color.BLACK);
				shadowOn = true;
				findViewById(R.id.shadowBtn).setBackgroundResource(
						R.drawable.btn_shadow_hover);
			} else {
				previewText.setShadowLayer(0, 0, 0, 0);
				shadowOn = false;
				findViewById(R.id.shadowBtn).setBackgroundResource(
						R.drawable.btn_shadow);
			}
			break;
		// Empty input keeps the previous lastText and preview, and the entry panel closes either
		// way.
		case R.id.okBtn:
			if (textInput.getText().length() != 0) {
				lastText = textInput.getText().toString();
				previewText.setText(textInput.getText().toString());
			}
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			break;
		case R.id.backBtn:
			finish();
			break;
		// The count is incremented and committed before any file is written. The first save is
		// therefore signature_1.png, and a failed write still uses up its number.
		case R.id.saveBtn:

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			int count = sharedPreferences.getInt("count", 0);
			SharedPreferences.Editor e = sharedPreferences.edit();
			count = count + 1;
			e.putInt("count", count);
			e.commit();

			FileOutputStream out = null;
			String extStorage = Environment.getExternalStorageDirectory()
					.toString();
			File folder = new File(extStorage + "/"
					+ getString(R.string.app_name) + "/" + "DCIM");
			// mkdirs runs before the mount check, and its boolean result is not read.
			folder.mkdirs();

			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// We can read and write the media
				outputFile = new File(extStorage + "/"
						+ getString(R.string.app_name) + "/" + "DCIM" + "/"
						+ signaturePrefix + count + ".png");
				// If opening fails here, out stays null and the block below retries the same path.
				// Its FileNotFoundException is then caught as an IOException.
				try {
					out = new FileOutputStream(outputFile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			} else {
				// Fall back to the app's internal storage, under the same numbered name
				extStorage = getFilesDir().toString();
				outputFile = new File(extStorage, signaturePrefix + count + ".png");
			}

			// Enabling the drawing cache and laying the canvas out at its measured size lets
			// getDrawingCache return a bitmap of the canvas with its background and child views.
			canvasLayout.setDrawingCacheEnabled(true);
			int measuredWidth = canvasLayout.getMeasuredWidth();
			int measuredHeight = canvasLayout.getMeasuredHeight();
			canvasLayout.layout(0, 0, measuredWidth, measuredHeight);
			Bitmap b = canvasLayout.getDrawingCache(true);

			boolean saved = false;
			try {
				if (out == null)
					out = new FileOutputStream(outputFile);
				// PNG is lossless, so compress ignores the quality value of 90.
				b.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				saved = true;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The square screen-width params are applied again, and the cache is disabled so the
			// next save builds a new bitmap.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			canvasLayout.setLayoutParams(params);
			canvasLayout.setDrawingCacheEnabled(false);
			// The toast shows only the storage folder, not the full file path.
			Toast.makeText(this, saved ? "Save to : " + extStorage : "Could not save the image",
					Toast.LENGTH_SHORT).show();
			// The media scan registers the written file with the media store. The completion
			// callback does nothing, and any exception from the call is swallowed.
			try {
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { outputFile.getAbsolutePath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			} catch (Exception e1) {

			}
			break;
		// The bitmap takes the preview's current width and height, so the preview must already be
		// laid out with a nonzero size or createBitmap throws. ARGB_8888 keeps the area around the
		// text transparent, and the background is drawn before the text.
		case R.id.OkTextBtn:
			Bitmap bitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);

			Drawable back = previewText.getBackground();
			if (back != null) {
				back.draw(c);
			}
			previewText.draw(c);
			// The sticker is handed to MasterActivity's shared instance before this activity
			// finishes. The visibility changes after finish still run in this call.
			MasterActivity.getInstance().addSticker(bitmap);
			finish();
			editorHelper.onTextApplied();

			textLayout.setVisibility(RelativeLayout.GONE);
			photoSorter.setVisibility(PhotoSortrView.VISIBLE);
			headerBar.setVisibility(RelativeLayout.VISIBLE);
			okDoneBar.setVisibility(RelativeLayout.GONE);

			// Only the first visible panel in this order is hidden. Since the opening cases leave
			// at most one visible, this closes whichever is open.
			if (findViewById(R.id.enterTextLyt).getVisibility() == View.VISIBLE)
				findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			else if (findViewById(R.id.textStylelyt).getVisibility() == View.VISIBLE)
				findViewById(R.id.textStylelyt).setVisibility(View.GONE);
			else if (findViewById(R.id.colorlyt).getVisibility() == View.VISIBLE)
				findViewById(R.id.colorlyt).setVisibility(View.GONE);
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);

			break;
		// Closes the open panel the same way OkTextBtn does and restores the main layout, without
		// making a sticker.
		case R.id.cancelTextBtn:
			if (findViewById(R.id.enterTextLyt).getVisibility() == View.VISIBLE)
				findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			else if (findViewById(R.id.textStylelyt).getVisibility() == View.VISIBLE)
				findViewById(R.id.textStylelyt).setVisibility(View.GONE);
			else if (findViewById(R.id.colorlyt).getVisibility() == View.VISIBLE)
				findViewById(R.id.colorlyt).setVisibility(View.GONE);
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			textLayout.setVisibility(RelativeLayout.GONE);
			photoSorter.setVisibility(PhotoSortrView.VISIBLE);
			headerBar.setVisibility(RelativeLayout.VISIBLE);
			okDoneBar.setVisibility(RelativeLayout.GONE);
			break;
		// The three small cancel buttons each close one panel and show buttonLayout, but leave
		// textLayout and the bars unchanged.
		case R.id.cancel1Btn:
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			break;
		case R.id.cancel2Btn:
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.textStylelyt).setVisibility(View.GONE);
			break;
		case R.id.cancel3Btn:
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.colorlyt).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Resets only the four weight buttons. The underline and shadow highlights are managed by
	 * their own toggles.
	 */
	private void resetStyleButtons() {
		findViewById(R.id.normalBtn).setBackgroundResource(
				R.drawable.btn_normal);
		findViewById(R.id.boldBtn).setBackgroundResource(R.drawable.btn_bold);
		findViewById(R.id.italicBtn).setBackgroundResource(
				R.drawable.btn_italics);
		findViewById(R.id.bolditalicBtn).setBackgroundResource(
				R.drawable.btn_bolditalics);
	}

	/**
	 * These flags track the underline and shadow toggles, and the normal-style action clears both.
	 */
	private boolean shadowOn = false;
	private boolean underlineOn = false;

	private void hideTextPanels() {
		findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
		findViewById(R.id.textStylelyt).setVisibility(View.GONE);
		findViewById(R.id.colorlyt).setVisibility(View.GONE);
	}

	/**
	 * In color mode the adapter's color string at pos goes through Color.parseColor, which throws
	 * IllegalArgumentException for text it cannot parse. In font mode the typeface file is loaded
	 * from assets again on every tap. Otherwise position 1 opens the gallery with request code 1,
	 * and any other position picks an entry of BackgroundPalette.backgrounds.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (colorMode) {
			colorIndex = pos;
			previewText
					.setTextColor(Color.parseColor(colorAdapter.colors[colorIndex]));
		} else if (fontMode) {
			fontIndex = pos;
			typeface = Typeface.createFromAsset(getAssets(),
					FontAdapter.fontAssets[pos]);
			previewText.setTypeface(typeface);
		} else {
			if (pos == 1) {
				Intent pickPicture = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickPicture, 1);
			} else
				canvasLayout.setBackgroundResource(BackgroundPalette.backgrounds[pos]);
		}
	}

	/**
	 * Handles only request code 1 with RESULT_OK. The picked image's file path is read from the
	 * MediaStore DATA column, then the file is decoded and stretched to a screenWidth square
	 * without keeping its aspect ratio. For example, a 4000 by 3000 photo becomes 1080 by 1080.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bitmap bitmap;
				Uri selectedImage;
				BitmapDrawable bmpDrawable;
				Cursor cursor = null;
				try {
					selectedImage = data.getData();
					Log.i("check", "uri:" + selectedImage);
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// A null cursor, a missing column or a failed decode throws here or below, and
					// the catch shows the failure toast. The finally block still closes the
					// cursor.
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					bitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeFile(picturePath),
							screenWidth, screenWidth, false);
					Log.i("check", "bitmap " + bitmap);

					bmpDrawable = new BitmapDrawable(getResources(), bitmap);
					canvasLayout.setBackgroundDrawable(bmpDrawable);
				} catch (Exception e) {
					Toast.makeText(this, "Could not load the picture", Toast.LENGTH_SHORT).show();
				} finally {
					if (cursor != null)
						cursor.close();
				}
				break;
			}
		}
	}

	/**
	 * The lifecycle overrides from here to the end only call through to Activity and add no
	 * behavior of their own.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
