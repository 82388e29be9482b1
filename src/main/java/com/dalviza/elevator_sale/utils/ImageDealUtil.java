/*
 * Shrinks a photo for upload in two steps. comp decodes it again at a reduced size with
 * inSampleSize, then compressImage lowers the JPEG quality until the result is about MAX_KB or
 * less. Both steps return the input bitmap if a decode fails.
 */
package com.dalviza.elevator_sale.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 拍照图片处理：按比例缩小并压缩，减小上传的图片大小
 */
public class ImageDealUtil {

	// 缩放后的目标尺寸（长边、短边）
	private static final float MAX_LONG = 800f;
	private static final float MAX_SHORT = 480f;
	// 压缩后的目标大小（KB）
	private static final int MAX_KB = 100;

	/**
	 * 先按尺寸缩小，再按质量压缩
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The integer division compares whole kilobytes, so the data must reach 1025 KB, that is
		// at least 1,049,600 bytes.
		if (baos.toByteArray().length / 1024 > 1024) {
			// 大于1M的图片先压缩一次，避免解码时内存溢出
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		byte[] data = baos.toByteArray();

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 只读图片的宽高
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// Landscape images are bounded by 800 wide and 480 high; all others by 480 wide and 800
		// high.
		float maxHeight = w > h ? MAX_SHORT : MAX_LONG;
		float maxWidth = w > h ? MAX_LONG : MAX_SHORT;
		// 缩放比，取整数，1表示不缩放
		int scale = 1;
		if (w > h && w > maxWidth) {
			// Example: a 3264x2448 photo gives scale (int)(3264/800) = 4, which decodes to about
			// 816x612. A 1080x1920 photo gives (int)(1920/800) = 2. A 1000x1000 image keeps scale
			// 1, because 1000/800 truncates to 1.
			scale = (int) (w / maxWidth);
		} else if (w <= h && h > maxHeight) {
			scale = (int) (h / maxHeight);
		}
		if (scale <= 0) {
			scale = 1;
		}
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
				data), null, newOpts);
		if (bitmap == null) {
			return image;
		}
		return compressImage(bitmap);
	}

	/**
	 * 质量压缩，直到图片不大于MAX_KB
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps down by 10 from 100 and stops at 10, so a bitmap still too large at
		// quality 10 is kept as it is. Because the division counts whole kilobytes, up to 103,423
		// bytes pass the check.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
				baos.toByteArray()), null, null);
		return bitmap == null ? image : bitmap;
	}
}
