package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gorilla nose print panel: the nose images ("img_names", an empty name marks an arrow page), the
 * title and description shown over one of them, and the mask image laid over the pager
 * ("mask_img_name"). Images are in the portrait's nose folder; the portrait key is only set by
 * code.
 */
public class GorillaNosePrintEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("img_names")
	private ArrayList<String> mImagePaths;

	@SerializedName("mask_img_name")
	private String mMaskImagePath;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("description")
	private String mDescription;

	private String mPortraitKey;

	/**
	 * Row is index 0 and column index 1 of "position".
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public ArrayList<String> getImagePaths() {
		return mImagePaths;
	}

	public void setImagePaths(ArrayList<String> imagePaths) {
		mImagePaths = imagePaths;
	}

	/**
	 * Null when the JSON has no "mask_img_name".
	 */
	public String getMaskImagePath() {
		return mMaskImagePath;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getPortraitKey() {
		return mPortraitKey;
	}

	public void setPortraitKey(String portraitKey) {
		mPortraitKey = portraitKey;
	}
}
