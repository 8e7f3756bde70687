/*
 * Renders a list of chat menu entries as a stack of rows whose background depends on each row's
 * place in the list: first, middle, last or only. One row also shows a bottom corner piece, chosen
 * by whether the menu belongs to a message the user sent. Each row's content area carries its
 * position as a tag and receives a shared click listener, which can read the tag to know which
 * entry was tapped.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.ChatMenuModel;

import java.util.List;

/***************************************************************************************************
 * 聊天菜单显示
 */
public class GTChatMenuAdapter extends BaseAdapter{
	/**
	 * Decides which row shows the bottom corner piece when the list has more than one row.
	 */
	private boolean isMySend = false;
	private List<ChatMenuModel> lists;
	private Context context;
	private View.OnClickListener onClickListener;

	public GTChatMenuAdapter(Context context, List<ChatMenuModel> lists,boolean isMySend){
		this.lists = lists;
		this.context = context;
		this.isMySend = isMySend;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewCache viewCache;
		
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_chat_menu, null);
			
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		}else{
			viewCache = (ViewCache) view.getTag();
		}
		
		ChatMenuModel chatMenuModel = lists.get(position);
		
		//显示菜单名称
		TextView tv_item_name = viewCache.getItemNameView();
		tv_item_name.setText("");
		if(!TextUtils.isEmpty(chatMenuModel.getName())){
			tv_item_name.setText(chatMenuModel.getName());
		}
		
		//背景设置
		LinearLayout llyt_item_context = viewCache.getItemContextllytView();
		LinearLayout llyt_item_bottom = viewCache.getItemBottomllytView();
		
		//头部菜单
		int contextbg = R.drawable.chat_menu1;
		// The checks run in order, and a later match overrides an earlier one. With three rows,
		// row 0 gets chat_menu1, row 1 gets chat_menu2 and row 2 gets chat_menu3. A one-row list
		// matches both first and last, so the final check gives it chat_menu0.
		boolean isShowjt = false;
		if(position == 0){
			contextbg = R.drawable.chat_menu1;
		}
		
		if(position>0 && position <lists.size() -1){
			contextbg = R.drawable.chat_menu2;
		}
		
		if(position == lists.size() -1){
			contextbg = R.drawable.chat_menu3;
		}
		
		if(position == 0 && position == lists.size() -1){
			contextbg = R.drawable.chat_menu0;
			
			// A single-row menu always shows the corner piece.
			isShowjt  = true;
		}
		
		
		llyt_item_context.setBackgroundResource(contextbg);
		
		//是否显示下角
		if(lists.size() > 1){
			if(isMySend){
				if(position == lists.size() -2){
					isShowjt = true;
				}
			}else{
				if(position == 1){
					isShowjt = true;
				}
			}
		}
		
		// The corner is hidden first, because a recycled row may still show it from another
		// position.
		llyt_item_bottom.setVisibility(View.GONE);
		if(isShowjt){
			llyt_item_bottom.setVisibility(View.VISIBLE);
		}
		//便于点击设置--------------------
		llyt_item_context.setTag(Integer.valueOf(position));
		if(onClickListener != null){
			llyt_item_context.setOnClickListener(onClickListener);
		}
		//便于点击设置--------------------
		return view;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Caches the three child views of a row, each found by id on its first request.
	 */
	public final class ViewCache {

        private View baseView;
        
        private TextView tv_item_name;
        private LinearLayout llyt_item_context;
        private LinearLayout llyt_item_bottom;
        
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }
        
        public TextView getItemNameView(){
        	if(tv_item_name == null){
        		tv_item_name = (TextView) baseView.findViewById(R.id.tv_item_name);
        	}
        	return tv_item_name;
        }
        
        public LinearLayout getItemContextllytView(){
        	if(llyt_item_context == null){
        		llyt_item_context = (LinearLayout) baseView.findViewById(R.id.llyt_item_context);
        	}
        	return llyt_item_context;
        }
        
        public LinearLayout getItemBottomllytView(){
        	if(llyt_item_bottom == null){
        		llyt_item_bottom = (LinearLayout) baseView.findViewById(R.id.llyt_item_bottom);
        	}
        	return llyt_item_bottom;
        }
    }
}
