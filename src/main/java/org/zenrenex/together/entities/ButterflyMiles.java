package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * This file is used for getting all the json data using GSON posible in a
 * butterfly miles icon of a animal file.
 */
public class ButterflyMiles implements IDataModel {

	/**
	 * Butterfly miles panel with a hint and exactly three description lines.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	
	@SerializedName("text")
	private String mHintText;
	
	@SerializedName("description")
	private String[] mDescription;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String getHintText() {
		return mHintText;
	}

	/**
	 * The three description getters read fixed indexes 0, 1 and 2, so the JSON must supply at
	 * least three strings or they throw.
	 */
	public String getFirstDescription() {
		return mDescription[0];
	}

	public String getSecondDescription() {
		return mDescription[1];
	}

	public String getThirdDescription() {
		return mDescription[2];
	}

}
