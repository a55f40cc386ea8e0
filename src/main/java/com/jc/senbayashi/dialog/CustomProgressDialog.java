/*
 * Loading dialog built only through createDialog; a touch outside it doesn't dismiss it.
 */
package com.jc.senbayashi.dialog;

import android.content.Context;
import android.widget.TextView;

import com.jc.kalkl.activity.R;

/**
 * 加载提示框: 转圈, 下面一行提示文字
 */
public class CustomProgressDialog extends BaseDialog {

	private CustomProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.custom_progress_dialog);
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Works any time after construction, since the constructor already set the layout that holds
	 * loading_message.
	 */
	public void setMessage(String msg) {
		((TextView) findViewById(R.id.loading_message)).setText(msg);
	}
}
