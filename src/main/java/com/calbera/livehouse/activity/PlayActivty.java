/*
 * Shows the details of one live show, with a band grid, a venue map and a buy button. logicDispose
 * reads the show's fields from the starting Intent and takes the band list from a static list on
 * the activity named by the "where" extra; for some origins it also takes the ticket-type list
 * from there. It then fills the header, price, countdown and HTML introduction. It needs initView
 * to have run first, because it uses the band grid, its adapter and the play icon that initView
 * assigns. Two staggered grids share show_type: tapping a band swaps to its member grid, and
 * tapping position 0 there swaps back. The buy button sends the show and the first ticket type
 * that is on sale with tickets left to BuyActivity, or opens the login screen when no token is
 * stored.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.PlayAdapter;
import com.calbera.livehouse.adapter.PlayGroupAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.BandGroup;
import com.calbera.livehouse.model.LiveHouseBandInfo;
import com.calbera.livehouse.model.TicketType;
import com.calbera.livehouse.model.Weather;
import com.calbera.livehouse.staggeredgridview.StaggeredGridView;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.SPUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;

/**
 * 演出详情
 *
 */
public class PlayActivty extends DefaultActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, StaggeredGridView.OnItemClickListener {

    private Handler mHandler = new Handler();

    private View img_back;
    private TextView txt_title;
    private View layout_sale;

    private ImageView img_head_5;
    private ImageView img_head_others_5;
    private ImageView img_play;
    private TextView txt_time_top;
    private TextView txt_venue_top;
    private TextView txt_saleprice;
    private TextView txt_presaleprice;
    private TextView txt_free;
    private TextView txt_time_remaining;
    private TextView txt_praise_cout;
    private TextView txt_comment_cout;

    private WebView webview_introduce;

    private TextView txt_venue_name;
    private TextView txt_venue_address;
    private TextView txt_venue_phone;

    private TextView txt_tab_show;
    private TextView txt_tab_band;

    private View layout_tab_1;
    private View layout_tab_2;
    private View line_tab_1;
    private View line_tab_2;
    private View layout_tab_content_1;
    private View layout_tab_content_2;

    private View layout_buy_now;
    private View layout_buy_more;

    private ScrollView sv_concert_detail;
    /**
     * Starts as the empty list made in initView to seed the adapter, then logicDispose replaces it
     * with the static list of the source activity. The item-click handlers index this same list by
     * grid position.
     */
    private List<LiveHouseBandInfo> bandList;
    // 票档：取自"where"指的页面(推荐、订单、乐队页会填)，没有时为空
    private List<TicketType> tickettypeList = new ArrayList<TicketType>();
    private StaggeredGridView band_girdview;
    private PlayAdapter band_adapter;

    private List<BandGroup> groupList;
    private StaggeredGridView group_gridview;
    private PlayGroupAdapter group_adapter;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Marker icon loaded in initView and drawn by initOverlay; it is recycled in onDestroy after
     * the map itself is destroyed.
     */
    BitmapDescriptor bd;
    /**
     * cl1 colors the text of the selected tab and cl2 the unselected one; showTable applies both.
     */
    private ColorStateList cl1;
    private ColorStateList cl2;

    /**
     * These defaults are overwritten in logicDispose. getStringExtra returns null for an absent
     * extra, so any of these strings can become null.
     */
    private String showid = "";
    private String starttime = "";
    private String endtime = "";
    private String saleprice = "";
    private String presaleprice = "";
    private String issale = "";
    private String cover = "";
    private String title = "";
    private String team = "";
    private String venus_id = "";
    private String venus_name = "";
    private String venues_address = "";
    private String venues_location = "";
    private String venues_coordinates = "";
    private String venues_number = "";
    private String brief = "";
    private String video = "";
    private String city = "";
    private String where = "";
    /**
     * Filled from int extras that default to 0 when missing. The three values are passed to
     * DateUtil.getDays to count the days left.
     */
    private int year = 0;
    private int month = 0;
    private int date = 0;
    private String week = "";

