/*
 * Holds one intro text entry whose fields are mapped from the JSON keys named in the annotations
 * and exposed read-only through getters; numeric keys missing from the JSON leave their field at
 * 0, and missing texts stay null.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Data Model for Intro Text
 */
public class IntroText implements IDataModel {
	// class variable serial version id
	private static final long serialVersionUID = 1L;

	@SerializedName("align")
	private int mAlign;

	@SerializedName("color")
	private int mColor;

	@SerializedName("position")
	private int mPosition;

	@SerializedName("text")
	private String mText;

	@SerializedName("copyright")
	private String mCopyright;

	// Getter Methods

	public String getText() {
		return mText;
	}

	public int getPosition() {
		return mPosition;
	}

	public int getColor() {
		return mColor;
	}

	public int getAlign() {
		return mAlign;
	}

	public String getCopyright() {
		return mCopyright;
	}
}
