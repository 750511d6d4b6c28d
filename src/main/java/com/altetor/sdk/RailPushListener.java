package com.altetor.sdk;

import com.altetor.sdk.locate.JSPushException;
import com.altetor.sdk.locate.JSPushMessage;

/**
 * Callback for push messages and push errors delivered to the caller.
 */
public interface RailPushListener {
	/**
	 * 消息通知
	 * @param message 消息对象
	 */
	void onReceivePushMessage(JSPushMessage message);
	/**
	 * 异常通知
	 * @param exception 异常对象
	 */
	void onExceptionMessage(JSPushException exception);
}
