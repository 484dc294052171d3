/*
 * Runs one Bluetooth-peer command, on whatever thread calls run(), with the branch chosen by the
 * op code 1 to 9. Ops 1 to 5 and 8 reach the app through target.owner cast to BridgeContext. Ops 1
 * to 5 go on through its sipHost to the SipService. Together they dial a cell number, mirror SIM
 * ringing onto a pending SIP invite, hand SIM connection off to a daemon thread, tear down after a
 * SIM call ends, and end the cell call on request. Op 6 forwards DTMF and op 7 forwards relay
 * text. Op 8 answers with an op 9 audio-route report, which op 9 stores on the receiving side.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.dash.sipbridge.CellDialRunner;
import com.dash.sipbridge.MainActivity;
import com.dash.sipbridge.SipInCallService;
import com.dash.sipbridge.SipService;
import com.dash.sipbridge.SippyDtmfHandler;
import com.dash.sipbridge.SippyRfcommRelay;

/**
 * Runs one command received from the Bluetooth peer, selected by its op code.
 */
public final class BridgeCommandTask implements Runnable {
    /**
     * Picks the branch in run(); any value outside 1 to 9 is only logged.
     */
    public final byte op;
    public final String arg;
    /**
     * Ops 1 to 5 and 8 cast target.owner to BridgeContext, so for those ops it must hold one or
     * the cast throws ClassCastException.
     */
    public final TaggedHolder target;

