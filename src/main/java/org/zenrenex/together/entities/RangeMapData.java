package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Positioning data for one range map image. The pivot values default to 0 when absent from the
 * JSON.
 */
public class RangeMapData implements IDataModel {
	// Serial Version Id
	private static final long serialVersionUID = 1L;

	// Image to be displayed.
	@SerializedName("image_name")
	private String mImageName;

	// Image pivot X.
	@SerializedName("pivot_x")
	private int mPivotX;

	// Image pivot Y.
	@SerializedName("pivot_y")
	private int mPivotY;

	// Getter's
	public String getImageName() {
		// This is null if "image_name" is missing.
		return mImageName;
	}

	public int getPivotX() {
		return mPivotX;
	}

	public int getPivotY() {
		return mPivotY;
	}

}
