/*
 * Fills the main screen's app grid: each GTAppDBModel becomes a cell with an icon, a name and a
 * new-message badge. Two special ids get fixed content: APP_ID_ALL shows a built-in icon and
 * string, and APP_ID_PLACEHOLDER leaves an empty cell. Every other app loads its icon through
 * LoadImageUtil, or shows a default icon when it has no path. Recycled cells reuse a ViewCache
 * that finds each child only when it is first asked for.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class GTMainAppGridViewAdapter extends BaseAdapter {
	// 应用列表
	private List<GTAppDBModel> appLists;
	private Context context;

	private DisplayImageOptions options;

	public GTMainAppGridViewAdapter(Context context, List<GTAppDBModel> appLists) {
		super();
		this.appLists = appLists;
		this.context = context;
		// new Handler() binds to the calling thread's Looper, so the adapter has to be built on a
		// thread that has one, such as the main thread.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				// 设置下载的图片是否缓存在内存中
				.delayBeforeLoading(10).cacheOnDisc(true).cacheInMemory(true)
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
				.handler(new Handler()).build();
	}

	@Override
	public int getCount() {
		return appLists.size();
	}

	@Override
	public Object getItem(int position) {
		return appLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_main_app, null);
			ViewCache viewCache = new ViewCache(view);
			view.setTag(viewCache);
		} else {
			view = convertView;
		}

		ViewCache cache = (ViewCache) view.getTag();
		ImageView iv_item_app_ts = cache.getImageAppTsView();
		ImageView iv_item_app = cache.getImageAppView();
		TextView tv_item_app_name = cache.getTextNameView();
		// Reset on every bind because a recycled cell may still show the previous app's badge, or
		// a hidden icon left by a placeholder cell.
		iv_item_app_ts.setVisibility(View.GONE);
		iv_item_app.setVisibility(View.VISIBLE);

		GTAppDBModel appDBModel = appLists.get(position);
		if (GTAppDBModel.APP_ID_ALL.equals(appDBModel.getAppId())) {
			iv_item_app.setImageResource(R.drawable.icon_all);
			tv_item_app_name.setText(R.string.main_msg_all);
		} else if (GTAppDBModel.APP_ID_PLACEHOLDER.equals(appDBModel
				.getAppId())) {
			iv_item_app.setVisibility(View.GONE);
			tv_item_app_name.setText("");
		} else {
			tv_item_app_name.setText(appDBModel.getName());
			// 有通知，显示提示图标
			if (appDBModel.isHaveNewMsg()) {
				iv_item_app_ts.setVisibility(View.VISIBLE);
			}

			// app图标
			if (!TextUtils.isEmpty(appDBModel.getImgPath())) {
				LoadImageUtil.loadImg(appDBModel.getImgPath(), iv_item_app,
						LoadImageUtil.getImageOptions(R.drawable.def_app_default),
						R.drawable.def_app_default);
			} else {
				// Cancels any pending download for this ImageView so that a late result for a
				// previous app cannot replace the default icon.
				ImageLoader.getInstance().cancelDisplayTask(iv_item_app);
				iv_item_app.setImageResource(R.drawable.def_app_default);
			}
		}

		return view;
	}

	/**
	 * Each getter calls findViewById only on its first call and returns the stored view after
	 * that.
	 */
	public final class ViewCache {
		private View baseView;

		private TextView tv_item_app_name;
		private ImageView iv_item_app;
		private ImageView iv_item_app_ts;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextNameView() {
			if (tv_item_app_name == null) {
				tv_item_app_name = (TextView) baseView
						.findViewById(R.id.tv_item_app_name);
			}
			return tv_item_app_name;
		}

		public ImageView getImageAppView() {
			if (iv_item_app == null) {
				iv_item_app = (ImageView) baseView
						.findViewById(R.id.iv_item_app);

			}
			return iv_item_app;
		}

		public ImageView getImageAppTsView() {
			if (iv_item_app_ts == null) {
				iv_item_app_ts = (ImageView) baseView
						.findViewById(R.id.iv_item_app_ts);
			}
			return iv_item_app_ts;
		}
	}

}
