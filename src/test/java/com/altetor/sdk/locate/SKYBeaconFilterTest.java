/*
 * Feeds frames into the shared SKYBeaconFilter and checks what filterBeacons sorts them into. That
 * covers the plain and multi-ID maps keyed by address, a locate list that takes frames of -88 dBm
 * or stronger and empties when read, and RSSI averaging of repeated frames. Stale entries are
 * dropped by removeTimeoutBeacons. The filter is a singleton, so setUp clears it before each test.
 */
package com.altetor.sdk.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.altetor.sdk.utils.DataConvertUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SKYBeaconFilterTest {

	private final SKYBeaconFilter filter = SKYBeaconFilter.getInstance();

	@Before
	public void setUp() {
		filter.clear();
	}

	private void add(String address, int rssi, byte[] record) {
		// Wraps the address in a BluetoothDevice from the default adapter and hands it over with
		// the frame's RSSI and bytes.
		filter.addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), rssi, record);
	}

	@Test
	public void filterFillsTheFirstLevelForAMultiIDFrame() {
		// M0L firmware 3 is a multi-ID version
		add("19:18:FC:00:00:01", -92, SKYBeaconScanProtocolTest.record(1, 3, 3, 0x00, 20));
		filter.filterBeacons();

		// The single multi-ID frame is stored in both the plain map, with major 1001, and the
		// multi-ID map, under the same address.
		assertEquals(1, filter.getBeaconList().size());
		assertEquals(1001, filter.getBeaconMapList().get("19:18:FC:00:00:01").getMajor());
		assertEquals(1, filter.getBeaconMultiIDsList().size());
		SKYBeaconMultiIDs multiIDs = filter.getBeaconMultiIDsMapList().get("19:18:FC:00:00:01");
		assertEquals(1, multiIDs.getBeaconList().size());
		assertEquals(3, multiIDs.getHardwareVersion());
	}

	@Test
	public void locateListTakesFramesOfMinus88OrStrongerAndDrains() {
		// The RSSIs sit on each side of the cut: -89 falls out and -88 gets in, while all three
		// frames reach the beacon list.
		add("19:18:FC:00:00:02", -89, SKYBeaconScanProtocolTest.record(2, 0, 1, 0x00, 20));
		add("19:18:FC:00:00:03", -88, SKYBeaconScanProtocolTest.record(3, 0, 1, 0x00, 20));
		add("19:18:FC:00:00:08", -43, SKYBeaconScanProtocolTest.record(8, 0, 1, 0x00, 20));
		filter.filterBeacons();

		assertEquals(3, filter.getBeaconList().size());
		List<SKYBeacon> locate = filter.getLocateBeaconList();
		assertEquals(2, locate.size());
		assertTrue(locate.stream().allMatch(beacon -> beacon.getRssi() >= -88));
		// Reading the locate list empties it, so a second read right away is empty.
		assertTrue(filter.getLocateBeaconList().isEmpty());
		// a frame from the same device within 3 s is averaged with the stored one (S1 is single-ID only)
		add("19:18:FC:00:00:02", -79, SKYBeaconScanProtocolTest.record(2, 0, 1, 0x00, 20));
		filter.filterBeacons();
		// Worked: the stored -89 and the new -79 average to -84.
		assertEquals(-84, filter.getLocateBeaconList().get(0).getRssi());
	}

	@Test
	public void removeTimeoutBeaconsDropsWhatIsStale() {
		add("19:18:FC:00:00:04", -92, SKYBeaconScanProtocolTest.record(4, 3, 3, 0x00, 20));
		add("19:18:FC:00:00:05", -92, SKYBeaconScanProtocolTest.record(5, 0, 1, 0x00, 20));
		filter.filterBeacons();
		long now = DataConvertUtils.getCurrentTimestampMillisecond();
		// Both entries for 00:04 are backdated by 6 s, while 00:05 keeps its fresh time.
		filter.getBeaconMapList().get("19:18:FC:00:00:04").setTimestampMillisecond(now - 6000);
		filter.getBeaconMultiIDsMapList().get("19:18:FC:00:00:04").setTimestampMillisecond(now - 6000);
		SKYBeacon nearby = new SKYBeacon("19:18:FC:00:00:06", "uuid", 1, 6, -59, -90);
		nearby.setTimestampMillisecond(now - 9000);
		filter.addDeviceNearby(nearby);
		// The two frames are 2 s apart, so 0.6 × -80 + 0.4 × -90 gives -84 at the head of the
		// list.
		SKYBeacon newer = new SKYBeacon("19:18:FC:00:00:06", "uuid", 1, 6, -59, -80);
		newer.setTimestampMillisecond(now - 7000);
		filter.addDeviceNearby(newer);
		// weighted 0.6 new, 0.4 previous head when under 3 s apart
		assertEquals(-84, filter.getNearbyBeaconMap().get("19:18:FC:00:00:06").getFirst().getRssi());

		filter.removeTimeoutBeacons();

		// Only 00:05 is left in the plain map, and the multi-ID map is empty.
		assertEquals(1, filter.getBeaconMapList().size());
		assertTrue(filter.getBeaconMapList().containsKey("19:18:FC:00:00:05"));
		assertTrue(filter.getBeaconMultiIDsMapList().isEmpty());
		// The nearby list for 00:06 is cut down to one entry, not removed.
		assertEquals(1, filter.getNearbyBeaconMap().get("19:18:FC:00:00:06").size());
		filter.clear();
		assertTrue(filter.getBeaconList().isEmpty());
	}
}
