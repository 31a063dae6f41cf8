/*
 * Shows a centered, cancelable loading dialog and starts the animation held as its ImageView's
 * background. createDialog keeps the newest dialog in one static field, which closeDialog
 * dismisses and setTitile returns. Only the dialog created last can therefore be closed through
 * these static calls. The other dialog classes in this package build CustomProgressDialog
 * instances the same way, each with its own layout.
 */
package com.zalrovik.mycloudclassroom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.zalrovik.cloudclassroom.R;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * Refers only to the most recent dialog, and creating another one replaces the reference
	 * without dismissing the earlier one.
	 */
	private static CustomProgressDialog customDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings("deprecation")
	public static CustomProgressDialog createDialog(Context context) {
		customDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialogChild);
		customDialog.setContentView(R.layout.custom_progress_dialog);
		customDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customDialog.setCancelable(true);
		customDialog.show();

		// The progress image's background is cast to AnimationDrawable, so the layout must give
		// that view an animation drawable or a ClassCastException is thrown.
		ImageView imageView = (ImageView) customDialog
				.findViewById(R.id.custome_progressdialog_imageview);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();

		return customDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customDialog == null) {
			return;
		}

	}

	public static CustomProgressDialog closeDialog(Context context) {
		// Before any dialog has been created this does nothing and returns null, and after a
		// dismiss the reference is kept, so the same dialog comes back.
		if (null != customDialog) {
			customDialog.dismiss();

		}
		return customDialog;
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return customDialog;
	}

}
