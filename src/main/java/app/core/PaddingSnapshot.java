/*
 * Copies three paddings once in the constructor, so later changes to the view's padding do not
 * show here.
 */
package app.core;

import android.view.View;

/** A view's start, end and bottom padding, taken before insets change them. */
public final class PaddingSnapshot {
    /**
     * Start and end follow the layout direction, not left and right.
     */
    public final int start;
    public final int end;
    public final int bottom;

    public PaddingSnapshot(View view) {
        this.start = view.getPaddingStart();
        this.end = view.getPaddingEnd();
        this.bottom = view.getPaddingBottom();
    }
}
