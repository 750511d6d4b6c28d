/*
 * Buffers magnetometer readings in a locked singleton list, with each axis rounded to two decimals
 * and stored as a new array. get returns readings oldest first and empties the list.
 */
package com.altetor.sdk.sensor;

import java.util.ArrayList;

public class MagneticEntity {
	private static final int MAGNETIC_SENSOR_BUFFER_MAX = 100;
	// 地磁数据列表
	private ArrayList<float[]> magneticValue = new ArrayList<float[]>();

	// 单例
	private static MagneticEntity instance = null;

	// 获取实例
	public synchronized static MagneticEntity getInstance() {
		if (instance == null) {
			instance = new MagneticEntity();
		}
		return instance;
	}

	// 存入地磁数据到缓冲区
	public void put(float magnetic[]) {
		synchronized (this) {
			float tmp[] = new float[3];
			tmp[0] = (float) Math.round(magnetic[0] * 100) / 100;
			tmp[1] = (float) Math.round(magnetic[1] * 100) / 100;
			tmp[2] = (float) Math.round(magnetic[2] * 100) / 100;
			magneticValue.add(tmp);
			// Adding first and then dropping index 0 once the size passes 100 keeps exactly the
			// newest 100.
			if (magneticValue.size() > MAGNETIC_SENSOR_BUFFER_MAX)
				magneticValue.remove(0);
		}
	}

	// 获取地磁缓存数据
	public ArrayList<float[]> get() {
		ArrayList<float[]> result = new ArrayList<float[]>();
		synchronized (this) {
			result.addAll(magneticValue);
			magneticValue.clear();
		}
		return result;

	}

	private MagneticEntity() {
	}
}
