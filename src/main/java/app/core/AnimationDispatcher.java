/*
 * Implementations start one item's animation toward the end state held in change.
 */
package app.core;

/**
 * Starts the animation of one item change.
 */
public interface AnimationDispatcher {
    void dispatch(ViewInfo info, ChangeInfo change);
}
