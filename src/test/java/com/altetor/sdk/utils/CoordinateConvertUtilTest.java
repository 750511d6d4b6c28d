/*
 * Checks indoorCoord2LatLng against building 1001's origin in the copied stub data. With no
 * deflection, y metres go north. At 90°, x metres go south and y metres east. A building without
 * data gives null.
 */
package com.altetor.sdk.utils;

import static com.altetor.sdk.SdkTestSupport.copyStubData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altetor.sdk.entity.JSLatLng;
import com.altetor.sdk.locate.JSLocateManager;
import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.PublicStaticValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConvertUtilTest {

	private static JSPosition position(String buildId, double x, double y) {
		JSPosition position = new JSPosition();
		position.setBuildID(buildId);
		position.setxMeters(x);
		position.setyMeters(y);
		return position;
	}

	@Test
	public void indoorCoordinatesBecomeLatitudeAndLongitude() throws Exception {
		JSLocateManager.getInstance().setRootFolderName("ConvertTest");
		copyStubData(PublicStaticValues.FILE_ROOT, "IndoorLocation");
		// origin.csv of building 1001: 39.9087,116.3975
		double metresPerDegreeOfLongitude = 111320 * Math.cos(Math.toRadians(39.9087));

		// 111.32 / 111320 is exactly 0.001°, so the latitude is 39.9087 + 0.001 and the tight
		// tolerance holds.
		JSLatLng north = CoordinateConvertUtil.indoorCoord2LatLng(position("1001", 0, 111.32));
		assertEquals(39.9097, north.getLatitude(), 1e-9);
		assertEquals(116.3975, north.getLongitude(), 1e-9);

		// the map's y axis at 90°: y points east and x south
		JSLocateManager.getInstance().setDeflectionAngle(90);
		JSLatLng rotated = CoordinateConvertUtil.indoorCoord2LatLng(position("1001", 111.32, 50));
		assertEquals(39.9077, rotated.getLatitude(), 1e-9);
		// The east offset shrinks with latitude: cos 39.9087° ≈ 0.767 gives about 85 400 m per
		// degree, so 50 m ≈ 0.000585°.
		assertEquals(116.3975 + 50 / metresPerDegreeOfLongitude, rotated.getLongitude(), 1e-9);

		assertNull(CoordinateConvertUtil.indoorCoord2LatLng(position("2002", 1, 1)));
	}
}
