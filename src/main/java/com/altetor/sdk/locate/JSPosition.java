/*
 * Mutable holder for one position result, which LocateService produces and which passes through
 * PointSmooth to the app's IndoorLocateListener; it has only getters and setters.
 */
package com.altetor.sdk.locate;

public class JSPosition {
	/**
	 * A fresh instance carries errorCode -1, info "initialize" and angle -1 until a producer sets
	 * them.
	 */
	private int errorCode = -1;
	private String info = "initialize";
	private String buildID = "";
	private int floorID = 0;
	/**
	 * Coordinates are doubles, while accuracy and angle are ints, so any fractional accuracy or
	 * angle is dropped by whoever fills them in.
	 */
	private double xMeters = 0;
	private double yMeters = 0;
	private int accuracy = 0;
	private int angle = -1;
	private String nearestDeviceID = "";
	private long timeStampMillisecond = 0;
	/**
	 * Unlike the other string fields, userID starts as null, not empty.
	 */
	private String userID;
	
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
	public String getBuildID() {
		return buildID;
	}
	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}
	public int getFloorID() {
		return floorID;
	}
	public void setFloorID(int floorID) {
		this.floorID = floorID;
	}
	public double getxMeters() {
		return xMeters;
	}
	public void setxMeters(double xMeters) {
		this.xMeters = xMeters;
	}
	public double getyMeters() {
		return yMeters;
	}
	public void setyMeters(double yMeters) {
		this.yMeters = yMeters;
	}
	public int getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
	public String getNearestDeviceID() {
		return nearestDeviceID;
	}
	public void setNearestDeviceID(String nearestDeviceID) {
		this.nearestDeviceID = nearestDeviceID;
	}
	public long getTimeStampMillisecond() {
		return timeStampMillisecond;
	}
	public void setTimeStampMillisecond(long timeStampMillisecond) {
		this.timeStampMillisecond = timeStampMillisecond;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public int getAngle() {
		return angle;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}
}
