/*
 * Drives the locate engine directly through LocateAPI with data copied under its own root. The
 * tests cover the error codes returned while data is missing and the weighted centroid of the
 * heard beacons. They also cover moving a fix by counted steps along the heading minus the
 * deflection, and PointSmooth gliding to a new fix.
 */
package com.altetor.sdk.locate;

import static com.altetor.sdk.SdkTestSupport.copyStubData;
import static com.altetor.sdk.SdkTestSupport.hear;
import static com.altetor.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.altetor.sdk.sensor.AccelerationEntity;
import com.altetor.sdk.sensor.OrientationEntity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocateAPITest {

	private String root;

	@Before
	public void setUp() {
		// The filter, engine and deflection are static and shared, so each test starts from a
		// cleared filter, a fresh init and zero deflection.
		root = Environment.getExternalStorageDirectory() + "/EngineTest/";
		SKYBeaconFilter.getInstance().clear();
		LocateAPI.init(null);
		LocateAPI.setDeflectionAngle(0);
	}

	private static JSPosition locate() {
		JSPosition position = new JSPosition();
		// Runs the same JSON round trip as the manager: getLocateJsonStr, then getIndoorPosition,
		// then getLocatePosition into a new fix.
		LocateAPIProtocol.getLocatePosition(LocateAPI.getIndoorPosition(LocateAPIProtocol.getLocateJsonStr()), position);
		return position;
	}

	@Test
	public void asksForMissingDataBeforeItLocates() throws Exception {
		LocateAPI.initRootDirectory(root);
		hear(1, -80);
		JSPosition position = locate();
		// With no data at all, the fix is 3022 and the building is "0".
		assertEquals(3022, position.getErrorCode());
		assertEquals("0", position.getBuildID());

		copyStubData(root, "BuildJudgement");
		// With only the building judgement loaded, the building is known as 1001 but the fix is
		// 3032.
		LocateAPI.loadIndoorLocationDatas(new long[] {}, 0, true);
		hear(1, -80);
		position = locate();
		assertEquals(3032, position.getErrorCode());
		assertEquals("1001", position.getBuildID());

		copyStubData(root, "IndoorLocation");
		// a beacon heard only below -88 dBm does not reach the engine: no known beacon, no earlier fix
		hear(2, -89);
		assertEquals(3021, locate().getErrorCode());
		// A beacon at -80 dBm passes the filter, so with the indoor data in place the fix is 0.
		hear(1, -80);
		assertEquals(0, locate().getErrorCode());
	}

	@Test
	public void fixIsTheWeightedCentroidOfTheStrongestBeaconsFloor() throws Exception {
		copyStubData(root, "BuildJudgement");
		copyStubData(root, "IndoorLocation");
		LocateAPI.initRootDirectory(root);
		// The device_mac given here becomes the user ID of each fix.
		LocateAPI.initDeviceInfo("{\"device_mac\":\"020000000000\"}");
		hear(1, -66);
		hear(2, -72);
		hear(3, -72);
		hear(5, -70);

		JSPosition position = locate();

		assertEquals(0, position.getErrorCode());
		assertEquals("020000000000", position.getUserID());
		assertEquals("1001", position.getBuildID());
		assertEquals(1, position.getFloorID());
		// weights 10^(-66/20) at (0, 0) and 10^(-72/20) at (20, 0) and (20, 20); beacon 5 is on floor 2
		double near = Math.pow(10, -3.3);
		double far = Math.pow(10, -3.6);
		// As a worked example, near is about 5.01e-4 and far about 2.51e-4, so far/sum is about
		// 0.25, which puts x near 10.0 and y near 5.0.
		double sum = near + 2 * far;
		double x = 40 * far / sum;
		double y = 20 * far / sum;
		assertEquals(x, position.getxMeters(), 1e-9);
		assertEquals(y, position.getyMeters(), 1e-9);
		// Accuracy is the weight-averaged distance from the fix to each beacon used, rounded.
		assertEquals(Math.round((near * Math.hypot(x, y) + far * Math.hypot(20 - x, y) + far * Math.hypot(20 - x, 20 - y)) / sum),
				position.getAccuracy());
		// The nearest device is the strongest beacon, minor 1, under the ID the data gives it.
		assertEquals("101", position.getNearestDeviceID());
	}

	@Test
	public void stepsMoveTheLastFixAlongTheHeadingLessTheDeflection() throws Exception {
		copyStubData(root, "BuildJudgement");
		copyStubData(root, "IndoorLocation");
		LocateAPI.initRootDirectory(root);
		// Two equal signals at x 0 and x 20 put the starting fix at their midpoint, 10.
		hear(1, -80);
		hear(2, -80);
		JSPosition fix = locate();
		assertEquals(10, fix.getxMeters(), 1e-9);

		LocateAPI.setDeflectionAngle(30);
		// Readings 9.8, 12, 11, 12.5, 9.8, 11.4 cross 11.5 upward twice (9.8 to 12 and 11 to
		// 12.5), while 11.4 stays below, so 0.7 m a step.
		for (float z : new float[] { 9.8f, 12f, 11f, 12.5f, 9.8f, 11.4f }) {
			AccelerationEntity.getInstance().put(new float[] { 0f, 0f, z });
		}
		// Headings 110 and 130 average to 120 before the deflection is taken off.
		OrientationEntity.getInstance().put(new float[] { 110f, 0f, 0f });
		OrientationEntity.getInstance().put(new float[] { 130f, 0f, 0f });
		JSPosition moved = locate();

		// two rises through 11.5 m/s², heading 120° - 30° = 90°: 1.4 m along x
		assertEquals(0, moved.getErrorCode());
		assertEquals(11.4, moved.getxMeters(), 1e-6);
		assertEquals(0, moved.getyMeters(), 1e-6);
		assertEquals("1001", moved.getBuildID());
		assertEquals(1, moved.getFloorID());
	}

	/**
	 * Builds a fix with code 0 on building 1001, floor 1, at the given x, y left at its default.
	 */
	private static JSPosition fix(double x) {
		JSPosition position = new JSPosition();
		position.setErrorCode(0);
		position.setBuildID("1001");
		position.setFloorID(1);
		position.setxMeters(x);
		return position;
	}

	@Test
	public void smoothingGlidesToTheNewestFixAndStopsThere() throws Exception {
		Locale locale = Locale.getDefault();
		// a locale that writes decimals with a comma
		Locale.setDefault(Locale.GERMANY);
		try {
			List<Double> xs = new CopyOnWriteArrayList<Double>();
			PointSmooth smooth = new PointSmooth();
			smooth.setOnViewLocateListener(position -> xs.add(position.getxMeters()));
			smooth.setLocateTimesSecond(2);
			smooth.setLocateResult(fix(10));
			// Waits up to 2 s for the first frame, at 10.
			assertTrue(waitFor(() -> !xs.isEmpty(), 2000, null));
			// 1.5 m a frame, every 450 ms: 11.5, 13, then it stays on 13
			smooth.setLocateResult(fix(13));
			Thread.sleep(2000);
			smooth.stop();
			assertTrue(xs.toString(), xs.contains(11.5));
			assertEquals(13, xs.get(xs.size() - 1), 1e-9);
			// The smoothed frames never go past 13, and the last frame is exactly 13.
			assertEquals(13, Collections.max(xs), 1e-9);
		} finally {
			// Restored in finally, so a failure does not leave the German locale set for the other
			// tests.
			Locale.setDefault(locale);
		}
	}
}
