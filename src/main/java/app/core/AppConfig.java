/*
 * Static readers over the app's private preferences; getPeerMac returns the stored string
 * unchanged.
 */
package app.core;

import android.content.Context;

/**
 * Reads the app's settings from the "sipbridge" preferences.
 */
public final class AppConfig {
    /**
     * No instances; every reader is static.
     */
    private AppConfig() {}

    /** The Bluetooth MAC of the peer phone, or null when none is set. */
    public static String getPeerMac(Context ctx) {
        return ctx.getSharedPreferences("sipbridge", Context.MODE_PRIVATE).getString("peer_mac", null);
    }
}
