package app.core;

import android.os.Build;
import android.view.View;

/**
 * Base variant. Getters return the wrapped h80 or yl.e, setters do nothing, and it never reports
 * consumed or round.
 */
public class InsetsCompat {
    public final h80 insets;
    /**
     * Built once at class load from the implementation that matches the running API level: 30+,
     * 29, or older.
     */
    public static final h80 CONSUMED = (Build.VERSION.SDK_INT >= 30 ? new InsetsImplR30() : Build.VERSION.SDK_INT >= 29 ? new InsetsImplR29() : new InsetsImplBase()).getStableInsets().a_3.getInsets().a_3.getStableInsets().a_3.getMandatoryInsets();

    public InsetsCompat(h80 windowInsetsCompat) {
        this.insets = windowInsetsCompat;
    }

    /**
     * The index is ignored here.
     */
    public yl getInsetsAt(int index) {
        return yl.e;
    }

    public h80 getInsets() {
        return this.insets;
    }

    public h80 getStableInsets() {
        return this.insets;
    }

    public h80 getMandatoryInsets() {
        return this.insets;
    }

    public yl getSafeInsets() {
        return yl.e;
    }

    public yl getSystemGestureInsets() {
        return getSafeInsets();
    }

    public yl getMandatorySystemInsets() {
        return yl.e;
    }

    public yl getTappableElementInsets() {
        return getSafeInsets();
    }

    public yl getWaterfallInsets() {
        return getSafeInsets();
    }

    public void setRootInsets(h80 windowInsetsCompat) {
    }

    public void setTypeInsets(yl[] insetsArr) {
    }

    public void setInsets(yl insets) {
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public ke getDisplayCutout() {
        return null;
    }

    public void attachView(View view) {
    }

    /**
     * The arguments are ignored, and this always returns CONSUMED.
     */
    public h80 inset(int left, int top, int right, int bottom) {
        return CONSUMED;
    }

    /**
     * Compares the same five properties that hashCode uses, so equal objects get equal hashes.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsCompat)) {
            return false;
        }
        InsetsCompat insetsCompat = (InsetsCompat) obj;
        return !(isConsumed() != insetsCompat.isConsumed() || isRound() != insetsCompat.isRound() || !yr.a(getSafeInsets(), insetsCompat.getSafeInsets()) || !yr.a(getMandatorySystemInsets(), insetsCompat.getMandatorySystemInsets()) || !yr.a(getDisplayCutout(), insetsCompat.getDisplayCutout()));
    }

    @Override // java.lang.Object
    public int hashCode() {
        return yr.b(Boolean.valueOf(isConsumed()), Boolean.valueOf(isRound()), getSafeInsets(), getMandatorySystemInsets(), getDisplayCutout());
    }
}
