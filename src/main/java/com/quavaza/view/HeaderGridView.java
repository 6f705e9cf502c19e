/*
 * Puts full-width header views above a GridView's items by wrapping whatever adapter is set. Each
 * header fills one row, so it takes columns() positions: the first holds the header frame and the
 * rest hold blank views of the header's height. HeaderAdapter shifts every later position by
 * headers.size() times the column count before asking the wrapped adapter. It also relays the
 * wrapped adapter's change notifications to the grid.
 */
package com.quavaza.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可在表格上方加头部视图的 GridView：每个头部占满一整行。setAdapter 会包装适配器，
 * 头部位置的 getItem 为 null、不可点击，其后的位置顺延头部所占的格数
 */
public class HeaderGridView extends GridView {

	private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// 头部所在格按整个表格的宽度测量，盖住同一行其余的空格
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Width is the grid's measured width minus its horizontal padding, clamped at 0
				// for a grid not yet measured. Forcing it EXACTLY lets the frame span the whole
				// row instead of one column.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(v);
		headers.add(row);
		// A header added after setAdapter must notify, or the grid keeps the old count and
		// misplaces items.
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		/**
		 * Never below 1, so the position arithmetic stays valid when getNumColumns reports no
		 * usable count.
		 */
		private int columns() {
			return Math.max(1, getNumColumns());
		}

		/** 在被包装适配器中的位置，头部为负数 */
		private int inner(int position) {
			// For example, 2 headers and 3 columns reserve positions 0 to 5, so position 7 maps to
			// wrapped position 1.
			return position - headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headers.size() * columns() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner(position) < 0 ? null : adapter.getItem(inner(position));
		}

		@Override
		public long getItemId(int position) {
			return inner(position) < 0 ? -1 : adapter.getItemId(inner(position));
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return headers.isEmpty() && adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner(position) >= 0 && adapter.isEnabled(inner(position));
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells use the header/footer view type, which the AbsListView recycler does
			// not reuse, so getViewTypeCount need not count them.
			return inner(position) < 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(inner(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (inner(position) >= 0) {
				return adapter.getView(inner(position), convertView, parent);
			}
			// position / columns() picks the header row; only the first cell of that row returns
			// the frame itself.
			final FrameLayout row = headers.get(position / columns());
			if (position % columns() == 0) {
				return row;
			}
			// 同一行其余的格：空白，与头部同高
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
				}
			};
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}
	}
}
