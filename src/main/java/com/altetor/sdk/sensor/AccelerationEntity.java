/*
 * Holds accelerometer readings pushed by the orientation listener in a shared singleton buffer
 * that keeps only the newest 100 entries. put stores a rounded three-element copy, and get drains
 * the buffer, so each reading is returned at most once. Both methods lock the instance.
 */
package com.altetor.sdk.sensor;

import java.util.ArrayList;

public class AccelerationEntity {
	private static final int ACCELERATION_SENSOR_BUFFER_MAX = 100;
	// 加速度数据缓存
	private ArrayList<float[]> accelerationValue = new ArrayList<float[]>();

	// 单例
	private static AccelerationEntity instance = null;

	// 获取实例
	public synchronized static AccelerationEntity getInstance() {
		if (instance == null) {
			instance = new AccelerationEntity();
		}
		return instance;
	}

	// 加入一条加速度数据到缓冲区
	public void put(float acceleration[]) {
		synchronized (this) {
			float tmp[] = new float[3];
			// Rounds to two decimals: 9.8066 becomes round(980.66) = 981, then 981 / 100 = 9.81;
			// the passed array needs at least three elements.
			tmp[0] = (float) Math.round(acceleration[0] * 100) / 100;
			tmp[1] = (float) Math.round(acceleration[1] * 100) / 100;
			tmp[2] = (float) Math.round(acceleration[2] * 100) / 100;
			accelerationValue.add(tmp);
			if (accelerationValue.size() > ACCELERATION_SENSOR_BUFFER_MAX)
				accelerationValue.remove(0);
		}
	}

	// 获取缓冲区加速度数据
	public ArrayList<float[]> get() {
		ArrayList<float[]> result = new ArrayList<float[]>();
		synchronized (this) {
			result.addAll(accelerationValue);
			accelerationValue.clear();
		}
		return result;
	}

	private AccelerationEntity() {
	}
}
