/*
 * Lists chat rooms from UserGroupDomain entries. Each row shows a fixed group icon and a shortened
 * name, and clicks on the row cell are passed to an optional listener with the row position.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.yeb.R;

import java.util.List;

/**
 * 多聊天室adapter
 */
public class GTMutichatRoomAdapter extends BaseAdapter{

	
	private List<UserGroupDomain> data;
	private Context mContext;
	public GTMutichatRoomAdapter(Context context,List<UserGroupDomain> list){
		this.mContext=context;
		this.data=list;
	}
	
	/**
	 * Receives the clicked position; the caller can fetch the room with getItem.
	 */
	public interface onCtmItemClickList{
		void onCtmItemClickList(int position);
	}
	
	/**
	 * While it is null, row clicks do nothing.
	 */
	private onCtmItemClickList onCtmItemClickList;
	
	public void setOnCtmItemClick(onCtmItemClickList listener){
		this.onCtmItemClickList=listener;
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
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_mutichat_room, null);
			holder.iv_imgHead=(ImageView)convertView.findViewById(R.id.imgHead);
			holder.tv_txtName=(TextView)convertView.findViewById(R.id.txtName);
			holder.tv_txtPersionNumber=(TextView)convertView.findViewById(R.id.txtPersionNumber);
			
			holder.cell_mutichat_room=(RelativeLayout)convertView.findViewById(R.id.cell_mutichat_room);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		UserGroupDomain userGroupDomain=data.get(position);
		// Every row gets the same fixed icon, whatever the group.
		holder.iv_imgHead.setImageResource(R.drawable.ic_muti_head);
		
		// Names longer than 8 characters are cut, e.g. an 11-character name becomes its first 8
		// characters plus "..."; an empty name leaves the text from a recycled view.
		if(!TextUtils.isEmpty(userGroupDomain.getName())){
			holder.tv_txtName.setText(userGroupDomain.getName().length() > 8 ? userGroupDomain.getName().substring(0, 8) + "..." : userGroupDomain.getName());
		}
		
		// The listener is set again on each bind, so it reports this row's current position rather
		// than the one the recycled view had before.
		holder.cell_mutichat_room.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCtmItemClickList!=null){
					onCtmItemClickList.onCtmItemClickList(position);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_imgHead;
		TextView tv_txtName;
		TextView tv_txtPersionNumber;
		
		RelativeLayout cell_mutichat_room;
	}

}
