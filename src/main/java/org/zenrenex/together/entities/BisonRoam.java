package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This file is used for getting all the json data using GSON posible in a
 * animal.
 */
public class BisonRoam implements Serializable {

	/**
	 * Bison roam panel, with its text and the birds animated over it.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("description")
	private String mDescription;

	@SerializedName("birds")
	private Bird[] mBirds;
	
	/**
	 * Position is row then column; a missing or short array throws here.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Null when "birds" is absent from the JSON.
	 */
	public Bird[] getBirds() {
		return mBirds;
	}
	
	
	
}
