/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which is not served
 * by the registries. A small working replacement, not the library: a vertical LinearLayout holding
 * the refreshable view, with a label row above it and one below it, hidden while idle. Pulling the
 * view down past its top (or, in Mode.BOTH, up past its bottom) by 48dp or more and letting go
 * shows the refreshing label and calls OnRefreshListener2 once, at once; onRefreshComplete() hides
 * the label again. While refreshing, a new pull starts nothing. There is no animation, no arrow and
 * no ptr* attribute.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可拉动的方向：默认只能下拉 */
	public static enum Mode {
		/**
		 * Only these two modes exist here; the library's Mode also has DISABLED, PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, BOTH
	}

	/** 下拉和上拉各回调一个方法 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉过这个距离(dp)松手才刷新 */
	private static final int PULL_DISTANCE_DP = 48;

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	/** 顶部和底部的提示行 */
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	/** 正在拉动的那一行，没在拉时为null */
	private LoadingLayout mPulling;
	private boolean mRefreshing;
	private float mLastY;
	private float mPullStartY;
	private final int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout.mText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout.mText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 子类创建被包裹的View */
	protected abstract T createRefreshableView(Context context);

	/** 已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Only OnRefreshListener2 is taken here; the library also accepts a one-method
	 * OnRefreshListener.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新结束：收起提示行，可以再拉 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	/** 返回设置提示文字的代理：start为顶部一行，end为底部一行 */
	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart ? mHeaderLayout : null,
				includeEnd ? mFooterLayout : null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				break;
			}
			// 到了顶部(或底部)后继续拉，从这里开始量距离
			if (mPulling == null) {
				if (y > mLastY && isReadyForPullStart()) {
					mPulling = mHeaderLayout;
					mPullStartY = mLastY;
				} else if (y < mLastY && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mPulling = mFooterLayout;
					mPullStartY = mLastY;
				}
			}
			if (mPulling != null) {
				float distance = mPulling == mHeaderLayout ? y - mPullStartY : mPullStartY - y;
				if (distance <= 0) {
					mPulling.hide();
					mPulling = null;
				} else {
					mPulling.show(distance >= mPullDistance ? mPulling.mReleaseLabel
							: mPulling.mPullLabel);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPulling != null) {
				float distance = mPulling == mHeaderLayout ? y - mPullStartY : mPullStartY - y;
				if (distance >= mPullDistance && mOnRefreshListener != null) {
					mRefreshing = true;
					mPulling.show(mPulling.mRefreshingLabel);
					if (mPulling == mHeaderLayout) {
						mOnRefreshListener.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener.onPullUpToRefresh(this);
					}
				} else {
					mPulling.hide();
				}
				mPulling = null;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null && !mRefreshing) {
				mPulling.hide();
			}
			mPulling = null;
			break;
		}
		mLastY = y;
		// Every event still goes on to the children, so the list also gets the moves of a pull;
		// the library intercepts the gesture once a pull starts.
		return super.dispatchTouchEvent(ev);
	}

	/** 一行提示：空闲时隐藏 */
	static class LoadingLayout {
		final TextView mText;
		CharSequence mPullLabel;
		CharSequence mReleaseLabel;
		CharSequence mRefreshingLabel;

		LoadingLayout(Context context) {
			mText = new TextView(context);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			mText.setPadding(padding, padding, padding, padding);
			mText.setGravity(Gravity.CENTER);
			mText.setVisibility(View.GONE);
		}

		void show(CharSequence label) {
			mText.setText(label);
			mText.setVisibility(View.VISIBLE);
		}

		void hide() {
			mText.setVisibility(View.GONE);
		}
	}
}
