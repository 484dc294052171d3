package app.core;

/**
 * Marks a node that keeps a list of child nodes.
 */
public interface ChildManager {
}
