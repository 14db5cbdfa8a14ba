/*
 * Shows three recommendation lists on one screen: shows, musicians and venues. Three tab views
 * switch which ListView is visible. On every onResume, recommendListReqs fetches the lists from
 * the server, and its callback replaces the three list fields and pushes them into their adapters.
 * The chose field records the active tab: onClick writes it and onItemClick reads it to decide
 * which list a tapped position indexes and which detail screen opens. For a show, the band and
 * ticket-type lists are placed in static fields, not in the intent.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.RecommendBandAdapter;
import com.calbera.livehouse.adapter.RecommendPlayAdapter;
import com.calbera.livehouse.adapter.RecommendVenueAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.LiveHouseBandInfo;
import com.calbera.livehouse.model.LivehouseVenues;
import com.calbera.livehouse.model.PlayInfo;
import com.calbera.livehouse.model.RecommendInfo;
import com.calbera.livehouse.model.TicketType;
import com.calbera.livehouse.model.parser.RecommendParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends DefaultActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View layout_back;
	private View layout_show,layout_band,layout_address;
	private TextView txt_title;
	private TextView txt_title_content;
	private ListView band_listview;//音乐人列表
	private List<LiveHouseBandInfo> band_list;
	private RecommendBandAdapter band_adapter;
	private ListView play_listview;//演出列表
	private List<PlayInfo> play_list;
	private RecommendPlayAdapter play_adapter;
	private ListView venue_listview;//场地列表
	private List<LivehouseVenues> venues_list;
	private RecommendVenueAdapter venue_adapter;
	@SuppressWarnings("unused")
	private ArrayList<String> list;
	
	/**
	 * Must stay in step with the visible list, because onItemClick indexes the list it selects. It
	 * starts at 1 to match the show title set in initView.
	 */
	private int chose=1;//1:演出2:音乐人3:场地
	
	/**
	 * Filled in onItemClick from the tapped show just before PlayActivity starts. Being static,
	 * they keep the last show's lists until the next show is tapped.
	 */
	public static List<LiveHouseBandInfo> bandList;
	public static List<TicketType> tickettypeList;
	
	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_recommend);
	}

	@Override
	public void initView() {
		// The back control is looked up by the img_back id, which is the id onClick matches to
		// finish the screen.
		layout_back=findViewById(R.id.img_back);
		layout_show=findViewById(R.id.layout_show);
		layout_band=findViewById(R.id.layout_band);
		layout_address=findViewById(R.id.layout_address);
		
		txt_title=(TextView)findViewById(R.id.txt_title);
		txt_title_content=(TextView)findViewById(R.id.txt_title_content);
		txt_title.setText("推荐");
		txt_title_content.setText("推荐演出");
		
		// Each adapter starts with an empty list. Real data arrives only through
		// recommendListReqs, which replaces these list objects.
		play_list=new ArrayList<PlayInfo>();
		play_listview=(ListView)findViewById(R.id.play_list);
		play_adapter=new RecommendPlayAdapter(RecommendActivity.this, play_list);
		play_listview.setAdapter(play_adapter);
		play_adapter.notifyDataSetChanged();
		
		band_list=new ArrayList<LiveHouseBandInfo>();
		band_listview=(ListView)findViewById(R.id.band_list);
		band_adapter=new RecommendBandAdapter(RecommendActivity.this, band_list);
		band_listview.setAdapter(band_adapter);
		band_adapter.notifyDataSetChanged();
		
		venues_list=new ArrayList<LivehouseVenues>();
		venue_listview=(ListView)findViewById(R.id.venue_list);
		venue_adapter=new RecommendVenueAdapter(RecommendActivity.this, venues_list);
		venue_listview.setAdapter(venue_adapter);
		venue_adapter.notifyDataSetChanged();
		
	}

	@Override
	public void listener() {
		// These views are assigned in initView, so listener must be called after it.
		layout_back.setOnClickListener(this);
		layout_show.setOnClickListener(this);
		layout_band.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		
		play_listview.setOnItemClickListener(this);
		band_listview.setOnItemClickListener(this);
		venue_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_show:
			// The guard makes a tap on the tab already shown do nothing. Otherwise it shows one
			// list, hides the other two, and gives the chosen tab the solid rectangle_blue
			// background while the others get edge-specific outlines.
			if(chose!=1){
				chose=1;
				play_listview.setVisibility(View.VISIBLE);
				band_listview.setVisibility(View.GONE);
				venue_listview.setVisibility(View.GONE);
				txt_title_content.setText("推荐演出");
				layout_show.setBackgroundResource(R.drawable.rectangle_blue);
				layout_band.setBackgroundResource(R.drawable.angle_blue_white_left);
				layout_address.setBackgroundResource(R.drawable.rectangle_blue_white_right);
			}
			break;
		case R.id.layout_band:
			if(chose!=2){
				chose=2;
				play_listview.setVisibility(View.GONE);
				band_listview.setVisibility(View.VISIBLE);
				venue_listview.setVisibility(View.GONE);
				txt_title_content.setText("推荐音乐人");
				layout_show.setBackgroundResource(R.drawable.rectangle_blue_white_left_2);
				layout_band.setBackgroundResource(R.drawable.rectangle_blue);
				layout_address.setBackgroundResource(R.drawable.rectangle_blue_white_right_2);
			}
			break;
		case R.id.layout_address:
			if(chose!=3){
				chose=3;
				play_listview.setVisibility(View.GONE);
				band_listview.setVisibility(View.GONE);
				venue_listview.setVisibility(View.VISIBLE);
				txt_title_content.setText("推荐场地");
				layout_show.setBackgroundResource(R.drawable.rectangle_blue_white_left);
				layout_band.setBackgroundResource(R.drawable.angle_blue_white_right);
				layout_address.setBackgroundResource(R.drawable.rectangle_blue);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=null;
		// The position refers to whichever list chose marks as visible. For example, chose = 2 and
		// position 3 opens the band page for band_list.get(3).
		switch (chose) {
		case 1:
			PlayInfo playInfo=play_list.get(position);
			// The statics are set before startActivity, so they already hold this show's lists
			// when the new screen starts.
			RecommendActivity.bandList=playInfo.getList();
			RecommendActivity.tickettypeList=playInfo.getTickettypeList();
			intent=new Intent(this,PlayActivity.class);
			intent.putExtra("playid", playInfo.getId());
			intent.putExtra("starttime", playInfo.getStarttime());
			intent.putExtra("endtime", playInfo.getEndtime());
			intent.putExtra("issale", playInfo.getIssale());
			intent.putExtra("venus_id", playInfo.getVenus());
			intent.putExtra("venus_name", playInfo.getVenues_name());
			intent.putExtra("venues_number", playInfo.getVenues_numbe());
			intent.putExtra("brief", playInfo.getBrief());
			// Tags the launch with its origin, alongside the show's id, times, sale flag and venue
			// details.
			intent.putExtra("where", "recommend");
			startActivity(intent);
			break;
		case 2:
			LiveHouseBandInfo bandItem=band_list.get(position);
			intent=new Intent(this,BandIntroduceActivity.class);
			intent.putExtra("bandid", bandItem.getBand_id());
			startActivity(intent);
			break;
		case 3:
			LivehouseVenues venue_item =venues_list.get(position);
			intent=new Intent(this,VenueDetailActivity.class);
			intent.putExtra("venuesId", venue_item.getVenuesId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void recommendListReqs(){
		// A request with empty parameters; the JSON reply is parsed by RecommendParse into a
		// RecommendInfo, and showDialgFlag is set.
		DataRequest dr = new DataRequest();
		dr.url = "http://app.livemusic.example:8080/app/appNewRecommend/recommendList";
		dr.showDialgFlag = true;
		dr.jsonParse = new RecommendParse();
		dr.requestParams = new RequestParams();

		buildData(dr, new DataCallback<RecommendInfo>() {

			@Override
			public void processData(RecommendInfo paramObject, boolean paramBoolean)throws Exception {
				// On success, the server's three lists replace the fields and are passed to the
				// adapters. On failure, the result code is turned into a message by ErrorCode and
				// shown as a toast.
				if (paramBoolean) {
					Log.i("Log.i", "获取演出推荐成功");
				
						// The fields are reassigned rather than cleared and refilled, so they
						// point at the same lists the adapters now hold. onItemClick therefore
						// indexes exactly what is displayed.
						play_list=paramObject.getRecommendInfo().getPlayList();
						band_list=paramObject.getRecommendInfo().getBandList();
						venues_list=paramObject.getRecommendInfo().getVenuesList();
						
						play_adapter.updateAdapter(play_list);
						band_adapter.updateAdapter(band_list);
						venue_adapter.updateAdapter(venues_list);
					
				}else{
					Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
				}
			}
		});
	}
	
	
	private void setWeek(int year,int month,int date){
		int now_year=DateUtil.getYear();
		int now_month=DateUtil.getMonth();
		int now_date=DateUtil.getCurrentMonthDays();
		int now_day_of_year=DateUtil.getDayOfYears(now_year, now_month, now_date);
		int year_days=DateUtil.getYearDays(year);
		int day_of_year=DateUtil.getDayOfYears(year, month, date);
		if(year>now_year){
			int index=day_of_year-now_day_of_year+year_days;
		}else if(year==now_year){
			int index=day_of_year-now_day_of_year;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so returning from a detail screen fetches the
		// recommendations again.
		recommendListReqs();
	}

}
