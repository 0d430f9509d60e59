/*
 * Single callback that receives two sensor readings as x and y doubles.
 */
package org.zenrenex.together.listeners;

public interface ISensorListener {
    public void onSensorChanged(double x, double y);
}
