/*
 * Recomputes on each scroll whether each thumb shows, plus its size and position, from the
 * RecyclerView's scroll metrics. It writes the results into the FastScroller's fields and moves
 * its state to 1 when a thumb is visible, or to 0 when none is.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

/** Moves a FastScroller's thumbs to match each scroll of its RecyclerView. */
public final class ScrollListener {
    public final FastScroller scroller;

    public ScrollListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    /**
     * A thumb shows when the content (range) is longer than the visible part (extent) and the view
     * is at least scrollbarMinimumRange long. Its length is extent/range of the view (at most the
     * view) and its center sits at the same fraction of the view as the middle of the visible part
     * does of the content.
     */
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        FastScroller s = scroller;
        int height = view.getHeight();
        int vRange = view.computeVerticalScrollRange();
        int vExtent = view.computeVerticalScrollExtent();
        int width = view.getWidth();
        int hRange = view.computeHorizontalScrollRange();
        int hExtent = view.computeHorizontalScrollExtent();
        // No overflow, or a view shorter than scrollbarMinimumRange, means no vertical thumb.
        s.verticalVisible = vRange > vExtent && height >= s.scrollbarMinimumRange;
        s.horizontalVisible = hRange > hExtent && width >= s.scrollbarMinimumRange;
        if (!s.verticalVisible && !s.horizontalVisible) {
            // setState(0) is called only when the state is not already 0.
            if (s.state != 0) {
                s.setState(0);
            }
            return;
        }
        if (s.verticalVisible) {
            float middle = view.computeVerticalScrollOffset() + vExtent / 2.0f;
            // Example: height 1000, range 4000, extent 1000, offset 1000 gives middle 1500 and
            // center 1000*1500/4000 = 375.
            s.verticalThumbCenterY = (int) (height * middle / vRange);
            // Integer division: with the same numbers the thumb is 1000*1000/4000 = 250 px tall.
            s.verticalThumbHeight = Math.min(height, height * vExtent / vRange);
        }
        if (s.horizontalVisible) {
            float middle = view.computeHorizontalScrollOffset() + hExtent / 2.0f;
            s.horizontalThumbCenterX = (int) (width * middle / hRange);
            s.horizontalThumbWidth = Math.min(width, width * hExtent / hRange);
        }
        // Only states 0 and 1 move to 1; any other state is kept.
        if (s.state == 0 || s.state == 1) {
            s.setState(1);
        }
    }
}
