/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media), which the registries don't serve:
 * an image to share, kept as given (a drawable id or a bitmap, which may be null). Nothing is
 * loaded or uploaded.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final int mResId;
	private final Bitmap mBitmap;

	/**
	 * Both constructors ignore the context.
	 */
	public UMImage(Context context, int resId) {
		mResId = resId;
		mBitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		mResId = 0;
		mBitmap = bitmap;
	}
}
