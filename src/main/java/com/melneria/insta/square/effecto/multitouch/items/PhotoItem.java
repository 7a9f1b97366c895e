/*
 * Base of every item the PhotoSortrView shows. Subclasses give a size and draw their content at
 * the origin. draw then places that content so its middle sits on the centre, turned by angle and
 * scaled. contains undoes the same steps to hit-test a touch.
 */
package com.melneria.insta.square.effecto.multitouch.items;

import android.graphics.Canvas;

/**
 * An item on the PhotoSortrView: where its centre stands, its scale and its angle in radians.
 * It is placed when first shown.
 */
public abstract class PhotoItem {

	public float centerX, centerY, scale = 1, angle;
	public boolean placed;

	public abstract int getWidth();

	public abstract int getHeight();

	protected abstract void drawContent(Canvas canvas);

	public void draw(Canvas canvas) {
		canvas.save();
		// Canvas calls apply to the content in reverse order: a content point is first shifted by
		// half the size, then scaled, then rotated, then moved to the centre.
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scale, scale);
		canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
		drawContent(canvas);
		canvas.restore();
	}

	/**
	 * Whether the point falls on the item, as it stands turned and scaled.
	 */
	public boolean contains(float x, float y) {
		double dx = x - centerX, dy = y - centerY;
		double cos = Math.cos(-angle), sin = Math.sin(-angle);
		// This is the inverse of draw: rotate the offset back by -angle, then divide by scale.
		// Example: a 100x50 item at (160,160) with scale 2 and angle 0; the point (255,160) gives
		// localX 47.5, within 50, so it hits.
		double localX = (dx * cos - dy * sin) / scale, localY = (dx * sin + dy * cos) / scale;
		return Math.abs(localX) <= getWidth() / 2f && Math.abs(localY) <= getHeight() / 2f;
	}
}
