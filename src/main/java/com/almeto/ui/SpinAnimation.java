/*
 * Rotates a view between two angles about a fixed pivot given in pixels, by setting the
 * transformation matrix on every animation frame.
 */
package com.almeto.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 旋转动画：从fromDegrees转到toDegrees，绕给定的中心点(像素)
 */
public class SpinAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;

    /**
     * @param repeatMode 重复方式(Animation.RESTART / Animation.REVERSE)
     */
    public SpinAnimation(int repeatMode, int fromDegrees, int toDegrees, float pivotX, float pivotY) {
        setRepeatMode(repeatMode);
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is linear in interpolatedTime; e.g. 0 to 360 at time 0.25 gives 90 degrees.
        // setRotate replaces the whole matrix rather than adding to it.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        t.getMatrix().setRotate(degrees, pivotX, pivotY);
    }
}
