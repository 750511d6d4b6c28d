package com.altetor.sdk;

import com.altetor.sdk.locate.JSPosition;

/**
 * Callback for position results delivered to the caller.
 */
public interface IndoorLocateListener {
	/**
	 * 定位结果通知
	 * @param position 定位结果
	 */
	void onReceivePosition(JSPosition position);
}
