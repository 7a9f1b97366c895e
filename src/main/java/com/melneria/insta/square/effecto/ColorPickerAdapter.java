/*
 * Shows the colour swatches of CommonGalleryAdapter. BACKGROUND_COLOR leaves it no drawable array,
 * so every cell is a colorFamily swatch.
 */
package com.melneria.insta.square.effecto;

import android.content.Context;

/**
 * The text colour grid: one swatch per colour of colorFamily, read back through colors.
 */
public class ColorPickerAdapter extends CommonGalleryAdapter {

	public ColorPickerAdapter(Context context) {
		super(context, BackgroundPalette.BACKGROUND_COLOR);
	}
}
