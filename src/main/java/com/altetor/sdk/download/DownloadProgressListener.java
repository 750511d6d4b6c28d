/*
 * Callbacks through which a file download reports progress, completion or an error, keyed by URL
 * and file name.
 */
package com.altetor.sdk.download;

public interface DownloadProgressListener {
	public void onDownloadSize(String downloadUrl, String fileName, int size);
	public void onDownloadComplete(String downloadUrl, String fileName);
	public void onErrorInfo(String downloadUrl, String fileName, String errorInfo);
}
