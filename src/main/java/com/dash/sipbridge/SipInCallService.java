/*
 * Bound by the telecom framework as an in-call service; it publishes itself in a static field so
 * the static helpers can reach its calls. An added call is followed only if SipService is running
 * and btCallArmed is set at that moment. Dialing goes to the SIM monitor. The first active state
 * of a dial goes to the peer and creates a new audio bridge. Disconnection tears down that bridge
 * and informs the monitor.
 */
package com.dash.sipbridge;

import android.telecom.Call;
import android.telecom.InCallService;

import app.core.TaggedHolder;

/**
 * The app's InCallService: follows the armed cell call and reports its states to the SIM monitor
 * and the peer.
 */
public class SipInCallService extends InCallService {
    /** The running instance, or null. */
    static volatile SipInCallService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onCallAdded(Call call) {
        SipService s = SipService.instance;
        // Arming is checked only when the call is added, so disarming later leaves an already
        // attached callback in place.
        if (!SipService.btCallArmed || s == null) return;
        Call.Callback follow = new Call.Callback() {
            @Override
            public void onStateChanged(Call c, int state) {
                // The monitor is read again on each state change, so if a new dial has replaced
                // it, the new one is notified.
                TaggedHolder monitor = s.simMonitor;
                if (state == Call.STATE_DIALING) {
                    if (monitor != null) monitor.onSimRinging();
                } else if (state == Call.STATE_ACTIVE) {
                    // The peer hears of the connect once per dial.
                    if (!s.simDialActiveSent) {
                        s.simDialActiveSent = true;
                        // Op 3 with the dialed number goes to the peer. A playback bridge is then
                        // created, and the phone's microphone audio is streamed back over btAuto.
                        s.btAuto.sendCommand((byte) 3, s.simDialNumber);
                        s.btAudioBridge = new BtAudioBridge();
                        s.btAudioBridge.sendMicTo(s.btAuto);
                    }
                } else if (state == Call.STATE_DISCONNECTED) {
                    // The bridge is read once, stopped and cleared, so the next dial's active
                    // state builds a fresh one.
                    BtAudioBridge bridge = s.btAudioBridge;
                    if (bridge != null) {
                        bridge.stop();
                        s.btAudioBridge = null;
                    }
                    if (monitor != null) monitor.onSimCallEnded();
                }
            }
        };
        call.registerCallback(follow);
        // The call may already be past its first state when it is added.
        follow.onStateChanged(call, call.getState());
    }

    /** The call in STATE_ACTIVE, or null. */
    static Call activeCall() {
        SipInCallService svc = instance;
        if (svc == null) return null;
        // Returns the first active call in getCalls order; a held or dialing call is never
        // returned.
        for (Call c : svc.getCalls()) {
            if (c.getState() == Call.STATE_ACTIVE) return c;
        }
        return null;
    }

    /** Disconnects the active call; false when there is none. */
    public static boolean disconnectActive() {
        Call c = activeCall();
        if (c == null) return false;
        c.disconnect();
        return true;
    }
}
