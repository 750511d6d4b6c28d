/*
 * Unpacks a zip archive onto disk one entry at a time.
 */
package com.altetor.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

	/**
	 * 解压zip文件的全部条目到outFolder,并创建所需目录
	 */
	public static void UnZipFolder(String zipFile, String outFolder) throws Exception {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are taken as paths under outFolder, so nested names recreate their
				// subfolders.
				File out = new File(outFolder, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					byte[] buffer = new byte[8192];
					int len;
					// ZipInputStream.read stops at the end of the current entry, so each file gets
					// only its own bytes.
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				}
			}
		}
	}
}
