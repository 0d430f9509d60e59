/*
 * Holds the threats element: its grid cell, a text colour as an int, and the list of threat items
 * Gson reads from the info array. The image path is not bound by a JSON key and can be set
 * afterwards through its setter.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnimalThreatEntity implements IDataModel {

	/**
	 * Carries no SerializedName, unlike its siblings; setImageFilePath can fill it.
	 */
	private String mImageFilePath;

	@SerializedName("position")
	private int[] position;

	@SerializedName("text_color")
	private int mTextColor;

	@SerializedName("info")
	private ArrayList<AnimalThreatItemEntity> mThreatItems;

	/**
	 * position is read as [row, column], so [2, 5] gives row 2; it needs at least two entries.
	 */
	public int getRowPoistion() {
		return position[0];
	}

	public int getColumnPoistion() {
		return position[1];
	}

	public ArrayList<AnimalThreatItemEntity> getThreatItems() {
		return mThreatItems;
	}

	public void setThreatItems(ArrayList<AnimalThreatItemEntity> mThreatItems) {
		this.mThreatItems = mThreatItems;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public String getImageFilePath() {
		return mImageFilePath;
	}

	public void setImageFilePath(String mImageFilePath) {
		this.mImageFilePath = mImageFilePath;
	}

}
