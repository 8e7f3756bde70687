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
import android.widget.LinearLayout;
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

public class BottomOperationAdatper extends BaseAdapter {
	private DisplayImageOptions options;
	private ArrayList<HashMap<String, Object>> mList;
	private Context mcontext;
	private Handler mhandler;
	private View.OnClickListener ocl;
	/**
	 * One-based: 0 marks no row as chosen, 1 marks position 0.
	 */
	private int mchoiceindex = 0;
	public BottomOperationAdatper(Handler handler, Context context,ArrayList<HashMap<String, Object>> List,int choiceindex){
		mhandler = handler;
		mcontext = context;
		this.mList = List;
		this.mchoiceindex = choiceindex;
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.delayBeforeLoading(10)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.considerExifParams(true)
			.handler(new Handler()).build();
		// One listener serves every row; it recovers the row's position from the tag that getView
		// puts on the row's LinearLayout.
		ocl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag().toString());
				Message msg = new Message();
				msg.what = 4;
				// Converted back to the one-based convention of the choice index, so tapping
				// position 2 sends arg1 3.
				msg.arg1 = index +1;
				msg.obj = mList.get(index).get("url").toString();
				mhandler.sendMessage(msg);
			}
		};
	}
	/**
	 * Only stores the value; a row shows the new choice the next time getView binds it.
	 */
	public void choiceIndex(int choiceindex){
		this.mchoiceindex = choiceindex;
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
		View rowView = convertView;
		ViewCache viewCache = null;
		if(rowView == null){
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			// The layout is picked once per inflated view, from the list size at that moment: more
			// than three items use the top layout, three or fewer the left one.
			if(mList.size()>3){
				rowView = inflater.inflate(R.layout.item_bottom_operation_top,null);
			}else{
				rowView = inflater.inflate(R.layout.item_bottom_operation_left,null);
			}
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		}else{
			viewCache = (ViewCache) rowView.getTag();
		}
		LinearLayout ll = viewCache.getLinearLayout();
		final ImageView iv = viewCache.getImageView();
		TextView tv = viewCache.getTextView();
		// Cleared so that a recycled row keeps no old name when the item at this position is null.
		tv.setText("");
		ll.setTag(position);
		ll.setOnClickListener(ocl);
		// With a choice index of 3, position 2 is the chosen row.
		if(mchoiceindex-1 == position){
			tv.setTextColor(mcontext.getResources().getColor(R.color.main_bottom_textchoicecolor));
		}else{
			tv.setTextColor(mcontext.getResources().getColor(R.color.main_bottom_textnotchoicecolor));
		}
		HashMap<String, Object> item = (HashMap<String, Object>)this.mList.get(position);
		if(item != null){
			String name = item.get("name").toString();
			tv.setText(name);
			String imgurl = "";
			if(mchoiceindex-1 == position){
				imgurl = item.get("selimgurl").toString();
			}else{
				imgurl = item.get("imgurl").toString();
			}
			if(imgurl.indexOf("http://")>=0 || imgurl.indexOf("https://")>=0){
				// Asks for a 25x25 decode and puts the result into the captured ImageView from the
				// callback, showing the pictures_no drawable when loading starts.
				ImageLoader.getInstance().loadImage(imgurl,new ImageSize(25,25),options,new ImageLoadingListener(){
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						if(bitmap != null){
							iv.setImageBitmap(bitmap);
						}
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						iv.setImageResource(R.drawable.pictures_no);
					}
				});
			}else{
				// A non-URL string must be a numeric resource id, or Integer.valueOf throws
				// NumberFormatException.
				iv.setImageResource(Integer.valueOf(imgurl));
			}
		}
		return rowView;
	}
	
	/**
	 * Finds each child view on first request and keeps it, so findViewById runs at most once per
	 * child for each inflated row.
	 */
	public final class ViewCache {
		private View baseView;
		private LinearLayout layout;
		private ImageView iv;
		private TextView tv;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		public LinearLayout getLinearLayout(){
			if(layout == null){
				layout = (LinearLayout)baseView.findViewById(R.id.item_bottom_operation_layout);
			}
			return layout;
		}
		public ImageView getImageView(){
			if(iv == null){
				iv = (ImageView)baseView.findViewById(R.id.item_bottom_operation_iv);
			}
			return iv;
		}
		public TextView getTextView(){
			if(tv == null){
				tv = (TextView)baseView.findViewById(R.id.item_bottom_operation_tv);
			}
			return tv;
		}
	}
}
