package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This file is used for getting all the JSON and video paths data related to a
 * Dolphin
 */
public class DolphinNoiseEntity implements IDataModel {
	/**
	 * Dolphin panel with video paths and messages.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("position")
	private int[] mPosition;

	/**
	 * Video paths and messages are separate arrays; nothing here checks that their lengths agree.
	 */
	@SerializedName("video_paths")
	private String[] mVideoPaths;

	@SerializedName("messages")
	private String[] mMessages;

	/**
	 * Position is row then column; a short array throws.
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public String[] getMessages() {
		return mMessages;
	}

	public String[] getVideoPaths() {
		return mVideoPaths;
	}

}
