/*
 * Binds a list of GTMessageModel conversation entries to ListView rows, inflating a row only when
 * none is recycled and caching its child views in a ViewHolder kept in the row's tag. getView
 * picks the avatar and the header title from the model's type string, then fills the name,
 * message, time, mute icon and unread badge. The delete button of each row reports that row's
 * position to the listener set through setRemoveListener. The list is held by reference, so after
 * setData or any change to it the caller refreshes the view with notifyDataSetChanged.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.util.MsgIconUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GTMesageMainListViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflr; // 创建一个布局对象
	private Context mContext; // 创建一个上下文对象(上下文对象来创建布局对象)
	/**
	 * Held by reference and read directly by getCount and getItem, so it must not be null.
	 */
	private List<GTMessageModel> data; // 消息数据集合
	/**
	 * Optional; while it is null, delete clicks do nothing.
	 */
	private OnRemoveListener mRemoveListener;
	
	/**
	 * 消息列表的item类型
	 */
	private int itemtype = 1;
	
	public GTMesageMainListViewAdapter(Context context,
			List<GTMessageModel> data) {
		mContext = context;
		layoutInflr = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // LAYOUT_INFLATER_SERVICE
																	// 打气筒(把xml布局加载到listview对应的item里面)
		this.data = data;
	}

	/**
	 * Only swaps the reference; the list does not redraw until notifyDataSetChanged is called.
	 */
	public void setData(List<GTMessageModel> data) {
		this.data = data;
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
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for new rows; recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflr.inflate(R.layout.item_product_listview,
					null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.TvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.item_app_newmain_gridview_iv);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_tip_count_noread);
			holder.rlyt_count_img=(RelativeLayout)convertView.findViewById(R.id.rlyt_count_img);
			holder.mDelete=(TextView)convertView.findViewById(R.id.tv_delete);
			
			holder.img_voice_type=(ImageView)convertView.findViewById(R.id.img_voice_type);
			holder.tv_item_quanban_bj = (TextView)convertView.findViewById(R.id.tv_item_quanban_bj);
			convertView.setTag(holder); // 相当于给converView设置一个Tag值
		} else {
			holder = (ViewHolder) convertView.getTag(); // 获取设置好的TAG值
		}

		GTMessageModel model = data.get(position);
		String title = "";
		final ImageView ivPhoto=holder.ivPhoto;
		// The tag records which image path this row now expects; the load callback compares it
		// with the finished URI so a recycled row does not show a bitmap requested for an earlier
		// position.
		ivPhoto.setTag("");
		if(!TextUtils.isEmpty(model.getImgPath())){
			ivPhoto.setTag(model.getImgPath());
		}
		
		ivPhoto.setTag(model.getImgPath());
		// Type "1" loads a remote avatar and falls back to chat_head when the path is empty or the
		// load fails; this type sets no title.
		if ("1".equals(model.getType())) {
			if(!TextUtils.isEmpty(model.getImgPath())){
			ImageLoader.getInstance().displayImage(model.getImgPath(),
					ivPhoto,
					new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded bitmap is applied only if the view's tag still equals the
							// URI that was requested.
							if(view.getTag()!=null&&view.getTag().equals(imageUri)){
								((ImageView)view).setImageBitmap(loadedImage);								
							}
						}
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							((ImageView)view).setImageResource(R.drawable.chat_head);
						}
					});
			}else{
				ivPhoto.setImageResource(R.drawable.chat_head);
			}
		} else if ("2".equals(model.getType())) {
			GTUserGroupBll userGroupBll = new GTUserGroupBll(mContext);
			title = userGroupBll.getGroupName(model.getGroupid());
			ivPhoto.setImageResource(R.drawable.chat_main);
		} else if ("0".equals(model.getType())) {
			title = model.getBusinesstype();
			ivPhoto.setImageResource(MsgIconUtils.getMsgIcon(title));
		} else if("3".equals(model.getType())){
			ivPhoto.setImageResource(R.drawable.home_myapp_ico_default);
		}

		// With no title, the sender name is the header and the message is the body; otherwise the
		// title is the header and the body reads "name：message". Headers longer than 10 characters
		// are cut, e.g. a 12-character name becomes its first 10 characters plus "...".
		if (TextUtils.isEmpty(title)) {
			holder.tvName.setText(model.getName().length() > 10 ? model
					.getName().substring(0, 10) + "..." : model.getName());
			holder.tvText.setText(model.getMsg());
		} else {
			holder.tvName.setText(title.length() > 10 ? title
					.substring(0, 10) + "..." : title);
			holder.tvText.setText(model.getName() + "：" + model.getMsg());
		}

		holder.TvTime.setText(MessageTimeShowUtils.getAddTimeShow(model.getUpdatetime()));
		// The voice icon is shown when isOpenVoice is false and hidden when it is true.
		if(!model.isOpenVoice()){
			holder.img_voice_type.setVisibility(View.VISIBLE);
		}else{
			holder.img_voice_type.setVisibility(View.GONE);
		}
		// The badge shows only for a positive count, e.g. 3 shows "3"; zero or less hides it.
		if (model.getMsgcount()>0) {
			holder.rlyt_count_img.setVisibility(View.VISIBLE);
			holder.tvCount.setText(""+model.getMsgcount());
		} else {
			holder.rlyt_count_img.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so that it captures this row's current position, not
		// the position the recycled view had before.
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mRemoveListener != null) {  
                    mRemoveListener.onRemoveItem(position); 
                }  
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvText;
		TextView TvTime;
		ImageView ivPhoto;
		TextView tvCount;
		RelativeLayout rlyt_count_img;
		TextView mDelete;
		ImageView img_voice_type;
		TextView tv_item_quanban_bj;
	}

	public int getItemtype() {
		return itemtype;
	}

	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}

	public void setRemoveListener(OnRemoveListener pRemoveListener) {  
        mRemoveListener = pRemoveListener;  
    }  
    
    /**
     * Receives the adapter position; removing the entry and refreshing the list are left to the
     * implementer.
     */
    public interface OnRemoveListener{  
        public void onRemoveItem(int pPosition);  
    }  
    
}
