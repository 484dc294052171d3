/*
 * Returns a WindowInsetsCompat over null as the empty insets; subclasses override build for newer
 * API levels.
 */
package app.core;

/**
 * Builds empty insets below API 29, where no public call makes an empty platform WindowInsets,
 * so the plain base variant stands for them.
 */
public class InsetsImplBase {
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat(null);
    }
}
