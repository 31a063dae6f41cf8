package com.telmevia.cloudclass.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	private Context context;

	public Utils(Context context) {
		this.context = context;
	}

	/** A Base64 JPEG/PNG text (as bitmaptoString makes it) as a bitmap; null when there is none. */
	public Bitmap string2bitmap(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(str, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The picture file; turned upright by its EXIF orientation when adjustOrientation is set. */
	public Bitmap loadBitmap(String path, boolean adjustOrientation) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || !adjustOrientation) {
			return bitmap;
		}
		int degrees = 0;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** Scales the picture down to fit 480 x 800 (either way round) for upload. */
	public Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int w = image.getWidth(), h = image.getHeight();
		float scale = Math.min(1f, Math.min(800f / Math.max(w, h), 480f / Math.min(w, h)));
		if (scale >= 1f) {
			return image;
		}
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
	}

	/** The picture as Base64 JPEG text (the mbSubmitHeader imgdata). */
	public String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/** A mainland mobile number: 11 digits starting with 1 (the rule Register.isCellphone uses). */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[0-9]{10}");
	}

	/** An e-mail address or a mobile number. */
	public static boolean checkEmailAndMobile(String str) {
		return isPhone(str) || (str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"));
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Saves the search history, entries joined with commas. */
	public static void saveSearchStr(Context context, String str) {
		context.getSharedPreferences("search", Context.MODE_PRIVATE).edit().putString("searchStr", str).commit();
	}

	/** The search history saved by saveSearchStr, oldest first; empty when none. */
	public static List<String> getSearchStr(Context context) {
		SharedPreferences sp = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		List<String> list = new ArrayList<String>();
		for (String s : sp.getString("searchStr", "").split(",")) {
			if (s.length() > 0) {
				list.add(s);
			}
		}
		return list;
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}
}
