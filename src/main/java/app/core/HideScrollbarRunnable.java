/*
 * Drives the fade-out: from fading in (1) or shown (2) it starts a 500 ms fade to 0 and sets
 * animationState 3.
 */
package app.core;

/** Fades a FastScroller's thumbs out when it runs, unless they are already hidden or fading out. */
public final class HideScrollbarRunnable implements Runnable {
    public final FastScroller scroller;

    /** kind is the caller's task number; 0, the hide, is the only one. */
    public HideScrollbarRunnable(int kind, FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void run() {
        FastScroller s = scroller;
        switch (s.animationState) {
            case 1:
                // cancel fires onAnimationCancel and then onAnimationEnd, so AnimatorEndListener
                // skips the end of the interrupted fade-in.
                s.showHideAnimator.cancel();
                // fall through: a fade-in in progress turns into a fade-out
            case 2:
                s.animationState = 3;
                // Starts from the current value, so a thumb at 0.6 fades from 0.6 to 0 instead of
                // jumping to 1 first.
                s.showHideAnimator.setFloatValues((float) s.showHideAnimator.getAnimatedValue(), 0.0f);
                s.showHideAnimator.setDuration(500L);
                s.showHideAnimator.start();
                break;
            default:
                break;
        }
    }
}
