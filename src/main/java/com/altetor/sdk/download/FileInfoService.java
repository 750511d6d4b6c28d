/*
 * Reads, inserts and deletes filesaveinfo rows. Every call opens and closes the database while
 * holding a lock on the shared helper, so calls from download and update threads run one at a
 * time. Rows are matched by their download URL with the app key removed.
 */
package com.altetor.sdk.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altetor.sdk.locate.LocateConfigurator;

import java.util.ArrayList;

public class FileInfoService {
	private DBOpenHelperFileInfo openHelperFileInfo;
	public FileInfoService(Context context) {
		openHelperFileInfo = new DBOpenHelperFileInfo(context);
	}
	
	/**GET所有的数据
	 * @return ArrayList<FileInfo>
	 */
	public ArrayList<FileInfo> getAllFileInfo(){
		synchronized(openHelperFileInfo){
			ArrayList<FileInfo> mArray = new ArrayList<FileInfo>();
			SQLiteDatabase db = openHelperFileInfo.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from filesaveinfo", null);
			// Columns are read by position. Index 0 is the autoincrement id and is skipped;
			// indexes 1 to 8 follow the CREATE TABLE order, so reordering the table's columns
			// breaks this mapping.
			while(cursor.moveToNext()){
				FileInfo fileInfo = new FileInfo();
				fileInfo.setDownloadUrlNoLicense(cursor.getString(1));
				fileInfo.setLicense(cursor.getString(2));
				fileInfo.setDownloadUrl(cursor.getString(3));
				fileInfo.setType(cursor.getString(4));
				fileInfo.setId(cursor.getString(5));
				fileInfo.setFileName(cursor.getString(6));
				fileInfo.setMd5(cursor.getString(7));
				fileInfo.setBelong(cursor.getString(8));
				// Only indoor-location rows get a building ID here, parsed from idname.
				// Building-judgement rows are stored with an empty id and are left without one.
				if (DownloaderAPI.INDOOR_LOCATE.equals(fileInfo.getBelong())) fileInfo.setBuildingID(Long.valueOf(fileInfo.getId()));
				mArray.add(fileInfo);
			}
			cursor.close();
			db.close();
			return mArray;
		}
	}
	
	/**插入一条数据
	 * @param fileInfo
	 */
	public void saveFileInfo(FileInfo fileInfo){
		synchronized(openHelperFileInfo){
			SQLiteDatabase db = openHelperFileInfo.getWritableDatabase();
			db.beginTransaction();
			try{
				// The first value removes every occurrence of the app key from the URL, so
				// "…license=K&type=file" is stored as "…license=&type=file". The key itself goes
				// in the license column, and callers re-insert the current key after "license=".
				db.execSQL("insert into filesaveinfo(downpathnolicense, license, downpath, typename, idname, name, md5, belong) values(?,?,?,?,?,?,?,?)",
					new Object[]{fileInfo.getDownloadUrl().replace(LocateConfigurator.getInstance().getAppKey(), ""), LocateConfigurator.getInstance().getAppKey(), fileInfo.getDownloadUrl(), 
					fileInfo.getType(), fileInfo.getId(), fileInfo.getFileName(), fileInfo.getMd5(), fileInfo.getBelong()});
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			db.close();
		}
	}
	
	//删除数据
	public void deleteFileInfo(FileInfo fileInfo){
		synchronized (openHelperFileInfo) {
			SQLiteDatabase db = openHelperFileInfo.getWritableDatabase();
			// Removes every row whose keyless URL matches. Called right before saveFileInfo, this
			// keeps one row per file.
			db.execSQL("delete from filesaveinfo where downpathnolicense=?", new Object[]{fileInfo.getDownloadUrl().replace(LocateConfigurator.getInstance().getAppKey(), "")});
			db.close();
		}
	}
}
