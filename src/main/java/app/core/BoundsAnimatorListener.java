/*
 * Animator listener that only keeps a ViewBounds; it overrides no callbacks, so animation events
 * do nothing.
 */
package app.core;

import android.animation.AnimatorListenerAdapter;

public final class BoundsAnimatorListener extends AnimatorListenerAdapter {
    private ViewBounds mViewBounds;

    public BoundsAnimatorListener(ViewBounds viewBounds) {
        this.mViewBounds = viewBounds;
    }
}
