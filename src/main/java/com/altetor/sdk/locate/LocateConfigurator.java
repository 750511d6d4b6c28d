/*
 * Holds device and app configuration as one process-wide instance. init runs once with a Context
 * and gathers the Wi-Fi MAC (reconciled with a copy saved in SharedPreferences), package version,
 * telephony identifiers, the app key from manifest meta-data and the model name. The other methods
 * return those values, and some fill gaps lazily: getDeviceAddress reads the MAC again if it is
 * still empty, and getUserIDRailPush falls back to the device address. Methods that touch the
 * Context depend on init having stored it.
 */
package com.altetor.sdk.locate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.altetor.sdk.utils.DataConvertUtils;
import com.altetor.sdk.utils.FileAdapter;

import java.io.IOException;

/**
 * 该类处理配置信息
 */
@SuppressLint("DefaultLocale")
public class LocateConfigurator {
	
	/**
	 * Manifest meta-data name read by getMetaData when no app key has been set.
	 */
	private static final String META_DATA_KEY = "ALTETOR_SDK_KEY";
	//轨道推送服务器地址(altetor.server)
	private static final String RAIL_PUSH_ADDRESS = "ws://" + PublicStaticValues.SERVER_ADDRESS + "/websocket/sdkrail";
	
	/**
	 * Created eagerly, so the null check in getInstance only matters if the field is cleared.
	 */
	private static LocateConfigurator instance = new LocateConfigurator();
	private Context context;
	
	//设备MAC地址
	private String deviceAddress = "";
	
	//版本号
	private int versionCode = 0;
	//版本名
	private String versionName = "";
	//SDK授权码
	private String appKey = "";
	
	private String deviceType = "";
	private String deviceIMEI = "";
	private String deviceSoftwareVersion = "";
	private String deviceIMSI = "";
	
	/**
	 * Makes init run only once; later calls with another Context change nothing.
	 */
	private boolean isInit = false;
	
	private String userIDRailPush = "";
	
	public static LocateConfigurator getInstance(){
		if (instance == null){
			instance = new LocateConfigurator();
		}
		return instance;
	}

	/**
	 * The stored Context is later used by getDeviceAddress, getWifiMac and getMetaData.
	 */
	public void init(final Context context){
		if (!isInit) {
			isInit = true;
			this.context = context;
			
			// 数据检查
			SharedPreferences sharedPreferences = context.getSharedPreferences("AltetorSDK", Context.MODE_PRIVATE);
			deviceAddress = sharedPreferences.getString("mac", "");
			// When Wi-Fi gives no MAC, the saved value is kept unchanged.
			String macTmp = getWifiMac();
			if (!macTmp.equals("")) {
				// A first-seen MAC is adopted here but not saved; it is saved only when it differs
				// from a stored one, or through getDeviceAddress.
				if (deviceAddress.equals("")) {
					deviceAddress = macTmp;
				} else {
					if (!deviceAddress.equals(macTmp)) {
						// A MAC change is appended as a timestamped line to a log file named after
						// the current day, and the new MAC replaces the saved one.
						String strLog = DataConvertUtils.getCurrentTimestampSecond() + "\t设备的mac地址变化问题：" + deviceAddress + "->" + macTmp;
						deviceAddress = macTmp;
						sharedPreferences.edit().putString("mac", deviceAddress).commit();

						try {
							FileAdapter.writeSDFileAppend( PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOGS_DERECTORY,
									DataConvertUtils.getCurrentTimestampDay() + ".txt", strLog);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			PackageInfo pinfo;
			try {
				PackageManager pm = context.getPackageManager();
				pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				versionCode = pinfo.versionCode;
				versionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceIMEI = tm.getDeviceId();
			deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
			deviceIMSI = tm.getSubscriberId();
			// Manifest meta-data is read only if setAppKey was not called before init; calling
			// setAppKey later still overrides it.
			if (appKey.equals("")) {
				appKey = getMetaData(META_DATA_KEY);
			}
			deviceType = getPhoneType();
		}
	}
	
	/**
	 * 开放给用户设置rail轨道推送的用户ID
	 * @param id  用户ID
	 */
	public void setUserIDRailPush(final String id){
		userIDRailPush = id;
	}
	
	/**
	 * 开放用户设置授权码
	 * @param appKey  授权码
	 */
	public void setAppKey(final String appKey){
		this.appKey = appKey;
	}
	
	/**
	 * Defaults to the device address when no ID was set. If deviceAddress already held a value, it
	 * is used as stored, without the upper-casing that getDeviceAddress applies to what it
	 * returns.
	 */
	public String getUserIDRailPush() {
		if (userIDRailPush.equals("")) {
			if (deviceAddress.equals("")) {
				deviceAddress = getDeviceAddress();
			}
			userIDRailPush = deviceAddress;
		}
		return userIDRailPush;
	}
	
	public String getRailPushAddress(){
		return RAIL_PUSH_ADDRESS;
	}

	/**
	 * Reads the MAC lazily and saves it when found. Only the returned copy is upper-cased, e.g.
	 * "aabbccddeeff" is returned as "AABBCCDDEEFF" while the field stays lower case.
	 */
	public String getDeviceAddress() {
		if(deviceAddress.equals("")) {
			deviceAddress = getWifiMac();
			if (!deviceAddress.equals("")) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("AltetorSDK", Context.MODE_PRIVATE);
				sharedPreferences.edit().putString("mac", deviceAddress).commit();
			}
		}
		return deviceAddress.toUpperCase();
	}
	
	/**
	 * 手机sdcard是否可用
	 */
	public static boolean isSdcardValid() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public int getVersionCode(){
		return versionCode;
	}
	
	public String getVersionName(){
		return versionName;
	}
	
	public String getAppKey(){
		return appKey;
	}
	
	public String getDeviceType(){
		return deviceType;
	}
	
	public String getDeviceIMEI(){
		return deviceIMEI;
	}
	
	public String getDeviceIMSI(){
		return deviceIMSI;
	}
	
	public String getDeviceSoftwareVersion(){
		return deviceSoftwareVersion;
	}
	
	private LocateConfigurator(){
	}

	/**
	 * Any failure, such as a missing Context or service, yields an empty string instead of an
	 * exception.
	 */
	private String getWifiMac() {
		String result = "";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null) {
				String mac = wifiInfo.getMacAddress();
				if(mac!=null) {
					// Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", the same
					// form stored in preferences.
					result = mac.replace(":", "");
				}
			}
		} catch (Exception e) {}
		
		return result;
	}
	
	private String getMetaData(final String key){
		Object msg = new Object();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A key absent from the meta-data gives an empty string.
			msg = info.metaData.get(key);
			if (msg == null) {
				msg = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return msg.toString();
	}
	
	private String getPhoneType(){
		return Build.MODEL;
	}
	
}
