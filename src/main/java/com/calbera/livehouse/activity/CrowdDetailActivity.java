/*
 * Loads one crowdfunding project's details from the server, using the id from the launching
 * intent, and shows them on screen. The parsed detail, sale-tier list and order list are kept in
 * fields, and the callback then posts message 1 to mHandler, which fills the text views, progress,
 * status label, supporter rows and two WebViews. The share button builds a dialog and a ShareUtil;
 * clicks on the dialog's icons come back through onClick, which uses that ShareUtil, so share()
 * must run first. The support button checks for a stored token and opens either payment or login.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.CrowdDetail;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.parser.CrowdDetailParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.ShareUtil;
import com.calbera.livehouse.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *粉丝众筹详情页 
 */
@SuppressLint("NewApi")
public class CrowdDetailActivity extends DefaultActivity implements View.OnClickListener{
	private String TAG="CrowdDetailActivity";
	private LayoutInflater inflater;
	private View layout;
	/**演出主图**/
	private ImageView mainIv;
	/**分享**/
	private ImageView shareIv;
	/**分享对话框微信图标**/
	private ImageView shareWeiIv;
	/**分享对话框朋友圈图标**/
	private ImageView sharePyIv;
	/**支持**/
	private TextView supportTv;
	/**支持人列表**/
	private LinearLayout supportList;
	/**演出名称**/
	private TextView nameTv;
	/**剩余时间**/
	private TextView remainTv;
	/**演出场地**/
	private TextView spaceTv;
	/**众筹进度条**/
	private ProgressBar pb;
	/**已支持人数**/
	private TextView supportNum;
	/**众筹百分比**/
	private TextView raiseProgress;
	/**支持者/参与者**/
	private TextView supporterTv;
	/**活动状态**/
	private TextView statusTv;
	/**项目：价格**/
	private TextView priceTv;
	/**项目：简介**/
	private TextView introduceTv;
	/**活动介绍**/
	private WebView webview_act_introduce;
	/**音乐人介绍**/
	private WebView webview_musican_introduce;
	/**返回**/
	private LinearLayout backIv;
	
	/**数据实体类**/
	private CrowdDetail.Detial data=new CrowdDetail.Detial();
	/**
	 * Sale tiers from the response; the handler shows only the first entry. It starts as an empty
	 * list and is replaced only by a non-null response list, so the handler's size check never
	 * meets null.
	 */
	private List<CrowdDetail.DetailList> detailList=new ArrayList<CrowdDetail.DetailList>();
	/**演出id**/
	private String id="";
	/**支付列表**/
	private List<CrowdDetail.OrderPer> orderList=new ArrayList<CrowdDetail.OrderPer>();
	/**分享**/
	private AlertDialog showDialog;
	/**
	 * Assigned in share(); the dialog cases in onClick use it, and those icons only get listeners
	 * inside share().
	 */
	private ShareUtil share;
	/**众筹详情页分享的基准链接**/
	private String shareUrl="http://u.app.example/share/crowd-funding-details?crowdID=";
	
