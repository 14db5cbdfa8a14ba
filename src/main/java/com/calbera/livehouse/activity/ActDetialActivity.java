/*
 * Shows the detail screen for one activity or concert. It picks one of three layouts from the TYPE
 * extra and fills the screen from one of two server requests. initEnv reads the extras before
 * calling the base class, so type, id, status and isFormMyAct are already set when setupViewLayout
 * and initView read them. Entries that carry id, status and TYPE go through getMyActInfo, whose
 * callback posts a message to mHandler that adds performer rows, a performer list or a video.
 * Entries that carry only an id go through getActivityInfo. Performer audio uses the single
 * MediaPlayer in mp, which is released on pause, back and stop.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.ActDetail;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.MyActDetail;
import com.calbera.livehouse.model.parser.ActDetailParse;
import com.calbera.livehouse.model.parser.MyActDetailParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 演唱会详情  复用活动详情
 */
@SuppressLint("NewApi")
public class ActDetialActivity extends DefaultActivity implements View.OnClickListener{
	private String TAG = "ActDetailActivity";
	private LayoutInflater inflater;
	private View layout;
	private TextView nameTv,statusTv,toApplyTv,confTv,cancTv;
	private TextView timeTv,spaceTv;
	private WebView introduceTv; 
	private ImageView posterIv;
	private RelativeLayout applyRl;
	private WebView videoView;
	private LinearLayout backIv,musicanLl,musicanIntroduceLl;
	private ImageView shareIv,shareWeiIv,sharePyIv;
	private Intent intent;
	private Dialog myDialog;
	private AlertDialog showDialog;
	/**
	 * isApplyed is set only by getActivityInfo. isVideoOn is true only from setVideo until the
	 * next onPause or onResume, and it decides whether those calls forward to the WebView.
	 */
	private boolean isApplyed,isVideoOn=false;
	/**
	 * Chooses the layout, the view binder and the handler message. A value other than "0", "1" or
	 * "2" leaves setupViewLayout without a content view.
	 */
	private String type="0";//  0:未开始的活动（有报名），1进行中的活动，2：结束活动
	/**
	 * Sent as the "id" parameter by every request in this class.
	 */
	private String id="";
	
	/**
	 * Read from preferences in initView with default "0". The value "1" selects the
	 * join-confirmation dialog instead of the apply prompt.
	 */
	private String isBand;//是否已报定  0:否，1是

    private ListView musicanLv;
    /**
     * Filled by getMyActInfo and handed to PlayActivity when the purchase row is clicked.
     */
    private String playid="";    
    /**
     * The one player shared by all performer rows. It is null when nothing is playing, and
     * playMusic assigns a new player each time it runs.
     */
    private MediaPlayer mp;
    private RelativeLayout goPlayRl,playRl;
    /**
     * The play button of the row clicked last. onClick and stopMusic use it to reset that button's
     * icon.
     */
    private ImageView playIv,itemPiv;
    private MyActDetail.MyActDetData myDetailData;
    private TextView playName;
    
    /**
     * Comes from the "status" extra. It is sent to the server and also mapped to the status label
     * in getMyActInfo.
     */
    private String status ="";
    private MyActDetail.MyActProduction myActPro;
    /**
     * Replaced by the response's production list when that list is non-null. The handler reads it
     * after the request finishes.
     */
    private List<MyActDetail.MyActProduction> myActProList =new ArrayList<MyActDetail.MyActProduction>();
    private boolean isFormMyAct = false;
    private boolean isPlaying =false;
	/**
	 * One counter shared by every performer row: an odd count plays and an even count stops.
	 * Example: click row A (1, plays), then click row B (2, stops), so the second row's click
	 * stops playback instead of switching tracks.
	 */
	private int payViewCount=0;
    
