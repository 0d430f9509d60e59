// Stand-in for AndEngine (not available here): a line from (x1, y1) to (x2, y2); its position is
// the first point. It has no area, so touches never hit it. Nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.entity.shape.IShape;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity implements IShape {

	private final float mLengthX, mLengthY;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		mLengthX = pX2 - pX1;
		mLengthY = pY2 - pY1;
	}

	/** The second point; it moves with the line's position. */
	public float getX2() {
		return getX() + mLengthX;
	}

	public float getY2() {
		return getY() + mLengthY;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
