/*
 * An immutable record of the final alpha, translations and visibility an AnimationDispatcher is
 * given.
 */
package app.core;

/**
 * The state a view ends in after an item animation: alpha, translation and visibility.
 */
public final class ChangeInfo {
    public final float alpha;
    public final float translationX;
    public final float translationY;
    /**
     * A View visibility constant such as View.VISIBLE or View.GONE.
     */
    public final int visibility;

    public ChangeInfo(float alpha, float translationX, float translationY, int visibility) {
        this.alpha = alpha;
        this.translationX = translationX;
        this.translationY = translationY;
        this.visibility = visibility;
    }
}
