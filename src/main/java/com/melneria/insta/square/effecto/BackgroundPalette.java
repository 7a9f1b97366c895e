/*
 * Names the seven gallery types as the ints 0 to 6 and holds the drawable arrays that
 * CommonGalleryAdapter shows for the drawable types. A position picked in a gallery is an index
 * into the matching array.
 */
package com.melneria.insta.square.effecto;

/**
 * The palette types the editor's gallery shows and the drawables behind each of them.
 */
public class BackgroundPalette {

	public static final int PATTERN = 0;
	public static final int SHAPE = 1;
	/**
	 * BACKGROUND_COLOR and BORDER_COLOR have no array here; CommonGalleryAdapter shows colorFamily
	 * swatches for them instead.
	 */
	public static final int BACKGROUND_COLOR = 2;
	public static final int BORDER_COLOR = 3;
	public static final int STICKER = 4;
	public static final int BADGE = 5;
	/** The text editor's canvas backgrounds. */
	public static final int BACKGROUND = 6;

	/**
	 * The array order is the gallery order, so moving an entry changes which drawable a given
	 * position selects.
	 */
	public static final int[] PATTERNS = { R.drawable.pattern_1, R.drawable.pattern_2,
			R.drawable.pattern_3 };
	public static final int[] SHAPES = { R.drawable.shape_circle, R.drawable.shape_diamond,
			R.drawable.shape_star };
	public static final int[] STICKERS = { R.drawable.sticker_1, R.drawable.sticker_2,
			R.drawable.sticker_3 };
	public static final int[] BADGES = { R.drawable.badge_1, R.drawable.badge_2 };
	/** Position 1 is the tile that picks a photo from the gallery instead. */
	public static final int[] backgrounds = { R.drawable.text_bg_0, R.drawable.text_bg_1,
			R.drawable.text_bg_2, R.drawable.text_bg_3, R.drawable.text_bg_4 };
}
