// Stand-in for AndEngine (not available here): callback of a TimerHandler.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {

	void onTimePassed(TimerHandler pTimerHandler);
}
