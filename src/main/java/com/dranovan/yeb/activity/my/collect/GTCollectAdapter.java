/*
 * Binds a list of GTCollectDBModel entries to rows of item_collect, showing head image, user name,
 * content, collect date and group name. getView inflates a row only when there is none to recycle
 * and caches its child views in a ViewHolder kept as the view tag. Each bound row gets a touch
 * listener for the pressed background and a click listener that opens GTCollectDetailActivity with
 * the entry's collect id. The list is kept by reference, so rows and clicks read the caller's list
 * as it is at that moment.
 */
package com.dranovan.yeb.activity.my.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.List;

public class GTCollectAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the owning activity; getCount, getView and the click listener all index into it,
	 * so positions must stay below its current size.
	 */
	private List<GTCollectDBModel> data;	
	
	public GTCollectAdapter(Context mContext,List<GTCollectDBModel> domains) {
		super();
		this.mContext = mContext;
		this.data = domains;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an entry's id changes if the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its children
		// cached; otherwise the holder stored on the recycled view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect,null);
			holder.llyt_item_all = (LinearLayout)convertView.findViewById(R.id.llyt_item_all);  
			holder.iv_item_collect_headimg = (ImageView)convertView.findViewById(R.id.iv_item_collect_headimg);
			holder.tv_item_collect_name = (TextView)convertView.findViewById(R.id.tv_item_collect_name);
			holder.tv_item_collect_text = (TextView)convertView.findViewById(R.id.tv_item_collect_text);  
			holder.tv_item_collect_date = (TextView)convertView.findViewById(R.id.tv_item_collect_date);  
			holder.tv_item_collect_groupname = (TextView)convertView.findViewById(R.id.tv_item_collect_groupname);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GTCollectDBModel model = data.get(position);  
		// Each field falls back to empty text or the default image when the model has no value, so
		// a recycled row does not keep the previous item's text or image.
		if(model != null){
			// An empty url goes through the loader too: it cancels a load still running for this
			// recycled row and shows the default head.
			LoadImageUtil.loadImg(model.getHeadImgUrl()
   				 , holder.iv_item_collect_headimg, LoadImageUtil.getImageOptions(R.drawable.moren_head));
			if(!TextUtils.isEmpty(model.getUserName())){
				holder.tv_item_collect_name.setText(model.getUserName());
			} else {
				holder.tv_item_collect_name.setText("");
			}
			if(!TextUtils.isEmpty(model.getContent())){
				holder.tv_item_collect_text.setText(model.getContent());
			} else {
				holder.tv_item_collect_text.setText("");
			}
			if(model.getCollectDate() != null){
				// Shows the date as zero-padded year/month/day, then five spaces, then the
				// relative time text from MessageTimeShowUtils for the same date.
				holder.tv_item_collect_date.setText(DcDateUtils.toString(model.getCollectDate(), "yyyy/MM/dd") 
						+ "     " + MessageTimeShowUtils.getAddTimeShow(model.getCollectDate()));
			} else {
				holder.tv_item_collect_date.setText("");
			}
			if(!TextUtils.isEmpty(model.getGroupName())){
				holder.tv_item_collect_groupname.setText(model.getGroupName());
			} else {
				holder.tv_item_collect_groupname.setText("");
			}
		}

		// Listeners are set again on every getView call so a recycled row acts for its current
		// position; the final copy lets the anonymous listener reach the holder.
		final ViewHolder finalHolder = holder;
		holder.llyt_item_all.setOnTouchListener(new View.OnTouchListener() {
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                // Only ACTION_DOWN shows the pressed colour; any other action, including MOVE, UP
                // and CANCEL, restores white. Returning false leaves the event unconsumed, so the
                // click listener below still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	finalHolder.llyt_item_all.setBackgroundColor(mContext.getColor(R.color.font_color6));
                }else{
                	finalHolder.llyt_item_all.setBackgroundColor(mContext.getColor(R.color.white));
                }
                return false;  
            }  
		}); 
		//跳转到收藏详情
		holder.llyt_item_all.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(mContext, GTCollectDetailActivity.class);  
				Bundle bundle = new Bundle();
				// position is captured from this getView call, but the list is read at click time,
				// so the id comes from whatever entry holds that index then.
				bundle.putString(GTCollectDetailActivity.EXTRA_COLLECTID, data.get(position).getCollectId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);  
            }  
        }); 
		
		return convertView;  
	}
	
	/**
	 * Holds one row's child views; one instance is attached to each inflated row through setTag.
	 */
	class ViewHolder {
		LinearLayout llyt_item_all;
		ImageView iv_item_collect_headimg;
		TextView tv_item_collect_name;
		TextView tv_item_collect_text;
		TextView tv_item_collect_date;
		TextView tv_item_collect_groupname;
	}

}
