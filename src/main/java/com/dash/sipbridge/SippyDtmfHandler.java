/*
 * Plays each digit the peer sends as a DTMF tone on the active cell call, stopping each tone
 * before starting the next; a missing call or null digits does nothing.
 */
package com.dash.sipbridge;

import android.telecom.Call;

/**
 * Plays DTMF digits from the peer into the active cell call.
 */
public final class SippyDtmfHandler {
    public static void onBtDtmf(String digits) {
        Call call = SipInCallService.activeCall();
        if (call == null || digits == null) return;
        for (int i = 0; i < digits.length(); i++) {
            call.playDtmfTone(digits.charAt(i));
            call.stopDtmfTone();
        }
    }
}
