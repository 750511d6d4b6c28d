package altetor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.altetor.sdk.locate.LocateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * Stand-in for the Android host's part under Robolectric, as a device would provide it: the BLE
 * feature on and the adapter enabled, external storage mounted, an accelerometer and a magnetometer
 * present, and LocateService's own binder delivered to bindService.
 */
public class AndroidHost {

	public static ServiceController<LocateService> prepare() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		ServiceController<LocateService> service = Robolectric.buildService(LocateService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocateService.class),
				service.get().onBind(new Intent(app, LocateService.class)));
		return service;
	}
}
