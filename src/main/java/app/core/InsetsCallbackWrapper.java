/*
 * Boxes one InsetsMotionCallback so it can be stored as a view tag value.
 */
package app.core;

/**
 * The value kept under the view tag R.id.tag_window_insets_animation_callback.
 */
public final class InsetsCallbackWrapper {
    public final InsetsMotionCallback callback;

    public InsetsCallbackWrapper(InsetsMotionCallback callback) {
        this.callback = callback;
    }
}
