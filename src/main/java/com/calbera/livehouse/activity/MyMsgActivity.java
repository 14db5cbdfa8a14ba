/*
 * Lists messages of one of two kinds, chosen by the "TYPE" intent extra, which sets both the title
 * and the name prefix of every row. The rows are six placeholder MyMsg objects built locally by
 * getDatas. MsgAdapter binds each one's name and content with view-holder reuse. The refresh,
 * item-click and listener hooks have empty bodies.
 */
package com.calbera.livehouse.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.ActivityInfo;
import com.calbera.livehouse.model.MyMsg;
import com.calbera.livehouse.plaview.PLA_AdapterView;

import java.util.ArrayList;

public class MyMsgActivity extends DefaultActivity implements View.OnClickListener, PLA_AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	private TextView titleTv;
	private ListView listview;
	
	/**
	 * Stays 0 when the "TYPE" extra is missing. getDatas treats every value other than 1 like 2,
	 * so 0 gets the second name prefix.
	 */
	private int TYPE = 0;
	
	private ArrayList<MyMsg> msgData = new ArrayList<MyMsg>();
	

	@Override
	public void logicDispose()
	{
	
		
	}

	@Override
	public void setupViewLayout()
	{
		setContentView(R.layout.activity_mine_msg);
	
	}

	@Override
	public void initView()
	{
		titleTv = (TextView)findViewById(R.id.my_msg_title);
		Intent intent = getIntent();
		// Checking for null before equals means an extra that is present but null is treated like
		// a missing one. Any non-null value other than "raise" selects type 1.
		if(intent.hasExtra("TYPE") && intent.getStringExtra("TYPE") !=null)
		{
			if(intent.getStringExtra("TYPE").equals("raise"))
			{
				titleTv.setText(R.string.mine_rasmsg);
				TYPE = 2;
			}else
			{
				titleTv.setText(R.string.mine_actmsg);
				TYPE = 1;
			}
			
		}
		listview = (ListView)findViewById(R.id.my_msg_lv);
		MsgAdapter adapter = new MsgAdapter();
		// The list is handed to the adapter before setAdapter, so no data-change notification is
		// needed for the first display.
		msgData = getDatas(TYPE);
		adapter.setData(msgData);
		listview.setAdapter(adapter);
	
	}
	
	
	private ArrayList<MyMsg> getDatas(int type)
	{
		ArrayList<MyMsg> msgs = new ArrayList<MyMsg>();
		// Builds six messages with ids "0" to "5". Each carries a fresh ActivityData and the same
		// content text, and only the name prefix depends on type.
		for(int i=0;i<6;i++)
		{
			MyMsg msg = new MyMsg();
			msg.setId(i + "");
			if(type==1)
			{
				msg.setName("活动消息： ");
			}else
			{
				msg.setName("众筹消息： ");
			}
			ActivityInfo.ActivityData activityInfo = new ActivityInfo.ActivityData();
			msg.setInfo(activityInfo);
			msg.setContent("你的活动有新的动态。。。");
			msgs.add(msg);
		}
		return msgs;
	}

	@Override
	public void listener()
	{
		
		
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.my_msg_back:
				finish();
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
		
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id)
	{
		
		
	}

	private class MsgAdapter extends BaseAdapter
	{
		
		ArrayList<MyMsg> datas = new ArrayList<MyMsg>();
		
		/**
		 * Replaces the list reference instead of copying it, so later changes to the passed list
		 * show up through this adapter.
		 */
		public void setData(ArrayList<MyMsg> data)
		{
			datas = data;
		}
		
		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply its position in datas.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view. Its three child views are
			// cached in a ViewHolder tag, so recycled rows skip the findViewById lookups.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.item_listview_mymsg, null);
				viewHolder = new ViewHolder();
				viewHolder.msgNameTv = (TextView) convertView.findViewById(R.id.mymsg_tv_name);
				viewHolder.msgConTv = (TextView) convertView.findViewById(R.id.mymsg_tv_content);
				viewHolder.myItem = (RelativeLayout) convertView.findViewById(R.id.layout_item_msg);
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyMsg data = datas.get(position);
			
			data.getInfo();
		
			viewHolder.msgNameTv.setText(data.getName());
			viewHolder.msgConTv.setText(data.getContent());
			// A new listener is set on every bind, which replaces the one left from the position
			// this recycled row showed before.
			viewHolder.myItem.setOnClickListener(new View.OnClickListener()
			{
				Intent intent;
				@Override
				public void onClick(View v)
				{
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView msgNameTv;
			TextView msgConTv;
			RelativeLayout myItem;
		}
		
	}
}
