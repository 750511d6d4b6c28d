/*
 * Downloads one file over HTTP in parallel byte ranges and checks it against an MD5 the server
 * reports, before announcing success. The constructor makes a blocking request for the expected
 * hash. download() then sends HEAD for the length, sizes the target file, starts one thread per
 * range, joins them, hashes the result and calls at most one of onErrorInfo or onDownloadComplete.
 * Part threads share saveFile, the errors array and the downloadSize counter, which is only
 * changed under the object's lock.
 */
package com.altetor.sdk.download;

import android.content.Context;

import com.altetor.sdk.utils.DataConvertUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 文件下载器:构造时向服务器查询文件md5(type=md5),download()按threadNum段(HTTP Range)下载到saveDir/fileName,
 * 校验md5后通知onDownloadComplete,出错时通知onErrorInfo
 */
public class FileDownloader {
	private static final int TIMEOUT_MILLISECOND = 5000;

	private String downloadUrl;
	private File saveFile;
	private String fileName;
	private int threadNum;
	private DownloadProgressListener listener;
	private String md5Value = "";
	private int downloadSize = 0;

	public FileDownloader(Context context, String downloadUrl, File saveDir, String fileName, int threadNum, DownloadProgressListener listener) {
		this.downloadUrl = downloadUrl;
		this.saveFile = new File(saveDir, fileName);
		this.fileName = fileName;
		// A count of zero or less becomes one, so download() always has at least one part and the
		// block division never divides by zero.
		this.threadNum = Math.max(threadNum, 1);
		this.listener = listener;
		try {
			// Reuses the download URL with its first type parameter switched to md5; a URL with no
			// type parameter is requested unchanged. The reply must be JSON with an md5 field.
			HttpURLConnection conn = open(downloadUrl.replaceFirst("type=[^&]*", "type=md5"), "GET");
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			conn.disconnect();
			// Uppercased to compare equal to fileMd5's uppercase hex. Any failure (network, JSON,
			// missing key) leaves the empty string, which a computed 32-character digest never
			// equals.
			md5Value = new JSONObject(sb.toString()).getString("md5").toUpperCase();
		} catch (Exception e) {
			md5Value = "";
		}
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void download() throws Exception {
		HttpURLConnection conn = open(downloadUrl, "HEAD");
		int code = conn.getResponseCode();
		long length = conn.getContentLengthLong();
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK || length < 0) {
			listener.onErrorInfo(downloadUrl, fileName, "download failed: HTTP " + code);
			return;
		}
		saveFile.getParentFile().mkdirs();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.setLength(length);
		file.close();

		// Ceiling division so the parts cover every byte: length 10 with 3 parts gives block 4 and
		// ranges 0-3, 4-7 and 8-9.
		long block = (length + threadNum - 1) / threadNum;
		final Exception[] errors = new Exception[threadNum];
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int index = i;
			final long start = i * block;
			// The last range is clipped to length - 1; when parts outnumber bytes, trailing parts
			// get start > end and downloadPart skips them.
			final long end = Math.min(length, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(start, end);
					} catch (Exception e) {
						errors[index] = e;
					}
				}
			});
			threads[i].start();
		}
		// Threads are joined in index order, and the first failed part found is the one reported.
		for (int i = 0; i < threadNum; i++) {
			threads[i].join();
			if (errors[i] != null) {
				listener.onErrorInfo(downloadUrl, fileName, "download failed: " + errors[i].getMessage());
				return;
			}
		}
		if (!fileMd5(saveFile).equals(md5Value)) {
			listener.onErrorInfo(downloadUrl, fileName, "md5 check failed");
			return;
		}
		listener.onDownloadComplete(downloadUrl, saveFile.getPath());
	}

	private void downloadPart(long start, long end) throws Exception {
		if (start > end) {
			return;
		}
		HttpURLConnection conn = open(downloadUrl, "GET");
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// Only 206 Partial Content is accepted; a server that ignores Range and answers 200 makes
		// the part fail.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		try {
			file.seek(start);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				file.write(buffer, 0, len);
				// Holding the lock across the callback keeps reported totals increasing even
				// though parts read concurrently.
				synchronized (this) {
					downloadSize += len;
					listener.onDownloadSize(downloadUrl, fileName, downloadSize);
				}
			}
		} finally {
			file.close();
			in.close();
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLISECOND);
		conn.setReadTimeout(TIMEOUT_MILLISECOND);
		conn.setRequestMethod(method);
		return conn;
	}

	private static String fileMd5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return DataConvertUtils.bytesToHexString(digest.digest());
	}
}
