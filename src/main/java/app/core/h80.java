package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Window insets wrapper. The impl in a_3 reads a platform WindowInsets; without one it is the
 * plain base variant.
 */
public final class h80 {
    public final InsetsCompat a_3;

    public h80(WindowInsets insets) {
        this.a_3 = insets == null ? new InsetsCompat(this)
                : Build.VERSION.SDK_INT >= 29 ? new GestureInsetsApi29(this, insets)
                : new WindowInsetsImplBase(this, insets);
    }

    public static h80 toWindowInsetsCompat(View view, WindowInsets insets) {
        h80 compat = new h80(insets);
        if (view != null) {
            compat.a_3.attachView(view);
        }
        return compat;
    }

    public int systemWindowInsetBottom() {
        return this.a_3.getSafeInsets().bottom;
    }
}
