/*
 * Holds only a grid position read from JSON, exposed as the row from index 0 and the column from
 * index 1 of a two-entry array.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class TigerVisionEntity implements IDataModel {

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
