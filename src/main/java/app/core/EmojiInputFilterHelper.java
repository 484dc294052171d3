/*
 * Emoji hook for a TextView that passes filter and enable calls to an EmojiFilterDelegate only
 * when EmojiSupport.instance exists.
 */
package app.core;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiInputFilterHelper extends EmojiTextWatcherBase {
    public final EmojiFilterDelegate delegate;
    public EmojiInputFilterHelper(TextView textView) {
        super(17);
        this.delegate = new EmojiFilterDelegate(textView);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        // Without an EmojiSupport instance the filters pass through unchanged and the delegate is
        // not used.
        return EmojiSupport.instance == null ? filters : this.delegate.getFilters(filters);
    }
    @Override
    public final void setEnabled(boolean enabled) {
        // Without an EmojiSupport instance the enable request is dropped.
        if (EmojiSupport.instance != null) {
            this.delegate.setEnabled(enabled);
        }
    }
    @Override
    public final void setUpdatesEnabled(boolean enabled) {
        if (EmojiSupport.instance == null) {
            // Without an instance only the flag is stored on the delegate, so the value is already
            // in place for it.
            this.delegate.updatesEnabled = enabled;
        } else {
            this.delegate.setUpdatesEnabled(enabled);
        }
    }
}
