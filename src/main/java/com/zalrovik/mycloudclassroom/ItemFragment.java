/*
 * Shows a pull-to-refresh list of generated text rows in an XListView. The fragment is retained,
 * so its items list survives recreation, and onCreateView generates rows only when the list is
 * empty. Refresh and load-more post delayed work that regenerates or appends rows and then stops
 * the list's spinners.
 */
package com.zalrovik.mycloudclassroom;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;

import java.util.ArrayList;

public class ItemFragment extends SherlockFragment implements XListView.IXListViewListener
{
	XListView mXListView;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<String> items = new ArrayList<String>();
	private Handler mHandler;
	/**
	 * start is the last number written into a row; refreshCnt counts refreshes and seeds start on
	 * each refresh.
	 */
	private int start = 1;
	private int refreshCnt = 1;

	public ItemFragment()
	{
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View contextView = inflater.inflate(R.layout.mainlist, null);
		mXListView = (XListView) contextView.findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(false);
		if (items.isEmpty())
		{
			geneItems();
		}
		mAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_item,
				items);
		mXListView.setAdapter(mAdapter);
		return contextView;
	}

	private void onLoad(XListView mListView)
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("\ufffd\u0578\ufffd");
	}
	@Override
	public void onRefresh(final XListView mListView)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// On the first refresh refreshCnt goes from 1 to 2 and start becomes 2, so the new
				// rows read "refresh cnt 3" through "refresh cnt 17".
				start = ++refreshCnt;
				items.clear();
				geneItems();
				mAdapter = new ArrayAdapter<String>(getActivity(),
						R.layout.list_item, items);
				mListView.setAdapter(mAdapter);
				onLoad(mListView);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore(final XListView mListView)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad(mListView);
			}
		}, 2000);
	}

	private void geneItems()
	{
		// Adds exactly 15 rows, pre-incrementing start each time; from start 1 the rows are
		// numbered 2 through 16 and start ends at 16.
		for (int i = 0; i != 15; ++i)
		{
			items.add("refresh cnt " + (++start));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
}
