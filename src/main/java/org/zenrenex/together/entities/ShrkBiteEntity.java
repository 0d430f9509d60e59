/*
 * Maps a grid position and two string arrays, message heads and message descriptions, from the
 * annotated JSON keys.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class ShrkBiteEntity implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * grid position - row and column
	 */
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("message_head")
	private String[] mMessageHead;

	@SerializedName("message_desc")
	private String[] mMessageDesc;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	/**
	 * Both array getters return the arrays themselves, so writes by a caller change this object.
	 */
	public String[] getMessageHead() {
		return mMessageHead;
	}

	public String[] getMessageDesc() {
		return mMessageDesc;
	}
}
