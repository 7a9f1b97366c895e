/*
 * Scales a bitmap by one factor for both sides. The factor is the smaller of the two box-to-source
 * ratios, so the whole image fits the box and keeps its shape.
 */
package com.melneria.insta.square.effecto;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a target box.
 */
public class BitmapScaler {

	public enum ScaleMode {
		/** The whole image fits inside the box, its aspect ratio kept. */
		FIT
	}

	public static Bitmap scale(Bitmap source, int width, int height, ScaleMode mode) {
		// Example: a 300x200 bitmap into a 220x370 box gives min(0.733, 1.85) = 0.733 and a
		// 220x147 result. The max with 1 keeps a very thin side from rounding to 0.
		float ratio = Math.min((float) width / source.getWidth(),
				(float) height / source.getHeight());
		return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * ratio)),
				Math.max(1, Math.round(source.getHeight() * ratio)), true);
	}
}
