/*
 * A mutable flag that callers read and write directly; it is false until set.
 */
package app.core;

/** A chip's drawing state: whether its close icon is shown. */
public final class ChipDrawableState {
    public boolean closeIconShown;
}
