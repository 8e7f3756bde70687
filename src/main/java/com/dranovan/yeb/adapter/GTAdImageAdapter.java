/*
 * Adapter for an ad carousel gallery that also drives a row of page dots in pointLinear. The
 * constructor builds one dot per ad, with the first one current. getView loads each ad image and
 * attaches the selection listener to the gallery. Both the listener and getView call
 * changePointView, which moves the current-dot marker from the index in positon to the new one.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTAdDBModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 广告轮播图适配器（用于 BetterGallery），与 GTAppGalleryAdapter 一样在 pointLinear 中显示页码点。
 */
public class GTAdImageAdapter extends BaseAdapter {
	//广告数据
	private List<GTAdDBModel> adList;
	private Context context;
	//显示图片配置
	private DisplayImageOptions options;
	private LinearLayout pointLinear;
	/**
	 * Index of the dot currently shown as current; it starts at 0 to match initPointLinear.
	 */
	private int positon = 0;
	// The dots follow the gallery's selection, not the ad built last: a gallery builds ads next to
	// the shown one, and a swipe selects an ad without building it again.
	private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> gallery, View view, int selected, long id) {
			changePointView(selected);
		}

		@Override
		public void onNothingSelected(AdapterView<?> gallery) {
		}
	};

	/**
	 * 构造函数
	 *
	 * @param adList      广告数据
	 * @param pointLinear 点集合
	 * @param context     上下文
	 */
	public GTAdImageAdapter(List<GTAdDBModel> adList, LinearLayout pointLinear, Context context) {
		this.adList = adList;
		this.context = context;
		// Images are cached in memory and on disk and scaled exactly into FIT_XY views, with the
		// placeholder shown while loading and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo_moren).showImageOnFail(R.drawable.photo_moren)
				.resetViewBeforeLoading(true).delayBeforeLoading(10)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true).handler(new Handler()).build();
		this.pointLinear = pointLinear;
		initPointLinear();
	}

	/**
	 * 初始化pointLinear，只有一张广告时不显示
	 */
	private void initPointLinear() {
		// Old dots are removed first, so the dots always match the current list, one each: 3 ads
		// give dots 0 to 2.
		pointLinear.removeAllViews();
		for (int i = 0; i < adList.size(); i++) {
			ImageView pointView = new ImageView(context);
			pointView.setBackgroundResource(i == 0 ? R.drawable.feature_point_cur : R.drawable.feature_point);
			pointLinear.addView(pointView);
		}
		// With fewer than 2 ads the dot row is hidden, including for an empty list.
		pointLinear.setVisibility(adList.size() < 2 ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Galleries hand back views this adapter built, so a recycled view is already an ImageView
		// with its layout set.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		String fileUrl = adList.get(position).getFileUrl();
		// An ad with no URL shows the default picture without going to the image loader.
		if (TextUtils.isEmpty(fileUrl)) {
			imageView.setImageResource(R.drawable.photo_moren);
		} else {
			ImageLoader.getInstance().displayImage(fileUrl, imageView, options);
		}
		if (parent instanceof AdapterView) {
			// Marks the dot when the view being built is the gallery's selected item, which covers
			// the first display before any swipe.
			if (position == ((AdapterView<?>) parent).getSelectedItemPosition()) {
				changePointView(position);
			}
			((AdapterView<?>) parent).setOnItemSelectedListener(selectionListener);
		}
		return imageView;
	}

	/**
	 * 图标点视图改变
	 *
	 * @param cur 点下标
	 */
	private void changePointView(int cur) {
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		// If either index has no dot, nothing changes and positon keeps the old value; otherwise,
		// with positon 0 and cur 2, dot 0 goes back to normal and dot 2 becomes current.
		if (view != null && curView != null) {
			view.setBackgroundResource(R.drawable.feature_point);
			curView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}
}
