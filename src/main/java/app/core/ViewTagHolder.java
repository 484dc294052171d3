package app.core;

import java.util.WeakHashMap;

/** Per-view values kept without holding the views alive. */
public final class ViewTagHolder {
    public static final WeakHashMap tagMap = new WeakHashMap();
}
