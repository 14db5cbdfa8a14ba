/*
 * Runs a group chat screen: it loads the group's stored messages from the local database, shows
 * them through FriendChatAdapter, and sends text, gallery or camera images and hold-to-talk voice
 * clips to the server. Images and voice clips first go through uploadReqs, and the URL it gets
 * back is sent as a group message by sendGroupMsgReqs. A successful send writes the message to the
 * chat table and to the latest-message log. A background thread posts message 1 to mHandler every
 * two seconds so the list reloads when the stored count changes, and a second thread posts message
 * 2 while a clip plays so its icon is restored when playback ends.
 */
package com.calbera.livehouse.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calbera.livehouse.R;
import com.calbera.livehouse.adapter.FriendChatAdapter;
import com.calbera.livehouse.base.ApplicationEx;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.constans.Constants;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.BaseResult;
import com.calbera.livehouse.model.ChatGroup;
import com.calbera.livehouse.model.ChatGroupCreate;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.FileUpload;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.model.UserInfo;
import com.calbera.livehouse.model.parser.BaseResultParse;
import com.calbera.livehouse.model.parser.ChatGroupCreateParse;
import com.calbera.livehouse.model.parser.ChatGroupParse;
import com.calbera.livehouse.model.parser.FileUploadParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.ImageTools;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.SoundMeter;
import com.calbera.livehouse.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 组群聊天页
 */
public class ChatGroupActivity extends DefaultActivity implements View.OnClickListener {
    // 返回键、更多面板
    private View layout_back, layout_open;
    private Button btn_right;
    private TextView txt_send, txt_send_tip;
    /**
     * Public and static, so it can be reached without an instance of this activity; logicDispose
     * sets it from the talkname extra.
     */
    public static TextView txt_title;
    
    // 照片、照相机、语音 图标
    private ImageView img_voice, img_open, img_photo, img_takephoto;
    
    // 按住说话弹出框
    private View voice_pop;
    private ImageView volume;
    private View layout_voice_start, layout_voice_short, layout_voice_cancel;
    
    // 聊天输入框
    private EditText edit_chat;
    // 聊天内容listview、聊天适配器
    private ListView chat_listview;
    private FriendChatAdapter chat_adapter;
    
    /**
     * chat_list holds the messages shown for this group and is replaced by fresh database reads;
     * chatLog_list mirrors the latest-message log table, one entry per conversation, and
     * setChatLogList keeps the two in step.
     */
    private List<FriendChat.ChatItem> chat_list, chatLog_list;
    private List<ChatGroup.GroupItem> group_list;
    /**
     * Filled by the members request on every onResume; because it is static, it keeps the members
     * of the last group loaded after this instance is gone.
     */
    public static List<ChatGroupCreate.MembersItem> member_list;
    
    /**
     * Group id from the launching intent; it is the receiver id for database reads and the value
     * of the 'to' and 'group' request parameters.
     */
    private String groupid = "";
    public static String talkname = "";
    /**
     * creatorid comes from the group list response and is passed to the settings screen;
     * takephoto_name keeps the camera file name between the capture request and onActivityResult.
     */
    private String creatorid = "", takephoto_name = "";
    private UserInfo.Info userInfo;
    
    // 录音时需要的对象
    private SoundMeter mSensor;
    private AnimationDrawable animationDrawable;
    // 录音需要的字段
    private int flag = 1;
    /**
     * Set when a press starts a recording and when it is released; their difference decides
     * whether the clip counts as too short.
     */
    private long startVoiceTime, endVoiceTime;
    private String voiceName;
    
    /**
     * Milliseconds between volume readings while recording; mPollTask reposts itself with this
     * delay.
     */
    private int POLL_INTERVAL = 300;
    /**
     * stopThread is set in onDestroy and ends the two-second refresh loop; stopVoiceTread is set
     * by mHandler once playback has stopped and ends the playback poll.
     */
    boolean stopThread = false, stopVoiceTread = false;
    
    /**
     * The bubble icon whose animation is running and its side, 'left' or 'right', so the handler
     * can put back the matching still icon.
     */
    private ImageView img_playing;
    private String type_playing;
    
