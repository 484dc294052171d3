/*
 * Settles a FastScroller once its show/hide animation finishes, taking the direction from the
 * animator's last value.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a FastScroller's show/hide animation: faded out hides the scroller (state 0), faded in
 * leaves the thumbs shown (animationState 2). A cancelled run is ignored, since another one
 * replaces it.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final FastScroller scroller;
    /**
     * Set by a cancel and cleared by the end callback that follows it, so only that one end is
     * skipped.
     */
    public boolean cancelled;

    public AnimatorEndListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (cancelled) {
            cancelled = false;
            return;
        }
        // An end value of 0 means a fade-out ran to its end; any other value means a fade-in did.
        if ((float) scroller.showHideAnimator.getAnimatedValue() == 0.0f) {
            scroller.animationState = 0;
            scroller.setState(0);
        } else {
            scroller.animationState = 2;
            scroller.recyclerView.invalidate();
        }
    }
}
