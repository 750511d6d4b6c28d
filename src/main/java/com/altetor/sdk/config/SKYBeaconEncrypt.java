package com.altetor.sdk.config;

/**
 * Stand-in for the beacons' firmware cipher (a device's): the real cipher belongs to the beacon
 * firmware and is not in these files. This plain stand-in returns the 27 response bytes from
 * responseStartByte as they stand, 0 where the record is shorter, in the layout the parsers read
 * (0 hardware, 1 and 2 firmware, 3 battery, 4 temperature, 5 flags, 21 tx power code, 22 interval,
 * 24 light).
 */
public class SKYBeaconEncrypt {

	public static byte[] decryptResponseDatas(byte[] scanData, int responseStartByte) {
		byte[] result = new byte[27];
		for (int i = 0; i < result.length && responseStartByte + i < scanData.length; i++) {
			result[i] = scanData[responseStartByte + i];
		}
		return result;
	}
}
