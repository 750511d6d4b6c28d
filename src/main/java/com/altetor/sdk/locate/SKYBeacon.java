/*
 * Holds the advertised and configured state of one beacon as a serializable, cloneable value.
 * Every field except key starts from a DefaultStaticValues constant or a *_FALSE constant of its
 * type, so a field that no constructor or setter has touched holds that marker rather than Java's
 * zero. The constructors fill different subsets of fields, the copy constructor and clone
 * duplicate an existing beacon, and the plain getters and setters move single values.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.config.LightSensorThreshold;
import com.altetor.sdk.config.SKYBeaconPower;
import com.altetor.sdk.utils.DefaultStaticValues;

import java.io.Serializable;

public class SKYBeacon implements Serializable, Cloneable {

    /**
     * A fixed serial version keeps serialized beacons readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults come from DefaultStaticValues and are shared by every new instance.
     */
    private String deviceAddress = DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS;
    private String deviceName = DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_NAME;
    private int hardwareVersion = DefaultStaticValues.DEFAULT_SKY_BEACON_HARDWARE_VERSION;
    private int firmwareVersionMajor = DefaultStaticValues.DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MAJOR;
    private int firmwareVersionMinor = DefaultStaticValues.DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MINOR;
    private String uuidReplaceName = DefaultStaticValues.DEFAULT_SKY_BEACON_UUID_REPLACE_NAME;
    private String proximityUUID = DefaultStaticValues.DEFAULT_SKY_BEACON_PROXIMITY_UUID;
    /**
     * major, minor and measuredPower start from *_FALSE markers, so a beacon built with the
     * address-only constructor reports those markers until they are set.
     */
    private int major = DefaultStaticValues.DEFAULT_SKY_BEACON_MAJOR_FALSE;
    private int minor = DefaultStaticValues.DEFAULT_SKY_BEACON_MINOR_FALSE;
    private int measuredPower = DefaultStaticValues.DEFAULT_SKY_BEACON_MEASURED_POWER_FALSE;
    private int intervalMillisecond = DefaultStaticValues.DEFAULT_SKY_BEACON_INTERVAL_MILLISECOND_FALSE;
    /**
     * Starts at the POWER_LEVEL_FALSE constant and is replaced by the 14- and 19-argument
     * constructors or by setTxpower.
     */
    private SKYBeaconPower txpower = SKYBeaconPower.POWER_LEVEL_FALSE;
    /**
     * rssi and distance are set by separate paths: the six-argument constructor gives rssi but
     * leaves distance at its default.
     */
    private int rssi = DefaultStaticValues.DEFAULT_SKY_BEACON_RSSI_FALSE;
    private double distance = DefaultStaticValues.DEFAULT_SKY_BEACON_DISTANCE_FALSE;
    private int battery = DefaultStaticValues.DEFAULT_SKY_BEACON_BATTERY_FALSE;
    private int temperature = DefaultStaticValues.DEFAULT_SKY_BEACON_TEMPERATURE_FALSE;
    private int temperatureUpdateSecond = DefaultStaticValues.DEFAULT_SKY_BEACON_TEMPERATURE_UPDATE_FALSE;
    /**
     * isLocked, isEncrypted and isSeekcyBeacon are ints, not booleans, and their accessors return
     * the int as stored.
     */
    private int isLocked = DefaultStaticValues.DEFAULT_SKY_BEACON_IS_LOCKED_FALSE;
    private int isEncrypted = DefaultStaticValues.DEFAULT_SKY_BEACON_IS_ENCRYPTED_FALSE;
    private int ledState = DefaultStaticValues.DEFAULT_SKY_BEACON_LED_STATE;
    private int isSeekcyBeacon = DefaultStaticValues.DEFAULT_SKY_BEACON_IS_SEEKCY_IBEACON;
    private long timestampMillisecond = DefaultStaticValues.DEFAULT_SKY_BEACON_TIMESTAMP_MILLISECOND;

    /**
     * The light and dark fields are set only through their setters; no constructor but the copy
     * constructor fills them.
     */
    private int lightState = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_STATE;
    private LightSensorThreshold lightThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    private int lightValue = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_VALUE;
    private int lightUpdateSecond = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_UPDATE_SENCOND;
    private int darkIntervalMillisencond = DefaultStaticValues.DEFAULT_SKY_BEACON_DARK_INTERVAL_MILLISECOND;

    /**
     * The only field without a default constant. It is null until setKey is called and is left
     * null by every constructor, including the copy constructor.
     */
    private String key = null;

    /**
     * pushWeight is a float, unlike the other numeric fields.
     */
    private float pushWeight = DefaultStaticValues.DEFAULT_SKY_BEACON_PUSH_WEIGHT;


    /**
     * Leaves every field at its default and key null.
     */
    public SKYBeacon() {
    }

    /**
     * Copies every field but key from skyBeacon, which must not be null. String and constant
     * references are shared rather than duplicated.
     */
    public SKYBeacon(SKYBeacon skyBeacon) {
        this.deviceAddress = skyBeacon.deviceAddress;
        this.deviceName = skyBeacon.deviceName;
        this.hardwareVersion = skyBeacon.hardwareVersion;
        this.firmwareVersionMajor = skyBeacon.firmwareVersionMajor;
        this.firmwareVersionMinor = skyBeacon.firmwareVersionMinor;
        this.uuidReplaceName = skyBeacon.uuidReplaceName;
        this.proximityUUID = skyBeacon.proximityUUID;
        this.major = skyBeacon.major;
        this.minor = skyBeacon.minor;
        this.measuredPower = skyBeacon.measuredPower;
        this.intervalMillisecond = skyBeacon.intervalMillisecond;
        this.txpower = skyBeacon.txpower;
        this.rssi = skyBeacon.rssi;
        this.distance = skyBeacon.distance;
        this.battery = skyBeacon.battery;
        this.temperature = skyBeacon.temperature;
        this.temperatureUpdateSecond = skyBeacon.temperatureUpdateSecond;
        this.isLocked = skyBeacon.isLocked;
        this.isEncrypted = skyBeacon.isEncrypted;
        this.ledState = skyBeacon.ledState;
        this.isSeekcyBeacon = skyBeacon.isSeekcyBeacon;
        this.timestampMillisecond = skyBeacon.timestampMillisecond;
        this.lightState = skyBeacon.lightState;
        this.lightThreshold = skyBeacon.lightThreshold;
        this.lightValue = skyBeacon.lightValue;
        this.lightUpdateSecond = skyBeacon.lightUpdateSecond;
        this.darkIntervalMillisencond = skyBeacon.darkIntervalMillisencond;
        this.pushWeight = skyBeacon.pushWeight;
    }

    /**
     * Sets only the address; all other fields keep their defaults.
     */
    public SKYBeacon(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Sets address, UUID, major, minor, measured power and rssi; name, versions, distance,
     * timestamp and the rest keep their defaults.
     */
    public SKYBeacon(String deviceAddress, String proximityUUID, int major, int minor, int measuredPower, int rssi) {
        this.deviceAddress = deviceAddress;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    /**
     * Sets 14 fields; deviceName, uuidReplaceName, distance, temperature and isEncrypted keep
     * their defaults.
     */
    public SKYBeacon(String deviceAddress, int hardwareVersion, int firmwareVersionMajor, int firmwareVersionMinor, String proximityUUID, int major, int minor, int measuredPower, int intervalMillisecond, SKYBeaconPower txpower, int rssi, int battery, int isLocked, int isSeekcyBeacon) {
        this.deviceAddress = deviceAddress;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
        this.rssi = rssi;
        this.battery = battery;
        this.isLocked = isLocked;
        this.isSeekcyBeacon = isSeekcyBeacon;
    }

    /**
     * Sets 19 fields; ledState, timestampMillisecond, temperatureUpdateSecond, the light and dark
     * fields, key and pushWeight keep their defaults.
     */
    public SKYBeacon(String deviceAddress, String deviceName, int hardwareVersion, int firmwareVersionMajor, int firmwareVersionMinor, String uuidReplaceName, String proximityUUID, int major, int minor, int measuredPower, int intervalMillisecond, SKYBeaconPower txpower, int rssi, double distance, int battery, int temperature, int isLocked, int isEncrypted,int isSeekcyBeacon) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.uuidReplaceName = uuidReplaceName;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.intervalMillisecond = intervalMillisecond;
        this.txpower = txpower;
        this.rssi = rssi;
        this.distance = distance;
        this.battery = battery;
        this.temperature = temperature;
        this.isLocked = isLocked;
        this.isEncrypted = isEncrypted;
        this.isSeekcyBeacon = isSeekcyBeacon;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Setters store the value as given, with no null or range check.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getFirmwareVersionMajor() {
        return firmwareVersionMajor;
    }

    public void setFirmwareVersionMajor(int firmwareVersionMajor) {
        this.firmwareVersionMajor = firmwareVersionMajor;
    }

    public int getFirmwareVersionMinor() {
        return firmwareVersionMinor;
    }

    public void setFirmwareVersionMinor(int firmwareVersionMinor) {
        this.firmwareVersionMinor = firmwareVersionMinor;
    }

    public String getUuidReplaceName() {
        return uuidReplaceName;
    }

    public void setUuidReplaceName(String uuidReplaceName) {
        this.uuidReplaceName = uuidReplaceName;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public void setProximityUUID(String proximityUUID) {
        this.proximityUUID = proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public void setMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }

    public int getIntervalMillisecond() {
        return intervalMillisecond;
    }

    public void setIntervalMillisecond(int intervalMillisecond) {
        this.intervalMillisecond = intervalMillisecond;
    }

    public SKYBeaconPower getTxpower() {
        return txpower;
    }

    /**
     * Any constant or null is stored; null replaces the POWER_LEVEL_FALSE marker.
     */
    public void setTxpower(SKYBeaconPower txpower) {
        this.txpower = txpower;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the stored int, not a boolean, so callers compare it against the flag values they
     * use.
     */
    public int isLocked() {
        return isLocked;
    }

    public void setLocked(int locked) {
        isLocked = locked;
    }

    public int isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(int encrypted) {
        isEncrypted = encrypted;
    }

    public int getLedState() {
        return ledState;
    }

    public void setLedState(int ledState) {
        this.ledState = ledState;
    }

    public int isSeekcyBeacon() {
        return isSeekcyBeacon;
    }

    public void setSeekcyBeacon(int seekcyBeacon) {
        isSeekcyBeacon = seekcyBeacon;
    }

    /**
     * Besides copying, only setTimestampMillisecond changes this value from its
     * DefaultStaticValues default.
     */
    public long getTimestampMillisecond() {
        return timestampMillisecond;
    }

    public void setTimestampMillisecond(long timestampMillisecond) {
        this.timestampMillisecond = timestampMillisecond;
    }


    public int getTemperatureUpdateSecond() {
        return temperatureUpdateSecond;
    }

    public void setTemperatureUpdateSecond(int temperatureUpdateSecond) {
        this.temperatureUpdateSecond = temperatureUpdateSecond;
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

    /**
     * Any threshold or null is stored in place of the DARK_LEVEL_FALSE marker.
     */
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
     * Returns null until setKey has been called, either on this object or, via clone, on the one
     * it was cloned from.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getPushWeight() {
        return pushWeight;
    }

    public void setPushWeight(float pushWeight) {
        this.pushWeight = pushWeight;
    }

    /**
     * Object.clone makes a shallow field-by-field copy, key included. Since the class implements
     * Cloneable the catch is not reached in practice, and callers must cast the result.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Delegates to Object.equals, so two beacons are equal only when they are the same object,
     * even if their addresses match. hashCode stays Object's identity hash, which agrees with
     * this.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }


}
