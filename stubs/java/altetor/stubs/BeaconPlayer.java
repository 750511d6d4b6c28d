package altetor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Stand-in for the beacons and the phone's sensors (devices): it builds iBeacon scan records for
 * the beacons of one floor of a stub building (stubs data beacons.csv), with an rssi worked out
 * from the distance d between a point on that floor and each beacon (its measured power, -59 dBm at
 * 1 m, less 20 log10(d) dB, d no less than 1 m: near beacons are strong, far ones weak), and hands
 * them to the LeScanCallback that the SDK registered; each round also sends one accelerometer and
 * one magnetometer event to the registered listeners.
 */
public class BeaconPlayer {

	private static final int MEASURED_POWER = -59;

	private final List<String[]> beacons = new ArrayList<String[]>();
	private double x;
	private double y;

	public BeaconPlayer(long buildId, int floorId, double x, double y) throws Exception {
		File file = new File(System.getProperty("altetor.stubs", "stubs/data"), "IndoorLocation/" + buildId + "/beacons.csv");
		for (String line : Files.readAllLines(file.toPath())) {
			String[] beacon = line.split(",");
			if (beacon.length == 7 && beacon[4].equals(String.valueOf(floorId))) {
				beacons.add(beacon);
			}
		}
		moveTo(x, y);
	}

	public void moveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** One round of frames and sensor events; false while nothing scans. */
	public boolean play() {
		Context app = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL).forEach(sensor -> shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(sensor.getType() == Sensor.TYPE_ACCELEROMETER
						? new float[] { 0f, 0f, 9.81f } : new float[] { 0f, 20f, -40f }).setTimestamp(System.nanoTime()).build()));
		if (shadowOf(adapter).getLeScanCallbacks().isEmpty()) {
			return false;
		}
		for (String[] beacon : beacons) {
			double distance = Math.hypot(Double.parseDouble(beacon[5]) - x, Double.parseDouble(beacon[6]) - y);
			int rssi = (int) Math.round(MEASURED_POWER - 20 * Math.log10(Math.max(1, distance)));
			int minor = Integer.parseInt(beacon[3]);
			shadowOf(adapter).getSingleLeScanCallback().onLeScan(
					adapter.getRemoteDevice(String.format("19:18:FC:00:%02X:%02X", minor >> 8, minor & 0xFF)), rssi,
					scanRecord(beacon[1], Integer.parseInt(beacon[2]), minor));
		}
		return true;
	}

	/** An iBeacon advertisement: flags, then the Apple iBeacon frame (0x02 0x15, uuid, major, minor, power). */
	public static byte[] scanRecord(String uuid, int major, int minor) {
		byte[] record = new byte[30];
		byte[] head = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 };
		System.arraycopy(head, 0, record, 0, head.length);
		for (int i = 0; i < 16; i++) {
			record[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
		}
		record[25] = (byte) (major >> 8);
		record[26] = (byte) major;
		record[27] = (byte) (minor >> 8);
		record[28] = (byte) minor;
		record[29] = (byte) MEASURED_POWER;
		return record;
	}
}
