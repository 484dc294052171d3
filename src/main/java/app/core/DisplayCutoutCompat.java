/*
 * Wraps a platform DisplayCutout so that two wrappers are equal exactly when their cutouts are.
 */
package app.core;

import android.view.DisplayCutout;

import java.util.Objects;

/**
 * A display cutout, compared by the platform cutout it wraps.
 */
public final class DisplayCutoutCompat {
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DisplayCutoutCompat && Objects.equals(cutout, ((DisplayCutoutCompat) obj).cutout);
    }

    @Override
    public int hashCode() {
        // hashCode needs a non-null cutout; equals also copes with null ones.
        return cutout.hashCode();
    }
}
