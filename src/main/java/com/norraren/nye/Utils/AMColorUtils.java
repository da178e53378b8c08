/*
 * Helpers that turn an ARGB color into a hex string, a dark-or-light decision and a coarse color
 * name given as a string resource id. The int overload of getSimpleColorName converts to HSV and
 * defers to the float[] overload, which holds all the naming rules.
 */
package com.norraren.nye.Utils;

import android.graphics.Color;

import com.norraren.nye.R;

public class AMColorUtils {

	public final static int COLOR_WHITE = R.string.white;
	public final static int COLOR_GRAY = R.string.gray;
	public final static int COLOR_BLACK = R.string.black;
	public final static int COLOR_RED = R.string.red;
	public final static int COLOR_ORANGE = R.string.orange;
	public final static int COLOR_YELLOW = R.string.yellow;
	public final static int COLOR_GREEN = R.string.green;
	public final static int COLOR_CYAN = R.string.cyan;
	public final static int COLOR_BLUE = R.string.blue;
	public final static int COLOR_PURPLE = R.string.purple;
	public final static int COLOR_MAGENTA = R.string.magenta;
	public final static int COLOR_PINK = R.string.pink;
	public final static int COLOR_BROWN = R.string.brown;

	public static String colorToHex(int color) {

		// Masks off alpha, so 0x80FF8000 becomes "#FF8000"; %06X pads to six uppercase digits.
		return String.format("#%06X", (0xFFFFFF & color));
	}

	public static boolean isDark(int color) {
		// Dark when the channel average is below 170; for example, (200,100,100) sums to 400,
		// which is under 510.
		return Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 170;
	}

	public static int getSimpleColorName(float[] hsv) {

		float h = hsv[0];
		float s = hsv[1];
		float v = hsv[2];

		// Order matters: the value and saturation checks run before any hue test, so very dark or
		// washed-out colors become black, white or gray whatever their hue. In the orange band,
		// low saturation or value gives brown: (30, 0.4, 0.6) is brown, while (30, 0.8, 0.9) is
		// orange.
		if (v < 0.15f) {

			return COLOR_BLACK;

		} else if (v > 0.75f && s < 0.16f) {

			return COLOR_WHITE;

		} else if (s < 0.14f) {

			return COLOR_GRAY;

		} else if ((h >= 0 && h < 14) || (h >= 350 && h <= 360)) {
			return COLOR_RED;

		} else if (h >= 14 && h < 44) {
			if (s < 0.55f || v < 0.35f) {
				return COLOR_BROWN;
			} else {
				return COLOR_ORANGE;
			}

		} else if (h >= 44 && h < 64) {
			return COLOR_YELLOW;

		} else if (h >= 64 && h < 160) {
			return COLOR_GREEN;

		} else if (h >= 160 && h < 180) {
			return COLOR_CYAN;

		} else if (h >= 180 && h < 255) {
			return COLOR_BLUE;

		} else if (h >= 255 && h < 300) {
			return COLOR_PURPLE;

		} else if (h >= 300 && h < 335) {
			return COLOR_PINK;

		} else if (h >= 335 && h < 350) {
			return COLOR_MAGENTA;

		}

		else {
			return COLOR_RED;

		}

	}

	public static int getSimpleColorName(int pixel) {

		int R = Color.red(pixel);
		int G = Color.green(pixel);
		int B = Color.blue(pixel);

		float[] hsv = new float[3];

		Color.RGBToHSV(R, G, B, hsv);

		return getSimpleColorName(hsv);

	}
}
