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
        // The xor is true when EmojiSupport.instance is null. In that case the filters pass
        // through unchanged and the delegate is not used.
        InputFilter[] result = ((EmojiSupport.instance != null ? 1 : 0) ^ 1) != 0 ? filters : this.delegate.getFilters(filters);

        return result;
    }
    @Override
    public final void setEnabled(boolean enabled) {
        if (((EmojiSupport.instance != null ? 1 : 0) ^ 1) != 0) {
        } else {
            this.delegate.setEnabled(enabled);
        }
    }
    @Override
    public final void setUpdatesEnabled(boolean enabled) {
        // Without an EmojiSupport instance the flag is only written to the delegate's field.
        // Otherwise the delegate's setter handles it.
        int xor = (EmojiSupport.instance != null ? 1 : 0) ^ 1;
        EmojiFilterDelegate helper = this.delegate;
        if (xor != 0) {
            helper.updatesEnabled = enabled;
        } else {
            helper.setUpdatesEnabled(enabled);
        }
    }
}
