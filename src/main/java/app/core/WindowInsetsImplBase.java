/*
 * Adapts a platform WindowInsets to the InsetsCompat methods. Getters read the platform object,
 * and every consume or inset call returns a new WindowInsetsCompat built from the platform's
 * result, leaving this instance unchanged. System window insets are cached in a field on first
 * read and can be replaced through setSystemWindowInsets. After a replacement, getInsets below API
 * 30, inset() and the wrapper's getSystemWindowInsetBottom all see the replaced value.
 */
package app.core;

import android.os.Build;
import android.view.WindowInsets;

/**
 * Insets variant backed by a platform WindowInsets; the getters read it, and the consume calls
 * wrap the consumed platform insets.
 */
public class WindowInsetsImplBase extends InsetsCompat {
    public final WindowInsets platformInsets;
    /**
     * Null until it is first read or set; once non-null it takes precedence over the platform
     * values.
     */
    public Insets systemWindowInsets;

    public WindowInsetsImplBase(WindowInsetsCompat windowInsetsCompat, WindowInsets insets) {
        super(windowInsetsCompat);
        this.platformInsets = insets;
    }

    /** Below API 30 the platform has no per-type insets, so the system window insets answer. */
    @Override
    public Insets getInsets(int typeMask) {
        // Example: below API 30 a mask asking for a single type still gets all four system window
        // edges.
        return Build.VERSION.SDK_INT >= 30 ? Insets.toCompatInsets(platformInsets.getInsets(typeMask)) : getSystemWindowInsets();
    }

    /** Consumes the display cutout (API 28+; below there is none). */
    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        return Build.VERSION.SDK_INT >= 28 ? WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.consumeDisplayCutout()) : insets;
    }

    /** Consumes the stable insets. */
    @Override
    public WindowInsetsCompat consumeStableInsets() {
        // The result is a new wrapper with no view attached.
        return WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.consumeStableInsets());
    }

    /** Consumes the system window insets. */
    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.consumeSystemWindowInsets());
    }

    /** The system window insets, read once unless set. */
    @Override
    public Insets getSystemWindowInsets() {
        if (systemWindowInsets == null) {
            systemWindowInsets = new Insets(platformInsets.getSystemWindowInsetLeft(), platformInsets.getSystemWindowInsetTop(),
                    platformInsets.getSystemWindowInsetRight(), platformInsets.getSystemWindowInsetBottom());
        }
        return systemWindowInsets;
    }

    public void setSystemWindowInsets(Insets systemWindowInsets) {
        this.systemWindowInsets = systemWindowInsets;
    }

    /** The stable insets. */
    @Override
    public Insets getStableInsets() {
        // Unlike the system window insets, stable insets are not cached; each call builds a new
        // Insets from the platform.
        return new Insets(platformInsets.getStableInsetLeft(), platformInsets.getStableInsetTop(),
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
    public DisplayCutoutCompat getDisplayCutout() {
        // A missing cutout, or an API level below 28, gives null rather than an empty wrapper.
        return Build.VERSION.SDK_INT >= 28 && platformInsets.getDisplayCutout() != null ? new DisplayCutoutCompat(platformInsets.getDisplayCutout()) : null;
    }

    /** Shrinks the system window insets by the given amounts, not below zero. */
    @Override
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        // Subtraction starts from getSystemWindowInsets, so a value set through
        // setSystemWindowInsets is the base rather than the platform numbers. Example: system
        // insets (0, 80, 0, 120) inset by (0, 100, 0, 20) give (0, 0, 0, 100), with the top
        // clamped at zero.
        Insets s = getSystemWindowInsets();
        return WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.replaceSystemWindowInsets(Math.max(0, s.left - left),
                Math.max(0, s.top - top), Math.max(0, s.right - right), Math.max(0, s.bottom - bottom)));
    }
}
