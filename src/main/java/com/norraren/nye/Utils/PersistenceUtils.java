/*
 * Stores saved colors in private shared preferences as a count plus one int per index, oldest at
 * index 0, and reads or rewrites that history as EyedColor lists ordered newest first.
 */
package com.norraren.nye.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norraren.nye.EyedColor;
import com.norraren.nye.EyedConstants;

import java.util.ArrayList;
import java.util.List;

public class PersistenceUtils {

	public static void addColor(Context ctx, int color) {

		SharedPreferences sharedPref = ctx.getSharedPreferences(EyedConstants.SHARED_COLORS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();

		int size = sharedPref.getInt(EyedConstants.SHARED_COLORS_COUNT, 0);

		// Appends at the next free index and then bumps the count; commit writes synchronously.
		editor.putInt(EyedConstants.SHARED_COLORS + size, color);
		size++;

		editor.putInt(EyedConstants.SHARED_COLORS_COUNT, size);

		editor.commit();

	}

	public static void updateList(Context ctx, List<EyedColor> list) {

		SharedPreferences sharedPref = ctx.getSharedPreferences(EyedConstants.SHARED_COLORS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();

		// Clearing first removes keys beyond the new count.
		editor.clear();

		editor.putInt(EyedConstants.SHARED_COLORS_COUNT, list.size());

		for (int i = list.size() - 1; i >= 0; i--) {

			// Reverses the newest-first list into storage order: [C,B,A] stores A at 0, B at 1 and
			// C at 2.
			editor.putInt(EyedConstants.SHARED_COLORS + i, list.get((list.size() - i) - 1)
					.getColor());

		}

		editor.commit();

	}

	public static List<EyedColor> getColorList(Context ctx) {

		SharedPreferences sharedPref = ctx.getSharedPreferences(EyedConstants.SHARED_COLORS,
				Context.MODE_PRIVATE);

		int size = sharedPref.getInt(EyedConstants.SHARED_COLORS_COUNT, 0);

		List<EyedColor> list = new ArrayList<EyedColor>();

		// A missing index key reads back as color 0.
		for (int i = 0; i < size; i++) {

			/* Newest first */
			list.add(0, EyedColor.makeFromColor(sharedPref.getInt(EyedConstants.SHARED_COLORS + i, 0)));

		}

		return list;
	}

}
