package com.zalrovik.mycourse.zqb;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrovik.mycloudclassroom.xlistview.XListView;

/**
 * The same pull-to-refresh / load-more list as XListView (header at position 0, footer last),
 * for the zqb list pages; its listener is handed this class.
 */
public class XListView_noVPager extends XListView {

	private IXListViewListener mNoVPagerListener;

	public XListView_noVPager(Context context) {
		super(context);
	}

	public XListView_noVPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setXListViewListener(IXListViewListener l) {
		mNoVPagerListener = l;
	}

	@Override
	protected void invokeOnRefresh() {
		super.invokeOnRefresh();
		if (mNoVPagerListener != null) {
			mNoVPagerListener.onRefresh(this);
		}
	}

	@Override
	protected void invokeOnLoadMore() {
		super.invokeOnLoadMore();
		if (mNoVPagerListener != null) {
			mNoVPagerListener.onLoadMore(this);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh(XListView_noVPager xlistview);

		public void onLoadMore(XListView_noVPager xlistview);
	}
}
