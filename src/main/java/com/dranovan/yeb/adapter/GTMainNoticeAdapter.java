/*
 * Fills a ListView of notices, each row showing a name, a time, a head image, content text, an
 * optional picture and action controls that depend on the notice type. getView reuses recycled
 * rows through a ViewCache stored as the row tag, resets each conditional view before setting it,
 * then branches on whether the business type is the app type or anything else. Taps on a row's
 * action area go to gotoInfo, which opens a shared app link or starts a space or blog detail
 * activity. The "more" area opens a NoticeIgnoreDialog placed below it, whose button carries the
 * row position as its tag and calls the listener given to setOnClickListener.
 */
package com.dranovan.yeb.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.space.GTSpaceBlogDetailActivity;
import com.dranovan.yeb.activity.space.GTSpaceDetailActivity;
import com.dranovan.yeb.bll.GTNoticeBll;
import com.dranovan.yeb.dbmodel.GTNoticeDBModel;
import com.dranovan.yeb.share.ShareClick;
import com.dranovan.yeb.util.MsgIconUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 主页通知
 */
public class GTMainNoticeAdapter extends BaseAdapter {
	private List<GTNoticeDBModel> lists;
	private Context context; 
	/**
	 * Shared by every image load in setImageView: images are cached in memory and on disk, the
	 * target is cleared before loading, and images are scaled to the view's exact size.
	 */
	private DisplayImageOptions options;
	/**
	 * Supplied by the caller and invoked by the ignore dialog's button; whether it is set also
	 * decides if the app-type text views get tap handlers.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * Holds only the most recently shown dialog, which is the one closeNoticeIgnoreDialog
	 * dismisses.
	 */
	private NoticeIgnoreDialog noticeIgnoreDialog;
	private GTNoticeBll noticeBll;
	
	public GTMainNoticeAdapter(Context context,List<GTNoticeDBModel> lists) {
		this.setLists(lists);
		this.context = context;
		noticeBll = new GTNoticeBll(context);
		
		this.options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
        .delayBeforeLoading(10)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
		.handler(new Handler())
		.build();
	}
	/**
	 * Only swaps the reference: the adapter does not refresh itself here, and getCount reads the
	 * new list's size.
	 */
	public void setLists(List<GTNoticeDBModel> lists) {
		this.lists = lists;
    }
	
	@Override
	public int getCount() {
		 return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewCache viewCache;
		// A fresh row gets a ViewCache attached as its tag, and a recycled row hands back the
		// cache made for it earlier, so child views are looked up once per row.
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.item_main_notice, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		
		final GTNoticeDBModel appDBModel = lists.get(position);
		TextView tv_item_op = viewCache.getItemOpView();
		TextView tv_item_info = viewCache.getItemInfoView();
		TextView tv_item_name = viewCache.getItemNameView();
		LinearLayout llyt_item_zanhf = viewCache.getLlytItemZanhfView();
		ImageView iv_item_head = viewCache.getItemHeadView();
		TextView tv_item_noticehf = viewCache.getItemNoticeHfView();
		ImageView iv_item_noticeinfoimg = viewCache.getItemNoticeInfoImgView();
		LinearLayout llyt_item_op = viewCache.getLlyt_item_op();
		LinearLayout llyt_item_line = viewCache.getLlytItemLineView();
		TextView tv_item_noticeinfo_app = viewCache.getItemNoticeInfoAppView();
		// The result is discarded; the call only caches the lookup.
		viewCache.getItemMoreView();
		LinearLayout llyt_item_more = viewCache.getLlytItemMoreView();
		LinearLayout llyt_item_notictinfo = viewCache.getllyt_item_notictinfo();
		
		// The info block is hidden only when both the source content and the notice image are
		// empty.
		if(TextUtils.isEmpty(appDBModel.getSourceContent()) && TextUtils.isEmpty(appDBModel.getNoticeimg())){
			llyt_item_notictinfo.setVisibility(View.GONE);
		}else{
			llyt_item_notictinfo.setVisibility(View.VISIBLE);
		}

		// Cleared first because a recycled row may still show the previous notice's name.
		tv_item_name.setText("");
		if (!TextUtils.isEmpty(appDBModel.getName())) {
			tv_item_name.setText(appDBModel.getName());
		}
		TextView tv_item_time = viewCache.getItemTimeView();
		tv_item_time.setText(noticeBll.getAddTime(appDBModel.
				getCreatetime()));
		
		// Hidden by default, then shown again for the like type or, further down, when reply text
		// exists.
		llyt_item_zanhf.setVisibility(View.GONE);
		ImageView iv_item_zan = viewCache.getItemZanView();
		iv_item_zan.setVisibility(View.GONE);
		if(GTNoticeDBModel.GT_NOTCIE_TYPE_DZ.equals(appDBModel.getBusinessTypetype())){
			iv_item_zan.setVisibility(View.VISIBLE);
			llyt_item_zanhf.setVisibility(View.VISIBLE);
		}
		
		tv_item_noticehf.setText("");
		if(!TextUtils.isEmpty(appDBModel.getNoticehf())){
			tv_item_noticehf.setText(appDBModel.getNoticehf());
			llyt_item_zanhf.setVisibility(View.VISIBLE);
		}
		
		iv_item_noticeinfoimg.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(appDBModel.getNoticeimg())){
			iv_item_noticeinfoimg.setVisibility(View.VISIBLE);
			setImageView(appDBModel.getNoticeimg(), iv_item_noticeinfoimg,R.drawable.icon_zy);
		}
		
