/*
 * Lists venues. initView binds an empty list to RecommendVenueAdapter and at once requests the
 * venue list. The success callback swaps the returned list into both venuesData and the adapter.
 * Tapping a row opens VenueDetailActivity with that venue's id, and the back control finishes.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.RecommendVenueAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Venues;
import com.calbera.livehouse.model.parser.VenuesParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VenuesActivity extends DefaultActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView txt_title;
	private LinearLayout img_back;
	private ListView lv;
	private RecommendVenueAdapter venue_adapter;
	private List<Venues.VenuesInfo> venuesData;

	private String TAG = "VenuesActivity";

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_venues);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("场馆");
		img_back = (LinearLayout) findViewById(R.id.img_back);

		// Starts empty so the adapter and onItemClick have a list before the response arrives.
		venuesData = new ArrayList<Venues.VenuesInfo>();

		lv = (ListView) findViewById(R.id.venues_lv);
		venue_adapter = new RecommendVenueAdapter(this, venuesData);
		lv.setAdapter(venue_adapter);
		venue_adapter.notifyDataSetChanged();

		// The request is sent from initView because logicDispose does nothing here.
		requesVenues();
	}

	@Override
	public void listener() {
		img_back.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes venuesData, which matches the adapter's rows because the callback
		// replaces both together.
		Venues.VenuesInfo venue_item = venuesData.get(position);

		Intent intent_3 = new Intent(this, VenueDetailActivity.class);
		// The key "venuesId" must match the one VenueDetailActivity reads in logicDispose.
		intent_3.putExtra("venuesId", venue_item.getVenues_id());
		startActivity(intent_3);
	}

	// ----------- 请求场馆列表
	private void requesVenues() {
		DataRequest dr = new DataRequest();
		dr.url = "http://api.example:8080/app/V2_0/venuesController/searchVenuesList";
		dr.showDialgFlag = true;
		dr.jsonParse = new VenuesParse();
		// Empty parameters: the whole venue list is requested with no filter.
		dr.requestParams = new RequestParams();

		buildData(dr, new DataCallback<Venues>() {
			@Override
			public void processData(Venues data, boolean success)
					throws Exception {
				if (success) {
					Log.i("Log.i", "获取演出推荐成功");
					venuesData = data.getList();
					// venuesData is reassigned before the adapter update, so item clicks index the
					// same list the adapter now shows.
					venue_adapter.updateAdapter(venuesData);
				} else {
					Utils.showToast(context, ErrorCode.getError(data.getResult()));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
