package com.calbera.livehouse.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为11位手机号 */
	public static boolean isMobileNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
