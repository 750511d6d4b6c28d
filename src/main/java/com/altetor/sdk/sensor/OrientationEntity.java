/*
 * Buffers orientation triples in a locked singleton list capped at the newest 100, where get
 * drains everything buffered so far. The listener's values hold the heading in degrees but pitch
 * and roll in radians.
 */
package com.altetor.sdk.sensor;

import java.util.ArrayList;

public class OrientationEntity {
	private static final int ORIENTATION_SENSOR_BUFFER_MAX = 100;
	// 方向数据缓存
	private ArrayList<float[]> orientationValue = new ArrayList<float[]>();

	// 单例
	private static OrientationEntity instance = null;

	// 获取实例
	public synchronized static OrientationEntity getInstance() {
		if (instance == null) {
			instance = new OrientationEntity();
		}
		return instance;
	}

	// 存入方向数据到缓存
	public void put(float orientation[]) {
		synchronized (this) {
			float tmp[] = new float[3];
			// Rounding can push a heading just below 360 up to 360: 359.996 gives round(35999.6) =
			// 36000, which is 360.0.
			tmp[0] = (float) Math.round(orientation[0] * 100) / 100;
			tmp[1] = (float) Math.round(orientation[1] * 100) / 100;
			tmp[2] = (float) Math.round(orientation[2] * 100) / 100;
			orientationValue.add(tmp);
			if (orientationValue.size() > ORIENTATION_SENSOR_BUFFER_MAX)
				orientationValue.remove(0);
		}
	}

	// 获取方向数据
	public ArrayList<float[]> get() {
		ArrayList<float[]> result = new ArrayList<float[]>();
		synchronized (this) {
			result.addAll(orientationValue);
			orientationValue.clear();
		}
		return result;
	}

	private OrientationEntity() {
	}
}
