/*
 * Dialog base without a title bar; the feature is requested in the constructor so it comes before
 * any setContentView in subclasses.
 */
package com.jc.senbayashi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的对话框, 内容由子类加入
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
