/*
 * Full-screen pager over the image URLs passed in the intent, starting at the given index and
 * showing a page label such as 2 of 5 when there is more than one image. Each page is a
 * PictureChoiceDetailFragment. A tap on a picture reaches this activity through the static handler
 * with what 1 and closes it. onDestroy clears that static only if it still points at this viewer.
 */
package com.dranovan.yeb.activity.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseFragmentActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.pic.PictureChoiceDetailFragment;
import com.dranovan.yeb.view.CustomViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 全屏查看图片（空间动态中的图片）：左右翻页，每页是可缩放的 PictureChoiceDetailFragment，点图片关闭。
 * Extras: "imgUrls" 图片地址列表，可选 "img_position" 起始下标。
 */
@ContentView(R.layout.activity_picture_detail)
public class PictureDetailActivity extends BaseFragmentActivity {

	public static final String EXTRA_IMGURLS = "imgUrls";
	public static final String EXTRA_POSITION = "img_position";

	@ViewInject(R.id.vp_picture_detail)
	private CustomViewPager vp_picture_detail;

	@ViewInject(R.id.tv_picture_detail_indicator)
	private TextView tv_picture_detail_indicator;

	/**
	 * The detail fragments send 1 here when the picture is tapped; it points at the latest viewer
	 * and is cleared when that viewer is destroyed.
	 */
	public static Handler handler;

	private Handler mHandler;

	/**
	 * Stays empty when the extra is missing, so the pager has no pages and the label is hidden.
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int position = 0;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getStringArrayList(EXTRA_IMGURLS) != null) {
				imgUrls = bundle.getStringArrayList(EXTRA_IMGURLS);
			}
			position = bundle.getInt(EXTRA_POSITION, 0);
		}

		vp_picture_detail.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				// FragmentStatePagerAdapter calls this only for pages it has no saved state for,
				// and each call builds a new fragment for that URL.
				return PictureChoiceDetailFragment.newInstance(imgUrls.get(i));
			}

			@Override
			public int getCount() {
				return imgUrls.size();
			}
		});
		vp_picture_detail.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				showIndicator(i);
			}
		});
		vp_picture_detail.setCurrentItem(position);
		// The label is set from the pager's current item because no page-change callback fires for
		// the first page, for example when the start index is 0.
		showIndicator(vp_picture_detail.getCurrentItem());

		// Both fields hold the same handler: the static one is what the fragments use, and
		// mHandler lets onDestroy tell whether the static one is still this viewer's.
		handler = mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					finish();
				}
			}
		};
	}

	/** 页码，只有一张图时不显示 */
	private void showIndicator(int i) {
		// The page number is one-based: index 0 of 3 URLs gives the arguments 1 and 3 to the
		// format string.
		tv_picture_detail_indicator.setText(getString(R.string.viewpager_indicator, i + 1, imgUrls.size()));
		tv_picture_detail_indicator.setVisibility(imgUrls.size() > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Comparing first keeps an older viewer that is destroyed late from clearing the handler
		// of a newer viewer.
		if (handler == mHandler) {
			handler = null;
		}
		super.onDestroy();
	}
}
