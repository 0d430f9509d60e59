package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for polar bear (still)
 */
public class PolarBearStill implements IDataModel {
	// class variable serial version id
	private static final long serialVersionUID = 1L;

	/**
	 * Row is read from index 0 and column from index 1. The array can be replaced through
	 * setmPosition.
	 */
	@SerializedName("position")
	private int[] mPosition; // grid position - row and column

	@SerializedName("description")
	private String mDescription;

	@SerializedName("load")
	private String mLoad;

	@SerializedName("still")
	private String mStill;

	@SerializedName("tilt")
	private String mTilt;

	public int getRowPoistion() {
		return mPosition[0]; // load first value from 'position' array
	}

	public int getColumnPoistion() {
		return mPosition[1]; // load second value from 'position' array
	}

	/**
	 * This returns the same array object, not a copy.
	 */
	public int[] getmPosition() {
		return mPosition;
	}

	/**
	 * A null or one-element array passed here makes the row and column getters throw.
	 */
	public void setmPosition(int[] mPosition) {
		this.mPosition = mPosition;
	}

	public String getLoad() {
		return mLoad;
	}

	public String getTilt() {
		return mTilt;
	}

	public String getStill() {
		return mStill;
	}

	public String getDescription() {
		return mDescription;
	}
}
