package app.core;

/**
 * Listener for SIM call events, kept by BridgeContext.events.
 */
public interface SimListener {
}
