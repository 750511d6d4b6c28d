/*
 * Runs a Bluetooth LE scan through a lazily created singleton and hands each scan result to
 * SKYBeaconFilter on a separate thread. init must run first, because it stores the Context and
 * fetches the adapter that start, stop and isBluetoothEnabled all rely on. isStart is set by a
 * successful start and cleared by a stop that does not throw.
 */
package com.altetor.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class SKYBeaconScanUnit {
	private static final String TAG = "SKYBeaconScanUnit";

	// 单实例
	private static SKYBeaconScanUnit instance = null;

	// 蓝牙适配器
	private BluetoothAdapter bluetoothAdapter = null;

	private Context context;

	// 开关
	private boolean isStart = false;

	// 获取实例
	public synchronized static SKYBeaconScanUnit getInstance() {
		if (instance == null) {
			instance = new SKYBeaconScanUnit();
		}
		return instance;
	}

	// 初始化
	public boolean init(Context context) {
		// Returns true only when BLE is supported, an adapter exists and Bluetooth is on; a false
		// result still leaves the Context stored and, if there is one, the adapter set.
		boolean ret = false;
		synchronized (this) {
			this.context = context;
			if (isSuportBLE()) {
				BluetoothManager bluetoothManager = (BluetoothManager) context
						.getSystemService(Context.BLUETOOTH_SERVICE);
				bluetoothAdapter = bluetoothManager.getAdapter();
				if (bluetoothAdapter != null) {
					ret = bluetoothAdapter.isEnabled();
				}
			}
		}
		return ret;
	}

	// 是否支持低功耗蓝牙
	public boolean isSuportBLE() {
		boolean ret = false;
		// Before init the context is null, so the NullPointerException is caught here and the
		// method reports false, which makes start only log a failure.
		try {
			ret = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
		} catch (Exception e) {
			Log.e(TAG, "isSuportBeacon", e);
		}
		return ret;
	}

	// 是否开启蓝牙
	public boolean isBluetoothEnabled() {
		boolean ret = false;
		if (bluetoothAdapter != null) {
			ret = bluetoothAdapter.isEnabled();
		}
		return ret;
	}

	// 开始扫描
	public void start() {
		if (isSuportBLE() && isBluetoothEnabled() && bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(leScanCallback);
			isStart = true;
			Log.d("AltetorSDK", "start to scan success!!");
		} else
			Log.d("AltetorSDK", "start to scan failed!!");
	}

	// 停止扫描
	public void stop() {
		if (isSuportBLE() && bluetoothAdapter != null) {
			try {
				// If stopLeScan throws, the exception is dropped and isStart stays true.
				bluetoothAdapter.stopLeScan(leScanCallback);
				isStart = false;
			} catch (Exception e) {
			}
		}
	}

	// 获取开关
	public boolean isStart() {
		return isStart;
	}

	// 释放蓝牙适配器
	public void destory() {
		// Stops a running scan, then drops the adapter, so start and stop do nothing until init
		// runs again.
		stop();
		if (bluetoothAdapter != null)
			bluetoothAdapter = null;
	}

	private SKYBeaconScanUnit() {
	}

	// BLE扫描回调
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			(new Thread(new Runnable() {
				@Override
				public void run() {
					// Each result gets its own new thread, so addDevice calls can overlap and
					// finish out of arrival order.
					if (device != null)
						SKYBeaconFilter.getInstance().addDevice(device, rssi,
								scanRecord);
					Log.d("AltetorSDK", device.toString());
				}
			})).start();
		}
	};

}
