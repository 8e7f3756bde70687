/*
 * Binds chat room members to rows of item_members_list. Each row holds a creator block, shown only
 * at position 0 when a creator model is set, a member block with an alphabetic section header, and
 * a footer with the member count, shown only on the last row. Section headers depend on mp_key,
 * which maps a first spell letter to the position of the first member with that letter. getView
 * reads mp_key without a null check, so setMp_key must be called before the list draws rows with a
 * name and id. myId marks the current user's own entries.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多人聊天室成员adapter
 */
public class GTMutiChatRoomMemberAdapter extends BaseAdapter {

	private List<GTContactModel> data;
	private Context mContext;
	/**
	 * Compared with a contact's idenId to mark the current user's own entry.
	 */
	private String myId;

	/**
	 * Shown in the header block of row 0; when it is null, that block stays hidden.
	 */
	private GTContactModel createModel;
	private GTContactBll contactBll;
	/**
	 * Shown in the footer as "N名成员", e.g. 25 gives "25名成员"; it is set separately and is not
	 * derived from data.size().
	 */
	private long userMemberCount;

	/**
	 * First spell letter mapped to the position where that letter's section begins.
	 */
	public HashMap<String, Integer> mp_key;

	public void setMp_key(HashMap<String, Integer> mp_key) {
		this.mp_key = mp_key;
	}

	public void setUserMemberCount(long userMemberCount) {
		this.userMemberCount = userMemberCount;
	}

	public GTMutiChatRoomMemberAdapter(Context mContext,
			List<GTContactModel> data, String myId, GTContactModel createModel) {
		contactBll = new GTContactBll(mContext);
		// setData replaces a null or empty list with a new empty list, so getCount never works on
		// null.
		this.setData(data);
		this.myId = myId;
		this.mContext = mContext;
		this.createModel = createModel;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}


	public void setCreateModel(GTContactModel createModel) {
		this.createModel = createModel;
	}

	/**
	 * A non-empty list is held by reference; null or empty input becomes a fresh ArrayList.
	 */
	public void setData(List<GTContactModel> data) {
		if (data != null && data.size() > 0)
			this.data = data;
		else
			this.data = new ArrayList<GTContactModel>();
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
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_members_list, null);
			holder.iv_item_member_create_head = (ImageView)convertView.findViewById(R.id.iv_item_member_create_head);
			holder.tv_item_member_create_name = (TextView)convertView.findViewById(R.id.tv_item_member_create_name);
			holder.llyt_member_create = (LinearLayout)convertView.findViewById(R.id.llyt_member_create);
			holder.tv_member_ismy = (TextView)convertView.findViewById(R.id.tv_member_ismy);
			holder.llyt_member_create_person = (LinearLayout)convertView.findViewById(R.id.llyt_member_create_person);
			holder.tv_member_isteacher = (TextView)convertView.findViewById(R.id.tv_member_isteacher);
			holder.tv_item_member_asc = (TextView)convertView.findViewById(R.id.tv_item_member_asc);
			
			holder.llyt_member_person = (LinearLayout)convertView.findViewById(R.id.llyt_member_person);
			holder.iv_item_member_head = (ImageView)convertView.findViewById(R.id.iv_item_member_head);
			holder.tv_item_member_name = (TextView)convertView.findViewById(R.id.tv_item_member_name);
			holder.tv_item_member_idenType = (TextView)convertView.findViewById(R.id.tv_item_member_idenType);
			holder.tv_member_ismy_list = (TextView)convertView.findViewById(R.id.tv_member_ismy_list);
			
			holder.tv_create_bottom = (TextView)convertView.findViewById(R.id.tv_create_bottom);
			holder.tv_asc_bottom = (TextView)convertView.findViewById(R.id.tv_asc_bottom);
			holder.tv_person_bottom = (TextView)convertView.findViewById(R.id.tv_person_bottom);
			
