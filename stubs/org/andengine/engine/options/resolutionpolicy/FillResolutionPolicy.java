// Stand-in for AndEngine (not available here): the camera is stretched over the whole render view,
// which keeps its layout size (touches are scaled by camera size / view size).
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
