package com.altetor.sdk.java_websocket.handshake;

/**
 * The interface for the server side opening handshake.
 */
public interface ServerHandshake extends Handshakedata {
    public short getHttpStatus();

    public String getHttpStatusMessage();
}
