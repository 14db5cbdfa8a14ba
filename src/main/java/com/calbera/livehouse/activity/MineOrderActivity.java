/*
 * Shows the signed-in user's orders in a list and sends taps on each row to a detail, payment or
 * show screen. On start, logicDispose reads the launching intent: when the scanner opened this
 * screen with a play id, only the user's orders for that play are fetched; otherwise all orders
 * are fetched. Either way, a successful request replaces order_list and refreshes the adapter. The
 * row listener then either passes the order to OrderDetailActivity through the static
 * orderInfoItem, or totals tickets per phone and launches BuyActivity. The public static fields
 * carry data to other screens, so those screens rely on this one setting them before it starts
 * them.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.MineOrderListAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.LiveHouseBandInfo;
import com.calbera.livehouse.model.OrderInfo;
import com.calbera.livehouse.model.PlayInfo;
import com.calbera.livehouse.model.TicketType;
import com.calbera.livehouse.model.parser.OrderInfoParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MineOrderActivity extends DefaultActivity implements
		View.OnClickListener {
	private View layout_back;
	private TextView txt_title;
	private Button btn_right;
	private ListView order_listview;
	/**
	 * Reassigned by each successful fetch and handed to the adapter; the click listener reads rows
	 * by position from this field, so both must hold the same list.
	 */
	private List<OrderInfo.OrderInfoItem> order_list;
	private MineOrderListAdapter order_adapter;
	private List<OrderInfo.Ticket> ticket_list;
	/**
	 * Set from the tapped play's ticket types just before PlayActivity is opened; it stays null
	 * until the first such tap.
	 */
	public static List<TicketType> tickettypeList = null;
	private String type = "", playid = "";
	public static OrderInfo.OrderInfoItem orderInfoItem; // 传给订单详情页
	public static List<LiveHouseBandInfo> bandList;

	@Override
	public void logicDispose() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// The type extra may be absent, so it is checked for null before the comparison.
			type = intent.getStringExtra("type");
			if (type != null && type.equals("CaptureActivity")) { // 扫码生成的订单
				playid = intent.getStringExtra("playid");
				// An empty play id sends no request, so the list stays empty.
				if (playid.length() > 0)
					getOrderByPersonReqs();
			} else {
				// Any other launcher, or no type extra at all, loads every order of the user.
				getOrderListReqs(); // 列表
			}
		}
	}

	@Override
	public void setupViewLayout() {
		this.setContentView(R.layout.activity_mine_order);
	}

	@Override
	public void initView() {
		layout_back = this.findViewById(R.id.img_back);
		txt_title = (TextView) this.findViewById(R.id.txt_title);
		btn_right = (Button) this.findViewById(R.id.btn_right);
		txt_title.setText("我的订单");
		order_list = new ArrayList<OrderInfo.OrderInfoItem>();
		order_listview = (ListView) this.findViewById(R.id.order_list);
		// The adapter starts on this empty list and is refilled through setupAdapter when a
		// request returns.
		order_adapter = new MineOrderListAdapter(this, order_list);
		order_adapter.setOnAdapterItemClickListener(OrderListener);
		order_listview.setAdapter(order_adapter);

	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		case R.id.btn_right:
			Intent intent = new Intent(MineOrderActivity.this,
					GiveOrderActivity.class);
			startActivity(intent);
			break;
		}
	}

	MineOrderListAdapter.onOrderAdapterItemClickListener OrderListener = new MineOrderListAdapter.onOrderAdapterItemClickListener() {

		@Override
		public void onAdapterItemClick(View v, int position) {
			OrderInfo.OrderInfoItem order_item = order_list.get(position);
			final PlayInfo show_info = order_item.getPlayInfo();
			switch (v.getId()) {
			case R.id.layout_state: // 订单状态

				// Status "1" opens the detail page. The whole order travels through the static
				// orderInfoItem, and only venue and city go as extras. Every other status leads to
				// payment.
				if (order_item.getOrderstatus().equals("1")) {
					MineOrderActivity.orderInfoItem = order_item;

					Intent intent = new Intent(MineOrderActivity.this,
							OrderDetailActivity.class);
					// 演出馆点-出票方
					intent.putExtra("venue", order_item.getPlayInfo()
							.getVenues_name());
					// 城市
					intent.putExtra("city", order_item.getPlayInfo().getCity());
					startActivity(intent);
				} else {// 其他状态
					ticket_list = order_item.getList();
					TreeMap<String, Integer> treeMap = new TreeMap<String, Integer>();
					ArrayList<String> num_list = new ArrayList<String>();
					ArrayList<String> phone_list = new ArrayList<String>();

					// Sums ticket counts per owning phone. For example, tickets (A,2), (B,1) and
					// (A,1) give A=3 and B=1, with keys kept in TreeMap string order.
					for (OrderInfo.Ticket ticket : ticket_list) {
						if (treeMap.get(ticket.getBelongphone()) == null) {
							treeMap.put(ticket.getBelongphone(),
									ticket.getNumber());
						} else {
							int num = treeMap.get(ticket.getBelongphone())
									+ ticket.getNumber();
							treeMap.put(ticket.getBelongphone(), num);
						}
					}

					// 按手机号合并张数，当前用户的排在最前
					int i = -1;// 手机号序列
					int index = -1;// 当前用户在iterator中的序列
					// Flattens the map into parallel lists of counts and phones in key order. It
					// also records the position of the phone stored in preferences for the current
					// user.
					Iterator<Map.Entry<String, Integer>> titer = treeMap.entrySet()
							.iterator();
					while (titer.hasNext()) {
						Map.Entry ent = (Map.Entry) titer.next();
						String keyt = ent.getKey().toString(); // 手机号
						String valuet = ent.getValue().toString(); // 张数
						i++;
						if (keyt.equals(SPUtils.getStringPreference(
								DefaultActivity.context, "user", "phone", "")))
							index = i;
						num_list.add(valuet);
						phone_list.add(keyt);
					}
					// Moves the current user's entry to the front of both lists. For example,
					// phones [A,B,C] with the user at index 2 become [C,A,B]. An entry already
					// first (0) or not found (-1) is left in place.
					if (index > 0) {
						String num = num_list.get(index);
						String phone = phone_list.get(index);

						num_list.remove(index);
						phone_list.remove(index);

						num_list.add(0, num);
						phone_list.add(0, phone);
					}
					// 去支付
					String str_price = String
							.valueOf(order_item.getTotalprice());
					Log.i("打印playInfo>>>>>>>>>", show_info.getVenues_numbe());
					Intent intent_pay = new Intent(MineOrderActivity.this,
							BuyActivity.class);
					intent_pay.putExtra("type", "MineOrderActivity");
					// Packs the order id and the order code into one extra, joined by '='.
					intent_pay.putExtra("orderInfo", order_item.getId() + "="
							+ order_item.getOrdercode());
					intent_pay.putExtra("showid", order_item.getPlayid());
					intent_pay.putExtra("starttime", order_item.getStarttime());
					// Division binds before concatenation, so this is the unit price as text. For
					// example, a total of 300.0 over 3 tickets gives "100.0".
					intent_pay.putExtra(
							"presaleprice",
							""
									+ Double.parseDouble(str_price)
									/ order_item.getNumble());
					intent_pay.putExtra("Totalprice", str_price);
					intent_pay.putExtra("venues_number", show_info
							.getVenues_numbe());
					// Looks up remaining stock for the type of the first ticket. The last match
					// wins, and 0 is kept if no type matches.
					int lastcount = 0;// 订单票种的余票数
					for (TicketType tickettype : show_info.getTickettypeList()) {
						if (tickettype.getId().equals(ticket_list.get(0).getTickettype()))
							lastcount = tickettype.getLastcount();
					}
					intent_pay.putExtra("lastcount", lastcount);
					intent_pay.putStringArrayListExtra(("num_list"), num_list);
					intent_pay
							.putStringArrayListExtra(("phone_list"), phone_list);
					startActivity(intent_pay);
				}
				break;
			case R.id.img_order: { // 查看详情
				// PlayActivity receives the ticket types through the static field, not through the
				// intent.
				tickettypeList = show_info.getTickettypeList();

				Intent intent = new Intent(MineOrderActivity.this,
						PlayActivity.class);
				intent.putExtra("playid", show_info.getId());
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Asks for the stored user's orders tied to the scanned play, sending the user id and token
	 * from preferences. On failure, a toast shows the message mapped from the result code.
	 */
	private void getOrderByPersonReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("playid", playid);
		treeMap.put("userid",
				SPUtils.getStringPreference(this, "user", "userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/order/orderbyperson";
		dr.showDialgFlag = true;
		dr.jsonParse = new OrderInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		this.buildData(dr, new DataCallback<OrderInfo>() {

			@Override
			public void processData(OrderInfo paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("返回订单列表成功", ">>>>>>>>>>>>>>");
					// Success swaps in the new list and pushes it to the adapter, so the row
					// listener and the adapter stay aligned.
					order_list = paramObject.getOrderInfoList();
					order_adapter.setupAdapter(order_list);
				} else {
					Utils.showToast(DefaultActivity.context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	/**
	 * Works like getOrderByPersonReqs but omits playid, so every order of the user is requested.
	 */
	private void getOrderListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userid",
				SPUtils.getStringPreference(this, "user", "userid", ""));
		treeMap.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/order/allorders";
		dr.showDialgFlag = true;
		dr.jsonParse = new OrderInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		this.buildData(dr, new DataCallback<OrderInfo>() {

			@Override
			public void processData(OrderInfo paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("返回订单列表成功", ">>>>>>>>>>>>>>");
					order_list = paramObject.getOrderInfoList();
					order_adapter.setupAdapter(order_list);
				} else {
					Utils.showToast(DefaultActivity.context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Back always finishes this screen and consumes the event; all other keys go to the
		// default handling.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			MineOrderActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(KeyCode, event);
		}
	}
}
