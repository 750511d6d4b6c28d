/*
 * Singleton that runs push messaging through the same LocateService that JSLocateManager binds.
 * init builds a JSWebSocketUtils from the configured push address. The region and listener setters
 * pass straight to that object. start binds the service, and its connection callback hands the
 * websocket helper over and starts pushing. stop unbinds the service and stops pushing. init must
 * succeed before any other method is called, because the others use context or webSocketUtils.
 */
package com.altetor.sdk.locate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.altetor.sdk.RailPushListener;

import java.net.URI;
import java.net.URISyntaxException;

public class JSPushManager {
	private static JSPushManager instance = new JSPushManager();

	public static JSPushManager getInstance() {
		if (instance == null) {
			instance = new JSPushManager();
		}
		return instance;
	}

	private Context context = null;
	private boolean isServiceBind = false;
	private LocateService locateService = null;
	private JSWebSocketUtils webSocketUtils;

	private JSPushManager() {
	}

	/**
	 * SDK初始化，获取各个功能类实例
	 * 
	 * @param context
	 *            注意：必须使用Activity的 application级Context对象，防止内存泄漏
	 * @return 指示初始化是否成功的标志。true--成功，false--失败
	 */
	public boolean init(Context context) {
		// Returns false only when the configured address is not a valid URI. In that case
		// webSocketUtils stays null, and setPushRegion and setOnRailPushListener would throw.
		boolean result = true;
		this.context = context;
		LocateConfigurator.getInstance().init(context);

		try {
			webSocketUtils = new JSWebSocketUtils(new URI(LocateConfigurator
					.getInstance().getRailPushAddress()));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 设置订阅区域
	 * 
	 * @param pushRegion
	 *            订阅区域
	 */
	public void setPushRegion(JSPushRegion pushRegion) {
		webSocketUtils.setPushRegion(pushRegion);
	}

	/**
	 * 设置推送消息监听器，null将被忽略
	 * 
	 * @param railPushListener
	 */
	public void setOnRailPushListener(RailPushListener railPushListener) {
		if (railPushListener != null) {
			webSocketUtils.setOnRailPushListener(railPushListener);
		}
	}

	/**
	 * 开启推送
	 * 
	 * @return 返回是否成功
	 */
	public boolean start() {
		// Needs the context from init. The service connects asynchronously, so a true result does
		// not yet mean pushing has started.
		Intent intent = new Intent(context, LocateService.class);
		isServiceBind = context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE);

		return isServiceBind;
	}

	/**
	 * 停止推送
	 */
	public void stop() {
		if (isServiceBind) {
			context.unbindService(connection);
			if (locateService != null) {
				locateService.stopRailPush();
			}
			isServiceBind = false;
		}
	}

	private ServiceConnection connection = new ServiceConnection() {

		// The websocket helper is set on the service before startRailPush, so the service pushes
		// through the helper built in init.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// getService() 返回当前服务对象
			locateService = ((LocateService.BleScanServiceBinder) service)
					.getService();
			locateService.setWebSocketUtils(webSocketUtils);
			locateService.startRailPush();
		}

		// Only the service reference is cleared. isServiceBind stays true, so a later stop still
		// unbinds.
		public void onServiceDisconnected(ComponentName className) {
			if (locateService != null) {
				locateService.stopRailPush();
				locateService = null;
			}
		}
	};

}
