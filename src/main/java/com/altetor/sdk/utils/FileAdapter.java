/*
 * Small file helpers over the work folder: create folders, append a line, delete one file or a
 * folder's contents.
 */
package com.altetor.sdk.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 工作目录文件操作
 */
public class FileAdapter {

	// 创建目录及其上级目录
	public static void makeRootDirectory(String filePath) {
		new File(filePath).mkdirs();
	}

	// 追加一行文本
	public static void writeSDFileAppend(String folder, String fileName, String text) throws IOException {
		makeRootDirectory(folder);
		try (FileWriter writer = new FileWriter(new File(folder, fileName), true)) {
			// Each line is ended with CRLF.
			writer.write(text + "\r\n");
		}
	}

	public static void deleteFile(String filePath) {
		new File(filePath).delete();
	}

	// 删除目录下的全部内容,目录本身保留
	public static void deleteAllInFolder(String folderPath) {
		File[] files = new File(folderPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first so the delete below can remove them.
				deleteAllInFolder(file.getPath());
			}
			file.delete();
		}
	}
}
