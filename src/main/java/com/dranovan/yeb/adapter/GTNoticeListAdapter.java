/*
 * Builds the notice list rows, choosing between an app-message layout and a reply-or-like layout
 * for each GTNoticeDBModel by its business type. Every row is bound through a ViewCache, which
 * looks up each child view on first use and keeps it for later binds of the same recycled row.
 * getView first clears or hides every field, because rows are reused, and then fills only what the
 * current model provides. Pictures go through setImageView, which uses the shared Universal Image
 * Loader options and shows icon_def while loading or on failure. The delete button carries its row
 * position as a tag, so one listener set through setOnClickListener can tell which row was
 * pressed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTNoticeBll;
import com.dranovan.yeb.dbmodel.GTNoticeDBModel;
import com.dranovan.yeb.util.MsgIconUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GTNoticeListAdapter extends BaseAdapter {

	/**
	 * Never null after construction: setNoticeDBModels swaps a null or empty list for a new empty
	 * ArrayList.
	 */
	private List<GTNoticeDBModel> lists;// UI层需要 显示数据
	/**
	 * Shared by every row's delete button; it finds the row through the Integer position stored in
	 * the button's tag.
	 */
	private View.OnClickListener onClickListener;
	
	private DisplayImageOptions options;
	/**
	 * Used only to format each notice's creation time.
	 */
	private GTNoticeBll noticeBll;
	private Context context;
	private boolean isloadmore = true;

	public GTNoticeListAdapter(Context context, List<GTNoticeDBModel> lists) {
		setNoticeDBModels(lists);
		this.context = context;
		noticeBll = new GTNoticeBll(context);
		// Images are cached in memory and on disk, decoded as RGB_565 and start loading after a 10
		// ms delay; the Handler is created on the thread that builds the adapter.
		this.options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.displayer(new SimpleBitmapDisplayer()).delayBeforeLoading(10).cacheOnDisc(true).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).handler(new Handler()).build();
		
	}

	/**
	 * A non-empty list is stored as the same reference, not copied.
	 */
	public void setNoticeDBModels(List<GTNoticeDBModel> lists) {
		this.lists = (lists == null || lists.size() <= 0) ? new ArrayList<GTNoticeDBModel>()
				: lists;
	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already has its ViewCache in the tag; a new row is inflated and gets one.
		View rowView = convertView;
		ViewCache viewCache;
		final ImageView iv_item_head;//通知头像
		final ImageView iv_item_zan;//赞图标
		final TextView tv_item_name;//通知标题
		final TextView tv_item_time;//通知时间
		final TextView tv_item_noticehf;//通知内容
		final TextView tv_item_info;//来源内容
		final LinearLayout llyt_item_noticezan;
		final LinearLayout llyt_item_noticeinfo;
		final ImageView iv_item_noticeinfoimg;//通知信息图片头像
		final TextView tv_delete;
		final TextView tv_item_noticeinfo_app;
		
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			rowView = inflater.inflate(R.layout.item_notice_list, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		GTNoticeDBModel appDBModel = lists.get(position);
		tv_item_name = viewCache.getItemNameView();
		// Cleared first so a recycled row never keeps the previous notice's name when this one has
		// none.
		tv_item_name.setText("");
		if (!TextUtils.isEmpty(appDBModel.getName())) {
			tv_item_name.setText(appDBModel.getName());
		}
		
		tv_item_time = viewCache.getItemTimeView();
		tv_item_time.setText(noticeBll.getAddTime(appDBModel.getCreatetime()));//设置通知创建时间
		
		
		iv_item_zan = viewCache.getItemZanView();
		// Hidden by default and shown only for the DZ type.
		iv_item_zan.setVisibility(View.GONE);
		if (GTNoticeDBModel.GT_NOTCIE_TYPE_DZ.equals(appDBModel.getBusinessTypetype())) {
			iv_item_zan.setVisibility(View.VISIBLE);
		}
		iv_item_head = viewCache.getItemHeadView();
		
		tv_item_noticehf = viewCache.getItemNoticeHfView();
		// This text survives only for the app type; the non-app branch below always overwrites it
		// with "赞了我" or hides the view.
		tv_item_noticehf.setText("");
		if (!TextUtils.isEmpty(appDBModel.getNoticehf())) {
			tv_item_noticehf.setText(appDBModel.getNoticehf());
		}
		iv_item_noticeinfoimg = viewCache.getItemNoticeInfoImgView();
		// The notice picture is hidden unless the model has a URL; the icon_zy argument is passed
		// but setImageView shows icon_def while loading or on failure.
		iv_item_noticeinfoimg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(appDBModel.getNoticeimg())) {
			iv_item_noticeinfoimg.setVisibility(View.VISIBLE);
			setImageView(appDBModel.getNoticeimg(), iv_item_noticeinfoimg, R.drawable.icon_zy);
			
		}
		
		tv_item_info = viewCache.getItemInfoView();
		tv_item_info.setText("");
		
		  tv_item_noticeinfo_app = viewCache.getItemNoticeInfoAppView();
		
		  // Both text views and both layouts are reset here before the type switch so recycled
		  // rows start from the same state.
		  tv_item_noticeinfo_app.setText("");
		  tv_item_noticeinfo_app.setVisibility(View.GONE);
		  tv_item_info.setVisibility(View.GONE);
		  llyt_item_noticezan = viewCache.getItemNoticeLlytZanView();
		  llyt_item_noticezan.setVisibility(View.VISIBLE);
		  llyt_item_noticeinfo = viewCache.getItemNoticeLlytInfoView();
		  llyt_item_noticeinfo.setVisibility(View.VISIBLE);
		// App messages use a local icon picked by name instead of a downloaded avatar, and show
		// the sender and content joined by a newline, for example "来自" plus the name, ":\n", then
		// the content.
		if (GTNoticeDBModel.GT_NOTCIE_TYPE_APP.equals(appDBModel.getBusinessTypetype())) {
			//应用消息
			iv_item_head.setImageResource(MsgIconUtils.getMsgIcon(appDBModel.getName()));
			tv_item_noticeinfo_app.setText("来自"+appDBModel.getIdenName()+":\n"+appDBModel.getContent());
			tv_item_noticeinfo_app.setVisibility(View.VISIBLE);
			llyt_item_noticezan.setVisibility(View.GONE);
			llyt_item_noticeinfo.setVisibility(View.GONE);
		} else {
			
			// With no head image the avatar is reset to the default, so a recycled row does not keep
			// the previous avatar.
			if (!TextUtils.isEmpty(appDBModel.getHeadimg())) {
				setImageView(appDBModel.getHeadimg(), iv_item_head, R.drawable.def_app_default);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(iv_item_head);
				iv_item_head.setImageResource(R.drawable.def_app_default);
			}
			// For non-app notices the identity name replaces the name set above, when one exists.
			if (!TextUtils.isEmpty(appDBModel.getIdenName())) {
				tv_item_name.setText(appDBModel.getIdenName());
			}
			if (!TextUtils.isEmpty(appDBModel.getContent())) {
				tv_item_noticeinfo_app.setVisibility(View.VISIBLE);
				tv_item_noticeinfo_app.setText(appDBModel.getContent());
			}
			
			if (!TextUtils.isEmpty(appDBModel.getSourceContent())) {
				tv_item_info.setVisibility(View.VISIBLE);
				tv_item_info.setText(appDBModel.getSourceContent());
			}
			// Set on every non-app row, then hidden again when the type is HF.
			tv_item_noticehf.setVisibility(View.VISIBLE);
			tv_item_noticehf.setText("赞了我");
			
			if (GTNoticeDBModel.GT_NOTCIE_TYPE_HF.equals(appDBModel.getBusinessTypetype())) {
				tv_item_noticehf.setVisibility(View.GONE);
			}
		}
		tv_delete = viewCache.getItemDeleteView(); 
		// The tag is re-set on each bind so a recycled button reports its current position, not
		// the one it was first created for.
		tv_delete.setTag(position);
		// With no listener set, the button keeps whatever listener it already had.
		if(onClickListener != null){
			tv_delete.setOnClickListener(onClickListener);
		}
		return rowView;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	

	/**
	 * Each getter finds its view on the first call and caches it, so later binds of the same row
	 * skip findViewById.
	 */
	public final class ViewCache {
		private ImageView iv_item_zan;//是否点赞
		private ImageView iv_item_head;//通知头像
		private TextView tv_item_name;//通知标题
		private TextView tv_item_info;//来源内容
		private TextView tv_item_time;//通知时间
		private TextView tv_item_noticehf;//通知内容 
		/**
		 * Row root that every lookup searches.
		 */
		private View baseView;
		private TextView tv_item_noticeinfo_app;
		private ImageView iv_item_noticeinfoimg;//通知信息图片头像
		private TextView tv_delete;
		private LinearLayout llyt_item_noticezan;
		private LinearLayout llyt_item_noticeinfo;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		
		public LinearLayout getItemNoticeLlytInfoView()  {
			if (llyt_item_noticeinfo == null) {
				llyt_item_noticeinfo = (LinearLayout) baseView
						.findViewById(R.id.llyt_item_noticeinfo);
			}
			return llyt_item_noticeinfo;
		}
		
		public LinearLayout getItemNoticeLlytZanView()  {
			if (llyt_item_noticezan == null) {
				llyt_item_noticezan = (LinearLayout) baseView
						.findViewById(R.id.llyt_item_noticezan);
			}
			return llyt_item_noticezan;
		}
		
		
		public TextView getItemNoticeInfoAppView() {
			if (tv_item_noticeinfo_app == null) {
				tv_item_noticeinfo_app = (TextView) baseView
						.findViewById(R.id.tv_item_noticeinfo_app);
			}
			return tv_item_noticeinfo_app;
		}
		
		public TextView getItemDeleteView()  {
			if (tv_delete == null) {
				tv_delete = (TextView) baseView.findViewById(R.id.tv_delete);
			}
			return tv_delete;
		}
		
		public TextView getItemNoticeHfView() {
			if (tv_item_noticehf == null) {
				tv_item_noticehf = (TextView) baseView
						.findViewById(R.id.tv_item_noticehf);
			}
			return tv_item_noticehf;
		}
		
		public TextView getItemInfoView() {
			if (tv_item_info == null) {
				tv_item_info = (TextView) baseView
						.findViewById(R.id.tv_item_info);
			}
			return tv_item_info;
		}
		
		public TextView getItemTimeView() {
			if (tv_item_time == null) {
				tv_item_time = (TextView) baseView
						.findViewById(R.id.tv_item_time);
			}
			return tv_item_time;
		}

		public TextView getItemNameView() {
			if (tv_item_name == null) {
				tv_item_name = (TextView) baseView
						.findViewById(R.id.tv_item_name);
			}
			return tv_item_name;
		}

		public ImageView getItemHeadView() {
			if (iv_item_head == null) {
				iv_item_head = (ImageView) baseView.findViewById(R.id.iv_item_head);
			}
			return iv_item_head;
		}
		
		public ImageView getItemZanView() {
			if (iv_item_zan == null) {
				iv_item_zan = (ImageView) baseView.findViewById(R.id.iv_item_zan);
			}
			return iv_item_zan;
		}
		
		public ImageView getItemNoticeInfoImgView() {
			if (iv_item_noticeinfoimg == null) {
				iv_item_noticeinfoimg = (ImageView) baseView.findViewById(R.id.iv_item_noticeinfoimg);
			}
			return iv_item_noticeinfoimg;
		}
	}
	
	/**
	 * Universal-image-loader 加载图片
	 * @param imgUrl
	 * @param iv
	 */
	private void setImageView(final String imgUrl, final ImageView iv, int res) {
		// The listener sets the drawable itself: icon_def when loading starts or fails, the
		// decoded bitmap on success; a cancelled load leaves the view as it is.
		ImageLoader.getInstance().displayImage(imgUrl, iv, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {
				iv.setImageResource(R.drawable.icon_def);

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

				iv.setImageResource(R.drawable.icon_def);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				iv.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});

	}
	
	public void setIsloadmore(boolean isloadmore){
		this.isloadmore = isloadmore;
	}

	
}
