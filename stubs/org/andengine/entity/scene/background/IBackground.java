// Stand-in for AndEngine (not available here): what a scene shows behind its children.
package org.andengine.entity.scene.background;

public interface IBackground {
}
