/*
 * Finds the recorded data files that have a newer copy on the server. For each database row it
 * posts an MD5 query and keeps the rows whose returned MD5 is non-empty and differs from the
 * stored one. The calls block on the network, which is why DownloaderAPI runs this on a background
 * thread.
 */
package com.altetor.sdk.download;

import android.content.Context;

import com.altetor.sdk.locate.LocateConfigurator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FilesUpdate {
	private FileInfoService fileInfoService;
	public FilesUpdate(Context context) {
		fileInfoService = new FileInfoService(context);
	}
	
	//更新文件
	public ArrayList<FileInfo> filesUpdate(){
		ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
		ArrayList<FileInfo> fileInfoDBs = fileInfoService.getAllFileInfo();
		for (int i = 0; i < fileInfoDBs.size(); i++) {
			if (isUpdateFlag(fileInfoDBs.get(i))) {
				fileInfos.add(fileInfoDBs.get(i));
			}
		}
		return fileInfos;
	}
	
	//判断能否更新
	private boolean isUpdateFlag(FileInfo fileInfoDB){
		boolean updateFlag = false;
           
		// Any exception, such as a network failure, a non-JSON reply or a missing "md5" field, is
		// swallowed and the row is treated as not needing an update.
		try {
			// Rebuilds the URL with the current key, then replaces everything from "type=" with
			// "type=md5", keeping "&id=…" for indoor files. For example,
			// "…?license=K&type=file&id=12" becomes "…?license=K&type=md5&id=12", while the
			// building-judgement URL ends at "type=md5".
			String urlDestine = fileInfoDB.getDownloadUrlNoLicense().replace("license=", "license=" + LocateConfigurator.getInstance().getAppKey());
			int index = urlDestine.indexOf("type=");
			int indexId = urlDestine.indexOf("&id=");
			String urlPost = "";
			urlPost += urlDestine.substring(0, index);
			urlPost += "type=md5";
			if (!urlDestine.contains("BuildJudgeDatas")) {
				urlPost += urlDestine.substring(indexId, urlDestine.length());
			}
		    HttpPost httpPost = new HttpPost(urlPost);
		    HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String strTmp = "", line = "";
			while (null != (line = reader.readLine())) {
				strTmp += line;
			}
			JSONObject jsonObject = new JSONObject(strTmp);
			// The reply must be JSON with an "md5" field. It is upper-cased before being compared
			// with the stored MD5, and an empty value never triggers an update.
			String md5Str = jsonObject.getString("md5").toUpperCase();
			if (!md5Str.equals("") && !md5Str.equals(fileInfoDB.getMd5())) {
				updateFlag = true;
			}
			if (is != null) {
				is.close();
			}
			if (reader != null) {
				reader.close();
			}
			} catch (Exception e) {
				
			}
		return updateFlag;
	}
}
