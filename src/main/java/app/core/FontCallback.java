/*
 * Success delivers a Typeface; failure delivers an int reason code.
 */
package app.core;

import android.graphics.Typeface;

/**
 * Receives the result of a font request.
 */
public interface FontCallback {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
