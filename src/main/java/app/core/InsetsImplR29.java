/*
 * Overrides build with a platform-backed empty WindowInsets from an unconfigured
 * WindowInsets.Builder.
 */
package app.core;

import android.view.WindowInsets;

/**
 * Builds empty insets on API 29 from an empty platform WindowInsets.
 */
public class InsetsImplR29 extends InsetsImplBase {
    @Override
    public WindowInsetsCompat build() {
        return WindowInsetsCompat.toWindowInsetsCompat(null, new WindowInsets.Builder().build());
    }
}
