/*
 * Guards changes to a RecyclerView: callers pass their own message and get an
 * IllegalStateException while the view is in a layout pass.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

/** The layout side of a RecyclerView, which refuses changes while the view is being laid out. */
public final class AdapterRef {
    public final RecyclerView recyclerView;

    public AdapterRef(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void assertNotInLayoutOrScroll(String message) {
        if (recyclerView.isInLayout()) {
            throw new IllegalStateException(message);
        }
    }
}
