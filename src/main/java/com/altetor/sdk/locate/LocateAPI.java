/*
 * Keeps all engine state in static fields behind class-level synchronization, so calls from
 * different threads run one at a time. Expected order: init clears everything, initRootDirectory
 * sets the work root and loads building judgement, loadIndoorLocationDatas caches chosen
 * buildings, and each getIndoorPosition call updates the step state, the compass and lastFix.
 * Buildings not preloaded are loaded on first use. A beacon fix replaces lastFix, and later calls
 * without one walk it forward.
 */
package com.altetor.sdk.locate;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The positioning engine the SDK calls. The vendor's engine is not in these files: this is the
 * plainest engine that computes a real fix from LocateAPIProtocol.getLocateJsonStr() and the data
 * files under the work root (LocateDatas/BuildJudgement/buildjudge.csv: uuid,major,minor,buildId;
 * LocateDatas/IndoorLocation/buildId/beacons.csv: tagId,uuid,major,minor,floorId,xMeters,yMeters).
 * <p>
 * The building is that of the strongest heard beacon the building-judgement data lists; the floor
 * is that of the strongest heard beacon of the building; x and y are the centroid of that floor's
 * heard beacons weighted by 10^(rssi/20), and accuracy the rounded weighted mean distance to them.
 * With no beacon fix the last fix moves 0.7 m a step (a rise of the acceleration magnitude through
 * 11.5 m/s²) along the mean compass heading less the deflection angle.
 * <p>
 * Error codes: 3022 no building-judgement data, 3032 no indoor data of the building, 3021 no known
 * beacon and no earlier fix. The result is the JSON that LocateAPIProtocol.getLocatePosition reads.
 */
public class LocateAPI {

	private static final double STEP_ACCELERATION_THRESHOLD = 11.5;
	private static final double STEP_LENGTH_METERS = 0.7;

	/**
	 * Prefix for every data path; while empty, the paths are relative to the process's working
	 * directory.
	 */
	private static String rootDirectory = "";
	private static String userID = "";
	private static int deflectionAngle = 0;

	// uuid,major,minor -> buildId; null until loaded
	private static Map<String, Long> buildJudgement = null;
	// buildId -> (uuid,major,minor -> tagId,uuid,major,minor,floorId,xMeters,yMeters)
	private static Map<Long, Map<String, String[]>> indoorDatas = new HashMap<Long, Map<String, String[]>>();

	private static JSONObject lastFix = null;
	/**
	 * Kept between calls so an acceleration peak that spans two batches is counted once.
	 */
	private static boolean isAccelerationHigh = false;
	/**
	 * Only replaced by a batch with orientation samples, so an empty batch reuses the last
	 * heading.
	 */
	private static double compass = 0;

	// 重置引擎
	public static synchronized void init(Context context) {
		rootDirectory = "";
		userID = "";
		buildJudgement = null;
		indoorDatas.clear();
		lastFix = null;
		isAccelerationHigh = false;
		compass = 0;
	}

	// 设置工作目录并加载已有的建筑判断数据
	public static synchronized void initRootDirectory(String root) {
		rootDirectory = root;
		// An empty id list with count 0 loads only the building judgement.
		loadIndoorLocationDatas(new long[] {}, 0, true);
	}

	public static synchronized void initDeviceInfo(String deviceInfo) {
		try {
			userID = new JSONObject(deviceInfo).optString("device_mac", "");
		} catch (JSONException e) {
			userID = "";
		}
	}

	public static synchronized void setDeflectionAngle(int angle) {
		deflectionAngle = angle;
	}

	public static synchronized int getDeflectionAngle() {
		return deflectionAngle;
	}

	// 加载建筑判断数据及指定建筑的室内定位数据
	public static synchronized void loadIndoorLocationDatas(long[] buildIds, int buildNum, boolean reloadBuildJudgement) {
		if (reloadBuildJudgement) {
			List<String[]> rows = readCsv(new File(dataFolder(PublicStaticValues.FILE_BUILD_JUDGEMENT_DATAS_DERECTORY), "buildjudge.csv"));
			// A missing file keeps the map loaded before; on first load it stays null and locate()
			// answers 3022.
			if (rows != null) {
				Map<String, Long> judgement = new HashMap<String, Long>();
				for (String[] row : rows) {
					judgement.put(beaconKey(row[0], row[1], row[2]), Long.valueOf(row[3]));
				}
				buildJudgement = judgement;
			}
		}
		// buildNum, not the array length, bounds the loop, so it must not exceed buildIds.length.
		for (int i = 0; i < buildNum; i++) {
			loadBuilding(buildIds[i]);
		}
	}

