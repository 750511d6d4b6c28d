/*
 * Holds the status fields decoded for one beacon device, plus the list of its per-ID SKYBeacon
 * frames. Every field starts at a DefaultStaticValues sentinel, which lets SKYBeaconFilter merge a
 * new container into a stored one field by field, skipping sentinel values. setBeaconList and
 * addBeaconList synchronize on an internal lock when editing the beacon list, while getBeaconList
 * exposes the live list. clone is shallow, so a copy shares the list, the lock and every
 * referenced object with the original.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.config.LightSensorThreshold;
import com.altetor.sdk.config.SKYBeaconCellsSituation;
import com.altetor.sdk.utils.DefaultStaticValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息实体类<p>
 * 对应于设备的软硬件,电压,等各种状态信息<p>
 */

public class SKYBeaconMultiIDs implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 1L;

	/*
	 * 多线程访问同步锁(空数组,可随对象序列化)
	 */
	private Object lock = new Object[0];
	
	/**
	 * 设备地址 - MAC地址<p>
	 * 设备的唯一ID
	 */
	private String deviceAddress = DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS;
	
	/**
	 * 设备名字<p>
	 */
	private String deviceName = DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_NAME;

    /*
     * 硬件版本号 - 软硬件版本号为SKYBeaconIDs自有
     */
	private int hardwareVersion = DefaultStaticValues.DEFAULT_SKY_BEACON_HARDWARE_VERSION;
	
    /*
     * 固件主版本号 - 软硬件版本号为SKYBeaconIDs自有
     */
	private int firmwareVersionMajor = DefaultStaticValues.DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MAJOR;

    /*
     * 固件次版本号 - 软硬件版本号为SKYBeaconIDs自有
     */
	private int firmwareVersionMinor = DefaultStaticValues.DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MINOR;
	
	/**
	 * This and the fields below start at sentinels. addDeviceMultiIDs in SKYBeaconFilter treats a
	 * value equal to its sentinel as absent and skips copying it.
	 */
	private int intervalMillisecond = DefaultStaticValues.DEFAULT_SKY_BEACON_INTERVAL_MILLISECOND_FALSE; 

	private int battery = DefaultStaticValues.DEFAULT_SKY_BEACON_BATTERY_FALSE;
	private int temperature = DefaultStaticValues.DEFAULT_SKY_BEACON_TEMPERATURE_FALSE;
	private int temperatureUpdateSecond = DefaultStaticValues.DEFAULT_SKY_BEACON_TEMPERATURE_UPDATE_FALSE;
	private int isLocked = DefaultStaticValues.DEFAULT_SKY_BEACON_IS_LOCKED_FALSE;
	private int isEncrypted = DefaultStaticValues.DEFAULT_SKY_BEACON_IS_ENCRYPTED_FALSE;
	/**
	 * SKYBeaconFilter merges a container only when this equals 1.
	 */
	private int isSeekcyBeacon = DefaultStaticValues.DEFAULT_SKY_BEACON_IS_SEEKCY_IBEACON;
	
	/**
	 * Stays null until setCellsSituation is called; the filter's merge does not copy it.
	 */
	private SKYBeaconCellsSituation cellsSituation = null;
	/**
	 * Refreshed by each merge in SKYBeaconFilter, which compares it with the current time both for
	 * expiry and for the cache window.
	 */
	private long timestampMillisecond = DefaultStaticValues.DEFAULT_SKY_BEACON_TIMESTAMP_MILLISECOND;
	/**
	 * Holds at most one frame per device address when filled through addBeaconList or the filter's
	 * merge; setBeaconList copies whatever list it is given.
	 */
	private List<SKYBeacon> beaconList = new ArrayList<SKYBeacon>();

    private int ledState = DefaultStaticValues.DEFAULT_SKY_BEACON_LED_STATE;

    /**
     * The filter's merge copies neither these light-sensor fields nor key. A stored container
     * therefore keeps the values of the object first placed in the map.
     */
    private int lightState = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_STATE;
    private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    private int lightValue = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_VALUE;
    private int lightUpdateSecond = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_UPDATE_SENCOND;
    private int darkIntervalMillisencond = DefaultStaticValues.DEFAULT_SKY_BEACON_DARK_INTERVAL_MILLISECOND;

    private String key = DefaultStaticValues.DEFAULT_SKY_BEACON_LOCKED_KEY_FALSE;

    /**
	 * 构造函数 - 设备地址默认为FALSE_DEVICE_ADDRESS
	 */
	public SKYBeaconMultiIDs(){

	}
	/**
	 * 构造函数 - 必须设置设备地址<p>
	 * 设置该设备的唯一不可变的ID(DEVICE_ADDRESS)
	 * @param deviceAddress 设备的物理地址
	 */
	public SKYBeaconMultiIDs(String deviceAddress) {
		// All other fields stay at their sentinels.
		this.deviceAddress = deviceAddress;
	}
	
	/**
	 * 构造函数 - 必须设置设备地址<p>
	 * 设置该设备的唯一不可变的ID(DEVICE_ADDRESS)
	 * @param deviceAddress 设备的物理地址
	 */
	public SKYBeaconMultiIDs(String deviceAddress,
			int hardwareVersion,
			int firmwareVersionMajor,
			int firmwareVersionMinor,
			int intervalMillisecond,
			int battery,
			int isLocked,
			int isSeekcyBeacon
			) {
		
		// Name, temperature, encryption, LED, light and key fields are not parameters and stay at
		// their sentinels.
		this.deviceAddress = deviceAddress;
		this.hardwareVersion = hardwareVersion;
		this.firmwareVersionMajor = firmwareVersionMajor;
		this.firmwareVersionMinor = firmwareVersionMinor;
		this.intervalMillisecond = intervalMillisecond;
		this.battery = battery;
		this.isLocked = isLocked;
		this.isSeekcyBeacon = isSeekcyBeacon;
	}

	/**
	 * 获取设备的唯一不可变的ID
	 * @return 如果不设置,得到的字符串为FALSE_DEVICE_ADDRESS;设置成功反之
	 */
	public String getDeviceAddress() {
		// SKYBeaconFilter uses this as the map key, so containers with the same address collapse
		// to one entry there.
		return deviceAddress;
	}

	/**
	 * 设置设备地址 - MAC地址
	 */
	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	/**
	 * 获取设备信息帧之名称,如果不设置,默认"Unknown"
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * 设置设备信息帧之名称域
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * 获取设备信息帧之硬件版本号 - 如果没有设置，返回-1
	 */
	public int getHardwareVersion() {
		return hardwareVersion;
	}

	/**
	 * 设置设备信息帧之硬件版本号
	 */
	public void setHardwareVersion(int hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	
	/**
	 * 获取设备信息帧之固件主版本号 - 如果没有设置，返回-1
	 */
	public int getFirmwareVersionMajor() {
		return firmwareVersionMajor;
	}

	/**
	 * 设置设备信息帧之固件主版本号
	 */
	public void setFirmwareVersionMajor(int firmwareVersionMajor) {
		this.firmwareVersionMajor = firmwareVersionMajor;
	}

	/**
	 * 获取设备信息帧之固件次版本号 - 如果没有设置，返回-1
	 */
	public int getFirmwareVersionMinor() {
		return firmwareVersionMinor;
	}

	/**
	 * 设置设备信息帧之固件次版本号
	 */
	public void setFirmwareVersionMinor(int firmwareVersionMinor) {
		this.firmwareVersionMinor = firmwareVersionMinor;
	}

	/**
	 * 获取设备信息帧之间隔(毫秒) - 如果没有设置，返回-1
	 */
	public int getIntervalMillisecond() {
		return intervalMillisecond;
	}

	/**
	 * 设置设备信息帧之间隔(毫秒)
	 */
	public void setIntervalMillisecond(int intervalMillisecond) {
		this.intervalMillisecond = intervalMillisecond;
	}

	/**
	 * 获取设备信息帧之电池电量 - 如果没有设置，返回-1
	 */
	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}
	
	/**
	 * 获取设备信息帧之温度值 - 如果没有设置，返回100
	 */
	public int getTemperature() {
		return temperature;
	}

	/**
	 * 设置温度值
	 */
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	
	/**
	 * 获取温度更新时间(秒) - 如果没有设置，返回-1
	 */
	public int getTemperatureUpdateSecond() {
		return temperatureUpdateSecond;
	}

	/**
	 * 设置温度更新时间(秒)
	 */
	public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
		this.temperatureUpdateSecond = temperatureUpdateSecond;
	}
	
	/**
	 * 获锁状态
	 */
	public int isLocked() {
		// An int, not a boolean; the filter compares it with DEFAULT_SKY_BEACON_IS_LOCKED_FALSE to
		// decide whether to copy it.
		return isLocked;
	}

	/**
	 * 设置锁状态
	 */
	public void setLocked(int isLocked) {
		this.isLocked = isLocked;
	}

	public int isEncrypted() {
		return isEncrypted;
	}

	public void setEncrypted(int isEncrypted) {
		this.isEncrypted = isEncrypted;
	}
	
	/**
	 * 获取设备信息帧之Seekcy设备标识
	 * @return int 1 有标识, 0 为无标识, 未设置时为-1
	 */
	public int isSeekcyBeacon() {
		return isSeekcyBeacon;
	}

	/**
	 * 设置Seekcy设备标识
	 * @param isSeekcyBeacon 
	 */
	public void setSeekcyBeacon(int isSeekcyBeacon) {
		this.isSeekcyBeacon = isSeekcyBeacon;
	}

	/**
	 * 获取设备之电池层级状态对象
	 */
	public SKYBeaconCellsSituation getCellsSituation() {
		return cellsSituation;
	}

	/**
	 * 设置设备之电池层级状态对象
	 * @param cellsSituation 强类型的电池状况对象
	 */
	public void setCellsSituation(SKYBeaconCellsSituation cellsSituation) {
		this.cellsSituation = cellsSituation;
	}

	/**
	 * 获取设备信息帧之时间戳 
	 * @return long 设备收到该帧数据时的时间戳
	 */
	public long getTimestampMillisecond() {
		return timestampMillisecond;
	}
	
	/**
	 * 设置时间戳
	 */
	public void setTimestampMillisecond(long timestampMillisecond) {
		this.timestampMillisecond = timestampMillisecond;
	}

	public int getLedState() {
		return ledState;
	}

	public void setLedState(int ledState) {
		this.ledState = ledState;
	}
	
	public int getLightState() {
		return lightState;
	}

	public void setLightState(int lightState) {
		this.lightState = lightState;
	}
	
	public LightSensorThreshold getLightThreshold() {
		return lightThreshold;
	}

	public void setLightThreshold(LightSensorThreshold lightThreshold) {
		this.lightThreshold = lightThreshold;
	}
	
	public int getLightValue() {
		return lightValue;
	}

	public void setLightValue(int lightValue) {
		this.lightValue = lightValue;
	}
	
	public int getLightUpdateSecond() {
		return lightUpdateSecond;
	}

	public void setLightUpdateSecond(int lightUpdateSecond) {
		this.lightUpdateSecond = lightUpdateSecond;
	}
	
	public int getDarkIntervalMillisencond() {
		return darkIntervalMillisencond;
	}

	public void setDarkIntervalMillisencond(int darkIntervalMillisencond) {
		this.darkIntervalMillisencond = darkIntervalMillisencond;
	}

	/**
	 * Returns the stored list itself, not a copy. Caller edits, such as removeTimeoutBeacons
	 * removing stale frames through its iterator, change this object without taking lock.
	 */
	public List<SKYBeacon> getBeaconList() {
		return beaconList;
	}
	public void setBeaconList(List<SKYBeacon> beaconList) {
		// Refills the existing list in place, so earlier references see the new contents. Passing
		// this object's own list would clear it before addAll and leave it empty.
		synchronized(lock) {
			this.beaconList.clear();
			this.beaconList.addAll(beaconList);
		}
	}
	
	/**
	 * Replaces by address rather than in place: the first entry with the same address is removed
	 * and the new frame appended. For example, [A, B, C] plus a newer B gives [A, C, B].
	 */
	public void addBeaconList(SKYBeacon skybeacon) {
		synchronized(lock) {
			for (int i = 0; i < beaconList.size(); i++) {
				if (beaconList.get(i).getDeviceAddress().equals(skybeacon.getDeviceAddress())) {
					beaconList.remove(i);
					break;
				}
			}
			this.beaconList.add(skybeacon);
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Object clone() {
		//浅复制
		SKYBeaconMultiIDs skyBeaconMultiIDs = null;
		try {
			// Shallow: the clone shares beaconList, lock, cellsSituation and lightThreshold with
			// the original. Because the class implements Cloneable, Object.clone does not throw
			// here.
			skyBeaconMultiIDs = (SKYBeaconMultiIDs)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return skyBeaconMultiIDs;
	}
	
	@Override
	public boolean equals(Object o) {
		// Identity comparison is inherited from Object, and hashCode is not overridden, so two
		// containers with the same address are distinct as map keys and list entries.
		return super.equals(o);
   }

}
