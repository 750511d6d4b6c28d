package com.altetor.sdk.java_websocket.handshake;

/**
 * Builder interface for the client side opening handshake
 */
public interface ClientHandshakeBuilder extends HandshakeBuilder, ClientHandshake {

    public void setResourceDescriptor( String resourcedescriptor );

}
