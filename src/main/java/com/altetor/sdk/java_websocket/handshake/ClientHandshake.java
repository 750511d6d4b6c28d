package com.altetor.sdk.java_websocket.handshake;

/**
 * The interface for the client side opening handshake
 */
public interface ClientHandshake extends Handshakedata {

    public String getResourceDescriptor();
}
