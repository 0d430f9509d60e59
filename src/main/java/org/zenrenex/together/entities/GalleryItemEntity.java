package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class GalleryItemEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON key thumbnail fills mImagePath, so the field name and the key differ.
	 */
	@SerializedName("thumbnail")
	private String mImagePath;

	@SerializedName("description")
	private String mImageDescription;
	
	@SerializedName("copyright_info")
	private String mCopyrightInfo;
	
	/**
	 * Bound to hq_image_url; getFullScreenImageURL returns it unchanged.
	 */
	@SerializedName("hq_image_url")
	private String mFullScreenImageURL;
	

	public String getImagePath() {
		return mImagePath;
	}

	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public String getImageDescription() {
		return mImageDescription;
	}

	public void setImageDescription(String mImageDescription) {
		this.mImageDescription = mImageDescription;
	}

	public String getCopyrightInfo() {
		return mCopyrightInfo;
	}

	public void setCopyrightInfo(String mCopyrightInfo) {
		this.mCopyrightInfo = mCopyrightInfo;
	}

	
	public String getFullScreenImageURL() {
		return mFullScreenImageURL;
	}

	public void setFullScreenImageURL(String mFullScreenImageURL) {
		this.mFullScreenImageURL = mFullScreenImageURL;
	}



	
}
