/*
 * Gson fills the trunk element's grid position and its list of fact strings, and a portrait key is
 * carried alongside them.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ElephantTrunkEntity implements IDataModel {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("facts")
	private ArrayList<String> mFacts;
	
	/**
	 * No JSON key annotation; setPortraitKey can fill this after parsing.
	 */
	private String mPortraitKey;
	
	/**
	 * Reads position[0] as the row; the array must hold at least two entries.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public ArrayList<String> getFacts() {
		return mFacts;
	}

	public void setFacts(ArrayList<String> mFacts) {
		this.mFacts = mFacts;
	}

	public String getPortraitKey() {
		return mPortraitKey;
	}

	public void setPortraitKey(String mPortraitKey) {
		this.mPortraitKey = mPortraitKey;
	}
	

}
