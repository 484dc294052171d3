/*
 * A data holder for one insets animation; of its fields only fraction can change after
 * construction.
 */
package app.core;

import android.view.animation.Interpolator;

/**
 * A running insets animation: the insets types it moves, its progress fraction and timing.
 */
public class InsetsAnimationBase {
    /**
     * A bit mask of insets types; InsetsMotionCallback tests the IME bit in it.
     */
    public final int type;
    public final Interpolator interpolator;
    public final long duration;
    public float fraction;

    public InsetsAnimationBase(int type, Interpolator interpolator, long duration) {
        this.type = type;
        this.interpolator = interpolator;
        this.duration = duration;
    }
}
