package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

/**
 * News facts: from the panel JSON it places the facts pager ("position") and picks its text
 * colour ("color": 1 black, 2 white); parsed from the species XML, one object holds one
 * article's title and description.
 */
public class NewsFactsEntity implements IDataModel {

	private static final long serialVersionUID = 1L;

	@SerializedName("position")
	private int[] mPosition;

	@SerializedName("color")
	private int mColor;

	/** Set from the article XML, not from the JSON. */
	private String mTitle;

	private String mDescription;

	/**
	 * Row is index 0 and column index 1 of "position".
	 */
	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

	public int getColor() {
		return mColor;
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
}
