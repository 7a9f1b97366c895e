/*
 * A sticker item whose size is its bitmap's pixel size. PhotoItem.draw supplies the placement,
 * turn and scale; this class then draws the bitmap from the origin that draw set up.
 */
package com.melneria.insta.square.effecto.multitouch.items;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker drawn from a bitmap.
 */
public class BitmapStickerItem extends PhotoItem {

	private final Bitmap bitmap;
	/**
	 * Bitmap filtering smooths the image when the canvas scales or rotates it.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BitmapStickerItem(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}
}
