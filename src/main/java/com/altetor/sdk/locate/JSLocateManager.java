/*
 * Singleton front end of the indoor positioning SDK. init creates the work folders and sets up the
 * configurator, locate, sensor and downloader modules. start binds LocateService; its connection
 * callback starts locating and feeds each raw JSPosition into a PointSmooth. PointSmooth calls
 * viewLocateListener, which passes the smoothed position on to the app's IndoorLocateListener. The
 * upload flag is kept here and sent to the service when it connects, and at once if it is already
 * connected. Offline mode is read only when the service connects. stop unbinds the service and
 * halts smoothing and sensors.
 */
package com.altetor.sdk.locate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.altetor.sdk.IndoorLocateListener;
import com.altetor.sdk.download.DownloaderAPI;
import com.altetor.sdk.sensor.SensorAPI;
import com.altetor.sdk.utils.FileAdapter;

public class JSLocateManager {
	private static JSLocateManager instance = new JSLocateManager();
	public static synchronized JSLocateManager getInstance(){
		if(instance == null){
			instance = new JSLocateManager();
		}
		return instance;
	}
	private Context context = null;
	private boolean isScanServiceBind = false;
	private IndoorLocateListener indoorLocateListener = null;
	private LocateService locateService = null;
	private boolean isOffLineMode = false;
	private PointSmooth pointSmooth = null;
	private boolean isUploadPosition = false;

	/**
	 * viewLocateListener is declared further down but is already set here, because all field
	 * initializers run before the constructor body.
	 */
	private JSLocateManager(){
		pointSmooth = new PointSmooth();
		pointSmooth.setOnViewLocateListener(viewLocateListener);
	}
	
	
	
	/**
	 * SDK初始化，获取各个功能类实例
	 * 
	 * @param context
	 *            注意：必须使用Activity的 application级Context对象，防止内存泄漏
	 * @return 指示初始化是否成功的标志。true--成功，false--失败
	 */
	 public boolean init(Context context){
		// The context is stored first because initLocate passes it to every module. initLocate
		// always returns true when it finishes, so the result depends on the sdcard check.
		this.context = context;
		boolean result = initLocate();
		if(result){
			result = LocateConfigurator.isSdcardValid();
		}
		return result;
	 }

	/**
	 * 设置为离线模式。
	 */
	 public void setOfflineMode(){
		// This flag is read only in onServiceConnected, so a change made after the service
		// connects takes effect only on the next bind.
		isOffLineMode = true;
	 }

	/**
	 * 设置为在线模式。
	 */
	 public void setOnlineMode(){
		isOffLineMode = false;
	 }

	/**
	 * 设置AppKey
	 * 
	 * @param appKey
	 */
	 public void setAppKey(String appKey){
		LocateConfigurator.getInstance().setAppKey(appKey);
	 }

	/**
	 * 获取当前用户ID
	 * 
	 * @return 用户ID
	 */
	 public String getUserID(){
		return LocateConfigurator.getInstance().getDeviceAddress();
	 }

	/**
	 * 上传结果数据
	 * 
	 * @param isUpload
	 *            true--上传，false--不上传 默认为false
	 */
	 public void setUploadPosition(boolean isUpload){
		this.isUploadPosition = isUpload;
		if (locateService != null) {
			locateService.setUploadPosition(this.isUploadPosition);
		}
	 }

	/**
	 * 是否上传结果数据
	 * 
	 * @return 是否上传定位结果
	 */
	 public boolean isUploadPosition(){
		 return isUploadPosition;
	 }

	/**
	 * 设置x/s 的定位结果个数 注意：需要根据实际手机性能设置
	 * 
	 * @return boolean 设置是否成功
	 */
	 public boolean setLocateTimesSecond(int times){
		return pointSmooth.setLocateTimesSecond(times);
	 }

	/**
	 * 设置工作空间根目录名称
	 * 
	 * @param folderName
	 *            根目录名称
	 */
	 public void setRootFolderName(String folderName){
		// initLocate builds its folders and LocateAPI root from FILE_ROOT, so this must be called
		// before init for the new root to be used.
		PublicStaticValues.FILE_ROOT = Environment
				.getExternalStorageDirectory() + "//" + folderName + "//";
	 }

	/**
	 * 设置罗盘角度，仅接受0到360之间（不含）的值
	 * 
	 * @param deflectionAngle
	 *            罗盘角度
	 */
	 public void setDeflectionAngle(int deflectionAngle){
		// Only 1 through 359 are accepted. For example, 0 and 360 are silently ignored, and the
		// previous angle stays.
		if(deflectionAngle>0 && deflectionAngle<360){
			LocateAPI.setDeflectionAngle(deflectionAngle);
		}
	 }

