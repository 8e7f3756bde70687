/*
 * Lists group chats by name, each with a toggle that is checked when the group's sound flag is
 * "1". The list is used as given by the constructor and setData, and every row's toggle reports
 * clicks to the single listener passed in. Each toggle carries its row position as its tag, so
 * that listener can look up the matching group through getItem. Rows are recycled through a holder
 * stored in the row view's tag.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.yeb.R;

import java.util.List;

public class GroupChatSetAdapter extends BaseAdapter {
	
	private Context mcontext;
	private List<UserGroupDomain> items;
	private View.OnClickListener clickListener;

	public GroupChatSetAdapter(Context context,List<UserGroupDomain> data,View.OnClickListener clickListener){
		this.mcontext=context;
		this.items=data;
		this.clickListener=clickListener;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public void setData(List<UserGroupDomain> data){
		this.items=data;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewCache viewCache;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_group_chat_set, null);
			viewCache = new ViewCache();
			viewCache.item_head = (ImageView) convertView.findViewById(R.id.item_group_chat_head);
			viewCache.item_name = (TextView) convertView.findViewById(R.id.item_group_chat_name);
			viewCache.item_group_chat_togbtn=(ToggleButton) convertView.findViewById(R.id.item_group_chat_togbtn);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		viewCache.item_name.setText("");
		UserGroupDomain item = items.get(position);
		viewCache.item_name.setText(item.getName());
		// Unchecked first because a recycled row keeps its old state; any flag other than "1",
		// including null, leaves the toggle off.
		viewCache.item_group_chat_togbtn.setChecked(false);
		if("1".equals(item.getSoundflag())){
			viewCache.item_group_chat_togbtn.setChecked(true);
		}
		viewCache.item_group_chat_togbtn.setOnClickListener(clickListener);
		// Re-tagged on every bind, because a recycled toggle would otherwise report the position
		// of the row it last showed.
		viewCache.item_group_chat_togbtn.setTag(position);
		return convertView;

	}

	/**
	 * Holds the row's views so they are looked up only when the row is inflated.
	 */
	private class ViewCache {
		private ImageView item_head;
		private TextView item_name;
		private ToggleButton item_group_chat_togbtn;
	}

}
