/*
 * Binds a typeface to its callback so the delivery can be queued as a Runnable; run() passes the
 * typeface captured at construction.
 */
package app.core;

import android.graphics.Typeface;

/**
 * Hands a retrieved typeface to a font callback when run.
 */
public final class ValueTask implements Runnable {
    public final FontCallback callback;
    public final Typeface typeface;

    public ValueTask(TaggedHolder source, FontCallback callback, Typeface typeface, int kind) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
