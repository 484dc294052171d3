package app.core;

import java.util.Arrays;
import java.util.Objects;

/**
 * Null-safe equals (a) and hash of several values (b).
 */
public final class yr {
    public static boolean a(Object x, Object y) {
        return Objects.equals(x, y);
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }
}
