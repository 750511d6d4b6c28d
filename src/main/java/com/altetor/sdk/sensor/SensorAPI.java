/*
 * Fronts the orientation and pressure singletons. init only stores the Context, setSensor switches
 * one sensor on or off by running that sensor's init, and start and stop act on both. setSensor
 * must follow init because it passes the stored Context on, and start reaches only sensors whose
 * last init returned true.
 */
package com.altetor.sdk.sensor;

import android.content.Context;

public class SensorAPI {

	// 传感器枚举
	public enum SensorType {
		ORIENTATION, PRESSURE
	};

	// Context
	private Context context;

	// 单实例
	private static SensorAPI instance = null;

	// 传感器状态
	private boolean isOrientationValid = false;
	private boolean isPressureValid = false;

	// 获取实例
	public synchronized static SensorAPI getInstance() {
		if (instance == null)
			instance = new SensorAPI();
		return instance;
	}

	// 初始化
	public void init(Context context) {
		this.context = context;
	}

	// 开始获取数据
	public void start() {
		OrientationSensor.getInstance().start();
		PressureSensor.getInstance().start();
	}

	// 停止获取数据
	public void stop() {
		OrientationSensor.getInstance().stop();
		PressureSensor.getInstance().stop();
	}

	// 加载指定传感器
	public boolean setSensor(SensorType sensorType, boolean isValid) {

		boolean result = false;
		switch (sensorType) {
		case ORIENTATION:
			// The flag records the caller's request even when the device lacks the sensor; the
			// return value reports actual support.
			isOrientationValid = isValid;
			result = OrientationSensor.getInstance().init(context,
					isOrientationValid);
			break;
		case PRESSURE:
			isPressureValid = isValid;
			result = PressureSensor.getInstance().init(context,
					isPressureValid);
			break;
		default:
			break;
		}
		return result;
	}

	private SensorAPI() {
	}

}
