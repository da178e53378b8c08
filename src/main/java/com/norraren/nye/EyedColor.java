/*
 * Value object for one picked color: a hex string, an exact name, a string resource id for its
 * common name, and the packed int color. makeFromColor derives all the text fields from the int,
 * and the Parcelable members let instances be written to and rebuilt from a Parcel.
 */
package com.norraren.nye;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norraren.nye.Utils.AMColorUtils;
import com.norraren.nye.Utils.NameColor;

public class EyedColor implements Parcelable{
	
	private String hexCode;
	private String exactName;
	/**
	 * A string resource id, not text; getShareString resolves it through the Context it is given.
	 */
	private int commonName;
	private int color;

	public String getHexCode() {
		return hexCode;
	}

	public void setHexCode(String hexCode) {
		this.hexCode = hexCode;
	}

	public String getExactName() {
		return exactName;
	}

	public void setExactName(String exactName) {
		this.exactName = exactName;
	}

	public int getCommonName() {
		return commonName;
	}

	public void setCommonName(int commonName) {
		this.commonName = commonName;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * Constructor of EyedColor objects.
	 * @param hexCode - Hex color code in format #RRGGBB
	 * @param exactName - The name of the color (e.g. "Dodger blue")
	 * @param commonNameRes - The common name resource id (e.g. R.string.blue)
	 * @param color - The integer AARRGGBB of the color
	 */
	public EyedColor(String hexCode, String exactName, int commonNameRes, int color){
		this.hexCode = hexCode;
		this.exactName = exactName;
		this.commonName = commonNameRes;
		this.color = color;
	}
	
	/**
	 * Derives the hex code, exact name and common-name resource from c, the same steps the camera
	 * preview uses to build its result.
	 */
	public static EyedColor makeFromColor(int c){
		String h = AMColorUtils.colorToHex(c);
		String n = NameColor.getColorNameFromColor(c);
		int nr = AMColorUtils.getSimpleColorName (c);
		return new EyedColor(h, n, nr, c);
			
	}
	
	public String getShareString(Context c){
		return "EyeD Color\nHex code: "+this.hexCode+"\nExact name: "+this.exactName+"\nCommon name: "+c.getString(this.commonName); 
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, two strings then two ints;
	 * changing one order without the other corrupts the rebuilt object.
	 */
	protected EyedColor(Parcel in) {
		hexCode = in.readString();
		exactName = in.readString();
		commonName = in.readInt();
		color = in.readInt();

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hexCode);
		dest.writeString(exactName);
		dest.writeInt(commonName);
		dest.writeInt(color);

	}

	/**
	 * Android looks up this public static CREATOR field to rebuild EyedColor instances from a
	 * Parcel.
	 */
	public static final Creator<EyedColor> CREATOR = new Creator<EyedColor>() {
		public EyedColor createFromParcel(Parcel in) {
			return new EyedColor(in);
		}

		public EyedColor[] newArray(int size) {
			return new EyedColor[size];
		}
	};
}
