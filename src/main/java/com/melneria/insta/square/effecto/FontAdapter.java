/*
 * Lists the bundled font files and draws each one as an "Aa" sample in its own typeface, for a
 * grid where position i means fontAssets[i].
 */
package com.melneria.insta.square.effecto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid: one sample cell per font in the assets, at the index of fontAssets.
 */
public class FontAdapter extends BaseAdapter {

	/**
	 * Paths are relative to the assets folder. getCount, getItem and the sample all read this
	 * array, so an entry added here appears as a new cell.
	 */
	public static String[] fontAssets = { "fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
			"fonts/DejaVuSansMono.ttf" };

	private final Context context;

	public FontAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return fontAssets.length;
	}

	@Override
	public Object getItem(int position) {
		return fontAssets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView sample = new TextView(context);
		sample.setText("Aa");
		// The size is in scaled pixels, the unit setTextSize uses when none is given.
		sample.setTextSize(20);
		// A new Typeface is built from the asset every time a cell is made.
		sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAssets[position]));
		return sample;
	}
}
