package app.core;

import android.view.animation.Interpolator;

public final class QuinticEaseOutInterpolator implements Interpolator {
    public final int mode;

    public QuinticEaseOutInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public final float getInterpolation(float input) {
        switch (this.mode) {
            case 0:
                // f(t)=(t-1)^5+1, giving 0→0, 0.5→0.96875 and 1→1: a fast start that slows toward
                // the end.
                float t = input - 1.0f;
                return (t * t * t * t * t) + 1.0f;
            default:
                float t2 = input - 1.0f;
                return (t2 * t2 * t2 * t2 * t2) + 1.0f;
        }
    }
}
