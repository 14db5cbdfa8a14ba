/*
 * Shows the signed-in user's activities in a paged pull-to-refresh list. getActList posts the
 * stored token and a page number; its callback appends each returned page to allList and hands
 * that list to MyActAdapter. The first successful response also records the page count in maxPage.
 * Pulling down restarts from page 0, and pulling up advances page toward maxPage. The adapter
 * turns status codes into labels and tips, and a tapped row opens ActDetialActivity with the row's
 * id, status and a derived TYPE.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.MyActInfo;
import com.calbera.livehouse.model.parser.MyActInfoParse;
import com.calbera.livehouse.plaview.PLA_AdapterView;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**我的活动**/
public class MyActActivity extends DefaultActivity implements View.OnClickListener,PLA_AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView actLv;
	private MyActAdapter adapter;
	private View img_back;
	private final  String TAG="MyActActivity";
	/**存放所有活动数据**/
	private  ArrayList<MyActInfo.MyActData>allList=new ArrayList<MyActInfo.MyActData>();
	/**
	 * Holds only the most recently received page; allList accumulates every page.
	 */
	private  List<MyActInfo.MyActData>actList=new ArrayList<MyActInfo.MyActData>();
	private MyActInfo.MyActData actData;
	/**
	 * Page number sent with the next request, starting at 0.
	 */
	private int page=0;
	/**最大页数**/
	private int maxPage=0;
	/**
	 * True until the first successful response, which is the only point where maxPage is read and
	 * allList cleared.
	 */
	private boolean isFirst=true;
	/**
	 * Set in initView so other code can reach the running activity through the static field.
	 */
	public static MyActActivity instance; 

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mine_act);
	}

	@Override
	public void initView() {
		
		instance = this;  
		
		((TextView)findViewById(R.id.txt_title)).setText("我的活动");
		img_back = findViewById(R.id.img_back);
		
		
		//添加listview
		actLv =(PullToRefreshListView)findViewById(R.id.activity_lv);
		//创建Adapter
		adapter = new MyActAdapter(this);
		// The adapter is attached before the first request so that setData's notify redraws the
		// list.
		actLv.setAdapter(adapter);
		//listView的刷新
		setList(actLv);
		getActList(page);
	}

	
	@Override
	public void listener() {
		img_back.setOnClickListener(this);
	}
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	//listView设置
	private void setList(PullToRefreshListView plv){
		//设置为既可以下拉刷新，又可以上拉加载
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		//下拉刷新的标签设置
		plv.getLoadingLayoutProxy(true,false).setPullLabel(getString(R.string.refresh_form_top_pull_label));
		plv.getLoadingLayoutProxy(true,false).setRefreshingLabel(getString(R.string.refresh_form_top_release_label));
		plv.getLoadingLayoutProxy(true,false).setReleaseLabel(getString(R.string.refresh_form_top_refreshing_label));
		//上拉加载的标签设置
		plv.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.refresh_from_bottom_pull_label));
		plv.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.refresh_from_bottom_release_label));
		plv.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.refresh_from_bottom_refreshing_label));
		plv.setOnRefreshListener(this);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once maxPage is known, the accumulated list is cleared before page 0 is requested again,
		// so the reload replaces the rows instead of adding to them.
		page=0;
		if(maxPage!=0&&maxPage>0){
			allList.clear();
			getActList(page);
			Utils.showToast(MyActActivity.this, "刷新完成...");
		}else{
			getActList(page);
		}
	}

	/**
	    * 上拉加载
	    */	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Trace with maxPage 3: page 1 becomes 2 and, since 2 < 3, page 2 is requested. From 2 it
		// becomes 3, which equals maxPage, so the toast shows and page 3 is requested. Later pulls
		// keep page at 3. With maxPage 0, page stays 0 and takes the equal branch.
		if(page<maxPage){
			page++;
		}
		if(maxPage!=0&&page<maxPage){
			getActList(page);
		}else if(page==maxPage){
			Utils.showToast(MyActActivity.this, "数据已加载完成...");
			getActList(page);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**请求服务器，获取我的活动**/
	private void getActList(int page) {
		DataRequest dr = new DataRequest();
		dr.url = "http://u.app.example:8080/app/V2_0/myActivityController/myActivityList";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		dr.requestParams.put("page", page);
		dr.jsonParse = new MyActInfoParse();
		buildData(dr, new DataCallback<MyActInfo>() {
			@Override
			public void processData(MyActInfo myActInfo, boolean paramBoolean)
					throws Exception {
				// Here page is the captured parameter, which shadows the field, so this compares
				// the requested page with maxPage. The very first request (0 against 0) therefore
				// ends the refresh indicator at once.
				if(page==maxPage){
					actLv.onRefreshComplete();
				}
				if(paramBoolean){
					Log.i(TAG, "-----请求我的活动数据-----");
					if(myActInfo!=null){
						// Only the first successful response clears allList and reads the page
						// count; later pages are appended.
						if(isFirst){
							allList.clear();
							maxPage=myActInfo.getPageCount();
							Log.i(TAG, "-----isFirst -----");
							Log.i(TAG, "-----maxPage  ===-----"+maxPage+"页");
						}
						isFirst=false;
						actList=myActInfo.getList();
						if(actList!=null){
							allList.addAll(actList);
						}
						Log.i(TAG, "-----actList-----"+(actList!=null?actList.size():0));
						// The adapter receives the allList reference itself, not a copy.
						adapter.setData(allList);
						actLv.onRefreshComplete();
					}
				}else{
					// A failure on the page equal to maxPage shows no error toast.
					if(page!=maxPage){
						Utils.showToast(context, ErrorCode.getError(myActInfo.getResult()));
					}
				}
			}
		});
	}
	
	
	public class MyActAdapter extends BaseAdapter{
		private Context context;
		private  ArrayList<MyActInfo.MyActData>newData=new ArrayList<MyActInfo.MyActData>();
		private MyActInfo.MyActData actData;
		public MyActAdapter(Context context) {
			this.context=context;
		}
		
		/**
		 * Stores the caller's list reference; later changes to it appear at the next notify or
		 * redraw.
		 */
		public void setData(ArrayList<MyActInfo.MyActData> datas){
			newData=datas;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return newData.size();

		}
		@Override
		public Object getItem(int position) {
			return newData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A holder is built only when a row view is inflated and is then reused through the
			// view's tag on recycled rows.
			if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_listview_myact, null);
					
			ViewHolder holder=new ViewHolder();
			holder.nameTv=(TextView)convertView.findViewById(R.id.item_act_name);
			holder.timeTv=(TextView)convertView.findViewById(R.id.item_act_time);
			holder.spaceTv=(TextView)convertView.findViewById(R.id.item_act_space);
			holder.statusTv=(TextView)convertView.findViewById(R.id.item_act_status);
			holder.layout_item=(RelativeLayout)convertView.findViewById(R.id.myraise_layout_detial);
			holder.introduceTv=(TextView)convertView.findViewById(R.id.item_act__introduce);
			// Keeps the layout's original hint text so that statuses "0" and "1" can restore it on
			// a recycled row that showed a tip.
			holder.defaultIntroduce=holder.introduceTv.getText();
			convertView.setTag(holder);
			}
			ViewHolder holder=(ViewHolder)convertView.getTag();
			actData=newData.get(position);
			// Concatenating with "" turns the status, whatever its type, into text, so the
			// comparisons below are string matches; a null status becomes "null".
			final String status=actData.getActivestatus()+"";
			final String id=actData.getId();
			holder.nameTv.setText(actData.getActivename());
			holder.timeTv.setText(actData.getPlayday());
			holder.spaceTv.setText(actData.getVenues_name());
			//设置活动状态
			if(status.equals("0")){
				holder.statusTv.setText("审核通过");
				holder.introduceTv.setText(holder.defaultIntroduce);
			}else if(status.equals("1")){
				holder.statusTv.setText("演出中");
				holder.introduceTv.setText(holder.defaultIntroduce);
			}else if(status.equals("2")){
				holder.statusTv.setText("活动结束");
				holder.introduceTv.setText(R.string.tip_myact_end);
			}else if(status.equals("3")){
				holder.statusTv.setText("已报名");
				holder.introduceTv.setText(R.string.tip_myact_1);
			}else if(status.equals("4")){
				holder.statusTv.setText("审核通过");
				holder.introduceTv.setText(R.string.tip_myact_2);
			}else if(status.equals("5")){
				holder.statusTv.setText("审核失败");
				holder.introduceTv.setText(R.string.tip_myact_3);
			}
			//进入活动详情，查看票信息
			holder.layout_item.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "===   position === "+position);
					Intent intent=new Intent(context, ActDetialActivity.class);
					intent.putExtra("id", id);
					Log.i(TAG, "==  MyActAdapter   =   id === "+id);
					/**将活动状态传递过去**/
					intent.putExtra("status", status);
					
					// TYPE is "1" for status "1" or "4", "2" for status "2", and "0" otherwise;
					// for example, status "3" sends "0".
					String type="0";
					if(status.equals("1")||status.equals("4")){
						type="1";
					}else if(status.equals("2")){
						type="2";
					}
					intent.putExtra("TYPE", type);
					Log.i(TAG, "===   status === "+status);
					Log.i(TAG, "===   type === "+type);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView nameTv;
			TextView timeTv;
			TextView spaceTv;
			/**演出状态**/
			TextView statusTv;
			/**状态说明**/
			TextView introduceTv;
			/**
			 * Initial introduce text captured at inflate time.
			 */
			CharSequence defaultIntroduce;
			RelativeLayout layout_item;
		}
	}

}