    /**
     * Holds the marker that initOverlay adds to the map.
     */
    private Marker mMarker;

    @Override
    public void logicDispose() {
        // The whole setup, including the band grid and setupView, runs only when an Intent is
        // present.
        Intent intent = this.getIntent();
        if (intent != null) {
            showid = intent.getStringExtra("showid");
            starttime = intent.getStringExtra("starttime");
            endtime = intent.getStringExtra("endtime");
            saleprice = intent.getStringExtra("saleprice");
            presaleprice = intent.getStringExtra("presaleprice");
            issale = intent.getStringExtra("issale");

            cover = intent.getStringExtra("cover");
            title = intent.getStringExtra("title");
            team = intent.getStringExtra("team");

            venus_id = intent.getStringExtra("venus_id");
            venus_name = intent.getStringExtra("venus_name");
            venues_address = intent.getStringExtra("venues_address");
            venues_location = intent.getStringExtra("venues_location");
            venues_coordinates = intent.getStringExtra("venues_coordinates");
            venues_number = intent.getStringExtra("venues_number");

            brief = intent.getStringExtra("brief");
            video = intent.getStringExtra("video");
            city = intent.getStringExtra("city");
            where = intent.getStringExtra("where");

            year = intent.getIntExtra("year", 0);
            month = intent.getIntExtra("month", 0);
            date = intent.getIntExtra("date", 0);
            week = intent.getStringExtra("week");

            // When where is null, the band grid stays GONE as initView left it. For "home" and
            // "venue" only the bands are taken, so tickettypeList stays the empty field list and
            // the buy flow picks no ticket type. An unknown value keeps initView's empty list, but
            // the grid is still made visible.
            if (where != null) {
                if (where.equals("home")) {
                    bandList = HomeActivity.bandList;
                } else if (where.equals("recommend")) {
                    bandList = RecommendActivity.bandList;
                    tickettypeList = RecommendActivity.tickettypeList;
                } else if (where.equals("order")) {
                    bandList = MineOrderActivity.bandList;
                    tickettypeList = MineOrderActivity.tickettypeList;
                } else if (where.equals("venue")) {
                    bandList = VenueDetailActivity.bandList;
                } else if (where.equals("band")) {
                    bandList = BandIntroduceActivity.bandList;
                    tickettypeList = BandIntroduceActivity.tickettypeList;
                }
                band_girdview.setVisibility(View.VISIBLE);
                // The adapter receives the same list object that the source activity holds, not a
                // copy made here.
                band_adapter.setupAdapter(bandList);
            }
            // The play icon appears only for a non-empty video value. INVISIBLE keeps its layout
            // space, which GONE would not.
            if (video != null && video.length() > 0) {
                img_play.setVisibility(View.VISIBLE);
            } else {
                img_play.setVisibility(View.INVISIBLE);
            }
            setupView();
            setupViewIntroduce();
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_concert_detail);
    }

    @Override
    public void initView() {
        img_back = (View) findViewById(R.id.img_back);
        layout_sale = (View) findViewById(R.id.layout_sale);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("演出详情");

        img_head_5 = (ImageView) findViewById(R.id.img_head_5);
        img_head_others_5 = (ImageView) findViewById(R.id.img_head_others_5);
        img_play = (ImageView) findViewById(R.id.img_play);
        txt_time_top = (TextView) findViewById(R.id.txt_time_top);
        txt_venue_top = (TextView) findViewById(R.id.txt_venue_top);

        txt_saleprice = (TextView) findViewById(R.id.txt_saleprice);
        txt_presaleprice = (TextView) findViewById(R.id.txt_presaleprice);
        txt_free = (TextView) findViewById(R.id.txt_free);
        txt_time_remaining = (TextView) findViewById(R.id.txt_time_remaining);
        txt_praise_cout = (TextView) findViewById(R.id.txt_praise_cout);
        txt_comment_cout = (TextView) findViewById(R.id.txt_comment_cout);

        // JavaScript, zoom and automatic image loading are enabled so that the brief HTML loaded
        // in setupViewIntroduce renders fully.
        webview_introduce = (WebView) findViewById(R.id.webview_introduce);
        WebSettings webSettings = webview_introduce.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);

