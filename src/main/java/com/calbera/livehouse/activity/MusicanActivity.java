/*
 * Shows a musician's profile and tracks, and streams a track when its row's play button is tapped.
 * initView reads the userid extra and requests the profile. The callback fills in name, signature,
 * head image and a blurred cover, then binds MusicAdapter to the track list. Rows share playback
 * state through mp, isPlaying and itemPiv. A row tap stops the previous player, starts a new
 * MediaPlayer and reports the play through toSignCount, and setPlayBg then updates the bottom bar
 * and the icons. Back, the bar's stop button and track completion all reset that state.
 */
package com.calbera.livehouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbera.livehouse.R;
import com.calbera.livehouse.base.DefaultActivity;
import com.calbera.livehouse.model.DataRequest;
import com.calbera.livehouse.model.MusicanDetail;
import com.calbera.livehouse.model.parser.MusicanDetailParse;
import com.calbera.livehouse.utils.ErrorCode;
import com.calbera.livehouse.utils.SPUtils;
import com.calbera.livehouse.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MusicanActivity extends DefaultActivity implements View.OnClickListener {

	private final String TAG = "MusicanActivity";
	private ListView musicLv;
	private List<MusicanDetail.Music> musicList;
	/**
	 * The current player. playMusic creates a fresh one each time, and stopMusic and onBackPressed
	 * stop it, release it and set it to null.
	 */
	private MediaPlayer mp;
	private ImageView headIv;// 头像
	private TextView nameTv;// 姓名
	private TextView signTv;// 签名
	private ImageView deftIv;// 背景图

	private String userid = "";
	private RelativeLayout playRl;
	private ImageView playIv;
	private TextView playName;
	/**
	 * Play button of the row tapped last. It tells whether a new tap hits the playing row, and it
	 * is the icon reset when another row starts.
	 */
	private ImageView itemPiv;
	/**
	 * True from the moment a row starts playback until it is stopped or the track completes.
	 */
	private boolean isPlaying = false;
	private int clickCount = 0;
	/**
	 * Head photo as a drawable, set once the bitmap loads; rows drawn before then show the default
	 * head image.
	 */
	private Drawable photo;

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		this.setContentView(R.layout.activity_detail_musican);
	}

	/**
	 * Stops and releases the player first, so nothing keeps playing once the screen is gone.
	 */
	@Override
	public void onBackPressed() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		super.onBackPressed();

	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		// userid stays empty when the extra is missing, and the request is still sent with that
		// empty value.
		if (intent.getExtras() != null) {
			if (intent.hasExtra("userid")) {
				userid = intent.getStringExtra("userid");
			}
		}
		playRl = (RelativeLayout) findViewById(R.id.musican_play_layout);
		playName = (TextView) findViewById(R.id.musican_name_tv);
		playIv = (ImageView) findViewById(R.id.musican_play_iv);
		headIv = (ImageView) findViewById(R.id.musican_img_head);
		deftIv = (ImageView) findViewById(R.id.musican_img_default);
		nameTv = (TextView) findViewById(R.id.musican_txt_name);
		signTv = (TextView) findViewById(R.id.musican_txt_signature);
		musicLv = (ListView) findViewById(R.id.musican_detial_musican_lv);

		// The request is issued only after every view is bound, because its callback writes to
		// those views.
		this.requseMusicData();
	}

	@Override
	public void listener() {
		findViewById(R.id.musican_img_back).setOnClickListener(this);
		playIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.musican_img_back: // 返回
			Log.i(TAG, " musican_img_back is clicked ");
			onBackPressed();
			break;

		// The bar's button stops whatever is playing and gives the last tapped row's button the
		// play icon again.
		case R.id.musican_play_iv:
			clickCount++;
			isPlaying = false;
			stopMusic(itemPiv);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends userid and the stored token. On success, the callback fills in the header and attaches
	 * the track list; on failure, it toasts the message mapped from the result code.
	 */
	private void requseMusicData() {
		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/V2_0/myActivityController/productionDetailByUserid";

		dr.requestParams = new RequestParams();
		dr.requestParams.put("userid", userid);
		dr.requestParams.put("token",
				SPUtils.getStringPreference(this, "user", "token", ""));
		dr.jsonParse = new MusicanDetailParse();

		this.buildData(dr, new DataCallback<MusicanDetail>() {

			@Override
			public void processData(MusicanDetail paramObject,
					boolean paramBoolean) throws Exception {
				if (paramBoolean) {
					if (paramObject != null) {
						Log.i(TAG, "paramObject   == "
								+ paramObject);

						MusicanDetail.MusicanDetData data = paramObject.getDetail();
						nameTv.setText(data.getNick());
						signTv.setText(data.getPerrsonnote());
						// A head photo is fetched twice: once displayed straight into headIv, and
						// once loaded as a bitmap for the blurred cover and the row icons. Without
						// a photo, the stock cover is used.
						if (data.getHeadphoto() != null
								&& data.getHeadphoto().length() > 0) {
							ImageLoader.getInstance().displayImage(
									Utils.getPicUrl(data.getHeadphoto()),
									headIv);
							ImageLoader.getInstance().loadImage(
									Utils.getPicUrl(data.getHeadphoto()),
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri,
												View view, Bitmap bitmap) {
											if (bitmap != null) {
												photo = new BitmapDrawable(bitmap);
												deftIv.setBackground(BlurImageview.BlurImages(
														bitmap, context));
												// Rows already drawn used the default head image, so
												// the adapter is told to redraw them with the loaded
												// photo.
												if (musicLv.getAdapter() instanceof BaseAdapter) {
													((BaseAdapter) musicLv.getAdapter()).notifyDataSetChanged();
												}
											}
										}
									});

						} else {
							deftIv.setBackground(getResources().getDrawable(
									R.drawable.musician_cover));
						}

						// A new adapter is attached on every successful load, and it receives the
						// track list only after being set on the list view.
						MusicAdapter musicAdt = new MusicAdapter();
						musicList = paramObject.getList();
						Log.i(TAG, " musicList..size  ==   "
								+ musicList.size());
						musicLv.setAdapter(musicAdt);

						musicAdt.setData(musicList);
					}
				} else {
					Utils.showToast(DefaultActivity.context,
							ErrorCode.getError(paramObject.getResult()));
				}
			}
		});

	}

	/**
	 * Reports one play of track pid to the server. Success is only logged, and failure shows a
	 * toast.
	 */
	private void toSignCount(String pid) {
		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example:8080/app/V2_0/myActivityController/linsinnumberAddOne";

		dr.requestParams = new RequestParams();
		dr.requestParams.put("pid", pid);

		this.buildData(dr, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean)
					throws Exception {
				if (paramBoolean) {
					Log.i(TAG, "-----播放计数成功-----");
					Log.i(TAG, "-----paramObject-----" + paramObject);

				} else {
					Utils.showToast(DefaultActivity.context, "申请失败");
				}
			}
		});

	}

	private class MusicAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 until setData swaps in the fetched list.
		 */
		List<MusicanDetail.Music> musicList = new ArrayList<MusicanDetail.Music>();

		private void setData(List<MusicanDetail.Music> myActProList) {
			this.musicList = myActProList;
		}

		@Override
		public int getCount() {
			return musicList.size();
		}

		@Override
		public Object getItem(int position) {
			return musicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. Its children are cached in
			// a ViewHolder tag, so reused rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(MusicanActivity.this).inflate(
						R.layout.item_listview_music, null);

				holder.headIv = (ImageView) convertView
						.findViewById(R.id.item_musi_head_iv);

				holder.txt_name = (TextView) convertView
						.findViewById(R.id.item_name_tv);
				holder.txt_count = (TextView) convertView
						.findViewById(R.id.item_musi_count_tv);

				holder.playIv = (ImageView) convertView
						.findViewById(R.id.item_musi_play_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MusicanDetail.Music myActData = musicList.get(position);
			if (photo != null) {
				holder.headIv.setBackground(photo);
			} else {
				holder.headIv.setBackgroundResource(R.drawable.img_head);
			}

			final String name = myActData.getProname();
			final String url = myActData.getProductionaddress();
			final String pid = myActData.getId();

			if (myActData.getProname() == null) {
				holder.txt_name.setText("未知");
			} else {
				Log.i(TAG, "  holder.txt_name  === "
						+ holder.txt_name);
				holder.txt_name.setText(name);
			}
			holder.txt_count.setText(myActData.getLinsinnumber());
			// A final copy lets the click listener reach this row's play button.
			final ViewHolder holder1 = holder;
			holder.playIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCount++;
					Log.i(TAG, "clickCount  === "
							+ clickCount);

					// Tapping the playing row stops it. Any other tap stops the previous row's
					// player and resets its icon, then starts this track. For example, with row 1
					// playing, a tap on row 2 sets lastPiv to row 1 and itemPiv to row 2, so row 1
					// is reset and row 2 plays.
					ImageView lastPiv = itemPiv;
					itemPiv = holder1.playIv;
					// 当前行正在播放时停止，否则播放
					if (isPlaying && lastPiv == itemPiv) {

						isPlaying = false;
						stopMusic(itemPiv);
					} else {
						if (lastPiv != null) {
							stopMusic(lastPiv);
						}
						playMusic(url, itemPiv, pid);
						isPlaying = true;
					}
					// Runs after isPlaying is updated, so the bar and the icon show the new state.
					setPlayBg(itemPiv, name);

				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView txt_count, txt_name;
			ImageView headIv, playIv;

		}
	}

	/**
	 * While playing, shows the bottom bar with the track name and gives iv a stop icon. Otherwise,
	 * hides the bar and restores the play icon.
	 */
	private void setPlayBg(ImageView iv, String name) {
		if (isPlaying) {
			playRl.setVisibility(View.VISIBLE);
			playName.setText(name);
			iv.setBackgroundResource(R.drawable.stop);
		} else {
			playRl.setVisibility(View.GONE);
			iv.setBackgroundResource(R.drawable.play);
		}

	}

	/**
	 * Builds a fresh player, prepares url asynchronously and starts it in onPrepared, so this
	 * method returns before audio begins. Set-up errors are only printed, and the play is still
	 * counted afterwards.
	 */
	private void playMusic(String url, final ImageView iv, String pid) {
		mp = new MediaPlayer();
		try {
			mp.reset();
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		playIv.setBackgroundResource(R.drawable.musician_stop_white);

		toSignCount(pid);

		// When a track ends on its own, clears isPlaying, hides the bar and gives this row's
		// button the play icon again.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				isPlaying = false;
				playRl.setVisibility(View.GONE);
				iv.setBackgroundResource(R.drawable.play);
			}
		});
		Log.i(TAG, "playMusic()   ");

	}

	/**
	 * Hides the bar, stops and frees the current player if one exists, and gives iv the play icon.
	 * When mp is already null, only the views change.
	 */
	private void stopMusic(ImageView iv) {

		playRl.setVisibility(View.GONE);
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		iv.setBackgroundResource(R.drawable.play);
		Log.i(TAG, "stopMusic()   ");

	}

}
