/*
 * Pairs an error code with a message for push failures; toString's CRLF layout is what the demo
 * test compares against.
 */
package com.altetor.sdk.locate;

public class JSPushException {

	private int errorCode;
	private String info;

	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "errorCode=" + errorCode + "\r\ninfo=" + info;
	}

}
