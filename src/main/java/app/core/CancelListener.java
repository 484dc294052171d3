/*
 * Implemented by whatever can stop an animation it started.
 */
package app.core;

/**
 * Ends a running animation.
 */
public interface CancelListener {
    void endAnimation();
}
