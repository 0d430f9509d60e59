// Stand-in for Rajawali 0.10 (not available here): the scene camera, a transform only.
package rajawali;

public class Camera extends ATransformable3D {
}
