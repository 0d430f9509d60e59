/*
 * Grid position and hint text mapped from JSON; the row getter reads position[0] and the column
 * getter position[1], so the array needs two entries.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class SharkSpecies implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("hint_text")
	private String mHintText;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String getHintText() {
		return mHintText;
	}
}
