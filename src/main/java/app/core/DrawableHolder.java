package app.core;

/**
 * Marks an object that hosts a drawable.
 */
public interface DrawableHolder {
}
