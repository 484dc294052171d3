/*
 * BtLink.end posts it with a 3 s delay so a lost link is tried again: server codes call
 * startServer, client codes call startClient.
 */
package app.core;

/**
 * Starts a link role again after a delay: codes 0 and 1 the server role, 2 and 3 the client role.
 */
public final class DelayedAction implements Runnable {
    public final BridgeContext bridge;
    public final int code;

    public DelayedAction(BridgeContext bridge, int code) {
        this.bridge = bridge;
        this.code = code;
    }

    @Override
    public final void run() {
        // Any other code does nothing.
        switch (code) {
            case 0:
            case 1:
                bridge.startServer();
                return;
            case 2:
            case 3:
                bridge.startClient();
                return;
        }
    }
}
