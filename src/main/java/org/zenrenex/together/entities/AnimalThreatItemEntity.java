/*
 * One threat entry read by Gson from an item of the threats info array, holding its title,
 * description and icon name. The title and description can be replaced after parsing, but the icon
 * can only be read.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class AnimalThreatItemEntity implements IDataModel {

	@SerializedName("title")
	private String mHeaderText;

	@SerializedName("description")
	private String mThreatDescription;
	
	@SerializedName("icon")
	private String mIcon;

	public String getIcon() {
		return mIcon;
	}

	public String getHeaderText() {
		return mHeaderText;
	}

	public void setHeaderText(String mHeaderText) {
		this.mHeaderText = mHeaderText;
	}

	public String getThreatDescription() {
		return mThreatDescription;
	}

	public void setThreatDescription(String mThreatDescription) {
		this.mThreatDescription = mThreatDescription;
	}
	

}
