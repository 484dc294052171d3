package app.core;

/**
 * The bounds of a view that a BoundsAnimatorListener is attached for.
 */
public final class ViewBounds {
}
