package com.calbera.livehouse.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.Messages;
import com.calbera.livehouse.model.Reply;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.ReplyParse;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CommentDetailActivity extends DefaultActivity implements
        View.OnClickListener {
    private RelativeLayout comment_layout_rep, layout_like_detail,
            layout_img_rl, all_layout, layout_send;
    private LinearLayout comment_item, img_like_ll, img_back;
    private TextView titleTv, txt_like, txt_reply, txt_like_detail, txt_delete,
            txt_send, txt_time, contentTv, nameTv, img_head_level;
    private ImageView img_msg_function, img_head, vip_icon;
    private EditText edit_chat;
    private UserInfo.Info mInfo;
    private Messages.MessagesItem data;
    private PopupWindow pop_delete;
    private View view;
    private List<Messages.RepliesItem> setDatas;
    private String str_name = "";
    private int count = 0;
    private boolean istrue = false;//用来判断是否已赞

    @Override
    public void logicDispose() {
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_comment_det);
    }

    @Override
    public void initView() {
        img_head = (ImageView) findViewById(R.id.img_head);
        titleTv = (TextView) findViewById(R.id.txt_title);
        vip_icon = (ImageView) findViewById(R.id.vip_icon);
        img_head_level = (TextView) findViewById(R.id.img_head_level);
        titleTv.setText("详情");
        contentTv = (TextView) findViewById(R.id.txt_context);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        nameTv = (TextView) findViewById(R.id.txt_name);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_like_detail = (TextView) findViewById(R.id.txt_like_detail);
        img_msg_function = (ImageView) findViewById(R.id.img_msg_function);
        img_like_ll = (LinearLayout) findViewById(R.id.comment_layout_reply_like);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        txt_like = (TextView) findViewById(R.id.txt_like);
        txt_reply = (TextView) findViewById(R.id.txt_reply);
        layout_send = (RelativeLayout) findViewById(R.id.layout_send);
        all_layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        edit_chat = (EditText) findViewById(R.id.edit_chat);
        edit_chat.setFocusable(false);
        edit_chat.setFocusableInTouchMode(false);
        txt_send = (TextView) findViewById(R.id.txt_send);
        comment_item = (LinearLayout) findViewById(R.id.comment_item);
        layout_img_rl = (RelativeLayout) findViewById(R.id.layout_img12);

        comment_layout_rep = (RelativeLayout) findViewById(R.id.comment_layout_rep);
        layout_like_detail = (RelativeLayout) findViewById(R.id.layout_like_detail);
        getInfo();
        setInfo();
        setImage();
    }

    /**
     * 获取用户信息
     */
    private void getInfo() {
        Bundle bundle = this.getIntent().getBundleExtra("data");
        mInfo = getUserInfo();
        data = (Messages.MessagesItem) bundle.getSerializable("ImageData");

    }

    /**
     * 设置用户信息
     */
    private void setInfo() {
        if (data.getText() != null) {
            contentTv.setText(data.getText());
        }
        if (data.getHeadphoto() != null && data.getHeadphoto().length() > 0) {
            ImageLoader.getInstance().displayImage(
                    Utils.getPicUrl(data.getHeadphoto()),
                    img_head);
        } else {
            img_head.setImageResource(R.drawable.img_head);
        }

        if (!data.getUserId().equals(
                SPUtils.getStringPreference(context, "user", "userid", ""))) {
            txt_delete.setVisibility(View.GONE);
        }
        txt_time.setText(DateUtil.getStandardDate(data.getCreateTime()));
        nameTv.setText(data.getUsername());
        String isBand = data.getIsband();
        if ("1".equals(isBand)) {
            img_head_level.setVisibility(View.VISIBLE);
        } else {
            vip_icon.setVisibility(View.VISIBLE);
            String vipStr = data.getMembergrade();
            Utils.setVipIcon(vipStr, vip_icon,1);
        }
        setDatas = data.getReplies();
        if (setDatas == null) {
            setDatas = new ArrayList<Messages.RepliesItem>();
        }
        for (Messages.RepliesItem item : setDatas) {
            addReplyView(item);
        }
        if (data.getLikes() != null && data.getLikes().size() > 0) {
            List<Messages.LikeItem> list = data.getLikes();
            for (int i = 0; i < list.size(); i++) {
                Messages.LikeItem item = list.get(i);
                if (i == 0) {
                    str_name += item.getUserName();
                } else {
                    str_name = str_name + "、" + item.getUserName();
                }
                // 判断喜欢当前这条的人是否有自己？如果有就判断该条是自己喜欢过的
                if (item.getUserId().equals(
                        SPUtils.getStringPreference(this, "user", "userid", ""))) {
                    istrue = true;
                }
            }
            if (istrue) {
                txt_like.setEnabled(false);
            }
            txt_like_detail.setText(str_name);
        } else {
            layout_like_detail.setVisibility(View.GONE);
        }
        if (data.getReplies() == null || data.getReplies().size() == 0) {
            comment_layout_rep.setVisibility(View.GONE);
        }

    }

    /**
     * 监听
     */
    @Override
    public void listener() {
        txt_delete.setOnClickListener(this);
        img_msg_function.setOnClickListener(this);
        txt_send.setOnClickListener(this);
        txt_like.setOnClickListener(this);
        txt_reply.setOnClickListener(this);
        all_layout.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayout1:
                layout_send.setVisibility(View.INVISIBLE);

                closeKeyboard(v);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_delete:
                showDelete(data.getId(), "", v);
                break;
            case R.id.img_msg_function:
                count++;
                if (count % 2 != 0) {
                    img_like_ll.setVisibility(View.VISIBLE);
                } else {
                    img_like_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_like:
                img_like_ll.setVisibility(View.GONE);
                if (istrue) {
                    txt_like.setEnabled(false);
                } else {
                    istrue = true;
                    layout_like_detail.setVisibility(View.VISIBLE);
                    likeMessageReqs(data.getId(), mInfo.getNick());
                }
                break;
            case R.id.txt_reply:
                img_like_ll.setVisibility(View.GONE);
                edit_chat.setFocusable(true);
                edit_chat.setFocusableInTouchMode(true);
                edit_chat.requestFocus();
                layout_send.setVisibility(View.VISIBLE);
                openKeyboard(edit_chat);
                break;
            case R.id.txt_send:
                String str_edit = edit_chat.getText().toString().trim();
                if (!str_edit.equals("") && str_edit.length() > 0) {
                    replyMessageReqs(data.getId(), str_edit);
                }
                edit_chat.setText("");
                layout_send.setVisibility(View.INVISIBLE);

                closeKeyboard(edit_chat);
                break;
            default:
                break;
        }
    }

    /**
     * 动态添加回复
     */
    private void addReplyView(Messages.RepliesItem item) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_comment, null);
        comment_item.addView(convertView);
        TextView txt_name = (TextView) convertView
                .findViewById(R.id.comment_item_name);
        TextView txt_content = (TextView) convertView
                .findViewById(R.id.comment_item_content);
        TextView txt_time = (TextView) convertView
                .findViewById(R.id.comment_item_time);
        ImageView img_head = (ImageView) convertView
                .findViewById(R.id.comment_item_head);
        TextView mine_tag = (TextView) convertView.findViewById(R.id.mine_tag);
        ImageView vip_icon = (ImageView) convertView
                .findViewById(R.id.vip_icon);
        txt_name.setText(item.getUserName());
        txt_time.setText(DateUtil.getDateFormat(Long.parseLong(item
                .getCreateTime())));
        txt_content.setText(item.getText());
        if (item.getHeadphoto() != null && item.getHeadphoto().length() > 0) {
            ImageLoader.getInstance().displayImage(
                    Utils.getPicUrl(item.getHeadphoto()),
                    img_head);
        } else {
            img_head.setImageResource(R.drawable.img_head);
        }
        String isBand = item.getIsband();
        if ("1".equals(isBand)) {
            Log.i("CommentDetailAct"," item.getIsband() ===== "+item.getIsband());
            mine_tag.setVisibility(View.VISIBLE);
        } else {
            vip_icon.setVisibility(View.VISIBLE);
            String vipStr = item.getMembergrade();
            Log.i("CommentDetailAct"," vipStr ===== "+vipStr);
            Utils.setVipIcon(vipStr, vip_icon,0);
        }
    }

    /**
     * 初始化图片
     */
    private void setImage() {
        ArrayList<ImageView> images = new ArrayList<ImageView>();
        ImageView image1 = (ImageView) findViewById(R.id.img_1);
        ImageView image2 = (ImageView) findViewById(R.id.img_2);
        ImageView image3 = (ImageView) findViewById(R.id.img_3);
        if (data.getImages().length != 0) {
            for (int i = 0; i < data.getImages().length; i++) {
                if (data.getImages().length == 1) {
                    images.add(image1);
                    image2.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                } else if (data.getImages().length == 2) {
                    images.add(image1);
                    images.add(image2);
                    image3.setVisibility(View.GONE);
                } else {
                    images.add(image1);
                    images.add(image2);
                    images.add(image3);
                }
                if (data.getImages()[i] != null
                        && data.getImages()[i].length() > 0) {
                    // 小图显示
                    String img_url = data.getImages()[i].replace("http://u",
                            "http://u");
                    ImageLoader.getInstance()
                            .displayImage(img_url+ "?preview", images.get(i));
                } else {
                    images.get(i).setImageResource(R.drawable.musician_head);
                }
            }
        } else {
            layout_img_rl.setVisibility(View.GONE);
        }

    }

    public void closeView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // 打开键盘
    public void openKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    // 关闭键盘
    public void closeKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 消息删除对话框
     */
    @SuppressWarnings("deprecation")
    private void showDelete(final String topic, final String reply,
                            final View parent) {
        View layout_delete = layoutInflater.inflate(
                R.layout.pop_message_delete, null);
        pop_delete = new PopupWindow(layout_delete,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        pop_delete.setFocusable(false);
        pop_delete.showAsDropDown(findViewById(R.id.view_top));

        Button btn_delete = (Button) layout_delete
                .findViewById(R.id.btn_delete);
        Button btn_cancle = (Button) layout_delete
                .findViewById(R.id.btn_cancle);
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeMessageReqs(topic);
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

    // 添加回复信息
    private void replyMessageReqs(String topic, final String text) {
        final TreeMap<String, String> treeMap = new TreeMap<String, String>();

        treeMap.put("topic", topic);
        treeMap.put("text", text);
        treeMap.put("user", SPUtils.getStringPreference(this, "user", "userid",
                ""));
        treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
                ""));
        DataRequest dr = new DataRequest();
        dr.url = "http://api.livehouse.example:8080/app/bulletin/reply";
        dr.showDialgFlag = true;
        dr.jsonParse = new ReplyParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<Reply>() {
            @Override
            public void processData(Reply paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    Messages.RepliesItem reData = new Messages.RepliesItem();
                    reData.setCreateTime(""
                            + System.currentTimeMillis() / 1000);
                    reData.setHeadphoto(mInfo.getHeadphoto());
                    reData.setText(text);
                    reData.setUserName(mInfo.getNick());
                    setDatas.clear();
                    setDatas.add(reData);
                    mHandler.sendEmptyMessage(0);

                } else {
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }

    // 显示新添加的回复
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    comment_layout_rep.setVisibility(View.VISIBLE);
                    for (Messages.RepliesItem item : setDatas) {
                        addReplyView(item);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 删除消息
    private void removeMessageReqs(String topic) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("topic", topic);
        treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
                ""));
        DataRequest dr = new DataRequest();
        dr.url = "http://api.livehouse.example:8080/app/bulletin/remove";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    finish();
                } else {
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }

    // 点赞消息
    private void likeMessageReqs(String topic, final String userName) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("topic", topic);
        treeMap.put("user", SPUtils.getStringPreference(this, "user", "userid",
                ""));
        treeMap.put("token", SPUtils.getStringPreference(this, "user", "token",
                ""));
        DataRequest dr = new DataRequest();
        dr.url = "http://api.livehouse.example:8080/app/bulletin/like";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    if (!str_name.equals("") && str_name.length() > 0) {
                        str_name = userName + "、" + str_name;
                    } else {
                        str_name = userName;
                    }
                    txt_like_detail.setText(str_name);
                } else {
                    Utils.showToast(context,
                            ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private UserInfo.Info getUserInfo() {

        UserInfo.Info info = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(this);
        info = db.getUserInfo(context);
        db.close();
        return info;
    }
}
