// Stand-in for AndEngine (not available here): owner of vertex buffers (none are made; nothing is
// drawn).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
