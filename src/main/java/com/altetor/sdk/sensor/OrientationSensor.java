package com.altetor.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class OrientationSensor {
	private static final String TAG = "OrientationSensor";
	// 传感器管理者
	private SensorManager sensorManager = null;
	// 加速度传感器
	private Sensor accSensor = null;
	// 磁场传感器
	private Sensor magSensor = null;
	boolean isOrientationSensorSupport = false;// 是否支持方向传感器
	float[] accelerationValues = new float[3];// 加速度传感器数据
	float[] magneticValues = new float[3];// 地磁传感器数据
	float[] values = new float[3];// 方向传感器数据
	float[] rotate = new float[9];// 方向传感器矩阵表达式

	private ArrayList<Float> angles = new ArrayList<Float>();// 方向角

	private Context context = null;// 上下文

	private static OrientationSensor instance = null;

	public static OrientationSensor getInstance() {
		if (instance == null)
			instance = new OrientationSensor();
		return instance;
	}

	// 初始化
	public boolean init(Context ctx, boolean isValid) {
		// Support needs both an accelerometer and a magnetometer, and isValid must be true. The
		// result gates start and stop.
		context = ctx;
		boolean isAccelerometerSupport = false;// 是否支持加速度传感器
		boolean isMagnetometerSupport = false;// 是否支持地磁传感器

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
		for (Sensor sensor : listSensor) {
			if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				isAccelerometerSupport = true;
			} else if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				isMagnetometerSupport = true;
			}
		}
		if (isAccelerometerSupport && isMagnetometerSupport && isValid) {
			isOrientationSensorSupport = true;
		} else {
			// Switched off: a running listener is removed before start and stop are gated off.
			stop();
			isOrientationSensorSupport = false;
		}
		return isOrientationSensorSupport;
	}

	// 开始
	public void start() {
		if (isOrientationSensorSupport && sensorManager != null) {
			accSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			// One listener serves both sensors at the game rate, because the rotation matrix needs
			// readings from both.
			sensorManager.registerListener(sensorEventListener, accSensor,
					SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(sensorEventListener, magSensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	// 停止
	public void stop() {
		if (isOrientationSensorSupport && sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener, accSensor);
			sensorManager.unregisterListener(sensorEventListener, magSensor);
		}
	}

	// 获得方向角度的方法
	public float getAngle() {
		// Returns the circular mean of up to the last 20 headings in degrees, in [0, 360), or -1
		// when no reading has arrived: 350 and 10 average to 0, not 180.
		float angle = -1.0f;
		// Works on a copy so the loop sums a fixed snapshot.
		ArrayList<Float> tmp = new ArrayList<Float>(angles);
		double sumSin = 0.0, sumCos = 0.0;
		int num = tmp.size();
		for (int i = 0; i < num; i++) {
			sumSin += Math.sin(Math.toRadians(tmp.get(i)));
			sumCos += Math.cos(Math.toRadians(tmp.get(i)));
		}
		if (num != 0)
			angle = (float) ((Math.toDegrees(Math.atan2(sumSin, sumCos)) + 360) % 360);
		return angle;
	}

	// 监听器，获取地磁传感器和重力传感器的数据
	final SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {// 加速度传感器数据
				accelerationValues = event.values;
				// 把获取到的加速度数据存放到缓存
				AccelerationEntity.getInstance().put(event.values);
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {// 地磁传感器数据
				magneticValues = event.values;
				// 把获取到的地磁数据存放到缓存
				MagneticEntity.getInstance().put(event.values);
			}
			// Each event updates one input, then the heading is recomputed from the latest pair;
			// until both inputs give a rotation matrix, no heading is taken.
			if (!SensorManager.getRotationMatrix(rotate, null, accelerationValues,
					magneticValues))
				return;
			SensorManager.getOrientation(rotate, values);
			// Azimuth comes in radians in [-π, π] and is shifted into [0, 360), for example -90°
			// becomes 270°. Pitch and roll stay in radians.
			values[0] = (float) Math.toDegrees(values[0]);
			if (values[0] < 0) {
				values[0] += 360;
			}
			// 加入角度缓冲
			angles.add(values[0]);
			// Keeps the last 20 headings for getAngle.
			if (angles.size() > 20) {
				angles.remove(0);
			}

			OrientationEntity.getInstance().put(values);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private OrientationSensor() {
	}
}
