/*
 * Shows a user's personal page as a pull-to-refresh list of posts, each with its likes and
 * replies, under a header built from user info. initView seeds the list and adapter, then reads
 * the launching Intent to decide between the viewer's own page and another user's page. onResume
 * and pull-down load page 0, and pull-up appends later pages. Adapter callbacks drive liking,
 * replying (through the bottom send bar and the click field), deleting (through a confirm popup)
 * and changing the cover (through a popup, the image picker, then onActivityResult). Every request
 * is a TreeMap of parameters, including the stored user id and token, sent through buildData. Its
 * callback then edits msg_list in place and notifies the adapter.
 */
package com.calbera.livehouse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.PersonalPageListAdapter;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Friend;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.Reply;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.MessageParse;
import com.calbera.livehouse.model.parser.ReplyParse;
import com.calbera.livehouse.model.parser.UserInfoParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 名称：个人主页／他人主页
 */
public class PersonalPageActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView msg_listview;
    private PersonalPageListAdapter msg_adapter;
    /**
     * Rows shown by the adapter; the positions passed to the adapter callbacks index into this
     * list. A refresh replaces it with the response list, while other actions add to it or remove
     * from it in place.
     */
    private List<Messages.MessagesItem> msg_list;
    private View layout_back;
    private TextView txt_title;

    /**
     * Header user info. It starts empty and is replaced by the local database record on the
     * viewer's own page, or by the server response for another user.
     */
    private UserInfo.Info userInfo;
    private List<Friend.FriendItem> friend_list;

    /**
     * Next page to request. getMessageListReqs increments it each time it sends, so it stays one
     * ahead of now_page: requesting page 0 leaves now_page 0 and index_page 1.
     */
    private int index_page = 0;
    /**
     * Page of the last request, set to -1 when a successful response holds no items.
     */
    private int now_page = 0;
    /**
     * Position in msg_list of the post whose reply bar is open, or -1 when none is; the send
     * button reads it.
     */
    private int click = -1;

    private String str_type = "";
    private String str_userid = "";
    private String str_nick = "";
    private String mine_name = "";
    private String isband = "";
    private String membergrade = "";
    /**
     * Set to "1" by getIsFriend when the page owner appears in the stored friend list; it is never
     * set back to "0".
     */
    private String isFriend = "0";//0：非好友 1：好友

    //消息评论发送布局相关控件
    private View layout_send;
    /**
     * The bottom bar (layout_send) holding this input is shown by a reply click and hidden again
     * after sending or when a list row is tapped.
     */
    private EditText edit_chat;
    private TextView txt_send;

    /**
     * 更换封面
     */
    private PopupWindow pop_cover;

    /**
     * 删除确认框
     */
    private PopupWindow pop_delete;


    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_personal_page);
    }

    @Override
    public void logicDispose() {

    }

    @Override
    public void initView() {

        layout_back = this.findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        // The title stays empty until getData sets it from the Intent.
        txt_title.setText("");

        layout_send = findViewById(R.id.layout_send);
        edit_chat = (EditText) findViewById(R.id.edit_chat);
        txt_send = (TextView) findViewById(R.id.txt_send);

        // An empty placeholder, so the adapter gets a non-null user before getData supplies the
        // real one.
        userInfo = new UserInfo.Info();

        friend_list = new ArrayList<>();
        // The local friend list replaces the empty list only when the database returns non-null.
        if (getFriendList() != null) {
            friend_list = getFriendList();
        }


        msg_list = new ArrayList<>();
        // One empty item is seeded so the list has a row before the first response arrives; a
        // successful refresh replaces it.
        Messages.MessagesItem msgItem = new Messages.MessagesItem();
        msg_list.add(msgItem);

        msg_listview = (PullToRefreshListView) findViewById(R.id.msg_mine_list);

        msg_adapter = new PersonalPageListAdapter(PersonalPageActivity.this, msg_list, userInfo);
        msg_listview.setAdapter(msg_adapter);

        // This must run after the adapter is created, because getData calls
        // msg_adapter.updateUserInfo.
        getData();
        setList(msg_listview);
    }

    /**
     * Chooses the page mode from the Intent extras. The page is the viewer's own when type is
     * "mine" or when the userid extra equals the logged-in id from the local database. In that
     * case the local record fills the header. Otherwise the title shows the nick extra, friendship
     * is checked, and the owner's info is fetched from the server.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            str_type = intent.getStringExtra("type");
            str_userid = intent.getStringExtra("userid");
            str_nick = intent.getStringExtra("nick");
            mine_name = intent.getStringExtra("mine_name");
            userInfo = getUserInfo();
            if (str_type.equals("mine") || str_userid.equals(userInfo.getId())) {
                txt_title.setText("我的主页");
                msg_adapter.updateUserInfo(userInfo);
            } else {
                txt_title.setText(str_nick);
                getIsFriend();
                getUserInfoReqs(str_userid);
            }

        }
    }

    /**
     * PullToRefresh下拉刷新列表控件的样式
     */
    private void setList(PullToRefreshListView plv) {

        // BOTH enables pull-down (refresh) and pull-up (load more); each end gets its own labels
        // below.
        plv.setMode(PullToRefreshBase.Mode.BOTH);

        //下拉相关
        plv.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.refresh_form_top_pull_label));
        plv.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refresh_form_top_release_label));
        plv.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.refresh_form_top_refreshing_label));
        //上拉相关
        plv.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.refresh_from_bottom_pull_label));
        plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.refresh_from_bottom_release_label));
        plv.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.refresh_from_bottom_refreshing_label));

        // Routes both gestures to onPullDownToRefresh and onPullUpToRefresh in this activity.
        plv.setOnRefreshListener(this);
    }

    @Override
    public void listener() {
        layout_back.setOnClickListener(this);
        txt_send.setOnClickListener(this);
        msg_listview.setOnItemClickListener(this);

        // The adapter reports taps inside a post through MsgListener and taps on a reply through
        // ReplyListener.
        msg_adapter.setOnAdapterItemClickListener(MsgListener);
        msg_adapter.setOnReplyAdapterItemClickListener(ReplyListener);
    }

    /**
     * Dispatches a tap inside a post by the tapped view's id; position is the post's index in
     * msg_list.
     */
    PersonalPageListAdapter.onMsgAdapterItemClickListener MsgListener = new PersonalPageListAdapter.onMsgAdapterItemClickListener() {
        @Override
        public void onAdapterItemClick(View v, int position) {
            Messages.MessagesItem msg_tem = msg_list.get(position);

            switch (v.getId()) {
                //头像   跳转至用户详情
                case R.id.img_head_title:
                    // Opens the detail page of the page owner (str_userid), not of the post's
                    // author.
                    Intent intent = new Intent(PersonalPageActivity.this, FriendDetailActivity.class);
                    intent.putExtra("type", "PersonalPageActivity");
                    intent.putExtra("friendid", str_userid);
                    startActivity(intent);
                    break;
                //点赞
                case R.id.layout_like:
                    likeMessageReqs(msg_tem.getId(), position);
                    break;
                //评论
                case R.id.layout_reply:
                    // Focuses the input, shows the send bar and records the post position in
                    // click, so the send button in onClick knows which post to reply to.
                    edit_chat.setFocusable(true);
                    edit_chat.setFocusableInTouchMode(true);
                    edit_chat.requestFocus();
                    layout_send.setVisibility(View.VISIBLE);
                    click = position;
                    openKeyboard(edit_chat);
                    break;
                //删除
                case R.id.txt_delete:
                    // "msg" marks a whole-post delete, so the reply id is empty and the reply
                    // index 0 is not used.
                    showDelete(msg_tem.getId(), "", position, "msg", 0, v);

                    break;
                //更换封面
                case R.id.img_bg:
                    showUpdateCover();
                    break;


            }

        }
    };

    /**
     * index is the reply's position within the tapped post's reply list. The selected reply is
     * confirmed for deletion as type "reply".
     */
    PersonalPageListAdapter.OnReplyAdapterItemClickListener ReplyListener = new PersonalPageListAdapter.OnReplyAdapterItemClickListener() {
        @Override
        public void onReplyAdapterItemClick(View v, int position, int index) {
            Messages.MessagesItem msg_tem = msg_list.get(position);
            Messages.RepliesItem reply_tem = (Messages.RepliesItem) msg_tem.getReplies().get(index);

            showDelete(msg_tem.getId(), reply_tem.getId(), position, "reply", index, v);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back:
                PersonalPageActivity.this.finish();
                break;
            //发送
            case R.id.txt_send:
                // Input is trimmed, so whitespace-only text sends nothing. The bar is still reset
                // and hidden in every case.
                String str_edit = edit_chat.getText().toString().trim();
                if (!str_edit.equals("") && str_edit.length() > 0) {
                    Messages.MessagesItem msg_tem = msg_list.get(click);
                    // click is passed by value here, so resetting it just below does not affect
                    // the position used by the reply callback.
                    replyMessageReqs(msg_tem.getId(), str_edit, click);
                }
                click = -1;
                edit_chat.setText("");
                layout_send.setVisibility(View.INVISIBLE);
                closeKeyboard(edit_chat);
                break;
        }

    }

    @Override
    protected void onResume() {
        // Every resume reloads page 0, including returns from the friend detail page and the image
        // picker, so the list is rebuilt after those screens.
        index_page = 0;
        getMessageListReqs(index_page, str_userid, 1);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping a row dismisses the reply bar and keyboard and asks the adapter to close its
        // open view.
        layout_send.setVisibility(View.INVISIBLE);
        closeKeyboard(edit_chat);
        msg_adapter.closeView();
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 0 and asks for replace mode (type 1), so the fetched page substitutes the
        // whole list.
        index_page = 0;
        getMessageListReqs(index_page, str_userid, 1);
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After page 0 loads, index_page is 1 and now_page is 0, so this requests page 1 in append
        // mode (type 2).
        if (index_page > now_page && index_page > 0) {

            getMessageListReqs(index_page, str_userid, 2);
        } else {
            // The widget keeps showing its loading state until onRefreshComplete is called, so
            // this is needed even when nothing is requested.
            msg_listview.onRefreshComplete();
        }
    }

    /**
     * 是否好友关系
     */
    private void getIsFriend() {
        // Linear scan comparing each friend's id with the page owner's id; a match sets the flag
        // to "1".
        for (Friend.FriendItem fItem : friend_list) {
            if (fItem.getFriendid().equals(str_userid)) {
                isFriend = "1";
            }
        }
    }

    /**
     * 删除提示框
     */
    private void showDelete(final String topic, final String reply, final int position, final String type, final int index, final View parent) {
        // Builds a full-screen, non-focusable confirm popup anchored below view_top, so it closes
        // only through its two buttons. Confirm removes the post when type is "msg" and otherwise
        // removes the reply at index. Cancel clears the tapped view's background. Each call
        // inflates and shows a new popup and stores it in pop_delete.
        View layout_delete = layoutInflater.inflate(R.layout.pop_message_delete, null);
        pop_delete = new PopupWindow(layout_delete, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop_delete.setFocusable(false);
        pop_delete.showAsDropDown(findViewById(R.id.view_top));

        Button btn_delete = (Button) layout_delete.findViewById(R.id.btn_delete);
        Button btn_cancle = (Button) layout_delete.findViewById(R.id.btn_cancle);

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("msg")) {
                    removeMessageReqs(topic, position);
                } else {
                    removeReplyReqs(topic, reply, position, index);
                }
                pop_delete.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setBackgroundResource(0);
                pop_delete.dismiss();
            }
        });
    }


    private void showUpdateCover() {
        // A full-screen popup below view_top offering the cover change.
        View layout_cover = layoutInflater.inflate(R.layout.pop_cover, null);
        pop_cover = new PopupWindow(layout_cover, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop_cover.setFocusable(true);
        // A background drawable together with outside-touchable lets touches outside the popup
        // dismiss it.
        pop_cover.setBackgroundDrawable(new BitmapDrawable());
        pop_cover.setOutsideTouchable(true);
        pop_cover.showAsDropDown(findViewById(R.id.view_top));

        layout_cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup's content dismisses it and clears the field. Returning
                // false leaves the event unconsumed.
                if (pop_cover != null && pop_cover.isShowing()) {
                    pop_cover.dismiss();
                    pop_cover = null;
                }
                return false;
            }
        });

        TextView txt_update_cover = (TextView) layout_cover.findViewById(R.id.txt_update_cover);
        txt_update_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalPageActivity.this, ImageSelectOneActivity.class);
                intent.putExtra("type", "PersonalPageActivity");
                // Request code 1 is the case that onActivityResult handles.
                startActivityForResult(intent, 1);
                pop_cover.dismiss();

            }
        });

    }

    /**
     * 个人主页消息列表接口
     *
     * @param page 页码
     */
    private void getMessageListReqs(int page, String Uid, final int type) {
        // Loads one page of the owner's posts. type 1 replaces the list and type 2 appends to it.
        // now_page and index_page are updated when the request is sent, not when the response
        // arrives.
        TreeMap<String, String> map = new TreeMap<String, String>();
        // The page number is sent as a string, as are all parameters in the map.
        map.put("page", page + "");
        map.put("user", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "userid", ""));
        map.put("uid", Uid);
        map.put("token", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "token", ""));
        now_page = page;
        index_page++;
        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/bulletin/list";
        dr.showDialgFlag = false;
        dr.jsonParse = new MessageParse();
        dr.requestParams = new RequestParams(map);
        this.buildData(dr, new DataCallback<Messages>() {
            @Override
            public void processData(Messages response, boolean success) throws Exception {
                if (success) {
                    if (response != null) {
                        if (response.getList().size() > 0) {
                            List<Messages.MessagesItem> list_temp = response.getList();
                            if (type == 1) {
                                msg_list.clear();
                                // msg_list now refers to the response list, and that same
                                // reference is handed to the adapter.
                                msg_list = list_temp;
                                msg_adapter.updateAdapter(msg_list);
                                msg_listview.onRefreshComplete();
                            } else {
                                // Append mode adds the page to the existing rows and notifies the
                                // adapter without replacing its list.
                                msg_list.addAll(list_temp);
                                msg_adapter.notifyDataSetChanged();
                                msg_listview.onRefreshComplete();
                            }
                            msg_listview.setVisibility(View.VISIBLE);
                        } else {
                            // An empty or null result marks the end of the posts with -1, and the
                            // loading indicator is still stopped.
                            now_page = -1;
                            msg_listview.onRefreshComplete();
                        }
                    } else {
                        now_page = -1;
                        msg_listview.onRefreshComplete();
                    }
                } else {
                    msg_listview.onRefreshComplete();
                    if (response != null) {
                        // On failure, a toast is shown only when a response exists; its result
                        // code is mapped to a message by ErrorCode.
                        Utils.showToast(context, ErrorCode.getError(response.getResult()));
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfoReqs(String userId) {

        // Fetches the page owner's profile and hands it to the adapter for the header. getData
        // only calls this for another user's page.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userid", userId);
        map.put("token", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/V2_0/user/userinfo";
        dr.showDialgFlag = false;
        dr.jsonParse = new UserInfoParse();
        dr.requestParams = new RequestParams(map);
        this.buildData(dr, new DataCallback<UserInfo>() {
            @Override
            public void processData(UserInfo response, boolean success) throws Exception {
                if (success) {
                    userInfo = response.getUserInfo();
                    msg_adapter.updateUserInfo(userInfo);
                } else {
                    Utils.showToast(context, ErrorCode.getError(response.getResult()));
                }
            }
        });

    }

    /**
     * 回复留言
     *
     * @param topic    topicID
     * @param text     回复内容
     * @param position 点击位置
     */
    private void replyMessageReqs(String topic, final String text, final int position) {
        // Sends a reply to a post. On success it appends a locally built reply to that post
        // instead of reloading the list. The reply carries the server-issued id, the sent text,
        // the logged-in user id and mine_name from the Intent.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("topic", topic);
        map.put("text", text);
        map.put("user", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "userid", ""));
        map.put("token", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/bulletin/reply";
        dr.showDialgFlag = true;
        dr.jsonParse = new ReplyParse();
        dr.requestParams = new RequestParams(map);
        this.buildData(dr, new DataCallback<Reply>() {
            @Override
            public void processData(Reply response, boolean success) throws Exception {
                if (success) {
                    // position was captured when the request was sent and is used as an index into
                    // the current msg_list.
                    Messages.MessagesItem msg_tem = msg_list.get(position);
                    List<Messages.RepliesItem> reply_list = msg_tem.getReplies();
                    Messages.RepliesItem reply_item = new Messages.RepliesItem();
                    reply_item.setId(response.getId());
                    reply_item.setText(text);
                    reply_item.setUserId(SPUtils.getStringPreference(PersonalPageActivity.this, "user", "userid", ""));
                    reply_item.setUserName(mine_name);
                    reply_list.add(reply_item);
                    msg_tem.setReplies(reply_list);
                    msg_adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(context, ErrorCode.getError(response.getResult()));
                }
            }
        });


    }

    /**
     * 点赞留言
     *
     * @param topic    topicID
     * @param position 点击位置
     */
    private void likeMessageReqs(String topic, final int position) {
        // Likes a post. On success it appends a like carrying the logged-in user id and mine_name
        // to that post's like list, then refreshes the rows.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("topic", topic);
        map.put("user", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "userid", ""));
        map.put("token", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/bulletin/like";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(map);
        this.buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult response, boolean success) throws Exception {
                if (success) {
                    Messages.MessagesItem msg_tem = msg_list.get(position);
                    List<Messages.LikeItem> like_list = msg_tem.getLikes();
                    Messages.LikeItem like_item = new Messages.LikeItem();
                    like_item.setUserId(SPUtils.getStringPreference(context, "user", "userid", ""));
                    like_item.setUserName(mine_name);
                    like_list.add(like_item);
                    msg_adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(context, ErrorCode.getError(response.getResult()));
                }
            }
        });

    }

    /**
     * 删除留言
     *
     * @param topic    topicID
     * @param position 点击位置
     */
    private void removeMessageReqs(String topic, final int position) {
        // Deletes a post on the server. On success it removes the row at the captured position;
        // the size check skips the removal when the list is empty.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("topic", topic);
        map.put("token", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/bulletin/remove";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(map);
        this.buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult response, boolean success) throws Exception {
                if (success) {
                    if (msg_list.size() > 0) {
                        msg_list.remove(position);
                    }
                    msg_adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(context, ErrorCode.getError(response.getResult()));
                }
            }
        });

    }

    /**
     * 删除回复
     *
     * @param topic    topicID
     * @param reply    replyID
     * @param position 点击位置
     */
    private void removeReplyReqs(String topic, String reply, final int position, final int index) {
        // Deletes one reply on the server. On success it removes the entry at index from the reply
        // list of the post at position.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("topic", topic);
        map.put("reply", reply);
        map.put("token", SPUtils.getStringPreference(PersonalPageActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://app-server.example:8080/app/bulletin/removeReply";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(map);
        this.buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult response, boolean success) throws Exception {
                if (success) {
                    Messages.MessagesItem msg_tem = msg_list.get(position);
                    List<Messages.RepliesItem> reply_list = msg_tem.getReplies();
                    reply_list.remove(index);
                    msg_adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(context, ErrorCode.getError(response.getResult()));
                }
            }
        });

    }


    /**
     * 关闭软键盘
     */
    public void closeKeyboard(View view) {
        // Hides the soft keyboard using the view's window token, only when the input method
        // reports that it is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     */
    public void openKeyboard(View v) {
        // SHOW_FORCED asks the input method to show the keyboard right after edit_chat gains
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the result is OK or when any data came back. Only request code 1, from the
        // cover picker, is handled.
        if (resultCode == RESULT_OK || data != null) {
            switch (requestCode) {
                case 1:
                    // Rereads the logged-in user from the local database so the header shows the
                    // current record.
                    userInfo = getUserInfo();
                    msg_adapter.updateUserInfo(userInfo);
                    Message msg = new Message();
                    msg.what = 1;
                    // Sends a what=1 message to MessageActivity's static handler after the cover
                    // flow returns.
                    MessageActivity.mHandler.sendMessage(msg);
                    break;
            }

        }
    }


    /**
     * 获取登录个人用户信息
     */
    private UserInfo.Info getUserInfo() {
        // Opens a database operator for a single read and closes it before returning. The new Info
        // created first is always replaced by the database result.
        UserInfo.Info info = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(this);
        info = db.getUserInfo(this);
        db.close();
        return info;
    }

    /**
     * 获取好友列表
     */
    private List<Friend.FriendItem> getFriendList() {
        // Same pattern as getUserInfo: one read of the stored friend list, then the operator is
        // closed. The ArrayList created first is always replaced by the database result.
        List<Friend.FriendItem> mlist = new ArrayList<>();
        DbOperator db = DbFactory.NewDbOperator(this);
        mlist = db.getFriendList(this);
        db.close();
        return mlist;
    }

}
