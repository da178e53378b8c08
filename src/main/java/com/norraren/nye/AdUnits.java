package com.norraren.nye;

//Change to reflect your own units.

public class AdUnits {
	
	/**
	 * Each ID is the publisher ID, a slash, then the ad unit ID.
	 */
	public final static String AD_UNIT_GALLERY = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public final static String AD_UNIT_BOTTOM  = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
}
