/*
 * Stand-in for the ad service's banner view: the ad network is not rebuilt here. It is a plain
 * labelled strip that takes the banner's place in the layouts; loadAd shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only sets a label here; the real loadAd requests an ad.
		setText("Ad");
	}
}