	/**
	 * 设置定位结果监听器，null将被忽略
	 * 
	 * @param indoorLocateListener
	 */
	 public void setOnIndoorLocateListener(
			IndoorLocateListener indoorLocateListener){
		// Because null is ignored, a listener cannot be cleared through this method.
		if (indoorLocateListener != null) {
			this.indoorLocateListener = indoorLocateListener;
		}
	 }

	/**
	 * 开启定位
	 * 
	 * @return 返回是否成功
	 */
	 public boolean start(){
		// Smoothing starts even when init was never called and false is returned.
		pointSmooth.start();
		
		if (context == null) {
			return false;
		}
		
		Intent intent = new Intent(context, LocateService.class);
		// bindService only requests the binding. The service object arrives later in
		// onServiceConnected, and sensors start only if the request was accepted.
		isScanServiceBind = context.bindService(intent, connection,
				Context.BIND_AUTO_CREATE);

		if (isScanServiceBind) {
			SensorAPI.getInstance().start();
		}
		return isScanServiceBind;
	 }

	/**
	 * 停止定位
	 */
	 public void stop(){
		// stopLocate reaches the service only if it has connected. Smoothing and sensors are
		// stopped whether or not anything was bound.
		if (isScanServiceBind) {
			context.unbindService(connection);
			if (locateService != null) {
				locateService.stopLocate();
			}
			isScanServiceBind = false;
		}
		pointSmooth.stop();
		SensorAPI.getInstance().stop();
	 }
	 
	 public String getVersion(){
		return LocateConfigurator.getInstance().getVersionName(); 
	 }

	private ServiceConnection connection = new ServiceConnection() {

		// The binder is cast to LocateService.BleScanServiceBinder, so the service has to be the
		// local one. Raw positions go to pointSmooth rather than straight to the app listener, so
		// the app sees only smoothed output.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// getService() 返回当前服务对象
			locateService = ((LocateService.BleScanServiceBinder) service)
					.getService();
			locateService.startLocate(isOffLineMode);
			locateService.setUploadPosition(isUploadPosition);
			locateService.setOnIndoorLocateListener(new IndoorLocateListener() {

				@Override
				public void onReceivePosition(JSPosition position) {
					pointSmooth.setLocateResult(position);
				}
			});
		}

		// locateService is cleared and sensors stop, but isScanServiceBind stays true, so a later
		// stop still unbinds.
		public void onServiceDisconnected(ComponentName className) {
			if (locateService != null) {
				locateService.stopLocate();
				locateService = null;
				SensorAPI.getInstance().stop();
			}
		}
	};

	// 初始化工作目录，及各类参数
	private boolean initLocate() {
		// 清空
		SKYBeaconFilter.getInstance().clear();

		// 自动创建工作根目录
		FileAdapter.makeRootDirectory(PublicStaticValues.FILE_ROOT);
		// 自动创建定位数据文件夹
		FileAdapter.makeRootDirectory(PublicStaticValues.FILE_ROOT
				+ PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY);
		// 自动创建室内定位数据文件夹
		FileAdapter.makeRootDirectory(PublicStaticValues.FILE_ROOT
				+ PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY
				+ PublicStaticValues.FILE_INDOOR_LOCATION_DATAS_DERECTORY);
		// 自动创建建筑判断数据文件夹
		FileAdapter.makeRootDirectory(PublicStaticValues.FILE_ROOT
				+ PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY
				+ PublicStaticValues.FILE_BUILD_JUDGEMENT_DATAS_DERECTORY);
		// 自动创建日志文件夹
		FileAdapter.makeRootDirectory(PublicStaticValues.FILE_ROOT
				+ PublicStaticValues.FILE_LOGS_DERECTORY);
		// 自动创建下载临时文件夹
		FileAdapter.makeRootDirectory(PublicStaticValues.FILE_ROOT
				+ PublicStaticValues.FILE_DOWNLOAD_TMP_DERECTORY);

		LocateConfigurator.getInstance().init(context);

		LocateAPI.init(context);
		// The same FILE_ROOT as the folders above, so the locate module works inside the tree just
		// created.
		LocateAPI.initRootDirectory(PublicStaticValues.FILE_ROOT);
		LocateAPI.initDeviceInfo(LocateAPIProtocol.getDeviceInfo());

		SensorAPI.getInstance().init(context);
		SensorAPI.getInstance().setSensor(SensorAPI.SensorType.ORIENTATION,
				true);

		DownloaderAPI.getInstance().init(context);
		DownloaderAPI.getInstance().filesUpdate();

		// Reached whenever the calls above return normally.
		return true;
	}
	
	/**
	 * Bridges PointSmooth output to the app. Positions are dropped while no app listener is set.
	 */
	private PointSmooth.ViewLocateListener viewLocateListener = new PointSmooth.ViewLocateListener(){

		@Override
		public void onReceivePosition(JSPosition position) {
			if (indoorLocateListener != null) {
				indoorLocateListener.onReceivePosition(position);
			}
		}
		
	};
}
