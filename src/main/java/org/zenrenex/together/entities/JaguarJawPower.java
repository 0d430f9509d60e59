package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for Jaguar jaw power
 */
public class JaguarJawPower implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * load delay
	 */
	public final long LOAD_DELAY = 1200;

	/**
	 * grid position - row and column
	 */
	@SerializedName("position")
	private int[] mPosition;

	/**
	 * The load string is read from JSON. LOAD_DELAY is fixed in code and is not one of the mapped
	 * keys.
	 */
	@SerializedName("load")
	private String mLoad;

	/**
	 * This throws if "position" is missing or has fewer than two entries.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String getLoad() {
		return mLoad;
	}
}
