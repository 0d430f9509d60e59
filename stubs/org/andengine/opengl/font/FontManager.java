// Stand-in for AndEngine (not available here): owner of the engine's fonts.
package org.andengine.opengl.font;

public class FontManager {
}
