package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for gorilla (leaf)
 */
public class GorillaLeaf implements IDataModel {
	// class variable serial version id
	private static final long serialVersionUID = 1L;

	/**
	 * Each getter below needs at least two entries: row at index 0, column at index 1.
	 */
	@SerializedName("position")
	private int[] mPosition; // grid position - row and column

	@SerializedName("title")
	private String mTitle;

	/**
	 * This stays null, not empty, when "info_list" is absent.
	 */
	@SerializedName("info_list")
	private String[] mInfoList;

	@SerializedName("hint_text")
	private String mHintText;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String getTitle() {
		return mTitle;
	}

	public String[] getInfoList() {
		return mInfoList;
	}

	public String getHintText() {
		return mHintText;
	}

}