	public static synchronized String getIndoorPosition(String locateJson) {
		try {
			JSONObject input = new JSONObject(locateJson);
			// Both arrays are required; a missing one lands in the catch below as a 3021 result
			// carrying the parser message.
			int steps = countSteps(input.getJSONArray("acceleration"));
			JSONArray orientation = input.getJSONArray("orientation");
			if (orientation.length() > 0) {
				double sum = 0;
				for (int i = 0; i < orientation.length(); i++) {
					sum += orientation.getJSONObject(i).getDouble("compass");
				}
				// Plain arithmetic mean: samples 80 and 100 give 90.
				compass = sum / orientation.length();
			}
			return locate(heardBeacons(input), steps).toString();
		} catch (JSONException e) {
			return result(3021, 0, 0, 0, 0, 0, "", "input error: " + e.getMessage()).toString();
		}
	}

	private static JSONObject locate(Map<String, Double> heard, int steps) throws JSONException {
		if (buildJudgement == null) {
			return result(3022, 0, 0, 0, 0, 0, "", "no build judgement datas");
		}
		String strongest = strongest(heard, buildJudgement);
		if (strongest != null) {
			long buildId = buildJudgement.get(strongest);
			Map<String, String[]> building = indoorDatas.get(buildId);
			// A building whose file is absent is not cached, so the load is tried again on every
			// call that reaches it.
			if (building == null) {
				building = loadBuilding(buildId);
			}
			if (building == null) {
				return result(3032, buildId, 0, 0, 0, 0, "", "no indoor location datas");
			}
			// The judgement may list a beacon the building file lacks; then nearest is null and
			// the step estimate below is used.
			String nearest = strongest(heard, building);
			if (nearest != null) {
				String floor = building.get(nearest)[4];
				double sumWeight = 0, sumX = 0, sumY = 0;
				List<double[]> points = new ArrayList<double[]>();
				for (Map.Entry<String, Double> entry : heard.entrySet()) {
					String[] beacon = building.get(entry.getKey());
					if (beacon != null && beacon[4].equals(floor)) {
						// rssi -60 weighs 0.001 and -80 weighs 0.0001. Beacons at x 0 and 11 with
						// those values give x = 0.0011 / 0.0011 = 1.0, and accuracy (0.001·1 +
						// 0.0001·10) / 0.0011 ≈ 1.8, rounded to 2.
						double weight = Math.pow(10, entry.getValue() / 20);
						double[] point = { Double.parseDouble(beacon[5]), Double.parseDouble(beacon[6]), weight };
						points.add(point);
						sumWeight += weight;
						sumX += weight * point[0];
						sumY += weight * point[1];
					}
				}
				// sumWeight is positive here because the nearest beacon itself lies on the chosen
				// floor.
				double x = sumX / sumWeight;
				double y = sumY / sumWeight;
				double sumDistance = 0;
				for (double[] point : points) {
					sumDistance += point[2] * Math.hypot(point[0] - x, point[1] - y);
				}
				// The floor column must hold an integer, since it is parsed from text here.
				lastFix = result(0, buildId, Integer.parseInt(floor), x, y, (int) Math.round(sumDistance / sumWeight),
						building.get(nearest)[0], "beacon");
				return lastFix;
			}
		}
		if (lastFix == null) {
			return result(3021, 0, 0, 0, 0, 0, "", "no known beacon");
		}
		// Heading 0 moves along +y and 90 along +x: compass 120 with deflection 30 and 3 steps
		// adds 2.1 m to x.
		double heading = Math.toRadians(compass - deflectionAngle);
		double distance = steps * STEP_LENGTH_METERS;
		// Building, floor, accuracy and nearest tag carry over; with zero steps the fix is only
		// re-stamped.
		lastFix = result(0, lastFix.getLong("build_id"), lastFix.getInt("floor_id"),
				lastFix.getDouble("x_meter") + distance * Math.sin(heading),
				lastFix.getDouble("y_meter") + distance * Math.cos(heading), lastFix.getInt("accuracy"),
				lastFix.getString("nearest_tag_id"), "steps");
		return lastFix;
	}

