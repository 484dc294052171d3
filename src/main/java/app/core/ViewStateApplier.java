/*
 * Copies alpha, both translations and visibility from a ChangeInfo onto a view directly, with no
 * animation in between.
 */
package app.core;

import android.view.View;

/**
 * Puts a view into an animation's final state at once.
 */
public final class ViewStateApplier {
    public static void apply(ChangeInfo state, View view) {
        view.setAlpha(state.alpha);
        view.setTranslationX(state.translationX);
        view.setTranslationY(state.translationY);
        view.setVisibility(state.visibility);
    }
}
