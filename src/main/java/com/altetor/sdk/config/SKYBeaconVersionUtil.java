/*
 * Maps a beacon's hardware code and firmware major/minor numbers to what the SDK may do with it:
 * which configuration features are writable (one table for the single-ID protocol and one for the
 * multi-ID protocol), whether the DA14580 chip check holds, whether the 5-second interval protocol
 * applies, and whether global encryption version 2 applies. Every method is a static, stateless
 * switch on the hardware code. Any code without a matching case falls to an empty list or false.
 */
package com.altetor.sdk.config;

import java.util.ArrayList;

public class SKYBeaconVersionUtil {
	
	// 硬件版本
	public class HardwareVersion {
		/**
		 * Codes run 0x00 to 0x09 in sequence, then jump to 0x12 for T1U. The methods below match
		 * these exact values, so a new hardware code needs its own case in each method that should
		 * report it.
		 */
		public final static int HARDWARE_S1_VERSION = 0x00;
		public final static int HARDWARE_M0_VERSION = 0x01;
		public final static int HARDWARE_S1P_VERSION = 0x02;
		public final static int HARDWARE_M0L_VERSION = 0x03;
		public final static int HARDWARE_M1_VERSION = 0x04;
		public final static int HARDWARE_S1L_VERSION = 0x05;
		public final static int HARDWARE_K1L_VERSION = 0x06;
		public final static int HARDWARE_S1U_VERSION = 0x07;
		public final static int HARDWARE_M0U_VERSION = 0x08;
		public final static int HARDWARE_S2U_VERSION = 0x09;
		public final static int HARDWARE_T1U_VERSION = 0x12;
		
	}

	// 配置功能开关掩码位
	public class WriteFlags {
		/**
		 * The methods below return these values as separate list entries, not OR-ed together, so
		 * callers test for a value by equality.
		 */
		public final static int WRITE_FLAG_LED = 0x00000001;
		public final static int WRITE_FLAG_TEMPERATURE_SENSOR = 0x00000002;
		public final static int WRITE_FLAG_LIGHT_SENSOR = 0x00000003;
	}
	
	/*
	 * 获取该硬件版本和软件版本对应的可写的功能掩码<br>
	 * 适用于单ID协议
	 */
	public static ArrayList<Integer> getWriteFlagsSingleId(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		// Starts empty and is never null. Combinations with no matching case return it empty: M0L
		// on firmware 1.1 gives [1, 2], while M0L on 3.0 gives [].
		ArrayList<Integer> bitMasks = new ArrayList<Integer>();
		switch (hardwareVersion) {
		// S1, S1P and M1 have explicit cases that add nothing, so they give the same empty result
		// as the default branch.
		case HardwareVersion.HARDWARE_S1_VERSION:
			break;
		case HardwareVersion.HARDWARE_M0_VERSION:
			if (softwareMajorVersion == 1 && softwareMinorVersion == 0) {
				bitMasks.add(WriteFlags.WRITE_FLAG_LED);
			}
			break;
		case HardwareVersion.HARDWARE_S1P_VERSION:
			break;
		case HardwareVersion.HARDWARE_M0L_VERSION:
			if (softwareMajorVersion == 1 && (softwareMinorVersion == 0 || softwareMinorVersion == 1)) {
				bitMasks.add(WriteFlags.WRITE_FLAG_LED);
				bitMasks.add(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR);
			}
			break;
		case HardwareVersion.HARDWARE_M1_VERSION:
			break;
		case HardwareVersion.HARDWARE_S1L_VERSION:
			if (softwareMajorVersion == 1 && softwareMinorVersion == 1) {
				bitMasks.add(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR);
			}
			break;
		case HardwareVersion.HARDWARE_K1L_VERSION:
			if (softwareMajorVersion == 1 && softwareMinorVersion == 0) {
				bitMasks.add(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR);
			}
			break;
		case HardwareVersion.HARDWARE_M0U_VERSION:
			// M0U qualifies on any minor version as long as the major version is 1.
			if (softwareMajorVersion == 1) {
				bitMasks.add(WriteFlags.WRITE_FLAG_LED);
			}
			break;
		default:
			break;
		}
		return bitMasks;
	}
	
