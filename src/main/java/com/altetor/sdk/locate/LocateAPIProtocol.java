/*
 * Converts between the SDK's collected data and the JSON exchanged with the location server.
 * getLocateJsonStr takes the filtered beacon list and the buffered acceleration, magnetic,
 * orientation and pressure samples and builds one request object. It shortens each beacon's
 * proximity UUID to a small numbered key and lists the full UUIDs once in "uuid_map".
 * getLocatePosition parses the server's reply into a caller-supplied JSPosition. getDeviceInfo
 * packs device details read from LocateConfigurator, so that class must be initialised first.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.sensor.AccelerationEntity;
import com.altetor.sdk.sensor.MagneticEntity;
import com.altetor.sdk.sensor.OrientationEntity;
import com.altetor.sdk.sensor.PressureEntity;
import com.altetor.sdk.utils.DataConvertUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将接收到的数据转换为json数据格式
 */
public class LocateAPIProtocol {
	
	/**
	 * Both bounds are exclusive: RSSI -100 and -10 are dropped, while -88 is kept.
	 */
	private static final int IBEACON_RSSI_MIN = -100;	//IBeacon信号的最小值
	private static final int IBEACON_RSSI_MAX = -10;	//IBeacon信号的最大值
	
	/**
	 * 获取开放给定位服务器的Json数据,数据内容如下
	 * {
	 *  "wifi": [],
	 *  "uuid_map":[
	 *   	{"key": "0001", "value": "5B980BDCD59B4AB09D0DD5DBC2D303B4"},
	 *   	{"key": "0002", "value": "5B980BDCD59B4AB09D0DD5DBC2D303B5"}
	 *  	],
	 *  "ibeacon": [
	 *   	{"mac": "00001121314151617", "rssi": -88},
	 *   	{"mac": "00KJHF8298CDOEKFR", "rssi": -75}
	 *  	],
	 *  "acceleration": [
	 *   	{"x": 2.4, "y": 3.2, "z": 0.5},
         *      {"x": 2.6, "y": 2.4, "z": 0.6}
	 *  	],
	 *  "magnetic": [
	 *   	{"x": -35.89, "y": 108.45, "z": 17.23},
         *      {"x": -66.67, "y": 95.78, "z": 24.47}
	 *  	],
	 *  "orientation":[
	 *   	{"compass": 345.7, "pitch": 65.4, "roll": 23.7},
         *      {"compass": 346.1, "pitch": 65.1, "roll": 23.3}
	 *  	],
	 *  "pressure": [
	 *   	{"pa": 99346},
         *      {"pa": 99577}
	 *  	],
	 * }
	 * @return json字符串
	 */
	public static String getLocateJsonStr(){
		JSONObject json = new JSONObject();
		
		//WIFI数据（当前不采集，发送空数组）
		JSONArray wifiJsonArray = new JSONArray();
		
		//此处简化uuid，将uuid标记换算为字节数据
		JSONArray uuidJsonArray = new JSONArray();
		// The same list feeds both loops below, so every UUID that getBeaconMac looks up has
		// already been put in the map.
		List<SKYBeacon> beaconList = SKYBeaconFilter.getInstance().getLocateBeaconList();
		// Maps each dash-free proximity UUID to its short key. Only the first sighting of a UUID
		// assigns a key.
		Map<String,String> uuids = new HashMap<String,String>();
		int j = 0;
		for (int i = 0; i < beaconList.size(); i++) {
			JSONObject tmp = new JSONObject();
			// Dashes are removed here and in getBeaconMac the same way, so both produce the same
			// map key.
			String uuid_tmp = beaconList.get(i).getProximityUUID().replaceAll("-", "");
			if (!uuids.containsKey(uuid_tmp)) {
				j++;
				try {
					// j counts distinct UUIDs from 1, so with beacons of UUIDs A, B, A the keys
					// come from j=1 for A and j=2 for B, and the second A reuses A's key.
					String key_tmp = DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo(j));
					uuids.put(uuid_tmp, key_tmp);
					
					tmp.put("key", key_tmp );
					tmp.put("value", uuid_tmp );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uuidJsonArray.put(tmp);
			}
		}
		
		//蓝牙数值的上下限设定
		JSONArray beaconJsonArray = new JSONArray();
		// uuid_map is built from all beacons, while this array keeps only those within the RSSI
		// bounds. A UUID can therefore appear in uuid_map with no matching beacon entry.
		for (int i = 0; i < beaconList.size(); i++) {
			JSONObject tmp = new JSONObject();
			try {
				tmp.put("mac", getBeaconMac(uuids,beaconList.get(i)) );
				tmp.put("rssi", beaconList.get(i).getRssi() );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(beaconList.get(i).getRssi() > IBEACON_RSSI_MIN && beaconList.get(i).getRssi() < IBEACON_RSSI_MAX )
				beaconJsonArray.put(tmp);
		}
		
		//加速度数据
		JSONArray accJsonArray = new JSONArray();
		// Each sample must hold at least three values (x, y, z); a shorter array throws
		// ArrayIndexOutOfBoundsException, which none of these try blocks catch. The same holds for
		// the magnetic and orientation loops.
		List<float[]> accList = AccelerationEntity.getInstance().get();
		for (int i = 0; i < accList.size(); i++) {
			JSONObject tmp = new JSONObject();
			try {
				tmp.put("x", accList.get(i)[0] );
				tmp.put("y", accList.get(i)[1] );
				tmp.put("z", accList.get(i)[2] );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			accJsonArray.put(tmp);
		}
		
		//磁场数据
		JSONArray magJsonArray = new JSONArray();
		List<float[]> magList = MagneticEntity.getInstance().get();
		for (int i = 0; i < magList.size(); i++) {
			JSONObject tmp = new JSONObject();
			try {
				tmp.put("x", magList.get(i)[0] );
				tmp.put("y", magList.get(i)[1] );
				tmp.put("z", magList.get(i)[2] );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			magJsonArray.put(tmp);
		}
		
		//方向传感器数据
		JSONArray oriJsonArray = new JSONArray();
		// Index 0 is sent as compass, index 1 as pitch and index 2 as roll.
		List<float[]> oriList = OrientationEntity.getInstance().get();
		for (int i = 0; i < oriList.size(); i++) {
			JSONObject tmp = new JSONObject();
			try {
				tmp.put("compass", oriList.get(i)[0] );
				tmp.put("pitch", oriList.get(i)[1] );
				tmp.put("roll", oriList.get(i)[2] );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			oriJsonArray.put(tmp);
		}
		
		//大气压传感器数据
		JSONArray preJsonArray = new JSONArray();
		List<Float> preList = PressureEntity.getInstance().get();
		for (int i = 0; i < preList.size(); i++) {
			JSONObject tmp = new JSONObject();
			try {
				tmp.put("pa", preList.get(i) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
			preJsonArray.put(tmp);
		}
		
		// The wifi array is always empty, because nothing is added to it above.
		try {
			json.put("wifi", wifiJsonArray);
			json.put("uuid_map", uuidJsonArray);
			json.put("ibeacon", beaconJsonArray);
			json.put("acceleration", accJsonArray);
			json.put("magnetic", magJsonArray);
			json.put("orientation", oriJsonArray);
			json.put("pressure", preJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	/**
	 * 从定位数据中获取Json格式的Position实体
	 * 开放给定位服务器的返回数据内容为（以下内容非用户可见数据，仅供参考）
	 * {
	 *  "user_id": "1"
	 *  "error_code": 107,
	 *  "build_id": "",
	 *  "floor_id": 1,
	 *  "x_meter": 103,
	 *  "y_meter": 54,
	 *  "accuracy": 14,
	 *  "nearest_tag_id": "157",
	 *  "timestamp_millisecond", 20000000000, //毫秒级别时刻
	 *  "info", "create"
	 * }
	 * @param jsonStr       定位数据
	 * @param skyPosition   Postion实体
	 * @return 转换是否成功
	 */
	public static boolean getLocatePosition(final String jsonStr, JSPosition skyPosition){
		// Fills the given JSPosition in place and returns false on the first missing or mistyped
		// key. Setters that already ran keep their values: if "accuracy" is missing, user ID
		// through y metres are already set when false is returned.
		boolean result = true; 
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			skyPosition.setUserID( jsonObject.getString( "user_id" ) );
			skyPosition.setErrorCode( jsonObject.getInt( "error_code" ) );
			skyPosition.setBuildID( jsonObject.getString( "build_id" ) );
			skyPosition.setFloorID( jsonObject.getInt( "floor_id" ) );
			skyPosition.setxMeters( jsonObject.getDouble( "x_meter" ) );
			skyPosition.setyMeters( jsonObject.getDouble( "y_meter" ) );
			skyPosition.setAccuracy( jsonObject.getInt( "accuracy" ) );
			skyPosition.setNearestDeviceID( jsonObject.getString( "nearest_tag_id" ) );
			skyPosition.setTimeStampMillisecond( jsonObject.getLong( "timestamp_millisecond" ) );
			skyPosition.setInfo( jsonObject.getString( "info" ) );
		} catch (JSONException e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 获取设备信息，用于验证合法性,数据内容如下
	 * {
	 * 	"version_code": 10001,		                 //版本号
         *	"device_mac": "112233445566",                //设备MAC地址
         *	"device_imei": "001200342445469",            //设备IMEI码
         *	"device_imsi": "1123344455",                 //设备IMSI码
         *	"device_software_version": "TIANJIEV847323", //设备软件版本号
         *	"device_type": "Galaxy note3",               //设备类型
         *	"app_key": "YOUR_APP_KEY"                    //SDK授权码
	 * }
	 * @return json字符串
	 */
	public static String getDeviceInfo(){
		// Returns an empty string if any put fails. All values are whatever LocateConfigurator
		// holds at the time, so before its init they are still the field defaults.
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put("version_code", LocateConfigurator.getInstance().getVersionCode());
			json.put("device_mac", LocateConfigurator.getInstance().getDeviceAddress());
			json.put("device_imei", LocateConfigurator.getInstance().getDeviceIMEI());
			json.put("device_imsi", LocateConfigurator.getInstance().getDeviceIMSI());
			json.put("device_software_version", LocateConfigurator.getInstance().getDeviceSoftwareVersion());
			json.put("device_type", LocateConfigurator.getInstance().getDeviceType());
			json.put("app_key", LocateConfigurator.getInstance().getAppKey());
			result = json.toString();
		} catch (JSONException e) {}
		return result;
	}
	
	/**
	 * 获取信标标签的MAC地址
	 * @param uuids                 存储UUID标签的字典
	 * @param skyBeacon             信标标签实体
	 * @return MAC地址信息
	 */
	private static String getBeaconMac( Map<String,String> uuids, SKYBeacon skyBeacon ){
		// The identifier is the UUID's short key followed by the hex of major and then minor, each
		// run through the same two-byte conversion used for the keys.
		String result = "";
		// A UUID not present in the map would make get return null and add the text "null";
		// getLocateJsonStr registers every UUID first.
		result = result + uuids.get( skyBeacon.getProximityUUID().replaceAll("-", "") );
		result = result + DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo( skyBeacon.getMajor() ));
		result = result + DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo( skyBeacon.getMinor() ));
		
		return result;
	}
}
