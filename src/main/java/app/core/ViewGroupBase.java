package app.core;

/**
 * A node of a view-group tree.
 */
public abstract class ViewGroupBase {
    /** Called when the node is detached from its tree. */
    public abstract void onDetach();
}