  //活动详情数据
	private ActDetail.Detail detailData;
	
	
	@Override
	  protected void initEnv() {
	    intent = getIntent();
	    if (intent != null && intent.getExtras() != null) {
	    	// The "my activity" path needs all three extras; if any one is missing, the code falls
	    	// back to the id-only branch.
	    	if(intent.hasExtra("id") && intent.hasExtra("status") && intent.hasExtra("TYPE")){
	    		id = intent.getStringExtra("id");
	    		Log.i(TAG, "----- initEnv ----- id === "+ id);
	    		status = intent.getStringExtra("status");
	    		Log.i(TAG, "----- initEnv ----- status === "+ status);
	    		type = intent.getStringExtra("TYPE");
	    		Log.i(TAG, "---- act type ====   "+ type);
	    		isFormMyAct = true;
	    	}else if(intent.hasExtra("id")){//活动或者演唱会只有id
	    		// On this path type stays "0" and status stays "", so the default layout and
	    		// getActivityInfo are used.
	    		id = intent.getStringExtra("id");
	    		Log.i(TAG, "----- initEnv -----only has id === "+ id);
	    	}
	    }
	    // Called last so the base class sees the fields read from the intent.
	    super.initEnv();
	}

	@Override
	public void setupViewLayout() {
		if(type.equals("0")){//大于当前时间的 招募中...
			setContentView(R.layout.activity_act_detail_def);
		}else if(type.equals("1")){//等于当前时间的演出中
			setContentView(R.layout.activity_act_detail);
		}else if(type.equals("2")){//小于当前时间的演出结束
			setContentView(R.layout.activity_act_detail_end);
		}
		
	}

	@Override
	public void initView() {
		// Reloaded every time the views are bound, so a change to the stored preference takes
		// effect on the next visit.
		isBand = SPUtils.getStringPreference(this,"user", "isband","0");
		if(isFormMyAct){
			if(type.equals("0")){
				initDefaultView();
				// On the "my activity" path the apply row is hidden, so the apply button appears
				// only for entries opened by id alone.
				applyRl.setVisibility(View.GONE);
				getMyActInfo(type);
			}else if(type.equals("1")){
				initShowView();
				getMyActInfo(type);
			}else if(type.equals("2")){
				initEndView();
				getMyActInfo(type);
			}
		}else{//非我的活动  都走此方法
			initDefaultView();
			// Every entry opened without the full extras uses the default layout, whatever the
			// activity's real state is.
			getActivityInfo(id);
		}
		// onResume dismisses myDialog, so it must exist before the first resume.
		myDialog = new Dialog(this);
		inflater = getLayoutInflater();
	}
	
	/**
	 * Binds the views of activity_act_detail_def. It is used for type "0" and for every id-only
	 * entry, and it is the only binder that sets applyRl.
	 */
	private void initDefaultView(){
		applyRl = (RelativeLayout) findViewById(R.id.act_apply_layout);
		
		shareIv = (ImageView) findViewById(R.id.act_iv_share);
		backIv = (LinearLayout) findViewById(R.id.act_img_back);
		posterIv = (ImageView) findViewById(R.id.act_img_default);
		nameTv = (TextView) findViewById(R.id.act_tv_name);
		timeTv = (TextView) findViewById(R.id.act_tv_time);
		statusTv = (TextView) findViewById(R.id.act_tv_status);
		spaceTv = (TextView) findViewById(R.id.act_tv_space);
		introduceTv = (WebView) findViewById(R.id.act_tv_introduce);
	}
	
	/**
	 * Binds the in-progress layout. Only this binder sets goPlayRl, playRl, playName, playIv and
	 * the two performer containers that addView and addIntroduce fill.
	 */
	private void initShowView(){
		shareIv = (ImageView) findViewById(R.id.act1_iv_share);
		nameTv = (TextView) findViewById(R.id.act1_tv_name);
		timeTv = (TextView) findViewById(R.id.act1_tv_time);
		statusTv = (TextView) findViewById(R.id.act1_tv_status);
		spaceTv = (TextView) findViewById(R.id.act1_tv_space);
		introduceTv = (WebView) findViewById(R.id.act1_tv_introduce);
		posterIv = (ImageView) findViewById(R.id.act1_img_default);
		musicanLl = (LinearLayout) findViewById(R.id.act1_detial_musican_ll);
		musicanIntroduceLl = (LinearLayout) findViewById(R.id.act1_detial_musican_introduce_ll);
		goPlayRl = (RelativeLayout) findViewById(R.id.act1_layout_pay);
		goPlayRl.setOnClickListener(this);
		playName = (TextView) findViewById(R.id.act1_name_tv);
		playIv = (ImageView) findViewById(R.id.act1_play_iv);
		playRl = (RelativeLayout) findViewById(R.id.act1_play_layout);
		backIv = (LinearLayout) findViewById(R.id.act1_img_back);
	}
	
	
	
