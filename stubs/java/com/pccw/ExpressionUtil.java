// Small working replacement for the emoticon helper library (com.pccw, not served): turns the emoticon
// codes in a text (drawable names such as "f001", matched by the caller's pattern) into image spans
// showing the app's drawable of that name. Codes with no drawable stay as text.
package com.pccw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	/**
	 * Returns str as a SpannableString in which every match of zhengze that names a drawable of
	 * the app is drawn as that image.
	 */
	public static SpannableString getExpressionString(Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern pattern = Pattern.compile(zhengze);
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap == null) {
				continue;
			}
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
}
