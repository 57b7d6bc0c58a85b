/*
 * Extracts every file of a zip archive into one flat gift folder under the given output folder.
 * Each entry is streamed through an 8 KB buffer.
 */
package com.telvivex.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 礼物特效包(<礼物id>.csb 和音效 mp3)解压。
 */
public class ZipUtils {

	/** 把 zip 中的文件解压到 outDir/gift/ 下(房间从这里读特效, 见 getSearchPath) */
	public static void UnZipFolderToGiftDic(String zipPath, String outDir) throws Exception {
		File giftDir = new File(outDir, "gift");
		// mkdirs also creates any missing parent folders and does nothing when the folder already
		// exists.
		giftDir.mkdirs();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				// Only the last part of the entry path is kept, so entries from subfolders land
				// side by side. Two entries with the same file name overwrite each other, and an
				// existing file is replaced.
				String name = new File(entry.getName()).getName();
				OutputStream out = new FileOutputStream(new File(giftDir, name));
				try {
					int len;
					// read returns -1 at the end of the current entry, which ends the copy of that
					// file.
					while ((len = zis.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
