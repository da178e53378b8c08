package com.norraren.nye.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norraren.nye.EyedColor;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved colors live in the "data" preferences as a "size" count plus keys data0 to data{size-1},
 * with the oldest at index 0.
 */
public class PersistenceUtils {

	public static void addColor(Context ctx, int color) {

		SharedPreferences sharedPref = ctx.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();

		int size = sharedPref.getInt("size", 0);

		// Appends at index size, then bumps the count. commit writes synchronously.
		editor.putInt("data" + size, color);
		size++;

		editor.putInt("size", size);

		editor.commit();

	}

	public static void updateList(Context ctx, List<EyedColor> list) {

		SharedPreferences sharedPref = ctx.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPref.edit();

		// Clearing first drops entries beyond the new size.
		editor.clear();

		editor.putInt("size", list.size());

		// The list is newest-first, so it is stored reversed. With 3 items, list[0] goes to data2
		// and list[2] goes to data0, which keeps the round trip with getColorList
		// order-preserving.
		for (int i = list.size() - 1; i >= 0; i--) {

			editor.putInt("data" + i, list.get((list.size() - i) - 1)
					.getColor());

		}

		editor.commit();

	}

	public static List<EyedColor> getColorList(Context ctx) {

		SharedPreferences sharedPref = ctx.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		int size = sharedPref.getInt("size", 0);

		List<EyedColor> list = new ArrayList<EyedColor>();

		for (int i = 0; i < size; i++) {

			/* Newest first */
			list.add(0, EyedColor.makeFromColor(sharedPref.getInt("data" + i, 0)));

		}

		return list;
	}

}
