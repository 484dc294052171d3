/*
 * Abstract base for contexts that delegate every call to the base they are given.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A Context that wraps another one.
 */
public abstract class ContextBase extends ContextWrapper {
    public ContextBase(Context base) {
        super(base);
    }
}
