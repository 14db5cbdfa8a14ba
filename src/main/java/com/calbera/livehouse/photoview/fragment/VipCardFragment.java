/*
 * Shows one of three VIP coupon lists (unused, used or expired, chosen by reqType) in a
 * pull-to-refresh list, loading them page by page from the server. Each pull or first display
 * calls getVipCardListReqs, which goes through buildData and getDataFromServer; the HTTP handler
 * parses the body, asks checkJson whether the reply succeeded, and passes the result to a
 * DataCallback. The list callback appends each page to the accumulator that matches reqType and
 * hands it to the adapter. For each card with a venue id it then requests all venue names and
 * fills in that card's name. The static context is shared by every instance and by the static
 * checkJson, and it is set only by the three-argument constructor.
 */
package com.calbera.livehouse.photoview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.calbera.livehouse.R;
import com.calbera.livehouse.activity.LoginActivity;
import com.calbera.livehouse.activity.MainActivity;
import com.calbera.livehouse.adapter.VipZoneCardAdapter;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.VenuesVipCard;
import com.calbera.livehouse.model.VipCard;
import com.calbera.livehouse.model.parser.VenuesVipCardParse;
import com.calbera.livehouse.model.parser.VipCardParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.NetworkUtils;
import com.calbera.livehouse.utils.PanelManager;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vip卡券Fragment(可用/已用/过期)
 */
