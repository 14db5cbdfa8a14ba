/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library): sets the pull,
 * release and refreshing labels of the top and/or bottom label row of a PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

public class LoadingLayoutProxy {
	private final PullToRefreshBase.LoadingLayout mStart;
	private final PullToRefreshBase.LoadingLayout mEnd;

	LoadingLayoutProxy(PullToRefreshBase.LoadingLayout start, PullToRefreshBase.LoadingLayout end) {
		mStart = start;
		mEnd = end;
	}

	/** 拉动中(未到松手距离)的文字 */
	public void setPullLabel(CharSequence label) {
		if (mStart != null) {
			mStart.mPullLabel = label;
		}
		if (mEnd != null) {
			mEnd.mPullLabel = label;
		}
	}

	/** 刷新中的文字 */
	public void setRefreshingLabel(CharSequence label) {
		if (mStart != null) {
			mStart.mRefreshingLabel = label;
		}
		if (mEnd != null) {
			mEnd.mRefreshingLabel = label;
		}
	}

	/** 已到松手距离的文字 */
	public void setReleaseLabel(CharSequence label) {
		if (mStart != null) {
			mStart.mReleaseLabel = label;
		}
		if (mEnd != null) {
			mEnd.mReleaseLabel = label;
		}
	}
}
