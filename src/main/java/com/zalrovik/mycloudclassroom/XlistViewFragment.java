/*
 * Builds a tab screen: a horizontally scrolling strip of twelve text labels above a ViewPager
 * whose twelve pages are ItemFragment instances. Tapping a label or swiping to a page keeps
 * exactly one label highlighted with the icon drawable and clears the others, and a tap also moves
 * the pager to that label's index. The view-building code and the two inner listeners share
 * menuList, mViewPager and textView, and they rely on label i in menuList belonging to page i. The
 * page list is handed to TabPagerAdapter while still empty and is filled later in the same
 * onCreateView call.
 */
package com.zalrovik.mycloudclassroom;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡chilid
 * 
 */
public class XlistViewFragment extends SherlockFragment {
	public HorizontalScrollView horizontalScrollView = null;
	public int offset = 0;// 动画图片偏移量
	public int bmpW;// 动画图片宽度
	public int currIndex = 0;// 当前页卡编号
	/**
	 * Labels in the same order as menus, so index i here is pager page i; both listeners index
	 * into this list by position.
	 */
	private ArrayList<TextView> menuList = null;
	/**
	 * Last label the user tapped, set in MyOnClickListener.onClick.
	 */
	private TextView textView = null;

	/**
	 * Twelve entries, one per page built in onCreateView; onPageSelected reads menuList at the
	 * page position, so there must be a label for every page index.
	 */
	private String[] menus = { SlideMenuUtil.ITEM_MOBLE, SlideMenuUtil.ITEM_WEB, SlideMenuUtil.ITEM_CLOUD,
			SlideMenuUtil.ITEM_DATABASE, SlideMenuUtil.ITEM_EMBED, SlideMenuUtil.ITEM_SERVER, SlideMenuUtil.ITEM_DOTNET,
			SlideMenuUtil.ITEM_JAVA, SlideMenuUtil.ITEM_SAFE, SlideMenuUtil.ITEM_DOMAIN, SlideMenuUtil.ITEM_RESEASRCH,
			SlideMenuUtil.ITEM_MANAGE };

	private ViewPager mViewPager;// 页卡内容
	private List<Fragment> mFragmentList;// Tab页面列表

	private MyOnPageChangeListener myOnPageChangeListener;

	/**
	 * A retained instance keeps its fields across configuration changes, while onCreateView still
	 * runs again and rebuilds the views, lists and listener.
	 */
	public XlistViewFragment() {
		setRetainInstance(true);// 屏幕翻转Fragment保存状态
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.vpager, null);
		myOnPageChangeListener = new MyOnPageChangeListener();

		// 添加fragment
		mFragmentList = new ArrayList<Fragment>();
		// 选项卡
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizonMenu);

		mViewPager = (ViewPager) view.findViewById(R.id.vPager);
		mViewPager.setAdapter(new TabPagerAdapter(getFragmentManager(), mFragmentList));

		mViewPager.setOnPageChangeListener(myOnPageChangeListener);
		// Recreated on every view build before setSlidMenu fills it, so a rebuild after rotation
		// does not append a second set of labels to the old list.
		menuList = new ArrayList<TextView>();
		// 设置滚动菜单栏
		setSlidMenu(view);

		// Twelve pages, matching the twelve menus entries; page j pairs with label j.
		for (int j = 0; j < 12; j++) {
			ItemFragment tabfragment = new ItemFragment();
			mFragmentList.add(tabfragment);
		}

		return view;

	}

	/**
	 * 设置滚动菜单栏
	 */
	public void setSlidMenu(View view) {

		// 为菜单条动态添加文本框
		LinearLayout menuLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutMenu);
		// 水平线性布局
		menuLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Each label wraps its text and gets weight 1, so any spare width in the strip is split
		// evenly between labels.
		LinearLayout.LayoutParams menuLinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		menuLinearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Each label's tag is its own menu text; onClick compares tags to decide which labels to
		// clear, so two entries with equal text would both keep the highlight.
		for (int i = 0; i < menus.length; i++) {
			TextView tvMenu = new TextView(getActivity());
			tvMenu.setTag(menus[i]);
			tvMenu.setPadding(30, 14, 30, 10);
			// 设置文本框文本内容
			tvMenu.setText(menus[i]);
			// 默认颜色
			tvMenu.setTextColor(Color.WHITE);
			// 文本居中
			tvMenu.setGravity(Gravity.CENTER_HORIZONTAL);
			// 设置点击事件
			tvMenu.setOnClickListener(new MyOnClickListener(i));
			/**
			 * 选中效果第一个
			 */
			SlideMenuUtil.count++;
			// The counter is static in SlideMenuUtil and never reset here, so
			// the highlight goes by tab index: the first tab of every build gets it.
			if (i == 0) {
				tvMenu.setBackgroundResource(com.devsmart.android.R.drawable.icon);
			}

			// 添加到容器
			menuLinearLayout.addView(tvMenu, menuLinearLayoutParams);
			// Appended in the same order as menus, which keeps label index equal to page index.
			menuList.add(tvMenu);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements OnClickListener {
		/**
		 * Tab position captured when the listener is created; it is the page onClick jumps to.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The tag is the menu text set in setSlidMenu, used below to tell the tapped label
			// from the rest.
			String menuTag = v.getTag().toString();
			// setOnClickListener marks each label clickable, so for these labels this branch runs.
			if (v.isClickable()) {
				textView = (TextView) v;
				textView.setBackgroundResource(com.devsmart.android.R.drawable.icon);
				/**
				 * 下面for循环表示给其余menu设置背景为空
				 */
				for (int i = 0; i < menuList.size(); i++) {
					/**
					 * 如果menu的值不等于当前选中的Menu值，则将其背景设为空。
					 * 当前选中的menu再次点击时，背景依然保持选中效果
					 */
					if (!menuTag.equals(menuList.get(i).getTag())) {
						// Only labels whose tag differs are cleared, so tapping the already
						// selected label leaves its highlight on.
						menuList.get(i).setBackgroundDrawable(null);
					}
				}

			}
			// Runs whether or not the view was clickable; a page change then reaches
			// onPageSelected, which sets the highlight again by index.
			mViewPager.setCurrentItem(index);
		}
	};

	/**
	 * 为选项卡绑定监听器
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Highlights the label at the selected position and clears all others; for page 3 of 12
		 * the first loop clears labels 0 to 2 and the second clears 4 to 11.
		 */
		@SuppressLint("ShowToast")
		public void onPageSelected(int arg0) {
			/**
			 * 当滑动到某个页面时将该页面对应的菜单的背景设置为选中效果
			 */
			menuList.get(arg0).setBackgroundResource(com.devsmart.android.R.drawable.icon);
			/**
			 * 将该面板之前面板的菜单的背景设置为空
			 */
			for (int i = 0; i < arg0; i++) {
				menuList.get(i).setBackgroundDrawable(null);
			}
			/**
			 * 将该面板之后面板的菜单的背景设置为空
			 */
			for (int j = arg0 + 1; j < menuList.size(); j++) {
				menuList.get(j).setBackgroundDrawable(null);
			}
		}
	}

}
