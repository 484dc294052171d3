/*
 * A callback that may consume part of the insets and returns what is left.
 */
package app.core;

import android.view.View;

/** Applies window insets to a view and returns the insets its children get. */
public interface InsetsListener {
    WindowInsetsCompat applyInsetsToBottomSheet(View view, WindowInsetsCompat insets);
}
