/*
 * Static wrappers over EdgeEffect that try the newer platform call first and fall back to an older
 * one when that call throws.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
    public static EdgeEffect create(Context context, AttributeSet attrs) {
        try {
            return new EdgeEffect(context, attrs);
        } catch (Throwable t) {
            return new EdgeEffect(context);
        }
    }

    public static float getDistance(EdgeEffect effect) {
        try {
            return effect.getDistance();
        } catch (Throwable t) {
            // A distance that cannot be read is reported as 0.
            return 0.0F;
        }
    }

    public static float onPullDistance(EdgeEffect effect, float deltaDistance, float displacement) {
        try {
            return effect.onPullDistance(deltaDistance, displacement);
        } catch (Throwable t) {
            // The fallback still applies the pull but reports 0 as the distance consumed.
            effect.onPull(deltaDistance, displacement);
            return 0.0F;
        }

    }
}
