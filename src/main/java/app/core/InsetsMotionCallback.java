/*
 * onProgress finds the first running animation whose type includes the IME bit and sets the view's
 * translation from its eased progress.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/**
 * Keeps a view in place while the IME insets animate: the walkers record its start Y and
 * translation, and progress eases that translation back to zero.
 */
public final class InsetsMotionCallback {
    /** WindowInsets.Type.ime(). */
    private static final int TYPE_IME = 8;
    public final View view;
    public final int[] location = new int[2];
    public int startY;
    /**
     * The offset in pixels the view starts at; progress scales it down toward 0.
     */
    public int translationY;
    public WindowInsets dispatchedInsets;

    public InsetsMotionCallback(View view) {
        this.view = view;
    }

    public void onProgress(WindowInsetsCompat insets, List runningAnims) {
        for (Object o : runningAnims) {
            InsetsAnimationBase anim = (InsetsAnimationBase) o;
            if ((anim.type & TYPE_IME) != 0) {
                // At interpolated 0 the view keeps all of translationY and at 1 it sits at 0; for
                // example, 100 px at 0.25 gives 75 px.
                view.setTranslationY(translationY * (1f - anim.interpolator.getInterpolation(anim.fraction)));
                // Only the first IME animation in the list counts.
                return;
            }
        }
    }
}
