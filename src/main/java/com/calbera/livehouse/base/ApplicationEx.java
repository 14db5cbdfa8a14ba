/*
 * Sets up process-wide state at startup: a storage directory path, the screen width, and the image
 * loader and waiting-dialog setup that screens and adapters rely on.
 */
package com.calbera.livehouse.base;

import android.app.Application;

import com.calbera.livehouse.utils.PanelManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：保存全局状态，初始化图片加载器和等待对话框
 */
public class ApplicationEx extends Application {
	/** 应用在存储卡上的目录，不以"/"结尾 */
	public static String appSdCardPath;
	/** 屏幕宽度(像素) */
	public static int mScreenWidth;
	/** 定位到的城市和省份 */
	public static String CITY = "";
	public static String PROVINCE = "";
	/** 是否首次启动 */
	public static boolean isFrist = true;
	/** 是否首次登录(注册后清除) */
	public static boolean isFristLogin = true;

	@Override
	public void onCreate() {
		super.onCreate();
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so internal storage
		// is used instead.
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		appSdCardPath = dir.getAbsolutePath();
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Must run before any displayImage call; the memory and disk caching set here applies to
		// every display that passes no options of its own.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		PanelManager.init(this);
	}
}
