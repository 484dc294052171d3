/*
 * Item decoration and touch listener that draws vertical and horizontal fast-scroll bars over a
 * RecyclerView. The constructor measures the drawables, wires the show/hide animator listeners,
 * and registers the scroller and a scroll listener with the view. onDrawOver draws each visible
 * bar from its stored thumb center and size, but only while animationState is nonzero. setState
 * moves between states 0, 1 and 2: it switches the vertical thumb's pressed look, starts the show
 * animation and schedules hideRunnable. computeScrollPosition turns pointer movement along a track
 * into a scroll amount.
 */
package app.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class FastScroller extends ItemDecorationBase
        implements ItemTouchListener {
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Drawing and hit testing both use this center plus or minus half the thumb height.
     */
    public int verticalThumbCenterY = 0;
    public float dragOffsetY;
    public int horizontalThumbCenterX = 0;
    public float dragOffsetX;
    public final int verticalThumbWidth;
    public final int verticalTrackWidth;
    public final int horizontalThumbHeight;
    public final int horizontalTrackHeight;
    public final int scrollbarMargin;
    public final int scrollbarMinimumRange;
    public final ValueAnimator showHideAnimator;
    /**
     * onDrawOver draws nothing while this is 0. startShowAnimation restarts the animator only from
     * 0 or 3, and returns for any other nonzero value.
     */
    public int animationState;
    public final HideScrollbarRunnable hideRunnable;
    public int verticalThumbHeight;
    public int horizontalThumbWidth;
    public int recyclerViewWidth;
    public int recyclerViewHeight;
    public boolean verticalVisible;
    public boolean horizontalVisible;
    public int state;
    public int previousState;
    /**
     * Two-element ranges read by computeScrollPosition as range[1] - range[0].
     */
    public final int[] horizontalRange;
    public final int[] verticalRange;
    public final StateListDrawable verticalThumbDrawable;
    public final Drawable verticalTrackDrawable;
    public final StateListDrawable horizontalThumbDrawable;
    public final Drawable horizontalTrackDrawable;
    public RecyclerView recyclerView;

    public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable,
                 Drawable verticalTrackDrawable,
                 StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable, int defaultWidth,
                 int scrollbarMargin, int scrollbarMinimumRange) {
        recyclerViewWidth = 0;
        recyclerViewHeight = 0;
        verticalVisible = false;
        horizontalVisible = false;
        this.state = 0;
        this.previousState = 0;
        this.horizontalRange = new int[2];
        this.verticalRange = new int[2];
        this.showHideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animationState = 0;
        this.hideRunnable = new HideScrollbarRunnable(0, this);
        ScrollListener scrollListener = new ScrollListener(this);
        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;
        // Each size is at least defaultWidth; with defaultWidth 8, an intrinsic width of 12 gives
        // 12, and -1 (no intrinsic size) gives 8.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
        this.scrollbarMargin = scrollbarMargin;
        this.scrollbarMinimumRange = scrollbarMinimumRange;
        // Only the vertical thumb and track are set fully opaque here.
        verticalThumbDrawable.setAlpha(255);
        verticalTrackDrawable.setAlpha(255);
        AnimatorEndListener endListener = new AnimatorEndListener(this);
        AnimatorUpdateListener updateListener = new AnimatorUpdateListener(this);
        this.showHideAnimator.addListener(endListener);
        this.showHideAnimator.addUpdateListener(updateListener);
        RecyclerView oldRecyclerView = this.recyclerView;
        if (oldRecyclerView != recyclerView) {
            // Leaving an old view: removal is refused during its layout or scroll, the decoration
            // and touch and scroll listeners are removed, and any pending hide is cancelled.
            if (oldRecyclerView != null) {
                AdapterRef layout = oldRecyclerView.mLayout;
                if (layout != null) {
                    layout.assertNotInLayoutOrScroll("Cannot remove item decoration during a scroll  or layout");
                }
                ArrayList itemDecorations = oldRecyclerView.mItemDecorations;
                itemDecorations.remove(this);
                if (itemDecorations.isEmpty()) {
                    oldRecyclerView.setWillNotDraw(oldRecyclerView.getOverScrollMode() == View.OVER_SCROLL_NEVER);
                }
                oldRecyclerView.markItemDecorInsetsDirty();
                oldRecyclerView.requestLayout();
                RecyclerView current = this.recyclerView;
                current.mOnItemTouchListeners.remove(this);
                if (current.mInterceptingOnItemTouchListener == this) {
                    current.mInterceptingOnItemTouchListener = null;
                }
                ArrayList scrollListeners = this.recyclerView.mScrollListeners;
                if (scrollListeners != null) {
                    scrollListeners.remove(scrollListener);
                }
                this.recyclerView.removeCallbacks(this.hideRunnable);
            }
            // The new view gets this scroller as decoration, touch listener and scroll listener,
            // so it draws and sees events in one step.
            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.addItemDecoration(this);
                this.recyclerView.mOnItemTouchListeners.add(this);
                this.recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * The thumb can travel scrollbarTrackSize - scrollbarSize pixels. Pointer movement is scaled
     * by that travel over the range size. With range {0,100}, track 500 and thumb 100, travel is
     * 400, and a move from 10 to 60 gives 200. At scrollbarPosition 150 the sum is 350, below 400,
     * so 200 is returned. At 250 the sum reaches 450, so 0 is returned, as for any negative sum or
     * an empty range.
     */
    public static int computeScrollPosition(float posStart, float posEnd, int[] range,
                                     int scrollbarTrackSize, int scrollbarPosition, int scrollbarSize) {
        int rangeSize = range[1] - range[0];
        if (rangeSize == 0) {
            return 0;
        }
        int scrollbarHeight = scrollbarTrackSize - scrollbarSize;
        int delta = (int) ((posEnd - posStart) / rangeSize * scrollbarHeight);
        if ((scrollbarPosition + delta) >= scrollbarHeight) {
            return 0;
        }
        return ((scrollbarPosition + delta) >= 0 ? delta : 0);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent) {
        // After a size change the new size is stored and the bars reset to state 0, and this frame
        // is skipped.
        if ((this.recyclerViewWidth != this.recyclerView.getWidth())
                || (this.recyclerViewHeight != this.recyclerView.getHeight())) {
            this.recyclerViewWidth = this.recyclerView.getWidth();
            this.recyclerViewHeight = this.recyclerView.getHeight();
            this.setState(0);
            return;
        }
        if (animationState != 0) {
            if (this.verticalVisible) {
                int thumbWidth = this.verticalThumbWidth;
                int x = this.recyclerViewWidth - thumbWidth;
                // The thumb top is the center minus half its height: center 300 and height 80 put
                // it at 260.
                int y = this.verticalThumbCenterY - (this.verticalThumbHeight / 2);
                this.verticalThumbDrawable.setBounds(0, 0, thumbWidth, this.verticalThumbHeight);
                int height = this.recyclerViewHeight;
                int trackWidth = this.verticalTrackWidth;
                Drawable trackDrawable = this.verticalTrackDrawable;
                trackDrawable.setBounds(0, 0, trackWidth, height);
                RecyclerView view = this.recyclerView;
                // In right-to-left layout the track stays at x 0 and the thumb is mirrored with a
                // negative x scale.
                if (ViewDirectionUtil.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL) {
                    trackDrawable.draw(c);
                    c.translate(thumbWidth, y);
                    c.scale(-1.0f, 1.0f);
                    this.verticalThumbDrawable.draw(c);
                    // The second scale and translate undo the first pair, so the canvas origin is
                    // back where it started for later drawing.
                    c.scale(-1.0f, 1.0f);
                    c.translate(-thumbWidth, -y);
                } else {
                    c.translate(x, 0.0f);
                    trackDrawable.draw(c);
                    c.translate(0.0f, y);
                    this.verticalThumbDrawable.draw(c);
                    // Undoing both translations leaves the canvas as it was before the bar was
                    // drawn.
                    c.translate(-x, -y);
                }
            }
            if (this.horizontalVisible) {
                // The horizontal bar lies along the bottom edge, and its track spans the full view
                // width.
                int y2 = this.recyclerViewHeight - this.horizontalThumbHeight;
                int x2 = this.horizontalThumbCenterX - (this.horizontalThumbWidth / 2);
                this.horizontalThumbDrawable.setBounds(0, 0, this.horizontalThumbWidth, this.horizontalThumbHeight);
                int width = this.recyclerViewWidth;
                int height = this.horizontalTrackHeight;
                Drawable trackDrawable = this.horizontalTrackDrawable;
                trackDrawable.setBounds(0, 0, width, height);
                c.translate(0.0f, y2);
                trackDrawable.draw(c);
                c.translate(x2, 0.0f);
                this.horizontalThumbDrawable.draw(c);
                c.translate(-x2, -y2);
            }
        }
    }

    public final boolean isPointOnHorizontalThumb(float x, float y) {
        // Hits count in the bottom strip of horizontalThumbHeight pixels, with x inclusive within
        // the center plus or minus half the width; width 100 at center 300 spans 250 to 350.
        if (y >= this.recyclerViewHeight - this.horizontalThumbHeight) {
            int halfWidth = this.horizontalThumbWidth / 2;
            final int center = this.horizontalThumbCenterX;
            if (x >= center - halfWidth) {
                if (x <= halfWidth + center) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isPointOnVerticalThumb(float x, float y) {
        boolean inThumbColumn;
        final RecyclerView view = this.recyclerView;
        // In right-to-left layout the hit column is the leftmost verticalThumbWidth pixels, where
        // the thumb is drawn. Otherwise it is the rightmost verticalThumbWidth pixels.
        if (ViewDirectionUtil.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL) {
            inThumbColumn = x <= this.verticalThumbWidth;
        } else {
            inThumbColumn = x >= this.recyclerViewWidth - this.verticalThumbWidth;
        }

        // Half the height uses integer division, so a thumb 81 high accepts y within 40 of the
        // center.
        if (inThumbColumn && y >= this.verticalThumbCenterY - this.verticalThumbHeight / 2) {
           if (y <= verticalThumbCenterY + this.verticalThumbHeight / 2) {
                return true;
            }
        }
        return false;
    }

    public final void setState(int newState) {
        // Entering state 2 presses the vertical thumb and cancels any pending hide.
        if (newState == 2 && this.state != 2) {

            verticalThumbDrawable.setState(FastScroller.PRESSED_STATE_SET);
            this.recyclerView.removeCallbacks(hideRunnable);
        }
        if (newState == 0) {
            this.recyclerView.invalidate();
        } else {
            this.startShowAnimation();
        }
        // This compares against the old state, because the new one is only stored at the end of
        // the method.
        if (this.state == 2 ) {
            if (newState != 2) {
                verticalThumbDrawable.setState(FastScroller.EMPTY_STATE_SET);
                this.recyclerView.removeCallbacks(hideRunnable);
                // Clearing the callback before posting keeps only one hide pending; leaving state
                // 2 hides after 1200 ms, and entering 1 from another state hides after 1500 ms.
                this.recyclerView.postDelayed(hideRunnable, 1200L);
            }

        } else if (newState == 1) {
            recyclerView.removeCallbacks(hideRunnable);
            recyclerView.postDelayed(hideRunnable, 1500L);
        }

        this.state = newState;
    }

    public final void startShowAnimation() {
        if (animationState != 0) {
            switch (animationState) {
                case 3: {
                    this.showHideAnimator.cancel();
                    break;
                }
                default: {

                    return;
                }
                case 2: {
                    return;
                }
            }
        }

        this.animationState = 1;
        // The animation runs from the current animated value to 1 over 500 ms, so a half-faded bar
        // fades back in without jumping.
        this.showHideAnimator.setFloatValues((float) this.showHideAnimator.getAnimatedValue(), 1.0f);
        this.showHideAnimator.setDuration(500L);
        this.showHideAnimator.setStartDelay(0L);
        this.showHideAnimator.start();
    }
}
