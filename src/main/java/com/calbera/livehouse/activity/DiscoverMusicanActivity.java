/*
 * Shows a list of musicians fetched from the server and lets the user open a musician's page or
 * follow one. initView builds an empty list and adapter, hooks the two row listeners, then fires
 * the first load. Each successful load gives the list field and the adapter the same new list, so
 * the adapter positions both listeners receive index into the rows on screen. A successful follow
 * reloads the whole list.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.DiscoverMusicanAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Musican;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.MusicanParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DiscoverMusicanActivity extends DefaultActivity implements View.OnClickListener {


	private View img_back;
	private TextView txt_title;
	/**
	 * Replaced, not appended to, on each successful load; it must stay the same list the adapter
	 * holds, or positions from the listeners would point at the wrong item.
	 */
	private List<Musican.MusicanList> list;

	private ListView musicanLv;
	private DiscoverMusicanAdapter musican_adapter;

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_discover_musican);
	}

	@Override
	public void initView() {
		img_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("音乐人");
		list = new ArrayList<Musican.MusicanList>();
		musicanLv = (ListView) findViewById(R.id.lv_musican);
		musican_adapter = new DiscoverMusicanAdapter(this, list);
		musican_adapter.setonImgAdapterItemClickListener(ImgListener);
		musican_adapter.setOnCareAdapterItemClickListener(careListener);
		musicanLv.setAdapter(musican_adapter);
		// Requested only after the adapter exists, because the response callback calls setList on
		// it.
		requesMusicanList();
	}



	@Override
	public void listener() {
		img_back.setOnClickListener(this);
	}


	DiscoverMusicanAdapter.onImgAdapterItemClickListener ImgListener = new DiscoverMusicanAdapter.onImgAdapterItemClickListener() {
		
		@Override
		public void onImgAdapterItemClickListener(View v, int position) {
			// The musician's id is passed to MusicanActivity under the "userid" extra.
			gotoMusicanAct(list.get(position).getId());
		}
	};
	private void gotoMusicanAct(String id) {
		Intent intent = new Intent(this,MusicanActivity.class);
		intent.putExtra("userid", id);
		startActivity(intent);
	}
	
	DiscoverMusicanAdapter.OnCareAdapterItemClickListener careListener = new DiscoverMusicanAdapter.OnCareAdapterItemClickListener() {
		
		@Override
		public void OnCareAdapterItemClickListener(View v, int position) {
			// Follows by phone number, not by id.
			addFcousReqs(list.get(position).getPhonenum());
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
		}
	}
	
	private void addFcousReqs(String phoneNum) {
		
		Map<String,String> map = new TreeMap<String,String>();
		// Spaces are stripped before sending, so "12 34" goes out as "1234".
		map.put("phonenum", phoneNum.replace(" ", ""));
		// Missing preferences fall back to empty strings, so the request is still sent.
		map.put("userid", SPUtils.getStringPreference(this, "user", "userid", ""));
		map.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		DataRequest dr = new DataRequest();
		dr.url = "http://u.backend.example:8080/app/focus/addFocus";
		dr.showDialgFlag = true;
		dr.jsonParse = new BaseDataParse();
		dr.requestParams = new RequestParams(map);
		buildData(dr, new DataCallback<Base>() {
			@Override
			public void processData(Base paramT, boolean paramBoolean)throws Exception {
				if(paramBoolean){
					Utils.showToast(context, "关注成功");
					// Reloads the full list instead of changing one row, so the follow state shown
					// comes from the server.
					requesMusicanList();
				}else{
					Utils.showToast(context, ErrorCode.getError(paramT.getResult()));
				}
			}
		});
	}
	private void requesMusicanList() {
		DataRequest dr = new DataRequest();
		dr.requestParams = new RequestParams();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		dr.url = "http://u.backend.example:8080/app/V2_0/musicianController/searchMusician";
		dr.showDialgFlag = true;
		dr.jsonParse = new MusicanParse();
		buildData(dr, new DataCallback<Musican>() {
			@Override
			public void processData(Musican paramT, boolean paramBoolean)throws Exception {
				if(paramBoolean){
					list = paramT.getList();
					musican_adapter.setList(list);
				}else{
					// On failure the current list is left as it was and the result code is turned
					// into a message.
					Utils.showToast(context, ErrorCode.getError(paramT.getResult()));
				}
			}
		});
	}
}
