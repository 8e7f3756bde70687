/*
 * Supplies the welcome pages for a Gallery: one page per drawable in imgs, four in order, each
 * shown as the page's background. Only the last page shows a button panel, whose tap calls the
 * callback registered through setOnGoToActivity; every other page hides that panel. getItem
 * returns the page's drawable resource id.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;

/**
 * 功能描述：欢迎页适配器
 */

public class WelcomeImageAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Public and static, so every instance shares this array and the page count follows its
	 * length.
	 */
	public static Integer[] imgs = { R.drawable.welcome_1, R.drawable.welcome_2,
			R.drawable.welcome_3, R.drawable.welcome_4 };

	public WelcomeImageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * These three fields only hold the views of the page bound most recently and are reassigned on
	 * every getView call.
	 */
	ImageView imageView;
	private TextView tv_button_splash;
	private RelativeLayout rlyt_button_splash;

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_welcome_image, null);
			// Params of the Gallery's own type with wrap-content sizes are set on newly inflated
			// pages only; recycled pages keep them.
			Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			// The tag is the image array rather than a holder, so child views are looked up again
			// on each bind.
			convertView.setTag(imgs);
		}

		imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
		imageView.setBackgroundResource(imgs[position]);

		// The last page is index 3 with the current four images.
		if (position == imgs.length-1) {
			tv_button_splash = (TextView) convertView.findViewById(R.id.tv_button_splash);
			rlyt_button_splash = (RelativeLayout) convertView.findViewById(R.id.rlyt_button_splash);
			rlyt_button_splash.setVisibility(View.VISIBLE);
			// The callback is read when the tap happens, so one set after the page was bound still
			// runs, and a null callback makes the tap do nothing.
			tv_button_splash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onGoToActivity != null) {
						onGoToActivity.onGoToActivity();
					}
				}
			});
		} else {
			// Hiding the panel matters when the recycled view last showed the final page.
			rlyt_button_splash = (RelativeLayout) convertView.findViewById(R.id.rlyt_button_splash);
			rlyt_button_splash.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setOnGoToActivity(onGoToActivity onGoToActivity) {
		this.onGoToActivity = onGoToActivity;
	}


	/**
	 * Implemented by whoever handles leaving the welcome pages; it is called only from the last
	 * page's button.
	 */
	public interface onGoToActivity{
		void onGoToActivity();
	}
	private onGoToActivity onGoToActivity;
}
