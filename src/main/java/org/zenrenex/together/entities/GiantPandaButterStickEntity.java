/*
 * Gson reads a single fact string and a grid position for the butter stick element.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class GiantPandaButterStickEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("fact")
	private String mFact;
	
	@SerializedName("position")
	private int[] mPosition;
	
	

	public String getFact() {
		return mFact;
	}

	/**
	 * Reads position[0]; a position array shorter than two entries fails here or in the column
	 * getter.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

}
