package app.core;

/**
 * Attribute arrays for obtainStyledAttributes, sorted by attribute id.
 */
public final class Styleables {
    /** TextView attributes; index 14 is the app's emojiCompatEnabled boolean. */
    public static final int[] textView = {
        android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.typeface,
        android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint,
        android.R.attr.ellipsize, android.R.attr.gravity, android.R.attr.text, android.R.attr.hint,
        android.R.attr.singleLine, android.R.attr.inputType, android.R.attr.imeOptions,
        android.R.attr.textAllCaps, com.dash.sipbridge.R.attr.emojiCompatEnabled
    };
}
