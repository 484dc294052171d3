/*
 * A function from incoming insets to outgoing ones.
 */
package app.core;

/**
 * Maps window insets to the insets handed on.
 */
public interface InsetsMapper {
    WindowInsetsCompat passThrough(WindowInsetsCompat insets);
}
