/*
 * Triple of a species id and two image ids, one blue and one dark, with no setters; the ids used
 * in the shown lists, 1 to 7, match the cases of getSharkSpeceisDescObject.
 */
package org.zenrenex.together.entities;

public class SharkSpeciesEntity {

	private int mId;
	private int mBlueImageResId;
	private int mBlackImageResId;

	public SharkSpeciesEntity(int id, int blueImageResId, int blackImageResId) {
		mId = id;
		mBlueImageResId = blueImageResId;
		mBlackImageResId = blackImageResId;
	}

	/**
	 * @return the mId
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @return the mBlueImageResId
	 */
	public int getBlueImageResId() {
		return mBlueImageResId;
	}

	/**
	 * @return the mBlackImageResId
	 */
	public int getBlackImageResId() {
		return mBlackImageResId;
	}

}
