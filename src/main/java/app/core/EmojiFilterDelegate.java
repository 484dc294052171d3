/*
 * Puts this object into a TextView's InputFilter array or takes it out, so that membership follows
 * updatesEnabled.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Keeps its own input filter in a TextView's filters while enabled and out of them while not. The
 * filter keeps typed text as it is, since no emoji library processes it.
 */
public final class EmojiFilterDelegate implements InputFilter {
    public final TextView textView;
    public boolean updatesEnabled = true;

    public EmojiFilterDelegate(TextView textView) {
        this.textView = textView;
    }

    /**
     * Returns the same array when membership already matches the flag. Otherwise it builds a new
     * array with this filter appended at the end, or with it removed, and leaves the input
     * untouched; for example, disabled with [A, this, B] gives [A, B].
     */
    public InputFilter[] getFilters(InputFilter[] filters) {
        int at = Arrays.asList(filters).indexOf(this);
        // at is -1 when the filter is absent, so this compares "present" with "wanted".
        if (updatesEnabled == (at >= 0)) {
            return filters;
        }
        if (updatesEnabled) {
            InputFilter[] result = Arrays.copyOf(filters, filters.length + 1);
            result[filters.length] = this;
            return result;
        }
        InputFilter[] result = new InputFilter[filters.length - 1];
        System.arraycopy(filters, 0, result, 0, at);
        System.arraycopy(filters, at + 1, result, at, result.length - at);
        return result;
    }

    /** Stores the flag and adds or removes the filter on the TextView. */
    public void setEnabled(boolean enabled) {
        updatesEnabled = enabled;
        textView.setFilters(getFilters(textView.getFilters()));
    }

    /** Stores the flag only; the TextView's filters follow on the next getFilters. */
    public void setUpdatesEnabled(boolean enabled) {
        updatesEnabled = enabled;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the typed text unchanged under the InputFilter contract.
        return null;
    }
}
