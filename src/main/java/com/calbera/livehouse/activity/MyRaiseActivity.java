/*
 * Shows the user's crowdfunding projects in two tabs, the ones they started and the ones they
 * joined, each filled by paged server requests into one shared list. Tab clicks in onClick choose
 * the adapter shown by the pull-to-refresh list and reset the paging state (type, isFirst,
 * indexPage). Pull-down restarts from page 0, and pull-up moves indexPage forward until it reaches
 * maxPage. Each request callback appends the returned page to all_list and hands that same list to
 * the active adapter. Starting a project runs getTimes, checks a stored flag, fetches venues,
 * shows a picker dialog, and on confirm posts the application and reloads the started list.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Crowd;
import com.calbera.livehouse.model.CrowdVenues;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.CrowdParse;
import com.calbera.livehouse.model.parser.CrowdVenuesParse;
import com.calbera.livehouse.plaview.PLA_AdapterView;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("NewApi")
public class MyRaiseActivity extends DefaultActivity implements OnClickListener,
		PLA_AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "MyRaiseActivity";
	
	/**发起*/
	private static final int STARTTYPE=1;
	/**参与*/
	private static final int JOINTYPE=2;
	
	private RaiseJoinAdapter raiseJoinAdapter;
	private RaiseAdapter raiseAdapter;
	private VenuesAdapter venuesAdapter;
	private TextView startTv,joinTv,toRaiseTv;
	/**
	 * Venue chosen in the picker dialog. It is set to the first venue when the dialog opens,
	 * replaced when a row in VenuesAdapter is clicked, and sent by putCrowd on confirm.
	 */
	private String venuesId;
	private PullToRefreshListView raiseLv;
	private UserInfo.Info userInfo;
	
	/**
	 * Venues from the last getVenues response; this same list reference is handed to VenuesAdapter
	 * each time the dropdown opens.
	 */
	private List<CrowdVenues.VenuseData> venues_list;
	private List<Crowd.CrowdData> crowd_list;
	/**总页数*/
	private int maxPage;
	/**
	 * Stays true until the first response after a tab switch or the first load. While it is true
	 * the callback clears all_list and records maxPage, so later pages only append.
	 */
	private boolean isFirst = true;
	/**当前页数*/
	private int indexPage = 0;
	/**
	 * Rows collected across pages for whichever tab is active. Callbacks pass this very reference
	 * to the adapter, so clearing it also empties what the adapter holds.
	 */
	private List<Crowd.CrowdData> all_list;
	
	private TextView confTv,cancTv;
	private ListView dialogLv;
	private RelativeLayout dialogRl;
	/**
	 * Filled by getTimes: nowDate is today as yyyy-MM-dd and lastDate is one calendar month later.
	 * nowDate is sent as ts by putCrowd, and lastDate appears in the dialog tip.
	 */
	private String nowDate,lastDate;
	private TextView showTv;
	private ImageView arrowIv;
	/**
	 * Chooses whether the refresh handlers call getCrowdStartList or getCrowdJoinList.
	 */
	private int type = STARTTYPE;
	AlertDialog showDialog,successDialog;
	/**
	 * layout holds the most recently inflated dialog content; view records the dropdown that
	 * closeView hides.
	 */
	private View layout,view;
	private LayoutInflater inflater;
	private TextView tipTv;
	private ArrayAdapter<String> arr_adapter;
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		indexPage = 0;
		if(type==STARTTYPE){
			if(maxPage>=0){
				all_list.clear();
				getCrowdStartList(indexPage);
				Utils.showToast(MyRaiseActivity.this, "刷新完成...");
			}
		}else{
			if(maxPage>=0){
				all_list.clear();
				getCrowdJoinList(indexPage);
				Utils.showToast(MyRaiseActivity.this, "刷新完成...");
			}
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(indexPage<maxPage){
			indexPage++;
		}
		if(type==STARTTYPE){
			if(maxPage!=0&&indexPage<maxPage){
				
				getCrowdStartList(indexPage);
			}else if(indexPage==maxPage){
				Utils.showToast(MyRaiseActivity.this, "数据已加载完成...");
			    getCrowdStartList(indexPage);
			}
		}else{
			if(maxPage!=0&&indexPage<maxPage){
				getCrowdJoinList(indexPage);
			}else if(indexPage==maxPage){
				Utils.showToast(MyRaiseActivity.this, "数据已加载完成...");
				getCrowdJoinList(indexPage);
			}
		}
		
	}
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,long id) {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_raise_back:
			finish();
			break;
		case R.id.myraise_tv_toraise:
			// Runs before the permission check so that lastDate is already set when the venue
			// dialog builds its tip text.
			getTimes();
			// Continues to the venue request only when the stored "isband" value in the "user"
			// preferences is "1"; a missing value reads as the default "0".
			if(SPUtils.getStringPreference(this, "user", "isband", "0").equals("1")){
				getVenues();
			}else{
				Utils.showToast(context, "您还未通过音乐人审核！");
			}
			break;
		case R.id.myraise_tv_start:
			// Switching tabs swaps the adapter and resets paging so that the next callback treats
			// its response as a first page.
			type = STARTTYPE;
			raiseLv.setAdapter(raiseAdapter);
			isFirst = true;
			indexPage = 0;
			// After any earlier load, delData clears the shared all_list itself, so rows from the
			// other tab do not remain.
			raiseAdapter.delData();
			// The create button is visible only on the started tab.
			toRaiseTv.setVisibility(View.VISIBLE);
			startTv.setBackgroundResource(R.drawable.my_crowd_clicked_left);
			joinTv.setBackgroundResource(R.drawable.my_crowd_right);
			getCrowdStartList(indexPage);
			break;
		case R.id.myraise_tv_join:
			type = JOINTYPE;
			raiseLv.setAdapter(raiseJoinAdapter);
			isFirst = true;
			indexPage = 0;
			raiseJoinAdapter.delData();
			toRaiseTv.setVisibility(View.GONE);
			startTv.setBackgroundResource(R.drawable.my_crowd_left);
			joinTv.setBackgroundResource(R.drawable.my_crowd_clicked_right);
			getCrowdJoinList(indexPage);
			break;
		}
		
	}
	@Override
	public void logicDispose() {
		
	}
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mine_raise);
	}
	
	/**
	 * Builds a new holo-light dialog around a freshly inflated dialog_myraise layout. It runs on
	 * every venue response, so each dialog gets its own views.
	 */
	private void initDialog() {
		inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.dialog_myraise, null);
		
		showDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.create();
		showDialog.setView(layout);
	}

	/**
	 * Formats today as yyyy-MM-dd and parses that string back, which drops the time of day, then
	 * adds one calendar month. If parsing throws, the month is never added and lastDate equals
	 * today. Calendar.add clamps the day, so day 31 followed by a 30-day month becomes day 30.
	 */
	private void getTimes(){
		Date d = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		nowDate = df.format(d);
		GregorianCalendar gc = new GregorianCalendar();
		try {
			gc.setTime(df.parse(nowDate));
			gc.add(Calendar.MONTH, Integer.parseInt("1"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		lastDate = df.format(gc.getTime());
		System.out.println("lastDate === "+lastDate);
	}
	@Override
	public void initView() {
		startTv = (TextView) findViewById(R.id.myraise_tv_start);
		joinTv = (TextView) findViewById(R.id.myraise_tv_join);
		toRaiseTv = (TextView) findViewById(R.id.myraise_tv_toraise);
		raiseLv = (PullToRefreshListView) findViewById(R.id.my_raise_lv);
		
		raiseAdapter = new RaiseAdapter();
		raiseJoinAdapter = new RaiseJoinAdapter();
		raiseLv.setAdapter(raiseAdapter);
		setList(raiseLv);
		getCrowdStartList(indexPage);
		all_list = new ArrayList<Crowd.CrowdData>();	
	}
	@Override
	public void listener() {
		startTv.setOnClickListener(this);
		joinTv.setOnClickListener(this);
		toRaiseTv.setOnClickListener(this);
		findViewById(R.id.my_raise_back).setOnClickListener(this);
	}
	private void getVenues(){
		// Asks for the venues open to application using the stored token. The callback either
		// explains why nothing can be applied for or shows the picker dialog wired to putCrowd.
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/crowdfundingController/getVenues";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token",""));
		dr.jsonParse = new CrowdVenuesParse();
		buildData(dr, new DataCallback<CrowdVenues>() {
			@Override
			public void processData(CrowdVenues paramObject,
					boolean paramBoolean) throws Exception {
				if (paramBoolean) {
					Log.i(TAG, "-----请求场馆数据-----");
					if(paramObject != null){
						initDialog();
						venues_list = paramObject.getList();
						// A count of 1 is checked before the list, so it takes priority even when
						// venues are returned.
						if(paramObject.getCount()==1){
							//申请时间未到期
							Utils.showToast(context, "您申请时间未到期！");
						}else if(venues_list.isEmpty()){
							Utils.showToast(context, "暂无可申请的场馆！");
						}else{
							
							// The dialog is shown before its views are looked up, because
							// AlertDialog installs the view passed to setView only when it is
							// first shown.
							showDialog.show();
							 
							tipTv = (TextView) showDialog.findViewById(R.id.dialog_raise_tip);
							
							//展开选择
							dialogLv = (ListView) showDialog.findViewById(R.id.dialog_raise_lv);
							showTv = (TextView) showDialog.findViewById(R.id.dialog_raise_showtv);
							arrowIv = (ImageView) showDialog.findViewById(R.id.dialog_raise_arrow);
							
							dialogRl = (RelativeLayout) showDialog.findViewById(R.id.dialog_raise_rl);
							venuesAdapter = new VenuesAdapter();
							dialogLv.setAdapter(venuesAdapter);
							// The first venue is preselected so that confirming without opening
							// the dropdown still sends a venue id.
							showTv.setText(venues_list.get(0).getVenues_name());
							venuesId = venues_list.get(0).getVenues_id();
						    // Toggles the dropdown. Opening it first hides whatever closeView
						    // tracks, records dialogLv as that view, and loads the venue rows into
						    // the adapter.
						    dialogRl.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									
									if(dialogLv.isShown()){
										arrowIv.setBackgroundResource(R.drawable.arrow_down);
										dialogLv.setVisibility(View.GONE);
									}else{
										closeView();
										view = dialogLv;
										arrowIv.setBackgroundResource(R.drawable.arrow_up);
										dialogLv.setVisibility(View.VISIBLE);
										
										venuesAdapter.setData(venues_list);
									}
								}
							});
						    
						    confTv = (TextView) showDialog.findViewById(R.id.myraise_btn_confrom);
						    cancTv = (TextView) showDialog.findViewById(R.id.myraise_btn_cancle);
						    
						    // The tip tells the user the next application is possible only after
						    // lastDate, the date computed by getTimes.
						    tipTv.setText("注：本次申请后，需"+lastDate+"后可再次申请");
						    confTv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Submits with whatever venuesId holds when confirm is
									// pressed, either the preselected first venue or the last row
									// clicked.
									putCrowd(venuesId);
									showDialog.dismiss();
								}
							});
						    cancTv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showDialog.dismiss();
								}
							});
						}
						Log.i(TAG, "-----crowd_list-----"+ venues_list.size());
						
					}
				}else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	/**申请众筹项目  */
	private void putCrowd(String venuesId){
		successDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		.create();
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/crowdfundingDetail/insertCrowd";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token",""));
		dr.requestParams.put("ts", nowDate);
		dr.requestParams.put("venueid",venuesId);
		buildData(dr, new DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i(TAG, "--putCrowd---申请众筹-----");
					Utils.showToast(context, "申请众筹成功");
					// Reuses the inflater set by initDialog, which has always run before a confirm
					// button can exist.
					layout = inflater.inflate(R.layout.dialog_apply_crowd_success, null);
					successDialog.setView(layout);
					successDialog.show();
					// isFirst is already false at this point, so the callback will not clear the
					// list; clearing it here makes page 0 replace the old rows instead of being
					// appended to them.
					all_list.clear();
					getCrowdStartList(0);
				}else {
					Utils.showToast(context, "申请众筹失败，请重试");
					
				}
			}
		});
		
	}

	
	/** 请求 众筹数据   参与的*/
	private void getCrowdJoinList(final int page){
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/crowdfundingDetail/userSearchCrowdFund";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token",""));
		dr.requestParams.put("page", page);
		dr.jsonParse = new CrowdParse();
		buildData(dr, new DataCallback<Crowd>() {
			@Override
			public void processData(Crowd paramObject, boolean paramBoolean)
					throws Exception {
				// Checked before success is tested, so the refresh indicator also stops for the
				// last page when the request fails.
				if(page==maxPage){
					raiseLv.onRefreshComplete();
				}
				if (paramBoolean) {
					Log.i(TAG, "-----请求参与的  众筹数据-----");
					if(paramObject != null){
						// On a first page, old rows are cleared and the page count is taken from
						// the response; later pages only append.
						if(isFirst){
							all_list.clear();
							maxPage = paramObject.getPageCount();//总页数
							Log.i(TAG, "-----isFirst -----");
							Log.i(TAG, "-----maxPage  ===-----"+maxPage+"页");
						}
						isFirst = false;
						crowd_list = paramObject.getList();
						all_list.addAll(crowd_list);
						Log.i(TAG, "-----crowd_list-----"+ crowd_list.size());
						// The adapter receives the shared list itself, not a copy, so it shows
						// every page loaded so far.
						raiseJoinAdapter.setData(all_list);
						raiseLv.onRefreshComplete();
					}
				}else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	
	/** 请求 众筹数据 发起的*/
	private void getCrowdStartList(final int page){
		DataRequest dr = new DataRequest();
		dr.url = "http://u.service.example:8080/app/crowdfundingController/crowdFundList";//众筹列表
		dr.requestParams = new RequestParams();
		
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token",""));
		dr.requestParams.put("page", page);
		dr.jsonParse = new CrowdParse();
		buildData(dr, new DataCallback<Crowd>() {
			@Override
			public void processData(Crowd paramObject, boolean paramBoolean)
					throws Exception {
				if(page==maxPage){
					raiseLv.onRefreshComplete();
				}
				if (paramBoolean) {
					Log.i(TAG, "-----请求发起的 众筹数据-----");
					if(paramObject != null){
						if(isFirst){
							all_list.clear();
							maxPage = paramObject.getPageCount();//总页数
							Log.i(TAG, "-----isFirst -----");
							Log.i(TAG, "-----maxPage  ===-----"+maxPage+"页");
						}
						isFirst = false;
						crowd_list = paramObject.getList();
						Log.i(TAG, "-----crowd_list-----"+ crowd_list.size());
						all_list.addAll(crowd_list);
						Log.i(TAG, "-----all_list-----"+ all_list.size());
						raiseAdapter.setData(all_list);
						raiseLv.onRefreshComplete();
					}
				}else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	
	/**
	 * 上拉刷新，下拉刷新
	 */
	private void setList(PullToRefreshListView plv ){
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新
		plv.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.refresh_form_top_pull_label));
		plv.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refresh_form_top_release_label));
		plv.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.refresh_form_top_refreshing_label));
		// 上拉加载
		plv.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.refresh_from_bottom_pull_label));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.refresh_from_bottom_release_label));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.refresh_from_bottom_refreshing_label));
		plv.setOnRefreshListener(this);
	}
	/**
	 * 发起的 众筹项目
	 *
	 */
	private class RaiseAdapter extends BaseAdapter {
		
		List<Crowd.CrowdData> newData = new ArrayList<Crowd.CrowdData>();
		Crowd.CrowdData datas;
		private void setData(List<Crowd.CrowdData> crowd_list){
			newData = crowd_list;
			notifyDataSetChanged();
		}
		private void delData(){
			newData.clear();
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Returns 0 when the list is null or empty, so the list view renders no rows.
			return (newData != null && newData.size() > 0) ? newData.size()
					: 0;
		}
		@Override
		public Object getItem(int position) {
		    return newData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(MyRaiseActivity.this).inflate(R.layout.item_listview_myraise, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView.findViewById(R.id.myraise_item_name);
				holder.remainTv = (TextView) convertView.findViewById(R.id.myraise_item_remain);
				holder.spaceTv = (TextView) convertView.findViewById(R.id.myraise_item_space_name);
				holder.statusTv =  (TextView) convertView.findViewById(R.id.myraise_item_status);
				holder.supportNum = (TextView) convertView.findViewById(R.id.myraise_item_pbtv);
				holder.raiseProgress = (TextView) convertView.findViewById(R.id.myraise_item_pbtv1);
				holder.raisedPb = (ProgressBar) convertView.findViewById(R.id.myraise_item_pb);
				
				holder.detailRl = (RelativeLayout) convertView.findViewById(R.id.myraise_layout_detial);
				holder.lookDetail = (ImageView) convertView.findViewById(R.id.img_look);
				holder.showRl = (LinearLayout) convertView.findViewById(R.id.myraise_layout_detialshow);
				holder.detPriceTv = (TextView) convertView.findViewById(R.id.myraise_tv_det_price);
				holder.detNumTv = (TextView) convertView.findViewById(R.id.myraise_tv_det_num);
				holder.detMoneyTv = (TextView) convertView.findViewById(R.id.myraise_tv_det_money);
				holder.detReturnTv = (TextView) convertView.findViewById(R.id.myraise_tv_det_return);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			datas= newData.get(position);
			// Only the first product is shown. The total is buynumbers times price, so 4 supports
			// at a price of 25.5 gives 102.00.
			if(datas.getProductList()!=null&&datas.getProductList().size()>0){
						Crowd.Product proData = datas.getProductList().get(0);
						holder.detPriceTv.setText("￥"+String.format("%.2f",proData.getPrice()));
						holder.detNumTv.setText("支持数量:"+proData.getBuynumbers());
						double money = proData.getBuynumbers()*proData.getPrice();
						String totalMoney = String.format("%.2f",money);
						holder.detMoneyTv.setText("￥" + totalMoney);
						holder.detReturnTv.setText("支持回报:"+proData.getInformation() );
					}else{
						holder.detPriceTv.setText("￥0.0");
						holder.detNumTv.setText("支持数量:0");
						holder.detMoneyTv.setText("￥0.0");
						holder.detReturnTv.setText("支持回报:");
					}
			if(datas.getProductList()!=null&&datas.getProductList().size()>0){
				// Percent raised is the first product's buynumbers times price, times 100, divided
				// by money, and the int cast drops the fraction. A total of 102 against money 400
				// gives 10200/400 = 25.5, shown as 25.
				holder.raisedPb.setProgress((int)((datas.getProductList().get(0).getBuynumbers()*datas.getProductList().get(0).getPrice()) * 100 / datas.getMoney()));
				holder.supportNum.setText("已支持人数:"+datas.getProductList().get(0).getBuynumbers());
				holder.raiseProgress.setText("筹集进度:" + (int)((datas.getProductList().get(0).getBuynumbers()*datas.getProductList().get(0).getPrice()) * 100 / datas.getMoney())+"%");
			}
			if(datas.getEndtime() !=null&&!datas.getEndtime().isEmpty()){
				holder.remainTv.setText(DateUtil.getRemain(datas.getEndtime()));
			}
			if(datas.getCrowdname()!=null){
				holder.nameTv.setText(datas.getCrowdname());
			}
			if(datas.getVenues_name()!=null)
				holder.spaceTv.setText(datas.getVenues_name());
			// Maps auditstatus codes "0" to "6" to review and funding labels; any other code
			// leaves the status text empty.
			String status = "";
			if(datas.getAuditstatus().equals("0")){
				status = "审核中";
			}else if(datas.getAuditstatus().equals("1")){
				status = "审核通过";
			}else if(datas.getAuditstatus().equals("2")){
				status = "审核失败";
			}else if(datas.getAuditstatus().equals("3")){
				status = "众筹中";
			}else if(datas.getAuditstatus().equals("4")){
				status = "众筹成功";
			}else if(datas.getAuditstatus().equals("5")){
				status = "众筹失败";
			}else if(datas.getAuditstatus().equals("6")){
				status = "众筹结束";
			}
			holder.statusTv.setText(status);
			// Tapping the detail bar shows or hides the extra section and flips the arrow to match
			// its new state.
			holder.detailRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.showRl.isShown()){
						holder.showRl.setVisibility(View.GONE);
						holder.lookDetail.setBackgroundResource(R.drawable.arrow_down);
					}else{
						holder.showRl.setVisibility(View.VISIBLE);
						holder.lookDetail.setBackgroundResource(R.drawable.arrow_up);
					}
				}
			});
			
			return convertView;
		}
		class ViewHolder {
			TextView nameTv,remainTv,spaceTv,statusTv,supportNum,raiseProgress,
			detPriceTv,detNumTv,detMoneyTv,detReturnTv;
			ProgressBar raisedPb;
			
			RelativeLayout detailRl;
			LinearLayout showRl;
			ImageView lookDetail;
		}
	}
	/**
	 * 参与的 众筹项目
	 */
	private class RaiseJoinAdapter extends BaseAdapter {
		List<Crowd.CrowdData> newData = new ArrayList<Crowd.CrowdData>();
		Crowd.CrowdData datas;
		private void setData(List<Crowd.CrowdData> crowd_list){
			newData = crowd_list;
			notifyDataSetChanged();
		}
		private void delData(){
			newData.clear();
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return (newData != null && newData.size() > 0) ? newData.size()
					: 0;
		}
		@Override
		public Object getItem(int position) {
		    return newData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(MyRaiseActivity.this).inflate(R.layout.item_listview_myraise_join, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView.findViewById(R.id.myraise_item_name);
				holder.remainTv = (TextView) convertView.findViewById(R.id.myraise_item_remain);
				holder.spaceTv = (TextView) convertView.findViewById(R.id.myraise_item_space_name);
				holder.statusTv =  (TextView) convertView.findViewById(R.id.myraise_item_status);
				holder.joinStatusTv = (TextView) convertView.findViewById(R.id.myraise_join_status);
				holder.joinPriceTv = (TextView) convertView.findViewById(R.id.myraise_join_money);
				
				holder.detailRl = (RelativeLayout) convertView.findViewById(R.id.myraise_layout_detial);
				holder.lookDetail = (ImageView) convertView.findViewById(R.id.img_look);
				holder.showRl = (LinearLayout) convertView.findViewById(R.id.myraise_layout_detialshow);
				holder.detReturnTv = (TextView) convertView.findViewById(R.id.myraise_tv_det_return);
				holder.detPromoterTv = (TextView) convertView.findViewById(R.id.myraise_tv_det_pro);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			datas= newData.get(position);
			// Order amount is formatted to two decimals, so 25.5 shows as 25.50.
			holder.joinPriceTv.setText("订单金额："+String.format("%.2f",datas.getPrice()));
			holder.detReturnTv.setText("支持回报:"+datas.getInformation());
			// Order status "1" means paid and any other non-empty value means unpaid; an empty
			// string clears the label.
			if(!"".equals(datas.getOrderstatus())){
				if(datas.getOrderstatus().equals("1")){
					holder.joinStatusTv.setText("已付款");
				}else{
					holder.joinStatusTv.setText("未付款");
				}
			}else{
				holder.joinStatusTv.setText("");
			}
			if(datas.getEndtime() !=null&&!datas.getEndtime().isEmpty()){
				holder.remainTv.setText(DateUtil.getRemain(datas.getEndtime()));
			}
			holder.detPromoterTv.setText("项目发起人："+datas.getNick());
			if(datas.getCrowdname()!=null){
				holder.nameTv.setText(datas.getCrowdname());
			}
			if(datas.getVenues_name()!=null)
				holder.spaceTv.setText(datas.getVenues_name());
			String status = "";
			if(datas.getAuditstatus().equals("0")){
				status = "审核中";
			}else if(datas.getAuditstatus().equals("1")){
				status = "审核通过";
			}else if(datas.getAuditstatus().equals("2")){
				status = "审核失败";
			}else if(datas.getAuditstatus().equals("3")){
				status = "众筹中";
			}else if(datas.getAuditstatus().equals("4")){
				status = "众筹成功";
			}else if(datas.getAuditstatus().equals("5")){
				status = "众筹失败";
			}else if(datas.getAuditstatus().equals("6")){
				status = "众筹结束";
			}
			holder.statusTv.setText(status);
			holder.detailRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.showRl.isShown()){
						holder.showRl.setVisibility(View.GONE);
						holder.lookDetail.setBackgroundResource(R.drawable.arrow_down);
					}else{
						holder.showRl.setVisibility(View.VISIBLE);
						holder.lookDetail.setBackgroundResource(R.drawable.arrow_up);
					}
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView nameTv,remainTv,spaceTv,statusTv,detPromoterTv;
			TextView detReturnTv,joinPriceTv,joinStatusTv;
			ImageView lookDetail;
			RelativeLayout detailRl;
			LinearLayout showRl;
		}
	}
	
	/**
	 * Hides the dropdown recorded in view; before the dropdown has been opened once, view is null
	 * and nothing happens.
	 */
	public void closeView(){
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rows for the venue dropdown in the apply dialog. Its own venues_list field hides the
	 * activity field of the same name and is filled by setData when the dropdown opens.
	 */
	private class VenuesAdapter extends BaseAdapter{
		List<CrowdVenues.VenuseData> venues_list = new ArrayList<CrowdVenues.VenuseData>();
		private void setData(List<CrowdVenues.VenuseData> venuesData){
			venues_list = venuesData;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return venues_list != null?venues_list.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return venues_list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				convertView =  layoutInflater.inflate(R.layout.item_dialog_crowd, null);
				holder = new ViewHolder();
				holder.showTv = (TextView) convertView.findViewById(R.id.item_dialog_crowd_tv);
				holder.showRl = (RelativeLayout) convertView.findViewById(R.id.item_dialog_crowd_rl);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// id and name are final locals so that each row's click listener captures the values
			// of the row being bound, not those of a recycled view's earlier position.
			final String id,name;
			CrowdVenues.VenuseData dialogData = venues_list.get(position);
			id = dialogData.getVenues_id();
			name = dialogData.getVenues_name();
			holder.showTv.setText(dialogData.getVenues_name());
			// Picking a row writes the choice back to the activity: venuesId for putCrowd, the
			// label in showTv, and the collapsed dropdown with its arrow pointing down.
			holder.showRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					venuesId = id;
					showTv.setText(name);
					dialogLv.setVisibility(View.GONE);
					arrowIv.setBackgroundResource(R.drawable.arrow_down);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			RelativeLayout showRl;
			TextView showTv;
		}
	}
}