	@Override
	public void logicDispose() {
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_detail_raise);
	}

	@Override
	public void initView() {
		mainIv=(ImageView)findViewById(R.id.img_default);
		pb=(ProgressBar)findViewById(R.id.raise_pb);
		supportNum=(TextView)findViewById(R.id.raise_tv_pbtv);
		raiseProgress=(TextView)findViewById(R.id.raise_tv_pbtv1);
		supporterTv=(TextView)findViewById(R.id.raise_tv_supporter);
		statusTv=(TextView)findViewById(R.id.raise_tv_status);
		priceTv=(TextView)findViewById(R.id.raise_tv_price);
		webview_act_introduce=(WebView)findViewById(R.id.webview_act_introduce);
		webview_musican_introduce=(WebView)findViewById(R.id.webview_musican_introduce);
		shareIv=(ImageView)findViewById(R.id.raise_tv_share);
		supportTv=(TextView)findViewById(R.id.raise_tv_support);
		nameTv=(TextView)findViewById(R.id.raise_tv_name);
		remainTv=(TextView)findViewById(R.id.raise_tv_remain);
		spaceTv=(TextView)findViewById(R.id.raise_tv_space);
		introduceTv=(TextView)findViewById(R.id.raise_tv_product);
		supportList=(LinearLayout)findViewById(R.id.raise_suporter_ll);
		backIv=(LinearLayout)findViewById(R.id.raise_img_back);
		//初始化数据
		Intent intent=getIntent();
		// Without an "id" extra, no request is sent, the views keep their layout defaults and id
		// stays the empty string that gotoPay forwards.
		if(intent!=null&&intent.hasExtra("id")){
			id=intent.getStringExtra("id");
			getCrowdInfo(id);
		}
		
	}

	@Override
	public void listener() {
		shareIv.setOnClickListener(this);
		supportTv.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.raise_tv_support:
			Log.i(TAG, "raise_tv_support is clicked ");
			gotoPay();
			break;
		case R.id.raise_img_back:
			Log.i(TAG, "raise_img_back is clicked ");
			super.onBackPressed();
			break;
		case R.id.raise_tv_share:
			Log.i(TAG, "raise_tv_share is clicked ");
			share();
			break;
		// These ids live in the share dialog's layout; the listeners for them are attached in
		// share(), so these cases run only after that dialog has been shown.
		case R.id.dialog_share_weixin:
			share.shareOut(SHARE_MEDIA.WEIXIN, true);
			showDialog.dismiss();
			Log.i(TAG, "share_weixin is clicked ");
			break;
		case R.id.dialog_share_pyq:
			share.shareOut(SHARE_MEDIA.WEIXIN_CIRCLE, true);
			showDialog.dismiss();
			Log.i(TAG, "share_pyq is clicked ");
			break;
		default:
			break;
		}
	}
	/**分享**/
	private void share(){
		inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.dialog_share, null);

		showDialog = new AlertDialog.Builder(this, 3).create();
		showDialog.setView(layout);
		showDialog.show();

		// The lookup comes after show() because an AlertDialog installs its content view when it
		// is first shown; before that, findViewById would return null.
		shareWeiIv=(ImageView)showDialog.findViewById(R.id.dialog_share_weixin);
		sharePyIv=(ImageView)showDialog.findViewById(R.id.dialog_share_pyq);
		shareWeiIv.setOnClickListener(this);
		sharePyIv.setOnClickListener(this);
		// The link is the base URL plus the current data id, and the poster comes from the same
		// entity, so sharing reflects the most recently loaded response.
		share = new ShareUtil(context, ShareUtil.controller,
				"", "",shareUrl+data.getId(),
				data.getPosterpicture(), 0);
	}
	
	/** 请求服务器获取众筹信息**/
	private void getCrowdInfo(String id) {
		DataRequest dr = new DataRequest();
		dr.url = "http://u.app.example:8080/app/crowdfundingController/searchCrowdFundDetail";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("id", id);
		dr.jsonParse = new CrowdDetailParse();
		// The callback's boolean is the success flag; on success the response replaces the fields
		// before the views are updated.
		buildData(dr, new DataCallback<CrowdDetail>() {
			@Override
			public void processData(CrowdDetail paramT, boolean paramBoolean)
					throws Exception {
				if(paramBoolean){
					Log.i(TAG, "-----请求众筹数据-----");
					if(paramT!=null){
						// The detail is replaced on every success, but each list changes only when
						// the response carries one, so a missing list keeps its previous contents.
						data= paramT.getDetail();
						if(paramT.getDetailList()!=null){
							detailList=paramT.getDetailList();
							Log.i(TAG, "detailList.size()  ===  "+detailList.size());
						}
						if(paramT.getOrderList()!=null){
							orderList=paramT.getOrderList();
							Log.i(TAG, "orderList.size()  ===  "+orderList.size());
						}
						/**初始化演出图片**/
						if(data.getPosterpicture()!=null&& data.getPosterpicture().length()>0){
							ImageLoader.getInstance().displayImage(
									Utils.getPicUrl(data.getPosterpicture()), mainIv);
						}else{
							mainIv.setImageBitmap(null);
						}
						/**加载演出属性数据**/
						mHandler.sendEmptyMessage(1);
					}
				}else{
					Utils.showToast(context, ErrorCode.getError(paramT.getResult()));
				}
			}
		});
	}
	
	/**设置介绍布局**/
	private void setupViewIntroduce(WebView v,String brief) {
		WebSettings webSettings = v.getSettings();
		// Scripts stay off for the server-supplied HTML, and the about:blank base means relative
		// links inside it do not resolve against any site.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(true);
		webSettings.setLoadsImagesAutomatically(true);
		v.loadDataWithBaseURL("about:blank", brief, "text/html",
				"utf-8", null);
	}
	
	/**加载页面数据**/
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				//初始化页面
				nameTv.setText(data.getCrowdname());
				spaceTv.setText(data.getVenues_name());
				// The same hasMoney value drives both the bar and the percent text; for example,
				// 45 sets progress 45 and shows "筹集进度:45%".
				pb.setProgress(data.getHasMoney());
				supportNum.setText("已支持人数:"+data.getBuynumbers());
				raiseProgress.setText("筹集进度:"+data.getHasMoney()+"%");
				/**根据结束时间设置剩余时间**/
				if (!"".equals(data.getEndtime())) {
					remainTv.setText(DateUtil.getRemain(data.getEndtime()));
				}
				supporterTv.setText("支持者"+data.getBuynumbers()+"/"+data.getNeccesspersons());
				/**审核状态设置**/
				String status="";
				// Audit codes "0" to "6" map to fixed labels; any other code leaves status empty,
				// so statusTv is cleared.
				if(data.getAuditstatus().equals("0")){
					status="审核中";
				}else if(data.getAuditstatus().equals("1")){
					status="审核通过";
				}else if(data.getAuditstatus().equals("2")){
					status="审核失败";
				}else if(data.getAuditstatus().equals("3")){
					status="众筹中";
				}else if(data.getAuditstatus().equals("4")){
					status="众筹成功";
				}else if(data.getAuditstatus().equals("5")){
					status="众筹失败";
				}else if(data.getAuditstatus().equals("6")){
					status="众筹结束";
				}
				statusTv.setText(status);
				//设置发售项目数据
				if(detailList.size()>0){
					// The "#0.00" pattern always prints two decimals and at least one integer
					// digit: 5 becomes "5.00" and 0.5 becomes "0.50".
					DecimalFormat df=new DecimalFormat("#0.00");
					priceTv.setText(df.format(detailList.get(0).getPrice())+"");
					introduceTv.setText(detailList.get(0).getInformation());
				}else{
					priceTv.setText("0"+"");
					introduceTv.setText("");
				}
				//加载支付列表
				if(orderList!=null&&orderList.size()>0){
					// Rows are appended to supportList without removing old ones, so each message
					// 1 adds a full set.
					for(int i=0;i<orderList.size();i++){
						addView(orderList.get(i));
					}
				}
				//设置演出介绍
				setupViewIntroduce(webview_act_introduce, data.getActivebrief());
				setupViewIntroduce(webview_musican_introduce, data.getSelfintroduces());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/** 已登录时跳转到支付页面，否则跳转到登录页面**/
	private void gotoPay() {
		// A non-empty stored token counts as logged in; the same token and phone are then read
		// again and passed to the payment screen together with the project id.
		if(SPUtils.getStringPreference(context, "user", "token", "").length()>0){
			Intent intent_buy=new Intent(this,BuyCrowdActivity.class);
			intent_buy.putExtra("id", id);
			String token=SPUtils.getStringPreference(this, "user", "token", "");
			String phone=SPUtils.getStringPreference(this, "user", "phone", "");
			Log.i(TAG, "id   == "+id);
			Log.i(TAG, "phone   == "+phone);
			intent_buy.putExtra("token",token);
			intent_buy.putExtra("phone",phone);
			startActivity(intent_buy);
		}else{
			Intent intent_login=new Intent(this,LoginActivity.class);
			// LoginType "1" is passed as-is to the login screen.
			intent_login.putExtra("LoginType", "1");
			startActivity(intent_login);
		}
	}
	/**动态添加支付列表子项布局**/
	private void addView(CrowdDetail.OrderPer data) {
		
		View convertView=LayoutInflater.from(context).inflate(R.layout.item_listview_corwddet, null);
		supportList.addView(convertView);
		TextView nick=(TextView)convertView.findViewById(R.id.item_list_crowd_nick);
		TextView money=(TextView)convertView.findViewById(R.id.item_list_crowd_money);
		if(data.getNick()==null){
			nick.setText("未知");
		}else{
			nick.setText(data.getNick());
		}
		// The money string is parsed to a Double and shown with two decimals, so "12.5" becomes
		// "12.50". Double.valueOf throws on null or non-numeric text.
		String result =   String.format( "%.2f" ,Double.valueOf(data.getMoney()));
		money.setText("支持金额："+result+"元");
	}
	
}
