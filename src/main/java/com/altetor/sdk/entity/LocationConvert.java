/*
 * Turns an indoor position in metres into latitude and longitude by rotating it into north and
 * east metres, then scaling those to degrees around the building's origin.
 */
package com.altetor.sdk.entity;

import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.LocateAPI;
import com.altetor.sdk.locate.PublicStaticValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 室内坐标转经纬度:建筑的origin.csv给出地图原点(0,0)的经纬度,
 * 地图y轴指向罗盘角度(setDeflectionAngle),x轴为其顺时针90°
 */
public class LocationConvert {

	/**
	 * Metres per degree of latitude; multiplied by cos(latitude) it gives metres per degree of
	 * longitude.
	 */
	private static final double METERS_PER_DEGREE = 111320;

	/**
	 * @return 经纬度;建筑没有origin.csv时为null
	 */
	public static JSLatLng indoorCoord2LatLng(JSPosition position) {
		File originFile = new File(PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY
				+ PublicStaticValues.FILE_INDOOR_LOCATION_DATAS_DERECTORY + position.getBuildID(), "origin.csv");
		double[] origin = new double[2];
		try (BufferedReader reader = new BufferedReader(new FileReader(originFile))) {
			// Only the first line is read, as latitude,longitude; a missing file, empty file or
			// bad number all give null.
			String[] values = reader.readLine().split(",");
			origin[0] = Double.parseDouble(values[0].trim());
			origin[1] = Double.parseDouble(values[1].trim());
		} catch (Exception e) {
			return null;
		}
		double bearing = Math.toRadians(LocateAPI.getDeflectionAngle());
		// With angle 90, x 0 and y 10, north is 0 and east 10, so map y then points east.
		double north = position.getyMeters() * Math.cos(bearing) - position.getxMeters() * Math.sin(bearing);
		double east = position.getyMeters() * Math.sin(bearing) + position.getxMeters() * Math.cos(bearing);
		double latitude = origin[0] + north / METERS_PER_DEGREE;
		double longitude = origin[1] + east / (METERS_PER_DEGREE * Math.cos(Math.toRadians(origin[0])));
		return new JSLatLng(latitude, longitude);
	}
}
