/*
 * Fallback insets implementation that reports no insets, ignores every setter and hands back its
 * wrapped WindowInsetsCompat from the consume methods. Getters are virtual and chain to one
 * another, so a subclass that overrides getSystemWindowInsets also changes the gesture and
 * tappable results. The shared CONSUMED value is built once through whichever builder fits the
 * running SDK. equals and hashCode read state only through the getters, so overriding variants
 * compare by their own values.
 */
package app.core;

import android.os.Build;
import android.view.View;

import java.util.Objects;

/**
 * Base variant. Getters return the wrapped WindowInsetsCompat or Insets.NONE, setters do nothing,
 * and it never reports consumed or round.
 */
public class InsetsCompat {
    public final WindowInsetsCompat insets;
    /**
     * Builds through the R30, R29 or base builder by SDK level, then consumes cutout, stable and
     * system-window insets in turn, each call going through the impl of the previous result.
     */
    public static final WindowInsetsCompat CONSUMED = (Build.VERSION.SDK_INT >= 30 ? new InsetsImplR30() : Build.VERSION.SDK_INT >= 29 ? new InsetsImplR29() : new InsetsImplBase()).build().impl.consumeDisplayCutout().impl.consumeStableInsets().impl.consumeSystemWindowInsets();

    public InsetsCompat(WindowInsetsCompat windowInsetsCompat) {
        this.insets = windowInsetsCompat;
    }

    /**
     * The type mask is ignored here.
     */
    public Insets getInsets(int typeMask) {
        return Insets.NONE;
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return this.insets;
    }

    public WindowInsetsCompat consumeStableInsets() {
        return this.insets;
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return this.insets;
    }

    public Insets getSystemWindowInsets() {
        return Insets.NONE;
    }

    /**
     * Gesture, tappable and mandatory gesture insets fall back to the system window insets unless
     * overridden.
     */
    public Insets getSystemGestureInsets() {
        return getSystemWindowInsets();
    }

    public Insets getStableInsets() {
        return Insets.NONE;
    }

    public Insets getTappableElementInsets() {
        return getSystemWindowInsets();
    }

    public Insets getMandatorySystemGestureInsets() {
        return getSystemWindowInsets();
    }

    public void setRootInsets(WindowInsetsCompat windowInsetsCompat) {
    }

    public void setTypeInsets(Insets[] insetsArr) {
    }

    public void setInsets(Insets insets) {
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public void attachView(View view) {
    }

    /**
     * The amounts are ignored; every inset request yields the shared CONSUMED value.
     */
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        return CONSUMED;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsCompat)) {
            return false;
        }
        InsetsCompat insetsCompat = (InsetsCompat) obj;
        // Two insets are equal when consumed, round, system-window, stable and cutout values
        // match; gesture and tappable insets are not compared, matching the fields hashed below.
        return !(isConsumed() != insetsCompat.isConsumed() || isRound() != insetsCompat.isRound() || !Objects.equals(getSystemWindowInsets(), insetsCompat.getSystemWindowInsets()) || !Objects.equals(getStableInsets(), insetsCompat.getStableInsets()) || !Objects.equals(getDisplayCutout(), insetsCompat.getDisplayCutout()));
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hash(isConsumed(), isRound(), getSystemWindowInsets(), getStableInsets(), getDisplayCutout());
    }
}
