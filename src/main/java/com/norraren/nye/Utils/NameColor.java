/*
 * Maps an ARGB int to the name of the nearest entry in a fixed table. The static block parses each
 * entry's hex digits once into RGB, which is index-aligned with NAMES. getColorNameFromColor scans
 * that array for the smallest squared RGB distance, then cuts the name out of the matching NAMES
 * string.
 */
package com.norraren.nye.Utils;

import android.graphics.Color;

/**
 * Names a color after the nearest CSS/X11 named color.
 */
public class NameColor {

	// "RRGGBB Name", one entry per named color.
	private static final String[] NAMES = {
		"F0F8FF Alice blue",
		"FAEBD7 Antique white",
		"7FFFD4 Aquamarine",
		"F0FFFF Azure",
		"F5F5DC Beige",
		"FFE4C4 Bisque",
		"000000 Black",
		"FFEBCD Blanched almond",
		"0000FF Blue",
		"8A2BE2 Blue violet",
		"A52A2A Brown",
		"DEB887 Burly wood",
		"5F9EA0 Cadet blue",
		"7FFF00 Chartreuse",
		"D2691E Chocolate",
		"FF7F50 Coral",
		"6495ED Cornflower blue",
		"FFF8DC Cornsilk",
		"DC143C Crimson",
		"00FFFF Cyan",
		"00008B Dark blue",
		"008B8B Dark cyan",
		"B8860B Dark goldenrod",
		"A9A9A9 Dark gray",
		"006400 Dark green",
		"BDB76B Dark khaki",
		"8B008B Dark magenta",
		"556B2F Dark olive green",
		"FF8C00 Dark orange",
		"9932CC Dark orchid",
		"8B0000 Dark red",
		"E9967A Dark salmon",
		"8FBC8F Dark sea green",
		"483D8B Dark slate blue",
		"2F4F4F Dark slate gray",
		"00CED1 Dark turquoise",
		"9400D3 Dark violet",
		"FF1493 Deep pink",
		"00BFFF Deep sky blue",
		"696969 Dim gray",
		"1E90FF Dodger blue",
		"B22222 Firebrick",
		"FFFAF0 Floral white",
		"228B22 Forest green",
		"DCDCDC Gainsboro",
		"F8F8FF Ghost white",
		"FFD700 Gold",
		"DAA520 Goldenrod",
		"808080 Gray",
		"008000 Green",
		"ADFF2F Green yellow",
		"F0FFF0 Honeydew",
		"FF69B4 Hot pink",
		"CD5C5C Indian red",
		"4B0082 Indigo",
		"FFFFF0 Ivory",
		"F0E68C Khaki",
		"E6E6FA Lavender",
		"FFF0F5 Lavender blush",
		"7CFC00 Lawn green",
		"FFFACD Lemon chiffon",
		"ADD8E6 Light blue",
		"F08080 Light coral",
		"E0FFFF Light cyan",
		"FAFAD2 Light goldenrod yellow",
		"D3D3D3 Light gray",
		"90EE90 Light green",
		"FFB6C1 Light pink",
		"FFA07A Light salmon",
		"20B2AA Light sea green",
		"87CEFA Light sky blue",
		"778899 Light slate gray",
		"B0C4DE Light steel blue",
		"FFFFE0 Light yellow",
		"00FF00 Lime",
		"32CD32 Lime green",
		"FAF0E6 Linen",
		"FF00FF Magenta",
		"800000 Maroon",
		"66CDAA Medium aquamarine",
		"0000CD Medium blue",
		"BA55D3 Medium orchid",
		"9370DB Medium purple",
		"3CB371 Medium sea green",
		"7B68EE Medium slate blue",
		"00FA9A Medium spring green",
		"48D1CC Medium turquoise",
		"C71585 Medium violet red",
		"191970 Midnight blue",
		"F5FFFA Mint cream",
		"FFE4E1 Misty rose",
		"FFE4B5 Moccasin",
		"FFDEAD Navajo white",
		"000080 Navy",
		"FDF5E6 Old lace",
		"808000 Olive",
		"6B8E23 Olive drab",
		"FFA500 Orange",
		"FF4500 Orange red",
		"DA70D6 Orchid",
		"EEE8AA Pale goldenrod",
		"98FB98 Pale green",
		"AFEEEE Pale turquoise",
		"DB7093 Pale violet red",
		"FFEFD5 Papaya whip",
		"FFDAB9 Peach puff",
		"CD853F Peru",
		"FFC0CB Pink",
		"DDA0DD Plum",
		"B0E0E6 Powder blue",
		"800080 Purple",
		"663399 Rebecca purple",
		"FF0000 Red",
		"BC8F8F Rosy brown",
		"4169E1 Royal blue",
		"8B4513 Saddle brown",
		"FA8072 Salmon",
		"F4A460 Sandy brown",
		"2E8B57 Sea green",
		"FFF5EE Seashell",
		"A0522D Sienna",
		"C0C0C0 Silver",
		"87CEEB Sky blue",
		"6A5ACD Slate blue",
		"708090 Slate gray",
		"FFFAFA Snow",
		"00FF7F Spring green",
		"4682B4 Steel blue",
		"D2B48C Tan",
		"008080 Teal",
		"D8BFD8 Thistle",
		"FF6347 Tomato",
		"40E0D0 Turquoise",
		"EE82EE Violet",
		"F5DEB3 Wheat",
		"FFFFFF White",
		"F5F5F5 White smoke",
		"FFFF00 Yellow",
		"9ACD32 Yellow green",
	};

	/**
	 * RGB[i] always holds the colour of NAMES[i], so entries can be added or reordered freely.
	 * Each entry must keep six hex digits and one space, because the parse below and substring(7)
	 * both depend on that layout.
	 */
	private static final int[] RGB = new int[NAMES.length];

	static {
		for (int i = 0; i < NAMES.length; i++) {
			// The parsed value has alpha 0, for example 0x001E90FF. Only the red, green and blue
			// channels are read later, so that is harmless.
			RGB[i] = Integer.parseInt(NAMES[i].substring(0, 6), 16);
		}
	}

	/**
	 * Returns the name of the table entry nearest to the color by RGB distance; ties keep the
	 * earlier entry. Alpha is ignored.
	 */
	public static String getColorNameFromColor(int color) {
		int nearest = 0;
		// Distances top out at 3 * 255 * 255 = 195075, so the first entry always beats MAX_VALUE
		// and the sum never overflows an int.
		int minDist = Integer.MAX_VALUE;
		for (int i = 0; i < RGB.length; i++) {
			int dr = Color.red(RGB[i]) - Color.red(color);
			int dg = Color.green(RGB[i]) - Color.green(color);
			int db = Color.blue(RGB[i]) - Color.blue(color);
			// Squared distance ranks entries the same as true distance, so no square root is
			// taken. Example: 0xFF2091FC against Dodger blue gives 2*2 + 1*1 + 3*3 = 14.
			int dist = dr * dr + dg * dg + db * db;
			if (dist < minDist) {
				minDist = dist;
				nearest = i;
			}
		}
		// Skips the six hex digits and the separating space.
		return NAMES[nearest].substring(7);
	}
}
