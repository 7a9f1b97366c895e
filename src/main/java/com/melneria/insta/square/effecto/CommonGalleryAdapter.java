/*
 * Backs the editor's galleries and grids. The constructor picks a drawable array from
 * BackgroundPalette by type, or none for the colour types. getView turns each position into a 48dp
 * ImageView showing that drawable or that colour. getCount follows whichever array is in use, so a
 * clicked position indexes the same array the caller reads.
 */
package com.melneria.insta.square.effecto;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One item per entry of a palette type: a thumbnail of each drawable, or a swatch of each
 * colour of colorFamily for the two colour types. A position is the index into that array.
 */
public class CommonGalleryAdapter extends BaseAdapter {

	private final Context context;
	private final int[] drawables;
	/**
	 * Loaded from the colorFamily resource for every type, even when drawables are shown, so
	 * callers can read a picked colour back by position.
	 */
	public final String[] colors;

	public CommonGalleryAdapter(Context context, int type) {
		this.context = context;
		colors = context.getResources().getStringArray(R.array.colorFamily);
		switch (type) {
		case BackgroundPalette.PATTERN:
			drawables = BackgroundPalette.PATTERNS;
			break;
		case BackgroundPalette.SHAPE:
			drawables = BackgroundPalette.SHAPES;
			break;
		case BackgroundPalette.STICKER:
			drawables = BackgroundPalette.STICKERS;
			break;
		case BackgroundPalette.BADGE:
			drawables = BackgroundPalette.BADGES;
			break;
		case BackgroundPalette.BACKGROUND:
			drawables = BackgroundPalette.backgrounds;
			break;
		default:
			// BACKGROUND_COLOR, BORDER_COLOR and any unknown type land here. The null array
			// switches the adapter to colour swatches.
			drawables = null;
		}
	}

	@Override
	public int getCount() {
		return drawables == null ? colors.length : drawables.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position boxed as an Integer; callers map it to a drawable or a
		// colour themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView item = new ImageView(context);
		// The size is 48 density-independent pixels: at a density of 2 the cell is 96 px square.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		item.setLayoutParams(new Gallery.LayoutParams(size, size));
		item.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so every
		// colorFamily entry must be a colour string such as #RRGGBB.
		if (drawables == null)
			item.setBackgroundColor(Color.parseColor(colors[position]));
		else
			item.setImageResource(drawables[position]);
		return item;
	}
}
