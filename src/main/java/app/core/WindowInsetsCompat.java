/*
 * Wraps platform window insets and picks an implementation by what is available: null insets get
 * the plain InsetsCompat, API 29 and later get GestureInsetsApi29, and older levels get
 * WindowInsetsImplBase.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets wrapper. Its impl reads a platform WindowInsets; without one it is the
 * plain base variant.
 */
public final class WindowInsetsCompat {
    public final InsetsCompat impl;

    public WindowInsetsCompat(WindowInsets insets) {
        this.impl = insets == null ? new InsetsCompat(this)
                : Build.VERSION.SDK_INT >= 29 ? new GestureInsetsApi29(this, insets)
                : new WindowInsetsImplBase(this, insets);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(View view, WindowInsets insets) {
        WindowInsetsCompat compat = new WindowInsetsCompat(insets);
        if (view != null) {
            // The view is attached only when one is given; the consume paths in
            // WindowInsetsImplBase pass null, so their results have no view.
            compat.impl.attachView(view);
        }
        return compat;
    }

    public int getSystemWindowInsetBottom() {
        // With the base impl this reads the bottom of the cached or replaced system window Insets,
        // not a fresh platform value.
        return this.impl.getSystemWindowInsets().bottom;
    }
}
