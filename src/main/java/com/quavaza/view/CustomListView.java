/*
 * Paged list that asks its OnLoadListener for the next page when the user reaches the last data
 * row, and shows a footer while a page is pending. The caller drives it. setPage sets the page
 * counters and adds the footer. onLoad then fires from scrolling or from the delayed checks after
 * setAdapter and stopLoading. The caller calls stopLoading when the page arrives. mIsLoading holds
 * back another onLoad until stopLoading or setPage clears it. Touch positions recorded in
 * dispatchTouchEvent let onScroll tell an upward drag from other scrolling.
 */
package com.quavaza.view;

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
	 * addFootView increments this each time it adds the footer, so after setPage(1, 3) it already
	 * reads 2 while the second page is loading.
	 */
	private int mCurrentPage = -1; // 当前页
	private int mTotalPage = -1; // 总页数

	private int mYDown; // 手指按下时的y轴坐标
	private int mLastY; // 手指滑动时的y轴坐标

	/**
	 * Smallest upward drag, in pixels, that isPullUp counts as a pull.
	 */
	private int mTouchSlop; // 系统值
	private Context mContext;
	private View mListViewFooter;

	private ProgressBar mProgressBar;
	private TextView mContentTv;
	
	private boolean mIsClickLoading = false; // 是否点击才加载
	private boolean mIsLoading = false; // 是否正在加载
	private boolean mIsShowFoot = false; // 是否显示底部
	
	private OnLoadListener mOnLoadListener;
	private boolean mISshowToast = false; // 是否显示toast
	
	private OnClickListener footerviewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mIsLoading check keeps repeated taps from firing onLoad more than once before
			// stopLoading or setPage clears it.
			if (null != mOnLoadListener && !mIsLoading) {
				mIsLoading = true;
				mContentTv.setText("正在加载...");
				mProgressBar.setVisibility(View.VISIBLE);
				mOnLoadListener.onLoad();
			}
		}
	};

	/**
	 * 监听加载数据
	 *
	 */
	public interface OnLoadListener {
		public void onLoad(); 
	}

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated with attachToRoot false, so the footer only enters the list through
		// addFooterView.
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
		
		mProgressBar = (ProgressBar)mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
		mContentTv = (TextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);
		
		setOnScrollListener(this);
		if (mIsClickLoading) { // 点击才加载
			mListViewFooter.setOnClickListener(footerviewClickListener);
		}
	}
	
	private boolean isCanAotu() { // 是否满足自动加载
		return isBottom();
	}
	
	/**
	 * 设置当前第几页，总共第几页
	 * @param currentPage
	 * @param totalPage
	 */
	public void setPage(int currentPage, int totalPage){
		// The footer must come off first because addFootView below adds it again; the end-of-list
		// toast flag is also reset, so each setPage can show it once more.
		if (mIsShowFoot) { //移除底部
			removeFooterView(mListViewFooter);
		}
		
		mIsLoading = false;
		mIsShowFoot = false;
		mISshowToast = false;
		mYDown = 0;
		mLastY = 0;
		
		mCurrentPage = currentPage;
		mTotalPage = totalPage;
		// With setPage(1, 3) the footer is added and mCurrentPage becomes 2; with setPage(3, 3) no
		// footer is added.
		addFootView();
		
		if (!mIsClickLoading && isCanAotu()) { // 自动加载
			autoLoading();
		}
	}
	
	/**
	 * 给ListView加适配器
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Run 300 ms later on the calling thread's Handler, so isBottom reads visible positions
		// after the new rows have had time to lay out.
		new Handler().postDelayed(new Runnable() { // 延迟一会儿请求数据
			public void run() {
				if (!mIsClickLoading && isCanAotu()) { // 自动加载
					autoLoading();
				}
			}
		}, 300);
		
	}
	
	/**
	 * 添加底部加载提示
	 */
	private void addFootView(){
		if(mCurrentPage < mTotalPage){
			if(mIsClickLoading){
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
	
	/**
	 * 自动加载
	 */
	private void autoLoading(){
		// All five conditions must hold, so a load already running, a hidden footer or a missing
		// listener each stop a second onLoad.
		if (!mIsClickLoading && !mIsLoading && mIsShowFoot
				&& isBottom() && null != mOnLoadListener) {
			mProgressBar.setVisibility(View.VISIBLE);
			mContentTv.setText("正在加载");
			mIsLoading = true;
			mOnLoadListener.onLoad();
		}
	}
	
	/**
	 * 停止加载
	 */
	public void stopLoading(){
		
		if (mIsShowFoot) { //移除底部
			removeFooterView(mListViewFooter);
		}
		mIsLoading = false;
		mIsShowFoot = false;
		mYDown = 0;
		mLastY = 0;
		
		// After setPage(1, 3) the first stopLoading re-adds the footer and moves mCurrentPage to
		// 3. The next one finds 3 < 3 false and leaves the footer off, which is what onScroll
		// needs before it shows the end toast.
		if(mCurrentPage < mTotalPage){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!mIsShowFoot) {
						addFootView();
					}
					if (isCanAotu()) { // 自动加载 
						autoLoading();
					}
				}
			}, 300);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (isBottom() && isPullUp()) {
			autoLoading(); // 自动加载
		}
		
		// Shown at most once per setPage, because only setPage clears mISshowToast; mTotalPage > 1
		// keeps one-page lists silent.
		if (mCurrentPage >= mTotalPage && mTotalPage > 1 && isBottom() && isPullUp() && !mIsShowFoot && !mISshowToast) {
			mISshowToast = true;
			Toast.makeText(mContext, "已经到最后一条了!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 手指触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 手指按下
		{
			// Raw screen coordinates stay comparable while the list content scrolls under the
			// finger.
			mYDown = (int) ev.getRawY();
		}
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = (int) ev.getRawY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否滑到了底部
	 * 
	 * @return 是否滑到了底部
	 */
	private boolean isBottom() {
		boolean flag = false;
		if (null != getAdapter()) {
			int lastPosition = getLastVisiblePosition();
			int count = getAdapter().getCount(); // 总的item数量
			if (mIsShowFoot) {
				// The adapter returned here counts the footer as an item, so it is subtracted
				// first.
				count--; //去掉底部 item
			}
			// Pre-decrement turns the count into the last data index: 10 rows plus the footer give
			// 11, then 10, then 9, so the list is at the bottom once position 9 is visible.
			if (lastPosition >= --count) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否上拉
	 * 
	 * @return 是否上拉
	 */
	private boolean isPullUp() {
		// Raw Y shrinks as the finger moves up, so a positive difference of at least the touch
		// slop means an upward drag.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	/**
	 * 设置加载监听器
	 * 
	 * @param onRefreshListner
	 */
	public void setOnLoadListener(OnLoadListener onRefreshListner) {
		mOnLoadListener = onRefreshListner;
	}
	
	/**
	 * 是否正在加载..
	 */
	public boolean isLoading() {
		return mIsLoading;
	}

}
