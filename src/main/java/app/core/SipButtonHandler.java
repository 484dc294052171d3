/*
 * Asks TelecomManager to end the ongoing cell call and reports the outcome through service.pair.
 */
package app.core;

import android.telecom.TelecomManager;

import com.dash.sipbridge.SipService;

/**
 * Ends the cell call through TelecomManager when the app's InCallService has no active call.
 */
public final class SipButtonHandler {
    public static void endCellCall(SipService service) {
        try {
            TelecomManager tm = service.getSystemService(TelecomManager.class);
            service.pair("End cell call: " + (tm.endCall() ? "ended" : "no call ended"));
        } catch (SecurityException e) {
            service.pair("End cell call refused: " + e);
        }
    }
}
