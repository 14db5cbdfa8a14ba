/*
 * Returns a fresh DbModel as the DbOperator on each call, so every caller gets its own instance.
 */
package com.calbera.livehouse.db;

import android.content.Context;

public class DbFactory {

	public static DbOperator NewDbOperator(Context context) {
		return new DbModel(context);
	}
}
