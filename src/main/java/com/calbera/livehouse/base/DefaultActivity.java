/*
 * Base for every screen: onCreate runs five setup hooks in a fixed order, and buildData sends an
 * HTTP request through AsyncHttpClient, reporting each stage to a DataCallback. The static context
 * follows the activity last created or resumed and is what checkJson and the callback toasts use.
 * A successful body goes through the request's jsonParse when one is set and reaches processData
 * with checkJson's verdict, while any exception on that path becomes onError. The shared
 * PanelManager dialog is shown when a request starts if asked for, and every default callback
 * stage closes it.
 */
package com.calbera.livehouse.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import com.calbera.livehouse.activity.LoginActivity;
import com.calbera.livehouse.activity.MainActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.utils.NetworkUtils;
import com.calbera.livehouse.utils.PanelManager;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：按 initEnv、setupViewLayout、initView、listener、logicDispose 的顺序创建页面，
 * 并提供网络请求 buildData 与回调 DataCallback
 */
public abstract class DefaultActivity extends Activity {
	/** 当前显示的页面 */
	public static Context context;
	protected LayoutInflater layoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the hooks run so code inside them and checkJson see this activity; onResume
		// sets it again so returning to an older screen makes that screen current once more.
		context = this;
		layoutInflater = LayoutInflater.from(this);
		// Each hook runs once per onCreate in this order, so values read in initEnv are available
		// to every later hook.
		initEnv();
		setupViewLayout();
		initView();
		listener();
		logicDispose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	/** 初始化环境(读取参数等)，在设置布局前执行 */
	protected void initEnv() {
	}

	/** 设置布局 */
	public abstract void setupViewLayout();

	/** 查找控件 */
	public abstract void initView();

	/** 设置监听 */
	public abstract void listener();

	/** 业务逻辑 */
	public abstract void logicDispose();

	/**
	 * 执行网络请求
	 */
	public void buildData(DataRequest dataRequest, DataCallback callback) {
		// This closes any dialog already open; the dialog for this request, if wanted, is shown
		// later by the handler's own onStart when the request begins.
		callback.onStart();
		getDataFromServer(dataRequest, callback);
	}

	/**
	 * 从服务器获取数据：0 GET，1 POST参数，2 POST实体
	 */
	public void getDataFromServer(final DataRequest dataRequest, final DataCallback callback) {
		// When getNetworkState returns 0 no request is made and only onNetFailed runs, so
		// processData and onFinish never fire for that call.
		if (NetworkUtils.getNetworkState(this) != 0) {
			AsyncHttpClient client = new AsyncHttpClient();
			Log.i("url", dataRequest.url);
			AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if (dataRequest.showDialgFlag) {
						showProgressDialog();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// Decoded with the platform default charset.
						String content = new String(responseBody);
						// Without a jsonParse the raw string is passed on unchanged.
						Object parsed = dataRequest.jsonParse == null ? content
								: dataRequest.jsonParse.parseJSON(content);
						// Stored before processData so the callback can also read the raw body
						// from the request.
						dataRequest.content = content;
						// checkJson runs after parsing; a body that is not a JSON object or whose
						// ret is not a number throws here and ends in onError, as do exceptions
						// thrown by processData.
						callback.processData(parsed, checkJson(content));
					} catch (Exception e) {
						e.printStackTrace();
						callback.onError();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.i("onFailure()", "" + statusCode);
					// HTTP errors and timeouts arrive here; onFinish still follows.
					callback.onFailed(error);
				}

				@Override
				public void onFinish() {
					callback.onFinish();
				}
			};
			// 1 posts requestParams, 2 posts httpEntity with contentType, and any other value, 0
			// included, sends a GET with requestParams.
			switch (dataRequest.requestMethod) {
			case 1:
				client.post(this, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
				break;
			case 2:
				client.post(this, dataRequest.url, dataRequest.httpEntity, dataRequest.contentType, httpResponseHandler);
				break;
			default:
				client.get(this, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
				break;
			}
		} else {
			callback.onNetFailed();
		}
	}

	/**
	 * 展示等待对话框
	 */
	protected void showProgressDialog() {
		// Skipped once the activity is finishing, so no dialog is attached to a closing window.
		if (!isFinishing()) {
			PanelManager.getInstance().show(this);
		}
	}

	/**
	 * ret为200时成功；9999表示账号在别处登录，清除登录信息并跳转登录页；其他为失败
	 */
	public static boolean checkJson(String resp) throws JSONException {
		// Starts true, so a null or empty body, a body without ret, and the 9999 path all return
		// true; only a numeric ret other than 200 and 9999 gives false, for example "404".
		boolean result = true;
		if (resp != null && !"".equals(resp)) {
			JSONObject jsonObject = new JSONObject(resp);
			if (!"".equals(jsonObject.optString("ret"))) {
				// optString turns a numeric ret into text, so 200 and "200" both parse;
				// non-numeric text throws NumberFormatException out of this method.
				int state = Integer.parseInt(jsonObject.optString("ret"));
				if (state == 200) {
					result = true;
				} else if (state == 9999) {
					// Blanks the stored password, token, userid and isband, resets the notice
					// setting and friend approval count, and deletes every cached list from the
					// local database before closing it.
					Utils.showToast(context, "您的账号已在别处登录，请重新登录。");
					SPUtils.setStringPreferences(context, "user", "password", "");
					SPUtils.setStringPreferences(context, "user", "token", "");
					SPUtils.setStringPreferences(context, "user", "userid", "");
					SPUtils.setStringPreferences(context, "user", "isband", "");
					SPUtils.setBooleanPreferences(context, "setting", "isNotice", false);
					SPUtils.setIntPreferences(context, "friend", "approval", 0);
					DbOperator db = DbFactory.NewDbOperator(context);
					db.deleteFoucsList(context);
					db.deleteGroupList(context);
					db.deleteFansList(context);
					db.deleteUserInfo(context);
					db.deleteFriendList(context);
					db.deleteFriendAddList(context);
					db.deleteSystemMsgList(context);
					db.close();
					// Opens the login screen with LoginType "0" and CLEAR_TOP, then finishes the
					// activity held in MainActivity.instance.
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("LoginType", "0");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					MainActivity.instance.finish();
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 数据解析回调定义
	 */
	public abstract class DataCallback<T> {
		/** 开始执行 */
		public void onStart() {
			// Every default stage closes the shared dialog, so an override that skips super must
			// close it itself or the dialog stays up.
			PanelManager.getInstance().close();
		}

		/** 执行完成 */
		public void onFinish() {
			PanelManager.getInstance().close();
		}

		/** 执行失败 */
		public void onFailed(Throwable throwable) {
			PanelManager.getInstance().close();
			Utils.showToast(context, "网络异常", false);
		}

		/** 数据返回错误 */
		public void onError() {
			PanelManager.getInstance().close();
		}

		/** 当前无网络 */
		public void onNetFailed() {
			PanelManager.getInstance().close();
			Utils.showToast(context, "当前无网络，请检查网络是否开启", false);
		}

		/**
		 * Receives the parsed object, or the raw string when there is no jsonParse, plus
		 * checkJson's verdict; a type that does not match T raises ClassCastException here, which
		 * becomes onError.
		 */
		public abstract void processData(T paramObject, boolean paramBoolean) throws Exception;
	}
}
