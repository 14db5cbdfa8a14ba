/*
 * Builds one child view per adapter item and stacks the children in equal-width columns. populate
 * rebuilds all children whenever the adapter is set or reports a change. onMeasure then records
 * each visible child's column and top offset, and onLayout places children from those arrays.
 * onLayout only reads what onMeasure stored, so every rebuild must be followed by a measure pass,
 * which populate requests.
 */
package com.calbera.livehouse.staggeredgridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.calbera.livehouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流：格子等宽、高度各异，每个格子排到当前最矮的一列下面。
 * 所有格子都会建出来，高度是最高一列的高度，放在 ScrollView 里滚动。
 * 列数 numColumns（默认 2），格子间距 itemMargin。
 */
public class StaggeredGridView extends ViewGroup {

	private ListAdapter mAdapter;
	private int mColCount;
	private int mItemMargin;
	private OnItemClickListener mOnItemClickListener;
	/** 每个格子所在的列和上边位置，onMeasure 算出，onLayout 使用 */
	private int[] mCellCols = new int[0];
	private int[] mCellTops = new int[0];
	private int mColWidth;
	/** 每个格子的 view 类型，重建时只复用同类型的 view */
	private List<Integer> mCellTypes = new ArrayList<Integer>();

	/**
	 * A data change and an invalidation both trigger the same full rebuild of every cell.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final OnClickListener mCellClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Children are added in adapter order, one per item, so the child index is the adapter
			// position; -1 means the view is no longer a child and the click is dropped.
			int position = indexOfChild(v);
			if (mOnItemClickListener != null && position >= 0) {
				mOnItemClickListener.onItemClick(StaggeredGridView.this, v, position,
						mAdapter.getItemId(position));
			}
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		// Clamped to at least 1 because onMeasure divides by mColCount and sizes arrays with it.
		mColCount = Math.max(1, a.getInt(R.styleable.StaggeredGridView_numColumns, 2));
		mItemMargin = a.getDimensionPixelSize(R.styleable.StaggeredGridView_itemMargin, 0);
		a.recycle();
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregister from the old adapter first so its later notifications no longer rebuild this
		// view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 按适配器重建所有格子，同位置同类型的旧 view 交给 getView 复用 */
	private void populate() {
		List<View> oldCells = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldCells.add(getChildAt(i));
		}
		List<Integer> oldTypes = mCellTypes;
		mCellTypes = new ArrayList<Integer>();
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			// Reuse only a view at the same index with the same type. For example, an item
			// switching from type 0 to type 1 gets null, so the adapter makes a fresh view.
			if (i < oldCells.size() && oldTypes.get(i) == type) {
				convertView = oldCells.get(i);
			}
			View cell = mAdapter.getView(i, convertView, this);
			// The shared listener replaces any click listener the adapter set on the cell.
			cell.setOnClickListener(mCellClickListener);
			addView(cell);
			mCellTypes.add(type);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		// Example: width 720, padding 10 on each side, margin 20, two columns: (720 - 20 - 20) / 2
		// = 340. Integer division drops any remainder.
		mColWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()
				- mItemMargin * (mColCount - 1)) / mColCount);
		int[] colHeights = new int[mColCount];
		mCellCols = new int[count];
		mCellTops = new int[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE cells take no space; their column and top stay 0 and onLayout skips them.
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// WRAP_CONTENT and MATCH_PARENT are negative, so both measure the cell with unlimited
			// height.
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(mColWidth, MeasureSpec.EXACTLY), heightSpec);
			// 放到最矮的一列
			int col = 0;
			for (int c = 1; c < mColCount; c++) {
				if (colHeights[c] < colHeights[col]) {
					col = c;
				}
			}
			mCellCols[i] = col;
			mCellTops[i] = colHeights[col];
			colHeights[col] += child.getMeasuredHeight() + mItemMargin;
		}
		int contentHeight = 0;
		for (int h : colHeights) {
			contentHeight = Math.max(contentHeight, h);
		}
		// Each column height ends with a trailing margin, so one margin comes off the tallest
		// column; with no visible cells the height stays 0.
		if (contentHeight > 0) {
			contentHeight -= mItemMargin;
		}
		int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounded by both counts in case the children changed after the last measure.
		for (int i = 0; i < getChildCount() && i < mCellCols.length; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Example: padding 10, column width 340 and margin 20 put column 1 at 10 + 360 = 370.
			int left = getPaddingLeft() + mCellCols[i] * (mColWidth + mItemMargin);
			int top = getPaddingTop() + mCellTops[i];
			child.layout(left, top, left + child.getMeasuredWidth(),
					top + child.getMeasuredHeight());
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Used for adapter views without layout params. The WRAP_CONTENT height measures them
		// unconstrained, and the width is forced to the column width anyway.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** 格子点击回调 */
	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}
}
