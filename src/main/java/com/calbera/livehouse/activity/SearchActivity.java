/*
 * Looks up a user by phone number and shows the match in a one-row list. Typing in the search box
 * sends a request once the trimmed text is 11 characters long. A successful response replaces the
 * contents of search_list with the single returned user. That user is then marked as friend or not
 * by comparing phone numbers with friend_list, which is read from the local database in initView.
 * The same search_list instance backs both the adapter and the two click handlers, so a row
 * position always indexes the item that was shown.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.FriendAddAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Search;
import com.calbera.livehouse.model.parser.SearchParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchActivity extends DefaultActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private EditText edit_search;
    private TextView txt_title;
    private View layout_back;
    private ListView search_listview;
    private FriendAddAdapter search_adapter;
    
    /**
     * Friends read from the local database; setContactList compares against it, and it starts as
     * an empty list so that comparison works when nothing is stored.
     */
    private List<Friend.FriendItem> friend_list;
    private List<Friend.FriendItem> friendAdd_list;
    /**
     * Filled and cleared in place rather than reassigned, because the adapter was built on this
     * exact instance and the click handlers index into it.
     */
    private List<Friend.FriendItem> search_list;
    private View layout_hit;
    
    
    @Override
    public void logicDispose() {
        
    }

    @Override
    public void setupViewLayout() {

        this.setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        layout_hit=this.findViewById(R.id.layout_hit);
        
        layout_back=this.findViewById(R.id.img_back);
        txt_title=(TextView)this.findViewById(R.id.txt_title);
        txt_title.setText("搜索");
        layout_back.setVisibility(View.VISIBLE);
        edit_search=(EditText)this.findViewById(R.id.edit_search);
        
        edit_search.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // search as soon as a full 11-digit phone number is entered
                String phone=s.toString().trim();
                // Fires on every edit, so a second edit that keeps the length at 11 sends another
                // request; a 12-character entry never triggers one.
                if(phone.length()==11)
                    searchReqs(phone);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The hint view is hidden as soon as any edit begins and is never shown again by
                // this class.
                layout_hit.setVisibility(View.INVISIBLE);
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        friend_list=new ArrayList<Friend.FriendItem>();
        friendAdd_list=new ArrayList<Friend.FriendItem>();
        // A null or empty database result keeps the fresh empty list, so friend_list and
        // friendAdd_list are never null; each getter call opens and closes its own database
        // operator.
        if(getFriendList()!=null&&getFriendList().size()>0)
            friend_list= getFriendList();
        if(getFriendAddList()!=null&&getFriendAddList().size()>0)
            friendAdd_list= getFriendAddList();
        
        search_list=new ArrayList<Friend.FriendItem>();
        search_listview=(ListView)this.findViewById(R.id.search_list);
        // The "search" argument selects the adapter's display mode for search results.
        search_adapter=new FriendAddAdapter(this, search_list, "search");
        search_adapter.setOnAdapterItemClickListener(onAddListener);
        search_listview.setAdapter(search_adapter);
        
        Log.i("打印friend_list>>>>>>>>>", new Gson().toJson(friend_list));
        Log.i("打印friendAdd_list>>>>>>>>>", new Gson().toJson(friendAdd_list));
    }

    @Override
    public void listener() {
        layout_back.setOnClickListener(this);
        
        search_listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.img_back:
            this.finish();
            break;

        default:
            break;
        }
    }
    
    FriendAddAdapter.onAddAdapterItemClickListener onAddListener=new FriendAddAdapter.onAddAdapterItemClickListener() {
        
        @Override
        public void onAdapterItemClick(View v, int position) {

            // Add-button path: only the phone number is sent to the apply screen.
            Friend.FriendItem item=search_list.get(position);
            Intent intent=new Intent(SearchActivity.this,FriendApplyActivity.class);
            intent.putExtra("phonenum", item.getPhonenum());
            startActivity(intent);
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Friend.FriendItem item=search_list.get(position);
        Intent intent=new Intent(this,FriendDetailActivity.class);
        // "type" tells the detail screen where it was opened from; "isfriend" holds the "1"/"0"
        // flag set by setContactList.
        intent.putExtra("type", "SearchActivity");
        intent.putExtra("friendid", item.getId());
        intent.putExtra("headphoto", item.getHeadphoto());
        intent.putExtra("username", item.getUsername());
        intent.putExtra("nick", item.getNick());
        intent.putExtra("note", item.getPerrsonnote());
        intent.putExtra("sex", item.getSex());
        intent.putExtra("location", item.getLocation());
        intent.putExtra("isfriend", item.getIsfriend());
        intent.putExtra("phonenum", item.getPhonenum());
        startActivity(intent);
    }
    
    // marks each search result as friend ("1") or not ("0") by phone number
    private void setContactList(){
        
        boolean isTrue=false;
        for(Friend.FriendItem search_item:search_list){
            // Reset for each result so a match on an earlier result does not carry over to the
            // next one.
            isTrue=false;
            for(Friend.FriendItem friend_item:friend_list){
                // Exact string comparison, and the inner loop does not stop at the first match;
                // several stored friends with the same number all set "1".
                if(search_item.getPhonenum().equals(friend_item.getPhonenum())){
                    search_item.setIsfriend("1");
                    isTrue=true;
                }   
            }
            if(!isTrue)
                search_item.setIsfriend("0");
        }
          // Refreshes the adapter so the list picks up the new isfriend flags.
          search_adapter.updateAdapter(search_list,null);
    }
    
    private void searchReqs(String phoneNum) {

        TreeMap<String, String> treeMap = new TreeMap<String, String>();

        // Removes inner spaces as well; the watcher has already trimmed the ends.
        treeMap.put("phonenum", phoneNum.replace(" ",""));

        // An empty token is sent when the user preference holds none.
        treeMap.put("token", SPUtils.getStringPreference(SearchActivity.this, "user",
                "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/focus/searchFriends";
        dr.showDialgFlag = true;
        dr.jsonParse = new SearchParse();
        dr.requestParams = new RequestParams(treeMap);

        buildData(dr, new DataCallback<Search>() {

            @Override
            public void processData(Search result, boolean success) throws Exception {

                if (success) {
                    // Each response holds one user, so any earlier result is dropped first.
                    search_list.clear();
                    search_list.add(result.getUserInfo());
                    
                    setContactList();
                } else {
                    // The toast text is looked up from the server's result code.
                    Utils.showToast(context, ErrorCode.getError(result.getResult()));
                }
            }
        });
    }
    
    private List<Friend.FriendItem> getFriendList() {

        List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();

        DbOperator db = DbFactory.NewDbOperator(this);
        mlist = db.getFriendList(this);
        db.close();
        return mlist;
    }
    
    private List<Friend.FriendItem> getFriendAddList() {

        List<Friend.FriendItem> mlist = new ArrayList<Friend.FriendItem>();

        DbOperator db = DbFactory.NewDbOperator(this);
        mlist = db.getFriendAddList(this);
        db.close();
        return mlist;
    }

}
