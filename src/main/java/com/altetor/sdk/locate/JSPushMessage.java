/*
 * Mutable holder for one push message, with getters, setters and a readable dump from toString.
 */
package com.altetor.sdk.locate;

public class JSPushMessage {

	private String userID;
	private String railID;
	private String railName;
	/**
	 * type is an int while messageType is a string. A fresh instance has type 0 and timestamp 0,
	 * and the string fields are null.
	 */
	private int type;
	private String messageType;
	private String messageValue;
	private long timeStampMillisecond = 0;
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getRailID() {
		return railID;
	}
	public void setRailID(String railID) {
		this.railID = railID;
	}
	public String getRailName() {
		return railName;
	}
	public void setRailName(String railName) {
		this.railName = railName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageValue() {
		return messageValue;
	}
	public void setMessageValue(String messageValue) {
		this.messageValue = messageValue;
	}
	public long getTimeStampMillisecond() {
		return timeStampMillisecond;
	}
	public void setTimeStampMillisecond(long timeStampMillisecond) {
		this.timeStampMillisecond = timeStampMillisecond;
	}
	
	@Override
	public String toString() {
		return "userID=" + userID + "\r\nrailID=" + railID + "\r\nrailName="
				+ railName + "\r\ntype=" + type + "\r\nmessageType="
				+ messageType + "\r\nmessageValue=" + messageValue
				+ "\r\ntimeStampMillisecond=" + timeStampMillisecond;
	}
	
}
