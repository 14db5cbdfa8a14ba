/*
 * Lets the user pick one or more cities and then either saves the choice and returns to
 * MainActivity or hands it back to the calling screen as a result. initView builds a pinyin-sorted
 * city ListView with a letter SideBar and a search box, plus two button grids: a fixed quick-pick
 * grid and a grid of the cities chosen so far. All three views read and write the shared
 * select_city list, and each change redraws both grids through setCityLayout and
 * setSelectCityLayout. An "Entrance" extra switches on vip mode, where only one city is kept and
 * the result goes back through setResult instead of starting MainActivity.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.CityAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.City;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.MemberZoneInfo;
import com.calbera.livehouse.model.VenuesVipCard;
import com.calbera.livehouse.model.parser.MemberZoneParse;
import com.calbera.livehouse.model.parser.VenuesVipCardParse;
import com.calbera.livehouse.utils.CharacterParser;
import com.calbera.livehouse.utils.CityDataUtils;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.PinyinComparator;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.SideBar;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View layout_back;
	private TextView txt_title;
	private Button btn_right;
	private EditText edit_search;
	private ListView city_listview;
	private CityAdapter city_adapter;
	private SideBar sideBar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Every city from CityDataUtils, each with its pinyin sort letter, sorted once in initView.
	 */
	private List<City> city_list;
	/**
	 * Holds at most the one city last ticked in the ListView, because onItemClick clears it before
	 * adding.
	 */
	private List<City> chose_list;
	/**
	 * The rows the adapter shows: one header, then chose_list, then two fixed rows, then
	 * city_list; the code that skips these leading rows uses chose_list.size() + 3.
	 */
	private List<City> all_list;
	/**
	 * Letters shown on the SideBar; touching the first entry scrolls to the top of the list
	 * instead of looking up a letter.
	 */
	private String[] sort = { "已", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Static, so the selection outlives this instance; logicDispose can fill it from the intent,
	 * and initView replaces it with an empty list.
	 */
	public static ArrayList<String> select_city;

	/**
	 * Labels for the quick-pick grid that setCityLayout draws; getMemberInfos maps the same names
	 * to request values.
	 */
	private String[] array_city = { "全国", "上海", "重庆", "杭州", "昆明"};
	private String chose_city = "";
	private View layout_hit;
	private LinearLayout layout_city;
	private LinearLayout layout_select;

	/**
	 * True only when the intent carries "Entrance"; it limits the selection to one city and makes
	 * leaving return a result instead of opening MainActivity.
	 */
	private boolean vip = false;
	private String entrance;
	private ArrayList<String> timestr;
	/**
	 * Stays null until the getAllVenue response arrives; getMemberInfos reads it without a null
	 * check.
	 */
	private List<VenuesVipCard.VenuesVip> venueData;

	@Override
	public void logicDispose() {
		// Reads the launch extras; setCityLayout and setSelectCityLayout use layout_city and
		// layout_select, so this needs initView to have run first, and running initView afterwards
		// would replace the restored select_city with an empty list.
		Intent intent = getIntent();
		if (intent != null) {
			if(intent.hasExtra("Entrance")){
				vip = true;
				entrance = intent.getStringExtra("Entrance");
			}

			ArrayList<String> list = intent.getStringArrayListExtra("ArrayList");
			Log.i("CityActivity", "list.size() == " + (list == null ? 0 : list.size()));
			// A non-empty "ArrayList" extra becomes the current selection and both grids are
			// redrawn to show it as ticked.
			if (list != null && list.size() > 0) {  //之前选择过城市
				select_city = list;

				for (String str_city : select_city) {
					Log.i("打印城市", str_city);
				}
				setCityLayout();
				setSelectCityLayout();
			}
		}

	}
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_city);
	}

	@Override
	public void initView() {
		// Starts the venue request before the views are set up; the result only fills venueData
		// later.
		getAllVenue();
		
		layout_back = findViewById(R.id.img_back);
		layout_hit = findViewById(R.id.layout_hit);
		dialog = (TextView) findViewById(R.id.dialog);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);

		txt_title.setText("选择城市");
		btn_right.setText("确定");
		btn_right.setVisibility(View.VISIBLE);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		select_city = new ArrayList<String>();
		city_list = setCitylist(CityDataUtils.getCityArray());
		Log.i(chose_city + "  ===   city_list.size  ===   ", city_list.size()
				+ "");
		Collections.sort(city_list, pinyinComparator);
		chose_list = new ArrayList<City>();
		// chose_list is still empty here, so the list opens with the header, the two fixed rows
		// and every city.
		all_list = setListViewData();
		city_listview = (ListView) findViewById(R.id.city_list);
		city_adapter = new CityAdapter(CityActivity.this, all_list);
		city_listview.setAdapter(city_adapter);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		sideBar.setSort(sort);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The first SideBar entry has no matching sort letter, so it scrolls to row 0
				// instead.
				if (s.equals("已")) {
					city_listview.setSelection(0);
				} else {
					// Looks up the first city whose sort letter equals the touched character; -1
					// means no city starts with that letter and the list stays where it is.
					int position = getPositionForSection(s.charAt(0)); // 根据侧边栏字母找到该字母在ListView中的位置
					if (position != -1) {
						city_listview.setSelection(position); // 显示该位置的item
					}
				}
			}
		});

		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters again on every keystroke; an empty box brings back the full list and the
				// SideBar.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				layout_hit.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		layout_city = (LinearLayout)findViewById(R.id.layout_city);
		layout_select = (LinearLayout)findViewById(R.id.layout_select);
		setCityLayout();
		setSelectCityLayout();
	}

	@Override
	public void listener() {
		city_listview.setOnItemClickListener(this);
		layout_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_right:
			if (select_city.size() > 0) {
				saveCity(select_city);
				if(vip){
					onBackPressed();
				}else{
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("show", "pay");
					startActivity(intent);
					finish();
				}
			} else {
				Utils.showToast(context, "请选择城市");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the SideBar again, which filterData hides while a search is active.
		sideBar.setVisibility(View.VISIBLE);
		City cityModel = (City) city_adapter.getItem(position);
		// Header and fixed rows are created with clickable false, so taps on them do nothing.
		if (cityModel.isClickable()) {
			// A tap on a ticked city unticks it and drops it from chose_list and select_city; a
			// tap on an unticked city ticks it.
			if (cityModel.isChose()) {
				cityModel.setChose(false);
				for (int i = 0; i < chose_list.size(); i++) {
					if (chose_list.get(i).getName().equals(cityModel.getName())) {
						chose_list.remove(i);
					}
				}
				select_city.remove(cityModel.getName());
			} else {
				cityModel.setChose(true);
				cityModel.setAll_name(CityDataUtils.getCityString(cityModel
						.getName()));
				// Clearing first keeps only the latest ListView pick in chose_list, even when
				// select_city holds several cities.
				chose_list.clear();
				chose_list.add(cityModel);
				Collections.sort(chose_list, pinyinComparator);
				// In vip mode, or when "全国" is selected, the new city replaces the whole
				// selection.
				if (vip || select_city.contains("全国")) {
					select_city.clear();
				}
				// Removing before adding avoids a duplicate and moves the city to the end of the
				// selection.
				select_city.remove(cityModel.getName());
				select_city.add(cityModel.getName());
			}
			// Rebuilds the rows so the chosen city also appears under the header, then redraws
			// both grids.
			all_list = setListViewData();
			city_adapter.updateListView(all_list);
			setCityLayout();
			setSelectCityLayout();
		}
	}

	/**
	 * Joins the names with commas and stores them in the "city" preferences under "cityname"; for
	 * example ["上海","杭州"] is saved as "上海,杭州", and an empty list as an empty string.
	 */
	private void saveCity(ArrayList<String> city_list) {
		String str_city_list = "";
		for (int i = 0; i < city_list.size(); i++) {
			String str_city = city_list.get(i);
			if (i == 0) {
				str_city_list += str_city;
			} else {
				str_city_list += ("," + str_city);
			}
		}
		Log.i("打印保存的城市》》》》》》》", str_city_list);
		SPUtils.setStringPreferences(context, "city", "cityname",
				str_city_list);
	}
	
	/**
	 * Builds the same comma-joined text as saveCity but returns it for the vip result in
	 * onBackPressed instead of storing it.
	 */
	private String saveCity2(ArrayList<String> city_list) {
		String str_city_list = "";
		for (int i = 0; i < city_list.size(); i++) {
			String str_city = city_list.get(i);
			if (i == 0) {
				str_city_list += str_city;
			} else {
				str_city_list += ("," + str_city);
			}
		}
		return str_city_list;
	}
	

	/**
	 * Uses the first character of the spelling from CharacterParser, upper-cased, as the sort
	 * letter, so the spelling must not be empty.
	 */
	private String toPinyin(String str) {
		String sortString = characterParser.getSelling(str).substring(0, 1)
				.toUpperCase();
		return sortString;
	}

	/**
	 * 设置集合
	 */
	private List<City> setCitylist(String[] date) {
		// Skips null or empty names; every city starts unticked and clickable.
		List<City> mSortList = new ArrayList<City>();
		for (int i = 0; i < date.length; i++) {
			if (date[i] != null && date[i].length() > 0) {
				City cityModel = new City();
				cityModel.setName(date[i]);
				cityModel.setChose(false);
				cityModel.setClickable(true);
				cityModel.setSortLetters(toPinyin(date[i]));
				mSortList.add(cityModel);
			}
		}
		return mSortList;
	}

	/**
	 * 设置点击城市后 listview的数据
	 */
	private List<City> setListViewData() {
		List<City> list = new ArrayList<City>();
		City cityModel_1 = new City();
		cityModel_1.setName("已选城市");
		cityModel_1.setChose(false);
		cityModel_1.setClickable(false);
		// Only the header gets a sort letter; the two fixed rows have none, which is why
		// getPositionForSection and filterData start past them.
		cityModel_1.setSortLetters(toPinyin("已选城市"));
		City cityModel_2 = new City();
		cityModel_2.setName("选择城市");
		cityModel_2.setChose(false);
		cityModel_2.setClickable(false);
		City cityModel_3 = new City();
		cityModel_3.setName("全国");
		cityModel_3.setChose(false);
		cityModel_3.setClickable(false);

		list.add(cityModel_1);
		for (City cityModel : chose_list) {
			list.add(cityModel);
		}
		list.add(cityModel_2);
		list.add(cityModel_3);

		for (City cityModel : city_list) {
			list.add(cityModel);
		}
		return list;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	private int getPositionForSection(int section) {
		// Starts after the header, the chosen rows and the two fixed rows; with one chosen city
		// the search begins at index 4.
		for (int i = chose_list.size() + 3; i < all_list.size(); i++) {
			String sortStr = all_list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			// section is the touched letter as a char, so touching "B" returns the index of the
			// first city whose sort letter is B.
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();

		if (TextUtils.isEmpty(filterStr)) {
			// Reuses all_list itself, so the adapter gets back the header and fixed rows with the
			// full list.
			filterDateList = all_list;
			sideBar.setVisibility(View.VISIBLE);
		} else {
			filterDateList.clear();
			sideBar.setVisibility(View.GONE);
			// Searches only the real city rows, skipping the header, chosen rows and fixed rows.
			for (int i = chose_list.size() + 3; i < all_list.size(); i++) {

				City cityModel = all_list.get(i);
				String name = cityModel.getName();
				// A city matches when the typed text appears in its name or in its spelling from
				// CharacterParser.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).contains(
								filterStr.toString())) {
					filterDateList.add(cityModel);
				}
			}
			// 根据a-z进行排序
			Collections.sort(filterDateList, new Comparator<City>() {
				@Override
				public int compare(City cm1, City cm2) {
					return cm1.getSortLetters().compareTo(cm2.getSortLetters());
				}
			});
		}

		city_adapter.updateListView(filterDateList);
	}

	/**
	 * 设置可选城市布局
	 * 
	 */

	private void setCityLayout() {

		// Lays out array_city in rows of four cells, padding the last row with hidden cells so
		// every cell in a row keeps the same weight.
		final int count = array_city.length;
		int row = 1;
		int img_height = getResources().getDimensionPixelOffset(
				R.dimen.img_height_1);
		
		int img_magin_top = getResources().getDimensionPixelOffset(
				R.dimen.margin);
		int img_magin_left = getResources().getDimensionPixelOffset(
				R.dimen.margin_band);
		int img_magin = getResources().getDimensionPixelOffset(
				R.dimen.img_magin_2);
		if (count > 4) {
			// Rounds up to whole rows; with five cities 5 % 4 is 1, so row is 2, line is 8, and
			// cells 5 to 7 are hidden placeholders.
			row = (count % 4 > 0)?(count / 4 + 1):(count / 4);
		}
		Log.i("打印row>>>>>>", row+"");
		int line = row * 4;
		// Clears the old cells first, because every selection change calls this method again to
		// redraw the grid.
		layout_city.removeAllViews();
		
		//	行数	
		for (int i = 0; i < row; i++) {
			LinearLayout.LayoutParams llp_line = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp_line.setMargins(0, img_magin_top, 0, 0);
			LinearLayout lly_line = new LinearLayout(this);
			layout_city.addView(lly_line, llp_line);
			
			
			//	列数
			for (int j = 0; j < 4; j++) {
				final int position = i * 4 + j;
				if (position >= line) {
					return;
				}
			
				LinearLayout.LayoutParams llp_item = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp_item.weight = 1;
				llp_item.setMargins(img_magin_left, 0, 0, 0);
				
				RelativeLayout rly_item = new RelativeLayout(this);
				rly_item.setBackgroundResource(R.drawable.rectangle_white_grey_2);
				
				RelativeLayout.LayoutParams rlp_city = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp_city.setMargins(0, img_magin, 0, img_magin);
				final TextView txt_city = new TextView(this);
				// Ids are derived from the cell index, adding 100 for the label and 200 for the
				// tick, so the RelativeLayout rules can point at them.
				txt_city.setId(position+100);
				rlp_city.addRule(RelativeLayout.CENTER_IN_PARENT,
						txt_city.getId());

				RelativeLayout.LayoutParams rlp_chose = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, img_height);
				final ImageView img_chose = new ImageView(this);
				img_chose.setId(position+200);
				img_chose.setVisibility(View.INVISIBLE);
				rlp_chose.addRule(RelativeLayout.LEFT_OF, txt_city.getId());
				rlp_chose.addRule(RelativeLayout.CENTER_VERTICAL, img_chose.getId());
				rly_item.addView(txt_city, rlp_city);
				rly_item.addView(img_chose, rlp_chose);
				lly_line.addView(rly_item, llp_item);
				
				// A placeholder still gets text so it takes up the same space as a real cell while
				// staying invisible.
				if (position >= count) { //为了满足行数不足一行时布局，填空占位
					txt_city.setText("城市");
					txt_city.setVisibility(View.INVISIBLE);
					rly_item.setVisibility(View.INVISIBLE);
				}else{
					txt_city.setText(array_city[position]);
					rly_item.setVisibility(View.VISIBLE);
				}
				
				//在选中城市的小红点里打勾
				for(String str_city : select_city){
					if(str_city.equals(txt_city.getText().toString())){
						img_chose.setVisibility(View.VISIBLE);
						txt_city.setTextColor(getResources().getColor(R.color.white));
						rly_item.setBackgroundResource(R.drawable.rectangle_grey_3);
					}
				}
				
				rly_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Placeholder cells ignore taps.
						if(position >= count){
							return;
						}
						String city_name = txt_city.getText().toString();
						// Rules for a tap: an empty selection simply takes the city.
						if (select_city.size() <= 0) {
							select_city.add(city_name);
						}else {
							if(!select_city.get(0).equals("全国")){ //已经选择了某个城市，再次选择某个城市
								// In vip mode a tap replaces the selection with this single city.
								if(vip){ //会员可进来时，只选择一个城市即可
									select_city.clear();
									select_city.add(city_name);
									setCityLayout();
									setSelectCityLayout();
									return;
								}
								boolean isTrue = false;
								for (int k = 0; k < select_city.size(); k++) {
									String srt_city = select_city.get(k);
									// Tapping "全国" while other cities are selected replaces them
									// all with "全国" alone.
									if(city_name.equals("全国")){ //选择全国城市，其他城市取消选中,只保存全国类型城市
										select_city.clear();
										select_city.add(city_name);
										setCityLayout();
										setSelectCityLayout();
										return;
									}else if(srt_city.equals(city_name)){  //再次点击取消已选中的某个城市
										isTrue = true;
										select_city.remove(k);
									}
								}
								if(!isTrue){
									select_city.add(city_name);
								}
							}else{ //如果选择全国城市，再次选择其他城市时，取消选择全国城市,只保存其他城市类型
								select_city.clear();
								if(!city_name.equals("全国")){
									select_city.add(city_name);
								}
								
								txt_city.setTextColor(getResources().getColor(R.color.white));
							}
							
						}
						// Redraws both grids from select_city, which also replaces these views and
						// this listener.
						setCityLayout();
						setSelectCityLayout();
					}
				});

			}
		}
	}

	/**
	 * 设置已选择城市布局
	 * 
	 */

	private void setSelectCityLayout() {
		// Draws select_city as rows of four cells in the same way as setCityLayout; an empty
		// selection leaves the grid empty.
		layout_select.removeAllViews();
		final int count = select_city.size();
		int img_height = getResources().getDimensionPixelOffset(
				R.dimen.img_height_1);
		
		int img_magin_top = getResources().getDimensionPixelOffset(
				R.dimen.margin);
		int img_magin_left = getResources().getDimensionPixelOffset(
				R.dimen.margin_band);
		int img_magin = getResources().getDimensionPixelOffset(
				R.dimen.img_magin_2);
		if(count > 0){
			int row = 1;
			if (count > 4) {
				row = (count % 4 > 0)?(count / 4 + 1):(count / 4);
			}
			int line = row * 4;
			//	行数	
			for (int i = 0; i < row; i++) {
				LinearLayout.LayoutParams llp_line = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp_line.setMargins(0, img_magin_top, 0, 0);
				LinearLayout lly_line = new LinearLayout(this);
				layout_select.addView(lly_line, llp_line);
				
				
				//	列数
				for (int j = 0; j < 4; j++) {
					final int position = i * 4 + j;
					if (position >= line) {
						return;
					}
				
					LinearLayout.LayoutParams llp_item = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					llp_item.weight = 1;
					llp_item.setMargins(img_magin_left, 0, 0, 0);
					
					RelativeLayout rly_item = new RelativeLayout(this);
					rly_item.setBackgroundResource(R.drawable.rectangle_grey_3);
					
					RelativeLayout.LayoutParams rlp_city = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp_city.setMargins(0, img_magin, 0, img_magin);
					final TextView txt_city = new TextView(this);
					txt_city.setId(position+100);
					txt_city.setTextColor(getResources().getColor(R.color.white));
					rlp_city.addRule(RelativeLayout.CENTER_IN_PARENT,txt_city.getId());

					RelativeLayout.LayoutParams rlp_chose = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, img_height);
					final ImageView img_chose = new ImageView(this);
					img_chose.setId(position+200);
					img_chose.setVisibility(View.INVISIBLE);
					rlp_chose.addRule(RelativeLayout.LEFT_OF, txt_city.getId());
					rlp_chose.addRule(RelativeLayout.CENTER_VERTICAL, img_chose.getId());
					rly_item.addView(txt_city, rlp_city);
					rly_item.addView(img_chose, rlp_chose);
					lly_line.addView(rly_item, llp_item);
					
					if (position >= count) { //为了满足行数不足一行时布局，填空占位
						txt_city.setText("城市");
						txt_city.setVisibility(View.INVISIBLE);
						rly_item.setVisibility(View.INVISIBLE);
					}else{
						txt_city.setText(select_city.get(position));
						rly_item.setVisibility(View.VISIBLE);
					}
					
					rly_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping a selected city removes it by its index, and the redraw that
							// follows rebuilds every cell with fresh indexes.
							if(position >= count){
								return;
							}
							select_city.remove(position);
							setCityLayout();
							setSelectCityLayout();
						}
					});

				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if(vip){
			String str = saveCity2(select_city);
			Intent intent_vipzone = new Intent();
			intent_vipzone.putExtra("city", str);
			setResult(1, intent_vipzone);
			finish();
		}else{
			Intent intent_back = new Intent(
					CityActivity.this, MainActivity.class);
			intent_back.putExtra("show", "pay");
			startActivity(intent_back);
			finish();
		}
	}
	
	/**
	 * Requests member data for one quick-pick city, sending its fixed "cities" value; any other
	 * name, including "全国", sends an empty value.
	 */
	private void getMemberInfos(final String str) {
		
		DataRequest dr=new DataRequest();
		dr.url="http://api.livemusic.example:8080/app/V2_0/couponController/queryMember";
		dr.showDialgFlag=false;
		dr.requestParams=new RequestParams();
		dr.jsonParse=new MemberZoneParse();
		dr.requestParams.put("token", SPUtils.getStringPreference(this, "user", "token", ""));
		if(str.equals("昆明")){
			dr.requestParams.put("cities", "中国,云南,昆明");
		}else if(str.equals("重庆")){
			dr.requestParams.put("cities", "中国,重庆,重庆");
		}else if(str.equals("杭州")){
			dr.requestParams.put("cities", "中国,浙江,杭州");
		}else if(str.equals("上海")){
			dr.requestParams.put("cities", "中国,上海,上海");
		}else{
			dr.requestParams.put("cities", "");
		}
		
		buildData(dr, new DataCallback<MemberZoneInfo>() {
			
			@Override
			public void processData(MemberZoneInfo data, boolean success) throws Exception {
				// Nothing is done when the request fails.
				if (success) {
					//处理同步会员区有效期时间
					timestr=new ArrayList<String>();
					// Walks the response list from last to first, pairing the first member's begin
					// and end times as "begin,end"; with three entries it reads indices 2, 1 and
					// then 0.
					for (int i = 0; i < data.getList().size(); i++) {
						String begin_time=data.getList().get(data.getList().size()-1-i).getMember().get(0).getBegin_time();
						String end_time=data.getList().get(data.getList().size()-1-i).getMember().get(0).getEnd_time();
						timestr.add(begin_time+","+end_time);
					}
					
					Intent intent_vipzone = new Intent();
					intent_vipzone.putExtra("type", "vipzone");
					intent_vipzone.putExtra("city", str);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MemberZoneInfo", data);
					bundle.putSerializable("timestr", timestr);
					ArrayList<String> venue_ids=new ArrayList<String>();
					// Each venue is sent as "id,name", so getAllVenue must have finished before
					// this response arrives.
					for (int i = 0; i < venueData.size(); i++) {
						venue_ids.add(venueData.get(i).getId()+","+venueData.get(i).getName()); 
					}
					bundle.putSerializable("venue_id", venue_ids);
					intent_vipzone.putExtra("vipzonebundle", bundle);
					// Returns the member data, the time ranges and the venue list to the caller
					// with result code 1 and closes the screen.
					setResult(1, intent_vipzone);
					finish();
					
				}
			}
		});
	
	}

	//获取场馆数据
	private void getAllVenue() {
		// Loads all venue names without a progress dialog.
		DataRequest dr=new DataRequest();
		dr.url="http://api.livemusic.example:8080/app/V2_0/couponController/queryAllVenueName";
		dr.showDialgFlag=false;
		dr.jsonParse=new VenuesVipCardParse();
		buildData(dr, new DataCallback<VenuesVipCard>() {
			
			@Override
			public void processData(VenuesVipCard data, boolean success) throws Exception {
				if(success){
					Log.i("VipZoneActivity", "获取vip场馆数据成功》》》》》》》》");
					// Keeps the list for getMemberInfos; the log line after it reads the first
					// entry, so it expects a non-empty list.
					venueData = data.getList();
					System.err.println("======================" + venueData.get(0).getName());
				}else{
					// On failure shows the message that ErrorCode gives for the result code, and
					// venueData stays null.
					Utils.showToast(context,ErrorCode.getError(data.getResult()));
				}
			}
		});
	}
}
