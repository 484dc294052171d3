package app.core;

/**
 * Maps window insets to the insets handed on.
 */
public interface InsetsMapper {
    h80 passThrough(h80 insets);
}
