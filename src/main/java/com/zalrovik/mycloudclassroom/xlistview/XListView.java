/*
 * Reads pull gestures in onTouchEvent from raw screen y. At the top, a downward drag grows the
 * header by 1/OFFSET_RADIO of the finger's travel, and a release past the hint height starts a
 * refresh. At the bottom, an upward drag past PULL_LOAD_MORE_DELTA, a tap on the footer, or coming
 * to rest on the last row starts a load. mPullRefreshing and mPullLoading block repeats until
 * stopRefresh or stopLoadMore is called. Folding the header is animated by mScroller, which
 * computeScroll copies into the header height. The list is its own scroll listener and forwards to
 * an outside one.
 */
package com.zalrovik.mycloudclassroom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. The header is list row 0, so
 * the adapter's item i is at position i+1. The footer is the last row; it shows only while
 * pull-load is enabled and setGONE has not hidden it (no more pages).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_DURATION = 400; // 头部回弹时间
	private final static int PULL_LOAD_MORE_DELTA = 50; // 在底部上拉超过50px即加载更多
	private final static float OFFSET_RADIO = 1.8f; // 下拉阻尼

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	/**
	 * -1 means no touch is being tracked; it is set on down and cleared on up or cancel.
	 */
	private float mLastY = -1;
	/**
	 * Upward travel summed over one gesture while the last row shows; reset on down and on
	 * release.
	 */
	private float mPullUpDistance = 0;
	private Scroller mScroller;
	private AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 头部：mHeaderView的高度跟随下拉，mHeaderContent是其中固定高度的提示区
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Read from the hint area's layout params, so the layout must give that area a fixed height
	 * for the ready threshold to hold.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部：加载更多
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterGone = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass's setter is used because this class's setOnScrollListener only stores the
		// outside listener.
		super.setOnScrollListener(this);

		// header: starts folded (0 px high) and opens as the user pulls down
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.xlistview_header_progressbar);
		// Read before the header row's own params are replaced with a 0 px height.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so taps on the header are not item clicks.
		addHeaderView(mHeaderView, null, false);

		// footer: a tap on it loads the next page
		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// mEnablePullLoad starts false, so the footer content starts gone.
		updateFooter();
	}

	/**
	 * 是否启用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		// Disabling also shuts an open header at once, without the animation.
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 是否启用加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	/**
	 * 隐藏底部（已是最后一页）
	 */
	public void setGONE() {
		mFooterGone = true;
		updateFooter();
	}

	/**
	 * 重新显示底部（还有下一页）
	 */
	public void setVisible() {
		mFooterGone = false;
		updateFooter();
	}

	/**
	 * 结束刷新，头部收起
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 设置头部显示的最后刷新时间
	 */
	/** Sets the adapter again after a page was appended to its data, keeping the rows in view where they were. */
	public void setAdapterKeepingPosition(ListAdapter adapter) {
		// setAdapter returns the list to its top, so the first visible row's position and pixel
		// offset are kept and restored; with no child laid out, the offset is 0.
		int firstPos = getFirstVisiblePosition();
		View firstChild = getChildAt(0);
		int firstTop = firstChild == null ? 0 : firstChild.getTop();
		setAdapter(adapter);
		setSelectionFromTop(firstPos, firstTop);
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Overridden so the list stays its own scroll listener; the given listener is then called from
	 * onScroll and onScrollStateChanged.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * Called when a pull past the header is released; the listener gets this list.
	 */
	protected void invokeOnRefresh() {
		if (mListViewListener != null) {
			mListViewListener.onRefresh(this);
		}
	}

	/**
	 * Called when the footer is reached or tapped; the listener gets this list.
	 */
	protected void invokeOnLoadMore() {
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(this);
		}
	}

	private boolean isFooterShown() {
		return mEnablePullLoad && !mFooterGone;
	}

	private void updateFooter() {
		if (isFooterShown()) {
			mFooterContent.setVisibility(View.VISIBLE);
			// Showing the footer again restores the loading hint if a load is still running.
			setFooterState(mPullLoading ? STATE_LOADING : STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	private void startRefresh() {
		// A refresh already under way is not started twice.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		invokeOnRefresh();
	}

	private void startLoadMore() {
		// A hidden footer (pull-load off or setGONE) blocks every load trigger alike: tap, pull-up
		// and scroll to the end.
		if (!isFooterShown() || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		invokeOnLoadMore();
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
			break;
		default:
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText("下拉刷新");
			break;
		}
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setText("正在加载...");
			break;
		default:
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setText("查看更多");
			break;
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView
				.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The float offset is truncated: a 10 px drag at 1.8 damping adds 5 px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While refreshing, the hint keeps its loading text.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Holds row 0 at the top so the growing header stays in view.
		setSelection(0); // 下拉时保持在顶部
	}

	/**
	 * Folds the header back: to the hint height while refreshing, else shut.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// A refreshing header at or under the hint height is left where it is; only a taller one
		// folds back, and only down to the hint height.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		// e.g. with a header of 180 px and a hint of 100 px, refreshing animates -80 px to 100
		// over 400 ms; otherwise it animates -180 px to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame while the scroller runs copies its y into the header height and asks for
		// another frame.
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down event never reached this list, the first event seeds mLastY so its delta is
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen y is used so the header's own growth does not shift the reference point.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, the drag goes to the header when pulling down, or when the header is
			// already open so that pushing up shrinks it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUpDistance -= deltaY;
				if (isFooterShown() && !mPullLoading) {
					setFooterState(mPullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY
							: STATE_NORMAL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A cancel only resets; refresh and load start only on a real release.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				// e.g. 60 px of upward travel at the bottom exceeds 50 and loads; 40 px does not.
				if (getLastVisiblePosition() == getCount() - 1
						&& mPullUpDistance > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
			}
			mPullUpDistance = 0;
			if (!mPullLoading && isFooterShown()) {
				setFooterState(STATE_NORMAL);
			}
			// Runs on every release: an open header folds shut, or folds to the hint height if a
			// refresh has just started.
			resetHeaderHeight();
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Coming to rest with the footer row visible starts a load; the count check needs at least one
	 * adapter row, so an empty list does not load.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止时底部可见，即加载更多
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * After this call the header stays in its loading state until stopRefresh, and loads stay
		 * blocked until stopLoadMore.
		 */
		public void onRefresh(XListView xlistview);

		public void onLoadMore(XListView xlistview);
	}
}
