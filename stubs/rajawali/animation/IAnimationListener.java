// Stand-in for Rajawali 0.10 (not available here): callbacks of a running animation.
package rajawali.animation;

public interface IAnimationListener {
	void onAnimationEnd(Animation animation);

	void onAnimationRepeat(Animation animation);

	void onAnimationStart(Animation animation);

	void onAnimationUpdate(Animation animation, double interpolatedTime);
}
