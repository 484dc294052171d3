package app.core;

import android.view.View;

/** Applies window insets to a view and returns the insets its children get. */
public interface InsetsListener {
    h80 applyInsetsToBottomSheet(View view, h80 insets);
}
