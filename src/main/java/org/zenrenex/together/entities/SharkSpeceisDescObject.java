package org.zenrenex.together.entities;

/**
 * Plain holder filled by getSharkSpeceisDescObject. Both fields stay null unless set.
 */
public class SharkSpeceisDescObject {
	private String mSharkName;
	private String mSharkDesc;

	public String getSharkName() {
		return mSharkName;
	}

	/**
	 * This stores the value as given. The producer passes names already upper-cased.
	 */
	public void setSharkName(String mSharkName) {
		this.mSharkName = mSharkName;
	}

	/**
	 * @return the shark description text.
	 */
	public String getSharkDesc() {
		return mSharkDesc;
	}

	/**
	 * @param sharkDesc
	 *            the shark description text.
	 */

	public void setSharkDesc(String sharkDesc) {
		this.mSharkDesc = sharkDesc;
	}
}
