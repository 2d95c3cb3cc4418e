package com.galdatec.merchants.center.util;

import android.content.Intent;
import android.os.Environment;

import com.galdatec.merchants.center.SJApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the app under external storage (<ext>) and, for the web package, in its own files folder (<files>):
 * <ext>/com.galdatec.merchants.center/update/<name>.apk      downloaded APK (createFile)
 * <files>/com.galdatec.merchants.center/cache/<packType>.<ext> downloaded web package (createWebViewCacheFile)
 * <files>/com.galdatec.merchants.center/<packType>/             unpacked web package (Unzip)
 * The static fields are written by the download services on their worker thread and read by the
 * screens' receivers, so they only hold the last download started.
 */
public class FileUtil {
	/** 下载的安装包 */
	public static volatile File updateFile;
	/** updateFile的路径 */
	public static volatile String appFileName;
	/** 下载的网页包 */
	public static volatile File updateFileWebViewCache;
	/** updateFileWebViewCache所属的包类型，解压到同名目录 */
	private static volatile String webViewPackType;

	private static File getRootDir() {
		return new File(Environment.getExternalStorageDirectory(), Strs.packageName);
	}

	/** The web package is kept in the app's own storage, where no other app can rewrite it. */
	private static File getWebRootDir() {
		return new File(SJApp.applicationContext.getFilesDir(), Strs.packageName);
	}

	/**
	 * Sets updateFile and appFileName to update/<name>.apk and creates the folder, so the
	 * download can open the file for writing. An earlier file of that name is overwritten.
	 */
	public static void createFile(String name) {
		if (StringUtil.isEmpty(name)) {
			name = "update";
		}
		File updateDir = new File(getRootDir(), "update");
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		updateFile = new File(updateDir, name.replace('/', '_') + ".apk");
		appFileName = updateFile.getPath();
	}

	/**
	 * Sets updateFileWebViewCache to cache/<packType>.<ext> and remembers packType for Unzip().
	 * ext is the text after the last "." of the download URL; an empty ext becomes "zip".
	 */
	public static void createWebViewCacheFile(String packType, String ext) {
		if (StringUtil.isEmpty(packType)) {
			packType = "merchant";
		}
		if (StringUtil.isEmpty(ext)) {
			ext = "zip";
		}
		File cacheDir = new File(getWebRootDir(), "cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		webViewPackType = packType;
		updateFileWebViewCache = new File(cacheDir, packType.replace('/', '_') + "." + ext);
	}

	/**
	 * 读取文本文件（UTF-8），原样返回内容；文件不存在或读取失败时返回""。
	 */
	public static String ReadTxtFile(String path) {
		if (StringUtil.isEmpty(path)) {
			return "";
		}
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		try {
			return new String(FileUtils.readAll(new FileInputStream(file)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解压下载的网页包到 <files>/com.galdatec.merchants.center/<packType>/，完成后发送广播
	 * Strs.broadCast_UnFinish。
	 * Blocking; called on a plain thread. Entries keep their paths and overwrite files of the same
	 * name; the zip is deleted once every entry was written. The broadcast is sent in every case,
	 * because the launcher waits for it.
	 */
	public static synchronized void Unzip() {
		File zipFile = updateFileWebViewCache;
		String packType = webViewPackType;
		try {
			if (zipFile == null || packType == null || !zipFile.isFile()) {
				return;
			}
			File targetDir = new File(getWebRootDir(), packType.replace('/', '_'));
			if (unzipTo(zipFile, targetDir)) {
				zipFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (SJApp.applicationContext != null) {
				Intent intent = new Intent(Strs.broadCast_UnFinish);
				intent.setPackage(SJApp.applicationContext.getPackageName());
				SJApp.applicationContext.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Returns false when the archive could not be read or a file could not be written.
	 */
	private static boolean unzipTo(File zipFile, File dir) {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[4096];
			int count = 0;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new FileOutputStream(out, false);
				try {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
				count++;
			}
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
