/*
 * Holds one species entry filled by Gson from the JSON keys named in the @SerializedName
 * annotations: names, config file names, images, list and grid positions, lock state, range map
 * data and a two-entry thumbnail position. Identity rests on the position value alone, so two
 * entries with the same position are equal and share a hash code, whatever their other fields
 * hold.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Species implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("position")
    private int mPosition;

    @SerializedName("is_in_species_list")
    private boolean mIsInSpeciesList;

    @SerializedName("name")
    private String mName;

    @SerializedName("xml_config")
    private String mXMLFileName;

    @SerializedName("json_config")
    private String mJSONFileName;

    @SerializedName("is_showing_distance")
    private boolean mIsShowingDistance;

    @SerializedName("bg_image")
    private String mBgImage;

    @SerializedName("grid_position")
    private int mGridPosition;

    @SerializedName("locked")
    private boolean mLocked;

    @SerializedName("globe_image")
    private String mGlobeImage;

    @SerializedName("range_map_data")
    private ArrayList<RangeMapData> mRangeMapData;

    @SerializedName("base_url")
    private String mBaseURL;

    @SerializedName("portrait_key")
    private String mPortraitKey;

    @SerializedName("thumbnail_position")
    private int[] mThumbnailPosition;

    private boolean mIsPortraitAvailable = false;

    /**
     * This getter has a side effect: a non-empty key sets the availability flag. So
     * isIsPortraitAvailable returns false until this getter has run at least once, and this getter
     * never sets the flag back to false.
     */
    public String getPortraitKey() {

        if (mPortraitKey != null && !mPortraitKey.equals("")) {
            setIsPortraitAvailable(true);
        }
        return mPortraitKey;
    }

    /**
     * Index 0 of thumbnail_position is read as x and index 1 as y. Both getters need an array of
     * at least two entries, or the array access throws.
     */
    public int getThumbnailXPosition() {

        return mThumbnailPosition[0];
    }

    public int getThumbnailYPosition() {

        return mThumbnailPosition[1];
    }

    public boolean isIsPortraitAvailable() {

        return mIsPortraitAvailable;
    }

    public void setIsPortraitAvailable(boolean mIsPortraitAvailable) {

        this.mIsPortraitAvailable = mIsPortraitAvailable;
    }

    public String getName() {

        return mName;
    }

    public boolean isInSpeciesList() {

        return mIsInSpeciesList;
    }

    public boolean isShowingDistance() {

        return mIsShowingDistance;
    }

    public int getPosition() {

        return mPosition;
    }

    public String getJSONFileName() {

        return mJSONFileName;
    }

    public String getXMLFileName() {
        return mXMLFileName;
    }

    public String getBgImage() {
        return mBgImage;
    }

    public int getGridPosition() {
        return mGridPosition;
    }

    public String getGlobeImage() {
        return mGlobeImage;
    }

    public String getBaseURL() {
        return mBaseURL;
    }

    public boolean isLocked() {
        return mLocked;
    }

    /**
     * Only clears the lock; nothing in this class sets it back to true after loading.
     */
    public void unlock() {
        this.mLocked = false;
    }

    public ArrayList<RangeMapData> getRangeMapData() {
        return mRangeMapData;
    }

    /**
     * Returns the position, matching equals, so a HashSet of species keeps one entry per position.
     */
    @Override
    public int hashCode() {

        return mPosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Species other = (Species) obj;
        if (mPosition != other.mPosition)
            return false;

        return true;
    }
}
