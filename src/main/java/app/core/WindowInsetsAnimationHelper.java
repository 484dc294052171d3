package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;

import com.dash.sipbridge.R;

import java.util.List;

public final class WindowInsetsAnimationHelper extends InsetsAnimationBase {

    public static InsetsMotionCallback getAnimationCallback(View view) {
        // Only a tag holding an InsetsCallbackWrapper counts. Any other tag value yields null.
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        return tag instanceof InsetsCallbackWrapper ? ((InsetsCallbackWrapper) tag).callback : null;
    }

    /**
     * The search stops at the first view with a callback, so its subtree is not visited.
     * Translation is startY minus currentY; a start of 800 and a current Y of 500 give 300,
     * holding the view at its start position.
     */
    public static void applyTranslationOffset(View view, TaggedHolder insets) {
        InsetsMotionCallback cb = getAnimationCallback(view);
        if (cb != null) {
            int[] coords = cb.location;
            cb.view.getLocationOnScreen(coords);
            // The screen position includes the translation already set, so it is taken out.
            int currentY = coords[1] - Math.round(cb.view.getTranslationY());
            cb.view.setTranslationY(cb.translationY = cb.startY - currentY);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyTranslationOffset(vg.getChildAt(i), insets);
            }
        }
    }

    public static void resetTranslationY(View view) {
        InsetsMotionCallback cb = getAnimationCallback(view);
        if (cb != null) {
            cb.view.setTranslationY(0.0f);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                resetTranslationY(vg.getChildAt(i));
            }
        }
    }

    /**
     * The flag passes down each branch, so only the first callback on a path records startY.
     * Unlike the other walkers, this one keeps visiting children below a callback.
     */
    public static void dispatchInsetsRecursive(View view, WindowInsets insets, boolean insetsDispatched) {
        InsetsMotionCallback cb = getAnimationCallback(view);
        if (cb != null) {
            cb.dispatchedInsets = insets;
            if (!insetsDispatched) {
                cb.view.getLocationOnScreen(cb.location);
                insetsDispatched = true;
                cb.startY = cb.location[1];
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                dispatchInsetsRecursive(vg.getChildAt(i), insets, insetsDispatched);
            }
        }
    }

    /**
     * Progress goes only to the first callback on each branch; views below it are not visited.
     */
    public static void dispatchProgressRecursive(View view, WindowInsetsCompat insets, List runningAnims) {
        InsetsMotionCallback cb = getAnimationCallback(view);
        if (cb != null) {
            cb.onProgress(insets, runningAnims);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                dispatchProgressRecursive(vg.getChildAt(i), insets, runningAnims);
            }
        }
    }

    public static WindowInsets dispatchApplyWindowInsets(View view, WindowInsets insets) {
        // A view that has an apply-insets listener tag is skipped, and the insets come back
        // unchanged.
        if (view.getTag(R.id.tag_on_apply_window_listener) != null) return insets;
        return view.onApplyWindowInsets(insets);
    }

    public WindowInsetsAnimationHelper(int type, DecelerateInterpolator interpolator, long duration) {
        super(type, interpolator, duration);
    }
}
