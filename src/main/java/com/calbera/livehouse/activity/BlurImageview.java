/*
 * Blurs a bitmap in three steps: shrink it, run three box-blur passes over its ARGB pixel array
 * (each pass horizontal then vertical), and wrap the small result in a BitmapDrawable. The
 * original bitmap is only read.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片模糊（纯 Java 盒式模糊）
 */
public class BlurImageview {
	/** 先缩小到这个比例再模糊，既快又更糊 */
	private static final int SCALE = 8;
	/**
	 * Each output pixel averages up to 2*4+1 = 9 neighbours along its line.
	 */
	private static final int RADIUS = 4;
	/** 盒式模糊做三遍，接近高斯模糊 */
	private static final int PASSES = 3;

	/** 返回 bitmap 模糊后的 Drawable，原图不变 */
	public static Drawable BlurImages(Bitmap bitmap, Context context) {
		// The max with 1 keeps sides under 8 pixels from becoming zero; 800x600 becomes 100x75.
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		// The copy is a mutable ARGB_8888 bitmap, which setPixels below requires.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		for (int i = 0; i < PASSES; i++) {
			// Rows go first into temp, then columns go back into pixels, so every pass ends with
			// the result in pixels.
			boxBlur(pixels, temp, w, h, 1, w);
			boxBlur(temp, pixels, h, w, w, 1);
		}
		small.setPixels(pixels, 0, w, 0, 0, w, h);
		return new BitmapDrawable(context.getResources(), small);
	}

	/**
	 * 沿一个方向做盒式模糊：共 lines 条线，每条 length 个像素，
	 * 线内相邻像素间隔 step，相邻线间隔 lineStep
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at both ends: at i = 0 it covers k = 0..4, so n is 5, not
				// 9.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
					int p = in[base + k * step];
					// The unsigned shift keeps alpha values above 127 from turning negative.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
