/*
 * Shows ticket counts for a play id passed in by the launching intent and lets staff admit either
 * one holder or all remaining holders. logicDispose starts a details request that fills allTicket
 * and checkTicket and shows the check buttons only when tickets remain. Each button sends a check
 * request. Its reply adds to checkTicket, refreshes the counts and opens a full-screen popup with
 * the outcome. Both requests share the two counts, and the buttons stay hidden until the details
 * reply arrives, so a check cannot be sent before the counts are known.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.TicketDetails;
import com.calbera.livehouse.model.parser.TicketDetailsParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.TreeMap;

import org.apache.http.Header;

public class ChecTicketResult extends DefaultActivity implements OnClickListener{

	private View layout_back; 
	private TextView txt_title,txt_play_name,txt_ticket,txt_ticket_num;
	private TextView txt_ticket_tip_1,txt_ticket_tip_2,txt_check,txt_check_all;
	/**
	 * Starts empty and is replaced by the intent extra; a null or empty extra leaves the screen
	 * blank and sends no request.
	 */
	private String playid = "";
	private String playName = "";
	/**
	 * Totals from the details reply; their difference is the remaining count that drives button
	 * visibility and the check-all quantity.
	 */
	private int allTicket = 0;
	private int checkTicket = 0;
	/**
	 * Holds the result popup currently shown so that a touch or onDestroy can dismiss it; set back
	 * to null after a touch dismissal.
	 */
	private PopupWindow pop;
	private ColorStateList cl1;
	
	@Override
	public void logicDispose() {
		Intent intent = this.getIntent();
		if (intent != null) {
			playid = intent.getStringExtra("playid");
			
			// Only a non-empty id triggers the details request, so otherwise the check buttons
			// stay hidden.
			if (playid != null && playid.length()>0) {
				getTicketDetailsReqs();
			}
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_zxing_result);
	}

	@Override
	public void initView() {
		layout_back = (View)findViewById(R.id.img_back);
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_play_name = (TextView)findViewById(R.id.txt_play_name);
		txt_ticket = (TextView)findViewById(R.id.txt_ticket);
		txt_ticket_num = (TextView)findViewById(R.id.txt_ticket_num);
		txt_ticket_tip_1 = (TextView)findViewById(R.id.txt_ticket_tip_1);
		txt_ticket_tip_2 = (TextView)findViewById(R.id.txt_ticket_tip_2);
		txt_check = (TextView)findViewById(R.id.txt_check);
		txt_check_all = (TextView)findViewById(R.id.txt_check_all);
		cl1 = getResources().getColorStateList(R.color.red_5);
		
		
		txt_title.setText("选择验票");
		txt_play_name.setText("");
		txt_ticket_num.setText("");
		// The tips and check buttons stay hidden until the details reply reports remaining
		// tickets.
		txt_ticket_tip_1.setVisibility(View.INVISIBLE);
		txt_ticket_tip_2.setVisibility(View.INVISIBLE);
		txt_check.setVisibility(View.INVISIBLE);
		txt_check_all.setVisibility(View.INVISIBLE);
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		txt_check.setOnClickListener(this);
		txt_check_all.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_check:
			// Type "0" marks a single admission, so the ticket count sent is always 1.
			getTicketCheckReqs(1,"0");
			break;
		case R.id.txt_check_all:
			// Sends the remaining count. For example, allTicket 5 and checkTicket 2 sends 3 with
			// type "1".
			getTicketCheckReqs((allTicket-checkTicket),"1");
			break;
		default:
			break;
		}
	}
	//显示结果
	private void showResult(boolean result,String type,int num) {
		// A new popup is inflated on every call, and the pop reference is replaced with it.
		View layout_result = layoutInflater.inflate(R.layout.pop_check_ticket, null);
		pop = new PopupWindow(layout_result, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Any touch on the popup dismisses it and clears pop; returning false leaves the touch
		// event unconsumed.
		layout_result.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					pop = null;
				}
				return false;
			}
		});

		pop.setFocusable(false);
		pop.setOutsideTouchable(false);
		pop.showAsDropDown(findViewById(R.id.view_top));
		
		TextView txt_result = (TextView)layout_result.findViewById(R.id.txt_result);
		if (result) {
			// For type "0" the text always welcomes one person whatever num holds. Otherwise num
			// comes from the reply, so 3 gives a welcome for 3.
			if (type.equals("0")) {
				txt_result.setText("欢迎1位入场");
			}else {
				txt_result.setText("欢迎"+num+"位入场");
			}
		}else {
			txt_result.setText("验票失败");
			txt_result.setBackgroundColor(getResources().getColor(R.color.red_4));
		}
	}
	//获取对应编号的详情（查询、刷新）
		private void getTicketDetailsReqs() {
			String url = "http://api.ticketing.example:8080/app/ticket/details";
			// Sends the play id together with the stored user id and token, each read from the
			// "user" preferences with an empty default.
			RequestParams params = new RequestParams();
			params.put("playid", playid);
			params.put("userid", SPUtils.getStringPreference(ChecTicketResult.this, "user", "userid", ""));
			params.put("token", SPUtils.getStringPreference(ChecTicketResult.this, "user", "token", ""));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(context, url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.d("onSuccess()", statusCode + "");

					String content = new String(responseBody);
					Log.i("content", content);

					Gson gson = new Gson();

					TicketDetails td = gson.fromJson(content,
							TicketDetails.class);

					// Only a result of 200 counts as success. Any other code is mapped through
					// ErrorCode to a toast message, and the counts are left unchanged.
					if (td.getResult() == 200) {
						Log.i("获取票信息成功", ">>>>>>>>>>>>"+td.getPlayName());
						playName = td.getPlayName();
						allTicket = td.getAllTicket();
						checkTicket = td.getCheckTicket();
						
						txt_play_name.setText(playName);
						// For example, 5 total and 2 used shows 3 remaining, which also keeps the
						// buttons visible below.
						txt_ticket_num.setText("总票数 "+allTicket+" 张    已用 "+checkTicket+" 张    剩余"+(allTicket-checkTicket)+"张");
						if ((allTicket-checkTicket) == 0) {
							txt_ticket_tip_1.setVisibility(View.INVISIBLE);
							txt_ticket_tip_2.setVisibility(View.INVISIBLE);
							txt_check.setVisibility(View.INVISIBLE);
							txt_check_all.setVisibility(View.INVISIBLE);
						}else {
							txt_ticket_tip_1.setVisibility(View.VISIBLE);
							txt_ticket_tip_2.setVisibility(View.VISIBLE);
							txt_check.setVisibility(View.VISIBLE);
							txt_check_all.setVisibility(View.VISIBLE);
						}
					} else {
						Utils.showToast(context, ErrorCode.getError(td.getResult()));
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.i("onFailure()",statusCode+"");
					// On a transport failure the ticket label shows the invalid-code message in
					// the red_5 colors loaded in initView.
					txt_ticket.setText("该二维码非法\n请扫描场馆提供的二维码");
					txt_ticket.setTextColor(cl1);
				}

			});
		}
		//扫码验票
		private void getTicketCheckReqs(int ticketnums,final String type) {
			// The TreeMap keeps the parameters ordered by key before they are wrapped in
			// RequestParams.
			TreeMap<String, String> tmdata = new TreeMap<String, String>();
			tmdata.put("playid", playid);
			tmdata.put("ticketnums", ""+ticketnums);
			tmdata.put("userid", SPUtils.getStringPreference(ChecTicketResult.this,
					"user", "userid", ""));
			tmdata.put("token", SPUtils.getStringPreference(ChecTicketResult.this,
					"user", "token", ""));
			DataRequest dr = new DataRequest();
			dr.url = "http://api.ticketing.example:8080/app/ticket/check";
			dr.showDialgFlag = true;
			// buildData receives the request with a TicketDetailsParse parser, and the callback
			// gets the parsed object plus a success flag.
			dr.jsonParse = new TicketDetailsParse();
			dr.requestParams = new RequestParams(tmdata);

			buildData(dr, new DataCallback<TicketDetails>() {

				@Override
				public void processData(TicketDetails paramObject,
						boolean paramBoolean) throws Exception {
					if (paramBoolean) {
						Log.i("验票成功数", ">>>>>>>>>>>>"+paramObject.getCheckTicket());
						showResult(true, type,paramObject.getCheckTicket());
						// The reply's checkTicket is taken as the number admitted by this request
						// and added to the local count. For example, 2 used plus 3 admitted gives
						// 5, and when that equals allTicket the buttons hide.
						checkTicket = checkTicket+paramObject.getCheckTicket();
						txt_ticket_num.setText("总票数 "+allTicket+" 张    已用 "+checkTicket+" 张    剩余"+(allTicket-checkTicket)+"张");
						if ((allTicket-checkTicket) == 0) {
							txt_ticket_tip_1.setVisibility(View.INVISIBLE);
							txt_ticket_tip_2.setVisibility(View.INVISIBLE);
							txt_check.setVisibility(View.INVISIBLE);
							txt_check_all.setVisibility(View.INVISIBLE);
						}else {
							txt_ticket_tip_1.setVisibility(View.VISIBLE);
							txt_ticket_tip_2.setVisibility(View.VISIBLE);
							txt_check.setVisibility(View.VISIBLE);
							txt_check_all.setVisibility(View.VISIBLE);
						}
					} else {
						// On failure the popup shows the failure text on a red_4 background; the
						// count passed here has no effect on that text.
						showResult(false, type,1);
						Log.i("验票失败", ""+paramObject.getResult());
					}

				}
			});
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a popup that is still showing when the activity is destroyed.
		if (pop != null) {
			pop.dismiss();
		}
	}
}
