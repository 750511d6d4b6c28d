package com.altetor.sdk.java_websocket.handshake;

/**
 * Builder interface for the server side opening handshake
 */
public interface ServerHandshakeBuilder extends HandshakeBuilder, ServerHandshake {

    public void setHttpStatus( short status );

    public void setHttpStatusMessage( String statusMsg );

}
