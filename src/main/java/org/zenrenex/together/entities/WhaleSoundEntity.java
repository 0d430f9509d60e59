/*
 * Holds a grid position and a list of strings under the sounds key, both read from JSON, with the
 * row and column taken from indexes 0 and 1 of the position array.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WhaleSoundEntity implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("position")
    private int[] mPosition;

    @SerializedName("sounds")
    private ArrayList<String> mSounds;

    public ArrayList<String> getSounds() {
        return mSounds;
    }

    private String mPortraitKey;

    public int getRowPoistion() {
        return mPosition[0];
    }

    public int getColumnPoistion() {
        return mPosition[1];
    }

    public String getPortraitKey() {
        return mPortraitKey;
    }

    public void setPortraitKey(String portraitKey) {
        this.mPortraitKey = portraitKey;
    }
}
