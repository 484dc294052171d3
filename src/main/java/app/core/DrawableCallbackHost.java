package app.core;

import android.graphics.drawable.Drawable;

/**
 * Base for custom Drawables that also act as their own Drawable.Callback.
 */
public abstract class DrawableCallbackHost extends Drawable implements Drawable.Callback, DrawableHolder {
    public abstract void bindDrawable(Drawable d);
}
