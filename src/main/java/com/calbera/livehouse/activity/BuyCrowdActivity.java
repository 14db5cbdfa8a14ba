/*
 * Runs the crowdfunding purchase page: it loads one item's details, lets the buyer pick a ticket
 * count, creates an order and pays for it through Alipay. The Intent's id and phone drive a detail
 * request whose result is stored in data and shown through mHandler message 3. The pay button
 * posts an order, passes the returned orderinfo to ailpayReqs for a signed payment string, and
 * alipay runs the SDK off the main thread. The SDK's result comes back to mHandler as
 * SDK_PAY_FLAG, and success opens BuySuccessActivity. Until the detail response arrives, data is
 * null and both totals and order creation are skipped.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Alipay;
import com.calbera.livehouse.model.BuyRequest;
import com.calbera.livehouse.model.Buyticket;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.OrderDetail;
import com.calbera.livehouse.model.PayResult;
import com.calbera.livehouse.model.WXPayInfo;
import com.calbera.livehouse.model.parser.AlipayParse;
import com.calbera.livehouse.model.parser.BuyticketParse;
import com.calbera.livehouse.model.parser.OrderDetailParse;
import com.calbera.livehouse.model.parser.WXPayInfoParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.PublicDialog;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

/**
 * 付款页面-众筹
 */
