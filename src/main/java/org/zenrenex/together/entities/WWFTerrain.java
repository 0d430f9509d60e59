/*
 * Holds a text string and a grid position read from JSON, with the row at index 0 and the column
 * at index 1 of the position array.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class WWFTerrain implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("position")
    private int[] position;

    @SerializedName("text")
    private String mText;

    public int getRowPoistion() {
        return position[0];
    }

    public int getColumnPoistion() {
        return position[1];
    }

    public String getText() {
        return mText;
    }

}
