/*
 * Holds a single list item's View in a final field that is set once.
 */
package app.core;

import android.view.View;

/**
 * A list item's view.
 */
public final class ViewInfo {
    public final View view;

    public ViewInfo(View view) {
        this.view = view;
    }
}
