/*
 * Answers feature questions about a beacon from its hardware and firmware versions. The sensor
 * checks ask whether the feature's write flag appears in either the single-ID or the multi-ID flag
 * set for those versions. The multi-ID check compares fixed hardware and major-version pairs.
 */
package com.altetor.sdk.entity;

import com.altetor.sdk.config.SKYBeaconVersionUtil;
import com.altetor.sdk.config.SKYBeaconVersionUtil.HardwareVersion;
import com.altetor.sdk.config.SKYBeaconVersionUtil.WriteFlags;

/**
 * 根据硬件版本和固件版本判断设备功能,由SKYBeaconVersionUtil的功能掩码得出
 */
public class VersionAdaption {

	// 是否带温度传感器
	public static boolean isTempteratureSensorContain(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		return isWriteFlagContain(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR, hardwareVersion, softwareMajorVersion, softwareMinorVersion);
	}

	// 是否带光感传感器
	public static boolean isLightSensorContain(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		return isWriteFlagContain(WriteFlags.WRITE_FLAG_LIGHT_SENSOR, hardwareVersion, softwareMajorVersion, softwareMinorVersion);
	}

	// 是否为多ID协议版本
	public static boolean isMultiIDsVersion(byte hardwareVersion, byte softwareMajorVersion) {
		// Exactly three hardware and major-version pairs qualify and the minor version plays no
		// part, so S1L firmware 1.x counts as multi-ID while 2.x does not.
		return (hardwareVersion == HardwareVersion.HARDWARE_S1L_VERSION && softwareMajorVersion == 1)
				|| (hardwareVersion == HardwareVersion.HARDWARE_M0L_VERSION && softwareMajorVersion == 3)
				|| (hardwareVersion == HardwareVersion.HARDWARE_K1L_VERSION && softwareMajorVersion == 1);
	}

	private static boolean isWriteFlagContain(int writeFlag, int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		return SKYBeaconVersionUtil.getWriteFlagsSingleId(hardwareVersion, softwareMajorVersion, softwareMinorVersion).contains(writeFlag)
				|| SKYBeaconVersionUtil.getWriteFlagsMultiId(hardwareVersion, softwareMajorVersion, softwareMinorVersion).contains(writeFlag);
	}
}
