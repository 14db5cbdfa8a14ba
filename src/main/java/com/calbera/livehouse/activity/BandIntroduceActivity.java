/*
 * Shows one band's profile. The band id from the launching intent drives a request, and the parsed
 * result fills the introduction text, cover image, member grid, production list and a popup of
 * upcoming shows. Three tabs switch between content panes by resetting all of them and
 * highlighting one. A photo carousel is built over three fixed drawables with an effectively
 * endless ViewPager, though both the pager and its dot row are hidden. Tapping a show copies its
 * band and ticket lists into public static fields and then opens PlayActivity.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.BandGridViewAdapter;
import com.calbera.livehouse.adapter.ProductionAdapter;
import com.calbera.livehouse.adapter.ShowAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.BandGroup;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.LiveHouseBand;
import com.calbera.livehouse.model.LiveHouseBandInfo;
import com.calbera.livehouse.model.PlayInfo;
import com.calbera.livehouse.model.Production;
import com.calbera.livehouse.model.TicketType;
import com.calbera.livehouse.model.parser.LiveHouseBandParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BandIntroduceActivity extends DefaultActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView img_back,img_one;
    private TextView txt_name_band,txt_content,txt_production;

    private ViewPager viewPager;
    private ImageView[] mImageViews;
    private int[] imgIdArray;
    private ImageView[] tips;
    private View layout_show_down,layout_show_top;

    private View layout_tab_1,layout_tab_2,layout_tab_3;
    private View line_tab_1,line_tab_2,line_tab_3;
    private View layout_tab_content_1,layout_tab_content_2,layout_tab_content_3;
    /**
     * Empty by default. logicDispose replaces it with the intent's "bandid" extra, which is null
     * when the extra is absent.
     */
    private String bandid = "";
    /**
     * Set only by a successful request. setupView reads it without a null check, so setupView must
     * run only after that assignment.
     */
    private LiveHouseBandInfo band_info;

    /**
     * Created anew on each openShowNearest call and dismissed and cleared in onDestroy.
     */
    private PopupWindow pop;

    //乐队组成
    private GridView group_gridView;
    private BandGridViewAdapter group_adapter;
    private List<BandGroup> group_List;

    private ListView production_listView;
    private ProductionAdapter production_adapter;
    private List<Production> product_list;

    private View layout_show;
    private ListView play_listview;
    private ShowAdapter show_adapter;
    private List<PlayInfo> play_list;

    //票务信息
    public static List<LiveHouseBandInfo> bandList;
    /**
     * Together with bandList, set from the tapped show in ShowListener. Because both are static,
     * they outlive this activity and are overwritten by the next tap.
     */
    public static List<TicketType> tickettypeList;

    /**
     * Starts the band request as soon as the id is read; the results arrive through the callback
     * in getBandInfoReqs.
     */
    @Override
    public void logicDispose() {
        Intent intent = getIntent();
        if (intent != null) {
            bandid = intent.getStringExtra("bandid");
            getBandInfoReqs(bandid);
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_band_introduce);
    }

    @Override
    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_one = (ImageView) findViewById(R.id.img_one);
        layout_tab_1 = findViewById(R.id.layout_tab_1);
        layout_tab_2 = findViewById(R.id.layout_tab_2);
        layout_tab_3 = findViewById(R.id.layout_tab_3);
        line_tab_1 = findViewById(R.id.line_tab_1);
        line_tab_2 = findViewById(R.id.line_tab_2);
        line_tab_3 = findViewById(R.id.line_tab_3);
        layout_tab_content_1 = findViewById(R.id.layout_tab_content_1);
        layout_tab_content_2 = findViewById(R.id.layout_tab_content_2);
        layout_tab_content_3 = findViewById(R.id.layout_tab_content_3);
        layout_show_down = findViewById(R.id.layout_show_down);
        txt_name_band = (TextView) findViewById(R.id.txt_name_band);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_production = (TextView) findViewById(R.id.txt_production);

        //组成
        group_List = new ArrayList<BandGroup>();
        // The adapters start on empty lists so the grid and the list can be bound before any data
        // arrives; setupView later hands them the band's lists.
        group_gridView = (GridView) findViewById(R.id.band_gridview);
        group_adapter = new BandGridViewAdapter(this, group_List);
        group_gridView.setAdapter(group_adapter);
        group_adapter.notifyDataSetChanged();
        product_list = new ArrayList<Production>();
        production_listView = (ListView) findViewById(R.id.production_list);
        production_adapter = new ProductionAdapter(this, product_list);
        production_listView.setAdapter(production_adapter);
        production_adapter.notifyDataSetChanged();

        final ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        //暂无照片
        group.setVisibility(View.INVISIBLE);
        // Both the dot row and the pager are INVISIBLE, so they keep their space in the layout but
        // show nothing. The carousel below is still fully built and wired.
        viewPager.setVisibility(View.INVISIBLE);

        //轮播
        imgIdArray = new int[]{R.drawable.bg_login, R.drawable.bg_login, R.drawable.bg_login
        };
        // One dot per carousel image. Dot 0 starts with the selected drawable viewpager_1 to match
        // the start page, whose index modulo 3 is 0.
        tips = new ImageView[imgIdArray.length];
        //将点点加入到ViewGroup中
        for(int i=0; i<tips.length; i++){
            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int img_margin = getResources().getDimensionPixelSize(R.dimen.margin_band);
            layoutParams.setMargins(img_margin, 0, img_margin, 0);
            imageView.setLayoutParams(layoutParams);
            tips[i] = imageView;
            if(i == 0){
                tips[i].setBackgroundResource(R.drawable.viewpager_1);
            }else{
                tips[i].setBackgroundResource(R.drawable.viewpager_2);
            }

            group.addView(imageView);
        }
        //将图片装载到数组中
        mImageViews = new ImageView[imgIdArray.length];
        // These three ImageViews are the only page views; the adapter reuses them for every page
        // position.
        for(int i =0; i<mImageViews.length; i++){
            ImageView imageView = new ImageView(this);
            mImageViews[i] = imageView;
            imageView.setBackgroundResource(imgIdArray[i]);
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Starts at page 3 * 100 = 300 so the user can swipe backward as well as forward. 300 % 3
        // = 0, so the first image and dot 0 are shown.
        viewPager.setCurrentItem((mImageViews.length) * 100);
        //演出信息
        layout_show = layoutInflater.inflate(R.layout.pop_show_nearest, null);
        // The popup content is inflated once and reused by every popup that openShowNearest
        // creates. Its top bar is the control that closes the popup.
        layout_show_top = layout_show.findViewById(R.id.layout_show_top);
        //演出列表
        play_list = new ArrayList<PlayInfo>();
        play_listview = (ListView) layout_show.findViewById(R.id.show_list);
        show_adapter = new ShowAdapter(this, play_list);
        play_listview.setAdapter(show_adapter);
        // Clicks on show rows go to ShowListener.
        show_adapter.setOnAdapterItemClickListener(ShowListener);

    }

    /**
     * Copies band_info into the views. It depends on initView having created the views and
     * adapters it updates.
     */
    private void setupView() {
        //简介
        txt_name_band.setText(band_info.getBand_name());
        txt_content.setText(Html.fromHtml(band_info.getBand_introduce()));
        ImageLoader.getInstance().displayImage(Utils.getPicUrl(band_info.getBand_cover()), img_one);
        //组成
        group_List = band_info.getBandGroupList();
        group_adapter.updateAdapter(group_List);
        product_list = band_info.getProductionList();
        // txt_production acts as the empty-state label: it is hidden when the band has productions
        // and shown otherwise. With no productions, the adapter keeps its initial empty list.
        if (product_list.size() > 0) {
            txt_production.setVisibility(View.GONE);
            production_adapter.updateAdapter(product_list);
        } else {
            txt_production.setVisibility(View.VISIBLE);
        }
        //演出
        play_list = band_info.getPlayList();
        // Only the first one or two shows go into the popup list, while play_list keeps all of
        // them. Positions 0 and 1 refer to the same shows in both lists, which ShowListener relies
        // on when it indexes play_list. With no shows, the toggle that opens the popup is hidden.
        if (play_list.size() > 0) {
            List<PlayInfo> temp_list = new ArrayList<PlayInfo>();
            temp_list.add(play_list.get(0));
            if (play_list.size() > 1) {
                temp_list.add(play_list.get(1));
            }
            show_adapter.updateAdapter(temp_list);
            layout_show_down.setVisibility(View.VISIBLE);
        } else {
            layout_show_down.setVisibility(View.GONE);
        }

    }

    @Override
    public void listener() {
        layout_tab_1.setOnClickListener(this);
        layout_tab_2.setOnClickListener(this);
        layout_tab_3.setOnClickListener(this);
        img_back.setOnClickListener(this);
        layout_show_down.setOnClickListener(this);
        layout_show_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_tab_1:
            case R.id.layout_tab_2:
            case R.id.layout_tab_3:
                showTab(v.getId());
                break;
            // Opening the popup hides the open toggle, and the popup's top bar dismisses it and
            // shows the toggle again, so only one of the two is on screen at a time.
            case R.id.layout_show_down:
                openShowNearest();
                layout_show_down.setVisibility(View.GONE);
                break;
            case R.id.layout_show_top:
                pop.dismiss();
                layout_show_down.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three tabs to grey, with no underline and hidden content, and then highlights
     * only the chosen tab. Content panes use INVISIBLE so they keep their layout space, while
     * underlines use GONE. An unknown id leaves every tab in the reset state.
     */
    private void showTab(int id) {
        layout_tab_1.setBackgroundResource(R.color.tab_bg_grey);
        layout_tab_2.setBackgroundResource(R.color.tab_bg_grey);
        layout_tab_3.setBackgroundResource(R.color.tab_bg_grey);
        line_tab_1.setVisibility(View.GONE);
        line_tab_2.setVisibility(View.GONE);
        line_tab_3.setVisibility(View.GONE);
        layout_tab_content_1.setVisibility(View.INVISIBLE);
        layout_tab_content_2.setVisibility(View.INVISIBLE);
        layout_tab_content_3.setVisibility(View.INVISIBLE);
        switch (id) {
            case R.id.layout_tab_1:
                layout_tab_1.setBackgroundResource(R.color.white);
                line_tab_1.setVisibility(View.VISIBLE);
                layout_tab_content_1.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_tab_2:
                layout_tab_2.setBackgroundResource(R.color.white);
                line_tab_2.setVisibility(View.VISIBLE);
                layout_tab_content_2.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_tab_3:
                layout_tab_3.setBackgroundResource(R.color.white);
                line_tab_3.setVisibility(View.VISIBLE);
                layout_tab_content_3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Maps the endless page index back to a dot. For example, page 301 % 3 = 1 selects the second
     * dot.
     */
    @Override
    public void onPageSelected(int arg0) {
        setImageBackground(arg0 % mImageViews.length);
    }

    private void setImageBackground(int selectItems){
        for(int i=0; i<tips.length; i++){
            if(i == selectItems){
                tips[i].setBackgroundResource(R.drawable.viewpager_1);
            }else{
                tips[i].setBackgroundResource(R.drawable.viewpager_2);
            }
        }
    }

    /**
     * Reports Integer.MAX_VALUE pages so that swiping appears endless. The position modulo the
     * image count picks one of the three shared ImageViews.
     */
    public class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Detaches the same ImageView that instantiateItem attached for this position, found with
         * the same modulo.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mImageViews[position % mImageViews.length]);
        }
        /**
         * Adds the view at index 0 and returns the view itself as the page key, which
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }
    }

    /**
     * Fills the area below the layout_top view with the show list. The popup is not focusable.
     */
    private void openShowNearest() {
        pop = new PopupWindow(layout_show, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(false);
        pop.showAsDropDown(findViewById(R.id.layout_top));
    }

    /**
     * Sends the band id as the only parameter; the TreeMap keeps the keys sorted. The response is
     * parsed by LiveHouseBandParse into a LiveHouseBand, and showDialgFlag is set for the request.
     */
    private void getBandInfoReqs(String bandId) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        //乐队ID
        treeMap.put("bandid", bandId);
        DataRequest dr = new DataRequest();
        dr.url = "http://u.livemusic.example:8080/app/appNewBand/bandIndexList";
        dr.showDialgFlag = true;
        dr.jsonParse = new LiveHouseBandParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<LiveHouseBand>() {
            @Override
            public void processData(LiveHouseBand data, boolean success) throws Exception {
                // On success, only the band info part of the response is kept, and the screen is
                // filled from it. Otherwise ErrorCode turns the result code into a message, which
                // is shown as a toast.
                if(success) {
                    //乐队信息
                    band_info = data.getBandInfo();
                    setupView();
                } else {
                    Utils.showToast(context, ErrorCode.getError(data.getResult()));
                }
            }

        });
    }

    /**
     * Copies the tapped show's band and ticket lists into the static fields. It then opens
     * PlayActivity with the show's id, start and end times, sale flag, venue id, name and number,
     * and brief as extras, plus a "where" extra of "band".
     */
    ShowAdapter.onShowAdapterItemClickListener ShowListener = new ShowAdapter.onShowAdapterItemClickListener() {
        @Override
        public void onAdapterItemClick(View v, int position) {
            PlayInfo show_info = play_list.get(position);
            bandList = show_info.getList();
            tickettypeList = show_info.getTickettypeList();
            Intent intent = new Intent(BandIntroduceActivity.this, PlayActivity.class);
            intent.putExtra("playid", show_info.getId());
            intent.putExtra("starttime", show_info.getStarttime());
            intent.putExtra("endtime", show_info.getEndtime());
            intent.putExtra("issale", show_info.getIssale());
            intent.putExtra("venus_id", show_info.getVenus());
            intent.putExtra("venus_name", show_info.getVenues_name());
            intent.putExtra("venues_number", show_info.getVenues_numbe());
            intent.putExtra("brief", show_info.getBrief());
            intent.putExtra("where", "band");
            startActivity(intent);
        }
    };

    /**
     * Dismisses any open popup so that its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }
    }
}
