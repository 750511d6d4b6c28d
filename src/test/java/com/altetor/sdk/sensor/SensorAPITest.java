/*
 * Drives SensorAPI through Robolectric's shadow SensorManager. AndroidHost.prepare supplies the
 * accelerometer and magnetometer, and the test adds a pressure sensor. It switches orientation and
 * pressure on, starts them, feeds synthetic events through send, then reads OrientationSensor's
 * angle. Last, it checks that sensors switched off while running leave no listeners behind.
 */
package com.altetor.sdk.sensor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import altetor.stubs.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorAPITest {

	/**
	 * Builds one event for the manager's default sensor of the given type, stamped with the
	 * current time, and hands it to the listeners the shadow manager holds, so it reaches
	 * SensorAPI only after start.
	 */
	private static void send(SensorManager manager, int type, float... values) {
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(type))
				.setValues(values).setTimestamp(System.nanoTime()).build());
	}

	@Test
	public void headingsEitherSideOfNorthAverageToNorthAndSwitchedOffSensorsStayOff() {
		AndroidHost.prepare();
		Application app = RuntimeEnvironment.getApplication();
		SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// AndroidHost.prepare adds no pressure sensor, so one is added here before it is switched
		// on.
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
		SensorAPI sensors = SensorAPI.getInstance();
		sensors.init(app);
		assertTrue(sensors.setSensor(SensorAPI.SensorType.ORIENTATION, true));
		assertTrue(sensors.setSensor(SensorAPI.SensorType.PRESSURE, true));
		sensors.start();

		// the phone lies flat and points 5° east, then 5° west of north, in turn
		send(manager, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
		// Ten readings alternate between 5° and 355°. A plain mean of those gives 180°, so a
		// result near 0° shows the averaging wraps around north.
		for (int i = 0; i < 10; i++) {
			double azimuth = Math.toRadians(i % 2 == 0 ? 5 : -5);
			// For 5°: x = -20 sin 5° ≈ -1.74 and y = 20 cos 5° ≈ 19.92, with z = -40 and gravity
			// along +z for a flat phone.
			send(manager, Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(azimuth)), (float) (20 * Math.cos(azimuth)), -40f);
		}
		float angle = OrientationSensor.getInstance().getAngle();
		assertTrue(String.valueOf(angle), angle < 0.5 || angle > 359.5);

		// switched off while running: the listeners go, and start does not bring them back
		assertFalse(sensors.setSensor(SensorAPI.SensorType.ORIENTATION, false));
		assertFalse(sensors.setSensor(SensorAPI.SensorType.PRESSURE, false));
		// Starting again after both are off must not re-register them.
		sensors.start();
		assertTrue(shadowOf(manager).getListeners().isEmpty());
	}
}
