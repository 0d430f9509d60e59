package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SnowLeopardTailEntity implements IDataModel {
	/**
	 * class variable serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * grid position - row and column
	 */
	@SerializedName("position")
	private int[] mPosition;

	/**
	 * This is list of facts.
	 */
	@SerializedName("facts")
	private ArrayList<String> mFacts;

	/**
	 * Portrait key.
	 */
	private String mPortraitKey;

	/**
	 * This is video path.
	 */
	@SerializedName("video_path")
	private String mVideoPath;

	/**
	 * This is the first frame image path.
	 */
	@SerializedName("first_frame_path")
	private String mFirstFramePath;

	/**
	 * This is the second frame image path.
	 */
	@SerializedName("second_frame_path")
	private String mSecondFramePath;

	public String getVideoPath() {
		return mVideoPath;
	}

	public String getFirstFramePath() {
		return mFirstFramePath;
	}

	public String getSecondFramePath() {
		return mSecondFramePath;
	}

	/**
	 * Index 0 is the row and index 1 the column. Both getters throw on a missing or short array.
	 */
	public int getRowPoistion() {
		return mPosition[0]; // load first value from 'position' array
	}

	public int getColumnPoistion() {
		return mPosition[1]; // load second value from 'position' array
	}

	public ArrayList<String> getFacts() {
		return mFacts;
	}

	public String getPortraitKey() {
		return mPortraitKey;
	}

	/**
	 * This is the only mutable field. The value is stored as given, null included.
	 */
	public void setPortraitKey(String key) {
		mPortraitKey = key;
	}
}
