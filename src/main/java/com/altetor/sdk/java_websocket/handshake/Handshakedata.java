package com.altetor.sdk.java_websocket.handshake;

import java.util.Iterator;

/**
 * Read access to the http header fields and content of a handshake
 */
public interface Handshakedata {

    /**
     * Iterator to go trough all http header entries.
     **/
    public Iterator<String> iterateHttpFields();

    /**
     * Getter to receive a specific http header entry value.
     * If there is no such http header entry null will be returned.
     * In this case hasFieldValue( String fieldname ) returns false.
     *
     * @param name The fieldname to be used. e.g. Content-Length
     **/
    public String getFieldValue( String name );

    /**
     * Returns wether or not a specific http header has been found.
     * Useful since getFieldValue( String name ) may return null if the field does not exist or has no content.
     *
     * @param name The fieldname to be used. e.g. Content-Length
     **/
    public boolean hasFieldValue( String name );

    /**
     * Returns the content of this handshake
     **/
    public byte[] getContent();
}
