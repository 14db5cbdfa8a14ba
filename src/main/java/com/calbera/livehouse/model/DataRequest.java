/*
 * Collects, as public mutable fields with no logic, the settings for one request: context, URL,
 * flags, body text, content type, method code, a parser, loopj RequestParams and an Apache
 * StringEntity.
 */
package com.calbera.livehouse.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.model.parser.BaseParser;

import org.apache.http.entity.StringEntity;

public class DataRequest {
	public Context context;

	public boolean showDialgFlag = true;
	public String url;
	public int cacheFlag;
	public String content;
	public String contentType;
	// 请求方式
	public int requestMethod = 1;
	public BaseParser<?> jsonParse;
	public RequestParams requestParams;
	public StringEntity httpEntity;

}
