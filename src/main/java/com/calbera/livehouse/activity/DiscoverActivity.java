package com.calbera.livehouse.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.SystemNotNum;
import com.calbera.livehouse.model.parser.SystemNotNumParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

//发现页面
public class DiscoverActivity extends DefaultActivity implements View.OnClickListener{
	private View layout_forum,layout_pyq,layout_activity,layout_nearby,layout_play,layout_band,layout_crowd,layout_msg,img_back;
	private TextView txt_title,sysNoteNum;
	private long exitTime;
	private String  noticeNum="";
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_discover);
	}

	@Override
	public void initView() {
		layout_forum = findViewById(R.id.layout_forum);
		layout_pyq = findViewById(R.id.layout_pyq);
		layout_nearby = findViewById(R.id.layout_nearby);
		layout_band = findViewById(R.id.layout_band);
		layout_crowd = findViewById(R.id.layout_crowd);
		layout_activity = findViewById(R.id.layout_activity);
		layout_play = findViewById(R.id.layout_play);
		layout_msg = findViewById(R.id.layout_msg);
		img_back = findViewById(R.id.img_back);
		img_back.setVisibility(View.INVISIBLE);
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText("发现");
		sysNoteNum = (TextView)findViewById(R.id.mine_numtv_act);
	}

	@Override
	public void listener() {
		layout_forum.setOnClickListener(this);
		layout_pyq.setOnClickListener(this);
		layout_nearby.setOnClickListener(this);
		layout_play.setOnClickListener(this);
		layout_msg.setOnClickListener(this);
		layout_band.setOnClickListener(this);
		layout_crowd.setOnClickListener(this);
		layout_activity.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//玩法
		case R.id.layout_play:
			Intent intent_venues = new Intent(this,VenuesActivity.class);
			startActivity(intent_venues);
			break;
		//朋友圈
		case R.id.layout_pyq:
			Intent intent_pyq = new Intent(this,MessageActivity.class);
			startActivity(intent_pyq);
			break;
		//附近的人
		case R.id.layout_nearby:
			Intent intent_nearby = new Intent(this,DiscoverNearlyListActivity.class);
			startActivity(intent_nearby);
			break;
			//乐队
		case R.id.layout_band:
			Intent intent_band = new Intent(this,DiscoverMusicanActivity.class);
			startActivity(intent_band);
			break;
			//系统消息
		case R.id.layout_msg:
			Intent intent_sys = new Intent(this,SystemMsgActivity.class);
			startActivity(intent_sys);
			sysNoteNum.setVisibility(View.GONE);
			break;
		}
	}
	private Handler mHandler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					if(noticeNum.equals("0")){
						sysNoteNum.setVisibility(View.GONE);
					}else{
						sysNoteNum.setVisibility(View.VISIBLE);
						sysNoteNum.setText(noticeNum);
					}
					break;
				case 2:
					sysNoteNum.setVisibility(View.GONE);
					break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onResume() {
		sysMsgNumReqs();
		super.onResume();
	}
	private void sysMsgNumReqs() {
		DataRequest dr = new DataRequest();
		dr.url = "http://api.livehouse.example:8080/app/V2_0/getCount";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		dr.jsonParse = new SystemNotNumParse();
		dr.showDialgFlag = false;
		buildData(dr, new DataCallback<SystemNotNum>() {
			@Override
			public void processData(SystemNotNum paramObject, boolean paramBoolean) throws Exception {
				if (paramBoolean ) {
					if(paramObject!=null&&paramObject.getSystemMsgCount()!=null){
						noticeNum=paramObject.getSystemMsgCount();
						mHandler.sendEmptyMessage(1);
					}
				} else {
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}

			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Utils.showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
}
