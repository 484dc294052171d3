/*
 * Robolectric tests of the SIP side of the bridge. A created SipService talks to a local UDP
 * socket acting as the SIP server and a second socket acting as the caller's RTP endpoint, and its
 * Bluetooth link writes into a byte buffer. SIP requests go in as datagrams, peer replies are
 * played by running BridgeCommandTask inline, and expect reads the SIP responses while bt collects
 * peer-bound frames. The tests cover INVITE to dial request, ringing, CANCEL, answer with SDP,
 * BYE, rejection codes, the pair-response timeout, the audio-route exchange, and audio relayed
 * both ways.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import com.dash.sipbridge.BtAudioBridge;
import com.dash.sipbridge.SipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A DatagramSocket on 127.0.0.1 is the SIP server; the Bluetooth peer is a byte stream. */
@RunWith(RobolectricTestRunner.class)
public class SipClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream bt = new ByteArrayOutputStream();
    private DatagramSocket peer;
    private DatagramSocket rtpPeer;
    private ServiceController<SipService> controller;
    private SipService service;
    private TaggedHolder holder;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port; the 5 s receive timeout makes a missing reply
        // fail instead of hanging.
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        rtpPeer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        peer.setSoTimeout(5000);
        rtpPeer.setSoTimeout(5000);
        // The SIP server is the peer socket's port; local port 0 lets the service bind any free
        // port, read later from sip.localPort.
        ctx.getSharedPreferences("sipbridge", 0).edit().putString("sip_server", "127.0.0.1")
                .putInt("sip_port", peer.getLocalPort()).putString("sip_local_ip", "127.0.0.1")
                .putInt("sip_local_port", 0).commit();
        // With Bluetooth off at create, frames reach the peer only through the link installed
        // below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        controller = Robolectric.buildService(SipService.class).create();
        service = controller.get();
        holder = new TaggedHolder(service.btAuto, "client", 7);
        // The active link writes to bt, so every frame bound for the peer can be read back in
        // order.
        service.btAuto.activeLink = new BtLink(ctx, holder);
        service.btAuto.activeLink.out = bt;
    }

    @After
    public void tearDown() {
        controller.destroy();
        peer.close();
        rtpPeer.close();
    }

    private void op(int op, String arg) {
        // Runs the command on the test thread, as if the peer had sent this op and argument.
        new BridgeCommandTask(holder, (byte) op, arg).run();
    }

    private void send(String method, String callId, String body) throws Exception {
        // A minimal request with CSeq 7, From tag b1 and a Contact on port 5099, which later
        // addresses the BYE.
        byte[] b = (method + " sip:0612345678@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1;branch=z9hG4bK1\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=b1\r\nTo: <sip:0612345678@127.0.0.1>\r\nCall-ID: " + callId
                + "\r\nCSeq: 7 " + method + "\r\nContact: <sip:bob@127.0.0.1:5099>\r\n\r\n" + body).getBytes();
        peer.send(new DatagramPacket(b, b.length, new InetSocketAddress("127.0.0.1", service.sip.localPort)));
    }

    /** Sends the caller's INVITE (audio at rtpPeer) and checks the 100 Trying. */
    private void invite(String callId) throws Exception {
        send("INVITE", callId, "c=IN IP4 127.0.0.1\r\nm=audio " + rtpPeer.getLocalPort() + " RTP/AVP 0 8\r\n");
        expect("SIP/2.0 100 Trying\r\nVia: SIP/2.0/UDP 127.0.0.1;branch=z9hG4bK1\r\n");
    }

    /** Receives the next SIP message, checks how it starts and returns it. */
    private String expect(String start) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
        peer.receive(p);
        String msg = new String(p.getData(), 0, p.getLength());
        assertTrue(msg, msg.startsWith(start));
        return msg;
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void inviteAsksPeerToDialRingingSends180AndCancelEndsIt() throws Exception {
        invite("c1");
        // The INVITE's user part becomes an op 1 frame: length 10, then the 10 digits to dial.
        assertArrayEquals(new byte[] {(byte) 0xCC, 1, 0, 10, '0', '6', '1', '2', '3', '4', '5', '6', '7', '8'},
                bt.toByteArray());
        // Op 2 reports ringing, so a 180 goes out carrying the service's local tag on To and the
        // INVITE's Call-ID and CSeq.
        op(2, "");
        String ringing = expect("SIP/2.0 180 Ringing\r\n");
        assertTrue(ringing, ringing.contains("To: <sip:0612345678@127.0.0.1>;tag=" + service.sip.localTag
                + "\r\nCall-ID: c1\r\nCSeq: 7 INVITE\r\n"));
        // The caller gives up: the call ends and the peer is told to end the cell call.
        send("CANCEL", "c1", "");
        expect("SIP/2.0 200 OK\r\n");
        expect("SIP/2.0 487 Request Terminated\r\n");
        // The 14-byte dial frame plus a 4-byte op 5 frame with an empty payload makes 18.
        await(() -> bt.size() == 18);
        assertArrayEquals(new byte[] {(byte) 0xCC, 5, 0, 0}, Arrays.copyOfRange(bt.toByteArray(), 14, 18));
        assertNull(service.sip.pendingInvite);
    }

    @Test
    public void simConnectedAnswers200WithSdpAndEndSendsBye() throws Exception {
        invite("c1");
        // Op 3 reports the cell call connected; the 200 OK offers only payload type 0 on the
        // service's media port.
        op(3, "");
        String ok = expect("SIP/2.0 200 OK\r\n");
        assertTrue(ok, ok.contains("Content-Type: application/sdp\r\n")
                && ok.endsWith("m=audio " + service.sip.mediaPort + " RTP/AVP 0\r\na=sendrecv\r\n"));
        // The audio bridge appears only after the answer, so the test waits for it.
        await(() -> service.btAudioBridge != null);
        op(4, "");
        // Op 4 ends the call: the BYE goes to the INVITE's Contact with CSeq 8, one past the
        // INVITE's 7, and the audio bridge is released.
        String bye = expect("BYE sip:bob@127.0.0.1:5099 SIP/2.0\r\n");
        assertTrue(bye, bye.contains("Call-ID: c1\r\nCSeq: 8 BYE\r\n"));
        assertNull(service.btAudioBridge);
    }

    @Test
    public void unansweredCallIsRejectedByHowFarTheSimGot() throws Exception {
        // Each pair is the op 4 argument and the final response expected after ringing: "503:…"
        // gives 503, an empty argument gives 486.
        String[][] cases = {{"503:no service", "503 Service Unavailable"}, {"", "486 Busy Here"}};
        for (String[] c : cases) {
            // The Call-ID is the status code, such as "503", so each call is separate.
            invite(c[1].substring(0, 3));
            op(2, "");
            expect("SIP/2.0 180");
            op(4, c[0]);
            expect("SIP/2.0 " + c[1] + "\r\n");
        }
        // Ended before any ringing, the call is refused with 480.
        invite("c3");
        op(4, "");
        expect("SIP/2.0 480 Temporarily Unavailable\r\n");
        // No word from the peer in time: the pair-response timeout turns the INVITE down.
        invite("c4");
        // Advancing the looper by the timeout fires the pending reject for c4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SipService.PAIR_RESPONSE_TIMEOUT_MS));
        assertTrue(expect("SIP/2.0 480 Temporarily Unavailable\r\n").contains("Call-ID: c4\r\n"));
    }

    @Test
    public void audioRouteQueryAndReply() {
        AudioManager am = ctx.getSystemService(AudioManager.class);
        // Outputs are the earpiece and Bluetooth SCO; the input is SCO.
        shadowOf(am).setOutputDevices(List.of(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()));
        shadowOf(am).setInputDevices(List.of(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()));
        // Op 8 asks for the route. The reply is op 9 (tab) with length 0x29 = 41 (")"), the length
        // of the route text, and ISO-8859-1 keeps each byte as one char.
        op(8, "");
        assertEquals("\u00cc\t\0)audio_route:out:earpiece,bt-sco|in:bt-sco",
                new String(bt.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1));
        // Op 9 from the peer stores the text after "audio_route:" in the static sPeerAudioRoute.
        op(9, "audio_route:out:speaker|in:none");
        assertEquals("out:speaker|in:none", SipService.sPeerAudioRoute);
    }

    @Test
    public void audioFramePlaysLocallyAndGoesOutAsRtp() throws Exception {
        invite("c1");
        short[] played = new short[2];
        // A voice-call track, 8 kHz mono PCM16, that records what it is given.
        service.btAudioBridge = new BtAudioBridge(new AudioTrack(0, 8000, 4, 2, 640, 1) {
            @Override
            public int write(short[] data, int off, int n) {
                System.arraycopy(data, off, played, 0, n);
                return n;
            }
        });
        byte[] frame = {0x34, 0x12, (byte) 0xFE, (byte) 0xFF, 0x7F};
        // Playback takes whole little-endian samples: 34,12 gives 0x1234 and FE,FF gives −2. The
        // fifth byte is not played, but every byte still goes out in the RTP payload.
        holder.onAudioFrame((byte) 16, frame, 5);
        holder.onAudioFrame((byte) 16, frame, 4);
        assertArrayEquals(new short[] {0x1234, -2}, played);
        DatagramPacket p = new DatagramPacket(new byte[100], 100);
        rtpPeer.receive(p);
        byte[] first = Arrays.copyOf(p.getData(), 17);
        // A 12-byte RTP header plus all 5 payload bytes; the second packet is 12 + 4 = 16.
        assertEquals(17, p.getLength());
        assertArrayEquals(frame, Arrays.copyOfRange(first, 12, 17));
        rtpPeer.receive(p);
        assertEquals(16, p.getLength());
        // Version 2, payload type 0; sequence +1, timestamp +2 samples, same SSRC.
        assertArrayEquals(new byte[] {(byte) 0x80, 0, first[2], (byte) (first[3] + 1), first[4], first[5], first[6],
                (byte) (first[7] + 2), first[8], first[9], first[10], first[11]}, Arrays.copyOf(p.getData(), 12));
        // The caller's RTP payload goes on to the peer as an op-16 frame.
        byte[] rtp = {(byte) 0x80, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0x11, 0x22};
        // Sent to the service's media port; the 2 payload bytes after the 12-byte header are
        // forwarded to the peer.
        rtpPeer.send(new DatagramPacket(rtp, rtp.length, new InetSocketAddress("127.0.0.1", service.sip.mediaPort)));
        // The 14-byte dial frame plus this 6-byte op 16 frame makes 20.
        await(() -> bt.size() == 20);
        assertArrayEquals(new byte[] {(byte) 0xCC, 16, 0, 2, 0x11, 0x22}, Arrays.copyOfRange(bt.toByteArray(), 14, 20));
    }
}
