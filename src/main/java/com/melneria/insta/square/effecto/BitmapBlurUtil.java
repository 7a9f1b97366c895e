/*
 * Blurs a bitmap by averaging each pixel with up to eight neighbours on each side, first along
 * every row and then along every column of the row result. Away from the edges this gives a 17 by
 * 17 box average. The method works on an ARGB_8888 pixel array and returns a new bitmap; the
 * source is only read.
 */
package com.melneria.insta.square.effecto;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur, run along the rows and then along the columns.
 */
public class BitmapBlurUtil {

	private static final int RADIUS = 8;

	public static Bitmap blur(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] rows = new int[pixels.length];
		// In the row pass a line is a row of width pixels with neighbours 1 apart and rows width
		// apart. The column pass swaps these roles and writes back into pixels, which can be
		// reused once rows holds the row result.
		boxBlur(pixels, rows, width, height, 1, width);
		boxBlur(rows, pixels, height, width, width, 1);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/**
	 * Averages each pixel with its RADIUS neighbours on either side along one direction: step
	 * moves along a line of length pixels, lineStep from one line to the next.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				// The window is clipped at the line's ends, so edge pixels average fewer values:
				// with RADIUS 8, i = 3 takes 0..11 and n = 12, while a middle pixel takes 17.
				int from = Math.max(0, i - RADIUS), to = Math.min(length - 1, i + RADIUS);
				int a = 0, r = 0, g = 0, b = 0;
				for (int j = from; j <= to; j++) {
					int p = in[start + j * step];
					// The unsigned shift keeps alpha positive; a signed shift would turn alpha
					// above 127 negative. Each sum stays at or below 17 * 255, well inside int.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				int n = to - from + 1;
				// Integer division truncates each channel, so an average can fall up to one step
				// below the exact value.
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
