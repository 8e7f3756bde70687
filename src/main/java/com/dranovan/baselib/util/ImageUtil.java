/*
 * Provides image helpers for decoding, rotating, compressing and saving photos. decodeFile shrinks
 * a file by a power-of-two sample size, rotateBitmap applies an EXIF angle, getStrByCompressImage
 * lowers JPEG quality until the bytes fit a size limit, and saveImageFile writes through
 * FileUtils. saveCompressImage chains decode, rotate, compress and save in that order. Null from a
 * failed decode passes through rotateBitmap and stops the chain before compression.
 */
package com.dranovan.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：按尺寸解码、旋转、压缩、保存
 */
public class ImageUtil {

	/**
	 * 解码图片文件，缩小到不超过 800x480（长边x短边）
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		return decodeFile(srcPath, 800, 480);
	}

	/**
	 * 解码图片文件，缩小到长边不超过 1280
	 */
	public static Bitmap compressImageFromFile1280(String srcPath) {
		return decodeFile(srcPath, 1280, 1280);
	}

	private static Bitmap decodeFile(String srcPath, int maxLong, int maxShort) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions into outWidth and outHeight without allocating
		// pixels. An unreadable file sets them to -1, so the loop below does not run and the
		// second decode returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int shortSide = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample until both sides fit. For example, a 4000x3000 photo against 800x480
		// needs sample 8 (500x375), while against 1280x1280 it needs sample 4 (1000x750).
		while (longSide / sample > maxLong || shortSide / sample > maxShort) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// RGB_565 uses half the memory per pixel of ARGB_8888 but drops alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * 照片EXIF中的旋转角度（0、90、180、270）
	 */
	public static int getExifOrientation(String filepath) {
		try {
			// Mirrored and transposed orientations fall into default and return 0.
			switch (new ExifInterface(filepath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 顺时针旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// A multiple of 360, including 0 and -360, returns the same object instead of a copy.
		// Since -90 % 360 is -90, a negative angle still rotates, just counterclockwise.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The matrix rotation swaps width and height for 90 and 270, and filter true smooths the
		// resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree) {
		return rotateBitmap(bitmap, degree);
	}

	public static Bitmap adjustPhotoRotation90(Bitmap bitmap) {
		return rotateBitmap(bitmap, 90);
	}

	/**
	 * 压缩为不超过100KB的JPEG
	 */
	public static byte[] getStrByCompressImage(Bitmap bitmap) {
		return getStrByCompressImage(bitmap, 100);
	}

	/**
	 * 压缩为不超过 maxKB 的JPEG（质量降到10仍超出时取质量10的结果）
	 */
	public static byte[] getStrByCompressImage(Bitmap bitmap, int maxKB) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Re-encodes at quality 90, 80, and so on down to 10, reusing the buffer after reset. For
		// example, with a 100 KB limit (102400 bytes), if quality 90 gives 250 KB and 60 gives 95
		// KB, the loop stops at 60.
		while (out.size() > maxKB * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * 质量100的JPEG
	 */
	public static byte[] getStrByCompressImage100(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 压缩到不超过100KB后重新解码
	 */
	public static Bitmap compressImage1(Bitmap bitmap) {
		// The JPEG round trip drops alpha and adds compression loss; the input bitmap is not
		// modified.
		return stringtoBitmap(getStrByCompressImage(bitmap));
	}

	public static Bitmap stringtoBitmap(byte[] data) {
		// decodeByteArray returns null for bytes that are not a decodable image, and null data
		// throws on data.length.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 数据写入文件，目录不存在时创建
	 */
	public static void saveImageFile(byte[] data, String filePath) {
		// getParent is null for a bare file name; FileUtils.saveFile then fails building the
		// directory File and only prints the trace.
		FileUtils.saveFile(data, filePath, new File(filePath).getParent());
	}

	/**
	 * 图片保存为文件：.png 存PNG，其他存JPEG
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The extension check ignores case, so .PNG is also saved losslessly; the PNG encoder
		// ignores the quality value.
		boolean png = filePath.toLowerCase().endsWith(".png");
		bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
		saveImageFile(out.toByteArray(), filePath);
	}

	/**
	 * 把图片文件加入系统相册
	 *
	 * @return 是否成功
	 */
	public static boolean saveBitmap(Context context, String srcPath, String displayName) throws IOException {
		// insertImage copies the file into the media store and returns null on failure; its
		// FileNotFoundException for a missing file propagates as the declared IOException.
		return MediaStore.Images.Media.insertImage(context.getContentResolver(), srcPath, displayName, null) != null;
	}

	/**
	 * 读取图片（按EXIF转正），压缩到不超过 maxKB 后保存到 dstPath
	 */
	public static void saveCompressImage(String srcPath, String dstPath, int maxKB) {
		// Samples first and rotates the already reduced bitmap, so the rotation copy is small.
		Bitmap bitmap = rotateBitmap(compressImageFromFile(srcPath), getExifOrientation(srcPath));
		if (bitmap != null) {
			saveImageFile(getStrByCompressImage(bitmap, maxKB), dstPath);
		}
	}
}
