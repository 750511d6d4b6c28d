/*
 * Singleton that downloads building-judgement and per-building indoor-location zip files, unpacks
 * them into the locate data folders and reloads the locator. Downloads start from a position error
 * code (downloadDatas) or from a throttled background check (filesUpdate) that re-fetches recorded
 * files whose server MD5 has changed. Each download runs on its own thread. downloaderMap, keyed
 * by the full URL, holds the pending FileInfo that the shared listener reads on completion and
 * removes on error. init must be called before either entry point.
 */
package com.altetor.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.LocateAPI;
import com.altetor.sdk.locate.LocateConfigurator;
import com.altetor.sdk.locate.PublicStaticValues;
import com.altetor.sdk.utils.DataConvertUtils;
import com.altetor.sdk.utils.FileAdapter;
import com.altetor.sdk.utils.Zip;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloaderAPI {
	private static final String TAG = "DownloadAPI";
	//服务器URL
	public static final String DOWNLOAD_URL_BASE = System.getProperty("altetor.download", "https://api.sdkvendor.example:46000/LocateSDK/");
	//临时下载路径
	public static final String DOWNLOAD_TMP_PATH = PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_DOWNLOAD_TMP_DERECTORY;
	
	/**
	 * Stored in the belong column; this value decides which unpack branch onDownloadComplete
	 * takes.
	 */
	public static final String BUILD_JUDGE = "BuildJudge";
	public static final String INDOOR_LOCATE = "IndoorLocate";

	// 同一更新请求的间隔时间，单位ms
	private static final long UPDATE_TIME_THRESHOLD_MILLISECOND = 1000;
	/**
	 * Stays null until init runs; filesUpdate() reads the last update time from it.
	 */
	private SharedPreferences preferences;
	
	private static DownloaderAPI instance = null;
	private Context context;
	
	/**
	 * Keys include the app key. Threads started by downloadUnit and the listener all read and
	 * write this map, which the constructor creates as a ConcurrentHashMap.
	 */
	private Map<String,FileInfo> downloaderMap; //记录下载的数Map列表
	private FileInfoService fileInfoService;
	private FilesUpdate filesUpdate;
	/**
	 * Holds the text of the latest download error. downloadDatas appends it to the position info,
	 * and a successful download clears it.
	 */
	private String errorInfo = "";
	/**
	 * Set for the length of the background update loop so that a second filesUpdate() call returns
	 * at once.
	 */
	private boolean isUpdating = false;
	
	//单例
	public static synchronized DownloaderAPI getInstance(){
		// Created lazily under the class lock. Only the map exists until init is called.
		if (instance == null) {
			instance = new DownloaderAPI();
		}
		return instance;
	}

	//初始化方法
	public void init(Context context){
		// Must run once before downloadDatas or filesUpdate, since the context, services and
		// preferences are null until then.
		this.context= context;
		fileInfoService = new FileInfoService(this.context);
		filesUpdate = new FilesUpdate(context);
		preferences = context.getSharedPreferences("SeekcyBeaconSDK", Context.MODE_PRIVATE);
	}
	
	//下载位置相关数据
	public void downloadDatas(JSPosition jsPosition){
		// Appends a comma and the last error, so info "x" with no pending error becomes "x,".
		jsPosition.setInfo(jsPosition.getInfo() + "," + errorInfo);
		String url = DOWNLOAD_URL_BASE;
		String type = "";
		String fileName = "";
		String id = "";
		FileInfo fileInfo = new FileInfo();
		fileInfo.setBuildingID(Long.valueOf(jsPosition.getBuildID()));
		// Code 3022 requests the shared building-judgement file with no id. Code 3032 requests the
		// file for this building: for building 12 the name is "indoorlocate_t301_12.zip.tmp" and
		// the URL ends "&id=12". Any other code returns without downloading anything.
		if (jsPosition.getErrorCode() == 3022) {
			type = "file";
			url += "BuildJudgeDatasV2_1?license=" + LocateConfigurator.getInstance().getAppKey() + "&type=" + type;
			fileName = "buildjudge_t101_all.zip.tmp";
			fileInfo.setBelong(BUILD_JUDGE);
		}else if (jsPosition.getErrorCode() == 3032) {
			type = "file";
			id = String.valueOf(jsPosition.getBuildID());
			url += "IndoorLocateDatasV2_1?license=" + LocateConfigurator.getInstance().getAppKey() + "&type=" + type + "&id=" + id;
			fileName = "indoorlocate_t301_" + String.valueOf(jsPosition.getBuildID()) + ".zip.tmp";
			fileInfo.setBelong(INDOOR_LOCATE);
		}else {
			return;
		}
		//判断是否已经请求过类似的链接
		if (downloaderMap.containsKey(url)){
			return;
		}
		// Drops the 4-character ".tmp" suffix ("buildjudge_t101_all.zip.tmp" becomes
		// "buildjudge_t101_all.zip") and deletes any earlier finished file with that name.
		FileAdapter.deleteFile(DOWNLOAD_TMP_PATH + fileName.substring(0, fileName.length() - 4));
		File file = new File(DOWNLOAD_TMP_PATH);
		fileInfo.setDownloadUrl(url);
		fileInfo.setType(type);
		fileInfo.setId(id);
		// Records the name without ".tmp", because onDownloadComplete unzips from this name after
		// the rename.
		fileInfo.setFileName(fileName.substring(0, fileName.length() - 4));
		// Must be registered before downloadUnit starts, because its thread looks the entry up by
		// URL to set the MD5.
		downloaderMap.put(url, fileInfo);
		downloadUnit(context, url, file, fileName, 1);
		Log.i(TAG, "url:" + url);
		Log.i(TAG, "file:" + file);
		Log.i(TAG, "fileName:" + fileName);
	}
	
	//定时更新下载
	public void filesUpdate(){
		// Runs only when no update is in progress and more than 1000 ms have passed since the
		// stored timestamp. With a stored 10000 and a current 10500, nothing happens. The
		// timestamp is saved before the update starts, so a failed update still counts.
		if (isUpdating) return;
		long timestampLast = preferences.getLong("UpdateTimeMillisecond", 0);
		long timestamp = DataConvertUtils.getCurrentTimestampMillisecond();
		if (timestamp - timestampLast > UPDATE_TIME_THRESHOLD_MILLISECOND) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("UpdateTimeMillisecond", timestamp);
			editor.commit();
			filesUpdate(context);
		}
	}

	/**
	 * FilesUpdate performs blocking HTTP calls, so the check runs on a new thread. isUpdating
	 * covers only this loop; the downloads it starts continue on their own threads after it
	 * resets.
	 */
	public void filesUpdate(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				isUpdating = true;
				ArrayList<FileInfo> fileInfos =  filesUpdate.filesUpdate();
				for (int i = 0; i < fileInfos.size(); i++) {
					FileAdapter.deleteFile(DOWNLOAD_TMP_PATH + fileInfos.get(i).getFileName());
					File file = new File(DOWNLOAD_TMP_PATH);
					// Inserts the current app key after "license=", so "…?license=&type=file"
					// becomes "…?license=K&type=file". The same string serves as the map key and
					// the download URL, so listener lookups match.
					downloaderMap.put(fileInfos.get(i).getDownloadUrlNoLicense().replace("license=", "license=" + LocateConfigurator.getInstance().getAppKey()), fileInfos.get(i));
					downloadUnit(context, fileInfos.get(i).getDownloadUrlNoLicense().replace("license=", "license=" + LocateConfigurator.getInstance().getAppKey()), file, fileInfos.get(i).getFileName() + ".tmp", 1);
				}
				isUpdating = false;
			}
		}).start();
	}
	
	
	//下载单元
	private void downloadUnit(final Context context, final String urlDestine, final File pathNow, final String fileName, final int threadNum){
		// Both callers pass one thread. Errors from building the downloader or from downloading
		// both reach onErrorInfo, which frees the URL so it can be requested again.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					FileDownloader fileDownloader = new FileDownloader(context, urlDestine, pathNow, fileName, threadNum, downloadProgressListener);
					// Copies the downloader's MD5 into the pending FileInfo before the download,
					// so the database row saved on completion carries it.
					downloaderMap.get(urlDestine).setMd5(fileDownloader.getMd5Value());
					try {
						fileDownloader.download();
					} catch (Exception e) {
						e.printStackTrace();
						downloadProgressListener.onErrorInfo(urlDestine, fileName, e.toString());
					}
				} catch (Exception e) {
					downloadProgressListener.onErrorInfo(urlDestine, fileName, e.toString());
				}
			}
		}).start();
	}

	private DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
		
		@Override
		public void onErrorInfo(String downloadUrl, String fileName, String errorInfo) {
			// Overwrites any earlier error; the next downloadDatas call reports only this one.
			DownloaderAPI.this.errorInfo = errorInfo;
			downloaderMap.remove(downloadUrl);
		}
		
		@Override
		public void onDownloadSize(String downloadUrl, String fileName, int size) {
		}
		
		@Override
		public void onDownloadComplete(String downloadUrl, String fileName) {
			Log.i(TAG, "下载成功！");
			Log.i(TAG, "url:" + downloadUrl);
			Log.i(TAG, "file:" + fileName);
			errorInfo = "";
			//下载成功后重命名文件，去掉末尾.tmp字符串
			File oldFile = new File(fileName);
			// Renames the downloaded file to its name without the trailing ".tmp".
			File newFile = new File(fileName.substring(0, fileName.length() - 4));
			oldFile.renameTo(newFile);
			Log.i(TAG, "重命名成功！");
			//下载成功后修改数据库文件md5和下载
			FileInfo fileInfo = downloaderMap.get(downloadUrl);
			// Deleting and then saving replaces the row that matches the URL with the app key
			// removed, storing the new MD5.
			fileInfoService.deleteFileInfo(fileInfo);
			fileInfoService.saveFileInfo(fileInfo);
			Log.i(TAG, "存储数据库成功！");
			//删除底层文件、解压数据并更新
			if (fileInfo.getBelong().equals(BUILD_JUDGE)) {
				FileAdapter.deleteAllInFolder(PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY 
						+ PublicStaticValues.FILE_BUILD_JUDGEMENT_DATAS_DERECTORY);
				Log.i(TAG, "删除建筑物判断文件成功！");
				try {
					Log.i(TAG, "source file:" + DOWNLOAD_TMP_PATH + fileInfo.getFileName());
					Log.i(TAG, "destination file:" + PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY 
							+ PublicStaticValues.FILE_BUILD_JUDGEMENT_DATAS_DERECTORY);
					Zip.UnZipFolder(DOWNLOAD_TMP_PATH + fileInfo.getFileName(), PublicStaticValues.FILE_ROOT + 
							PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY + PublicStaticValues.FILE_BUILD_JUDGEMENT_DATAS_DERECTORY);
					Log.i(TAG, "解压数据成功成功！开始update buildjudge datas");
					LocateAPI.loadIndoorLocationDatas(new long[]{}, 0, true);
					Log.i(TAG, "Update buildjudge datas success！");
					FileAdapter.deleteFile(DOWNLOAD_TMP_PATH + fileInfo.getFileName());
					Log.i(TAG, "Delete buildjudge datas tmp success！");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "exception:" + e.toString());
				}
			} else if (fileInfo.getBelong().equals(INDOOR_LOCATE)) {
				// Clears only this building's subfolder (id "12" appends "12" to the indoor path),
				// but unzips into the parent indoor folder, so the archive itself supplies the
				// subfolder.
				FileAdapter.deleteAllInFolder(PublicStaticValues.FILE_ROOT + PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY 
						+ PublicStaticValues.FILE_INDOOR_LOCATION_DATAS_DERECTORY + fileInfo.getId());
				Log.i(TAG, "删除定位文件成功！");
				try {
					Zip.UnZipFolder(DOWNLOAD_TMP_PATH + fileInfo.getFileName(), PublicStaticValues.FILE_ROOT + 
							PublicStaticValues.FILE_LOCATE_DATAS_DERECTORY + PublicStaticValues.FILE_INDOOR_LOCATION_DATAS_DERECTORY);
					Log.i(TAG, "解压数据成功成功！开始update indoorlocate datas");
					LocateAPI.loadIndoorLocationDatas(new long[]{fileInfo.getBuildingID()}, 1, false);
					Log.i(TAG, "Update buildjudge datas success！");
					FileAdapter.deleteFile(DOWNLOAD_TMP_PATH + fileInfo.getFileName());
					Log.i(TAG, "Delete indoor location datas tmp success！");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Private so that getInstance is the only way to obtain the object; the other fields wait for
	 * init.
	 */
	private DownloaderAPI(){
		downloaderMap = new ConcurrentHashMap<String, FileInfo>();
	}
}
