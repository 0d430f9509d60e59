package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class RhinoSkin implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * grid position - row and column
	 */
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("name")
	private String mName;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("description")
	private String mDescription;

	/**
	 * All four strings stay null when their keys are absent.
	 */
	@SerializedName("load")
	private String mLoad;

	public int getRowPoistion() {
		return mPosition[0]; // load first value from 'position' array
	}

	public int getColumnPoistion() {
		return mPosition[1]; // load second value from 'position' array
	}

	public String getName() {
		return mName;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getLoad() {
		return mLoad;
	}

}