@SuppressLint("ValidFragment")
public class VipCardFragment extends Fragment implements
	PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The "type" argument, passed on to the adapter; the endpoint is picked by reqType, not by
     * this value.
     */
    private int mType;
    /**
     * 0:未使用,1:已使用,2:已过期
     */
    private int reqType;
    /**
     * Set in onCreateView, so the request and venue callbacks expect the view to exist when they
     * fire.
     */
    private PullToRefreshListView play_listview;
    /**
     * Static, so the most recently constructed instance's context is used by all instances and by
     * checkJson; the no-argument constructor leaves it untouched.
     */
    private static Context context;
    // 代表数据列表list
    List<VipCard.VipCards> mVipCards = new ArrayList<VipCard.VipCards>();
    /**
     * Receives whichever accumulator list matches reqType through setData after each page arrives.
     */
    private VipZoneCardAdapter adapter;
    /**
     * True until the first successful page with a non-null list; while true, that response clears
     * the accumulator and records maxPage.
     */
    private boolean isFirst;
    /**
     * Page to request next; 0 is the first page, reset on pull-down and incremented on pull-up.
     */
    private int index_page;
    private TextView tempTv;//无数据时的提示文本
    /**
     * Holds the last venue name matched by setItemVenueName; each card also gets its own copy
     * through setVenueName.
     */
    private String venueName = "";
    /**
     * Accumulator for reqType 0; vipcards2 and vipcards3 serve reqType 1 and 2, so only one of the
     * three is used per instance.
     */
    private List<VipCard.VipCards> vipcards1 = new ArrayList<VipCard.VipCards>();
    private List<VipCard.VipCards> vipcards2 = new ArrayList<VipCard.VipCards>();
    private List<VipCard.VipCards> vipcards3 = new ArrayList<VipCard.VipCards>();
    /**获取到的场馆数据信息*/
    private List<VenuesVipCard.VenuesVip> venueData;
    /**列表最大页数，默认-1*/
    private int maxPage = -1;
    

    /**
     * Used when the system recreates the fragment; reqType and type are then read back from the
     * arguments Bundle in onCreateView.
     */
    public VipCardFragment() {
	super();
    }

    public VipCardFragment(int reqType, int type,Context context) {
	super();
	VipCardFragment.context = context;
	// The values are also stored in the arguments so they survive recreation, when only the
	// no-argument constructor runs.
	Bundle args = new Bundle();
	args.putInt("reqType", reqType);
	args.putInt("type", type);
	setArguments(args);
	this.reqType = reqType;
	mType = type;
	isFirst = true;
	index_page = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	// Reading from the arguments rather than the fields restores the values after recreation.
	reqType = getArguments().getInt("reqType");
	mType = getArguments().getInt("type");
	View view = inflater.inflate(R.layout.fragment_vipcard,
		container, false);
	play_listview = (PullToRefreshListView) view
	.findViewById(R.id.vip_list);
	tempTv = (TextView) view.findViewById(R.id.macard_temp_tv);
	// The adapter starts with the initial empty mVipCards; later pages replace its data through
	// setData.
	adapter = new VipZoneCardAdapter(context, mVipCards, mType,getLayoutInflater(savedInstanceState));
	play_listview.setAdapter(adapter);
	setList(play_listview);
	return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	// Each time the activity is created, the list is reloaded from page 0 as a first load, so
	// maxPage is taken again.
	isFirst = true;
	index_page = 0;
	getVipCardListReqs(mType, index_page);
	super.onActivityCreated(savedInstanceState);
    }


    /**
     * Enables pulling from both ends and sets the header and footer labels, so refreshing and
     * paging both come back to this fragment's listener methods.
     */
    private void setList(PullToRefreshListView plv) {
	// 设置上拉刷新和下拉加载的功能
	plv.setMode(PullToRefreshBase.Mode.BOTH);
	// Pull-To-Refresh提供了几个Label，以便于在不同状态显示不同文字。这是通过getLoadingLayoutProxy方法获得LoadingLayoutProxy而设置的。
	plv.getLoadingLayoutProxy(true, false).setPullLabel(
		getString(R.string.refresh_form_top_pull_label));// 下拉刷新的文字描述
	plv.getLoadingLayoutProxy(true, false).setRefreshingLabel(
		getString(R.string.refresh_form_top_release_label));// 正在加载的描述
	plv.getLoadingLayoutProxy(true, false).setReleaseLabel(
		getString(R.string.refresh_form_top_refreshing_label));// 释放加载的描述
	plv.getLoadingLayoutProxy(false, true).setPullLabel(
		getString(R.string.refresh_from_bottom_pull_label));
	plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
		getString(R.string.refresh_from_bottom_release_label));
	plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
		getString(R.string.refresh_from_bottom_refreshing_label));

	plv.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	// 下拉刷新
	index_page = 0;
	// isFirst is not reset here, so the accumulator is emptied directly; otherwise page 0 would be
	// appended after the old items.
	switch (reqType) {
	case 0:
	    vipcards1.clear();
	    break;
	case 1:
	    vipcards2.clear();
	    break;
	
	case 2:
	    vipcards3.clear();
	    break;

	default:
	    break;
	}
	getVipCardListReqs(mType, index_page);
	// The toast appears as soon as the request is sent, not when the reply arrives.
	com.calbera.livehouse.utils.Utils.showToast(context, "刷新完成...");

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	// 上拉加载
	index_page++;
	Log.i("onPullUpToRefresh", " index_page == " + index_page);
	getVipCardListReqs(mType, index_page);
    }

    /**
     * 获取vip卡券列表，按reqType请求未使用/已使用/已过期的卡券
     * 
     * @param page 页码
     */
    private void getVipCardListReqs(int type, final int page) {
	// Only the page number and the stored token are sent; an empty token is sent when none is
	// saved.
	TreeMap<String, String> treeMap = new TreeMap<String, String>();
	treeMap.put("page", page + "");
	treeMap.put("token", SPUtils.getStringPreference(context,
		"user", "token", ""));
	DataRequest request = new DataRequest();
	String url = "";
	// reqType selects the endpoint; any value other than 0, 1 or 2 leaves url empty, so the
	// request goes to the base path alone.
	switch (reqType) {
	case 0:
	    url = "V2_0/couponController/queryCanUseCoupon";
	    break;
	case 1:
	    url = "V2_0/couponController/queryAlreadyUseCoupon";
	    break;
	case 2:
	    url = "V2_0/couponController/queryOverdueCoupon";
	    break;

	default:
	    break;
	}
	request.url = "http://api.venue-service.example:8080/app/" + url;
	request.showDialgFlag = false;
	request.jsonParse = new VipCardParse();
	request.requestParams = new RequestParams(treeMap);
	// Records the requested page, so onPullUpToRefresh continues from this page.
	this.index_page = page;
	buildData(request, new DataCallback<VipCard>() {
	    @Override
	    public void onFinish() {
		super.onFinish();
		// Runs after every reply, success or failure, so the pull indicator always stops.
		play_listview.onRefreshComplete();
	    }

	    @Override
	    public void processData(VipCard paramObject, boolean paramBoolean)
		    throws Exception {
		// maxPage is still -1 on the first reply, so page 0 completes here; with a page count of
		// 3, pulling up to page 3 gives 3 >= 3 and also completes.
		if(page >= maxPage){
		    play_listview.onRefreshComplete();
		}
		if (paramBoolean) {
		    if (paramObject.getList() != null) {
			Log.i("VipCardFragment", "获取vip卡券列表成功》》》》》》》》");
			// mVipCards is replaced by this page's batch, so it holds only the newest page, not
			// the whole list.
			mVipCards = paramObject.getList();
			tempTv.setVisibility(View.GONE);
			if (isFirst) {
			    switch (reqType) {
			    case 0:
				vipcards1.clear();
				break;
			    case 1:
				vipcards2.clear();
				break;
			    
			    case 2:
				vipcards3.clear();
				break;

			    default:
				break;
			    }
			    // maxPage comes only from the first successful page; later page counts are ignored
			    // until isFirst is set again.
			    maxPage = paramObject.getPageCount();
			}
			//匹配场馆名
			for (int i = 0; i < mVipCards.size(); i++) {
			    if(!"".equals(mVipCards.get(i).getVenue_id())){
				getAllVenue(mVipCards.get(i).getVenue_id(),"1",mVipCards.get(i));
			    }
			    
			}
			// Appends the batch to the reqType accumulator, so pages 0, 1 and 2 build up one
			// growing list.
			switch (reqType) {
			case 0:
			    vipcards1.addAll(mVipCards);
			    adapter.setData(vipcards1);
			    break;
			case 1:
			    vipcards2.addAll(mVipCards);
			    adapter.setData(vipcards2);
			    break;
			
			case 2:
			    vipcards3.addAll(mVipCards);
			    adapter.setData(vipcards3);
			    break;

			default:
			    break;
			}
		      
		      
			play_listview.onRefreshComplete();
			isFirst = false;
		    } else {
			play_listview.onRefreshComplete();
		    }
		} else {
		    // The empty-state text appears only for result 235 when the last successful batch was
		    // empty, or before any batch arrived, when mVipCards is still the initial empty list.
		    if(paramObject.getResult() == 235 && mVipCards.size() == 0){
			tempTv.setVisibility(View.VISIBLE);
			switch (reqType) {
			case 0:
			    tempTv.setText(getResources()
					.getText(R.string.temp_tv_caanuse));
			    break;
			case 1:
			    tempTv.setText(getResources()
					.getText(R.string.temp_tv_used));
			    break;
			
			case 2:
			    tempTv.setText(getResources()
					.getText(R.string.temp_tv_expire));
			    break;

			default:
			    break;
			}
		    }
		    // The server's error code is mapped to a message and shown for every failed reply,
		    // including the 235 case.
		    com.calbera.livehouse.utils.Utils.showToast(context,
			    ErrorCode.getError(paramObject.getResult()));
		    // A failure on a page below maxPage empties the accumulator; for example, with maxPage
		    // 3, a failed page 1 clears the list collected so far.
		    if(page < maxPage){
			switch (reqType) {
			case 0:
			    vipcards1.clear();
			    break;
			case 1:
			    vipcards2.clear();
			    break;
			
			case 2:
			    vipcards3.clear();
			    break;

			default:
			    break;
			} 
		    }
		    play_listview.onRefreshComplete();
		}

	    }
	});
    }

    
    /**
     * 根据场馆id获取场馆名称
     * @param id 场馆id
     * @param data 需要设置场馆名称的卡券
     */
    private void getAllVenue(final String id,String type,final VipCard.VipCards data) {
	// Sends no parameters, so the whole venue list is fetched each time and matched locally by id.
	DataRequest request = new DataRequest();
	request.url = "http://api.venue-service.example:8080/app/V2_0/couponController/queryAllVenueName";
	request.showDialgFlag = false;
	request.jsonParse = new VenuesVipCardParse();
	buildData(request, new DataCallback<VenuesVipCard>() {
	    
	    @Override
	    public void processData(VenuesVipCard paramObject, boolean paramBoolean)
		    throws Exception {
		if (paramBoolean) {
		    Log.i("VipZoneActivity", "获取vip场馆数据成功》》》》》》》》");
		    // Overwritten by every venue reply; the match below uses the list from this reply.
		    venueData = paramObject.getList();
		    //匹配场馆名称
		    setItemVenueName(id,data);
		} else {
		    com.calbera.livehouse.utils.Utils.showToast(context,
			    ErrorCode.getError(paramObject.getResult()));
		}
	    }
	});

    }
    
    
    /**
     * Compares id with each venue id; if several match, the last one wins, and a card with no
     * match keeps its current name.
     */
    private void setItemVenueName(String id,VipCard.VipCards data){
	for (int i = 0; i < venueData.size(); i++) {
	    if(id.equals(venueData.get(i).getId())){
		Log.i("getAllVenue", "venueData.get(i).getName()  == "+venueData.get(i).getName());
		venueName = venueData.get(i).getName();
		data.setVenueName(venueName);
	    }
	}
	// Runs even with no match, so the list redraws after every venue reply.
	adapter.notifyDataSetChanged();
    }
    

    /**
     * 执行网络请求
     * 
     * @param dataRequest
     */
    public void buildData(DataRequest dataRequest, DataCallback callback) {
	// onStart closes the shared progress panel before the request begins.
	callback.onStart();
	// Both branches call the same method, so cacheFlag does not change how data is fetched.
	switch (dataRequest.cacheFlag) {
	case 1:
	    getDataFromServer(dataRequest, callback);
	    break;

	default:
	    getDataFromServer(dataRequest, callback);
	    break;
	}
    }

    /**
     * 从服务器获取数据
     * 
     * @param dataRequest
     *            数据请求串
     */
    public void getDataFromServer(final DataRequest dataRequest,
	    final DataCallback callback) {
	// A network state of 0 means no network, which goes straight to onNetFailed without any
	// request.
	if (NetworkUtils.getNetworkState(context) != 0) {
	    AsyncHttpClient client = new AsyncHttpClient();
	    if (dataRequest.requestParams != null) {
		// 请求参数中含token，只输出地址
		Log.i("url", dataRequest.url);
	    }

	    AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
		    Log.i("onStart()", ">>>>>>>>>>");
		    if (dataRequest.showDialgFlag) {
			showProgressDialog();
		    }
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    Log.d("onSuccess()", ""+statusCode);
		    try {
			// The body is decoded with the platform default charset.
			String content = new String(responseBody);
			Object parsed;
			if (dataRequest.jsonParse == null) {
			    parsed = content;
			} else {
			    // The body is parsed before checkJson runs, so processData gets the parsed object
			    // even when the reply is marked failed.
			    parsed = dataRequest.jsonParse.parseJSON(content);
			}
			dataRequest.content = content;

			// A JSONException from checkJson on a non-JSON body, or a NumberFormatException from a
			// non-numeric "ret", falls into the catch blocks and calls onError instead of
			// processData.
			if (checkJson(content)) {
			    switch (dataRequest.cacheFlag) {
			    default:
				callback.processData(parsed, true);
				break;
			    }
			} else {
			    callback.processData(parsed, false);
			}
		    } catch (JSONException e) {
			e.printStackTrace();
			callback.onError();
		    } catch (Exception e) {
			e.printStackTrace();
			callback.onError();
		    }
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		    Log.i("onFailure()", ""+statusCode);
		    callback.onFailed(error);
		}

		@Override
		public void onRetry(int retryNo) {
		   
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		    
		}

		@Override
		public void onFinish() {
		    Log.d("onFinish()", ">>>>>>>>>>>>>>");
		    // The library calls onFinish after onSuccess or onFailure, so callback.onFinish runs
		    // once per request.
		    callback.onFinish();
		}
	    };

	    // 0:GET, 1:POST参数, 2:POST实体
	    switch (dataRequest.requestMethod) {
	    case 0:
		client.get(context, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
		break;
	    case 1:
		client.post(context, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
		break;
	    case 2:
		client.post(context, dataRequest.url, dataRequest.httpEntity, dataRequest.contentType, httpResponseHandler);
		break;

	    default:
		client.get(context, dataRequest.url, dataRequest.requestParams, httpResponseHandler);
		break;
	    }
	    // Closes the panel right after the request is sent, so a dialog shown in onStart may be
	    // closed before the reply comes.
	    PanelManager.getInstance().close();
	} else {
	    callback.onNetFailed();
	}
    }

    /**
     * 展示等待对话框
     */
    protected void showProgressDialog() {
	// Shows the panel only if the context is not a finishing Activity; a non-Activity context is
	// always shown.
	if (context instanceof Activity && ((Activity) context).isFinishing()) {
	    Log.i("输出是否有运行到显示对话框", ">>>>>>>>>>>>>>>>>");
	} else {
	    
	    PanelManager.getInstance().show(context);
	}
    }

    public static boolean checkJson(String resp) throws JSONException {
	boolean result = true;
	// A null or empty reply, or one with an empty or missing "ret", counts as success.
	if (resp != null && !"".equals(resp)) {

	    JSONObject jsonObject = new JSONObject(resp);
	    if (!"".equals(jsonObject.optString("ret"))) {
		int state = Integer.parseInt(jsonObject.optString("ret"));
		if (state == 200) {
		    result = true;
		} else if (state == 9999) {// 账号在别处登录，清除登录信息并跳转登录页
		    Utils.showToast(context, "您的账号已在别处登录，请重新登录。");
		    SPUtils.setStringPreferences(context,
			    "user", "password", "");
		    SPUtils.setStringPreferences(context,
			    "user", "token", "");
		    SPUtils.setStringPreferences(context,
			    "user", "userid", "");
		    SPUtils.setStringPreferences(context,
			    "user", "isband", "");
		    SPUtils.setBooleanPreferences(context,
			    "setting",
			    "isNotice", false);

		    SPUtils.setIntPreferences(context,
			    "friend", "approval",
			    0);
		    DbOperator db = DbFactory
			    .NewDbOperator(context);
		    db.deleteFoucsList(context);// 删除我关注的列表
		    db.deleteGroupList(context);// 删除我加入的圈子列表
		    db.deleteFansList(context);// 删除粉丝列表
		    db.deleteUserInfo(context);// 删除用户信息
		    db.deleteFriendList(context);
		    db.deleteFriendAddList(context);
		    db.deleteSystemMsgList(context);
		    db.close();
		    Intent intent = new Intent(context,
			    LoginActivity.class);
		    intent.putExtra("LoginType", "0");
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    context.startActivity(intent);
		    // Depends on MainActivity.instance being set; it is read with no null check.
		    MainActivity.instance.finish();
		} else {
		    // Any "ret" other than 200 or 9999, for example 235, makes processData receive false.
		    result = false;
		}
	    }

	}
	return result;
    }
    
    
    /**
     * 数据解析回调定义
     * 
     */
    public abstract class DataCallback<T> {
	/**
	 * 开始执行
	 */
	public void onStart() {
	    // The default hooks only close the panel; onFailed and onNetFailed also show a toast.
	    PanelManager.getInstance().close();
	}

	/**
	 * 执行完成(执行完成会回调执行)
	 */
	public void onFinish() {
	    PanelManager.getInstance().close();
	}

	/**
	 * 执行失败
	 * 
	 * @param throwable
	 */
	public void onFailed(Throwable throwable) {
	    PanelManager.getInstance().close();
	    Utils.showToast(context, "网络异常", false);
	}

	/**
	 * 数据返回错误
	 */
	public void onError() {
	    PanelManager.getInstance().close();
	}

	/**
	 * 当前无网络
	 */
	public void onNetFailed() {
	    PanelManager.getInstance().close();
	    Utils.showToast(context, "当前无网络，请检查网络是否开启", false);
	}

	/**
	 * paramBoolean is the result of checkJson on the raw body; paramObject is the parser's output,
	 * or the raw string when no parser is set.
	 */
	public abstract void processData(T paramObject, boolean paramBoolean)
		throws Exception;
    }

}
