/*
 * Mutable record of one downloaded file: the building it belongs to, its download URLs, licence,
 * type, id, file name and expected MD5. It only holds values; nothing here reads or checks them.
 */
package com.altetor.sdk.download;

/**
 * 下载文件记录,对应filesaveinfo表
 */
public class FileInfo {
	/**
	 * Every field starts at 0 or the empty string, so a getter returns null only after its setter
	 * was given null.
	 */
	private long buildingID = 0;
	private String belong = "";
	private String downloadUrl = "";
	private String downloadUrlNoLicense = "";
	private String license = "";
	private String type = "";
	private String id = "";
	private String fileName = "";
	/**
	 * Held exactly as set; no case conversion is applied here, unlike FileDownloader's uppercased
	 * hash.
	 */
	private String md5 = "";

	public long getBuildingID() {
		return buildingID;
	}
	public void setBuildingID(long buildingID) {
		this.buildingID = buildingID;
	}
	public String getBelong() {
		return belong;
	}
	public void setBelong(String belong) {
		this.belong = belong;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getDownloadUrlNoLicense() {
		return downloadUrlNoLicense;
	}
	public void setDownloadUrlNoLicense(String downloadUrlNoLicense) {
		this.downloadUrlNoLicense = downloadUrlNoLicense;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
