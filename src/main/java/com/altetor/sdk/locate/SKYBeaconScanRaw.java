package com.altetor.sdk.locate;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * The scan result of single scanning a SKYBeacon device.
 * @class SKYBeaconScanRaw
 */
public class SKYBeaconScanRaw {
	
	/**
	 * The Bluetooth device that was scanned.
	 * @var bluetoothDevice
	 * @note null
	 */
    private BluetoothDevice bluetoothDevice = null;
    
    /**
	 * A copy of the raw scan record bytes.
	 * @var scanRecord
	 * @note null
	 */
    private byte[] scanRecord = null;
    
    /**
	 * Define a integer to indicate signal strength of BLE.
	 * @var rssi 
	 * @note 0
	 */
    private int rssi = 0;

	/**
	 * Initiate instance of SKYBeaconScanRaw
	 * @param bluetoothDevice the scanned SKYBeacon device
	 * @param scanRecord bytes of raw scan data from SKYBeacon device, copied
	 * @param rssi signal strength of SKYBeacon device
	 */
    public SKYBeaconScanRaw(BluetoothDevice bluetoothDevice, byte[] scanRecord, int rssi) {
	// The record is copied, so later changes to the caller's array do not affect this object. A
	// null scanRecord throws NullPointerException.
	this.bluetoothDevice = bluetoothDevice;
	this.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
	this.rssi = rssi;
    }

    /**
	 * Get the scanned Bluetooth device.
	 * @return The Bluetooth device of this scan result
	 */
    public BluetoothDevice getbluetoothDevice() {
	return bluetoothDevice;
    }
    
    /**
	 * Set the scanned Bluetooth device.
	 * @param bluetoothDevice the Bluetooth device of this scan result
	 */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
	this.bluetoothDevice = bluetoothDevice;
    }

    /**
	 * Get the scan result of SKYBeaconScanRaw.
	 * @return Byte array of scan record form SKYBeacon device
	 */
    public byte[] getScanRecord() {
	// Returns the stored array itself, not a copy. Writes by the caller change this object's
	// record.
	return scanRecord;
    }
    
    /**
	 * Set the scan result of SKYBeaconScanRaw, stored as a copy.
	 * @param scanRecord Byte array of scan record form SKYBeacon device
	 */
    public void setScanRecord(byte[] scanRecord) {
	// Stores a copy of the given array. A null argument throws NullPointerException.
	this.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
    }

    /**
	 * Get the RSSI of SKYBeaconScanRaw.
	 * @return RSSI of the SKYBeaconScanRaw object
	 */
    public int getRssi() {
	return rssi;
    }

    /**
	 * Set the RSSI with given param.
	 * @param rssi RSSI of the SKYBeaconScanRaw object
	 */
    public void setRssi(int rssi) {
	this.rssi = rssi;
    }

}
