/*
 * Holds the logo morphing element's fact strings and its grid cell, as read by Gson. It implements
 * Serializable directly rather than IDataModel.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiantPandaLogoMorphing implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the logo_fact array; the getter returns this array itself.
	 */
	@SerializedName("logo_fact")
	private String[] mLogoFacts;
	
	@SerializedName("position")
	private int[] mPosition;

	public String[] getmLogoFacts() {
		return mLogoFacts;
	}

	public int getRowPoistion() {
		return mPosition[0];
	}

	public int getColumnPoistion() {
		return mPosition[1];
	}

}
