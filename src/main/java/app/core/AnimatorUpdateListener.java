/*
 * Turns each frame's animated fraction into drawable alpha and redraws the list.
 */
package app.core;

import android.animation.ValueAnimator;

/** Sets a FastScroller's vertical thumb and track alpha from the show/hide animation. */
public final class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FastScroller scroller;

    public AnimatorUpdateListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The 0..1 fraction scales to alpha 0..255 and is truncated; for example 0.5 gives (int)
        // 127.5 = 127.
        int alpha = (int) (255 * (float) animator.getAnimatedValue());
        scroller.verticalThumbDrawable.setAlpha(alpha);
        scroller.verticalTrackDrawable.setAlpha(alpha);
        scroller.recyclerView.invalidate();
    }
}
