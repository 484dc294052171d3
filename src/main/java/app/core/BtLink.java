/*
 * Owns one RFCOMM socket at a time and the thread reading it, sharing running, out and the sockets
 * with the main thread through atomics and volatiles. The client role's connect starts a thread
 * that calls read; in the server role AcceptTask hands each accepted socket to read. read splits
 * the stream into frames until an IOException, then end clears the bridge's references and, if the
 * link was still running, posts a DelayedAction to start its role again.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One Bluetooth RFCOMM link to the peer phone, in the client or the server role. Once a socket is
 * connected the link becomes the bridge's activeLink and its frames (0xCC, op, 16-bit big-endian
 * length, payload) are read: op 16 is audio for the holder, every other op runs as a
 * BridgeCommandTask on the main thread.
 */
public final class BtLink {
    /** The RFCOMM service both phones use. */
    public static final UUID SERVICE_UUID = UUID.fromString("88464648-401d-4a07-87f2-1a0323682486");

    public final Context context;
    /** Owner is the BridgeContext, subject the role ("client" or "server"). */
    public final TaggedHolder holder;
    public final Object writeLock = new Object();
    /**
     * Set by connect on success; end reads and clears it in one step to tell a lost link from one
     * already closed.
     */
    public final AtomicBoolean running = new AtomicBoolean();
    /**
     * Null until read has the socket's streams, and again after close.
     */
    public volatile OutputStream out;
    public Thread acceptThread;
    public volatile BluetoothServerSocket serverSocket;
    public volatile BluetoothSocket socket;

    public BtLink(Context ctx, TaggedHolder holder) {
        this.context = ctx;
        this.holder = holder;
    }

    public final void log(String msg) {
        ((BridgeContext) holder.owner).log("BT " + holder.subject + ": " + msg);
    }

    /** Client role: connects to the peer's service and reads its frames on a new thread. */
    public final void connect(BluetoothDevice device) throws IOException {
        // connect blocks until the peer answers or fails; its IOException reaches the caller with
        // running still false.
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
        s.connect();
        running.set(true);
        Thread t = new Thread(() -> read(s), "btctrl-read");
        // Daemon, so the reading thread does not keep the process alive.
        t.setDaemon(true);
        t.start();
    }

    /** Server role: opens the service the accept thread takes peers from. */
    public final void openServerSocket() throws IOException {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        serverSocket = bm.getAdapter().listenUsingRfcommWithServiceRecord("sipbridge", SERVICE_UUID);
    }

    /** Makes the connected socket the active link and reads its frames until the stream ends. */
    public final void read(BluetoothSocket s) {
        BridgeContext b = (BridgeContext) holder.owner;
        socket = s;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            // Set only after both streams are open.
            b.activeLink = this;
            log("connected");
            while (true) {
                // A byte other than the magic is skipped, so the reader finds the next frame.
                if (in.readUnsignedByte() != 0xCC) continue;
                byte op = in.readByte();
                // The frame CC 02 00 03 61 62 63 gives op 2, len 3 and payload "abc"; readFully
                // waits for all len bytes, and a stream ending mid-frame throws EOFException.
                int len = in.readUnsignedShort();
                byte[] payload = new byte[len];
                in.readFully(payload);
                // Audio is handed over on this reading thread; commands go to the main thread in
                // arrival order.
                if (op == 16) holder.onAudioFrame(op, payload, len);
                else b.mainHandler.post(new BridgeCommandTask(holder, op,
                        new String(payload, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            log("link ended: " + e.getMessage());
        }
        // The loop only leaves through an exception, so end always follows.
        end();
    }

    /**
     * Ends the link. When it was lost rather than closed, the bridge drops it and starts its role
     * again after 3 s.
     */
    public final void end() {
        BridgeContext b = (BridgeContext) holder.owner;
        if (b.activeLink == this) b.activeLink = null;
        // getAndSet lets only the first end of a running link restart the role; a second call, or
        // one after close, sees false.
        boolean lost = running.getAndSet(false);
        close();
        if (!lost) return;
        if (b.serverLink == this) {
            b.serverLink = null;
            // Code 1 restarts the server role and code 3 the client role.
            b.mainHandler.postDelayed(new DelayedAction(b, 1), 3000);
        } else if (b.clientLink == this) {
            b.clientLink = null;
            b.mainHandler.postDelayed(new DelayedAction(b, 3), 3000);
        }
    }

    public final void close() {
        running.set(false);
        out = null;
        // Each close has its own try, so a failure closing one socket does not skip the other.
        try { if (serverSocket != null) serverSocket.close(); } catch (IOException ignored) {}
        try { if (socket != null) socket.close(); } catch (IOException ignored) {}
    }
}
