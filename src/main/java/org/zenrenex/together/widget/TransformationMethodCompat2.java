package org.zenrenex.together.widget;

/**
 * 
 * Mirrors the methods of the TransformationMethod2 interface.
 *
 */
public interface TransformationMethodCompat2 extends TransformationMethodCompat {
	/**
	 * Sets whether the transformation may change the length of the text.
	 */
	public void setLengthChangesAllowed(boolean params);
}