	/**
	 * Binds the ended layout. videoView and musicanLv are set only here, so setVideo and the list
	 * adapter work only on type "2".
	 */
	private void initEndView(){
		shareIv = (ImageView) findViewById(R.id.act2_iv_share);
		nameTv = (TextView) findViewById(R.id.act2_tv_name);
		timeTv = (TextView) findViewById(R.id.act2_tv_time);
		statusTv = (TextView) findViewById(R.id.act2_tv_status);
		spaceTv = (TextView) findViewById(R.id.act2_tv_space);
		introduceTv = (WebView) findViewById(R.id.act2_wv_introduce);
		videoView = (WebView) findViewById(R.id.act_video_view);
		musicanLv = (ListView) findViewById(R.id.act2_detial_musican_lv);
		backIv = (LinearLayout) findViewById(R.id.act2_img_back);
		
	}
	
	/**
	 * Inflates one WebView row into musicanIntroduceLl and loads the given brief as HTML. Only the
	 * type "1" handler branch calls it, because only initShowView binds that container.
	 */
	private void addIntroduce(String brief){
		 View convertView = LayoutInflater.from(context).inflate(R.layout.addview_introduce, null);
		 musicanIntroduceLl.addView(convertView);
		 WebView riefView = ((WebView)convertView.findViewById(R.id.wv_introduce_musican));
		 setupViewIntroduce(riefView,brief);
	}
	
	
	/**
	 * Adds one performer row to musicanLl. Clicking the head photo opens MusicanActivity for that
	 * user, and clicking the play icon toggles playback of the row's production address.
	 */
	private void addView(final MyActDetail.MyActProduction data){
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_mus_myact, null);
		musicanLl.addView(convertView);
	    ImageView headIv = (ImageView) convertView.findViewById(R.id.item_myactlv_musi_head_iv);
	    TextView nameTv = (TextView) convertView.findViewById(R.id.item_myactlv_musi_tv);
	    final ImageView playIv = (ImageView) convertView.findViewById(R.id.item_myactlv_musi_play_iv);
	    playIv.setVisibility(View.VISIBLE);
	    final String name = data.getNick();
	    // A null nickname shows the placeholder text; an empty one is shown as it is.
	    if(name==null){
	    	nameTv.setText("未知");
	    }else{
	    	nameTv.setText(name);
	    }
	     final String url = data.getProductionaddress();
	     final String pid = data.getPid();
	    // A null or empty photo path falls back to the default head drawable instead of loading an
	    // image.
	    if(data.getHeadphoto()!=null && data.getHeadphoto().length()>0){
	    	ImageLoader.getInstance().displayImage(Utils.getPicUrl(data.getHeadphoto()), headIv);
	    }else{
	    	headIv.setBackgroundResource(R.drawable.img_head);
	    }
	    headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goMusicanAct(data.getUserid());
			}
		});
	    
	    playIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 奇数次点击播放，偶数次点击停止
				++payViewCount;
				// Stores the clicked button in the field so that a later stop from onClick resets
				// the same icon.
				ActDetialActivity.this.itemPiv=playIv;
				if(payViewCount%2==0){
					isPlaying=false;
					stopMusic(itemPiv);
				}else {
					playMusic(url,itemPiv,pid);
					isPlaying=true;
				}
				// Runs after isPlaying is updated, so the play bar shows the row's name only when
				// playback has just started.
				setPlayBg(itemPiv,name);
			}
		});
	     
	}
	
	  private void goMusicanAct(String userid){
		  Intent intent = new Intent(this,MusicanActivity.class);
		  intent.putExtra("userid", userid);
		  startActivity(intent);
	    }
	  
	  /**
	   * Loads the brief as an HTML string with JavaScript on and about:blank as the base URL, so
	   * relative links inside the brief resolve against nothing.
	   */
	  private void setupViewIntroduce(WebView riefWv, String brief) {
			WebSettings webSettings = riefWv.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setLoadsImagesAutomatically(true);
			riefWv.loadDataWithBaseURL("about:blank", brief, "text/html",
					"utf-8", null);
		}
	  @SuppressLint("NewApi")
	private void setVideo(String url){
		  videoView.setWebChromeClient(new WebChromeClient());
		  videoView.getSettings().setJavaScriptEnabled(true);
		  videoView.getSettings().setPluginState(WebSettings.PluginState.ON);
		  videoView.getSettings().setPluginsEnabled(true);
		  videoView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  videoView.getSettings().setAllowFileAccess(true);
		  videoView.getSettings().setDefaultTextEncodingName("UTF-8");
		  videoView.getSettings().setLoadWithOverviewMode(true);
		  videoView.getSettings().setUseWideViewPort(true);
		  videoView.loadUrl(url);
		  isVideoOn = true;
	  }
	  
	  @Override
		protected void onPause() {
		  // 如果正在播放音乐，就停止播放
		  if(mp!=null){
			  // A non-null mp means a track is playing or preparing. stopMusic releases it and
			  // resets the bar's play button.
			  stopMusic(playIv);
		  }
		  if (isVideoOn) {
			  try {  
				  // Looks up onPause on the WebView by reflection. Any exception is caught and
				  // printed, so the activity still reaches super.onPause.
				  Method method = videoView.getClass().getMethod("onPause");  
				  method.invoke(videoView, (Object[])null);  
			  } catch (Exception e) {  
				  e.printStackTrace();  
			  }  
			  // Cleared after one pause, so the later onResume does not forward a resume to the
			  // WebView.
			  isVideoOn = false;
		  }
			super.onPause();
		}
	  

	@Override
	public void logicDispose() {
	
	}

	@Override
	public void listener() {
		// applyRl is bound only by initDefaultView, which every type "0" entry uses, so its
		// listener is set only for that type.
		if(type.equals("0")){
			applyRl.setOnClickListener(this);
			shareIv.setOnClickListener(this);
		}
		// Share and back listeners are set for every layout, because each binder assigns shareIv
		// and backIv.
		shareIv.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "----- onResume -----");
		if (isVideoOn) {
			try {
				// Forwards onResume to the WebView by reflection, in the same way as onPause,
				// whenever the flag is still set.
				Method method = videoView.getClass().getMethod("onResume");
				method.invoke(videoView, (Object[])null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isVideoOn = false;
		}
		// Dismissed on every resume, so the dialog created in initView never stays open across a
		// return to this screen.
		myDialog.dismiss();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act1_play_iv:
			// Increments the shared counter to keep it in step with the row toggle. Example: the
			// count is 1 while playing, a click here makes it 2, and the next row click makes it
			// 3, which is odd, so that row plays.
			++payViewCount;
			stopMusic(itemPiv);
			break;
		case R.id.act1_layout_pay://购票

			// Finishes this screen before opening PlayActivity with the stored playid.
			finish();
			Intent intent = new Intent(this,PlayActivity.class);
			intent.putExtra("playid", playid);
			startActivity(intent);
			break;
		
		case R.id.act1_iv_share:
			share();
			break;
		case R.id.act1_img_back:
			onBackPressed();
			break;
		
		case R.id.act_iv_share:
			share();
			Log.i(TAG, "act_tv_share is clicked ");
			break;
		case R.id.act_img_back:
			finish();
			Log.i(TAG, "act_img_back is clicked ");
			break;
		case R.id.act_apply_layout:
			// A new dialog is built on each click. A non-empty stored token counts as logged in.
			showDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
			if(SPUtils.getStringPreference(this,"user", "token","").length()>0){//有token值  是登录状态
				if(isBand.equals("1")){
					layout = inflater.inflate(R.layout.dialog_apply_join, null);
		        	showDialog.setView(layout);
		        	showDialog.show();
		        	// The inner views are looked up after show(), because the dialog installs the
		        	// set view when it is shown.
		        	confTv = (TextView) showDialog.findViewById(R.id.myact_btn_confrom);
		        	cancTv = (TextView) showDialog.findViewById(R.id.myact_btn_cancle);
		        	confTv.setOnClickListener(this);
		        	cancTv.setOnClickListener(this);
				}else{
					layout = inflater.inflate(R.layout.dialog_apply, null);
		        	showDialog.setView(layout);
		        	showDialog.show();
		        	toApplyTv = (TextView) showDialog.findViewById(R.id.dialog_apply_tv);
		        	toApplyTv.setOnClickListener(this);
				}
				 
			}else{//是没有登录  跳转到登录页面
				
				 toLogin();
				
			}
			
			Log.i(TAG, "act_tv_apply is clicked ");
			break;
		case R.id.act_video_view:
			Log.i(TAG, "act_video_view is clicked ");
			break;
		case R.id.act2_img_back:
			onBackPressed();
			break;	
		case R.id.act2_iv_share:
			share();
			break;
		case R.id.dialog_apply_tv://我要报名
			// Which dialog is dismissed depends on isBand, the same flag that chose the dialog in
			// the apply click.
			if(isBand.equals("1")){
				myDialog.dismiss();
			}else{
				showDialog.dismiss();
			}
			Intent intent_apply = new Intent(this,ApplyActivity.class);
			startActivity(intent_apply);
			Log.i(TAG, "dialog_apply_tv is clicked ");
			break;
		case R.id.myact_btn_cancle:
			showDialog.dismiss();
			Log.i(TAG, "act_video_view is clicked ");
			break;	
		case R.id.myact_btn_confrom:
			// Sends the join request first; its result is handled in the request's callback after
			// the dialog is already dismissed.
			reqTojoin();
			showDialog.dismiss();
			Log.i(TAG, "act_video_view is clicked ");
			break;	
			
			
		// The two share buttons only dismiss the share dialog; no other step follows.
		case R.id.dialog_share_weixin:
			showDialog.dismiss();
			Log.i(TAG, "share_weixin is clicked ");
			break;	
		case R.id.dialog_share_pyq:
			showDialog.dismiss();
			Log.i(TAG, "share_pyq is clicked ");
			break;	
			
		default:
			break;
		}
	}
	/**
	 * Opens the login screen with LoginType "1"; this screen stays in place underneath.
	 */
	private void toLogin(){
		Intent intent_1 = new Intent(this,LoginActivity.class);
		intent_1.putExtra("LoginType", "1");
		startActivity(intent_1);
	}
	
	
	 @Override
	    public void onBackPressed() { 
	       // Releases the player before the default back handling, so audio does not keep running
	       // after the screen closes.
	       if(mp!=null){
        	   mp.stop();
        	   mp.release();
        	   mp=null;
           }
	       	super.onBackPressed(); 
	    } 
	
	
	private void setPlayBg(ImageView iv,String name){
		// Reads the isPlaying flag. When true, the play bar shows the name and the button shows
		// the stop icon; when false, the bar is hidden and the play icon returns.
		if(isPlaying){//播放

			playRl.setVisibility(View.VISIBLE);
			playName.setText(name);
			iv.setBackgroundResource(R.drawable.stop);
			
		}else{
			playRl.setVisibility(View.GONE);
			iv.setBackgroundResource(R.drawable.play);
		}
	}
	 /**
	  * Creates a new player, assigns it to mp and prepares it asynchronously; onPrepared starts
	  * playback. It then reports the play for pid to the server.
	  */
	 private void playMusic(String url,final ImageView iv,String pid){
		 isPlaying=true;
		 mp= new MediaPlayer();     
	        try {     
	            mp.reset();     
	            mp.setDataSource(url);     
	            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						player.start();
					}
				});
	            mp.prepareAsync();     
	        }catch(Exception e) {     
	            e.printStackTrace();     
	        }  
	        toSignCount(pid);
	        playIv.setBackgroundResource(R.drawable.stop);
			// On completion the flag and the bar are reset, but payViewCount is not. Example:
			// after a track ends at count 1, the next click makes it 2 and takes the stop path.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
																	//播放完成回调
				@Override   
				public void onCompletion(MediaPlayer mp) {
					isPlaying=false;
					playRl.setVisibility(View.GONE);
					iv.setBackgroundResource(R.drawable.play);
				}
			});
	   	 Log.i(TAG, "playMusic()   ");
	 }
	 
	 /**
	  * Posts pid to the play-count endpoint. Success only logs, and failure shows a toast.
	  */
	 private void toSignCount(String pid){
		    DataRequest dr = new DataRequest();
			dr.url = "http://u.concerts.example:8080/app/V2_0/myActivityController/linsinnumberAddOne";
			dr.requestParams = new RequestParams();
			dr.requestParams.put("pid", pid);
			buildData(dr, new DataCallback<String>() {

				@Override
				public void processData(String response, boolean isSuccess)
						throws Exception {
					if (isSuccess) {
						Log.i(TAG, "-----播放计数成功-----");
					} else {
						Utils.showToast(context, "申请失败");
					}
				}
			});
	 }
	 
	 /**
	  * Hides the bar and resets the icon, then stops and releases mp. When mp is already null,
	  * only the UI reset happens.
	  */
	 private void stopMusic(ImageView iv){
		 playRl.setVisibility(View.GONE);
		 iv.setBackgroundResource(R.drawable.play);
		 if (mp != null) {
	    		mp.stop();
	            mp.release();
	            mp = null;
	        }
	    	 Log.i(TAG, "stopMusic()   ");
	    }
	 
	 /**
	  * Posts the activity id and the stored token. A successful non-null response shows the
	  * success dialog and changes the status label; a failure shows a toast.
	  */
	 private void reqTojoin(){
		    DataRequest dr = new DataRequest();
			dr.url = "http://u.concerts.example:8080/app/V2_0/activityController/userApplicantsRecruitment";
			dr.requestParams = new RequestParams();
			dr.requestParams.put("id", id);
			String token = SPUtils.getStringPreference(this, "user", "token","");
			dr.requestParams.put("token", token);
			buildData(dr, new DataCallback<String>() {

				@Override
				public void processData(String response, boolean isSuccess)
						throws Exception {
					if (isSuccess) {
						Log.i(TAG, "-----请求活动详情数据-----");
						if (response != null) {
							layout = inflater.inflate(R.layout.dialog_apply_crowd_success, null);
							showDialog = new AlertDialog.Builder(ActDetialActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							showDialog.setView(layout);
							statusTv.setText("已报名");
							showDialog.show();
						}
					     
					} else {
						Utils.showToast(context, "您已报名");
					}
				}
			});
	 }
	 /**
	  * Requests the detail of the user's own entry with token, status and id, and parses the reply
	  * with MyActDetailParse. The type argument chooses which handler message follows.
	  */
	 private void getMyActInfo(final String type){
		 Log.i(TAG, "-----getMyActInfo -----");
		    DataRequest dr = new DataRequest();
			dr.url = "http://u.concerts.example:8080/app/V2_0/myActivityController/myActivityDetailByIDAndStatus";
			dr.requestParams = new RequestParams();
			dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token",""));
			dr.requestParams.put("status", status);
			dr.requestParams.put("id",id);
	    	dr.jsonParse = new MyActDetailParse();
	    	buildData(dr, new DataCallback<MyActDetail>() {

				@Override
				public void processData(MyActDetail response, boolean isSuccess)
						throws Exception {
					if (isSuccess) {
						Log.i(TAG, "-----getMyActInfo 数据-----");
						if (response != null) {
							// Only the first element of the returned list is used for the header
							// fields.
							myDetailData = response.getList().get(0);
							if(response.getProduction()!=null){
								myActProList = response.getProduction();
							}

							nameTv.setText(myDetailData.getActivename());
							timeTv.setText(myDetailData.getPlayday());
							spaceTv.setText(myDetailData.getVenues_name());
							// Maps the status codes "0" to "5" to labels. Any other value leaves
							// the label unchanged.
							if(status.equals("0")){
								statusTv.setText("审核通过");
							}else if(status.equals("1")){
								statusTv.setText("演出中");
							}else if(status.equals("2")){
								statusTv.setText("活动结束");
							}else if(status.equals("3")){
								statusTv.setText("审核中");
							}else if(status.equals("4")){
								statusTv.setText("审核通过");
							}else if(status.equals("5")){
								statusTv.setText("审核失败");
							}
							

							// The work that depends on the layout is posted to mHandler with the
							// type as the message code, and it runs after this callback returns.
							if(type.equals("1")){
								
								mHandler.sendEmptyMessage(1);
							}else if(type.equals("2")){
								mHandler.sendEmptyMessage(2);	
							}else{
								mHandler.sendEmptyMessage(0);
							}

							
							if(myDetailData.getActivebrief()!=null){
								setupViewIntroduce(introduceTv,myDetailData.getActivebrief());
							}
							// A non-null playid is kept for the purchase row. Otherwise that row
							// is hidden, but only when it was bound, which happens only in layout
							// "1".
							if(myDetailData.getPlayid()!=null){
								ActDetialActivity.this.playid = myDetailData.getPlayid();
							}else if(goPlayRl!=null){
								 goPlayRl.setVisibility(View.GONE);
							}
						}
					} else {
						Utils.showToast(context, ErrorCode.getError(response.getResult()));
					}
				}
			});
	 }
	 
	 /**
	  * Created as a field with no Looper argument, so it binds to the thread that builds the
	  * activity, and its messages run there.
	  */
	 private Handler mHandler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://招募
				setPostPic();
				break;
			case 1://进行
				setPostPic();
				// Adds a performer row and its introduction for each production, in list order.
				for(int i=0;i<myActProList.size();i++){
					ActDetialActivity.this.addView(myActProList.get(i));
					 ActDetialActivity.this.addIntroduce(myActProList.get(i).getSelfintroduces());
				}
				break;
			case 2://结束
				// The adapter is attached before setData; notifyDataSetChanged then refreshes the
				// list with the productions.
				MusicAdapter adapter = new MusicAdapter();
				musicanLv.setAdapter(adapter);
				adapter.setData(myActProList);
				// With no productions the branch ends before any video is set up.
				if(myActProList.isEmpty()){
					break;
				}
				// The first production's address is used as the video URL, and only when it is
				// non-null and non-empty.
				myActPro = myActProList.get(0);
				if(myActPro.getProductionaddress()!=null && !myActPro.getProductionaddress().equals("")){
					 ActDetialActivity.this.setVideo(myActPro.getProductionaddress());
				}
				break;
			default:
				break;
			}
			
	     super.handleMessage(msg);
		 };
	 };
	 
	 /**
	  * Reads myDetailData, so it is valid only after getMyActInfo has stored a result.
	  */
	 private void setPostPic(){
		 if(myDetailData.getPosterpicture()!=null && myDetailData.getPosterpicture().length()>0){
				
				ImageLoader.getInstance().displayImage(Utils.getPicUrl(myDetailData.getPosterpicture()), posterIv);
			}else{
				posterIv.setBackgroundResource(R.drawable.activity_poster);
			}
	 }
	 
	 /**
	  * Requests the public detail with the id and the stored userid, and parses the reply with
	  * ActDetailParse.
	  */
	 private void getActivityInfo(String id){
		Log.i(TAG, "-----getActivityInfo id -----"+id);
	    DataRequest dr = new DataRequest();
		dr.url = "http://u.concerts.example:8080/app/V2_0/activityController/activityDetail";
		dr.requestParams = new RequestParams();
		dr.requestParams.put("id", id);
		dr.requestParams.put("userid", SPUtils.getStringPreference(context, "user", "userid",""));

		dr.jsonParse = new ActDetailParse();
		buildData(dr, new DataCallback<ActDetail>() {

			@Override
			public void processData(ActDetail response, boolean isSuccess)
					throws Exception {
				if (isSuccess) {
					Log.i(TAG, "-----请求活动详情数据-----");
					if (response != null) {
						detailData = response.getDetail();
						
						nameTv.setText(detailData.getActivename());
						timeTv.setText(detailData.getPlayday());
						spaceTv.setText(detailData.getVenues_name());
						int statues = detailData.getActivestatus();
						// Codes 3, 4 and 5 mark the entry as applied and hide the apply row. Code
						// 8 shows the row and labels it from activestatus: for example,
						// activestatus 1 gives the in-progress text. Other codes leave the label
						// and the row unchanged.
						switch(detailData.getMusicstatus()){
						case 3: //已报名
							statusTv.setText("已报名");
							isApplyed = true;
							applyRl.setVisibility(View.GONE);
							break;
						case 4://审核通过
							statusTv.setText("审核通过");	
							isApplyed = true;
							applyRl.setVisibility(View.GONE);
							break;
						case 5://审核失败
							statusTv.setText("审核失败");
							isApplyed = true;
							applyRl.setVisibility(View.GONE);
							break;	
						
						case 8://招募中
							isApplyed = false;
							if(statues==0){
								statusTv.setText("招募中");
							}else if(statues==1){
								statusTv.setText("演出中");
							}else if(statues==2){
								statusTv.setText("活动结束");
							}else{
								statusTv.setText("");
							}
							applyRl.setVisibility(View.VISIBLE);
							break;
						}
						if(detailData.getPosterpicture()!=null && detailData.getPosterpicture().length()>0){
							ImageLoader.getInstance().displayImage(Utils.getPicUrl(detailData.getPosterpicture()), posterIv);
						}else{
							posterIv.setBackgroundResource(R.drawable.activity_poster);
						}
						
						if(detailData.getActivebrief()!=null){
							setupViewIntroduce(introduceTv,detailData.getActivebrief());
						}
					}
				} else {
					Utils.showToast(context, ErrorCode.getError(response.getResult()));
				}
			}
		});
	 }

	/**
	 * Shows the productions for the ended layout. It keeps its own list reference, which setData
	 * replaces.
	 */
	private class MusicAdapter extends BaseAdapter {


		List<MyActDetail.MyActProduction> myActProList = new ArrayList<MyActDetail.MyActProduction>();

		private void setData(List<MyActDetail.MyActProduction> myActProList) {
			this.myActProList = myActProList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return myActProList.size();
		}

		@Override
		public Object getItem(int position) {
			return myActProList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag and skips inflating and
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ActDetialActivity.this).inflate(
						R.layout.item_listview_mus_myact, null);
				holder.headIv = (ImageView) convertView.findViewById(R.id.item_myactlv_musi_head_iv);
				holder.txt_name = (TextView) convertView.findViewById(R.id.item_myactlv_musi_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MyActDetail.MyActProduction myActData = myActProList.get(position);

			if(myActData.getHeadphoto()!=null && myActData.getHeadphoto().length()>0){
		    	ImageLoader.getInstance().displayImage(Utils.getPicUrl(myActData.getHeadphoto()), holder.headIv);
		    }else{
		    	holder.headIv.setBackgroundResource(R.drawable.img_head);
		    }
			
			if(myActData.getNick()==null){
				holder.txt_name.setText("未知");
			}else{
				holder.txt_name.setText(myActData.getNick());
			}
			
			// The click listener is set again on every bind, so a recycled row opens the user of
			// its current position.
			holder.headIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goMusicanAct(myActData.getUserid());
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			ImageView headIv;
			TextView txt_name;
		}
	}
	 
	 
	/**
	 * Builds a new share dialog on each call and stores it in showDialog. Its buttons route back
	 * to onClick, which only dismisses it.
	 */
	private void share() {
		layout = inflater.inflate(R.layout.dialog_share, null);
		showDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).create();

		showDialog.setView(layout);
		showDialog.show();
		shareWeiIv = (ImageView) showDialog.findViewById(R.id.dialog_share_weixin);
		sharePyIv = (ImageView) showDialog.findViewById(R.id.dialog_share_pyq);
		shareWeiIv.setOnClickListener(this);
		sharePyIv.setOnClickListener(this);
	}


}
