/*
 * Gson-mapped size, animation speed, position and two arrays of Bézier path coordinates for one
 * bird, which BisonRoam lists under birds. Unlike the IDataModel types, it implements Serializable
 * directly and keeps its own serialVersionUID.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bird implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("width")
	private int mWidth;
	
	@SerializedName("height")
	private int mHeight;
	
	@SerializedName("animation_speed")
	private int mAnimationSpeed;
	
	/**
	 * The keys are spelled bazier_path_x and bazier_path_y, and Gson matches them exactly as
	 * written.
	 */
	@SerializedName("bazier_path_x")
	private int[] mBazierPathX;
	
	@SerializedName("bazier_path_y")
	private int[] mBazierPathY;
	
	@SerializedName("position")
	private int[] mPositions;

	public int getAnimationSpeed() {
		return mAnimationSpeed;
	}

	/**
	 * Returns the parsed array itself, not a copy.
	 */
	public int[] getPositions() {
		return mPositions;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int[] getBazierPathX() {
		return mBazierPathX;
	}

	public int[] getBazierPathY() {
		return mBazierPathY;
	}

	
}
