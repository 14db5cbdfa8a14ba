package com.calbera.livehouse.constans;

/**
 * 全局常量
 */
public class Constants {
	/** 应用设置的SharedPreferences文件名 */
	public static final String SP_FILE_NAME = "livehouse_setting";
	/** 从相册选图的请求码 */
	public static final int PICREQUESTCODE = 101;
	/** 拍照的请求码 */
	public static final int CAMERAREQUESTCODE = 102;
	/** 预览中删除图片的请求码 */
	public static final int PHOTODELETE = 103;
}