        txt_venue_name = (TextView) findViewById(R.id.txt_venue_name);
        txt_venue_address = (TextView) findViewById(R.id.txt_venue_address);
        txt_venue_phone = (TextView) findViewById(R.id.txt_venue_phone);

        txt_tab_show = (TextView) findViewById(R.id.txt_tab_show);
        txt_tab_band = (TextView) findViewById(R.id.txt_tab_band);

        layout_tab_1 = findViewById(R.id.layout_tab_1);
        layout_tab_2 = findViewById(R.id.layout_tab_2);
        line_tab_1 = findViewById(R.id.line_tab_1);
        line_tab_2 = findViewById(R.id.line_tab_2);
        layout_tab_content_1 = findViewById(R.id.layout_tab_content_1);
        layout_tab_content_2 = findViewById(R.id.layout_tab_content_2);

        layout_buy_now = findViewById(R.id.layout_buy_now);
        layout_buy_more = findViewById(R.id.layout_buy_more);

        sv_concert_detail = (ScrollView) findViewById(R.id.sv_concert_detail);

        // The empty list only gives the adapter something to bind to. The grid is hidden until
        // logicDispose finds a where value.
        bandList = new ArrayList<LiveHouseBandInfo>();
        band_girdview = (StaggeredGridView) findViewById(R.id.band_gridview);
        band_adapter = new PlayAdapter(PlayActivty.this, bandList);
        band_girdview.setAdapter(band_adapter);
        band_adapter.notifyDataSetChanged();
        band_girdview.setVisibility(View.GONE);

        // The member grid starts with one blank BandGroup so its adapter has an item before any
        // band is tapped. It stays hidden until a band with members is chosen.
        groupList = new ArrayList<BandGroup>();
        BandGroup bandGroup = new BandGroup();
        groupList.add(bandGroup);
        group_gridview = (StaggeredGridView) findViewById(R.id.group_gridview);
        group_adapter = new PlayGroupAdapter(PlayActivty.this, groupList, "");
        group_gridview.setAdapter(group_adapter);
        group_adapter.notifyDataSetChanged();
        group_gridview.setVisibility(View.GONE);

