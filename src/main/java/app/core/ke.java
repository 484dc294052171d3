package app.core;

import android.view.DisplayCutout;

/**
 * A display cutout, compared by the platform cutout it wraps.
 */
public final class ke {
    public final DisplayCutout cutout;

    public ke(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ke && yr.a(cutout, ((ke) obj).cutout);
    }

    @Override
    public int hashCode() {
        return cutout.hashCode();
    }
}
