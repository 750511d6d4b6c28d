package com.altetor.sdk.java_websocket.exceptions;

/**
* This Exception will be thrown, when a function which needs a established connection is called while not connected.
**/
public class WebsocketNotConnectedException extends RuntimeException {
}
