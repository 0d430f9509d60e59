/*
 * Holds the gallery element: its grid cell and the list of gallery items that Gson reads from the
 * info array. The portrait key is not bound to JSON and can be set through its setter.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	/**
	 * Null when the info key is missing; an empty JSON array gives an empty list instead.
	 */
	@SerializedName("info")
	private ArrayList<GalleryItemEntity> mGalleryItems;
	
	/**
	 * No SerializedName; setPortraitKey can fill it after parsing.
	 */
	private String mPortraitKey;
	
	
	public String getPortraitKey() {
		return mPortraitKey;
	}

	public void setPortraitKey(String mPortraitKey) {
		this.mPortraitKey = mPortraitKey;
	}

	public ArrayList<GalleryItemEntity> getGalleryItems() {
		return mGalleryItems;
	}

	public void setGalleryItems(ArrayList<GalleryItemEntity> mGalleryItems) {
		this.mGalleryItems = mGalleryItems;
	}

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}
	


}
