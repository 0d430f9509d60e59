// Stand-in for AndEngine (not available here): a shape with an area (width and height, unscaled
// and scaled, and its centre in scene coordinates).
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {

	float getWidth();

	float getHeight();

	float getWidthScaled();

	float getHeightScaled();

	float[] getSceneCenterCoordinates();
}
