package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for polar bear (ice)
 */
public class PolarBearIce implements IDataModel {
	// class variable serial version id
	private static final long serialVersionUID = 1L;

	/**
	 * animation delay
	 */
	public final int ANIMATION_DELAY = 400;
	/**
	 * animation duration
	 */
	public final int ANIMATION_DURATION = 700;

	/**
	 * The raw array is exposed through getmPosition and setmPosition as well as the row and column
	 * getters. A setter call with a shorter array breaks those getters.
	 */
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("name")
	private String mName;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("description")
	private String mDescription;
	/**
	 * ANIMATION_DELAY and ANIMATION_DURATION are fixed in code. This string alone comes from JSON.
	 */
	@SerializedName("load")
	private String mLoad;

	public int getRowPoistion() {
		return mPosition[0]; // load first value from 'position' array
	}

	public int getColumnPoistion() {
		return mPosition[1]; // load second value from 'position' array
	}

	/**
	 * This returns the live array, so changes made by the caller show up here.
	 */
	public int[] getmPosition() {
		return mPosition;
	}

	/**
	 * The array is stored without checking its length or null.
	 */
	public void setmPosition(int[] mPosition) {
		this.mPosition = mPosition;
	}

	public String getLoad() {
		return mLoad;
	}

	public String getName() {
		return mName;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
