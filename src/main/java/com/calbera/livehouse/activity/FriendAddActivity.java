/*
 * Shows two switchable lists for adding friends: pending friend requests and phone contacts
 * matched against registered users. Requests appear first from the local database cache, then are
 * replaced by the server's list, and the cache is rewritten. Contact matching runs only after the
 * "contact" preference is set, either at start or after the user accepts the prompt dialog; it
 * reads the phone book, sends every number to the server, and marks each contact as addable,
 * already a friend or unregistered. Accepting or ignoring a request posts the decision and then
 * reloads the request list.
 */
package com.calbera.livehouse.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.ContactAdapter;
import com.calbera.livehouse.adapter.FriendAddAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.Base;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Friend.FriendItem;
import com.calbera.livehouse.model.parser.BaseDataParse;
import com.calbera.livehouse.model.parser.FriendParser;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.PublicDialog;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Handles its own header clicks and item clicks on both lists, but takes long clicks only from the
 * request list.
 */
public class FriendAddActivity extends DefaultActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private View layout_back, layout_search;

    private ListView friend_listview, contact_listview;    // 好友申请，通讯录好友列表

    private FriendAddAdapter friend_add_adapter;    // 好友申请适配器

    private ContactAdapter contact_adapter;    // 通讯录适配器

    /**
     * friend_list is read only when matching contacts; approval_list is the list the request
     * adapter shows and is swapped for each server result; contact_list is filled by PhoneQuery
     * and then changed in place by setContactList.
     */
    private List<FriendItem> friend_list, approval_list, contact_list;    // 好友列表，申请列表，通讯录列表

    private PopupWindow pop_delete;    // 删除好友申请Pop

    private TextView txt_title, txt_concern, txt_contact;    // 标题,好友申请，通讯录

    private PublicDialog contactDialog;    // 是否开启通讯录匹配提示框

    /**
     * cl1 colours the text of the unselected tab and cl2 (white) the selected tab, which also gets
     * the blue background.
     */
    private ColorStateList cl1, cl2;    // 字体颜色

    // 查询通讯录所需的列
    private String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key"};

    /**
     * These indexes follow the order of PHONES_PROJECTION; the sort_key column is read at index 2
     * directly.
     */
    private int PHONES_DISPLAY_NAME_INDEX = 0;    // 联系人显示名称的下标
    private int PHONES_NUMBER_INDEX = 1;    // 联系人的电话号码的下标

    /**
     * onItemClick uses this to choose which list a tapped index belongs to, so every tab switch
     * must update it along with visibility.
     */
    private String show = "friend_add";    // friend_add:申请好友 、friend_contact:通讯录联系人

    /**
     * Set only when a request is accepted; the back button and back key check it to decide whether
     * to restart MainActivity.
     */
    private boolean isRefresh = false;    // 是否刷新朋友圈的标注：用于处理“添加好友成功”之后的处理

    @Override
    public void logicDispose() {

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_friend_add);
    }

    @Override
    public void initView() {
        layout_back = findViewById(R.id.img_back);
        layout_search = findViewById(R.id.layout_search);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_concern = (TextView) findViewById(R.id.txt_concern);
        txt_contact = (TextView) findViewById(R.id.txt_contact);

        txt_title.setText("添加好友");

        // 获取本地好友列表
        friend_list = new ArrayList<FriendItem>();
        // Each getFriendList call opens and closes the database, so it is read twice; a null or
        // empty result leaves friend_list as an empty list that setContactList can still iterate.
        if ((getFriendList() != null) && (getFriendList().size() > 0)) {
            friend_list = getFriendList();
            Log.i("打印好友列表》》》》》》》》",new Gson().toJson(friend_list));
        }

        approval_list = new ArrayList<FriendItem>();

        // Cached requests are shown at once and stay until the response from getFriendAdd replaces
        // them.
        if ((getFriendAddList() != null) && (getFriendAddList().size() > 0)) {
            approval_list = getFriendAddList();
        }

        // 好友申请
        friend_listview = (ListView) findViewById(R.id.friend_list);
        friend_add_adapter = new FriendAddAdapter(this, approval_list, "friend");
        // The row's accept button calls AddListener, which approves with flag "1".
        friend_add_adapter.setOnAdapterItemClickListener(AddListener);
        friend_listview.setAdapter(friend_add_adapter);

        // 通讯录联系人
        contact_list = new ArrayList<FriendItem>();
        contact_listview = (ListView) findViewById(R.id.contact_list);
        contact_adapter = new ContactAdapter(FriendAddActivity.this, contact_list);
        contact_adapter.setOnAdapterItemClickListener(ContactListener);
        contact_listview.setAdapter(contact_adapter);

        cl1 = getResources().getColorStateList(R.color.mainbody_standard);
        cl2 = getResources().getColorStateList(R.color.white);

        // Any non-empty stored value counts as consent; showDialog stores "yes" when the user
        // agrees.
        String isContact = SPUtils.getStringPreference(FriendAddActivity.this, "user", "contact", "");
        if ((isContact != null) && (isContact.length() > 0)) {
            // PhoneQuery must run first because searchReqs sends only the numbers already in
            // contact_list.
            PhoneQuery();
            searchReqs();
        }
        // The request list is always fetched from the server, whatever the contact setting.
        getFriendAdd();
    }

    @Override
    public void listener() {
        layout_back.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        txt_concern.setOnClickListener(this);
        txt_contact.setOnClickListener(this);

        friend_listview.setOnItemClickListener(this);
        contact_listview.setOnItemClickListener(this);
        // Only the request list gets long clicks, because onItemLongClick always indexes
        // approval_list.
        friend_listview.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Same path as the back key in onKeyDown: after an accepted request, the old
                // MainActivity is finished and a new one is started with show=friend.
                if (isRefresh) {

                    Intent intent = new Intent(this, MainActivity.class);

                    intent.putExtra("show", "friend");

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    MainActivity.instance.finish();

                    startActivity(intent);
                }

                // Runs on both paths, so this screen always closes.
                finish();

                break;

            case R.id.layout_search:

                Intent intent_search = new Intent(this, SearchActivity.class);

                startActivity(intent_search);

                break;

            case R.id.txt_concern:
                show = "friend_add";

                txt_concern.setTextColor(cl2);
                txt_contact.setTextColor(cl1);

                txt_concern.setBackgroundResource(R.drawable.rectangle_blue);
                txt_contact.setBackgroundResource(0);

                friend_listview.setVisibility(View.VISIBLE);
                contact_listview.setVisibility(View.INVISIBLE);

                break;

            case R.id.txt_contact:

                // The tab switches only when matching is enabled; otherwise the dialog appears,
                // and its confirm button does the same switch after loading contacts.
                String isContact = SPUtils.getStringPreference(FriendAddActivity.this, "user", "contact", "");

                if ((isContact != null) && (isContact.length() > 0)) {
                    show = "friend_contact";

                    txt_concern.setTextColor(cl1);
                    txt_contact.setTextColor(cl2);

                    txt_concern.setBackgroundResource(0);
                    txt_contact.setBackgroundResource(R.drawable.rectangle_blue);

                    friend_listview.setVisibility(View.INVISIBLE);
                    contact_listview.setVisibility(View.VISIBLE);

                } else {
                    showDialog();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        if (show.equals("friend_add")) {

            // Request senders are opened with their userid as friendid and isfriend fixed to "0".
            FriendItem item = approval_list.get(index);

            Intent intent = new Intent(this, FriendDetailActivity.class);
            intent.putExtra("type", "FriendAddActivity");
            intent.putExtra("friendid", item.getUserid());
            intent.putExtra("headphoto", item.getHeadphoto());
            intent.putExtra("username", item.getUsername());
            intent.putExtra("nick", item.getNick());
            intent.putExtra("note", item.getPerrsonnote());
            intent.putExtra("sex", item.getSex());
            intent.putExtra("location", item.getLocation());
            intent.putExtra("isfriend", "0");
            intent.putExtra("phonenum", item.getPhonenum());
            startActivity(intent);

        } else {
            FriendItem item = contact_list.get(index);

            // Unregistered contacts ("2") have no profile, so tapping the row does nothing; they
            // are invited with the row button instead. Matched contacts pass getId, which
            // setContactList copied from the search result.
            if (!item.getIsfriend().equals("2")) {
                Intent intent = new Intent(this, FriendDetailActivity.class);
                intent.putExtra("type", "FriendAddActivity");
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
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {

        // A long press offers to ignore this request, passing its friendid to the popup.
        FriendItem item = approval_list.get(index);

        showDelete(item.getFriendid());

        return true;
    }

    // 同意好友申请的回调
    FriendAddAdapter.onAddAdapterItemClickListener AddListener = new FriendAddAdapter.onAddAdapterItemClickListener() {
        @Override
        public void onAdapterItemClick(View view, int index) {
            // On success setFriendApproval marks isRefresh and reloads the requests.
            FriendItem item = approval_list.get(index);
            setFriendApproval(item.getUserid(), "1");
        }
    };

    // 通讯录联系人按钮点击的回调
    ContactAdapter.onAdapterItemClickListener ContactListener = new ContactAdapter.onAdapterItemClickListener() {

        @Override
        public void onAdapterItemClick(View view, int index) {

            FriendItem item = contact_list.get(index);

            // "0" opens the apply screen for that number, "2" sends an invite, and "1" (already a
            // friend) does nothing.
            if (item.getIsfriend().equals("0")) {
                Intent intent = new Intent(FriendAddActivity.this, FriendApplyActivity.class);
                intent.putExtra("phonenum", item.getPhonenum());
                startActivity(intent);
            } else if (item.getIsfriend().equals("2")) {
                inviteReqs(item.getPhonenum());
            }
        }
    };

    // 设置contact_list数据:isfriend,0:可以加好友,1:已是好友，不可以加，2：未注册，发送邀请
    private void setContactList(List<FriendItem> search_list) {
        // Example: contacts 111, 222 and 333; the search returns 111 and 222; friend_list holds
        // 222. Then 111 becomes "0", 222 becomes "1" and 333 becomes "2". Numbers must be equal
        // strings, so a number stored with different formatting does not match.
        for (FriendItem contact_item : contact_list) {
            // Both flags start false again for each contact, so one contact's result does not
            // carry over to the next.
            boolean isUser = false;
            boolean isFriend = false;
            for (FriendItem search_item : search_list) {
                if (contact_item.getPhonenum().equals(search_item.getPhonenum())) {

                    // Profile fields from the server are copied onto the contact, keeping its
                    // phone-book name and sort key.
                    contact_item.setId(search_item.getId());
                    contact_item.setUsername(search_item.getUsername());
                    contact_item.setNick(search_item.getNick());
                    contact_item.setPerrsonnote(search_item.getPerrsonnote());
                    contact_item.setHeadphoto(search_item.getHeadphoto());
                    contact_item.setSex(search_item.getSex());
                    contact_item.setBirthday(search_item.getBirthday());
                    contact_item.setLocation(search_item.getLocation());
                    contact_item.setIsband(search_item.getIsband());

                    isUser = true;

                    // Friendship is checked against the locally cached friend list by phone
                    // number, not by the server's reply.
                    for (FriendItem friend_item : friend_list) {
                        if (contact_item.getPhonenum().equals(friend_item.getPhonenum())) {
                            contact_item.setIsfriend("1");
                            isFriend = true;
                        }
                    }

                    if (!isFriend) {
                        contact_item.setIsfriend("0");
                    }
                }
            }

            // A contact that matched no search result is treated as unregistered.
            if (!isUser) {
                contact_item.setIsfriend("2");
            }
        }
    }

    // 得到手机通讯录联系人信息
    private void PhoneQuery() {

        // Rows are sorted by sort_key, and each phone number becomes its own item, so a person
        // with two numbers appears twice.
        ContentResolver resolver = getApplicationContext().getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, "sort_key");

        // If the query returns null, contact_list is left as it was.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // 得到排序关键字
                String sortkey = phoneCursor.getString(2);

                FriendItem item = new FriendItem();
                item.setPhonenum(phoneNumber);
                item.setTalkname(contactName);
                item.setSortLetters(sortkey);
                contact_list.add(item);
            }

            phoneCursor.close();
        }
    }

    // 显示删除好友申请弹框
    private void showDelete(final String FriendId) {
        // layoutInflater comes from DefaultActivity.
        View layout_delete = layoutInflater.inflate(R.layout.pop_message_delete, null);

        // The popup fills the screen below view_top and is not focusable.
        pop_delete = new PopupWindow(layout_delete, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pop_delete.setFocusable(false);

        pop_delete.showAsDropDown(findViewById(R.id.view_top));
        final Button btn_delete = (Button) layout_delete.findViewById(R.id.btn_delete);
        final Button btn_cancle = (Button) layout_delete.findViewById(R.id.btn_cancle);

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flag "0" ignores the request; the success callback then reloads the list without
                // setting isRefresh.
                setFriendApproval(FriendId, "0");

                pop_delete.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_delete.dismiss();
            }
        });
    }

    /****************************************************************
     * 功能：获取好友申请列表
     ****************************************************************/
    private void getFriendAdd() {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // The only parameter is the stored token, which defaults to an empty string if none was
        // saved.
        treeMap.put("token", SPUtils.getStringPreference(FriendAddActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://service.example:8080/app/myfriends/approvalList";
        dr.showDialgFlag = true;
        dr.jsonParse = new FriendParser();
        dr.requestParams = new RequestParams(treeMap);

        // buildData runs the request and calls processData with the value parsed by FriendParser.
        buildData(dr, new DataCallback<Friend>() {
            @Override
            public void processData(Friend data, boolean success) throws Exception {
                if (success) {
                    // The field is replaced, not filled, and the same list goes to the adapter, so
                    // indexes from clicks and long presses match what is shown.
                    approval_list = data.getList();
                    friend_add_adapter.updateAdapter(approval_list, null);

                    // The cache is cleared and then rewritten, so it holds exactly the latest
                    // server list for the next time the screen opens.
                    deleteFriendAddList();
                    addFriendAddList(approval_list);
                } else {

                    // The result code is turned into a message by ErrorCode.
                    Utils.showToast(context, ErrorCode.getError(data.getResult()));
                }
            }
        });
    }


    /****************************************************************
     * 功能：处理好友申请 : flag 0:忽略 ;1:添加好友
     ****************************************************************/
    private void setFriendApproval(String FriendId, final String Flag) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // The same request handles both choices; Flag "1" accepts and "0" ignores.
        treeMap.put("friendid", FriendId);
        treeMap.put("flag", Flag);
        treeMap.put("token", SPUtils.getStringPreference(FriendAddActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://service.example:8080/app/myfriends/approval";
        dr.showDialgFlag = true;
        dr.jsonParse = new FriendParser();
        dr.requestParams = new RequestParams(treeMap);

        buildData(dr, new DataCallback<Friend>() {
            @Override
            public void processData(Friend data, boolean success) throws Exception {
                if (success) {

                    Log.i("处理申请成功",data.getResult() + "");

                    // Only accepting changes the friends, so only that sets isRefresh for the back
                    // handlers.
                    if (Flag.equals("1")) {
                        isRefresh = true;
                        Utils.showToast(context, "添加好友成功");
                    }

                    // Reloading removes the handled request from the list and from the cache.
                    getFriendAdd();
                } else {
                    Utils.showToast(context, ErrorCode.getError(data.getResult()));
                }
            }
        });
    }

    /****************************************************************
     * 功能：上传通讯录联系人后，查看哪些用户注册了应用
     ****************************************************************/
    private void searchReqs() {
        DataRequest dr = new DataRequest();
        dr.url = "http://service.example:8080/app/focus/searchAll";
        // No progress dialog, since this runs in the background at start or after the consent
        // dialog.
        dr.showDialgFlag = false;
        dr.jsonParse = new FriendParser();

        dr.requestParams = new RequestParams();
        dr.requestParams.put("token", SPUtils.getStringPreference(FriendAddActivity.this, "user", "token", ""));

        for (FriendItem item : contact_list) {
            // add, unlike put, appends, so every contact's number is sent under the same
            // "phonenum" key.
            dr.requestParams.add("phonenum", item.getPhonenum());
        }

        buildData(dr, new DataCallback<Friend>() {
            @Override
            public void processData(Friend data, boolean success) throws Exception {
                if (success) {
                    // The result is merged into contact_list in place, then the same list is
                    // handed back to the adapter.
                    setContactList(data.getList());
                    contact_adapter.updateAdapter(contact_list);
                } else {

                    Utils.showToast(context, ErrorCode.getError(data.getResult()));
                }
            }
        });
    }

    /****************************************************************
     * 功能：发送APP邀请
     ****************************************************************/
    private void inviteReqs(String phoneNum) {
        DataRequest dr = new DataRequest();
        dr.url = "http://service.example:8080/app/myfriends/invite";
        dr.showDialgFlag = false;
        // Only success or failure matters here, so the plain base parser is used.
        dr.jsonParse = new BaseDataParse();

        dr.requestParams = new RequestParams();
        dr.requestParams.put("phonenum", phoneNum);
        dr.requestParams.put("token", SPUtils.getStringPreference(FriendAddActivity.this, "user", "token", ""));

        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base data, boolean success) throws Exception {
                if (success) {
                    Utils.showToast(FriendAddActivity.this, "邀请已发送");
                } else {

                    Utils.showToast(context, ErrorCode.getError(data.getResult()));
                }
            }
        });
    }

    /**
     * 显示是否开启通讯录匹配提示框
     */
    private void showDialog() {
        // The "later" button closes without storing anything, so the dialog returns on the next
        // tap of the contact tab.
        contactDialog = new PublicDialog(FriendAddActivity.this, R.style.update_dialog, "contact", new PublicDialog.UpdateListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_later:
                        contactDialog.dismiss();
                        break;

                    case R.id.btn_now:
                        // Stored before loading, so initView matches contacts automatically the
                        // next time this screen opens.
                        SPUtils.setStringPreferences(FriendAddActivity.this, "user", "contact", "yes");

                        // Same order as in initView: read the phone book first, then search with
                        // those numbers.
                        PhoneQuery();
                        searchReqs();

                        show = "friend_contact";

                        txt_concern.setTextColor(cl1);
                        txt_contact.setTextColor(cl2);

                        txt_concern.setBackgroundResource(0);
                        txt_contact.setBackgroundResource(R.drawable.rectangle_blue);

                        friend_listview.setVisibility(View.INVISIBLE);
                        contact_listview.setVisibility(View.VISIBLE);

                        contactDialog.dismiss();

                        break;
                }
            }
        });

        contactDialog.show();
    }

    // 获取本地好友列表
    private List<FriendItem> getFriendList() {
        // The empty list is discarded; whatever DbOperator returns, including null, is passed on,
        // and initView checks for that.
        List<FriendItem> mlist = new ArrayList<FriendItem>();

        DbOperator db = DbFactory.NewDbOperator(FriendAddActivity.this);
        mlist = db.getFriendList(context);
        db.close();
        return mlist;
    }

    // 获取好友申请列表
    private List<FriendItem> getFriendAddList() {
        List<FriendItem> mlist = new ArrayList<FriendItem>();

        DbOperator db = DbFactory.NewDbOperator(FriendAddActivity.this);
        mlist = db.getFriendAddList(context);
        db.close();

        return mlist;
    }

    private void addFriendAddList(List<FriendItem> FriendList) {
        // Each helper opens and closes its own DbOperator.
        DbOperator db = DbFactory.NewDbOperator(FriendAddActivity.this);
        db.addFriendAddList(context, FriendList);
        db.close();
    }

    private void deleteFriendAddList() {
        DbOperator db = DbFactory.NewDbOperator(FriendAddActivity.this);
        db.deleteFriendAddList(context);
        db.close();
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // The back key follows the back button's path and returns true, so the default handling
        // does not run.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {

            if (isRefresh) {

                Intent intent = new Intent(this, MainActivity.class);

                intent.putExtra("show", "friend");

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                MainActivity.instance.finish();

                startActivity(intent);
            }

            finish();

            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }
}