        // The map reference comes from the MapView; the lifecycle methods below forward to that
        // view.
        bd = BitmapDescriptorFactory.fromResource(R.drawable.ico_map2);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        cl1 = getResources().getColorStateList(R.color.blue_3);
        cl2 = getResources().getColorStateList(R.color.mainbody_standard);

    }

    @Override
    public void listener() {
        // Both grids use this activity as their item listener, so taps on either grid go to the
        // same onItemClick logic, which is split by show_type.
        img_back.setOnClickListener(this);
        txt_venue_top.setOnClickListener(this);
        img_head_5.setOnClickListener(this);
        img_head_others_5.setOnClickListener(this);
        layout_tab_1.setOnClickListener(this);
        layout_tab_2.setOnClickListener(this);
        layout_buy_now.setOnClickListener(this);
        layout_buy_more.setOnClickListener(this);

        band_girdview.setOnItemClickListener(this);
        group_gridview.setOnItemClickListener(this);

    }

    private void setupView() {
        // days is worked out from the year, month and date extras, not from starttime. It drives
        // the countdown text below.
        int days = DateUtil.getDays(year, month, date);
        // Both timestamps lose '-', ':' and spaces so they can be compared as plain numbers.
        // data_start keeps only its first 12 digits, year through minute, so starttime must have
        // at least that many digits.
        String data_now = DateUtil.getDataNow().replace("-", "")
                .replace(":", "").replace(" ", "");
        String data_start = starttime.replace("-", "").replace(":", "")
                .replace(" ", "").substring(0, 12);
        // The split uses an escaped dot because split takes a regex. For example, "80.00" becomes
        // ["80","00"] and shows "80", while "80" has no dot and stays "80". An empty string splits
        // to [""], so index 0 is always present.
        String[] array_saleprice = saleprice.split("\\.");
        String[] array_presaleprice = presaleprice.split("\\.");
        if (array_saleprice.length > 0) {
            saleprice = array_saleprice[0];
        }
        if (array_presaleprice.length > 0) {
            presaleprice = array_presaleprice[0];
        }
        txt_saleprice.setText(saleprice);
        txt_presaleprice.setText(presaleprice);

        // Defaults first: the buy button and price are shown and the free label is hidden. The
        // branches below only take things away.
        layout_buy_now.setVisibility(View.VISIBLE);
        layout_sale.setVisibility(View.VISIBLE);
        txt_free.setVisibility(View.INVISIBLE);

        // A start time earlier than now shows the red "ended" text and hides the buy button. In
        // this branch issale is not checked.
        if (Double.parseDouble(data_start) < Double.parseDouble(data_now)) {
            txt_time_remaining.setText(Html
                    .fromHtml("<font color='#ff3333'>活动已结束</font>"));
            layout_buy_now.setVisibility(View.GONE);
        } else {
            // A days value of 0 shows "starting soon" and a positive value shows the count in red.
            // A negative days value leaves the countdown text unchanged.
            if (days == 0) {
                txt_time_remaining.setText(Html
                        .fromHtml("<font color='#ff3333'>即将开演</font>"));
            } else if (days > 0) {
                txt_time_remaining.setText(Html
                        .fromHtml("距开始还有 <font color='#ff3333'>"
                                + days
                                + "</font>天"));
            }
            // issale "no" marks a free show: the buy button goes, the price is hidden but keeps
            // its space, and the free label appears.
            if (issale != null && issale.equals("no")) {
                layout_buy_now.setVisibility(View.GONE);
                layout_sale.setVisibility(View.INVISIBLE);
                txt_free.setVisibility(View.VISIBLE);
            }
        }
        if (week != null) {
            // Characters 5 to 15 of starttime are the month through the minute of a "yyyy-MM-dd
            // HH:mm" string. starttime must be at least 16 characters long.
            txt_time_top.setText(starttime.subSequence(5, 16) + " " + week);
        } else {
            txt_time_top.setText(starttime.subSequence(5, 16));
        }
        txt_venue_top.setText(venus_name);
    }

    private void setupViewIntroduce() {
        // brief is rendered as UTF-8 HTML against an about:blank base, and no history URL is
        // passed.
        webview_introduce.loadDataWithBaseURL("about:blank", brief, "text/html",
                "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            // All tab ids go to showTable. layout_tab_3 matches neither case there, so it only
            // resets both tabs to the unselected state.
            case R.id.layout_tab_1:
            case R.id.layout_tab_2:
            case R.id.layout_tab_3:
                showTable(v.getId());
                break;
            case R.id.txt_venue_top:
                Intent intent_venue = new Intent(PlayActivty.this,
                        VenueDetailActivity.class);
                // The venue screen receives only the venue id under the key "venuesId".
                intent_venue.putExtra("venuesId", venus_id);
                PlayActivty.this.startActivity(intent_venue);
                break;
            case R.id.img_head_5:
                Intent intent_Concert = new Intent(PlayActivty.this,
                        ConcernActivity.class);
                PlayActivty.this.startActivity(intent_Concert);
                break;
            case R.id.img_head_others_5:
                Intent intent_others = new Intent(PlayActivty.this,
                        OtherBuyActivity.class);
                PlayActivty.this.startActivity(intent_others);
                break;
            case R.id.layout_buy_now:
                // A stored, non-empty token counts as logged in. The default "" sends the user to
                // the login screen instead.
                if (SPUtils.getStringPreference(context, "user", "token", "")
                        .length() > 0) {
                    Intent intent_buy = new Intent(PlayActivty.this,
                            BuyActivity.class);
                    intent_buy.putExtra("type", "PlayActivty");
                    intent_buy.putExtra("showid", showid);
                    intent_buy.putExtra("starttime", starttime);
                    intent_buy.putExtra("presaleprice", presaleprice);
                    intent_buy.putExtra("venues_number", venues_number);
                    // chose_price starts as the presale price, which setupView has already
                    // stripped of decimals. A qualifying ticket type below overwrites it with its
                    // own sale price.
                    intent_buy.putExtra("chose_price", presaleprice);
                    // 买第一个在售且有余票的票档
                    for (TicketType item : tickettypeList) {
                        // Putting the literal first means a null status fails the test without
                        // throwing.
                        if ("yes".equals(item.getTicketstatus()) && item.getLastcount() > 0) {
                            intent_buy.putExtra("id", item.getId());
                            intent_buy.putExtra("ticketTypeName", item.getTicketname());
                            intent_buy.putExtra("chose_price", "" + item.getSaleprice());
                            intent_buy.putExtra("lastcount", item.getLastcount());
                            break;
                        }
                    }
                    // When no ticket type qualifies, including when the list is empty, BuyActivity
                    // gets no id, ticketTypeName or lastcount extras, and chose_price stays the
                    // presale price.
                    PlayActivty.this.startActivity(intent_buy);
                } else {
                    Intent intent_login = new Intent(PlayActivty.this,
                            LoginActivity.class);
                    // LoginType "1" is passed on to LoginActivity unchanged.
                    intent_login.putExtra("LoginType", "1");
                    PlayActivty.this.startActivity(intent_login);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets both tabs to grey with the underline hidden and the content INVISIBLE, then
     * highlights only the tab whose id matches. Any other id leaves both tabs unselected.
     */
    public void showTable(int id) {

        txt_tab_show.setTextColor(cl2);
        txt_tab_band.setTextColor(cl2);

        layout_tab_1.setBackgroundResource(R.color.tab_bg_grey);
        layout_tab_2.setBackgroundResource(R.color.tab_bg_grey);

        line_tab_1.setVisibility(View.GONE);
        line_tab_2.setVisibility(View.GONE);
        layout_tab_content_1.setVisibility(View.INVISIBLE);
        layout_tab_content_2.setVisibility(View.INVISIBLE);

        switch (id) {
            case R.id.layout_tab_1:
                txt_tab_show.setTextColor(cl1);
                layout_tab_1.setBackgroundResource(R.color.white);
                line_tab_1.setVisibility(View.VISIBLE);
                layout_tab_content_1.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_tab_2:
                txt_tab_band.setTextColor(cl1);
                layout_tab_2.setBackgroundResource(R.color.white);
                line_tab_2.setVisibility(View.VISIBLE);
                layout_tab_content_2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // While the member grid is shown, only position 0 acts: it switches back to the band grid.
        // Any other member tap is only logged.
        if (show_type == "singer") {
            Log.i("点中歌手》》》》", position + "");
            if (position == 0) {
                show_type = "band";
                group_gridview.setVisibility(View.GONE);
                band_girdview.setVisibility(View.VISIBLE);
            }
        } else {
            // In band mode, the position picks the band from bandList and its group list replaces
            // groupList. A band whose list is null or empty leaves both grids as they are.
            groupList = bandList.get(position).getBandGroupList();
            Log.i("点中乐队》》》》", "position=" + position + " groupList="
                    + (groupList != null ? groupList.size() : 0));
            if (groupList != null && groupList.size() > 0) {
                Log.i("点中乐队》》》》", groupList.size() + "");
                show_type = "singer";
                group_gridview.setVisibility(View.VISIBLE);
                band_girdview.setVisibility(View.GONE);
                // The member adapter gets the band's members together with the band name.
                group_adapter.setupAdapter(groupList, bandList.get(position)
                        .getBand_name());
            }
        }
    }

    /**
     * Holds "band" while the band grid is shown and "singer" while a band's member grid is shown.
     * Both onItemClick overloads read and switch it.
     */
    private String show_type = "band";

    /**
     * Same logic as the AdapterView overload, for StaggeredGridView's own listener interface.
     */
    @Override
    public void onItemClick(StaggeredGridView parent, View view, int position,
                            long id) {
        if (show_type == "singer") {
            Log.i("点中歌手》》》》", position + "");
            if (position == 0) {
                show_type = "band";
                group_gridview.setVisibility(View.GONE);
                band_girdview.setVisibility(View.VISIBLE);
            }
        } else {
            groupList = bandList.get(position).getBandGroupList();
            Log.i("点中乐队》》》》", "position=" + position + " groupList="
                    + (groupList != null ? groupList.size() : 0));
            if (groupList != null && groupList.size() > 0) {
                Log.i("点中乐队》》》》", groupList.size() + "");
                show_type = "singer";
                group_gridview.setVisibility(View.VISIBLE);
                band_girdview.setVisibility(View.GONE);
                group_adapter.setupAdapter(groupList, bandList.get(position)
                        .getBand_name());
            }
        }
    }

    /**
     * 添加地图标记
     */
    public void initOverlay() {
        // add marker overlay
        String[] str_address = venues_coordinates.split(",");
        // venues_coordinates must be "longitude,latitude" with two parseable floats. LatLng takes
        // latitude first, so the order is swapped here.
        float lon = Float.parseFloat(str_address[0]);
        float lat = Float.parseFloat(str_address[1]);

        LatLng ll = new LatLng(lat, lon);
        MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(ll);
        // Centering and zooming are two separate updates. The zoom to level 14 is applied after
        // the map has moved to the venue.
        MapStatusUpdate msu2 = MapStatusUpdateFactory.zoomTo(14);
        mBaiduMap.setMapStatus(msu1);
        mBaiduMap.setMapStatus(msu2);

        // The marker uses the icon loaded in initView, sits at z-index 9 and is draggable.
        OverlayOptions oo = new MarkerOptions()
                .position(ll)
                .icon(bd)
                .zIndex(9)
                .draggable(true);
        // 在地图上添加Marker，并显示
        mMarker = (Marker) mBaiduMap.addOverlay(oo);
    }

    /**
     * Sends a GET with cityId as the only parameter. The parsed Weather object stays local to
     * onSuccess and is only logged.
     */
    private void getWeatherReqs(String cityId) {
        String url = "http://weatherapi.market.xiaomi.com/wtr-v2/weather";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cityId", cityId);
        Log.i("获取天气的url", url + "?" + "cityId=" + cityId);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The body is decoded with the platform default charset before Gson reads it.
                String content = new String(responseBody);
                Gson gson = new Gson();
                Weather weather = gson.fromJson(content, Weather.class);
                Log.i("获取天气成功", content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On failure only the status code is logged; nothing on screen changes.
                Log.i("获取天气失败", statusCode + "");
            }
        });

    }


    /**
     * Reads a whole raw resource as UTF-8 text. If an exception occurs, its stack trace is printed
     * and res keeps what was set so far, which is "" when the failure comes before decoding.
     */
    public String readFromRaw(int fileInRaw) {
        String res = "";
        try {

            InputStream in = getResources().openRawResource(fileInRaw);

            // The buffer is sized by available() and filled with a single read call.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            res = EncodingUtils.getString(buffer, "UTF-8");

            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    protected void onResume() {
        // super runs first on resume but last on pause and destroy, so the map resumes after the
        // activity and stops before it.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // The icon is recycled only after the map that used it has been destroyed.
        if (bd != null) {
            bd.recycle();
        }
        super.onDestroy();
    }

}
