/*
 * Mutable holder for one panel's zoom and layout values. The zoom point is fixed by the
 * constructor, while background image size, offsets and per-axis scale factors are set afterwards
 * through setters and read 0 until then. Unlike the JSON entities, it is not serializable and has
 * no key mappings.
 */
package org.zenrenex.together.entities;

public class PanelStatus {

	private float mZoomPointX;
	private float mZoomPointY;
	private float mScaleFactorX;
	private float mScaleFactorY;

	private float mBGImageWidth;
	private float mBGImageHeight;

	private float mOffsetX;
	private float mOffsetY;

	/**
	 * Only the zoom point can be given here; callers must set the other six values before relying
	 * on them.
	 */
	public PanelStatus(float xZoomPoint, float yZoomPoint) {
		this.mZoomPointX = xZoomPoint;
		this.mZoomPointY = yZoomPoint;
	}

	public float getZoomPointX() {
		return mZoomPointX;
	}

	public float getZoomPointY() {
		return mZoomPointY;
	}

	public float getBGImageWidth() {
		return mBGImageWidth;
	}

	public void setBGImageWidth(float bGImageWidth) {
		mBGImageWidth = bGImageWidth;
	}

	public float getBGImageHeight() {
		return mBGImageHeight;
	}

	public void setBGImageHeight(float bGImageHeight) {
		mBGImageHeight = bGImageHeight;
	}

	public void setOffsetX(float x) {
		mOffsetX = x;
	}

	public float getOffsetX() {
		return mOffsetX;
	}

	public void setOffsetY(float y) {
		mOffsetY = y;
	}

	public float getOffsetY() {
		return mOffsetY;
	}

	public void setScaleFactorX(float scaleFactorX) {
		mScaleFactorX = scaleFactorX;
	}

	public float getScaleFactorX() {
		return mScaleFactorX;
	}

	public void setScaleFactorY(float scaleFactorY) {
		mScaleFactorY = scaleFactorY;
	}

	public float getScaleFactorY() {
		return mScaleFactorY;
	}
}
