package com.galdatec.merchants.center.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture and file helpers for the upload and save-to-gallery screens.
 */
public class FileUtils {
	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;
	/** JPEG质量 */
	private static final int QUALITY = 80;

	/**
	 * 压缩图片：解码src（长边缩到约1280像素以内），以JPEG写入dst并返回dst。
	 * The File is returned even when src could not be decoded; it then does not exist.
	 */
	public static File compressFile(String src, String dst) {
		File dstFile = new File(dst);
		if (StringUtil.isEmpty(src)) {
			return dstFile;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		Bitmap bitmap = BitmapFactory.decodeFile(src, sampled(options, MAX_SIDE));
		if (bitmap == null) {
			return dstFile;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (Math.max(width, height) > MAX_SIDE) {
			float scale = (float) MAX_SIDE / Math.max(width, height);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
					Math.round(height * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File parent = dstFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(dstFile, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			bitmap.recycle();
		}
		return dstFile;
	}

	/**
	 * Options that decode a picture whose size bounds holds (read with inJustDecodeBounds) at the
	 * largest power-of-two reduction that keeps its long side at maxSide or more.
	 */
	static BitmapFactory.Options sampled(BitmapFactory.Options bounds, int maxSide) {
		int sampleSize = 1;
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		while (longSide / (sampleSize * 2) >= maxSide) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return options;
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 保存图片到系统相册，返回新图片的content地址。
	 * Like MediaStore.Images.Media.insertImage; filename is the display name (".jpg" is added).
	 * Throws when the gallery refuses the row or the picture cannot be written.
	 */
	public static String insertImage(ContentResolver cr, Bitmap source, String title,
			String description, String filename) throws IOException {
		if (source == null) {
			throw new IOException("no bitmap");
		}
		String displayName = StringUtil.isEmpty(filename) ? title : filename;
		if (displayName != null && !displayName.toLowerCase().endsWith(".jpg")) {
			displayName = displayName + ".jpg";
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, now);

		Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (url == null) {
			throw new IOException("insert failed");
		}
		OutputStream out = null;
		try {
			out = cr.openOutputStream(url);
			if (out == null || !source.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("write failed");
			}
		} catch (IOException e) {
			cr.delete(url, null, null);
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return url.toString();
	}

	/**
	 * 删除文件或目录（含子目录和文件）
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile != null) {
				for (File f : childFile) {
					DeleteFile(f);
				}
			}
		}
		file.delete();
	}
}