	// 每个beacon的 mac = uuid_map的key + major + minor (各4位十六进制),同一beacon的rssi取平均
	private static Map<String, Double> heardBeacons(JSONObject input) throws JSONException {
		Map<String, String> uuids = new HashMap<String, String>();
		JSONArray uuidMap = input.getJSONArray("uuid_map");
		for (int i = 0; i < uuidMap.length(); i++) {
			uuids.put(uuidMap.getJSONObject(i).getString("key"), uuidMap.getJSONObject(i).getString("value"));
		}
		Map<String, double[]> sums = new HashMap<String, double[]>();
		JSONArray beacons = input.getJSONArray("ibeacon");
		for (int i = 0; i < beacons.length(); i++) {
			String mac = beacons.getJSONObject(i).getString("mac");
			// The 12-character mac splits into 4 map-key characters, then major and minor in hex:
			// ...03E90006 gives major 1001, minor 6.
			String key = beaconKey(uuids.get(mac.substring(0, 4)), String.valueOf(Integer.parseInt(mac.substring(4, 8), 16)),
					String.valueOf(Integer.parseInt(mac.substring(8, 12), 16)));
			if (!sums.containsKey(key)) {
				sums.put(key, new double[2]);
			}
			// Repeated frames are averaged: -70 and -74 give -72.
			sums.get(key)[0] += beacons.getJSONObject(i).getInt("rssi");
			sums.get(key)[1]++;
		}
		Map<String, Double> heard = new HashMap<String, Double>();
		for (Map.Entry<String, double[]> entry : sums.entrySet()) {
			heard.put(entry.getKey(), entry.getValue()[0] / entry.getValue()[1]);
		}
		return heard;
	}

	private static String strongest(Map<String, Double> heard, Map<String, ?> known) {
		String strongest = null;
		for (Map.Entry<String, Double> entry : heard.entrySet()) {
			// Strictly greater wins, so among equal rssi values the first in HashMap iteration
			// order is kept.
			if (known.containsKey(entry.getKey()) && (strongest == null || entry.getValue() > heard.get(strongest))) {
				strongest = entry.getKey();
			}
		}
		return strongest;
	}

	// 加速度模长向上穿过阈值一次计一步
	private static int countSteps(JSONArray acceleration) throws JSONException {
		int steps = 0;
		for (int i = 0; i < acceleration.length(); i++) {
			JSONObject a = acceleration.getJSONObject(i);
			double magnitude = Math.sqrt(a.getDouble("x") * a.getDouble("x") + a.getDouble("y") * a.getDouble("y")
					+ a.getDouble("z") * a.getDouble("z"));
			// Counts rising edges only: magnitudes 9.8, 12, 12.5, 9, 12 give two steps.
			if (!isAccelerationHigh && magnitude > STEP_ACCELERATION_THRESHOLD) {
				steps++;
			}
			isAccelerationHigh = magnitude > STEP_ACCELERATION_THRESHOLD;
		}
		return steps;
	}

	private static Map<String, String[]> loadBuilding(long buildId) {
		// The building id is appended to the folder string with no separator added.
		List<String[]> rows = readCsv(new File(dataFolder(PublicStaticValues.FILE_INDOOR_LOCATION_DATAS_DERECTORY) + buildId, "beacons.csv"));
		if (rows == null) {
			return null;
		}
		Map<String, String[]> beacons = new HashMap<String, String[]>();
		for (String[] row : rows) {
			beacons.put(beaconKey(row[1], row[2], row[3]), row);
		}
		indoorDatas.put(buildId, beacons);
		return beacons;
	}

	private static String dataFolder(String folder) {
		return rootDirectory + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY + folder;
	}

	private static String beaconKey(String uuid, String major, String minor) {
		// Uuids are uppercased so case does not matter; major and minor must match as text, so
		// 1001 and 01001 differ.
		return uuid.toUpperCase() + "," + major + "," + minor;
	}

	// 读取csv文件,文件不存在时返回null
	private static List<String[]> readCsv(File file) {
		if (!file.isFile()) {
			return null;
		}
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					// Spaces around commas are dropped along with the separators.
					String[] row = line.trim().split("\\s*,\\s*");
					rows.add(row);
				}
			}
		} catch (IOException e) {
			// A read error is treated like a missing file.
			return null;
		}
		return rows;
	}

	private static JSONObject result(int errorCode, long buildId, int floorId, double x, double y, int accuracy,
			String nearestTagId, String info) {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", userID);
			json.put("error_code", errorCode);
			// build_id is written as a string, while floor_id stays a number.
			json.put("build_id", String.valueOf(buildId));
			json.put("floor_id", floorId);
			json.put("x_meter", x);
			json.put("y_meter", y);
			json.put("accuracy", accuracy);
			json.put("nearest_tag_id", nearestTagId);
			// Stamped when the result is built, so a step-based fix gets a fresh time even when
			// unmoved.
			json.put("timestamp_millisecond", System.currentTimeMillis());
			json.put("info", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
