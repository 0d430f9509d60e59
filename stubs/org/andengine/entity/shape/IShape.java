// Stand-in for AndEngine (not available here): an entity with a shape, which can be touched.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
}
