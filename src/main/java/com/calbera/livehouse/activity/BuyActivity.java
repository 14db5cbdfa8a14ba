/*
 * Runs a ticket-purchase screen where the buyer sets how many tickets go to their own phone number
 * and to up to four friends, picks a payment method and pays. logicDispose picks the mode from
 * launch extras. With type "MineOrderActivity" an existing order is shown read-only and paying
 * reuses its orderInfo; otherwise the counters drive the total and checkInfo builds a BuyRequest.
 * buyticketReqs posts it, and the reply's order info goes to wxpayReqs or ailpayReqs by pay_chose.
 * Those fetch pay parameters for the WeChat SDK or a background Alipay PayTask, whose result
 * returns to mHandler; counters num..num_4 and friend_num are state shared by all handlers.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Alipay;
import com.calbera.livehouse.model.BuyRequest;
import com.calbera.livehouse.model.Buyticket;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.PayResult;
import com.calbera.livehouse.model.WXPayInfo;
import com.calbera.livehouse.model.parser.AlipayParse;
import com.calbera.livehouse.model.parser.BuyticketParse;
import com.calbera.livehouse.model.parser.WXPayInfoParse;
import com.calbera.livehouse.utils.CheckUtils;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.PublicDialog;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.entity.StringEntity;

public class BuyActivity extends DefaultActivity implements View.OnClickListener{

	/**
	 * Single WeChat pay request created in initView and refilled by getPayReq before every send.
	 */
	private  PayReq wxreq;

	private ImageView img_delete_4, img_choose_3, img_choose_2, img_choose_1,
			img_delete_3, img_add_3, img_delete_2, img_add_2, img_delete_1,
			img_add_1, img_add, img_add_4, img_delete;
	private View layout_buy_me, layout_buy_friend_1, layout_buy_friend_2,
			layout_buy_friend_3, layout_buy_friend_4, layout_back,
			layout_yuecoin, layout_alipay, layout_weixin, layout_pay;
	private EditText edit_my_phone, edit_friend_phone_1, edit_friend_phone_2,
			edit_friend_phone_3, edit_friend_phone_4;

	private Button btn_pay;
	private TextView txt_num, txt_num_1, txt_num_2, txt_num_3, txt_num_4,
			txt_tip, txt_count_all,txt_tickettype;
	private TextView txt_add_friend, txt_prices, txt_title;
	private PublicDialog deleteDialog;
	/**
	 * Payment choice set by the rows in onClick: 1 for layout_yuecoin, 2 for layout_weixin, 3 for
	 * layout_alipay; the default 3 matches the Alipay row.
	 */
	private int pay_chose = 3;
	/**
	 * 好友个数 0-4
	 */
	private int friend_num = 0;
	/**
	 * 我自己买票的张数
	 */
	private int num = 1;
	/**
	 * 第一个好友买票的张数
	 */
	private int num_1 = 0;
	/**
	 * 第二个好友买票的张数
	 */
	private int num_2 = 0;
	/**
	 * 第三个好友买票的张数
	 */
	private int num_3 = 0;
	/**
	 * 第四个好友买票的张数
	 */
	private int num_4 = 0;

	/**
	 * These five lists are parallel: index 0 is the buyer's own row and indexes 1 to 4 are the
	 * friend rows, in the order initView adds them.
	 */
	private List<View> layout_list;
	private List<EditText> edit_phone_list;
	private List<TextView> txt_num_list;
	private List<ImageView> img_add_list, img_delete_list;

	private IWXAPI msgApi;

	/**
	 * orderInfo is only filled from the intent in the "MineOrderActivity" mode; chose_id becomes
	 * the ticket type sent in BuyRequest.
	 */
	private String orderInfo = "", showId = "", startTime = "",
			ticketTypeName = "", chose_id;
	/**
	 * Unit price of the chosen ticket type; setupView multiplies it by the summed counters.
	 */
	private double chosePrice = 0.00;
	private String totalPrice = "",venuesNumber = "";

	private String type = "";

	/**
	 * Built by checkInfo and serialised by buyticketReqs, so checkInfo must run first.
	 */
	private BuyRequest buyr;

	private Alipay alipay;

	/**
	 * Remaining ticket stock passed in by the caller, 0 when the extra is absent; btn_pay refuses
	 * any purchase above it.
	 */
	private int lastcount = 0;
	
	/**
	 * Parallel lists from the intent for an existing order: entry i fills row i's count and phone
	 * in setupView2.
	 */
	private ArrayList<String> num_list;
	private ArrayList<String> phone_list;
	
	
	/**
	 * what-code that the Alipay worker thread puts on its result message so mHandler can recognise
	 * it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	


	/**
	 * Created with no Looper argument on the thread building the activity, so the pay result
	 * posted from the worker thread is handled on the UI thread, where toasts and finish are
	 * allowed.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string returned by PayTask.pay; only the status code
				// decides the outcome here.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.showToast(context, "支付成功，感谢您的支持");
					finish();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值为支付失败
						Utils.showToast(context, "支付失败");

					}
				}
				break;
			}

			default:
				break;
			}
		};
	};
	
	/**
	 * 支付宝支付业务
	 *
	 */
	private void alipay(final String payInfo) {
		// PayTask.pay blocks until the payment flow ends, so it runs on a new thread and its
		// result string is relayed to mHandler as a message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BuyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	

	@Override
	public void logicDispose() {

		Intent intent = getIntent();
		if (intent != null) {
			chose_id = intent.getStringExtra("id");
			type = intent.getStringExtra("type");
			showId = intent.getStringExtra("showid");
			startTime = intent.getStringExtra("starttime");
			ticketTypeName = intent.getStringExtra("ticketTypeName");
			venuesNumber = intent.getStringExtra("venues_number");
			String str_price = intent.getStringExtra("chose_price");
			lastcount = intent.getIntExtra("lastcount", 0);
			// Existing-order mode: the total and the row data come from the intent and setupView2
			// locks the rows.
			if (type.equals("MineOrderActivity")) {
				Log.i("打印总价》》》》》》》》》》",
						"" + intent.getStringExtra("Totalprice"));
				totalPrice = intent.getStringExtra("Totalprice");
				orderInfo = intent.getStringExtra("orderInfo");
				
				num_list = intent.getStringArrayListExtra("num_list");
				phone_list = intent.getStringArrayListExtra("phone_list");
				setupView2();
			} else {
				// New-purchase mode: the one default ticket (num = 1) makes the unit price the
				// first total, e.g. "chose_price" of "80" shows 80.0 in txt_prices.
				chosePrice = Double.parseDouble(str_price);
				
				txt_tickettype.setText(ticketTypeName + " ￥" + chosePrice);
				txt_prices.setText("" + chosePrice);
				txt_tip.setText(getResources().getString(R.string.buy_tip_new)
						+ venuesNumber);
			}

		}

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_buy);
	}

	@Override
	public void initView() {

		// The back control is the view with id img_back, which onClick handles by finishing.
		layout_back = findViewById(R.id.img_back);
		layout_yuecoin = findViewById(R.id.layout_yuecoin);
		layout_weixin = findViewById(R.id.layout_weixin);
		layout_alipay = findViewById(R.id.layout_alipay);
		layout_pay = findViewById(R.id.layout_pay);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		txt_tickettype = (TextView) findViewById(R.id.txt_tickettype);
		txt_add_friend = (TextView) findViewById(R.id.txt_add_friend);
		txt_count_all = (TextView) findViewById(R.id.txt_count_all);
		txt_prices = (TextView) findViewById(R.id.txt_prices);

		// Order of the add calls sets each row's index; setupView2 relies on index 0 being the
		// buyer's own row.
		layout_list = new ArrayList<View>();
		layout_buy_me = findViewById(R.id.layout_buy_me);
		layout_buy_friend_1 = findViewById(R.id.layout_buy_friend_1);
		layout_buy_friend_2 = findViewById(R.id.layout_buy_friend_2);
		layout_buy_friend_3 = findViewById(R.id.layout_buy_friend_3);
		layout_buy_friend_4 = findViewById(R.id.layout_buy_friend_4);
		layout_list.add(layout_buy_me);
		layout_list.add(layout_buy_friend_1);
		layout_list.add(layout_buy_friend_2);
		layout_list.add(layout_buy_friend_3);
		layout_list.add(layout_buy_friend_4);

		txt_num_list = new ArrayList<TextView>();
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_num_1 = (TextView) findViewById(R.id.txt_num_1);
		txt_num_2 = (TextView) findViewById(R.id.txt_num_2);
		txt_num_3 = (TextView) findViewById(R.id.txt_num_3);
		txt_num_4 = (TextView) findViewById(R.id.txt_num_4);
		txt_num_list.add(txt_num);
		txt_num_list.add(txt_num_1);
		txt_num_list.add(txt_num_2);
		txt_num_list.add(txt_num_3);
		txt_num_list.add(txt_num_4);

		edit_phone_list = new ArrayList<EditText>();
		edit_my_phone = (EditText) findViewById(R.id.edit_my_phone);
		edit_friend_phone_1 = (EditText) findViewById(R.id.edit_friend_phone_1);
		edit_friend_phone_2 = (EditText) findViewById(R.id.edit_friend_phone_2);
		edit_friend_phone_3 = (EditText) findViewById(R.id.edit_friend_phone_3);
		edit_friend_phone_4 = (EditText) findViewById(R.id.edit_friend_phone_4);
		edit_phone_list.add(edit_my_phone);
		edit_phone_list.add(edit_friend_phone_1);
		edit_phone_list.add(edit_friend_phone_2);
		edit_phone_list.add(edit_friend_phone_3);
		edit_phone_list.add(edit_friend_phone_4);

		img_add_list = new ArrayList<ImageView>();
		img_add = (ImageView) findViewById(R.id.img_add);
		img_add_1 = (ImageView) findViewById(R.id.img_add_1);
		img_add_2 = (ImageView) findViewById(R.id.img_add_2);
		img_add_3 = (ImageView) findViewById(R.id.img_add_3);
		img_add_4 = (ImageView) findViewById(R.id.img_add_4);
		img_add_list.add(img_add);
		img_add_list.add(img_add_1);
		img_add_list.add(img_add_2);
		img_add_list.add(img_add_3);
		img_add_list.add(img_add_4);

		img_delete_list = new ArrayList<ImageView>();
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete_1 = (ImageView) findViewById(R.id.img_delete_1);
		img_delete_2 = (ImageView) findViewById(R.id.img_delete_2);
		img_delete_3 = (ImageView) findViewById(R.id.img_delete_3);
		img_delete_4 = (ImageView) findViewById(R.id.img_delete_4);
		img_delete_list.add(img_delete);
		img_delete_list.add(img_delete_1);
		img_delete_list.add(img_delete_2);
		img_delete_list.add(img_delete_3);
		img_delete_list.add(img_delete_4);

		img_choose_1 = (ImageView) findViewById(R.id.img_choose_1);
		img_choose_2 = (ImageView) findViewById(R.id.img_choose_2);
		img_choose_3 = (ImageView) findViewById(R.id.img_choose_3);

		btn_pay = (Button) findViewById(R.id.btn_pay);

		wxreq = new PayReq();

		// Created without an app id; sendPayReq registers the id returned by the server before
		// each request.
		msgApi = WXAPIFactory.createWXAPI(this, null);

		txt_title.setText("购买");
		// Prefills the buyer's phone from the "user" preferences, or leaves it empty when none is
		// stored.
		edit_my_phone.setText(SPUtils.getStringPreference(this, "user", "phone",
				""));
	}

	/**
	 * Total = unit price × sum of all five counters, e.g. 80.0 × 3 = 240.0, shown as "240.0"
	 * through string concatenation of the double.
	 */
	private void setupView() {
		int count = num + num_1 + num_2 + num_3 + num_4;
		txt_prices.setText("" + chosePrice * count);
		txt_count_all.setText("你当前购买" + count + "张票");
	}

	/**
	 * Shows one row per num_list entry with its count and phone, and disables the add, delete and
	 * phone controls so an existing order cannot be edited.
	 */
	private void setupView2() {

		for (int i = 0; i < num_list.size(); i++) {
			layout_list.get(i).setVisibility(View.VISIBLE);
			txt_num_list.get(i).setText(num_list.get(i));
			edit_phone_list.get(i).setText(phone_list.get(i));
			img_add_list.get(i).setImageResource(R.drawable.pay_add);
			img_add_list.get(i).setEnabled(false);
			img_delete_list.get(i).setImageResource(R.drawable.pay_minus);
			img_delete_list.get(i).setEnabled(false);
			edit_phone_list.get(i).setEnabled(false);
		}

		txt_count_all.setText("");
		txt_prices.setText(totalPrice);
		txt_tip.setText(getResources().getString(R.string.buy_tip_new)
				+ venuesNumber);

		// Both times are reduced to digits and compared as numbers; the pay area is hidden when
		// the show's start is earlier than now, so a past show cannot be paid.
		String data_start = startTime.replace("-", "").replace(":", "")
				.replace(" ", "").substring(0, 12);
		String data_now = DateUtil.getDataNow().replace("-", "")
				.replace(":", "").replace(" ", "");

		if (Double.parseDouble(data_start) < Double.parseDouble(data_now)) {
			layout_pay.setVisibility(View.GONE);
		} else {
			layout_pay.setVisibility(View.VISIBLE);
		}
		txt_add_friend.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only shows the add-friend link while the total across all rows is below 4, e.g. counts 2 and
	 * 1 keep it visible, and one more ticket hides it.
	 */
	private void setupAddImage() {
		img_add.setImageResource(R.drawable.pay_add);
		img_add_1.setImageResource(R.drawable.pay_add);
		img_add_2.setImageResource(R.drawable.pay_add);
		img_add_3.setImageResource(R.drawable.pay_add);
		txt_add_friend
				.setVisibility(num + num_1 + num_2 + num_3 + num_4 < 4 ? View.VISIBLE
						: View.INVISIBLE);
	}

	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		txt_add_friend.setOnClickListener(this);
		layout_yuecoin.setOnClickListener(this);
		layout_weixin.setOnClickListener(this);
		layout_alipay.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		img_add.setOnClickListener(this);
		img_add_1.setOnClickListener(this);
		img_add_2.setOnClickListener(this);
		img_add_3.setOnClickListener(this);

		img_delete.setOnClickListener(this);
		img_delete_1.setOnClickListener(this);
		img_delete_2.setOnClickListener(this);
		img_delete_3.setOnClickListener(this);
		img_delete_4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_add:
			// Every add button obeys the same cap of 4 tickets in total; at 4 the press changes
			// nothing but still refreshes the add-friend link.
			if (num + num_1 + num_2 + num_3 + num_4 < 4) {
				num++;
				txt_num.setText(num + "");
				setupView();
			}
			setupAddImage();
			break;
		case R.id.img_delete:
			// The buyer's own count may fall to 0, unlike friend rows, which never go below 1.
			if (num > 0) {
				num--;
				txt_num.setText(num + "");
				setupView();
			}
			setupAddImage();
			break;
		case R.id.img_delete_1:
			// A friend count above 1 is lowered in place; at 1 the confirmation dialog offers to
			// remove the whole friend row.
			if (num_1 > 1) {
				num_1--;
				txt_num_1.setText(num_1 + "");
				setupView();
				setupAddImage();
			} else {
				showDelete(1);
			}
			break;
		case R.id.img_add_1:
			if (num + num_1 + num_2 + num_3 + num_4 < 4) {
				num_1++;
				txt_num_1.setText(num_1 + "");
				setupView();
			}
			setupAddImage();
			break;
		case R.id.img_delete_2:
			if (num_2 > 1) {
				num_2--;
				txt_num_2.setText(num_2 + "");
				setupView();
				setupAddImage();
			} else {
				showDelete(2);
			}
			break;
		case R.id.img_add_2:
			if (num + num_1 + num_2 + num_3 + num_4 < 4) {
				num_2++;
				txt_num_2.setText(num_2 + "");
				setupView();
			}
			setupAddImage();
			break;
		case R.id.img_delete_3:
			if (num_3 > 1) {
				num_3--;
				txt_num_3.setText(num_3 + "");
				setupView();
				setupAddImage();
			} else {
				showDelete(3);
			}
			break;
		case R.id.img_add_3:
			if (num + num_1 + num_2 + num_3 + num_4 < 4) {
				num_3++;
				txt_num_3.setText(num_3 + "");
				setupView();
			}
			setupAddImage();
			break;
		case R.id.img_delete_4:
			// The fourth friend row goes straight to the removal dialog, whatever its count.
			showDelete(4);
			break;
		case R.id.txt_add_friend:
			// Each new friend starts with one ticket, and rows 1..friend_num are made visible,
			// e.g. friend_num 2 shows the first two friend rows.
			friend_num++;
			if (friend_num == 1) {
				num_1 = 1;
			} else if (friend_num == 2) {
				num_2 = 1;
			} else if (friend_num == 3) {
				num_3 = 1;
			} else if (friend_num == 4) {
				num_4 = 1;
			}
			setupView();
			setupAddImage();
			layout_buy_friend_1.setVisibility(friend_num >= 1 ? View.VISIBLE
					: View.GONE);
			layout_buy_friend_2.setVisibility(friend_num >= 2 ? View.VISIBLE
					: View.GONE);
			layout_buy_friend_3.setVisibility(friend_num >= 3 ? View.VISIBLE
					: View.GONE);
			layout_buy_friend_4.setVisibility(friend_num >= 4 ? View.VISIBLE
					: View.GONE);
			break;
		case R.id.layout_yuecoin:
			// The three choose icons act as radio buttons: the picked row gets ticket_buy_click
			// and the other two ticket_buy_n.
			pay_chose = 1;
			img_choose_1.setImageResource(R.drawable.ticket_buy_click);
			img_choose_2.setImageResource(R.drawable.ticket_buy_n);
			img_choose_3.setImageResource(R.drawable.ticket_buy_n);
			break;
		case R.id.layout_alipay:
			pay_chose = 3;
			img_choose_1.setImageResource(R.drawable.ticket_buy_n);
			img_choose_2.setImageResource(R.drawable.ticket_buy_n);
			img_choose_3.setImageResource(R.drawable.ticket_buy_click);
			break;
		case R.id.layout_weixin:
			pay_chose = 2;
			img_choose_1.setImageResource(R.drawable.ticket_buy_n);
			img_choose_3.setImageResource(R.drawable.ticket_buy_n);
			img_choose_2.setImageResource(R.drawable.ticket_buy_click);
			break;
		case R.id.btn_pay:
			// Both modes first compare the remaining stock with the buyer's own count, e.g.
			// lastcount 1 and num 2 shows the remaining amount and stops.
			if (lastcount < num) {
				Utils.showToast(context, "剩余数量为：" + lastcount);
				return;
			}
			// For an existing order the stored orderInfo is paid directly without creating a new
			// order, and a request is only sent when the Alipay row is chosen.
			if (type.equals("MineOrderActivity")) {
				if (orderInfo != null && orderInfo.length() > 10
						&& pay_chose != 2) {
					if (pay_chose == 3) {
						ailpayReqs(orderInfo);
					}
				}
			} else {
				// New purchases compare the total over all rows with the remaining stock before
				// any validation.
				if (num + num_1 + num_2 + num_3 + num_4 > lastcount) {
					Utils.showToast(context, "余票不足");
					return;
				}
				// A total of zero, possible once the buyer lowers their own count to 0, gets a
				// prompt instead of a request.
				if (num + num_1 + num_2 + num_3 + num_4 > 0) {
					checkInfo();
				} else {
					Utils.showToast(context, "请选择购买数量");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证信息
	 */
	private void checkInfo() {
		// Reads each visible row, checks its phone with CheckUtils.isMobileNumber and stops at the
		// first bad number, so no request is sent until every visible row is valid.
		List<BuyRequest.BuyTicket> list = new ArrayList<BuyRequest.BuyTicket>();
		String str_my_phone = edit_my_phone.getText().toString().trim();
		// Counts are read back from the TextViews, which onClick rewrites on every change.
		String str_num = txt_num.getText().toString();
		if (!CheckUtils.isMobileNumber(str_my_phone)) {
			Utils.showToast(context, "手机号码输入有误");
		} else {
			BuyRequest.BuyTicket buyt = new BuyRequest.BuyTicket();
			buyt.setUser(str_my_phone);
			buyt.setCount(Integer.parseInt(str_num));
			list.add(buyt);

			// A friend row is included only while visible; showDelete sets a removed friend's row
			// to GONE so it drops out here.
			if (layout_buy_friend_1.getVisibility() == View.VISIBLE) {
				String str_phone_1 = edit_friend_phone_1.getText().toString()
						.trim();
				String str_num_1 = txt_num_1.getText().toString();
				if (!CheckUtils.isMobileNumber(str_phone_1)) {
					Utils.showToast(context, "手机号码输入有误");
					return;
				}
				buyt = new BuyRequest.BuyTicket();
				buyt.setUser(str_phone_1);
				buyt.setCount(Integer.parseInt(str_num_1));
				list.add(buyt);
			}

			if (layout_buy_friend_2.getVisibility() == View.VISIBLE) {
				String str_phone_2 = edit_friend_phone_2.getText().toString()
						.trim();
				String str_num_2 = txt_num_2.getText().toString();
				if (!CheckUtils.isMobileNumber(str_phone_2)) {
					Utils.showToast(context, "手机号码输入有误");
					return;
				}
				buyt = new BuyRequest.BuyTicket();
				buyt.setUser(str_phone_2);
				buyt.setCount(Integer.parseInt(str_num_2));
				list.add(buyt);
			}
			if (layout_buy_friend_3.getVisibility() == View.VISIBLE) {
				String str_phone_3 = edit_friend_phone_3.getText().toString()
						.trim();
				String str_num_3 = txt_num_3.getText().toString();
				if (!CheckUtils.isMobileNumber(str_phone_3)) {
					Utils.showToast(context, "手机号码输入有误");
					return;
				}
				buyt = new BuyRequest.BuyTicket();
				buyt.setUser(str_phone_3);
				buyt.setCount(Integer.parseInt(str_num_3));
				list.add(buyt);
			}
			if (layout_buy_friend_4.getVisibility() == View.VISIBLE) {
				String str_phone_4 = edit_friend_phone_4.getText().toString()
						.trim();
				String str_num_4 = txt_num_4.getText().toString();
				if (!CheckUtils.isMobileNumber(str_phone_4)) {
					Utils.showToast(context, "手机号码输入有误");
					return;
				}
				buyt = new BuyRequest.BuyTicket();
				buyt.setUser(str_phone_4);
				buyt.setCount(Integer.parseInt(str_num_4));
				list.add(buyt);
			}

			// The request carries the summed count, the start time with ":00" appended, the phone
			// stored for the account rather than the one typed, and empty channel fields.
			buyr = new BuyRequest();
			buyr.setShowid(showId);
			buyr.setStarttime(startTime + ":00");
			buyr.setNumber(num + num_1 + num_2 + num_3 + num_4);
			buyr.setPhonenum(SPUtils.getStringPreference(this, "user", "phone",
					""));
			buyr.setTickettype(chose_id);
			buyr.setTickettypename(ticketTypeName);
			buyr.setChanelid("");
			buyr.setChanelname("");
			buyr.setList(list);
			Gson gson = new Gson();
			Log.i("Log", gson.toJson(buyr));

			buyticketReqs();
		}
	}

	/**
	 * 微信支付业务
	 * 
	 * @param param
	 */
	private void getPayReq(WXPayInfo.Param param) {
		// Copies the server-supplied signing fields into wxreq; only packageValue is a fixed value
		// set here rather than taken from the server.
		wxreq.appId = param.getAppid();
		wxreq.partnerId = param.getPartnerid();
		wxreq.prepayId = param.getPrepayid();
		wxreq.packageValue = "Sign=WXPay";
		wxreq.nonceStr = param.getNonceStr();
		wxreq.timeStamp = param.getTimestamp();
		wxreq.sign = param.getSign();
		sendPayReq(param.getAppid());
	}

	private void sendPayReq(String APPID) {
		// The activity finishes straight after handing the request to WeChat, so no payment result
		// is handled by this screen.
		msgApi.registerApp(APPID);
		msgApi.sendReq(wxreq);
		finish();
	}

	/**
	 * 创建订单
	 */
	private void buyticketReqs() {

		try {
			Gson gson = new Gson();

			// Sends buyr as a UTF-8 JSON body with an explicit JSON content type.
			StringEntity entity = new StringEntity(gson.toJson(buyr), "utf-8");
			entity.setContentType("application/json");

			DataRequest dr = new DataRequest();
			dr.url = "http://api.ticketing.example:8080/app/ticket/buyplayticket";
			dr.showDialgFlag = true;
			dr.jsonParse = new BuyticketParse();
			dr.requestMethod = 2;
			dr.httpEntity = entity;

			buildData(dr, new DataCallback<Buyticket>() {

				@Override
				public void processData(Buyticket paramObject,
						boolean paramBoolean) throws Exception {

					// On success the new order info goes to the pay request for the current
					// pay_chose, read when the reply arrives, not when pay was pressed.
					if (paramBoolean) {
						Log.i("创建订单成功》》》》》》",
								paramObject.getOrderinfo());
						if (pay_chose == 2) {
							wxpayReqs(paramObject.getOrderinfo());
						} else if (pay_chose == 3) {
							ailpayReqs(paramObject.getOrderinfo());
						}
					}
				}

			});

		} catch (java.nio.charset.UnsupportedCharsetException e) {
			// Reached only if the UTF-8 charset is refused; no request is made in that case.
			e.printStackTrace();
		}

	}

	/**
	 * 支付宝支付业务
	 * 
	 */
	private void ailpayReqs(final String OrderId) {

		// TreeMap keeps the parameters sorted by key; the token comes from the "user" preferences,
		// empty if none is stored.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("orderid", OrderId);
		treeMap.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.ticketing.example:8080/app/ticket/alipay/create.do";
		dr.showDialgFlag = true;
		dr.jsonParse = new AlipayParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Alipay>() {

			@Override
			public void processData(Alipay paramObject, boolean paramBoolean)
					throws Exception {
				// On success the returned pay string starts the Alipay flow on a background
				// thread; on failure ErrorCode turns the result code into a message.
				if (paramBoolean) {
					Log.i("打印支付信息", paramObject.getParam());
					
					alipay(paramObject.getParam());
					
				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}

	/**
	 * 微信支付业务
	 * 
	 * @param OrderId
	 */
	private void wxpayReqs(final String OrderId) {

		// Same request shape as ailpayReqs, but the reply is parsed into WXPayInfo for the WeChat
		// SDK.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("orderid", OrderId);
		treeMap.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));

		DataRequest dr = new DataRequest();
		dr.url = "http://api.ticketing.example:8080/app/ticket/wxpay/create.do";
		dr.showDialgFlag = true;
		dr.jsonParse = new WXPayInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<WXPayInfo>() {

			@Override
			public void processData(WXPayInfo paramObject, boolean paramBoolean)
					throws Exception {
				// On success the returned parameters are passed to getPayReq, which sends them to
				// WeChat and closes the screen.
				if (paramBoolean) {
					Log.i("打印支付信息", new Gson().toJson(paramObject.getParam())
							.toString());
					getPayReq(paramObject.getParam());
				} else {
					Utils.showToast(context,
							ErrorCode.getError(paramObject.getResult()));
				}

			}
		});

	}

	/**
	 * Asks before removing friend row 1 to 4; confirming clears that friend's count, lowers
	 * friend_num, hides the row and recomputes the total and the add-friend link, while the other
	 * button only dismisses.
	 */
	private void showDelete(final int position) {
		deleteDialog = new PublicDialog(BuyActivity.this, R.style.update_dialog,
				"delete", new PublicDialog.UpdateListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_later:
							deleteDialog.dismiss();
							break;
						case R.id.btn_now:
							if (position == 1) {
								num_1 = 0;
								friend_num--;
								layout_buy_friend_1.setVisibility(View.GONE);
							} else if (position == 2) {
								num_2 = 0;
								friend_num--;
								layout_buy_friend_2.setVisibility(View.GONE);
							} else if (position == 3) {
								num_3 = 0;
								friend_num--;
								layout_buy_friend_3.setVisibility(View.GONE);
							} else if (position == 4) {
								num_4 = 0;
								friend_num--;
								layout_buy_friend_4.setVisibility(View.GONE);
							}

							setupView();
							setupAddImage();
							deleteDialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
		// The dialog is kept in deleteDialog so its click listener can dismiss it after either
		// choice.
		deleteDialog.show();
	}

}
