/*
 * Binds a SIP socket and an RTP socket on the send thread at construction, then starts one receive
 * thread per socket: the SIP one feeds onMessage, the RTP one forwards audio payloads to the peer.
 * An INVITE stores the dialog fields, reads its SDP, asks the peer to dial and answers 100 Trying;
 * SimConnectTask later sends 200 OK. A BYE or CANCEL is answered 200, clears the call and tells
 * the peer op 5. writeAudio wraps the peer's audio in RTP headers for the caller's media address.
 * Call state is volatile because the receive, main and send threads all touch it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;

import com.dash.sipbridge.BtAudioBridge;
import com.dash.sipbridge.SipService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SIP side of the bridge: one UDP socket for SIP, one for the RTP it sends. An incoming
 * INVITE asks the Bluetooth peer to dial the number of its request URI; a BYE or CANCEL ends
 * the call. All sending runs on one background thread, as Android forbids network I/O on the
 * main thread.
 */
public final class SipClient {
    private static final Random RANDOM = new Random();

    public final SipService service;
    public final String username;
    public final String domain;
    public final String server;
    public final int port;
    /**
     * Set once the sockets are bound: the configured sip_local_ip, or the address the probe
     * picked.
     */
    public volatile String localIp;
    /**
     * The bound SIP port, put in every Contact header.
     */
    public volatile int localPort;
    /** The local port of the RTP socket, announced in the SDP answer. */
    public volatile int mediaPort;

    /**
     * The full text of the INVITE awaiting an answer; null once it is answered, rejected or ended.
     */
    public volatile String pendingInvite;
    /**
     * Dialog fields taken from the INVITE and cleared by resetCall.
     */
    public volatile String callId;
    public volatile String toHeader;
    public volatile String remoteTarget;
    public volatile String localTag;
    /**
     * The number part of the INVITE's CSeq: "CSeq: 314 INVITE" gives 314.
     */
    public volatile long cseq;
    public volatile boolean mRinging;
    /** The first payload type of the INVITE's audio offer. */
    public volatile int payloadType;
    /**
     * The last human-readable state line; only setStatus writes it.
     */
    public volatile String status = "";

