/*
 * Lists the signed-in user's orders from the server and shows a QR code for the ticket the user
 * taps. initView binds an adapter to an empty list and requests the order list; the response
 * replaces order_list and is pushed into the adapter. Tapping a row encodes that ticket code as a
 * QR bitmap and saves it to the app's SD card folder. It then opens ImagePagerActivity on that
 * single file.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.GiveOrderListAdapter;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.GiveOrderInfo;
import com.calbera.livehouse.model.parser.GiveOrderInfoParse;
import com.calbera.livehouse.photoview.fragment.ImagePagerActivity;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 我的代购页面
 */
public class GiveOrderActivity extends DefaultActivity implements View.OnClickListener{

	private View layout_back;
	private TextView txt_title;
	
	private GiveOrderListAdapter order_adapter;
	private List<GiveOrderInfo.GiveTicket> order_list;
	private ListView order_listview;
	
	/**
	 * File URI of the last QR image written by CreateTwoDCode, read right afterwards by the row
	 * click handler.
	 */
	private String str_path;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_give_order);
	}
	
	@Override
	public void initView() {
		layout_back=findViewById(R.id.img_back);
		
		txt_title=(TextView) findViewById(R.id.txt_title);
		
		txt_title.setText("我的代购");
		
		order_list = new ArrayList<GiveOrderInfo.GiveTicket>();
		
		order_listview = (ListView)findViewById(R.id.order_list);
		// The adapter starts on an empty list and is refilled once the server answers.
		order_adapter = new GiveOrderListAdapter(GiveOrderActivity.this, order_list);
	    order_adapter.setOnAdapterItemClickListener(OrderListener);
		order_listview.setAdapter(order_adapter);
		
		getOrderListReqs();
	}
	
	
	@Override
	public void logicDispose() {
	}
	
	@Override
	public void listener() {
		layout_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	private void getOrderListReqs() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		// Sends the stored phone, user id and token; missing preferences are sent as empty
		// strings.
		treeMap.put("phonenum", SPUtils.getStringPreference(GiveOrderActivity.this, "user", "phone", ""));
		treeMap.put("userid", SPUtils.getStringPreference(GiveOrderActivity.this, "user", "userid", ""));
		treeMap.put("token", SPUtils.getStringPreference(GiveOrderActivity.this, "user", "token", ""));
		DataRequest dr=new DataRequest();
		dr.url="http://u.server.example:8080/app/order/sendOrderList";
		dr.showDialgFlag=true;
		dr.jsonParse=new GiveOrderInfoParse();
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr,new DataCallback<GiveOrderInfo>() {

					@Override
					public void processData(GiveOrderInfo paramObject,boolean paramBoolean)  throws Exception{
						if (paramBoolean) {
							Log.i("返回订单列表成功",">>>>>>>>>>>>>>");
							
							// The field is reassigned rather than filled in place. The click
							// listener reads order_list, so it indexes the same list the adapter
							// now shows.
							order_list=paramObject.getOrderInfoList();
							order_adapter.setupAdapter(order_list);
                            
                        } else {
                        	Utils.showToast(DefaultActivity.context,
									ErrorCode.getError(paramObject.getResult()));
                        }
					}
				});
	}
	
	
	/**
	 * On a row click, builds the QR code for that row's ticket and shows it full screen as a
	 * one-image gallery.
	 */
	GiveOrderListAdapter.onOrderAdapterItemClickListener OrderListener = new GiveOrderListAdapter.onOrderAdapterItemClickListener() {
		
		@Override
		public void onAdapterItemClick(View v, int position) {
			GiveOrderInfo.GiveTicket item = order_list.get(position);
			// Must run before the array is built, because it sets str_path synchronously.
			CreateTwoDCode(item.getTicketcode());
			
			String[] array_path = new String[]{str_path};
			Intent intent_show = new Intent(DefaultActivity.context, ImagePagerActivity.class);
			intent_show.putExtra("image_urls", array_path);
			intent_show.putExtra("image_index", 0);
			intent_show.putExtra("type", "MineOrderActivity");
			intent_show.putExtra("data", intent_show.getExtras());// 图片页从Bundle "data"中读取
			startActivity(intent_show);
		}
	};
	
	
	/**
	 * Encodes content as a square QR code and writes it as an image file named with the current
	 * time in milliseconds. It stores that file's URI in str_path.
	 */
	public void CreateTwoDCode(String content){
		 
		 try {  
			 	//判断屏幕尺寸
				int _width = 0;
				// The side length is the screen width capped at 720 pixels, e.g. 1080 becomes 720
				// and 480 stays 480.
				if(ApplicationEx.mScreenWidth > 720){
					_width = 720;
				}else{
					_width = ApplicationEx.mScreenWidth;
				}
		 		
				//生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放
				MultiFormatWriter writer = new MultiFormatWriter();
				BitMatrix matrix = writer.encode(content,BarcodeFormat.QR_CODE,_width, _width);  
				int width = matrix.getWidth();  
				int height = matrix.getHeight();  
               //二维矩阵转为一维像素数组,也就是一直横着排了  
               int[] pixels = new int[width * height];  
               for (int y = 0; y < height; y++) {  
                   for (int x = 0; x < width; x++) {  
                       if(matrix.get(x, y)){  
                           pixels[y * width + x] = Color.BLACK;  
                       }  
                       else{  
                           pixels[y * width + x] = Color.WHITE;  
                       }  
                   }  
               }
               // RGB_565 is enough because the image holds only black and white.
               Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);  
               bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
               
               String takephoto_name=String.valueOf(System.currentTimeMillis());
    		   ImageTools.savePhotoToSDCard(bitmap,ApplicationEx.appSdCardPath, takephoto_name);
   		       // The URL appends ".jpg" to the same name, so it depends on savePhotoToSDCard
   		       // saving under that name and extension.
   		       String imageUrl = ImageDownloader.Scheme.FILE.wrap(ApplicationEx.appSdCardPath + "/" + takephoto_name + ".jpg");
   		       str_path = imageUrl;
           } catch (WriterException e) {  
               e.printStackTrace();  
           }  
    }
}
