/*
 * Checks the edge rules of the beacon configuration helpers in one pass. It covers the power and
 * light-threshold lookups by code, the broadcast-ID sentinel, how a cells situation packs its used
 * slots, and the firmware checks that decide which features a hardware version has.
 */
package com.altetor.sdk.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altetor.sdk.config.SKYBeaconVersionUtil.HardwareVersion;
import com.altetor.sdk.entity.VersionAdaption;

import org.junit.Test;

public class SKYBeaconConfigTest {

	@Test
	public void configHelpersKeepTheirEdgeRules() {
		// Codes 0 through 7 map to their own levels, while 8 and 127 both fall to
		// POWER_LEVEL_FALSE.
		assertEquals(SKYBeaconPower.POWER_LEVEL_0, SKYBeaconPower.getPower(0));
		assertEquals(SKYBeaconPower.POWER_LEVEL_7, SKYBeaconPower.getPower(7));
		assertEquals(SKYBeaconPower.POWER_LEVEL_FALSE, SKYBeaconPower.getPower(8));
		assertEquals(SKYBeaconPower.POWER_LEVEL_FALSE, SKYBeaconPower.getPower(127));

		assertEquals(LightSensorThreshold.DARK_LEVEL_5, LightSensorThreshold.getThreshold(5));
		// The lookup works both ways: 255 gives DARK_LEVEL_FALSE and DARK_LEVEL_FALSE gives 255,
		// yet its toString is "-1".
		assertEquals(LightSensorThreshold.DARK_LEVEL_FALSE, LightSensorThreshold.getThreshold(255));
		assertEquals(255, LightSensorThreshold.getThreshold(LightSensorThreshold.DARK_LEVEL_FALSE));
		assertEquals("-1", LightSensorThreshold.DARK_LEVEL_FALSE.toString());

		// Code 0 has no broadcast ID of its own, and getInt answers -1 for null instead of
		// throwing.
		assertEquals(SKYBeaconBroadcastID.BROADCAST_ID_FALSE, SKYBeaconBroadcastID.getBroadcastID(0));
		assertEquals(-1, SKYBeaconBroadcastID.getInt(null));

		SKYBeaconBroadcastID empty = SKYBeaconBroadcastID.BROADCAST_ID_FALSE;
		// Four slots with two empties: the count is 2, and the situation is a nine-slot array with
		// the used IDs first, in slot order, and empties after.
		SKYBeaconCellsSituation cells = new SKYBeaconCellsSituation(empty, SKYBeaconBroadcastID.BROADCAST_ID_2, empty,
				SKYBeaconBroadcastID.BROADCAST_ID_1);
		assertEquals(2, cells.getUsedCellsNum());
		assertArrayEquals(new SKYBeaconBroadcastID[] { SKYBeaconBroadcastID.BROADCAST_ID_2, SKYBeaconBroadcastID.BROADCAST_ID_1,
				empty, empty, empty, empty, empty, empty, empty }, cells.getUsedCellsSituation());
		// Lowering the used count to 1 turns slot 1 of the situation into the empty ID.
		cells.setUsedCellsNum(1);
		assertEquals(empty, cells.getUsedCellsSituation()[1]);

		// Each check depends on hardware and firmware together. M0L 3.0 uses the five-second
		// interval and 1.0 does not. S1L gains temperature at 1.1 but not 1.0. M0L 3.7 has
		// temperature but 3.0 has no light sensor. K1L firmware 1 is multi-ID and 3 is not.
		assertTrue(SKYBeaconVersionUtil.isIntervalFiveSecondProtocol(HardwareVersion.HARDWARE_M0L_VERSION, 3, 0));
		assertFalse(SKYBeaconVersionUtil.isIntervalFiveSecondProtocol(HardwareVersion.HARDWARE_M0L_VERSION, 1, 0));
		assertTrue(VersionAdaption.isTempteratureSensorContain(HardwareVersion.HARDWARE_S1L_VERSION, 1, 1));
		assertFalse(VersionAdaption.isTempteratureSensorContain(HardwareVersion.HARDWARE_S1L_VERSION, 1, 0));
		assertTrue(VersionAdaption.isTempteratureSensorContain(HardwareVersion.HARDWARE_M0L_VERSION, 3, 7));
		assertFalse(VersionAdaption.isLightSensorContain(HardwareVersion.HARDWARE_M0L_VERSION, 3, 0));
		assertTrue(VersionAdaption.isMultiIDsVersion((byte) HardwareVersion.HARDWARE_K1L_VERSION, (byte) 1));
		assertFalse(VersionAdaption.isMultiIDsVersion((byte) HardwareVersion.HARDWARE_K1L_VERSION, (byte) 3));
	}
}
