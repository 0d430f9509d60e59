/*
 * One element of the info list in the shark sense model: three texts mapped from the keys header,
 * desc and distance, each null when absent.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class SharkSenseItemEntity implements IDataModel {

	@SerializedName("header")
	private String mHeaderText;

	@SerializedName("desc")
	private String mDescription;

	@SerializedName("distance")
	private String mDistance;

	public String getHeaderText() {
		return mHeaderText;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getDistance() {
		return mDistance;
	}
}
