/*
 * Pages through photo URLs, building one PictureChoiceDetailFragment per URL.
 */
package com.dranovan.yeb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dranovan.yeb.activity.pic.PictureChoiceDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class GTPictureDetailAdapter extends FragmentStatePagerAdapter {
	private List<String> data;

	public GTPictureDetailAdapter(FragmentManager fm, List<String> photo_urls) {
		super(fm);
		// A null or empty list becomes a new empty list, so getCount returns 0 instead of
		// throwing.
		data = (photo_urls == null || photo_urls.size() <= 0) ? new ArrayList<String>()
				: photo_urls;
	}

	@Override
	public Fragment getItem(int position) {
		return PictureChoiceDetailFragment.newInstance(data.get(position));
	}

	@Override
	public int getCount() {
		return data.size();
	}
}