    @Override
    public void logicDispose() {
        // Reads the group id and title from the extras and shows the stored messages at once; it
        // relies on txt_title, chat_adapter and chat_listview already being created in initView.
        Intent intent = getIntent();
        if (intent != null) {
            groupid = intent.getStringExtra("groupid");
            talkname = intent.getStringExtra("talkname");
            txt_title.setText(talkname);
            
            // 获取群组列表
            getMsgGroupReqs();
            
            chat_list = getChatListByReceiverId(groupid);
            chat_adapter.updateAdapter(chat_list);
            // Selecting the position equal to the item count scrolls to the end, so the newest
            // message is visible.
            chat_listview.setSelection(chat_adapter.getCount());
        }
    }
    
    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_friend_chat);
    }
    
    @Override
    public void initView() {
        layout_back = findViewById(R.id.img_back);
        layout_open = findViewById(R.id.layout_open);
        
        txt_title = (TextView) findViewById(R.id.txt_title);
        edit_chat = (EditText) findViewById(R.id.edit_chat);
        txt_send = (TextView) findViewById(R.id.txt_send);
        txt_send_tip = (TextView) findViewById(R.id.txt_send_tip);
        img_voice = (ImageView) findViewById(R.id.img_voice);
        img_open = (ImageView) findViewById(R.id.img_open);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_takephoto = (ImageView) findViewById(R.id.img_takephoto);
        
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("");
        btn_right.setVisibility(View.VISIBLE);
        // The right-hand button is shown as a menu icon with no text and opens the group settings
        // screen from onClick.
        btn_right.setBackgroundResource(R.drawable.icomenu_3);
        
        // SoundMeter records the voice clips, reports the amplitude for the volume icon and plays
        // clips back.
        mSensor = new SoundMeter();
        voice_pop = findViewById(R.id.voice_pop);
        layout_voice_start = findViewById(R.id.layout_voice_start);
        layout_voice_short = findViewById(R.id.layout_voice_short);
        layout_voice_cancel = findViewById(R.id.layout_voice_cancel);
        volume = (ImageView) findViewById(R.id.volume);
        
        group_list = new ArrayList<ChatGroup.GroupItem>();
        member_list = new ArrayList<ChatGroupCreate.MembersItem>();
        
        chat_list = new ArrayList<FriendChat.ChatItem>();
        chatLog_list = new ArrayList<FriendChat.ChatItem>();
        
        // When the log read returns null, the empty list created above stays in place, so
        // setChatLogList can always call size() on it.
        if (getChatLogList() != null)
            chatLog_list = getChatLogList();
        
        chat_listview = (ListView) findViewById(R.id.friend_chat_list);
        // The adapter starts on the empty chat_list; logicDispose and onResume later give it the
        // group's stored messages through updateAdapter. Taps on voice bubbles go to
        // VoiceListener.
        chat_adapter = new FriendChatAdapter(ChatGroupActivity.this, chat_list);
        chat_listview.setAdapter(chat_adapter);
        // 设置监听
        chat_adapter.setOnVoiceClickListener(VoiceListener);
        
        // 文字编辑框变换时，改变发送按钮的可见性
        edit_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // While the trimmed text is empty, the more button is shown instead of send;
                // typing only spaces, for example, keeps send hidden.
                String str_chat = edit_chat.getText().toString().trim();
                if (str_chat.equals("") || str_chat.length() <= 0) {
                    txt_send.setVisibility(View.INVISIBLE);
                    img_open.setVisibility(View.VISIBLE);
                } else {
                    txt_send.setVisibility(View.VISIBLE);
                    img_open.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // This stored profile supplies the sender's nick, head photo and phone number when a sent
        // message is recorded locally.
        userInfo = getUserInfo();
        // Starts the loop that posts a refresh message every two seconds; it runs until stopThread
        // is set or its pass limit is reached.
        new Thread(mRunnable).start();
        
    }
    
    @Override
    public void listener() {
        // 为各按钮设置监听
        layout_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        txt_send.setOnClickListener(this);
        img_open.setOnClickListener(this);
        img_voice.setOnClickListener(this);
        edit_chat.setOnClickListener(this);
        img_photo.setOnClickListener(this);
        img_takephoto.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出按钮
            case R.id.img_back:
                finish();
                break;
            // 右上角按钮：进入群组设置
            case R.id.btn_right:
                // Passes the group id, the title and the creator id found by getMsgGroupReqs;
                // creatorid is still empty if that request has not returned yet.
                Intent intent = new Intent(ChatGroupActivity.this,
                        ChatGroupSetActivity.class);
                intent.putExtra("groupId", groupid);
                intent.putExtra("talkname", talkname);
                intent.putExtra("creatorid", creatorid);
                startActivity(intent);
                break;
            
            // 输入框：隐藏更多面板
            case R.id.edit_chat:
                layout_open.setVisibility(View.GONE);
                break;
            // 文字编辑框：发送按钮，发送文字消息
            case R.id.txt_send:
                // Only non-blank text is sent, as message type '0'; the input is cleared in the
                // success callback, so after a failure the text remains for another try.
                String msg = edit_chat.getText().toString().trim();
                if (msg.length() != 0 && !msg.equals(""))
                    sendGroupMsgReqs(msg, "0");
                break;
            // 更多按钮：打开、关闭
            case R.id.img_open:
                // Opening the panel always returns to text mode and hides the hold-to-talk area.
                txt_send_tip.setVisibility(View.GONE);
                edit_chat.setVisibility(View.VISIBLE);
                edit_chat.requestFocus();
                
                // The panel and the keyboard are kept opposite: showing the panel hides the
                // keyboard, and hiding the panel brings the keyboard back.
                if (layout_open.isShown()) {
                    layout_open.setVisibility(View.GONE);
                    openKeyboard(edit_chat);
                } else {
                    layout_open.setVisibility(View.VISIBLE);
                    closeKeyboard(edit_chat);
                }
                break;
            // 语音按钮：切换语音与文字输入
            case R.id.img_voice:
                layout_open.setVisibility(View.GONE);
                
                // txt_send_tip is the hold-to-talk area, and onTouchEvent records only while it is
                // visible, so toggling it switches between voice and text input.
                if (txt_send_tip.isShown()) {
                    txt_send_tip.setVisibility(View.GONE);
                    edit_chat.setVisibility(View.VISIBLE);
                    edit_chat.requestFocus();
                    openKeyboard(edit_chat);
                } else {
                    txt_send_tip.setVisibility(View.VISIBLE);
                    edit_chat.setVisibility(View.GONE);
                    closeKeyboard(edit_chat);
                }
                break;
            // 聊天的发送图片：从图库中选择
            case R.id.img_photo:
                Intent intent_photo = new Intent();
                // Asks a gallery app for an image; the result comes back to onActivityResult with
                // PICREQUESTCODE.
                intent_photo.setAction("android.intent.action.PICK");
                intent_photo.addCategory("android.intent.category.DEFAULT");
                intent_photo.setType("image/*");
                startActivityForResult(intent_photo, Constants.PICREQUESTCODE);
                break;
            // 聊天中发送图片：照相机获取新图片
            case R.id.img_takephoto:
                // The name is the current time in milliseconds plus .jpg, for example 12345.jpg;
                // it is kept in takephoto_name because onActivityResult must find the same file.
                takephoto_name = String.valueOf(System.currentTimeMillis())
                        + ".jpg";
                File dir = new File(ApplicationEx.appSdCardPath, takephoto_name);
                Uri u = Uri.fromFile(dir);
                Intent intent_takephoto = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent_takephoto.putExtra("orientation", 0);
                // With EXTRA_OUTPUT set, the camera writes the full picture to that file under
                // appSdCardPath instead of returning a thumbnail.
                intent_takephoto.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent_takephoto, Constants.CAMERAREQUESTCODE);
                break;
        
        }
    }
    
    // 触摸监听，是语音按钮时开始录音
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // Touches are handled for recording only while the hold-to-talk area is visible; each
        // event is hit-tested against that view's rectangle taken from getLocationOnScreen.
        if (txt_send_tip.isShown()) {
            int[] location = new int[2];
            txt_send_tip.getLocationOnScreen(location);
            int layout_y = location[1];
            int layout_x = location[0];
            // 请注意保存文件名称。
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                // A press inside the area starts recording to a file named after the start time,
                // for example 12345.amr, and shows the popup with the recording panel.
                if (event.getY() >= layout_y && event.getX() >= layout_x
                        && event.getY() <= layout_y + txt_send_tip.getHeight()
                        && event.getX() <= layout_x + txt_send_tip.getWidth()) {
                    // flag 1 means idle and 2 means a recording is in progress; setting it to 2
                    // makes the next release or move event belong to this recording.
                    flag = 2;
                    startVoiceTime = System.currentTimeMillis();
                    voiceName = startVoiceTime + ".amr";
                    startVoice(voiceName);
                    voice_pop.setVisibility(View.VISIBLE);
                    layout_voice_start.setVisibility(View.VISIBLE);
                    layout_voice_short.setVisibility(View.INVISIBLE);
                    layout_voice_cancel.setVisibility(View.INVISIBLE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
                if (event.getY() >= layout_y && event.getX() >= layout_x
                        && event.getY() <= layout_y + txt_send_tip.getHeight()
                        && event.getX() <= layout_x + txt_send_tip.getWidth()) {
                    // Release inside the area: a clip shorter than one second is stopped, deleted
                    // and shown as too short. For example, a press at 5000 ms and a release at
                    // 5800 ms give 800, so the clip is dropped. A longer clip is uploaded as type
                    // '2'.
                    endVoiceTime = System.currentTimeMillis();
                    if (endVoiceTime - startVoiceTime < 1000) {
                        stopVoice();
                        File file = new File(ApplicationEx.appSdCardPath + "/" + voiceName);
                        if (file.exists()) {
                            file.delete();
                        }
                        layout_voice_start.setVisibility(View.INVISIBLE);
                        layout_voice_short.setVisibility(View.VISIBLE);
                        layout_voice_cancel.setVisibility(View.INVISIBLE);
                    } else {
                        stopVoice();
                        File file = new File(ApplicationEx.appSdCardPath + "/" + voiceName);
                        if (file.exists()) {
                            Log.i("打印录制文件的名称", ApplicationEx.appSdCardPath + "/"
                                    + voiceName);
                            uploadReqs(file, "2");
                        }
                        layout_voice_start.setVisibility(View.VISIBLE);
                        layout_voice_short.setVisibility(View.INVISIBLE);
                        layout_voice_cancel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Release outside the area cancels: recording stops, the file is deleted and
                    // the cancel panel is shown.
                    stopVoice();
                    File file = new File(ApplicationEx.appSdCardPath + "/" + voiceName);
                    if (file.exists()) {
                        file.delete();
                    }
                    layout_voice_start.setVisibility(View.INVISIBLE);
                    layout_voice_short.setVisibility(View.INVISIBLE);
                    layout_voice_cancel.setVisibility(View.VISIBLE);
                }
                
                // Returns to idle at once, but hides the popup half a second later so the
                // too-short or cancel panel stays visible briefly.
                flag = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voice_pop.setVisibility(View.GONE);
                    }
                }, 500);
                
            } else if (flag == 2) {
                // Any other event during recording, such as a move, only switches the popup
                // between the recording and cancel panels, depending on whether the finger is
                // still inside the area.
                if (event.getY() >= layout_y && event.getX() >= layout_x
                        && event.getY() <= layout_y + txt_send_tip.getHeight()
                        && event.getX() <= layout_x + txt_send_tip.getWidth()) {
                    layout_voice_start.setVisibility(View.VISIBLE);
                    layout_voice_short.setVisibility(View.INVISIBLE);
                    layout_voice_cancel.setVisibility(View.INVISIBLE);
                } else {
                    layout_voice_start.setVisibility(View.INVISIBLE);
                    layout_voice_short.setVisibility(View.INVISIBLE);
                    layout_voice_cancel.setVisibility(View.VISIBLE);
                }
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    private void startVoice(String name) {
        // Recording starts before the first volume poll, which runs after POLL_INTERVAL and then
        // keeps rescheduling itself.
        mSensor.start(ApplicationEx.appSdCardPath, name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }
    
    private void stopVoice() {
        // The poll is removed before the recorder stops, so no reading happens after stop; the
        // icon is then reset to the lowest level.
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }
    
    private void updateDisplay(double signalEMA) {
        
        // The amplitude is cut to an int and mapped two values per image: 0 and 1 give amp1, 2 and
        // 3 give amp2, and so on up to 10 and 11 giving amp6. For example, 5.9 becomes 5 and shows
        // amp3. Any value of 12 or more, or below 0, falls through to amp7.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);
                
                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;
            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }
    
    
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity; both
     * background loops reach the views only through messages sent here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 reloads the group's messages when the stored count differs from the
                // shown count; a change that keeps the count equal leaves the list as it is.
                case 1:
                    // 得到当前最新的聊天list
                    // 如果聊天list与最新的list不同，则更新聊天适配器
                    if (chat_list.size() != getChatListByReceiverId(groupid).size()) {
                        chat_list = getChatListByReceiverId(groupid);
                        chat_adapter.updateAdapter(chat_list);
                        // 显示最新数据
                        chat_listview.setSelection(chat_adapter.getCount());
                    }
                    break;
                // Message 2 does nothing while the clip is still playing; once playback stops, it
                // ends the poll loop and replaces the animation with the still icon for the
                // bubble's side.
                case 2:
                    // 如果语音不在播放了
                    if (!mSensor.isPlaying()) {
                        stopVoiceTread = true;
                        mHandler.removeCallbacks(voiceRunnale);
                        animationDrawable.stop();
                        if (type_playing.equals("left")) {
                            img_playing.setImageResource(R.drawable.voice_playing_left);
                        } else {
                            img_playing.setImageResource(R.drawable.voice_playing_right);
                        }
                    }
                    break;
            
            }
            super.handleMessage(msg);
        }
    };
    
    // 代理，与handler连用
    private Runnable mRunnable = new Runnable() {
        public void run() {
            // The counter advances even while stopThread is set, so the loop always ends after
            // 10000 passes; with the two-second sleep, a running loop lasts at most about 20000
            // seconds, roughly five and a half hours.
            int i = 0;
            while (i < 10000) {
                try {
                    if (!stopThread) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        Thread.sleep(2000);
                    }
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the loop at once.
                    break;
                }
            }
        }
    };
    
    private Runnable voiceRunnale = new Runnable() {
        public void run() {
            try {
                // Posts message 2 every 150 ms until the handler sets stopVoiceTread after
                // playback ends.
                while (!stopVoiceTread) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                    Thread.sleep(150);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    
    // 聊天中listview接口，点击语音播放
    FriendChatAdapter.onVoiceClickListener VoiceListener = new FriendChatAdapter.onVoiceClickListener() {
        @Override
        public void onAdapterItemClick(View v, int position, String type) {
            // position indexes chat_list, which is the list last passed to the adapter.
            FriendChat.ChatItem chatItem = chat_list.get(position);
            // A voice item's message holds the uploaded URL; its last path segment is used as the
            // local file name, so .../voice/12345.amr gives 12345.amr.
            String[] str_split = chatItem.getMessage().split("/");
            String fileName = str_split[str_split.length - 1];
            
            File file = new File(ApplicationEx.appSdCardPath + "/" + fileName);
            
            // A clip is played only if that file exists in appSdCardPath; otherwise the tap only
            // writes a log line.
            if (file.exists()) {
                mSensor.startplay(ApplicationEx.appSdCardPath, fileName);
                img_playing = (ImageView) v;
                type_playing = type;
                
                if (type.equals("left")) {
                    img_playing
                            .setImageResource(R.drawable.animation_voice_left);
                } else {
                    img_playing
                            .setImageResource(R.drawable.animation_voice_right);
                }
                // The cast takes the animation set just above; the stop flag is cleared before the
                // poll thread starts, otherwise the loop would exit at once.
                animationDrawable = (AnimationDrawable) img_playing
                        .getDrawable();
                animationDrawable.start();
                stopVoiceTread = false;
                new Thread(voiceRunnale).start();
            } else {
                Log.i("ChatActivity>>>>>>>", "文件不存在");
            }
        }
    };
    
    // 录音时定时读取音量并刷新界面上的音量图标，
    // 再次postDelayed自己来实现持续刷新
    private Runnable mPollTask = new Runnable() {
        public void run() {
            // Each run reads the recorder amplitude, updates the icon and schedules itself again,
            // until stopVoice removes it.
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen hides send and the hold-to-talk area and closes the panel, so
        // recording through onTouchEvent stays off until the voice button is tapped.
        txt_send.setVisibility(View.INVISIBLE);
        txt_send_tip.setVisibility(View.INVISIBLE);
        layout_open.setVisibility(View.GONE);
        
        // Reloads the messages so ones stored while the screen was away appear, then refreshes the
        // member list.
        chat_list = getChatListByReceiverId(groupid);
        chat_adapter.updateAdapter(chat_list);
        chat_listview.setSelection(chat_adapter.getCount());
        
        getGroupMembersReqs();
    }
    
    @Override
    protected void onDestroy() {
        // Setting stopThread makes the refresh loop stop posting message 1.
        stopThread = true;
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
        
    }
    
    /**
     * 如何使打开的键盘消失
     */
    public void closeKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the given view's window token, and only when the input method
        // reports it is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getApplicationWindowToken(), 0);
        }
    }
    
    /**
     * 如何使关闭的键盘打开
     */
    public void openKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even without an explicit user
        // request.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is ignored entirely.
        if (resultCode == RESULT_OK) {
            // 发送图库里的图片
            if (data != null && requestCode == Constants.PICREQUESTCODE) {
                ContentResolver resolver = getContentResolver();
                Uri url = data.getData();
                // The media store's DATA column gives a file path for the chosen image; the path
                // stays null when the cursor is missing, has no such column or has no row, and
                // then nothing is uploaded.
                String[] filePathColumns = { MediaStore.Images.Media.DATA };
                Cursor c = resolver.query(url, filePathColumns, null, null,
                        null);
                String str_path = null;
                if (c != null) {
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    if (columnIndex >= 0 && c.moveToFirst())
                        str_path = c.getString(columnIndex);
                    c.close();
                }
                
                File file = str_path == null ? null : new File(str_path);
                
                if (file != null && file.exists())
                    uploadReqs(file, "1");
                // 发送摄像机里的图片
            } else if (requestCode == Constants.CAMERAREQUESTCODE) {
                // 读取缩放后的图片，按拍摄角度旋转后再上传
                Bitmap bitMap = ImageTools.getZoomBitmap(ApplicationEx.appSdCardPath + "/"
                        + takephoto_name);
                // The camera photo is loaded scaled down; only a positive angle from getDegree
                // sends it through rotaingImageView, and the result is written back under
                // takephoto_name and uploaded as type '1'.
                int degree = ImageTools.getDegree(ApplicationEx.appSdCardPath + "/"
                        + takephoto_name);
                // 如果旋转过就进行旋转
                if (degree > 0)
                    bitMap = ImageTools.rotaingImageView(degree, bitMap);
                // 将bitmap保存为文件
                uploadReqs(
                        ImageTools.bitmapToFile(bitMap, ApplicationEx.appSdCardPath,
                                takephoto_name), "1");
            }
        }
    }
    
    // 将最新消息用户添加到ChatLog对象中
    private void setChatLogList(FriendChat.ChatItem chatlogItem) {
        // Keeps one log entry per group: a new message for a group already logged replaces that
        // entry in place and the whole log table is rewritten; otherwise the message is appended
        // to both the list and the table.
        if (chatLog_list.size() > 0) {
            // 已有该群的最新消息时替换
            boolean isTrue = false;
            for (int i = 0; i < chatLog_list.size(); i++) {
                FriendChat.ChatItem chatItem = chatLog_list.get(i);
                // Only the new item's receiver type is checked, and sendGroupMsgReqs always sets
                // it to '1'.
                if (chatlogItem.getReceivertype().equals("1")
                        && chatlogItem.getReceiverid().equals(
                        chatItem.getReceiverid())) {
                    isTrue = true;
                    chatLog_list.remove(i);
                    chatLog_list.add(i, chatlogItem);
                    // Deleting and then adding the whole list rewrites the table, so its rows
                    // follow the order of chatLog_list.
                    deleteChatLogList();
                    addChatLogList(chatLog_list);
                }
            }
            if (!isTrue) {
                chatLog_list.add(chatlogItem);
                addChatLogItem(chatlogItem);
            }
        } else {
            chatLog_list.add(chatlogItem);
            addChatLogItem(chatlogItem);
        }
    }
    
    /* *******************************************
     * ***************接口开始*******************
	 * *******************************************
	 */
    
    // 获取群组列表并存入数据库，同时找出当前群的创建者
    private void getMsgGroupReqs() {
        // TreeMap keeps the parameters sorted by key before they are wrapped in RequestParams.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", SPUtils.getStringPreference(ChatGroupActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://u.musicapp.example:8080/app/message/groups";
        dr.showDialgFlag = false;
        dr.jsonParse = new ChatGroupParse();
        dr.requestParams = new RequestParams(treeMap);
        // processData receives the parsed ChatGroup and a success flag; on failure, ErrorCode
        // turns the result code into the toast text.
        buildData(dr, new DataCallback<ChatGroup>() {
            @Override
            public void processData(ChatGroup paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    group_list = paramObject.getList();
                    // The stored group table is cleared before the fresh list is added, so
                    // afterwards it holds exactly the server's current list.
                    deleteGroupList();
                    addGroupList(group_list);
                    for (ChatGroup.GroupItem groupItem : group_list) {
                        // Scans every group for this group's id to pick up its creator for the
                        // settings screen.
                        if (groupItem.getId().equals(groupid))
                            creatorid = groupItem.getCreator();
                    }
                } else {
                    Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }

    private void getGroupMembersReqs() {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("group", groupid);
        treeMap.put("token", SPUtils.getStringPreference(ChatGroupActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://u.musicapp.example:8080/app/message/group/members";
        dr.showDialgFlag = false;
        dr.jsonParse = new ChatGroupCreateParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<ChatGroupCreate>() {
            @Override
            public void processData(ChatGroupCreate paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    // Replaces the static member list with the server's members for this group.
                    member_list = paramObject.getList();
                } else {
                    Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }
    
    /**
     * In this class's calls, msg_type is '0' for text, '1' for an image URL and '2' for a voice
     * URL.
     */
    private void sendGroupMsgReqs(final String msg, final String msg_type) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("to", groupid);
        treeMap.put("msg", msg);
        treeMap.put("type", msg_type);
        treeMap.put("token", SPUtils.getStringPreference(ChatGroupActivity.this, "user", "token", ""));

        DataRequest dr = new DataRequest();
        dr.url = "http://u.musicapp.example:8080/app/message/group/send";
        dr.showDialgFlag = false;
        dr.jsonParse = new BaseResultParse();
        dr.requestParams = new RequestParams(treeMap);
        buildData(dr, new DataCallback<BaseResult>() {
            @Override
            public void processData(BaseResult paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    // On success the message is built locally rather than read back from the
                    // server: it gets the current time in milliseconds and this user's id, nick,
                    // head photo and phone number.
                    FriendChat.ChatItem chatItem = new FriendChat.ChatItem();
                    chatItem.setSenderid(SPUtils.getStringPreference(ChatGroupActivity.this, "user", "userid", ""));
                    chatItem.setReceiverid(groupid);
                    chatItem.setReceivertype("1");
                    chatItem.setMessage(msg);
                    chatItem.setMessagetype(msg_type);
                    chatItem.setSendtime(String.valueOf(System.currentTimeMillis()));
                    chatItem.setUsername(userInfo.getNick());
                    chatItem.setTalkgroup(talkname);
                    chatItem.setHeadphoto(userInfo.getHeadphoto());
                    chatItem.setPhonenum(userInfo.getPhonenum());
                    // Written to the log first, then to the chat table, then to the shown list;
                    // because the two-second refresh compares against the chat table, adding to
                    // chat_list here keeps the counts equal and avoids a reload.
                    setChatLogList(chatItem);
                    addChatItem(chatItem);
                    chat_list.add(chatItem);
                    chat_adapter.updateAdapter(chat_list);
                    // The input is cleared after every successful send, including image and voice
                    // sends that did not use it.
                    edit_chat.setText("");
                } else {
                    Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
                }
            }
        });
    }
    
    /**
     * Uploads the file with the user id and token, then sends the returned URL as a group message
     * of the given type.
     */
    private void uploadReqs(final File file, final String type) {
        DataRequest dr = new DataRequest();
        dr.url = "http://u.musicapp.example:8080/app/file/upload";
        // The dialog flag is on for uploads and off for the other requests in this class.
        dr.showDialgFlag = true;
        dr.jsonParse = new FileUploadParse();
        dr.requestParams = new RequestParams();
        try {
            dr.requestParams.put("file", file);
            dr.requestParams.put("userid", SPUtils.getStringPreference(ChatGroupActivity.this, "user", "userid", ""));
            dr.requestParams.put("token", SPUtils.getStringPreference(ChatGroupActivity.this, "user", "token", ""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        buildData(dr, new DataCallback<FileUpload>() {
            @Override
            public void processData(FileUpload paramObject, boolean paramBoolean)
                    throws Exception {
                if (paramBoolean) {
                    sendGroupMsgReqs(paramObject.getUrl(), type);
                    // Whether the upload succeeds or fails, the local file is deleted only when
                    // FileUtil.isAppFile accepts it.
                    if (FileUtil.isAppFile(file))
                        file.delete();
                } else {
                    if (FileUtil.isAppFile(file))
                        file.delete();
                    Utils.showToast(context, ErrorCode.getError(paramObject.getResult()));
                    Log.e("图片发送失败", paramObject.getResult() + "");
                }
            }
        });
    }
    
    /**
     * Each database helper below opens its own DbOperator, makes one call and closes it, so no
     * connection is held between calls.
     */
    private UserInfo.Info getUserInfo() {
        UserInfo.Info info = new UserInfo.Info();
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        info = db.getUserInfo(ChatGroupActivity.this);
        db.close();
        return info;
    }
    
    private void addChatLogList(List<FriendChat.ChatItem> list) {
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        db.addChatLogList(ChatGroupActivity.this, list);
        db.close();
    }
    
    private void addChatLogItem(FriendChat.ChatItem Item) {
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        db.addChatLogItem(ChatGroupActivity.this, Item);
        db.close();
    }
    
    private List<FriendChat.ChatItem> getChatLogList() {
        List<FriendChat.ChatItem> mlist = new ArrayList<FriendChat.ChatItem>();
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        mlist = db.getChatLogList(ChatGroupActivity.this);
        db.close();
        return mlist;
    }
    
    private void deleteChatLogList() {
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        db.deleteChatLogList(ChatGroupActivity.this);
        db.close();
    }
    
    private void addChatItem(FriendChat.ChatItem item) {
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        db.addChatItem(context, item);
        db.close();
    }
    
    /**
     * Static, so it uses context rather than ChatGroupActivity.this; mHandler calls it on every
     * two-second refresh.
     */
    private static List<FriendChat.ChatItem> getChatListByReceiverId(String ReceiverId) {
        List<FriendChat.ChatItem> mlist = new ArrayList<FriendChat.ChatItem>();
        DbOperator db = DbFactory.NewDbOperator(context);
        mlist = db.getChatListByReceiverId(context, ReceiverId);
        db.close();
        return mlist;
    }
    
    /**
     * getMsgGroupReqs calls this right after deleteGroupList, so the pair replaces the whole group
     * table.
     */
    private void addGroupList(List<ChatGroup.GroupItem> GroupList) {
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        db.addGroupList(context, GroupList);
        db.close();
    }
    
    private void deleteGroupList() {
        DbOperator db = DbFactory.NewDbOperator(ChatGroupActivity.this);
        db.deleteGroupList(context);
        db.close();
    }
}
