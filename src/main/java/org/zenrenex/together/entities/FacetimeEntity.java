/*
 * Describes one video element: its grid cell, video URL, title, description and a colour, all read
 * by Gson. The text fields and the colour can be replaced through setters after parsing. The
 * portrait key carries no JSON annotation and can be set afterwards.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class FacetimeEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("video_url")
	private String mVideoUrl;

	@SerializedName("title")
	private String mVideoTitle;

	@SerializedName("description")
	private String mVideoDescription;
	
	/**
	 * The colour is kept as the raw JSON string; nothing here parses or checks its format.
	 */
	@SerializedName("color")
	private String mColor;
	
	/**
	 * Has no SerializedName, unlike the fields above; setPortraitKey can fill it.
	 */
	private String mPortraitKey;

	public String getVideoTitle() {
		return mVideoTitle;
	}

	public void setVideoTitle(String mVideoTitle) {
		this.mVideoTitle = mVideoTitle;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

	public String getVideoDescription() {
		return mVideoDescription;
	}

	public void setVideoDescription(String mVideoDescription) {
		this.mVideoDescription = mVideoDescription;
	}

	/**
	 * position holds [row, column], so [1, 3] yields row 1 here and column 3 from
	 * getColumnPoistion.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String getColor() {
		return mColor;
	}

	public void setColor(String mColor) {
		this.mColor = mColor;
	}

	public String getPortraitKey() {
		return mPortraitKey;
	}

	public void setPortraitKey(String mPortraitKey) {
		this.mPortraitKey = mPortraitKey;
	}

}
