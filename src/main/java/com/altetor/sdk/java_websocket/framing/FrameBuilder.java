/*
 * Setter side of Framedata: a frame's fin flag, opcode, payload and masking flag can be set, and
 * setPayload may reject data with InvalidDataException.
 */
package com.altetor.sdk.java_websocket.framing;

import org.java_websocket.exceptions.InvalidDataException;

import java.nio.ByteBuffer;

public interface FrameBuilder extends Framedata {

    public abstract void setFin( boolean fin );

    public abstract void setOptcode( Opcode optcode );

    public abstract void setPayload( ByteBuffer payload ) throws InvalidDataException;

    public abstract void setTransferemasked( boolean transferemasked );
}
