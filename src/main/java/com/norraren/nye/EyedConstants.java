/*
 * Holds a basic palette of RGB triples, a matching array of common-name string resources, and
 * shared-preferences keys. noms has one entry per row of colors in the same order, so row 1, pure
 * red, is named red.
 */
package com.norraren.nye;

public class EyedConstants {
	
	// Basic palette: { RED, GREEN, BLUE }
		public static final short[][] colors = {
		   		  {  0,  0,   0 },
		   		  {255,  0,   0 },
		   		  {255, 40,   0 },
		   		  {255, 100, 0 },
		   		  {255, 165,  0 },
		   		  {255, 255,  0 },
		   		  {180, 255,  0 },
		   		  {90, 255,  0 },
		   		  {0, 255,  0 },
		   		  {0, 100,  0 },
		   		  {0, 255,  255 },
		   		  {0, 200,  255 },
		   	        {0, 0,  100 },
		   	        {140, 0,  255 },
		   	        {255, 0,  255 },
		   	        {255, 0,  100 },
		   	        {255, 255,  255 },
		   	        {0,  0,   0},
		    };
		
		/**
		 * Counts the palette rows, currently 18, the same as the length of noms.
		 */
		public static int nColors = colors.length;
		
		// Common name
				public static final int[] noms = {
						R.string.black, 
						R.string.red, 
						R.string.red, 
						R.string.orange,
						R.string.yellow,
						R.string.yellow,
						R.string.green,
						R.string.green,
						R.string.green,
						R.string.green, 
						R.string.cyan, 
						R.string.blue, 
						R.string.blue, 
						R.string.purple,
						R.string.pink, 
						R.string.magenta,
						R.string.white, 
						R.string.black 
				};

	//Shared preferences keys.
	public static final String SHARED_COLORS_COUNT = "size";
	/**
	 * Keys for the saved color list: one holds the count, the other the data.
	 */
	public static final String SHARED_COLORS = "data";
}