    /**
     * Volatile because it is bound on the send thread and read by the receive threads.
     */
    private volatile DatagramSocket socket;
    private volatile DatagramSocket rtp;
    /**
     * The source of the last INVITE, BYE or CANCEL; every response goes there.
     */
    private volatile SocketAddress replyTo;
    /**
     * The caller's RTP address from the SDP; while it is null, writeAudio drops audio.
     */
    private volatile SocketAddress media;
    /**
     * A single thread, so sends leave in the order they were queued.
     */
    private final ExecutorService net = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sip-tx");
        t.setDaemon(true);
        return t;
    });
    /**
     * Picked once per client and the same in every packet it sends.
     */
    private final int ssrc = RANDOM.nextInt();
    /**
     * Guarded by writeAudio's synchronization.
     */
    private int rtpSeq;
    private int rtpTime;

    public SipClient(SipService service) {
        this.service = service;
        SharedPreferences p = service.getSharedPreferences("sipbridge", Context.MODE_PRIVATE);
        username = p.getString("sip_user", "");
        server = p.getString("sip_server", "");
        // An unset sip_domain falls back to the server name.
        domain = p.getString("sip_domain", server);
        port = p.getInt("sip_port", 5060);
        String ip = p.getString("sip_local_ip", "");
        int lp = p.getInt("sip_local_port", 5060);
        try {
            // The binding runs on net and get waits for it, so the constructor returns only with
            // both sockets bound, or throws.
            net.submit(() -> {
                String host = ip;
                if (host.isEmpty()) {
                    // Connecting a UDP socket sends nothing; it only picks the local address.
                    try (DatagramSocket probe = new DatagramSocket()) {
                        probe.connect(new InetSocketAddress(server, port));
                        host = probe.getLocalAddress().getHostAddress();
                    }
                }
                socket = new DatagramSocket(new InetSocketAddress(host, lp));
                // Port 0 lets the system pick a free RTP port.
                rtp = new DatagramSocket(new InetSocketAddress(host, 0));
                localIp = host;
                localPort = socket.getLocalPort();
                mediaPort = rtp.getLocalPort();
                return null;
            }).get();
        } catch (Exception e) {
            // get wraps the failure in an ExecutionException, so getCause is the original error.
            throw new IllegalStateException("SIP socket: " + e.getCause(), e);
        }
        // Receive threads start only after binding, so socket and rtp are already set.
        for (DatagramSocket s : new DatagramSocket[] {socket, rtp}) {
            Thread rx = new Thread(() -> receiveLoop(s), "sip-rx");
            rx.setDaemon(true);
            rx.start();
        }
    }

    private void receiveLoop(DatagramSocket s) {
        // One buffer per thread, reused for every packet; a datagram longer than 8192 bytes is cut
        // to fit.
        byte[] buf = new byte[8192];
        // close shuts the socket, receive then throws, and this check ends the loop without a
        // warning.
        while (!s.isClosed()) {
            try {
                DatagramPacket pkt = new DatagramPacket(buf, buf.length);
                s.receive(pkt);
                // A packet of 12 bytes or fewer has nothing past the fixed RTP header and is
                // dropped; a 172-byte packet forwards 160 bytes.
                int len = pkt.getLength();
                if (s == socket) {
                    onMessage(new String(buf, 0, len, StandardCharsets.UTF_8), pkt.getSocketAddress());
                } else if (len > 12 && service.btAudioBridge != null) {
                    // The caller's RTP payload goes on to the peer as an op-16 frame.
                    service.btAuto.sendRaw(Arrays.copyOfRange(buf, 12, len), len - 12);
                }
            } catch (Exception e) {
                // Any failure, including a parse error in onMessage, is logged and the loop goes
                // on with the next packet.
                if (!s.isClosed()) Log.w("SipClient", "receive: " + e);
            }
        }
    }

    private void onMessage(String msg, SocketAddress from) {
        // The method is the text before the first space; responses, other methods and text without
        // a space are ignored.
        String method = msg.substring(0, Math.max(0, msg.indexOf(' ')));
        if (method.equals("INVITE")) {
            // Stored first so the 100 Trying and every later response go back to this sender.
            replyTo = from;
            // A fresh tag for each INVITE, which withTag adds to the To of the responses.
            localTag = randomToken(10);
            callId = header(msg, "Call-ID");
            // The caller, with its tag: the To of the BYE that op 4 sends back.
            toHeader = header(msg, "From");
            String contact = header(msg, "Contact");
            // Contact is preferred over From as the target of later requests.
            remoteTarget = uriOf(contact != null ? contact : header(msg, "From"));
            cseq = Long.parseLong(header(msg, "CSeq").split(" ")[0]);
            readSdp(msg);
            // The number is the user part of the request URI: "INVITE sip:0612345678@host SIP/2.0".
            String uri = msg.substring(msg.indexOf(' ') + 1, msg.indexOf(" SIP/"));
            // For "sip:0612345678@host" the text after ':' is "0612345678@host", and splitting at
            // '@' or ';' leaves "0612345678".
            String number = uri.substring(uri.indexOf(':') + 1).split("[@;]")[0];
            // Set before the peer is asked to dial, so its answer finds the INVITE.
            pendingInvite = msg;
            service.btAuto.sendCommand((byte) 1, number);
            // SimConnectTask stops this timeout when the peer reports the call connected.
            service.startPairResponseTimeout();
            setStatus("SIP INVITE for " + number + " — asking the BT peer to dial");
            sipRespond(msg, 100, "Trying", null, null);
        } else if (method.equals("BYE") || method.equals("CANCEL")) {
            replyTo = from;
            // The BYE or CANCEL itself is answered 200 first.
            sipRespond(msg, 200, "OK", null, null);
            String invite = pendingInvite;
            if (method.equals("CANCEL") && invite != null) {
                // A CANCEL also ends the INVITE with 487, which needs the INVITE to be still
                // pending.
                sipRespond(invite, 487, "Request Terminated", null, null);
            }
            // resetCall clears pendingInvite, which is why it was read above.
            resetCall();
            setStatus("SIP caller ended the call (" + method + ")");
            // Op 5 tells the peer the call has ended.
            service.btAuto.sendCommand((byte) 5, "");
            BtAudioBridge bridge = service.btAudioBridge;
            if (bridge != null) {
                bridge.stop();
                service.btAudioBridge = null;
            }
        }
    }

    /** Stores the audio address and first payload type of the SDP body, if there is one. */
    private void readSdp(String msg) {
        String host = null;
        int mport = 0;
        int pt = 0;
        // The last c= and m=audio lines win; "m=audio 49170 RTP/AVP 0 8" gives port 49170 and
        // payload type 0.
        for (String line : msg.split("\r?\n")) {
            if (line.startsWith("c=IN IP4 ")) host = line.substring(9).trim();
            if (line.startsWith("m=audio ")) {
                String[] f = line.trim().split(" ");
                mport = Integer.parseInt(f[1]);
                if (f.length > 3) pt = Integer.parseInt(f[3]);
            }
        }
        // With no format listed the payload type is 0, and with no host or port media is null, so
        // an INVITE without SDP clears both.
        payloadType = pt;
        media = host != null && mport > 0 ? new InetSocketAddress(host, mport) : null;
    }

    /** The value of the first header of that name, or null. */
    private static String header(String msg, String name) {
        for (String line : msg.split("\r?\n")) {
            // An empty line ends the headers, so the body is never searched.
            if (line.isEmpty()) break;
            // Matches "Name:" without regard to case, so "call-id: abc" gives "abc" for Call-ID;
            // compact forms such as "i:" do not match.
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    /** The URI of a name-addr ("Bob" <sip:b@h>;tag=1) or addr-spec (sip:b@h;tag=1). */
    private static String uriOf(String value) {
        int lt = value.indexOf('<');
        // "Bob" <sip:b@h>;tag=1 gives sip:b@h.
        if (lt >= 0) return value.substring(lt + 1, value.indexOf('>', lt));
        return value.split(";")[0].trim();
    }

    private String withTag(String to) {
        // Keeps a tag already on To and otherwise adds localTag, so every response to one INVITE
        // carries the same tag.
        return to.contains(";tag=") ? to : to + ";tag=" + localTag;
    }

    /** Sends a response to the request text, to where the last request came from. */
    public void sipRespond(String invite, int code, String reason, String contentType, String body) {
        StringBuilder sb = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        // Copies every Via line in order, since SIP responses route back along them.
        for (String line : invite.split("\r?\n")) {
            if (line.isEmpty()) break;
            if (line.regionMatches(true, 0, "Via:", 0, 4)) sb.append(line).append("\r\n");
        }
        sb.append("From: ").append(header(invite, "From")).append("\r\n");
        sb.append("To: ").append(withTag(header(invite, "To"))).append("\r\n");
        sb.append("Call-ID: ").append(header(invite, "Call-ID")).append("\r\n");
        sb.append("CSeq: ").append(header(invite, "CSeq")).append("\r\n");
        sb.append("Contact: <sip:").append(username).append('@').append(localIp).append(':').append(localPort)
                .append(">\r\n");
        // Content-Length counts UTF-8 bytes, not characters.
        byte[] b = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
        if (contentType != null) sb.append("Content-Type: ").append(contentType).append("\r\n");
        sb.append("Content-Length: ").append(b.length).append("\r\n\r\n");
        if (body != null) sb.append(body);
        send(sb.toString(), replyTo);
    }

    /** Turns the pending INVITE down and forgets the call. */
    public void reject(int code, String reason) {
        String invite = pendingInvite;
        // Without a pending INVITE nothing is sent, but the call is still reset.
        if (invite != null) sipRespond(invite, code, reason, null, null);
        resetCall();
    }

    /** Sends a request to the SIP server. */
    public void sendRaw(String text) {
        send(text, null);
    }

    private void send(String text, SocketAddress to) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        // Queued on net, so the caller never blocks and failures are only logged.
        net.execute(() -> {
            try {
                // A null destination means the configured server and port.
                SocketAddress dest = to != null ? to : new InetSocketAddress(server, port);
                socket.send(new DatagramPacket(b, b.length, dest));
            } catch (Exception e) {
                Log.w("SipClient", "send: " + e);
            }
        });
    }

    public void resetCall() {
        // cseq and payloadType are left as they are.
        pendingInvite = null;
        callId = null;
        toHeader = null;
        remoteTarget = null;
        localTag = null;
        media = null;
        mRinging = false;
    }

    public void setStatus(String text) {
        status = text;
    }

    /** n random characters from [0-9a-z]. */
    public static String randomToken(int n) {
        StringBuilder sb = new StringBuilder(n);
        // forDigit with radix 36 maps 0-35 to 0-9 and a-z.
        for (int i = 0; i < n; i++) sb.append(Character.forDigit(RANDOM.nextInt(36), 36));
        return sb.toString();
    }

    public static boolean isChargingNow(Context ctx) {
        // Registering a null receiver returns the sticky battery intent without listening for
        // changes.
        Intent b = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Being plugged into any source, or a charging status, counts.
        return b != null && (b.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                || b.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /** Sends len bytes as they are, as one RTP packet, to the INVITE's SDP media address. */
    public synchronized void writeAudio(byte[] data, int len) {
        // Read once, so a concurrent reset cannot change the address mid-packet.
        SocketAddress to = media;
        if (to == null) return;
        byte[] p = new byte[12 + len];
        // 0x80 means RTP version 2 with no padding, extension or CSRC.
        p[0] = (byte) 0x80;
        // Marker bit clear; the payload type is kept to 7 bits.
        p[1] = (byte) (payloadType & 0x7F);
        // Sequence number, big-endian; the casts keep its low 16 bits, so it wraps.
        p[2] = (byte) (rtpSeq >> 8);
        p[3] = (byte) rtpSeq;
        // Timestamp and SSRC are written big-endian, highest byte first.
        for (int i = 0; i < 4; i++) {
            p[4 + i] = (byte) (rtpTime >> (24 - 8 * i));
            p[8 + i] = (byte) (ssrc >> (24 - 8 * i));
        }
        System.arraycopy(data, 0, p, 12, len);
        // A 320-byte frame adds 1 to the sequence number and 160 to the timestamp.
        rtpSeq++;
        // The frames carry 16-bit samples, so the clock advances by one per two bytes.
        rtpTime += len / 2;
        try {
            // Sent from the rtp socket, so packets leave from the mediaPort announced in the SDP.
            rtp.send(new DatagramPacket(p, p.length, to));
        } catch (Exception e) {
            Log.w("SipClient", "rtp: " + e);
        }
    }

    public void close() {
        net.shutdown();
        // Closing the sockets makes both receive loops end.
        socket.close();
        rtp.close();
    }
}
