/*
 * Holds a grid row and column, two integer arrays of x and y points, two mile description strings
 * and a hint text. All are filled by Gson from JSON, and all but the position can be replaced
 * through setters. The position getters read a two-entry array, with the row at index 0 and the
 * column at index 1.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TigerRoam implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("position")
    private int[] mPosition;

    @SerializedName("points-x")
    private int[] mXPoints;

    @SerializedName("points-y")
    private int[] mYPoints;

    @SerializedName("mile_desc1")
    private String mMilesDes1;

    @SerializedName("mile_desc2")
    private String mMilesDes2;

    @SerializedName("hint_text")
    private String mHintText;

    public String getMilesDes1() {
        return mMilesDes1;
    }

    public void setMilesDes1(String mMilesDes1) {
        this.mMilesDes1 = mMilesDes1;
    }

    public String getMilesDes2() {
        return mMilesDes2;
    }

    public void setMilesDes2(String mMilesDes2) {
        this.mMilesDes2 = mMilesDes2;
    }

    public String getHintText() {
        return mHintText;
    }

    public void setHintText(String mHintText) {
        this.mHintText = mHintText;
    }

    /**
     * Needs position to hold at least two entries; a null or shorter array makes this getter and
     * getColumnPoistion throw.
     */
    public int getRowPoistion() {
        return mPosition[0];
    }

    public int getColumnPoistion() {
        return mPosition[1];
    }

    public int[] getXPoints() {
        return mXPoints;
    }

    public void setXPoints(int[] mXPoints) {
        this.mXPoints = mXPoints;
    }

    public int[] getYPoints() {
        return mYPoints;
    }

    public void setYPoints(int[] mYPoints) {
        this.mYPoints = mYPoints;
    }

};
