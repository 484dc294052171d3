/*
 * A static null check for callbacks; a non-null one passes through unchanged.
 */
package app.core;

/**
 * Checks on registered callbacks.
 */
public final class CallbackChecks {
    /** Throws NullPointerException for a null callback. */
    public static void check(Object callback) {
        if (callback == null) {
            throw new NullPointerException();
        }
    }
}
