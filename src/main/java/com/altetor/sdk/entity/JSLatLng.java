/*
 * Immutable pair of latitude and longitude in degrees, built by LocationConvert from indoor
 * metres.
 */
package com.altetor.sdk.entity;

public class JSLatLng {
	private double latitude;
	private double longitude;

	public JSLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
