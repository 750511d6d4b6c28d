/*
 * Declares only constants, with no state or methods: a charset name, two beacon region identifier
 * strings, and default values for beacon fields. Most numeric defaults are -1, a few are 100, 127,
 * 255 or 0, and the text defaults are fixed placeholder strings.
 */
package com.altetor.sdk.utils;

/**
 * here are some default class static values
 *
 */
public class DefaultStaticValues {
    
    /**
     * ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so converting bytes to a
     * String and back with it returns the same bytes.
     */
    public static final String STRING_BYTES_CONVERT = "ISO-8859-1";
    
    public static final String SEEKCY_BEACON_REGION_IDENTIFIER = "SeekcyBeacon";
    public static final String DEFAULT_SKY_BEACON_REGION_IDENTIFIER = "com.skybeacon.sdk.monitor";
    
    public static final int DEFAULT_SKY_BEACON_HARDWARE_VERSION = -1;
    public static final int DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MAJOR = -1;
    public static final int DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MINOR = -1;
    public static final String DEFAULT_SKY_BEACON_DEVICE_ADDRESS = "FALSE_DEVICE_ADDRESS";
    /**
     * Numeric counterpart to the string address placeholder just above, set to 0 rather than -1.
     */
    public static final long DEFAULT_SKY_BEACON_DEVICE_ADDRESS_LONG = 0;
    public static final String DEFAULT_SKY_BEACON_DEVICE_NAME = "Unknown";
    public static final String DEFAULT_SKY_BEACON_PROXIMITY_UUID = "FALSE_PROXIMITY_UUID";
    public static final String DEFAULT_SKY_BEACON_UUID_REPLACE_NAME = "Unknown";
    public static final int DEFAULT_SKY_BEACON_MAJOR_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_MINOR_FALSE = -1;
    /**
     * Unlike most defaults here, measured power and RSSI default to 100, not -1.
     */
    public static final int DEFAULT_SKY_BEACON_MEASURED_POWER_FALSE = 100;
    public static final int DEFAULT_SKY_BEACON_RSSI_FALSE = 100;
    public static final double DEFAULT_SKY_BEACON_DISTANCE_FALSE = -1.0;
    public static final int DEFAULT_SKY_BEACON_BATTERY_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_TEMPERATURE_FALSE = 100;
    public static final int DEFAULT_SKY_BEACON_TEMPERATURE_UPDATE_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_INTERVAL_MILLISECOND_FALSE = -1;
    /**
     * 127 is the largest value a signed byte can hold.
     */
    public static final int DEFAULT_SKY_BEACON_TXPOWER_FALSE = 127;
    public static final int DEFAULT_SKY_BEACON_IS_LOCKED_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_IS_ENCRYPTED_FALSE = -1;
    public static final int DEFAULT_SKY_BEACON_LED_STATE = -1;
    public static final int DEFAULT_SKY_BEACON_IS_SEEKCY_IBEACON = -1;
    public static final String DEFAULT_SKY_BEACON_LOCKED_KEY_FALSE = "";
    public static final int DEFAULT_SKY_BEACON_CELLS_USED_NUM = 0;
    public static final int DEFAULT_SKY_BEACON_TIMESTAMP_MILLISECOND = 0;
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_STATE = -1;
    /**
     * 255 is the largest unsigned byte value; the other light sensor defaults are -1.
     */
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_DARK_THRESHOLD = 255;
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_VALUE = -1;
    public static final int DEFAULT_SKY_BEACON_LIGHT_SENSOR_UPDATE_SENCOND = -1;
    public static final int DEFAULT_SKY_BEACON_DARK_INTERVAL_MILLISECOND = -1;
    public static final float DEFAULT_SKY_BEACON_PUSH_WEIGHT = 0;
}
