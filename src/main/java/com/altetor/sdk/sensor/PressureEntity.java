/*
 * Buffers pressure values, each rounded to two decimals, and keeps only the newest 30. get returns
 * them in arrival order and empties the buffer, and both methods lock the instance.
 */
package com.altetor.sdk.sensor;

import java.util.ArrayList;
import java.util.List;

public class PressureEntity {
	private static final int PRESSURE_SENSOR_BUFFER_MAX = 30;
	// 气压数据缓存
	private List<Float> press = new ArrayList<Float>();

	// 单例
	private static PressureEntity instance = null;

	// 获取实例
	public synchronized static PressureEntity getInstance() {
		if (instance == null) {
			instance = new PressureEntity();
		}
		return instance;
	}

	// 加入一条气压数据到缓冲区
	public void put(float pressure) {
		synchronized (this) {
			// Example: 1013.256 becomes round(101325.6) = 101326, which is 1013.26.
			press.add((float) Math.round(pressure * 100) / 100);
			if (press.size() > PRESSURE_SENSOR_BUFFER_MAX)
				press.remove(0);
		}
	}

	// 获取缓冲区气压数据
	public List<Float> get() {
		List<Float> result = new ArrayList<Float>();
		synchronized (this) {
			result.addAll(press);
			press.clear();
		}
		return result;
	}

	private PressureEntity() {
	}
}
