/*
 * Maps a grid position, a hint text and a video-completion text from the annotated JSON keys.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data model for polar bear (video)
 */
public class PolarBearSwim implements IDataModel {
	// class variable serial version id
	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is the row and index 1 the column; fewer than two entries makes the getters throw.
	 */
	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("hint_text")
	private String mHintText;

	@SerializedName("video_completion_text")
	private String mVideoCompletionText;

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String getHintText() {
		return mHintText;
	}

	public String getVideoCompletionText() {
		return mVideoCompletionText;
	}
}