@SuppressLint("SimpleDateFormat")
public class BuyCrowdActivity extends DefaultActivity implements
		android.view.View.OnClickListener {

	/**
	 * Message codes for mHandler; the literal 3 in the same switch marks a loaded detail response.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private TextView priceTv, numTv, contentTv, phoneTv, warmTv, totalMoneyTv;
	private IWXAPI msgApi;
	/**
	 * Stays null until the detail request succeeds, so setNum and getRequestOrder return early
	 * before then.
	 */
	private OrderDetail.DetailItem data;
	private Button btn_pay;
	private TextView nameTv, venuesTv, remainTv;
	private ImageView addView, delView;
	private int pay_chose = 2;
	private PayReq wxreq;
	private Alipay alipay;
	/**
	 * Ticket count for the order; the delete button cannot lower it below 1, while the add button
	 * has no upper limit.
	 */
	private int num = 1;
	private String TAG = "BuyCrowdActivity";
	private View layout_back;
	/**
	 * id and phone come from the Intent and are forwarded in the detail request.
	 */
	private String id = "", token = "", phone = "";
	private BuyRequest buyr;
private TextView txt_count_all;// 你当前购买张票
private PublicDialog deleteDialog;
private TextView txt_prices,txt_add_friend;// 单价
private ImageView img_choose_1, img_choose_2, img_choose_3;

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_crowd_pay);
	}

	@Override
	public void initView() {
		//获得数据
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			token = intent.getStringExtra("token");
			phone = intent.getStringExtra("phone");
			// The detail request starts before the views are looked up; its result is applied
			// later through mHandler message 3, not here.
			getRequestData();
		}
		layout_back = findViewById(R.id.img_back);
		nameTv = (TextView) findViewById(R.id.txt_buyer_name);
		venuesTv = (TextView) findViewById(R.id.txt_buyer_space_name);
		remainTv = (TextView) findViewById(R.id.txt_buyer_remain);
		priceTv = (TextView) findViewById(R.id.txt_buyer_price);
		numTv = (TextView) findViewById(R.id.txt_buyer_num);
		contentTv = (TextView) findViewById(R.id.txt_buyer_content);
		phoneTv = (TextView) findViewById(R.id.txt_buyer_phone);
		warmTv = (TextView) findViewById(R.id.txt_buyer_warm);
		totalMoneyTv = (TextView) findViewById(R.id.txt_buyer_total);
		addView = (ImageView) findViewById(R.id.img_add);
		delView = (ImageView) findViewById(R.id.img_delete);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}
	private void setupView() {
		// Writes the count text from num; it is reached only from the confirm button of the dialog
		// in showDelete.
		txt_count_all.setText("你当前购买" + num + "张票");

	}
	private void setupView2() {
		txt_count_all.setText("");
		// The returned string is built and thrown away, so this line changes no state.
		DateUtil.getDataNow().replace("-", "").replace(":", "")
				.replace(" ", "");
		txt_add_friend.setVisibility(View.INVISIBLE);
		

	}
	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		addView.setOnClickListener(this);
		delView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:

			finish();
			break;
		case R.id.img_add:
			num++;
			setNum();
			break;
		case R.id.img_delete:
			// The guard keeps num at least 1, so a press at 1 neither changes the count nor
			// refreshes the total.
			if (num > 1) {
				num--;
				setNum();
			}
			
			break;
		case R.id.btn_pay:
			getRequestOrder();
			break;
		}
	}

	/**
	 * The count is always shown; the total needs data's price, e.g. num 3 at price 50 shows a
	 * total of 150.
	 */
	private void setNum() {
		numTv.setText(num + "");
		if (data == null) {
			return;
		}
		String totalMoney = "总计金额：￥" + num * data.getPrice() + "元";
		totalMoneyTv.setText(totalMoney);
	}
	
	private void getRequestOrder(){
		// Without loaded details there is no crowdid or price, so pressing pay does nothing.
		if (data == null) {
			return;
		}
	
		DataRequest dr = new DataRequest();
		dr.url = "http://u.ticketsite.example:8080/app/crowdfundingDetail/insertOrder";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user",
				"token", ""));
		dr.requestParams.put("userid", SPUtils.getStringPreference(this, "user",
				"userid", ""));
		dr.requestParams.put("crowdid",data.crowdid);
		dr.requestParams.put("crowdDetailid", data.crowdDetailid);
		//获取当下时间
		Date date = new Date();
		// buytime is the device's local time in this pattern, not a server time.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
		String nowTime = format.format(date);
		dr.requestParams.put("buytime", nowTime);
		dr.requestParams.put("buynumbers", num);
		dr.requestParams.put("price", data.getPrice());//单价
		// money repeats the on-screen total, e.g. 3 tickets at 50 sends 150.
		dr.requestParams.put("money",num * data.getPrice());//总价,单价*个数
		
		dr.jsonParse = new BuyticketParse();
		buildData(dr, new DataCallback<Buyticket>() {
			@Override
			public void processData(Buyticket paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {// 当返回值为true 时 通过ailpayReqs将orderinfo传回给接口
					Log.i("创建订单成功》》》》》》", paramObject.getOrderinfo());
					// orderinfo from the order response serves as the order id for the Alipay
					// create request.
					ailpayReqs(paramObject.getOrderinfo());
				}
			}
		});
	}
	
	/**
	 * Reads only a yyyy-MM-dd prefix; DateFormat.parse(String) ignores trailing text, and on a
	 * ParseException the trace is printed and null is returned.
	 */
	public static java.util.Date str2date(String str) {
		java.util.Date d = null;

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			d = df.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	private void getRequestData() {
		DataRequest dr = new DataRequest();
		dr.url = "http://u.ticketsite.example:8080/app/crowdfundingController/orderDetail";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("id", id);
		dr.requestParams.put("token",SPUtils.getStringPreference(this, "user",
				"token", ""));
		dr.requestParams.put("phone",phone);
		
		dr.jsonParse = new OrderDetailParse();
		buildData(dr, new DataCallback<OrderDetail>() {
			@Override
			public void processData(OrderDetail paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i(TAG, "请求众筹数据-----");
					if (paramObject != null) {
						// The detail object is swapped in on the callback, and the views are
						// filled by the handler rather than here.
						data = paramObject.getOrderDetail();
						Log.i(TAG, "data.getCrowdname() -----" + data.getCrowdname());
						mHandler.sendEmptyMessage(3);
					}
				} else {
					// On failure the result code is mapped by ErrorCode to a message shown as a
					// toast.
					Utils.showToast(context,ErrorCode.getError(paramObject.getResult()));

				}

			}
		});
	}

	
	private void getPayReq(WXPayInfo.Param param) {
		wxreq.appId = param.getAppid();
		wxreq.partnerId = param.getPartnerid();
		wxreq.prepayId = param.getPrepayid();
		// The package value is a fixed constant; every other field comes from the server's param.
		wxreq.packageValue = "Sign=WXPay";
		wxreq.nonceStr = param.getNonceStr();
		wxreq.timeStamp = param.getTimestamp();
		wxreq.sign = param.getSign();
		sendPayReq(param.getAppid());
	}

	/**
	 * 发送微信支付请求
	 */
	private void sendPayReq(String APPID) {
		// The app id from the server param is registered on each send, before the request goes
		// out.
		msgApi.registerApp(APPID);
		msgApi.sendReq(wxreq);
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// 跳转到支付成功页面
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent_success = new Intent(BuyCrowdActivity.this,
							BuySuccessActivity.class);
					startActivity(intent_success);
					finish();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BuyCrowdActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(BuyCrowdActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				// msg.obj must be a Boolean here; true starts payment with the param of the alipay
				// field.
				if ((Boolean)msg.obj) {
					
					alipay(alipay.getParam());
				}
				break;
			}
			// Fills the views from data; it runs only after getRequestData stored a non-null
			// detail.
			case 3:
				nameTv.setText(data.getCrowdname());
				venuesTv.setText(data.getVenues_name());
				remainTv.setText(DateUtil.getRemain(data.getEndtime()));
				// An expired item hides the pay button, so no order can be started from this page.
				if (DateUtil.getRemain(data.getEndtime()).equals("已过期")) {
					btn_pay.setVisibility(View.GONE);
				}
				priceTv.setText(Html.fromHtml("支持金额：￥<font color='#b20f10'>"
						+ data.getPrice() + "</font>"));
				// Now that the price is known, the total is computed for the current num.
				setNum();
				contentTv.setText("回报说明：" + data.getInformation());
				phoneTv.setText("购买电话：" + data.getPhone());
				if (data.getWarm() != null) {
					warmTv.setText("提    醒：" + data.getWarm());
				} else {
					warmTv.setText("提    醒：");
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 支付宝支付业务
	 * 
	 * @param payInfo
	 *            APP支付订单信息
	 */
	private void alipay(final String payInfo) {
		// PayTask.pay blocks until the SDK returns, so it runs on a new thread and hands its
		// result to mHandler, which was created on the main thread and may touch views.
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				//构造PayTask 对象
				PayTask alipay = new PayTask(BuyCrowdActivity.this);
				//调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			
			}
		};
		//必须异步调用 
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Asks the server for the signed Alipay string of an order, sending orderid and the stored
	 * token; the TreeMap keeps the keys sorted, and showDialgFlag is set for this request.
	 */
	private void ailpayReqs(String OrderId){
		
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("orderid", OrderId);
		treeMap.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.ticketsite.example:8080/app//crowd/alipay/create.do";
		dr.showDialgFlag = true;
		dr.jsonParse = new AlipayParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<Alipay>() {
			@Override
			public void processData(Alipay paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("打印支付信息", paramObject.getParam());
					// The server's param is given unchanged to the SDK as the payment string.
					alipay(paramObject.getParam());
				}else{
					//返回错误信息
					Utils.showToast(context,ErrorCode.getError(paramObject.getResult()));

				}
			
			}
		});
	}
	
	/**
	 * Same request shape as ailpayReqs, but the response is parsed as WXPayInfo and its param goes
	 * to getPayReq for WeChat payment.
	 */
	private void wxpayReqs(String OrderId) {
		
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("orderid", OrderId);
		treeMap.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.ticketsite.example:8080/app/ticket/wxpay/create.do";
		dr.showDialgFlag = true;
		dr.jsonParse = new WXPayInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback<WXPayInfo>() {
			@Override
			public void processData(WXPayInfo paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i("打印支付信息", new Gson().toJson(paramObject.getParam())
							.toString());
					getPayReq(paramObject.getParam());
				}else{
					//返回错误信息
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			
			}
		});
	}
	/**
	 * 删除窗口
	 */
	private void showDelete(int position) {
		// The listener handles two buttons: btn_later only closes the dialog, while btn_now writes
		// the count text through setupView and then closes it.
		deleteDialog = new PublicDialog(BuyCrowdActivity.this,
				R.style.update_dialog, "delete", new PublicDialog.UpdateListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.btn_later:
							deleteDialog.dismiss();
							break;
						case R.id.btn_now:
							setupView();
							deleteDialog.dismiss();
							break;
						}
					}
				});
		deleteDialog.show();
	}

}
