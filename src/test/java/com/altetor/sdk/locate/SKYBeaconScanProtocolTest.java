/*
 * Builds synthetic scan records and checks how SKYBeaconScanProtocol parses them. A parsed frame
 * yields either a SKYBeacon, optionally filling a SKYBeaconMultiIDs holder, or a holder with the
 * beacon inside. The tests cover the lock and encryption bits, interval encodings per hardware and
 * firmware, rejected or foreign records, and the piecewise RSSI-to-distance fit. record and raw
 * are shared with SKYBeaconFilterTest.
 */
package com.altetor.sdk.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;

import altetor.stubs.BeaconPlayer;

import com.altetor.sdk.SdkTestSupport;
import com.altetor.sdk.config.SKYBeaconPower;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SKYBeaconScanProtocolTest {

	/**
	 * An iBeacon advertisement followed by a scan response: marker 0x86 0x43 at 32 and 33, then the
	 * 27 response bytes from 34 (0 hardware, 1 and 2 firmware, 3 battery, 4 temperature, 5 flags,
	 * 21 tx power code, 22 interval).
	 */
	static byte[] record(int minor, int hardware, int major, int flags, int interval) {
		// The iBeacon record is padded with zeros to 61 bytes, and the response is copied in from
		// byte 30, where 0x1E, which is 30, counts the bytes after it. Byte 36, the firmware
		// minor, is left at 0.
		byte[] record = Arrays.copyOf(BeaconPlayer.scanRecord(SdkTestSupport.UUID, 1001, minor), 61);
		byte[] response = { 0x1E, (byte) 0xFF, (byte) 0x86, 0x43, (byte) hardware, (byte) major, 0, 90, 25, (byte) flags };
		System.arraycopy(response, 0, record, 30, response.length);
		// Tx power code 5 parses as POWER_LEVEL_5.
		record[34 + 21] = 5;
		// The interval byte is cast, so values above 127 would wrap negative.
		record[34 + 22] = (byte) interval;
		return record;
	}

	static SKYBeaconScanRaw raw(String address, int rssi, byte[] record) {
		// Wraps an address, the raw bytes and an RSSI, the way a scan delivers them.
		return new SKYBeaconScanRaw(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), record, rssi);
	}

	@Test
	public void formatsAFrameWithResponseData() {
		// Hardware 3 with firmware major 1 is not the multi-ID form, so the interval byte 50 reads
		// in 10 ms steps as 500.
		SKYBeacon beacon = SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:00:00:07", -92, record(7, 3, 1, 0x01, 50)));

		assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", beacon.getProximityUUID());
		assertEquals(1001, beacon.getMajor());
		assertEquals(7, beacon.getMinor());
		assertEquals(-59, beacon.getMeasuredPower());
		assertEquals(-92, beacon.getRssi());
		assertEquals(3, beacon.getHardwareVersion());
		assertEquals(1, beacon.getFirmwareVersionMajor());
		assertEquals(90, beacon.getBattery());
		assertEquals(25, beacon.getTemperature());
		assertEquals(1, beacon.isLocked());
		assertEquals(SKYBeaconPower.POWER_LEVEL_5, beacon.getTxpower());
		assertEquals(500, beacon.getIntervalMillisecond());
		// Distance is computed from the measured power -59 and the RSSI, with the same fit that
		// solveDistance uses.
		assertEquals(SKYBeaconScanProtocol.solveDistance(-59, -92), beacon.getDistance(), 1e-6);
		assertEquals("19:18:FC:00:00:07", beacon.getDeviceAddress());
		// bit 0x01 is the lock, whatever else the flags byte holds
		assertEquals(1, SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:00:00:07", -92, record(7, 3, 1, 0x03, 50))).isLocked());
	}

	@Test
	public void formatsMultiIDsFramesWithTheirFlagsAndIntervals() throws Exception {
		// M0L firmware 3: a multi-ID version with the five-second interval encoding (120 gives 2000 ms)
		SKYBeaconMultiIDs multiIDs = new SKYBeaconMultiIDs();
		// Flags 0x03 set both bits, so the beacon is encrypted and locked, and its major and minor
		// come back as -1.
		SKYBeacon encrypted = SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:C5:00:01", -92, record(1, 3, 3, 0x03, 120)), multiIDs);

		assertEquals(1, encrypted.isEncrypted());
		assertEquals(1, encrypted.isLocked());
		assertEquals(-1, encrypted.getMajor());
		assertEquals(-1, encrypted.getMinor());
		assertEquals(2000, encrypted.getIntervalMillisecond());
		assertEquals(1, multiIDs.isSeekcyBeacon());
		assertEquals(3, multiIDs.getHardwareVersion());
		assertEquals(25, multiIDs.getTemperature());
		assertEquals(2000, multiIDs.getIntervalMillisecond());
		// The holder's address has 05 in the fourth byte where the frame's address has C5.
		assertEquals("19:18:FC:05:00:01", multiIDs.getDeviceAddress());

		// S1L firmware 1.0: single-ID intervals in 10 ms steps, not a multi-ID version, no temperature
		multiIDs = new SKYBeaconMultiIDs();
		// Hardware 5 with firmware 2.0 reads 120 as 1200 ms, gives temperature 100 instead of the
		// frame's 25, and leaves the holder's hardware at -1.
		SKYBeacon plain = SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:00:00:02", -92, record(2, 5, 2, 0x00, 120)), multiIDs);
		assertEquals(1001, plain.getMajor());
		assertEquals(0, plain.isEncrypted());
		assertEquals(1200, plain.getIntervalMillisecond());
		assertEquals(100, plain.getTemperature());
		assertEquals(-1, multiIDs.getHardwareVersion());

		// the holder form: encryption is bit 0x02 and the lock bit 0x01, as in the other forms
		SKYBeaconMultiIDs holder = SKYBeaconScanProtocol.formatToSKYBeaconMultiIDs(raw("19:18:FC:00:00:03", -95, record(3, 3, 1, 0x02, 30)));
		assertEquals(1, holder.getBeaconList().size());
		assertEquals(90, holder.getBattery());
		assertEquals(0, holder.isLocked());
		assertEquals(300, holder.getIntervalMillisecond());
		SKYBeacon inside = holder.getBeaconList().get(0);
		assertEquals(1, inside.isEncrypted());
		assertEquals(3, inside.getMinor());
		assertEquals(SKYBeaconPower.POWER_LEVEL_5, inside.getTxpower());
		// With 0x05 the 0x02 bit is clear, so the beacon is not encrypted even though other bits
		// are set.
		assertEquals(0, SKYBeaconScanProtocol.formatToSKYBeaconMultiIDs(raw("19:18:FC:00:00:03", -95, record(3, 3, 1, 0x05, 30)))
				.getBeaconList().get(0).isEncrypted());

		// a beacon clones into a copy, and the holder goes through serialization whole
		SKYBeacon copy = (SKYBeacon) inside.clone();
		assertNotSame(inside, copy);
		assertEquals(inside.getDeviceAddress(), copy.getDeviceAddress());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(holder);
		// The holder survives an object-stream round trip, and the copy is added to the holder
		// that was read back.
		SKYBeaconMultiIDs read = (SKYBeaconMultiIDs) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		read.addBeaconList(copy);
		assertEquals(1, read.getBeaconList().size());
		assertEquals(3, read.getBeaconList().get(0).getMinor());
	}

	@Test
	public void rejectsRecordsWithoutAFrame() {
		byte[] record = BeaconPlayer.scanRecord(SdkTestSupport.UUID, 1001, 1);
		// A record cut to 29 bytes gives null.
		assertNull(SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:00:00:01", -90, Arrays.copyOf(record, 29))));
		// Overwriting byte 8 leaves the record without a frame, so both forms return null.
		record[8] = 0x16;
		assertNull(SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:00:00:01", -90, record)));
		assertNull(SKYBeaconScanProtocol.formatToSKYBeaconMultiIDs(raw("19:18:FC:00:00:01", -90, record)));
		// another beacon protocol gives an empty beacon
		byte[] other = { 0x02, 0x01, 0x2D, 0x24, (byte) 0xBF, 0x16, 0, 0 };
		// A record of another protocol is not null; it gives a beacon whose proximity UUID is
		// "FALSE_PROXIMITY_UUID".
		assertEquals("FALSE_PROXIMITY_UUID", SKYBeaconScanProtocol.formatToSKYBeacon(raw("19:18:FC:00:00:01", -90, other)).getProximityUUID());
	}

	@Test
	public void solvesDistanceOnEachPieceOfTheFit() {
		// The samples run from 25 dB stronger than the measured power, 0.1 m, to 49 dB weaker, 35
		// m. An RSSI equal to the measured power gives exactly 1 m, and distance rises with every
		// weaker sample.
		assertEquals(0.1, SKYBeaconScanProtocol.solveDistance(-59, -34), 1e-6);
		assertEquals(0.343, SKYBeaconScanProtocol.solveDistance(-59, -49), 1e-3);
		assertEquals(1.0, SKYBeaconScanProtocol.solveDistance(-59, -59), 1e-6);
		assertEquals(4.54, SKYBeaconScanProtocol.solveDistance(-59, -73), 1e-2);
		assertEquals(6.689, SKYBeaconScanProtocol.solveDistance(-59, -79), 1e-3);
		assertEquals(13.0, SKYBeaconScanProtocol.solveDistance(-59, -89), 1e-3);
		assertEquals(15.95, SKYBeaconScanProtocol.solveDistance(-59, -92), 1e-2);
		assertEquals(18.43, SKYBeaconScanProtocol.solveDistance(-59, -95), 1e-2);
		assertEquals(35.0, SKYBeaconScanProtocol.solveDistance(-59, -108), 1e-3);
	}
}
