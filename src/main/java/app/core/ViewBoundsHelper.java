package app.core;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewBoundsHelper {
    public static ViewOps impl;
    public static final IndexedProperty ALPHA_PROPERTY;

    public static void setBoundsCompat(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    static {
        // The implementation is chosen once, when the class loads, and all callers share it. API
        // 29 and above use ViewOps29.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewOps29();
        } else {
            impl = new ViewOps();
        }
        ALPHA_PROPERTY = new IndexedProperty(Float.class, "translationAlpha", 5);
        new IndexedProperty(Rect.class, "clipBounds", 6);
    }
}
