/*
 * Shows the saved image and hands it to other apps. onCreate takes the file path from the
 * "ImageUri" extra, keeps it as a file Uri and displays a downsampled copy. Each share button
 * builds an ACTION_SEND image intent carrying that Uri: three are limited to a single app package,
 * and the fourth goes through a system chooser. The back button reports a completed action to
 * AppStateHelper and closes the screen.
 */
package com.melneria.insta.square.effecto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

	
	private String imagePath;
	private Uri imageUri;
	private int screenWidth, screenHeight;
	Intent shareIntent;
	Bitmap imageBitmap;
	
	/**
	 * Built in onCreate and used only by the back button.
	 */
	private AppStateHelper stateHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		try {
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		} catch (Exception e) {
		}		
				
		stateHelper = new AppStateHelper(this);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The extra must be present, since the path is used directly to build the File and to
		// decode the preview.
		imagePath = getIntent().getStringExtra("ImageUri");
		// The path is stored as a file Uri once, and every share button sends that same Uri as
		// EXTRA_STREAM.
		imageUri = Uri.fromFile(new File(imagePath));
		
		findViewById(R.id.share_facebook).setOnClickListener(this);
		findViewById(R.id.share_whatup).setOnClickListener(this);
		findViewById(R.id.share_instagram).setOnClickListener(this);
		findViewById(R.id.share_other).setOnClickListener(this);
		findViewById(R.id.btn_shareBack).setOnClickListener(this);
		
		ImageView imageView = (ImageView) findViewById(R.id.shareImaege);	
		imageBitmap = loadShareBitmap(imagePath);
		imageView.setImageBitmap(imageBitmap);

	}
	
	/**
	 * Uses the same bounds-then-halve scheme with a 1000 px limit: 2000x2000 gives 1000x1000 after
	 * one halving, so the sample size is 2. The result is fitted to a box whose sides both equal
	 * the screen width, matching the square image saved by MasterActivity.
	 */
	private Bitmap loadShareBitmap(String imagePath) {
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
        bitmap = BitmapScaler.scale(bitmap, screenWidth, screenWidth, BitmapScaler.ScaleMode.FIT);

        return bitmap;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shareBack:
			// Reports the action before finishing, so the helper sees it even though this screen
			// closes right away.
			stateHelper.onActionCompleted();
			finish();
			break;
			
		case R.id.share_facebook:			
			try {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");							
				shareIntent.putExtra(Intent.EXTRA_STREAM,  imageUri);
				// setPackage limits the send to the one named app. The catch shows a toast when
				// starting the activity throws, as it does when that app is not installed.
				shareIntent.setPackage("com.facebook.katana");
				startActivity(shareIntent);
			} catch (Exception e) {
				Toast.makeText(this, "facebook is not installed in your device !", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.share_whatup:
			try{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");								
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Your text here");
			shareIntent.putExtra(Intent.EXTRA_STREAM,  imageUri);
			shareIntent.setPackage("com.whatsapp");
			startActivity(shareIntent);
			}
			catch (Exception e) {
				Toast.makeText(this, "whatsapp is not installed in your device !", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_instagram:
			try{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");			
			shareIntent.putExtra(Intent.EXTRA_STREAM,  imageUri);
			shareIntent.setPackage("com.instagram.android");
			startActivity(shareIntent);
			}
			catch (Exception e) {
				Toast.makeText(this, "instagram is not installed in your device !", Toast.LENGTH_SHORT).show();
			}
			break;
		// No package is set here and the chooser lists every matching app, so this case has no
		// catch.
		case R.id.share_other:
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");					
			shareIntent.putExtra(Intent.EXTRA_STREAM,  imageUri);
			startActivity(Intent.createChooser(shareIntent, "Share image using"));
			
			break;

		default:
			break;
		}
		
	}

}
