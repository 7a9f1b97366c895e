/*
 * Runs the square photo editor. onCreate loads the picked image from the "ImageUri" extra and a
 * blurred backdrop from the "ImageUri1" extra into a layout whose side is the screen width.
 * onClick handles the toolbar: it sets currentMode, swaps the gallery's adapter and shows or hides
 * the seek bar. onItemClick then reads currentMode to turn a tapped gallery position into a
 * pattern, colour, shape mask or sticker, and onProgressChanged reads it to pick which layout gets
 * padding. The save button renders mainLayout to a JPEG, copies it to a numbered file and opens
 * ShareActivity with that path.
 */
package com.melneria.insta.square.effecto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melneria.insta.square.effecto.multitouch.items.BitmapStickerItem;
import com.melneria.insta.square.effecto.multitouch.items.PhotoItem;
import com.melneria.insta.square.effecto.multitouch.photosortr.PhotoSortrView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MasterActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
	
	private RelativeLayout mainLayout, centerLayout, imageLayout;
	private ImageView mainImageView;
	private Gallery galleryView;
	private Bitmap sourceBitmap, backgroundBitmap;
	private PhotoSortrView photoSorterView;
	private Display display;
	private int screenWidth, screenHeight;
	private Point screenSize;
	/**
	 * Holds one of the BackgroundPalette mode constants. onCreate and the toolbar buttons set it;
	 * onItemClick and onProgressChanged read it.
	 */
	int currentMode;
	private File savedFile;
	AppStateHelper stateHelper;
	/**
	 * Set to "img_mirror_" on each save and joined with the saved-image counter to name the output
	 * file, so the first save becomes img_mirror_1.JPEG.
	 */
	public static String filePrefix;
	/**
	 * Every sticker added so far, in the order added; the whole list is handed to photoSorterView
	 * on each add.
	 */
	public ArrayList<PhotoItem> stickers = new ArrayList<PhotoItem>();
	/**
	 * Colour strings from a resource array, parsed by Color.parseColor on tap, so each entry must
	 * be in a form that method accepts, such as "#RRGGBB"; both colour modes index it by gallery
	 * position.
	 */
	private String[] colorFamily;
	SeekBar bgSeekBar;
	/**
	 * Set true at the start of each save and cleared when the temp write or the copy throws; it
	 * picks the toast text and whether ShareActivity opens.
	 */
	private boolean shouldShare = false;
	
	
	//singleton of Master Activity class
	static MasterActivity instance;

	/**
	 * @return the most recently created instance of the master class
	 */
	public static MasterActivity getInstance() {
		// Null until the first onCreate runs; each later onCreate overwrites it with the newer
		// activity.
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		stateHelper = new AppStateHelper(this);
		
		instance = this;
		
		bgSeekBar = (SeekBar) findViewById(R.id.bgSeekbar);
		bgSeekBar.setOnSeekBarChangeListener(this);

		colorFamily = getResources().getStringArray(R.array.colorFamily);
		
		display = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		screenSize = new Point();
		// API levels above HONEYCOMB_MR1 fill screenSize through getSize; older ones use the
		// deprecated getWidth and getHeight, giving the same width and height pair.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		mainLayout = (RelativeLayout) findViewById(R.id.mlayout);
		centerLayout = (RelativeLayout) findViewById(R.id.centerlyt);
		imageLayout = (RelativeLayout) findViewById(R.id.im);

		galleryView = (Gallery) findViewById(R.id.commonGallery);

		galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.PATTERN));
		
		galleryView.setOnItemClickListener(this);

		photoSorterView = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSorterView.setVisibility(View.VISIBLE);

		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.stickerBtn).setOnClickListener(this);
		findViewById(R.id.textStickerBtn).setOnClickListener(this);
		findViewById(R.id.textBtn).setOnClickListener(this);
		findViewById(R.id.backgroundBtn).setOnClickListener(this);
		findViewById(R.id.borderColorBtn).setOnClickListener(this);
		findViewById(R.id.blurBtn).setOnClickListener(this);
		findViewById(R.id.shapeBtn).setOnClickListener(this);
		findViewById(R.id.backgroundColorBtn).setOnClickListener(this);

		mainImageView = (ImageView) findViewById(R.id.mainImage);

		// The editable photo is decoded downsampled and then fitted inside the screen size minus
		// 100 px on each axis.
		sourceBitmap = loadScaledBitmap(getIntent().getStringExtra("ImageUri"));
		
		// The backdrop is blurred once here and kept in backgroundBitmap, so the blur button can
		// restore it without blurring again.
		backgroundBitmap = BitmapBlurUtil.blur(loadBackgroundBitmap(getIntent()
				.getStringExtra("ImageUri1")));

		mainImageView.setImageBitmap(sourceBitmap);

		mainLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));

		// Makes the main layout a square whose side is the screen width, centred in its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainLayout.setLayoutParams(params);

		// The mode starts as PATTERN while the gallery stays hidden, so nothing responds to
		// gallery taps until a toolbar button shows it.
		currentMode = BackgroundPalette.PATTERN;
		
		galleryView.setVisibility(View.GONE);

	}
	
	/**
	 * Reads only the file's bounds first, then halves both sides until neither exceeds 480,
	 * doubling the sample size each time. For 3000x2000: 1500x1000 (2), 750x500 (4), 375x250 (8),
	 * so the decode uses inSampleSize 8 and never builds the full-size bitmap.
	 */
	private Bitmap loadScaledBitmap(String imagePath) {

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bounds);

		int originalWidth = bounds.outWidth;
		int originalHeight = bounds.outHeight;

		int reSizeBy = 1;

		while (originalWidth > 480 || originalHeight > 480) {
			originalWidth /= 2;
			originalHeight /= 2;
			reSizeBy = reSizeBy * 2;
		}

		BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
		sampleOptions.inSampleSize = reSizeBy;

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, sampleOptions);
		// After sampling, the bitmap is scaled to fit a box 100 px smaller than the screen on each
		// side.
		bitmap = BitmapScaler.scale(bitmap, screenWidth - 100, screenHeight - 100,
				BitmapScaler.ScaleMode.FIT);

		return bitmap;

	}

	/**
	 * Same bounds-then-sample scheme as loadScaledBitmap but with a 1000 px limit. For 3000x2000:
	 * 1500x1000 (2), then 750x500 (4), so the sample size is 4. The result is then fitted to the
	 * full screen size.
	 */
	private Bitmap loadBackgroundBitmap(String imagePath) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);

        int originalWidth = bounds.outWidth;
        int originalHeight = bounds.outHeight;
        
        int reSizeBy = 1;

        while (originalWidth > 1000 || originalHeight > 1000) {
            originalWidth /= 2;
            originalHeight /= 2;
            reSizeBy = reSizeBy * 2;
        }

        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = reSizeBy;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, sampleOptions);
        bitmap = BitmapScaler.scale(bitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode.FIT);

        return bitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		stateHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Puts the normal drawable back on seven toolbar buttons so that only the button
	 * re-highlighted afterwards shows its hover image; shapeBtn is not among them.
	 */
	private void resetButtonBackgrounds() {
		findViewById(R.id.backgroundColorBtn).setBackgroundResource(R.drawable.btn_color);
		findViewById(R.id.stickerBtn).setBackgroundResource(R.drawable.btn_stickers);
		findViewById(R.id.blurBtn).setBackgroundResource(R.drawable.btn_blur);
		findViewById(R.id.textBtn).setBackgroundResource(R.drawable.btn_text);
		findViewById(R.id.textStickerBtn).setBackgroundResource(R.drawable.btn_badges);
		findViewById(R.id.borderColorBtn).setBackgroundResource(R.drawable.btn_frames);
		findViewById(R.id.backgroundBtn).setBackgroundResource(R.drawable.btn_pattern);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Restores the blurred backdrop and hides both the seek bar and the gallery, but leaves
		// currentMode unchanged.
		case R.id.blurBtn:
			resetButtonBackgrounds();
			mainLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			bgSeekBar.setVisibility(View.GONE);
			galleryView.setVisibility(View.GONE);			
			findViewById(R.id.blurBtn).setBackgroundResource(R.drawable.btn_blur_hover);
			break;
		case R.id.shapeBtn:
			bgSeekBar.setVisibility(View.GONE);
			currentMode = BackgroundPalette.SHAPE;
			// Changes the palette and mode and shows the gallery, without resetting the button
			// backgrounds.
			galleryView.setVisibility(View.VISIBLE);
			galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.SHAPE));
			break;
		// In this mode the seek bar pads centerLayout, as onProgressChanged shows.
		case R.id.backgroundColorBtn:
			resetButtonBackgrounds();
			currentMode = BackgroundPalette.BACKGROUND_COLOR;
			findViewById(R.id.backgroundColorBtn).setBackgroundResource(R.drawable.btn_color_hover);
			bgSeekBar.setVisibility(View.VISIBLE);
			galleryView.setVisibility(View.VISIBLE);
			galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.BACKGROUND_COLOR));
			break;
		// In this mode the seek bar pads imageLayout instead, framing the photo in the chosen
		// colour.
		case R.id.borderColorBtn:
			resetButtonBackgrounds();
			currentMode = BackgroundPalette.BORDER_COLOR;
			galleryView.setVisibility(View.VISIBLE);
			bgSeekBar.setVisibility(View.VISIBLE);
			findViewById(R.id.borderColorBtn).setBackgroundResource(R.drawable.btn_frames_hover);
			galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.BORDER_COLOR));
			break;
		case R.id.backgroundBtn:
			resetButtonBackgrounds();
			currentMode = BackgroundPalette.PATTERN;
			galleryView.setVisibility(View.VISIBLE);
			galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.PATTERN));
			findViewById(R.id.backgroundBtn).setBackgroundResource(R.drawable.btn_pattern_hover);
			bgSeekBar.setVisibility(View.GONE);
			break;
		case R.id.stickerBtn:
			resetButtonBackgrounds();
			currentMode = BackgroundPalette.STICKER;
			galleryView.setVisibility(View.VISIBLE);
			findViewById(R.id.stickerBtn).setBackgroundResource(R.drawable.btn_stickers_hover);
			galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.STICKER));
			bgSeekBar.setVisibility(View.GONE);
			break;
		case R.id.textStickerBtn:
			resetButtonBackgrounds();
			currentMode = BackgroundPalette.BADGE;
			bgSeekBar.setVisibility(View.GONE);
			galleryView.setVisibility(View.VISIBLE);
			findViewById(R.id.textStickerBtn).setBackgroundResource(R.drawable.btn_badges_hover);
			galleryView.setAdapter(new CommonGalleryAdapter(this, BackgroundPalette.BADGE));
			break;
		case R.id.textBtn:
			resetButtonBackgrounds();
			// Opens StanderdActivity; currentMode and the gallery stay as they were.
			Intent textActivity = new Intent(this, StanderdActivity.class);
			startActivity(textActivity);
			findViewById(R.id.textBtn).setBackgroundResource(R.drawable.btn_text);
			break;
		case R.id.saveBtn:
			shouldShare = true;
			int dirCount;

			filePrefix = "img_mirror_";
			// The drawing cache must be enabled before getDrawingCache can return a bitmap of the
			// layout.
			mainLayout.setDrawingCacheEnabled(true);

			int measuredWidth = mainLayout.getMeasuredWidth();
			int measuredHeight = mainLayout.getMeasuredHeight();
			// Lays the layout out at its measured size from the origin so that the cached bitmap
			// covers the whole square.
			mainLayout.layout(0, 0, measuredWidth, measuredHeight);
			Bitmap capturedBitmap = mainLayout.getDrawingCache(true);

			FileOutputStream tempOut;

			try {
				tempOut = new FileOutputStream(WelcomeActivity.tempImageFile);
				// The capture goes to the temp file first as JPEG at quality 90; an IOException
				// here clears shouldShare, which later skips the copy and the share screen.
				capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, tempOut);
				tempOut.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				shouldShare = false;
			}
			
			//saved image count

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The counter lives in default shared preferences and is bumped before use, even when
			// the temp write failed. For a stored 4, this save is numbered 5 and 5 is stored.
			dirCount = prefs.getInt("count", 0);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("count", ++dirCount);
			editor.commit();

			String path = Environment.getExternalStorageDirectory().toString();

			OutputStream fOut = null;
			File dir = new File(path + "/" + getString(R.string.app_name) + "/"
					+ "DCIM");
			// The folder under external storage is created before the mount check, so it is made
			// even when the file ends up in getFilesDir.
			dir.mkdirs();
			
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				savedFile = new File(path + "/" + getString(R.string.app_name)
						+ "/" + "DCIM" + "/" + filePrefix + dirCount + ".JPEG");
				try {
					// Opening and closing the stream creates an empty file at the destination,
					// which copyFile then overwrites.
					fOut = new FileOutputStream(savedFile);
					fOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} else {
				// Without mounted external storage the file goes to the app's own folder, under the
				// same numbered name.
				path = getFilesDir().toString();
				savedFile = new File(path, filePrefix + dirCount + ".JPEG");

			}

			try {
				// Copies only when the temp write succeeded; a copy failure also clears
				// shouldShare.
				if (shouldShare)
					copyFile(WelcomeActivity.tempImageFile, savedFile);

			} catch (IOException e) {
				e.printStackTrace();
				shouldShare = false;
			}

			// Resets the layout to the captured bitmap's size. The width and height are read
			// before caching is turned off, because disabling the cache drops that bitmap.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					capturedBitmap.getWidth(), capturedBitmap.getHeight());
			params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainLayout.setLayoutParams(params1);
			mainLayout.setDrawingCacheEnabled(false);			

			Toast.makeText(this, shouldShare ? "Save to : "+path : "Could not save the image",
					Toast.LENGTH_SHORT).show();

			// media scan
			try {
				// Any exception from the scan request or the broadcast is swallowed, so the save
				// still goes on to the share step.
				MediaScannerConnection.scanFile(this.getApplicationContext(),
						new String[] { savedFile.getAbsolutePath() },
						null, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});

				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {

			}
			
			// shouldShare is set at the top of this case and cleared when the image could not be
			// written, so the share screen opens only on a saved file.
			if(	shouldShare )
			{
				Intent myIntent = new Intent(this, ShareActivity.class);
				myIntent.putExtra("ImageUri",
						savedFile.getAbsolutePath());
				startActivity(myIntent);
			}
			
			// Reported after every save click, whether or not the file was written.
			stateHelper.onActionCompleted();
			break;
		default:
			break;
		}

	}

	/**
	 * Streams the file in 1 KB chunks until read returns 0 or less; the output is created or
	 * truncated. The finally block closes the input even if opening the output throws.
	 */
	private static void copyFile(File in, File out) throws IOException {
		InputStream inStream = new FileInputStream(in);
		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(out);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}
		} finally {
			inStream.close();
			if (outStream != null)
				outStream.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position indexes the BackgroundPalette array that matches currentMode; onClick builds
		// the gallery adapter with the same mode constant, so the tapped item and the array come
		// from the same palette.
		if (currentMode == BackgroundPalette.PATTERN) {
			mainLayout.setBackgroundResource(BackgroundPalette.PATTERNS[position]);

		}
		else if (currentMode == BackgroundPalette.SHAPE) {

			Bitmap shapeBitmap = BitmapFactory.decodeResource(getResources(), BackgroundPalette.SHAPES[position]);

			// The source is stretched to the shape's exact size without filtering, so the two
			// bitmaps line up pixel for pixel at (0,0).
			final Bitmap scaledSource = Bitmap.createScaledBitmap(sourceBitmap,
					shapeBitmap.getWidth(), shapeBitmap.getHeight(), false);

			int width = shapeBitmap.getWidth();
			int height = shapeBitmap.getHeight();

			// mask the source image with the selected shape
			Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the already drawn photo only where the shape is opaque, scaled by the
			// shape's alpha, and clears it elsewhere. Only the displayed image changes;
			// sourceBitmap stays intact, so choosing another shape masks the original again.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(scaledSource, 0, 0, null);
			canvas.drawBitmap(shapeBitmap, 0, 0, paint);
			paint.setXfermode(null);

			mainImageView.setImageBitmap(mutableBitmap);
		}
		else if ( currentMode == BackgroundPalette.BADGE ) {
			Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(),
					BackgroundPalette.BADGES[position]);
			addSticker(stickerBitmap);
		}
		else if (currentMode == BackgroundPalette.STICKER) {
			Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(),
					BackgroundPalette.STICKERS[position]);
			addSticker(stickerBitmap);
		}
		else if (currentMode == BackgroundPalette.BORDER_COLOR) {		
			// Colours the layout behind the photo; the seek bar's padding on imageLayout shows
			// this colour as a frame.
			imageLayout.setBackgroundColor(Color.parseColor(colorFamily[position]));
			
		}
		else if (currentMode == BackgroundPalette.BACKGROUND_COLOR)
			mainLayout.setBackgroundColor(Color.parseColor(colorFamily[position]));

	}
	

	
	/**
	 * Appends a sticker built from the bitmap and reloads the full list into the sorter view, then
	 * forces a redraw so the new item appears.
	 */
	final void addSticker(Bitmap imageRes){
		stickers.add(new BitmapStickerItem(imageRes, getResources()));
		photoSorterView.loadImages(this, stickers);
		photoSorterView.invalidate();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The D-pad centre key goes to the sticker view; all other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

			photoSorterView.onCenterKeyPressed();
			handled = true;

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	//OnseekBar change listener	
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Padding is progress/10 on all sides of centerLayout in background-colour mode and
    	// progress/20 on imageLayout otherwise. For a progress of 200: 20 px or 10 px.
    	if(currentMode==BackgroundPalette.BACKGROUND_COLOR)
    	{
    		centerLayout.setPadding( (int)( progress / 10.0f  ), (int)( progress / 10.0f  ), 
    				(int)( progress / 10.0f  ), (int)( progress / 10.0f  ) );
    	}
    	else
    	{
    		imageLayout.setPadding( (int)( progress / 20.0f  ), (int)( progress / 20.0f  ), 
    				(int)( progress / 20.0f  ), (int)( progress / 20.0f  ) );
    	}
    	
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}


}
