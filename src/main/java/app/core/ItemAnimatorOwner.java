package app.core;

/**
 * The item animator a DeferredListRemoval is posted for.
 */
public interface ItemAnimatorOwner {
}