		// Registered again on each bind so the closure captures this row's model rather than the
		// one the recycled row held before.
		llyt_item_op.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoInfo(appDBModel);
			}
		});
		// The label switches to the "look" string for app notices, and the position tag lets a
		// handler recover the row.
		tv_item_op.setText(context.getString(R.string.notice_hf));
		tv_item_op.setTag(position);
		if(GTNoticeDBModel.GT_NOTCIE_TYPE_APP.equals(appDBModel.getBusinessTypetype())){
			tv_item_op.setText(context.getString(R.string.notice_look));
		}
		tv_item_op.setVisibility(View.VISIBLE);
		llyt_item_line.setVisibility(View.VISIBLE);
		
		// Text and visibility of these two views are reset before the type branches, which then
		// reveal only what applies.
		tv_item_info.setText("");
		tv_item_noticeinfo_app.setText("");
		tv_item_noticeinfo_app.setVisibility(View.GONE);
		tv_item_info.setVisibility(View.GONE);
		if(GTNoticeDBModel.GT_NOTCIE_TYPE_APP.equals(appDBModel.getBusinessTypetype())){ //应用
			// An app notice without a link hides the action area and drops handlers left from a
			// recycled row. With a link, tap handlers are attached only after setOnClickListener
			// got a non-null listener, yet they call gotoInfo rather than that listener.
			if(TextUtils.isEmpty(appDBModel.getLinkAddr())){
				llyt_item_op.setVisibility(View.GONE);
				tv_item_info.setOnClickListener(null);
				tv_item_noticeinfo_app.setOnClickListener(null);
			}else{
				llyt_item_op.setVisibility(View.VISIBLE);
				if(onClickListener != null){
					tv_item_info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoInfo(appDBModel);
						}
					});
					
					tv_item_noticeinfo_app.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoInfo(appDBModel);
						}
					});
				}
			}
			iv_item_head.setImageResource(MsgIconUtils.getMsgIcon(appDBModel.getName()));
			// The text is the notice_from format filled with the identity name, followed directly
			// by the content.
			String strContent = String.format(context.getResources().getString(R.string.notice_from), appDBModel.getIdenName());
			tv_item_noticeinfo_app.setText(strContent+appDBModel.getContent());
			tv_item_noticeinfo_app.setVisibility(View.VISIBLE);
			
			// When isLinkUrl is false, the divider and action label are hidden even though the
			// action area may stay visible.
			if(!appDBModel.isLinkUrl()){
				llyt_item_line.setVisibility(View.GONE);
				tv_item_op.setVisibility(View.GONE);
			}
		}else{
			// Space notices show the identity name over the plain name, and a head image when a
			// URL is present; otherwise the head is reset to the default.
			llyt_item_op.setVisibility(View.VISIBLE);
			tv_item_info.setOnClickListener(null);
			tv_item_noticeinfo_app.setOnClickListener(null);
			if (!TextUtils.isEmpty(appDBModel.getIdenName())) {
				tv_item_name.setText(appDBModel.getIdenName());
			}
			// Without a head URL, any pending load for this recycled ImageView is cancelled first,
			// so a late image from an earlier row cannot replace the default.
			if (!TextUtils.isEmpty(appDBModel.getHeadimg())) {
				setImageView(appDBModel.getHeadimg(), iv_item_head,R.drawable.def_app_default);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(iv_item_head);
				iv_item_head.setImageResource(R.drawable.def_app_default);
			}
			
			if(!TextUtils.isEmpty(appDBModel.getContent())){
				tv_item_noticeinfo_app.setVisibility(View.VISIBLE);
				tv_item_noticeinfo_app.setText(appDBModel.getContent());
			}
			
			if(!TextUtils.isEmpty(appDBModel.getSourceContent())){
				tv_item_info.setVisibility(View.VISIBLE);
				tv_item_info.setText(appDBModel.getSourceContent());
			}
			// For every non-app notice this overwrites the reply text set earlier with a fixed
			// string; only the reply type hides it.
			tv_item_noticehf.setVisibility(View.VISIBLE);
			tv_item_noticehf.setText("赞了我");
			if(GTNoticeDBModel.GT_NOTCIE_TYPE_HF.equals(appDBModel.getBusinessTypetype())){
				tv_item_noticehf.setVisibility(View.GONE);
			}
		}
		
		llyt_item_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: if the area sits at screen position (40, 300) and dip2px returns 45 for
				// 15dp, the dialog's top-left corner is placed at (40, 345).
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1] + AndroidUtil.dip2px(context, 15.0f);
				showNoticeIgnoreDialog(x, y, position);
			}
		});
		
		return rowView;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
    }
	
	/**
	 * App notices go to ShareClick with their link and name; other notices start a detail activity
	 * chosen by ftype.
	 */
	private void gotoInfo(GTNoticeDBModel noticeDBModel){
		if(GTNoticeDBModel.GT_NOTCIE_TYPE_APP.equals(noticeDBModel.getBusinessTypetype())){
			new ShareClick(context).openShareApp(noticeDBModel.getLinkAddr(), noticeDBModel.getName());
		}else{
			final Bundle bundle = new Bundle();
			final Intent intent = new Intent();
			// An ftype of "14" opens the blog detail with the identity and blog ids; any other
			// value, including null, opens the space detail with the source id.
			if ("14".equals(noticeDBModel.getFtype())) {
				intent.setClass(context, GTSpaceBlogDetailActivity.class);
				bundle.putString("idenid", noticeDBModel.getIdenId());
				bundle.putString("blogid", noticeDBModel.getSourceid());
			} else {
				intent.setClass(context,GTSpaceDetailActivity.class);
				bundle.putString("spaceid", noticeDBModel.getSourceid());
			}
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Shows icon_def while loading and on failure, shows the bitmap on success, and leaves the
	 * view unchanged on cancel.
	 */
	private void setImageView(String imgUrl,final ImageView iv,int def){
		ImageLoader.getInstance().displayImage(imgUrl, iv, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				iv.setImageResource(R.drawable.icon_def);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				iv.setImageResource(R.drawable.icon_def);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				iv.setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * Each child view is found on its first request and then kept, so later binds of the same row
	 * skip findViewById.
	 */
	public final class ViewCache {
		private View baseView;
		private TextView tv_item_name;
		private TextView tv_item_op;
		private TextView tv_item_info;
		private TextView tv_item_noticehf;
		private TextView tv_item_from;
		private ImageView iv_item_head;
		private ImageView iv_item_zan;
		private ImageView iv_item_noticeinfoimg;
		private ImageView iv_item_more;
		private TextView tv_item_time;
		private LinearLayout llyt_item_more;
		private LinearLayout llyt_item_zanhf;
		private LinearLayout llyt_item_op;
		private LinearLayout llyt_item_notictinfo;
		private LinearLayout llyt_item_line;
		private TextView tv_item_noticeinfo_app;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		
		public LinearLayout getLlytItemLineView(){
			if (llyt_item_line == null) {
				llyt_item_line = (LinearLayout) baseView.findViewById(R.id.llyt_item_line);
			}
			return llyt_item_line;
		}
		
		public TextView getItemNoticeInfoAppView(){
			if (tv_item_noticeinfo_app == null) {
				tv_item_noticeinfo_app = (TextView) baseView.findViewById(R.id.tv_item_noticeinfo_app);
			}
			return tv_item_noticeinfo_app;
		}
		
		public LinearLayout getLlytItemZanhfView(){
			if (llyt_item_zanhf == null) {
				llyt_item_zanhf = (LinearLayout) baseView.findViewById(R.id.llyt_item_zanhf);
			}
			return llyt_item_zanhf;
		}
		
		public LinearLayout getLlytItemMoreView(){
			if (llyt_item_more == null) {
				llyt_item_more = (LinearLayout) baseView.findViewById(R.id.llyt_item_more);
			}
			return llyt_item_more;
		}
		
		public TextView getItemNoticeHfView(){
			if (tv_item_noticehf == null) {
				tv_item_noticehf = (TextView) baseView.findViewById(R.id.tv_item_noticehf);
			}
			return tv_item_noticehf;
		}
		
		public TextView getItemInfoView(){
			if (tv_item_info == null) {
				tv_item_info = (TextView) baseView.findViewById(R.id.tv_item_info);
			}
			return tv_item_info;
		}
		
		public TextView getItemOpView(){
			if (tv_item_op == null) {
				tv_item_op = (TextView) baseView.findViewById(R.id.tv_item_op);
			}
			return tv_item_op;
		}
		
		public TextView getItemTimeView(){
			if (tv_item_time == null) {
				tv_item_time = (TextView) baseView.findViewById(R.id.tv_item_time);
			}
			return tv_item_time;
		}
		
		public TextView getItemNameView(){
			if (tv_item_name == null) {
				tv_item_name = (TextView) baseView.findViewById(R.id.tv_item_name);
			}
			return tv_item_name;
		}
		
		public TextView getTv_item_from(){
			if (tv_item_from == null) {
				tv_item_from = (TextView) baseView.findViewById(R.id.tv_item_from);
			}
			return tv_item_from;
		}
		
		public ImageView getItemHeadView(){
			if (iv_item_head == null) {
				iv_item_head = (ImageView) baseView.findViewById(R.id.iv_item_head);
			}
			return iv_item_head;
		}
		
		public ImageView getItemZanView(){
			if (iv_item_zan == null) {
				iv_item_zan = (ImageView) baseView.findViewById(R.id.iv_item_zan);
			}
			return iv_item_zan;
		}
		
		public ImageView getItemMoreView(){
			if (iv_item_more == null) {
				iv_item_more = (ImageView) baseView.findViewById(R.id.iv_item_more);
			}
			return iv_item_more;
		}
		
		public ImageView getItemNoticeInfoImgView(){
			if (iv_item_noticeinfoimg == null) {
				iv_item_noticeinfoimg = (ImageView) baseView.findViewById(R.id.iv_item_noticeinfoimg);
			}
			return iv_item_noticeinfoimg;
		}
		
		public LinearLayout getLlyt_item_op(){
			if (llyt_item_op == null) {
				llyt_item_op = (LinearLayout) baseView.findViewById(R.id.llyt_item_op);
			}
			return llyt_item_op;
		}
		
		public LinearLayout getllyt_item_notictinfo(){
			if (llyt_item_notictinfo == null) {
				llyt_item_notictinfo = (LinearLayout) baseView.findViewById(R.id.llyt_item_notictinfo);
			}
			return llyt_item_notictinfo;
		}
	}
	
	/**
	 * Does nothing when no dialog has been shown yet.
	 */
	public void closeNoticeIgnoreDialog(){
		if(noticeIgnoreDialog != null){
			noticeIgnoreDialog.dismiss();
		}
	}
	
	/**
	 * Builds a new dialog on every call and replaces the reference to any earlier one.
	 */
	private void showNoticeIgnoreDialog(int x,int y,int position){
		noticeIgnoreDialog = new NoticeIgnoreDialog(context,position);
        final Window window = noticeIgnoreDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值 
         //窗口的透明度，1.0表示完全不透明
        p.alpha = 1.0f;
        // A dim amount of 0 keeps the list behind the dialog undimmed.
        p.dimAmount = 0.0f;
        // A value of -1 leaves that coordinate at the window's default.
        if(x != -1){
        	p.x = x;
        }
        if(y != -1){
        	p.y = y;
        }
        window.setAttributes(p);     //设置生效
        // Top-left gravity makes p.x and p.y offsets from the screen's top-left corner, matching
        // the coordinates from getLocationOnScreen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        noticeIgnoreDialog.show();
	}
	
	public class NoticeIgnoreDialog extends AlertDialog {
		Context mContext;
		private LinearLayout llyt_notice_ignore ;
		int position = 0;
		public NoticeIgnoreDialog(Context context,int position) {
			super(context, R.style.dialog_menu);
			mContext = context;
			this.position = position;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_alert_notice_ignore);
			
			llyt_notice_ignore = (LinearLayout) findViewById(R.id.llyt_notice_ignore);
			// The position tag lets the shared click listener tell which notice the ignore request
			// is for. onClickListener is read when the dialog is created, so it must be set on the
			// adapter before a dialog first shows.
			llyt_notice_ignore.setTag(position);
			if(onClickListener != null){
				llyt_notice_ignore.setOnClickListener(onClickListener);
			}
		}
	}
}
