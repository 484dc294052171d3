/*
 * Runs when the peer reports the SIM call connected. It either answers the waiting INVITE and
 * starts the audio bridge, or only reports that no call is waiting.
 */
package app.core;

import com.dash.sipbridge.BtAudioBridge;
import com.dash.sipbridge.SipService;

/**
 * The SIM call was answered (op 3): the pending INVITE is answered 200 OK with an SDP body and
 * the audio bridge starts.
 */
public final class SimConnectTask implements Runnable {
    public final SipCallHandler handler;
    public final String arg;

    public SimConnectTask(SipCallHandler handler, String arg) {
        this.handler = handler;
        this.arg = arg;
    }

    @Override
    public final void run() {
        SipService s = handler.service;
        s.simConnectedSeen = true;
        // Stops the timeout SipClient started when it asked the peer to dial.
        s.cancelPairResponseTimeout();
        SipClient sc = s.sip;
        String invite = sc.pendingInvite;
        if (invite == null) {
            // Nothing is sent over SIP in this case.
            s.pair("SIM connected " + arg + ", but no SIP call is waiting");
            return;
        }
        // One audio stream: our RTP socket, the payload type the caller offered first.
        String sdp = "v=0\r\no=- 0 0 IN IP4 " + sc.localIp + "\r\ns=-\r\nc=IN IP4 "
                + sc.localIp + "\r\nt=0 0\r\nm=audio " + sc.mediaPort + " RTP/AVP " + sc.payloadType
                + "\r\na=sendrecv\r\n";
        // Goes to replyTo, the sender of the last request; with mediaPort 40000 and payloadType 0
        // the body's media line reads m=audio 40000 RTP/AVP 0.
        sc.sipRespond(invite, 200, "OK", "application/sdp", sdp);
        // With no INVITE pending, op 4 sees an established call and ends it with a BYE.
        sc.pendingInvite = null;
        // A non-null btAudioBridge is what lets SipClient forward incoming RTP to the peer.
        s.btAudioBridge = new BtAudioBridge();
        sc.setStatus("SIP 200 OK — call bridged");
        s.pair("SIM connected " + arg);
    }
}
