/*
 * Hides the soft keyboard through the InputMethodManager, either for a given view's window or, in
 * closeBoard, for whatever currently holds focus.
 */
package com.zalrovik.mycloudclassroom.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ShowAndHideKeyBoard {
	
	/**
	 * 关闭键盘（若已开启）
	 */
	public static void closeBoard(Context mcontext) {
		InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
        // An Activity can name its focused view, whose window token targets the hide, and with
        // nothing focused no call is made.
        if (mcontext instanceof Activity) {
            View focus = ((Activity) mcontext).getCurrentFocus();
            if (focus != null) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } else if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	/** 隐藏键盘 */
    public static void hideSystemKeyBoard(Context mcontext, View v) {

        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard even if it was shown explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
