/*
 * Shows a grid of bands on a screen with a title and a back button. initView builds twenty
 * strings, "0" through "19", and hands them to a DiscoverBandGridViewAdapter attached to the grid.
 * listener then wires the back view so that a tap closes the activity.
 */
package com.calbera.livehouse.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.DiscoverBandGridViewAdapter;
import com.calbera.livehouse.base.DefaultActivity;

import java.util.ArrayList;

public class DiscoverBandActivity extends DefaultActivity implements View.OnClickListener{

	
	private View img_back;
	private TextView txt_title;
	
	private GridView band_gridview;
	private DiscoverBandGridViewAdapter band_adapter;
	private ArrayList<String> list;
	
	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_discover_band) ; 
	}

	@Override
	public void initView() {
		img_back=findViewById(R.id.img_back);
		txt_title=(TextView)findViewById(R.id.txt_title);
		txt_title.setText("乐队");
		
		list=new ArrayList<String>();
		// The grid's item count comes from this list, so the loop bound alone sets how many cells
		// appear.
		for(int i=0;i<20;i++){
			list.add(i+"");
		}
		
		band_gridview=(GridView)findViewById(R.id.band_gridview);
		band_adapter=new DiscoverBandGridViewAdapter(DiscoverBandActivity.this, list);
		band_gridview.setAdapter(band_adapter);
		band_adapter.notifyDataSetChanged();
		
	}

	@Override
	public void listener() {
		// img_back is assigned only in initView, so this must run after initView, or it throws a
		// NullPointerException.
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			DiscoverBandActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
