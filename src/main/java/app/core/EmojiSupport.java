/*
 * A plain static field with no synchronization; null until assigned.
 */
package app.core;

/**
 * The process-wide emoji support. instance stays null until the app sets one; the emoji helpers
 * leave text views alone while it is null.
 */
public final class EmojiSupport {
    public static EmojiSupport instance;
}
