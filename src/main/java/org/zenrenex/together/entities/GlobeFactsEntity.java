/*
 * Describes the globe facts element: its grid cell, a name, a range map path, and two flags read
 * by Gson. A portrait key is kept alongside without a JSON binding.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class GlobeFactsEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] position;

	@SerializedName("name")
	private String mName;
	
	@SerializedName("range_map_path")
	private String mRangeMapPath;
	
	/**
	 * Both flags are primitive booleans, so a missing key reads as false.
	 */
	@SerializedName("is_length_needed")
	private boolean mIsLengthNeeded;
	
	@SerializedName("is_distance_needed")
	private boolean mIsDistanceNeeded;
	
	/**
	 * No SerializedName; setPortraitKey can fill it after parsing.
	 */
	private String mPortraitKey;

	public String getName() {
		return mName;
	}

	/**
	 * position holds [row, column], so [4, 0] gives row 4.
	 */
	public int getRowPoistion() {
		return position[0];
	}

	public int getColumnPoistion() {
		return position[1];
	}

	public String getRangeMapPath() {
		return mRangeMapPath;
	}

	public String getPortraitKey() {
		return mPortraitKey;
	}

	public void setPortraitKey(String mPortraitKey) {
		this.mPortraitKey = mPortraitKey;
	}

	public boolean isLengthNeeded() {
		return mIsLengthNeeded;
	}

	public boolean isDistanceNeeded() {
		return mIsDistanceNeeded;
	}

	
	
}
