/*
 * Holds a Box2D body and a copied starting position, plus package-visible level and point indices
 * that have no accessors here.
 */
package org.zenrenex.together.interactives;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class RhinoInsectObject {
	Body mBody;
	Vector2 mInitialPos;
	int mLevelIndex;
	int mPointIndex;
	
	public void setInitialPosition(Vector2 pos) {
		// Copies the vector, so later changes to the caller's vector leave the stored start
		// unchanged.
		this.mInitialPos = new Vector2(pos);
	}
	
	public Vector2 getInitialPosition() {
		return this.mInitialPos;
	}
	
	public void setBody(Body body) {
		this.mBody = body;
	}
	
	public Body getBody() {
		return this.mBody;
	}
}
