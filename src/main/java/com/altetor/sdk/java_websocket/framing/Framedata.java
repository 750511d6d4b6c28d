/*
 * Read view of one websocket frame: fin flag, masking flag, opcode and payload, plus append, which
 * merges a following frame into this one and may fail with InvalidFrameException.
 */
package com.altetor.sdk.java_websocket.framing;

import org.java_websocket.exceptions.InvalidFrameException;

import java.nio.ByteBuffer;

public interface Framedata {
    public boolean isFin();

    public boolean getTransfereMasked();

    public Opcode getOpcode();

    public ByteBuffer getPayloadData();

    public void append( Framedata nextframe ) throws InvalidFrameException;

    enum Opcode {
        CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
    }
}
