// Stand-in for AndEngine's Box2D extension (not available here): after each world step, copies
// its body's position (metres x 32, less half the shape's unscaled size) and rotation (degrees)
// onto its shape.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.math.MathUtils;

public class PhysicsConnector implements IUpdateHandler {

	private final IAreaShape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition, mUpdateRotation;
	private final float mShapeHalfBaseWidth, mShapeHalfBaseHeight;

	/**
	 * Only the default ratio of 32 pixels per metre is offered; AndEngine also has a constructor
	 * that takes the ratio as an argument.
	 */
	public PhysicsConnector(final IAreaShape pAreaShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		mShape = pAreaShape;
		mBody = pBody;
		mUpdatePosition = pUpdatePosition;
		mUpdateRotation = pUpdateRotation;
		mShapeHalfBaseWidth = pAreaShape.getWidth() * 0.5f;
		mShapeHalfBaseHeight = pAreaShape.getHeight() * 0.5f;
	}

	public IAreaShape getShape() {
		return mShape;
	}

	public Body getBody() {
		return mBody;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mUpdatePosition) {
			final Vector2 position = mBody.getPosition();
			mShape.setPosition(position.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - mShapeHalfBaseWidth,
					position.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - mShapeHalfBaseHeight);
		}
		if (mUpdateRotation) {
			mShape.setRotation(MathUtils.radToDeg(mBody.getAngle()));
		}
	}

	@Override
	public void reset() {
	}
}
