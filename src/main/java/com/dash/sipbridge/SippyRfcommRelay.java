/*
 * Prefixes relayed RFCOMM text and passes it, with the current service instance, to the
 * pair-status relay.
 */
package com.dash.sipbridge;

/**
 * Takes a command text that the peer relayed over RFCOMM to the running service's status.
 */
public final class SippyRfcommRelay {
    public static void onRelayCommand(String text) {
        SipService.relayPairStatus(SipService.instance, "Relayed: " + text);
    }
}
