/*
 * Pairs a grid position with a list of items read from the JSON key info, each item deserialized
 * as a header, description and distance text.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SharkSenseEntity implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * grid position - row and column
	 */
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("info")
	private ArrayList<SharkSenseItemEntity> mSharkSenseItemEntity;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList<SharkSenseItemEntity> getSharkSenseItemEntity() {
		return mSharkSenseItemEntity;
	}
}
