package app.core;

import android.os.Build;
import android.view.WindowInsets;

/**
 * Insets variant backed by a platform WindowInsets; the getters read it, and the consume calls
 * wrap the consumed platform insets.
 */
public class WindowInsetsImplBase extends InsetsCompat {
    public final WindowInsets platformInsets;
    public yl systemWindowInsets;

    public WindowInsetsImplBase(h80 windowInsetsCompat, WindowInsets insets) {
        super(windowInsetsCompat);
        this.platformInsets = insets;
    }

    /** Below API 30 the platform has no per-type insets, so the system window insets answer. */
    @Override
    public yl getInsetsAt(int typeMask) {
        return Build.VERSION.SDK_INT >= 30 ? yl.toCompatInsets(platformInsets.getInsets(typeMask)) : getSafeInsets();
    }

    /** Consumes the display cutout (API 28+; below there is none). */
    @Override
    public h80 getInsets() {
        return Build.VERSION.SDK_INT >= 28 ? h80.toWindowInsetsCompat(null, platformInsets.consumeDisplayCutout()) : insets;
    }

    /** Consumes the stable insets. */
    @Override
    public h80 getStableInsets() {
        return h80.toWindowInsetsCompat(null, platformInsets.consumeStableInsets());
    }

    /** Consumes the system window insets. */
    @Override
    public h80 getMandatoryInsets() {
        return h80.toWindowInsetsCompat(null, platformInsets.consumeSystemWindowInsets());
    }

    /** The system window insets, read once unless set. */
    @Override
    public yl getSafeInsets() {
        if (systemWindowInsets == null) {
            systemWindowInsets = new yl(platformInsets.getSystemWindowInsetLeft(), platformInsets.getSystemWindowInsetTop(),
                    platformInsets.getSystemWindowInsetRight(), platformInsets.getSystemWindowInsetBottom());
        }
        return systemWindowInsets;
    }

    public void setSystemWindowInsets(yl systemWindowInsets) {
        this.systemWindowInsets = systemWindowInsets;
    }

    public yl getMandatorySystemGestureInsets() {
        return getSafeInsets();
    }

    /** The stable insets. */
    @Override
    public yl getMandatorySystemInsets() {
        return new yl(platformInsets.getStableInsetLeft(), platformInsets.getStableInsetTop(),
                platformInsets.getStableInsetRight(), platformInsets.getStableInsetBottom());
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    @Override
    public boolean isRound() {
        return platformInsets.isRound();
    }

    @Override
    public ke getDisplayCutout() {
        return Build.VERSION.SDK_INT >= 28 && platformInsets.getDisplayCutout() != null ? new ke(platformInsets.getDisplayCutout()) : null;
    }

    /** Shrinks the system window insets by the given amounts, not below zero. */
    @Override
    public h80 inset(int left, int top, int right, int bottom) {
        yl s = getSafeInsets();
        return h80.toWindowInsetsCompat(null, platformInsets.replaceSystemWindowInsets(Math.max(0, s.left - left),
                Math.max(0, s.top - top), Math.max(0, s.right - right), Math.max(0, s.bottom - bottom)));
    }
}
