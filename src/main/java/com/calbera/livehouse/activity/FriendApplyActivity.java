/*
 * Sends a friend request with a short verification message to a phone number passed in by the
 * contact list of FriendAddActivity. logicDispose reads the number from the launching intent, and
 * the send button posts it with the trimmed message and the stored token. The screen closes only
 * after the server reports success; on failure it stays open and shows the error message so the
 * user can retry.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.TreeMap;

public class FriendApplyActivity extends DefaultActivity implements View.OnClickListener {

    private View layout_back;

    private EditText edit_apply;    // 验证内容

    private TextView txt_title;    // 标题

    private Button btn_right;    // 发送

    /**
     * Replaced by the intent extra, which is null if the launcher did not supply "phonenum".
     */
    private String phonenum = "";    // 用户手机号码

    @Override
    public void logicDispose() {
        Intent intent = getIntent();

        if (intent != null) {
            phonenum = intent.getStringExtra("phonenum");
        }

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_friend_apply);
    }

    @Override
    public void initView() {
        layout_back = findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        edit_apply = (EditText) findViewById(R.id.edit_apply);

        txt_title.setText("验证申请");
        btn_right.setText("发送");
        // The title bar's right button is relabelled as the send button and shown.
        btn_right.setVisibility(View.VISIBLE);

    }

    @Override
    public void listener() {
        layout_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_right:

                sendFriendApplyReqs();

                break;

            default:
                break;
        }
    }

    /****************************************************************
     * 功能：发送好友申请
     ****************************************************************/
    private void sendFriendApplyReqs() {

        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("phonenum", phonenum);
        // Surrounding spaces are removed; an empty message is still sent, as an empty string.
        treeMap.put("msg", edit_apply.getText().toString().trim());
        treeMap.put("token", SPUtils.getStringPreference(FriendApplyActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://service.example:8080/app/myfriends/addFriend";
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(treeMap);

        // BaseResultParse supplies the result code used for the error message.
        buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult data, boolean success) throws Exception {
                if (success) {

                    Log.i("获取好友申请列表",new Gson().toJson(data));

                    Utils.showToast(context, "发送成功");

                    // Closes only on success, returning to the contact list.
                    finish();
                } else {
                    Utils.showToast(context, ErrorCode.getError(data.getResult()));
                }
            }
        });
    }
}