	/*
	 * 获取该硬件版本和软件版本对应的可写的功能掩码<br>
	 * 适用于多ID协议
	 */
	public static ArrayList<Integer> getWriteFlagsMultiId(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion){
		// The M0L rule differs from the single-ID table: any minor version under major 3 qualifies
		// here. For example, M0L 3.5 gives [1, 2] here but [] in getWriteFlagsSingleId. M0U has no
		// case here, so it returns an empty list.
		ArrayList<Integer> bitMasks = new ArrayList<Integer>();
		switch (hardwareVersion) {
		case HardwareVersion.HARDWARE_S1L_VERSION:
			if (softwareMajorVersion == 1 && softwareMinorVersion == 1) {
				bitMasks.add(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR);
			}
			break;
		case HardwareVersion.HARDWARE_M0L_VERSION:
			if (softwareMajorVersion == 3) {
				bitMasks.add(WriteFlags.WRITE_FLAG_LED);
				bitMasks.add(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR);
			}
			break;
		case HardwareVersion.HARDWARE_K1L_VERSION:
			if (softwareMajorVersion == 1 && softwareMinorVersion == 0) {
				bitMasks.add(WriteFlags.WRITE_FLAG_TEMPERATURE_SENSOR);
			}
			break;
		default:
			break;
		}
		return bitMasks;
	}
	
	/*
	 * 判断是否使用DA14580芯片
	 */
	public static boolean isDA14580(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		boolean isSupport = false;
		// Only the hardware code is tested; the two firmware arguments are never read. Codes 0x07,
		// 0x08, 0x09 and 0x12 give true.
		if (hardwareVersion == HardwareVersion.HARDWARE_S1U_VERSION || hardwareVersion == HardwareVersion.HARDWARE_M0U_VERSION ||
					hardwareVersion == HardwareVersion.HARDWARE_S2U_VERSION ||	hardwareVersion == HardwareVersion.HARDWARE_T1U_VERSION) {
			isSupport = true;
		}
		return isSupport;
	}

	/*
	 * 判断读写间隔是否为5s协议
	 */
	public static boolean isIntervalFiveSecondProtocol(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		boolean isTrue = false;
		// S1U, M0U, S2U and T1U qualify on any firmware. M0L and S1L qualify only on major version
		// 3, so S1L 3.0 gives true and S1L 1.1 gives false.
		switch (hardwareVersion) {
		case HardwareVersion.HARDWARE_S1U_VERSION:
			isTrue = true;
			break;
		case HardwareVersion.HARDWARE_M0U_VERSION:
			isTrue = true;
			break;
		case HardwareVersion.HARDWARE_S2U_VERSION:
			isTrue = true;
			break;
		case HardwareVersion.HARDWARE_M0L_VERSION:
			if (softwareMajorVersion == 3) {
				isTrue = true;
			}
			break;
		case HardwareVersion.HARDWARE_S1L_VERSION:
			if (softwareMajorVersion == 3) {
				isTrue = true;
			}
			break;
		case HardwareVersion.HARDWARE_T1U_VERSION:
			isTrue = true; 
			break;
		default:
			break;
		}
		return isTrue;
	}
	
	/*
	 * 判断全局加密版本是否为2.0
	 */
	public static boolean isEncryptedVersion2(int hardwareVersion, int softwareMajorVersion, int softwareMinorVersion) {
		boolean isTrue = false;
		// Only major version 3 on M0L, S1L or S1U gives true, and the minor version is never
		// consulted. S2U and T1U give false here even though the interval check accepts them.
		switch (hardwareVersion) {
		case HardwareVersion.HARDWARE_M0L_VERSION:
			if (softwareMajorVersion == 3) {
				isTrue = true;
			}
			break;
		case HardwareVersion.HARDWARE_S1L_VERSION:
			if (softwareMajorVersion == 3) {
				isTrue = true;
			}
			break;
		case HardwareVersion.HARDWARE_S1U_VERSION:
			if (softwareMajorVersion == 3) {
				isTrue = true;
			}
			break;
		default:
			break;
		}
		return isTrue;
	}
}
