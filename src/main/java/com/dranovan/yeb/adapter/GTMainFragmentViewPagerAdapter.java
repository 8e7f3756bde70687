/*
 * Pager adapter for the main screen's tab fragments that also listens to the pager. On
 * construction it sets itself as the pager's adapter and registers for page changes. Each selected
 * page index goes to the one OnExtraPageChangeListener set through setOnExtraPageChangeListener.
 */
package com.dranovan.yeb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 主界面各 Tab 页的适配器：创建时即设为 ViewPager 的适配器并监听翻页，选中页通过 OnExtraPageChangeListener 告知主界面。
 */
public class GTMainFragmentViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Fragments are served from this list as they are; the pager asks for a position only when no
	 * fragment for it is in the manager yet.
	 */
	private List<Fragment> fragments;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public GTMainFragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		// The pager starts using this adapter during construction, before any listener can be set,
		// so selections made by then reach no one.
		viewPager.setAdapter(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (onExtraPageChangeListener != null) {
			// Without a registered listener, selections are ignored.
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/**
	 * 选中页变化的回调
	 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}
}
