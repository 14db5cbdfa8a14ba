package com.calbera.livehouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.OrderInfo;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

/**
 * Shows one order's summary and, for each ticket, a QR code plus its ticket code; the order comes
 * from MineOrderActivity and the venue and city come from intent extras.
 */
public class OrderDetailActivity extends DefaultActivity implements android.view.View.OnClickListener
{
	private View layout_back;
	private ImageView img_order;
	private TextView txt_title;
	private TextView txt_order_id;
	private TextView txt_order_time;
	private TextView txt_order_name;
	private TextView txt_start_time;
	private TextView txt_address;
	private TextView txt_city;
	private TextView txt_ticket_type;
	private TextView txt_price;
	private TextView txt_count;
	private LinearLayout layout_ticketList;
	private OrderInfo.OrderInfoItem orderInfoItem;
	private String city,venue;
	@Override
	public void logicDispose()
	{
		// setupView reads the views found in initView and the item copied there, so it only works
		// once initView has run.
		Intent intent = getIntent();
		if(null != intent){
			venue = intent.getStringExtra("venue");
			city = intent.getStringExtra("city");
			setupView();
		}
	}

	@Override
	public void setupViewLayout()
	{
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void initView()
	{
		layout_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("订单详情");
		
		layout_ticketList = (LinearLayout)findViewById(R.id.layout_ticketList);
		
		img_order = (ImageView)findViewById(R.id.img_order);
		txt_order_id = (TextView)findViewById(R.id.txt_order_id);
		txt_order_time = (TextView)findViewById(R.id.txt_order_time);
		txt_order_name = (TextView)findViewById(R.id.txt_order_name);
		txt_start_time = (TextView)findViewById(R.id.txt_start_time);
		txt_address = (TextView)findViewById(R.id.txt_address);
		txt_city = (TextView)findViewById(R.id.txt_city);
		txt_ticket_type = (TextView)findViewById(R.id.txt_ticket_type);
		txt_price = (TextView)findViewById(R.id.txt_price);
		txt_count = (TextView)findViewById(R.id.txt_count);
		
		// The order is read from a static field on MineOrderActivity, which must be set before
		// this screen opens; if it is null, the next line throws.
		orderInfoItem = MineOrderActivity.orderInfoItem;
		
		setTicketList(orderInfoItem.getList());
	}

	@Override
	public void listener()
	{
		layout_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void setupView(){
		txt_order_id.setText("订单：" + orderInfoItem.getOrdercode());
		// Drops the first five characters of the buy time; a string shorter than five characters
		// throws StringIndexOutOfBoundsException.
		txt_order_time.setText(orderInfoItem.getBuytime().substring(5));
		txt_order_name.setText(orderInfoItem.getTitle());
		txt_start_time.setText("时间：" + orderInfoItem.getStarttime());
		
		txt_address.setText("场馆：" + venue);
		txt_city.setText("城市：" + city);
		// Only the first ticket's type is shown, so an order with an empty ticket list throws
		// here.
		txt_ticket_type.setText("票务类型：" + orderInfoItem.getList().get(0).getTickettypename());
		txt_count.setText("数量：" + orderInfoItem.getNumble());
		String str_price = String.valueOf(orderInfoItem.getTotalprice());
		// Unit price is the total divided by the count, e.g. 300 / 2 shows 150.0; because the
		// division is in double, a count of zero shows Infinity instead of throwing.
		txt_price.setText("票价：￥" + Double.parseDouble(str_price) / orderInfoItem.getNumble().intValue());
		// With no cover path, a copy of the bundled default drawable is shown instead of loading a
		// remote image.
		if (orderInfoItem.getCover() != null && orderInfoItem.getCover().length() > 0)
		{
			ImageLoader.getInstance().displayImage(Utils.getPicUrl(orderInfoItem.getCover()), img_order);
		}
		else
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_default);
			img_order.setImageBitmap(Bitmap.createBitmap(bitmap));
		}
	}

	private void setTicketList(List<OrderInfo.Ticket> list){
		// Clearing first keeps rows from repeating if the list is built again.
		layout_ticketList.removeAllViews();
		for(OrderInfo.Ticket item : list){
			View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_ticket, null);
			ImageView img_code = (ImageView)view.findViewById(R.id.img_code);
			TextView txt_password = (TextView)view.findViewById(R.id.txt_password);
			
			// The user is read from the database once per ticket, and every ticket's QR code
			// encodes the same phone number; only the text line differs, showing each ticket's
			// code.
			UserInfo.Info userInfo = getUserInfo();
			CreateTwoDCode(userInfo.getPhonenum(), img_code);
			txt_password.setText("密码：" + item.getTicketcode());
			
			layout_ticketList.addView(view);
		}
	}
	
	
	/**
	 * The new Info object is replaced by the database result, and the operator is closed before
	 * returning.
	 */
	private UserInfo.Info getUserInfo() {
		UserInfo.Info userInfo = new UserInfo.Info();
		DbOperator db = DbFactory.NewDbOperator(this);
		userInfo = db.getUserInfo(this);
		db.close();
		return userInfo;
	}

	public void CreateTwoDCode(String content, ImageView img) {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		try {
			// The QR size is taken from the view's current width, so the view's measured size at
			// this moment decides the resolution.
			int _width = img.getWidth();
			Log.i("OrderDetailActivity", "_width === " + _width);
			BitMatrix matrix = new MultiFormatWriter().encode(content,
					BarcodeFormat.QR_CODE, _width, _width);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Row-major index: with width 200, the module at x=3, y=2 goes to
						// pixels[403].
						pixels[y * width + x] = Color.BLACK;
					} else {
						pixels[y * width + x] = Color.WHITE;
					}
				}
			}
			// RGB_565 has no alpha channel, which is enough for pure black and white pixels.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			img.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// On an encoding failure the stack trace is printed and the ImageView keeps whatever
			// it showed before.
			e.printStackTrace();
		}
	}

}
