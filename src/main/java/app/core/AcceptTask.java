/*
 * Runs the server role's accept loop; read serves one peer until its link ends, so the next accept
 * waits for that.
 */
package app.core;

import java.io.IOException;

/**
 * The server role's accept loop: while the link runs it takes a peer socket and reads its frames
 * on this thread.
 */
public final class AcceptTask implements Runnable {
    public final BtLink link;
    public final int n;

    public AcceptTask(BtLink link, int n) {
        this.link = link;
        this.n = n;
    }

    @Override
    public final void run() {
        try {
            while (link.running.get()) link.read(link.serverSocket.accept());
        } catch (IOException e) {
            link.log("accept " + n + " ended: " + e.getMessage());
            // end only restarts the role when running was still set, so a socket already shut by
            // close stops here without a restart.
            link.end();
        }
    }
}
