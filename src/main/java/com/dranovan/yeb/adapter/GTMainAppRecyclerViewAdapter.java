/*
 * Binds a list of app models into RecyclerView rows showing an icon, a name and a new-message
 * badge, and shows the final position as a fixed "all" entry instead of its model.
 * onCreateViewHolder inflates each row and registers the adapter itself as the click and
 * long-click handler, and onBindViewHolder stores the row's position as the view tag. On a click
 * or long click, the adapter turns that tag into a string such as "3" and passes it to the
 * listener set through setOnClickListener or setOnlongClickListener. If no listener was set,
 * nothing happens.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 主页应用
 */
public class GTMainAppRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {
	/**
	 * onBindViewHolder never reads the last element's model, because that position shows the "all"
	 * entry; an empty list yields no rows.
	 */
	private List<GTAppDBModel> appLists;
	private Context context;
	private DisplayImageOptions options;
	public static final int CLICK_HEAD = 1;
	private final LayoutInflater mInflater;
	
	private OnRecyclerViewLongClickListener mOnLongClickListener = null; 
    
	private OnRecyclerViewClickListener mOnClickListener = null ;
    
	public GTMainAppRecyclerViewAdapter(Context context,List<GTAppDBModel> appLists) {
		this.appLists = appLists;
		this.context = context;
		this.options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
        .delayBeforeLoading(10)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.considerExifParams(true)
		.handler(new Handler())
		.build();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Cuts strings longer than 16 characters to their first 16 plus "...", so a 20-character name
	 * becomes 19 characters; shorter strings pass unchanged and a null argument throws.
	 */
	private String subString(String str){
		if (str.length()>16) {
			str = str.substring(0, 16)+"...";
		}
		return str;
	}
	
	@Override
	public int getItemCount() {
		return appLists.size();
	}
	
	@Override  
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
		// onClick and onLongClick later read this position tag back to identify the row.
		holder.itemView.setTag(position);
		ViewCacheHolder viewHolder = (ViewCacheHolder) holder; 
		// Reset before the branches because this holder may have shown the badge on an earlier
		// bind.
		viewHolder.iv_item_app_ts.setVisibility(View.GONE);
		// Example: with five models, positions 0 to 3 show their models and position 4 shows the
		// "all" icon and label.
		if((position+1)==getItemCount()){
			viewHolder.iv_item_app.setImageResource(R.drawable.icon_all);
			viewHolder.tv_item_app_name.setText(R.string.main_msg_all);
		}else{
			final GTAppDBModel appDBModel = appLists.get(position);
			viewHolder.tv_item_app_name.setText(appDBModel.getName());
			
			if(appDBModel.isHaveNewMsg()){
				viewHolder.iv_item_app_ts.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(appDBModel.getAppId())) {
				// The app id string must hold a numeric drawable resource id, since
				// Integer.parseInt throws NumberFormatException for anything else; an empty id
				// leaves whatever icon the holder already had.
				viewHolder.iv_item_app.setImageResource(Integer.parseInt(appDBModel.getAppId()));
			}
		}
	}
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = mInflater.inflate(R.layout.item_main_app, viewGroup, false);
		// Both the click and the long-click listeners are attached here.
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
		return new ViewCacheHolder(v);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Each position gets its own view type, so a recycled holder is only reused for the same
		// position.
		return position;
	}
	public class ViewCacheHolder extends RecyclerView.ViewHolder {
		private ImageView iv_item_app;
		private TextView tv_item_app_name;
		private ImageView iv_item_app_ts;
		public ViewCacheHolder(View itemView) {
			super(itemView);
			iv_item_app = (ImageView) itemView.findViewById(R.id.iv_item_app);
			tv_item_app_name = (TextView) itemView.findViewById(R.id.tv_item_app_name);
			iv_item_app_ts = (ImageView) itemView.findViewById(R.id.iv_item_app_ts);
		}
	}
	
	/**
	 * Returning false leaves the long press unconsumed, so the framework may also deliver onClick
	 * to the same row when the finger lifts.
	 */
	@Override   
     public boolean onLongClick(View v) {   
         if (mOnLongClickListener != null) {   
        	 mOnLongClickListener.onLongClick(v, String.valueOf(v.getTag())) ;        
         }   
         return false;   
    }  
	
   //define interface   
     public static interface OnRecyclerViewLongClickListener {   
         void onLongClick(View view, String data) ;   
     } 
	
   public void setOnlongClickListener( OnRecyclerViewLongClickListener listener ){   
        this.mOnLongClickListener  = listener ;   
   } 
   
   //define interface   
   public static interface OnRecyclerViewClickListener {
	 void onItemClick(View view, String data) ;   
   } 

   /**
    * Only one click listener is held: a later call replaces the earlier one, and null makes row
    * clicks do nothing.
    */
   public void setOnClickListener( OnRecyclerViewClickListener listener ){ this.mOnClickListener  = listener ;}
   

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {   
			mOnClickListener.onItemClick(v, String.valueOf(v.getTag())) ;        
        } 
	}
}
