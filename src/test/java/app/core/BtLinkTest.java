/*
 * Robolectric tests of the Bluetooth command link. They cover the frame layout and size cap of
 * sendCommand and sendRaw, and how isListenRole picks the side that listens. They also cover
 * server and client roles connecting, delivering a peer frame to SipService, restarting after a
 * lost link, and retrying while the adapter is off. All tests share the shadowed default adapter
 * and the "sipbridge" preferences. await polls a condition up to 500 times at 10 ms, idling the
 * main looper between tries so that posted work runs.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.dash.sipbridge.SipService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BtLinkTest {
    private static final String PEER = "00:11:22:33:44:55";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * The service is built but never created, which is enough for SipCallHandler to have a target
     * for peer commands.
     */
    private BridgeContext bridge() {
        SipService service = Robolectric.buildService(SipService.class).get();
        return new BridgeContext(ctx, new SipCallHandler(service), null);
    }

    /**
     * commit writes synchronously, so isListenRole and startClient see the new values on their
     * next read.
     */
    private void prefs(String sipUser, String peerMac) {
        ctx.getSharedPreferences("sipbridge", Context.MODE_PRIVATE).edit()
                .putString("sip_user", sipUser).putString("peer_mac", peerMac).commit();
    }

    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The check is repeated after the loop so that a timeout fails the test instead of falling
        // through.
        assertTrue(cond.getAsBoolean());
    }

    /** Feeds a junk byte and an op 9 frame from the peer; the route ends up in SipService. */
    private static void feedRoute(BtLink link, String route) throws Exception {
        OutputStream peer = shadowOf(link.socket).getInputStreamFeeder();
        // "audio_route:" plus the route gives the payload length, for example 12 + 6 = 18 bytes
        // for "server".
        byte[] p = ("audio_route:" + route).getBytes("UTF-8");
        // 0x55 is the junk byte the reader must skip before the 0xCC start byte. It is followed by
        // op 9 and a two-byte big-endian length, high byte 0 and low byte the payload size.
        peer.write(new byte[] {0x55, (byte) 0xCC, 9, 0, (byte) p.length});
        peer.write(p);
        peer.flush();
        await(() -> route.equals(SipService.sPeerAudioRoute));
    }

    @Test
    public void sendCommandAndSendRawWriteFrames() {
        BridgeContext b = new BridgeContext(ctx, null, null);
        BtLink link = new BtLink(ctx, new TaggedHolder(b, "client", 7));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        link.out = out;
        b.activeLink = link;

        // "hé" is 3 UTF-8 bytes (é is C3 A9), so the length field reads 0,3 and the frame is the 4
        // header bytes plus 3.
        b.sendCommand((byte) 2, "hé");
        assertArrayEquals(new byte[] {(byte) 0xCC, 2, 0, 3, 'h', (byte) 0xC3, (byte) 0xA9}, out.toByteArray());

        out.reset();
        // 4096 bytes is exactly the cap: the length 0x1000 is written high byte first as
        // 0x10,0x00, giving 4 + 4096 = 4100 bytes.
        b.sendCommand((byte) 7, "a".repeat(4096));
        byte[] frame = out.toByteArray();
        assertEquals(4100, frame.length);
        assertArrayEquals(new byte[] {(byte) 0xCC, 7, 0x10, 0}, Arrays.copyOf(frame, 4));

        // Over the cap nothing is sent; it counts UTF-8 bytes (2049 chars here are 4098 bytes).
        out.reset();
        b.sendCommand((byte) 7, "a".repeat(4097));
        b.sendCommand((byte) 7, "é".repeat(2049));
        assertEquals(0, out.size());

        // sendRaw sends only the first n bytes, here 2 of 3, under op 16.
        b.sendRaw(new byte[] {1, 2, 3}, 2);
        assertArrayEquals(new byte[] {(byte) 0xCC, 16, 0, 2, 1, 2}, out.toByteArray());
    }

    @Test
    public void isListenRoleBySuffixThenByName() {
        BridgeContext b = new BridgeContext(ctx, null, null);
        // A SIP user ending in A makes this side listen and one ending in B makes it dial, before
        // any name is compared.
        prefs("100A", PEER);
        assertTrue(b.isListenRole());
        prefs("100B", PEER);
        assertFalse(b.isListenRole());

        // Without a suffix, the local adapter name is compared with the peer's name. "alpha" sorts
        // before "Beta" and listens, and "beta" matches "Beta" below, so case is ignored.
        prefs("100", PEER);
        adapter.setName("alpha");
        shadowOf(adapter.getRemoteDevice(PEER)).setName("Beta");
        assertTrue(b.isListenRole());
        adapter.setName("gamma");
        assertFalse(b.isListenRole());
        // Equal names: the lower address listens, so exactly one side does.
        adapter.setName("beta");
        shadowOf(adapter).setAddress("00:11:22:33:44:00");
        assertTrue(b.isListenRole());
        shadowOf(adapter).setAddress("00:11:22:33:44:66");
        assertFalse(b.isListenRole());
    }

    @Test
    public void serverAcceptsPeerRunsCommandsAndRestartsWhenLost() throws Exception {
        shadowOf(adapter).setEnabled(true);
        BridgeContext b = bridge();
        b.startServer();
        BtLink link = b.serverLink;
        BluetoothDevice peer = adapter.getRemoteDevice(PEER);
        // Simulates the peer connecting to the listening socket, after which the link becomes the
        // bridge's active link.
        shadowOf(link.serverSocket).deviceConnected(peer);
        await(() -> b.activeLink == link);
        feedRoute(link, "server");

        // Closing the feeder ends the peer's input stream, which the link treats as a lost
        // connection.
        shadowOf(link.socket).getInputStreamFeeder().close();
        // The lost link posts its restart last.
        await(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        assertNull(b.activeLink);
        assertNull(b.serverLink);
        assertFalse(link.running.get());
        // Idling 3 s runs the posted restart, which creates a fresh server link rather than
        // reopening the closed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(b.serverLink);
        assertNotSame(link, b.serverLink);
        // Closed so that the restarted link does not outlive the test.
        b.serverLink.close();
    }

    @Test
    public void clientConnectsSendsAndRunsCommands() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // An empty SIP user leaves no suffix, and the stored peer address gives the client a
        // device to connect to.
        prefs("", PEER);
        BridgeContext b = bridge();
        b.startClient();
        BtLink link = b.clientLink;
        await(() -> b.activeLink == link);

        b.sendCommand((byte) 1, "555");
        byte[] sent = new byte[7];
        // The shadow socket's sink holds what the link wrote: 0xCC, op 1, length 0,3, then the
        // three digits.
        shadowOf(link.socket).getOutputStreamSink().readNBytes(sent, 0, 7);
        assertArrayEquals(new byte[] {(byte) 0xCC, 1, 0, 3, '5', '5', '5'}, sent);
        feedRoute(link, "client");
        link.close();
    }

    @Test
    public void rolesRetryWhileBluetoothIsOff() {
        // With the adapter off, neither start call creates a link; each leaves a retry on the main
        // looper.
        shadowOf(adapter).setEnabled(false);
        prefs("", PEER);
        BridgeContext b = bridge();
        b.startServer();
        b.startClient();
        assertNull(b.serverLink);
        assertNull(b.clientLink);

        shadowOf(adapter).setEnabled(true);
        // Once the adapter is on, the retries due within 3 s bring up both roles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(b.serverLink.running.get());
        assertTrue(b.clientLink.running.get());
        b.serverLink.close();
        b.clientLink.close();
    }
}
