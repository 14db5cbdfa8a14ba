/*
 * An AlertDialog built with a caller-chosen theme that stays open when the user touches outside
 * it.
 */
package com.calbera.livehouse.utils;

import android.app.AlertDialog;
import android.content.Context;

public class LoadingDialog extends AlertDialog{
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}
}
