/*
 * Builds a centered share-success dialog from the custom_dialog_sharesuccess layout, as a
 * CustomProgressDialog with the shared progress style rather than an instance of this class. The
 * newest dialog is kept in a static field that closeDialog dismisses and setTitile returns.
 */
package com.zalrovik.mycloudclassroom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.zalrovik.cloudclassroom.R;

public class CustomSharedSucessDialog extends Dialog {

	private Context context = null;
	private static CustomProgressDialog customDialog = null;

	public CustomSharedSucessDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomSharedSucessDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		customDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialogChild);
		customDialog.setContentView(R.layout.custom_dialog_sharesuccess);
		customDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		customDialog.show();
		return customDialog;
	}

	public static CustomProgressDialog closeDialog(Context context) {

		// Acts on the dialog createDialog stored last, so createDialog has to be called first.
		customDialog.dismiss();

		return customDialog;
	}

	public CustomProgressDialog setTitile(String strTitle) {
		return customDialog;
	}

}
