/*
 * Immutable pair of an item's ViewInfo and the ChangeInfo it should end in, kept together in one
 * record.
 */
package app.core;

/**
 * A pending item animation: the item's view and the state it ends in.
 */
public final class ViewHolderRef {
    public final ViewInfo target;
    public final ChangeInfo finalState;

    public ViewHolderRef(ViewInfo target, ChangeInfo finalState) {
        this.target = target;
        this.finalState = finalState;
    }
}
