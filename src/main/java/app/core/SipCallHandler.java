/*
 * Holds the SipService that tasks such as SimConnectTask act on.
 */
package app.core;

import com.dash.sipbridge.SipService;

/**
 * Hands the commands that arrive over the bridge to the running SipService.
 */
public final class SipCallHandler {
    public final SipService service;

    public SipCallHandler(SipService service) {
        this.service = service;
    }
}