    public BridgeCommandTask(TaggedHolder o, byte op, String arg) {
        this.target = o;
        this.op = op;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (op) {
            case 1: {
                BridgeContext b = (BridgeContext) target.owner;
                SipCallHandler h = b.sipHost;
                SipService service = h.service;
                service.pair("BT peer DIAL: " + arg);
                SipService.sippyArmBtCall();
                // A null arg dials the empty string, and surrounding whitespace is trimmed, so "
                // 123 " dials "123". The dial runs on its own new thread, so run() returns at
                // once.
                CellDialRunner dialer = new CellDialRunner(service, (arg != null ? arg.trim() : ""));
                new Thread(dialer).start();
                return;
            }
            case 2: {
                BridgeContext b = (BridgeContext) target.owner;
                SipCallHandler h = b.sipHost;
                SipService s = h.service;
                s.cancelPairResponseTimeout();
                // Recording the ring lets a later op 4 choose 486 or 503 instead of 480 when it
                // rejects a pending invite.
                s.simRingingSeen = true;
                s.pair("SIM ringing " + arg);
                if (s.sip != null) {
                    SipClient sc = s.sip;
                    String invite = sc.pendingInvite;
                    // Only a SIP call that is still waiting for an answer gets the 180 Ringing
                    // response; with no pending invite nothing is sent.
                    if (invite != null) {
                        sc.sipRespond(invite, 180, "Ringing", null, null);
                        sc.mRinging = true;
                        sc.setStatus("SIP 183 Session Progress (cell ringing)");
                    }
                }
                return;
            }
            case 3: {
                BridgeContext b = (BridgeContext) target.owner;
                SipCallHandler h = b.sipHost;
                Thread thread = new Thread(new SimConnectTask(h, arg));
                // A daemon thread does not keep the process alive when other threads finish.
                thread.setDaemon(true);
                thread.start();
                return;
            }
            case 4: {
                BridgeContext b = (BridgeContext) target.owner;
                SipCallHandler h = b.sipHost;
                SipService s = h.service;
                s.cancelPairResponseTimeout();
                s.pair("SIM call ended");
                s.stopSimMonitor();
                if (s.btAudioBridge != null) { s.btAudioBridge.stop(); s.btAudioBridge = null; }
                if (s.sip != null) {
                    // A BYE is sent when the SIP call is established (callId set and no pending
                    // invite) or a SIM connection was seen. Otherwise a still-pending invite is
                    // rejected. If the SIM connected but callId is null, nothing is sent.
                    if ((s.sip.callId != null && s.sip.pendingInvite == null) || s.simConnectedSeen) {
                        SipClient sc = s.sip;
                        if (sc.callId != null) {
                            String remoteTarget = sc.remoteTarget;
                            String host = sc.localIp;
                            int port = sc.localPort;
                            // Each BYE gets a fresh random branch. cseq is incremented before it
                            // is used, so a dialog at CSeq 3 sends its BYE with CSeq 4.
                            String branch = SipClient.randomToken(8);
                            String user = sc.username;
                            sc.sendRaw("BYE " + remoteTarget + " SIP/2.0\r\nVia: SIP/2.0/UDP " + host + ":" + port
                                    + ";branch=z9hG4bK" + branch + "\r\nFrom: <sip:" + user + "@" + sc.domain
                                    + ">;tag=" + sc.localTag + "\r\nTo: " + sc.toHeader + "\r\nCall-ID: " + sc.callId
                                    + "\r\nCSeq: " + (sc.cseq += 1L) + " BYE\r\nContact: <sip:" + user + "@"
                                    + sc.localIp + ":" + sc.localPort + ">\r\nContent-Length: 0\r\n\r\n");
                            // The call is reset only after the BYE is built, because the message
                            // reads callId, localTag and toHeader from the client.
                            sc.resetCall();
                            sc.setStatus("SIP call ended");
                        }
                    } else if (s.sip.pendingInvite != null) {
                        // The rejection code comes from what the SIM reported. If it rang and arg
                        // starts with "503:", 503 is sent. If it rang with any other arg, 486. If
                        // it never rang, 480.
                        if (s.simRingingSeen) {
                            if (arg != null
                                    && arg.startsWith("503:")) {
                                s.pair("WA unavailable — SIP 503 Service Unavailable");
                                s.sip.reject(503,
                                        "Service Unavailable");
                            } else {
                                s.pair("SIM ended before connect — SIP 486 Busy Here");
                                s.sip.reject(486, "Busy Here");
                            }
                        } else {
                            s.pair("SIM never rang — SIP 480 Temporarily Unavailable");
                            s.sip.reject(480, "Temporarily Unavailable");
                        }
                    }
                }
                // These are cleared whichever branch ran, so the next call starts with no dial
                // number and no ringing or connected flags.
                s.simDialNumber = "";
                s.simRingingSeen = false;
                s.simConnectedSeen = false;
                return;
            }
            case 5: {
                BridgeContext b = (BridgeContext) target.owner;
                SipCallHandler h = b.sipHost;
                SipService s = h.service;
                SipService.sippyDisarmBtCall();
                s.pair("SIP requested end (BT)");
                // The queued dial retry is dropped and the attempt count reset, so a retry cannot
                // redial after the peer asked to end.
                s.mainHandler.removeCallbacks(s.retryDialRunnable);
                s.simDialNumber = "";
                s.dialAttempt = 0;
                if (s.btAudioBridge != null) { s.btAudioBridge.stop(); s.btAudioBridge = null; }
                // endCellCall is used only when disconnectActive() returns false.
                if (!SipInCallService.disconnectActive()) {
                    SipButtonHandler.endCellCall(s);
                }
                return;
            }
            case 6: {
                SippyDtmfHandler.onBtDtmf(arg);
                return;
            }
            case 7: {
                SippyRfcommRelay.onRelayCommand(arg);
                return;
            }
            case 8: {
                BridgeContext b = (BridgeContext) target.owner;
                Context ctx = b.appContext;
                StringBuilder sb = new StringBuilder("audio_route:");
                sb.append(MainActivity.buildHeadsetLine(ctx));
                sb.append("|");
                sb.append(MainActivity.buildMicLine(ctx));
                if (SipClient.isChargingNow(ctx)) { sb.append("|CHG"); }

                // The reply goes back as op 9, for example "audio_route:<headset>|<mic>|CHG" while
                // charging and without "|CHG" otherwise.
                b.sendCommand((byte)9, sb.toString());
                return;
            }
            case 9: {
                // A null arg stores the empty string, and an arg without the prefix is stored
                // unchanged.
                String route = (arg != null ? arg : "");
                if (route.startsWith("audio_route:")) {
                    // strip the "audio_route:" prefix
                    route = route.substring(12);
                }
                SipService.sPeerAudioRoute = route;
                return;
            }
            default: {
                Log.w("BtPhoneAuto", "unknown op " + op);
                return;
            }
        }
    }
}
