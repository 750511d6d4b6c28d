package com.altetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import altetor.stubs.BeaconPlayer;

import com.altetor.sdk.locate.PublicStaticValues;
import com.altetor.sdk.locate.SKYBeaconFilter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Shared steps of the SDK's tests: the stub data on disk, heard beacons, waiting on timers. */
public class SdkTestSupport {

	public static final String UUID = "E2C56DB5DFFB48D2B060D0F5A71096E0";

	/** Copies the stub server's data folders into the work root's LocateDatas folder. */
	public static void copyStubData(String root, String folder) throws IOException {
		Path source = new File(System.getProperty("altetor.stubs"), folder).toPath();
		Path target = new File(root + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY, folder).toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path to = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(to);
				} else {
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** Puts one scanned frame of the stub beacon (major 1001, given minor) through the filter. */
	public static void hear(int minor, int rssi) {
		SKYBeaconFilter.getInstance().addDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
				String.format("19:18:FC:00:00:%02X", minor)), rssi, BeaconPlayer.scanRecord(UUID, 1001, minor));
		SKYBeaconFilter.getInstance().filterBeacons();
	}

	/** Plays the beacons (player may be null) and idles the main looper until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long millisecond, BeaconPlayer player) throws InterruptedException {
		long end = System.currentTimeMillis() + millisecond;
		while (System.currentTimeMillis() < end) {
			if (player != null) {
				player.play();
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
