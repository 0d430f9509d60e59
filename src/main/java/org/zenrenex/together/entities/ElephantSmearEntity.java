/*
 * Holds only the grid cell of the smear element, which Gson reads from a two-entry position array
 * as row, then column.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class ElephantSmearEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}
}
