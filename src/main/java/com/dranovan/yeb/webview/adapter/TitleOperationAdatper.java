package com.dranovan.yeb.webview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 顶部操作菜单
 */
public class TitleOperationAdatper extends BaseAdapter {

	/**
	 * Shared by getView and the click listener; the index into this list is the position stored as
	 * each row layout's tag.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	private Context mcontext;
	private Handler mhandler;
	/**
	 * Position of the row that shows the progress bar; -1 means none, and any other value also
	 * blocks every tap in onClick.
	 */
	private int intloading = -1;

	/**
	 * Only stores the index; rows already on screen keep their look until getView runs for them
	 * again.
	 */
	public void setLoadingIndex(int intloading) { // 判断加载哪个
		this.intloading = intloading;
	}

	private DisplayImageOptions options;
	private android.view.View.OnClickListener ocl;

	public TitleOperationAdatper(Handler mhandle, Context context,
			ArrayList<HashMap<String, Object>> List) {

		this.mhandler = mhandle;
		this.mcontext = context;
		this.mList = List;

		// One option set for every remote image: the view is reset before loading, there is a 10
		// ms delay, results are cached in memory and on disc, and bitmaps are decoded as RGB_565
		// at the exact requested size.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).delayBeforeLoading(10)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
				.handler(new Handler())
				.build();

		
		// A single listener serves all rows and learns which row was tapped from the position tag
		// set in getView.
		this.ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(intloading == -1){
					// The tag is the Integer position set in getView, so the toString/parseInt
					// round trip gives it back, e.g. tag 3 becomes 3.
					final int position = Integer.parseInt(v.getTag().toString());
					
					Message msg = new Message();
					msg.what = 12;
					msg.arg1 = position;
					// The row map must hold a non-null "url" value, because toString is called on
					// it.
					msg.obj = mList.get(position).get("url").toString();
					mhandler.sendMessage(msg);
				}
				
				
			}

		};

		this.intloading = -1; // 初始化
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row brings its ViewCache in its tag, so child lookups happen once per
		// inflated view rather than once per bind.
		View rowView = convertView;

		ViewCache viewCache;

		if (rowView == null) {

			rowView = LayoutInflater.from(this.mcontext).inflate(
					R.layout.item_title_operation, null);

			viewCache = new ViewCache(rowView);

			rowView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		final HashMap<String, Object> item_entrance = this.mList.get(position);

		// 赋值并且显示

		final RelativeLayout layout = viewCache.getRelativeLayout();

		final ImageView iv = viewCache.getImageView();

		final TextView tv = viewCache.getTextView();

		// Set on every bind because a recycled row may now stand for a different index.
		layout.setTag(position);
		layout.setOnClickListener(ocl);

		// Both are hidden first so that a recycled row drops the previous item's content; only the
		// branch below shows one of them again.
		iv.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);

		// A row with no "typeid" shows neither text nor image, only the progress bar if it is the
		// loading row.
		if (item_entrance.get("typeid") != null) {
			// This compares against the String "0", so an Integer 0 stored under "typeid" takes
			// the image branch.
			if (item_entrance.get("typeid").equals("0")) { // 显示文字
				
						final String name = item_entrance.get("name").toString();
						tv.setVisibility(View.VISIBLE);
						tv.setText(name);

			} else { // 显示图片

				iv.setVisibility(View.VISIBLE);

				final String imgurl = item_entrance.get("imgurl").toString();
				
				if(imgurl.indexOf("http://") >= 0 || imgurl.indexOf("https://") >= 0){
					// The image is requested at 25x25, and the callbacks write into the iv
					// captured in this bind.
					ImageLoader.getInstance().loadImage(imgurl,
							new ImageSize(25, 25), options,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {// 开始加载图片的时候执行
									// The pictures_no placeholder shows while the download runs.
									iv.setImageResource(R.drawable.pictures_no);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {// 图片加载失败的时候执行

								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {// 图片加载成功的时候执行
									if (loadedImage != null) {
										iv.setImageBitmap(loadedImage);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {// 图片加载取消的时候执行

								}

							});
				}else{
					// The string is read as a drawable resource id and loaded directly from the
					// app resources.
					iv.setImageDrawable(mcontext.getResources().getDrawable(Integer.valueOf(imgurl))); 
				}  
			}
		}

		// progressbar_operation
		final ProgressBar pbar_op = viewCache.getProgressBar();
		// Hidden on each bind so that a recycled row does not keep a spinner from another
		// position.
		pbar_op.setVisibility(View.GONE);

		// This overrides the visibility set above: with setLoadingIndex(2), row 2 shows only the
		// spinner and the other rows show their content.
		if (intloading == position) { // 表示要参与加载的
			tv.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			pbar_op.setVisibility(View.VISIBLE);
		}

		return rowView;

	}

	/**
	 * Looks up each of the row's four child views lazily on first request and keeps it, so
	 * findViewById runs at most once per child for each inflated row.
	 */
	public final class ViewCache {

		private View baseView;

		private RelativeLayout layout;
		private ImageView iv;
		private TextView tv;
		private ProgressBar pbar_op;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public RelativeLayout getRelativeLayout() {

			if (layout == null) {
				layout = (RelativeLayout) baseView
						.findViewById(R.id.item_title_operation_layout);
			}
			return layout;
		}

		public ImageView getImageView() {
			if (iv == null) {
				iv = (ImageView) baseView
						.findViewById(R.id.item_title_operation_iv);
			}
			return iv;
		}

		public TextView getTextView() {
			if (tv == null) {
				tv = (TextView) baseView
						.findViewById(R.id.item_title_operation_tv);
			}
			return tv;
		}
		
		public ProgressBar getProgressBar(){
			if (pbar_op == null) {
				pbar_op = (ProgressBar) baseView
						.findViewById(R.id.item_progressbar_operation_iv); 
			}
			return pbar_op;
		}
	}
}
