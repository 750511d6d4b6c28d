package com.altetor.sdk.java_websocket.handshake;

/**
 * This interface combines Handshakedata and provides a common way to manipulate it.
 */
public interface HandshakeBuilder extends Handshakedata {

    public void setContent( byte[] content );

    public void put( String name, String value );
}
