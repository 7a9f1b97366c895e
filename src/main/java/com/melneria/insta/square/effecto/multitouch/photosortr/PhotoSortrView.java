/*
 * Draws a list of PhotoItems in order and lets touch move them. A finger down picks the topmost
 * item under it; one finger then drags it, and two fingers scale it by their change in distance
 * and turn it by their change in angle. Each gesture start records the fingers and the item's
 * values, and every move sets the item from those start values instead of adding up small steps.
 * The list is shared with the caller, so reordering it here also reorders theirs.
 */
package com.melneria.insta.square.effecto.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.insta.square.effecto.multitouch.items.PhotoItem;

import java.util.ArrayList;

/**
 * Shows stickers over the photo, the last in the list on top. One finger drags the sticker under
 * it; two fingers scale and rotate it.
 */
public class PhotoSortrView extends View {

	/**
	 * Later items are drawn over earlier ones, and the hit test walks from the end, so the visible
	 * top item is the one picked.
	 */
	private ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
	/**
	 * Null when no gesture holds an item; moves are ignored then.
	 */
	private PhotoItem selected;
	// Where the gesture started: the touch point or the fingers' distance and angle, and the
	// selected item's place, scale and angle at that moment.
	private float startX, startY, startDistance, startAngle;
	private float itemX, itemY, itemScale, itemAngle;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the whole list. Items shown before keep their place; new ones go to the centre.
	 */
	public void loadImages(Context context, ArrayList<PhotoItem> images) {
		// Keeps the caller's list itself, so items the caller adds later show on the next draw and
		// onCenterKeyPressed changes the caller's order.
		items = images;
		for (PhotoItem item : items) {
			if (!item.placed) {
				// Uses the current view size, so call this after layout: before layout the size is
				// 0 and new items would sit at 0,0.
				item.centerX = getWidth() / 2f;
				item.centerY = getHeight() / 2f;
				item.placed = true;
			}
		}
		invalidate();
	}

	/**
	 * Brings the bottom item to the top, so repeated presses cycle the stacking order.
	 */
	public void onCenterKeyPressed() {
		if (items.size() > 1) {
			// remove(0) returns the bottom item and add puts it at the end: [a, b, c] becomes [b,
			// c, a].
			items.add(items.remove(0));
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (PhotoItem item : items)
			item.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selected = null;
			// The loop stops at the first hit from the top.
			for (int i = items.size() - 1; i >= 0 && selected == null; i--)
				if (items.get(i).contains(event.getX(), event.getY()))
					selected = items.get(i);
			startGesture(event);
			// Returning false when nothing is hit means this view gets no more events of this
			// gesture, so the touch can reach what lies below.
			return selected != null;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A finger joining or leaving resets the start, so the item does not jump when the
			// number of fingers changes.
			startGesture(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected == null)
				break;
			// Example: fingers start at (190,180) and (240,180), giving distance 50 and angle 0.
			// Moving the second finger to (190,280) gives distance 100 and angle pi/2, so scale
			// becomes itemScale * 2 and the angle gains pi/2.
			if (event.getPointerCount() > 1 && startDistance > 0) {
				selected.scale = itemScale * distance(event) / startDistance;
				selected.angle = itemAngle + angle(event) - startAngle;
			} else {
				// Dragging adds the finger's travel to the item's start place: with the item at
				// (160,160) and the finger down at (160,160), a move to (190,180) puts the centre
				// at (190,180).
				selected.centerX = itemX + event.getX() - startX;
				selected.centerY = itemY + event.getY() - startY;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = null;
			break;
		}
		// Once an item is held, every event is claimed so the rest of the gesture keeps arriving
		// here.
		return true;
	}

	/**
	 * Takes the fingers as they stand now as the gesture's start. When a finger of two is lifted
	 * the remaining one drags on from where it is.
	 */
	private void startGesture(MotionEvent event) {
		if (selected == null)
			return;
		// During ACTION_POINTER_UP the lifted finger is still in the event. If it is index 0,
		// index 1 is the finger that stays.
		boolean lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
		int remaining = lifting && event.getActionIndex() == 0 ? 1 : 0;
		startX = event.getX(remaining);
		startY = event.getY(remaining);
		// A zero distance makes ACTION_MOVE fall back to dragging until another finger goes down,
		// even when more than one finger is still down.
		startDistance = event.getPointerCount() > 1 && !lifting ? distance(event) : 0;
		startAngle = event.getPointerCount() > 1 && !lifting ? angle(event) : 0;
		itemX = selected.centerX;
		itemY = selected.centerY;
		itemScale = selected.scale;
		itemAngle = selected.angle;
	}

	/**
	 * Only pointers 0 and 1 count; a third finger is ignored.
	 */
	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		// The result is in radians. Because y grows downward, a positive change turns the item
		// clockwise on screen.
		return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
	}
}
