/*
 * Sends one position to the server as JSON through the shared access-token client, logging instead
 * of throwing when anything fails.
 */
package com.altetor.sdk.locate;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传定位结果到服务器(altetor.server)
 */
public class JSPositionUpload {
	private static final String TAG = "JSPositionUpload";
	private static final String UPLOAD_URL = "http://" + PublicStaticValues.SERVER_ADDRESS + "/uploadPosition";

	/**
	 * The keys match those of LocateAPI's result JSON, minus error_code and info.
	 */
	public static void postLocateResult(JSPosition position) {
		try {
			JSONObject json = new JSONObject();
			json.put("user_id", position.getUserID());
			json.put("build_id", position.getBuildID());
			json.put("floor_id", position.getFloorID());
			json.put("x_meter", position.getxMeters());
			json.put("y_meter", position.getyMeters());
			json.put("accuracy", position.getAccuracy());
			json.put("nearest_tag_id", position.getNearestDeviceID());
			json.put("timestamp_millisecond", position.getTimeStampMillisecond());
			// 失败时doPost返回null,定时器继续
			if (JSAccessTokenContainer.getInstance().doPost(UPLOAD_URL, json.toString()) == null) {
				Log.w(TAG, "upload failed: " + UPLOAD_URL);
			}
		} catch (JSONException e) {
			// JSONObject.put rejects NaN or infinite doubles, so such coordinates end here without
			// a request.
			Log.w(TAG, "upload failed", e);
		}
	}
}
