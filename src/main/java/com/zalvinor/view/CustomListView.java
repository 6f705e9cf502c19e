/*
 * ListView that loads further pages when the user drags upward at the bottom of the list. The
 * caller reports each page with setPage(current, total) and receives onLoad callbacks through
 * OnLoadListener. A footer row with a progress bar and text is attached while pages remain, and
 * adding it advances mCurrentPage by one. Raw touch Y values taken in dispatchTouchEvent tell
 * onScroll whether the finger moved up by at least the touch slop. stopLoading, or the next
 * setPage, clears the loading guard so another onLoad can fire, and a toast appears once when the
 * last page is passed.
 */
package com.zalvinor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.radius_circle.R;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both stay -1 until setPage is called, so no footer is added before then.
	 */
	private int mCurrentPage = -1; // 当前页码
	private int mTotalPage = -1; // 总页码

	private boolean mIsClickLoading = false; // 是否点击加载更多
	/**
	 * Blocks repeated onLoad calls until setPage or stopLoading clears it.
	 */
	private boolean mIsLoading = false;
	/**
	 * Tracks whether the footer is attached; isBottom and autoLoading both depend on it.
	 */
	private boolean mIsShowFoot = false;
	/**
	 * Keeps the end-of-list toast to one showing per setPage call.
	 */
	private boolean mISshowToast = false;

	private Context mContext;

	private View.OnClickListener footerviewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOnLoadListener != null && !mIsLoading) {
				mIsLoading = true;
                mContentTv.setText("正在加载...");
                mProgressBar.setVisibility(View.VISIBLE);
				mOnLoadListener.onLoad();
			}
		}
	};

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The footer is inflated once with this list as layout parent but not attached, so it can be
	 * added and removed many times.
	 */
	private void init(Context context) {
		mContext = context;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mListViewFooter = LayoutInflater.from(context).inflate(
				R.layout.listview_footer, this, false);
		mProgressBar = (ProgressBar) mListViewFooter
				.findViewById(R.id.pull_to_refresh_load_progress);
		mContentTv = (TextView) mListViewFooter
				.findViewById(R.id.pull_to_refresh_loadmore_text);
        setOnScrollListener(this);
		if (mIsClickLoading) {
			mListViewFooter.setOnClickListener(footerviewClickListener);
		}
	}

    /**
     * Checks only whether the list is at the bottom; the other load conditions are applied in
     * autoLoading.
     */
    private boolean isCanAotu(){
        return isBottom();
    }

	/**
	 * Resets all paging state, then adds the footer if pages remain. For example, setPage(1, 3)
	 * attaches the footer and sets mCurrentPage to 2, while setPage(3, 3) attaches none.
	 */
	public void setPage(int currentPage, int totalPage) {
		if (mIsShowFoot) {
			removeFooterView(mListViewFooter);
		}
		mIsLoading = false;
		mIsShowFoot = false;
		mISshowToast = false;
		mYDown = mLastY = 0;
		mCurrentPage = currentPage;
		mTotalPage = totalPage;
		addFootView();
		if (!mIsClickLoading && isCanAotu()) {
			autoLoading();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
		// The check runs 300 ms later, after the new rows have had a chance to lay out; before
		// layout, the last visible position is not meaningful.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!mIsClickLoading && isCanAotu()) {
					autoLoading();
				}
			}
		}, 300);
	}

	private void addFootView() {
		// mCurrentPage is incremented here, so each addition of the footer counts as one more
		// page.
		if (mCurrentPage < mTotalPage) {
			if (mIsClickLoading) {
                mProgressBar.setVisibility(View.INVISIBLE);
				mContentTv.setText("点击加载");
			} else {
                mProgressBar.setVisibility(View.VISIBLE);
				mContentTv.setText("正在加载");
			}
			addFooterView(mListViewFooter);
			mIsShowFoot = true;
			mCurrentPage++;
		}
	}

	private void autoLoading() {
		// All four conditions are needed: auto mode, no load in flight, a footer present and the
		// list at the bottom.
		if (!mIsClickLoading && !mIsLoading && mIsShowFoot && isBottom()) {
			if (mOnLoadListener != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mContentTv.setText("正在加载");
				mIsLoading = true;
				mOnLoadListener.onLoad();
			}
		}
	}

	/**
	 * After a short delay the footer is added again if pages remain. For example, with
	 * mCurrentPage 2 of 3 it returns and advances the count to 3.
	 */
	public void stopLoading() {
		if (mIsShowFoot) {
			removeFooterView(mListViewFooter);
		}
		mIsLoading = false;
		mIsShowFoot = false;
		mYDown = mLastY = 0;
		if (mCurrentPage < mTotalPage) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					addFootView();
					if (isCanAotu()) {
						autoLoading();
					}
				}
			}, 300);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底自动加载
		if (isBottom() && isPullUp()) {
			autoLoading();
		}
		// Shows once when the count has reached the total, there is more than one page and no
		// footer is attached.
		if (mCurrentPage >= mTotalPage && mTotalPage > 1) {
			if (isBottom() && isPullUp() && !mIsShowFoot) {
				if (!mISshowToast) {
					mISshowToast = true;
					Toast.makeText(mContext, "已经到最后一条了!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/**
	 * mYDown and mLastY hold raw screen Y values from the current gesture; setPage and stopLoading
	 * reset both to 0.
	 */
	private int mTouchSlop;
	private int mYDown;
	private int mLastY;
	private View mListViewFooter;
	private ProgressBar mProgressBar;
	private TextView mContentTv;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are used, so the values stay stable while the list scrolls under the
			// finger.
			mYDown = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 是否滚动到底
	 */
	private boolean isBottom() {
		// The adapter returned here includes the footer row when one is attached. With 10 data
		// rows and the footer, count is 11, and the list is at the bottom once position reaches 9,
		// the last data row; without the footer the threshold is also 9.
		if (getAdapter() != null) {
			int position = getLastVisiblePosition();
			int count = getAdapter().getCount();
			if (mIsShowFoot) {
				return position >= count - 2;
			} else {
				return position >= count - 1;
			}
		}
		return false;
	}

	/**
	 * 是否向上滚动
	 */
	private boolean isPullUp() {
		// True when the finger moved up by at least the slop. For example, a press at 800 moved to
		// 780 with a slop of 16 gives 20, which counts. After a reset, 0 minus 0 is below any
		// positive slop.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	private OnLoadListener mOnLoadListener;

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * A null listener turns off loading, since autoLoading then does nothing.
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	/**
	 * Lets the caller skip starting a second load while one is in progress.
	 */
	public boolean isLoading() {
		return mIsLoading;
	}
}
