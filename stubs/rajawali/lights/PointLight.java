// Stand-in for Rajawali 0.10 (not available here): a light at a position.
package rajawali.lights;

public class PointLight extends ALight {
}
