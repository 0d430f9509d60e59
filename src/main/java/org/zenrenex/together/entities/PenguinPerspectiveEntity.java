package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for penguin perspective
 */

public class PenguinPerspectiveEntity implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * grid position - row and column
	 */
	@SerializedName("position")
	private int[] mPosition;

	/**
	 * This reads index 0 and the column getter reads index 1. A missing or shorter "position"
	 * array throws.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}
}
