/*
 * The abstract contract the emoji filter helpers fulfil; mode is fixed at construction.
 */
package app.core;

import android.text.InputFilter;

/**
 * Base of the emoji helpers for a text view: the filters they add and their enabled state.
 */
public abstract class EmojiTextWatcherBase {
    public final int mode;

    public EmojiTextWatcherBase(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the filter array to install, given the TextView's current one.
     */
    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract void setEnabled(boolean enabled);

    public abstract void setUpdatesEnabled(boolean enabled);
}
