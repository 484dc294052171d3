// Stand-in for the library Chip: the served AAR keeps these members private or under other names,
// and chipDrawable is typed by an app.core class. It holds only the members app.core calls.
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import app.core.ChipDrawableState;

/**
 * A text chip whose close icon is its right compound drawable. The icon is clickable when a
 * close-icon click listener (onCloseIconClickListener) is set.
 */
public class Chip extends TextView {
    /** The empty bounds the chip body's virtual node uses. */
    public static final Rect EMPTY_BOUNDS = new Rect();
    public final ChipDrawableState chipDrawable = new ChipDrawableState();
    public View.OnClickListener onCloseIconClickListener;
    public CharSequence closeIconContentDescription;

    public Chip(Context context) {
        super(context);
    }

    /** Whether the chip has a close icon. */
    public boolean hasCloseIcon() {
        // Looks only at the right compound drawable, unlike the library Chip, whose close icon
        // belongs to its chip drawable.
        return getCompoundDrawables()[2] != null;
    }

    /**
     * The close icon's touch bounds: the right part of the chip from the icon's left edge, over the
     * full height; empty without a clickable close icon.
     */
    public static Rect getCloseIconTouchBounds(Chip chip) {
        Rect bounds = new Rect();
        if (chip.hasCloseIcon() && chip.onCloseIconClickListener != null) {
            bounds.set(chip.getWidth() - chip.getCompoundPaddingRight(), 0, chip.getWidth(), chip.getHeight());
        }
        return bounds;
    }

    public CharSequence getCloseIconContentDescription() {
        return closeIconContentDescription;
    }
}
