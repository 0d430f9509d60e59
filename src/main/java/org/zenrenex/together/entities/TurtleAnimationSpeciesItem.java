/*
 * Describes one animated item. From JSON come an animal number, a picture size, start and end
 * points, a range, a path number and an angle. The current angle and the deltas for angle, x and y
 * have no @SerializedName and start at zero; they are runtime state written and read through their
 * setters and getters. Start, end and range can also be replaced through setters.
 */
package org.zenrenex.together.entities;

import com.google.gson.annotations.SerializedName;

public class TurtleAnimationSpeciesItem implements IDataModel {

    private static final long serialVersionUID = 1L;

    @SerializedName("animal")
    private int mAnimal;

    @SerializedName("pic_size")
    private int[] mSize;

    @SerializedName("start")
    private float[] mStartPoint;

    /**
     * Stays 0 until setCurrentAngle is called; this class never derives it from the angle or from
     * the points.
     */
    private float mCurrentAngle;

    public float getCurrentAngle() {
        return mCurrentAngle;
    }

    public void setCurrentAngle(float mCurrentAngle) {
        this.mCurrentAngle = mCurrentAngle;
    }

    private float mDeltaAngle;

    public float getDeltaAngle() {
        return mDeltaAngle;
    }

    public void setDeltaAngle(float delta) {
        this.mDeltaAngle = delta;
    }

    public int[] getSize() {
        return mSize;
    }

    public float[] getSartPoint() {
        return mStartPoint;
    }

    public void setStartPoint(float[] mStartPoint) {
        this.mStartPoint = mStartPoint;
    }

    @SerializedName("path")
    private int mPath;

    public int getPath() {
        return mPath;
    }

    @SerializedName("end")
    private float[] mEndPoint;

    public float[] getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(float[] mEndPoint) {
        this.mEndPoint = mEndPoint;
    }

    @SerializedName("range")
    private float[] mRange;

    public float[] getRange() {
        return mRange;
    }

    public void setRange(float[] mRange) {
        this.mRange = mRange;
    }

    @SerializedName("angle")
    private int mAngle;

    public int getAngle() {
        return mAngle;
    }

    /**
     * Both deltas are stored exactly as given; nothing here computes them from the start and end
     * points.
     */
    private float mDeltaX;

    public float getDeltaX() {
        return mDeltaX;
    }

    public void setDeltaX(float mDeltaX) {
        this.mDeltaX = mDeltaX;
    }

    private float mDeltaY;

    public float getDeltaY() {
        return mDeltaY;
    }

    public void setDeltaY(float mDeltaY) {
        this.mDeltaY = mDeltaY;
    }
}
