/*
 * Feeds the barometer into PressureEntity through one listener held by a lazily created singleton.
 * init must run before start, because it looks up the SensorManager and combines the presence of a
 * pressure sensor with the caller's isValid flag. start and stop register or unregister the
 * listener only while that combined flag is true, and start samples at the game rate.
 */
package com.altetor.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class PressureSensor {

	// Context
	private Context context = null;

	// 压力传感器管理
	private SensorManager sensorManager;

	// 是否支持气压传感器
	private boolean isPressureSensorValid = false;

	// 单实例
	private static PressureSensor preSensor = null;

	// 获取实例
	public synchronized static PressureSensor getInstance() {
		if (preSensor == null)
			preSensor = new PressureSensor();
		return preSensor;
	}

	// 初始化
	public boolean init(Context ctx, boolean isValid) {
		context = ctx;
		boolean isPreValid = false;// 是否支持气压传感器
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
		for (Sensor sensor : listSensor) {
			if (sensor.getType() == Sensor.TYPE_PRESSURE) {
				isPreValid = true;
				break;
			}
		}
		if (isPreValid && isValid) {
			isPressureSensorValid = true;
		} else {
			// Switched off: a running listener is removed before start and stop are gated off.
			stop();
			isPressureSensorValid = false;
		}
		return isPressureSensorValid;
	}

	// 开始
	public void start() {
		if (isPressureSensorValid && sensorManager != null) {
			sensorManager.registerListener(pressureListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_PRESSURE),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	// 停止
	public void stop() {
		if (isPressureSensorValid && sensorManager != null) {
			// Removes the listener from every sensor it was registered on, which here is only the
			// pressure sensor.
			sensorManager.unregisterListener(pressureListener);
		}
	}

	private SensorEventListener pressureListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// 获取数据
			if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
				// For this sensor type values[0] is the atmospheric pressure in hectopascals, and
				// it is the only value used.
				PressureEntity.getInstance().put(event.values[0]);
			}

		}

	};

}
