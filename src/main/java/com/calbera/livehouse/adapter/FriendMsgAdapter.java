/*
 * Binds a list of FriendChat.ChatItem conversations to chat rows, showing a preview of the last
 * message, the user or topic name, an unread badge, a formatted send time and an avatar. The
 * caller passes the list to the constructor and can swap it later with updateListView, which
 * redraws the list. getView reuses rows through a ViewHolder kept in the view tag. It routes taps
 * on the three side buttons of each row (txt_delete, txt_top, txt_tag) to the single listener
 * registered with setOnRightItemClickListener.
 */
package com.calbera.livehouse.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calbera.livehouse.R;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.utils.DateUtil;
import com.calbera.livehouse.utils.Utils;

import java.util.List;

public class FriendMsgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list by reference; getCount treats null the same as an empty list.
     */
    private List<FriendChat.ChatItem> list = null;
    public FriendMsgAdapter(Context mContext,List<FriendChat.ChatItem> list){
        this.mContext=mContext;
        this.list=list;
    }
    /**
     * Stores the new reference without copying, and notifyDataSetChanged makes the list view call
     * getCount and getView again.
     */
    public void updateListView(List<FriendChat.ChatItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Reports 0 rows for a null or empty list, so getView is never asked for a position that
        // has no item.
        return list!=null&&list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        // On an empty list this returns the boxed Integer 0, not a ChatItem, so a caller that
        // casts the result must check getCount first.
        return list!=null&&list.size()>0?list.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row takes the
        // cached views from its tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_listview_chat,null);
            holder.img_head=(ImageView) convertView.findViewById(R.id.include_img_head);//头像
            holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);//名字或话题名称
            holder.txt_chat=(TextView)convertView.findViewById(R.id.txt_chat);//聊天内容;
            holder.txt_time=(TextView)convertView.findViewById(R.id.txt_time);//时间;
            holder.txt_delete=(TextView)convertView.findViewById(R.id.txt_delete);
            holder.txt_top=(TextView)convertView.findViewById(R.id.txt_top);
            holder.txt_tag=(TextView)convertView.findViewById(R.id.txt_tag);
            holder.txt_tip=(TextView)convertView.findViewById(R.id.txt_tip);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final FriendChat.ChatItem chat=list.get(position);
        //聊天内容
        //消息类型  0：文本 1：图片 2：语音
        if(chat.getMessagetype().equals("0")){
            // Type "0" shows the message text and types "1" and "2" show fixed placeholders; any
            // other type value leaves txt_chat unset.
            holder.txt_chat.setText(chat.getMessage());
        }else if(chat.getMessagetype().equals("1")){
            holder.txt_chat.setText("[图片]");
        }else if(chat.getMessagetype().equals("2")){
            holder.txt_chat.setText("[语音]");
        }
        //聊天对象
        //接收类型  0：用户 1：话题
        if(chat.getReceivertype().equals("0")){
            // Any receiver type other than "0", not only "1", shows the talk group name.
            holder.txt_name.setText(chat.getUsername());
        }else{
            holder.txt_name.setText(chat.getTalkgroup());
        }
        //未读消息显示
        if(chat.getMsgcount()>0){
            // A count of 3 shows "3". INVISIBLE hides the badge but keeps its space, so the row
            // layout does not shift.
            holder.txt_tip.setText(""+chat.getMsgcount());
            holder.txt_tip.setVisibility(View.VISIBLE);
        }else{
            holder.txt_tip.setText("");
            holder.txt_tip.setVisibility(View.INVISIBLE);
        }
        //聊天时间
        if(!chat.getSendtime().equals("")&&chat.getSendtime().length()>0) {
            // The send time is a string of digits; Long.parseLong throws NumberFormatException if
            // it is not a whole number.
            holder.txt_time.setText(DateUtil.getStandardDate(Long.parseLong(chat.getSendtime())));
        }
        //头像显示
        if(chat.getHeadphoto()!=null&&chat.getHeadphoto().length()>0) {
            // Utils.getPicUrl builds the image address and ImageLoader loads it into the row; an
            // empty photo name falls back to the bundled default head image.
            ImageLoader.getInstance().displayImage(Utils.getPicUrl(chat.getHeadphoto()), holder.img_head);
        }else{
            holder.img_head.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_head));
        }
        // The listeners are set again on every bind, so a recycled row reports its current
        // position. All three buttons call the same method and pass the tapped view, which lets
        // the listener tell them apart. With no listener set, taps do nothing.
        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    Log.i("删除的position",""+position);
                    mListener.onRightItemClick(view,position);
                }
            }
        });
        holder.txt_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    Log.i("置顶的position",""+position);
                    mListener.onRightItemClick(view,position);
                }
            }
        });
        holder.txt_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    Log.i("标记的position",""+position);
                    mListener.onRightItemClick(view,position);
                }
            }
        });
        return convertView;
    }
    /**
     * 提供item侧滑栏点击事件
     */
    private onRightItemClickListener mListener=null;
    //设置监听方法
    public void setOnRightItemClickListener(onRightItemClickListener listener){
        // Passing null switches the side-button callbacks off, because every click handler checks
        // for null first.
        mListener=listener;
    }
    //暴露给调用者，让他动态传入要实现的方法
    public interface onRightItemClickListener{
        /**
         * Receives the tapped button view and the row position in the list.
         */
        public void onRightItemClick(View v,int position);
    }
    /**
     * Caches the row's views so they are looked up only once, when the row is inflated.
     */
    class ViewHolder{
        ImageView img_head;
        TextView txt_name;
        TextView txt_chat;
        TextView txt_time;
        TextView txt_delete;
        TextView txt_top;
        TextView txt_tag;
        TextView txt_tip;
    }
}