			holder.tv_member_count = (TextView)convertView.findViewById(R.id.tv_member_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The creator block appears only at position 0, above that row's member block.
		if(position == 0 && createModel!= null ){
			holder.llyt_member_create.setVisibility(View.VISIBLE);
			
			// The "mine" tag applies when the creator is the current user; otherwise the creator's
			// type name is shown if there is one.
			if(!TextUtils.isEmpty(myId) && myId.equals(createModel.getIdenId())){
				holder.tv_member_ismy.setVisibility(View.VISIBLE);
				holder.tv_member_isteacher.setVisibility(View.GONE);
			}else{
				holder.tv_member_ismy.setVisibility(View.GONE);
				if(TextUtils.isEmpty(createModel.getIdenTypeName())){
					holder.tv_member_isteacher.setVisibility(View.GONE);
				}else{
					holder.tv_member_isteacher.setVisibility(View.VISIBLE);
					holder.tv_member_isteacher.setText(createModel.getIdenTypeName());
				}
			}
			if(createModel != null && !TextUtils.isEmpty(createModel.getIdenName())){
				// Creator names longer than 7 characters are cut, e.g. a 9-character name becomes
				// its first 7 characters plus "...".
				holder.tv_item_member_create_name.setText(createModel.getIdenName().length() > 7?createModel.getIdenName().substring(0, 7)+"...":createModel.getIdenName());
			}
			if(createModel != null && !TextUtils.isEmpty(createModel.getHeadImg())){
				LoadImageUtil.loadImg(createModel.getHeadImg(),
						holder.iv_item_member_create_head,
						LoadImageUtil.getImageOptions(R.drawable.my_friehd_head),
						R.drawable.my_friehd_head);
			}else{
				holder.iv_item_member_create_head.setImageResource(R.drawable.my_friehd_head);
			}
			// Opens the contact detail screen, passing the creator's idenId under ACTIVITY_IDENID.
			holder.llyt_member_create_person.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,GTContactDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, createModel.getIdenId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.llyt_member_create.setVisibility(View.GONE);
		}
		

		// Only the last row gets the footer; in a one-member list, position 0 shows both the
		// creator block and the footer.
		if(data.size() == position+1){
			holder.tv_person_bottom.setVisibility(View.VISIBLE);
			holder.tv_member_count.setVisibility(View.VISIBLE);
			holder.tv_member_count.setText(userMemberCount+"名成员");
		}else{
			holder.tv_person_bottom.setVisibility(View.GONE);
			holder.tv_member_count.setVisibility(View.GONE);
		}
		
		GTContactModel model = data.get(position);
		// A member with an empty name or id hides the member block along with its section header
		// and separators.
		if(model!= null && !TextUtils.isEmpty(model.getIdenName()) && !TextUtils.isEmpty(model.getIdenId())){
				holder.tv_create_bottom.setVisibility(View.VISIBLE);
				holder.tv_item_member_asc.setVisibility(View.VISIBLE);
				holder.tv_asc_bottom.setVisibility(View.VISIBLE);
				holder.llyt_member_person.setVisibility(View.VISIBLE);
				if(model!=null){
					String firstsm = model.getFirstSpellLetter();
					holder.tv_item_member_asc.setText(firstsm);
					int newsection = 0;
					// A letter missing from mp_key leaves newsection at 0. For example, with {A:0,
					// B:3}, the "B" row at position 3 shows the header and a "B" row at position 4
					// hides it.
					Object sectionObjcet = mp_key.get(firstsm);
					if (sectionObjcet != null) {
						newsection = Integer.parseInt(sectionObjcet.toString());
					}
					if (position == newsection) {
						holder.tv_item_member_asc.setVisibility(View.VISIBLE);
						holder.tv_create_bottom.setVisibility(View.VISIBLE);
					} else {
						holder.tv_item_member_asc.setVisibility(View.GONE);
						holder.tv_create_bottom.setVisibility(View.GONE);
					}
				}
				if(model!= null && !TextUtils.isEmpty(model.getIdenName())){
					holder.tv_item_member_name.setText(model.getIdenName().length() > 10 ? model.getIdenName().substring(0, 10) + "..." : model.getIdenName());
				}
				// The tag joins position and path, e.g. position 2 and path p give "2p". The
				// placeholder is set first, so a recycled row shows it rather than another
				// member's face until the load finishes.
				holder.iv_item_member_head.setTag(position+model.getHeadImg());
				holder.iv_item_member_head.setImageResource(R.drawable.my_friehd_head);
				if(model!= null && !TextUtils.isEmpty(model.getHeadImg())){
					LoadImageUtil.loadImg(model.getHeadImg(),
							holder.iv_item_member_head,
							LoadImageUtil.getImageOptions(R.drawable.my_friehd_head),
							R.drawable.my_friehd_head, position);
				}
				
				// The current user's row shows the "mine" tag in place of the identity type.
				if (!TextUtils.isEmpty(myId) && myId.equals(data.get(position).getIdenId())) {
					holder.tv_member_ismy_list.setVisibility(View.VISIBLE);
					holder.tv_item_member_idenType.setVisibility(View.GONE);
				} else {
					holder.tv_member_ismy_list.setVisibility(View.GONE);
					if(TextUtils.isEmpty(model.getIdenTypeName())){
						holder.tv_item_member_idenType.setVisibility(View.GONE);
					
					}else{
						holder.tv_item_member_idenType.setVisibility(View.VISIBLE);
						holder.tv_item_member_idenType.setText(model.getIdenTypeName());
					
					}
				}
			}else{
				holder.tv_create_bottom.setVisibility(View.GONE);
				holder.tv_item_member_asc.setVisibility(View.GONE);
				holder.tv_asc_bottom.setVisibility(View.GONE);
				holder.llyt_member_person.setVisibility(View.GONE);
			}
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_item_member_create_head;
		TextView tv_item_member_create_name;
		LinearLayout llyt_member_create;
		TextView tv_member_ismy;
		LinearLayout llyt_member_create_person;
		TextView tv_member_isteacher;
		TextView tv_item_member_asc;
		LinearLayout llyt_member_person;
		ImageView iv_item_member_head;
		TextView tv_item_member_name;
		TextView tv_item_member_idenType;
		TextView tv_member_ismy_list;
		TextView tv_create_bottom;
		TextView tv_asc_bottom;
		TextView tv_person_bottom;
		TextView tv_member_count;
	}

}
