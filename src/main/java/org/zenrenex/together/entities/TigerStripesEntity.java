/*
 * Holds a grid row and column plus two lists of strings read by Gson from JSON, one under
 * scroll_img_names and one under mask_img_names. The portrait key has no @SerializedName and is
 * set through its setter. The list setters replace the list reference rather than copying its
 * entries.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TigerStripesEntity implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("position")
    private int[] mPosition;

    @SerializedName("scroll_img_names")
    private ArrayList<String> mScrollImgPaths;

    @SerializedName("mask_img_names")
    private ArrayList<String> mMaskImgPaths;

    private String mPortraitKey;

    public ArrayList<String> getmScrollImgPaths() {
        return mScrollImgPaths;
    }

    public void setScrollImgPaths(ArrayList<String> scrollImgPaths) {
        mScrollImgPaths = scrollImgPaths;
    }

    public String getPortraitKey() {
        return mPortraitKey;
    }

    public void setPortraitKey(String portraitKey) {
        mPortraitKey = portraitKey;
    }

    public ArrayList<String> getMaskImgPaths() {
        return mMaskImgPaths;
    }

    public void setMaskImgPaths(ArrayList<String> maskImgPaths) {
        mMaskImgPaths = maskImgPaths;
    }

    /**
     * The row is index 0 and the column is index 1 of position, which must have at least two
     * entries.
     */
    public int getRowPoistion() {
        return mPosition[0];
    }

    public int getColumnPoistion() {
        return mPosition[1];
    }
}
