package app.core;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.Locale;

public abstract class TextViewUtils {
    public static void applyTextLocale(TextView tv, Locale locale) {
        tv.setTextLocale(locale);
    }

    /**
     * Start and end follow layout direction, so in RTL they land on the right and left.
     */
    public static void setRelativeDrawables(TextView tv, Drawable start, Drawable top,
                                            Drawable end, Drawable bottom) {
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public static Drawable[] getRelativeDrawables(TextView tv) {
        return tv.getCompoundDrawablesRelative();
    }
}
