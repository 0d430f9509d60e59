// Stand-in for AndEngine (not available here): how the render view is sized for the camera.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
