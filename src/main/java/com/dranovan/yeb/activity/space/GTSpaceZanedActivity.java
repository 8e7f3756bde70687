/*
 * Lists the users who liked a space post in two sections: likers whose contact record has the
 * friend type, and everyone else. onCreate loads the likes for the spaceid extra, getData sorts
 * them by looking up each liker's contact, and initAdapter shows each section only when it has
 * entries. Tapping a row opens the contact detail screen for that liker's idenId.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.adapter.GTSpaceZanListAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 点赞的人列表
 */
@ContentView(value = R.layout.activity_space_zaned)
public class GTSpaceZanedActivity extends BaseActivity {

	/**
	 * Without this extra, or with an empty value, getData and initAdapter never run and both
	 * sections keep their layout visibility.
	 */
	public static final String EXTRA_SPACEID = "extra_spaceid";

	private Context mContext;
	private GTSpaceBll spaceBll;
	private GTContactBll contactBll;
	private GTSpaceZanListAdapter adapter_friend;
	private GTSpaceZanListAdapter adapter_other;
	
	private List<GTZanDBModel> data_all;
	private List<GTZanDBModel> data_myFriends;
	private List<GTZanDBModel> data_others;

	@ViewInject(value = R.id.img_back)
	private ImageView img_back;
	@ViewInject(value = R.id.llyt_myfriend)
	private LinearLayout llyt_myfriend;
	@ViewInject(value = R.id.llyt_other)
	private LinearLayout llyt_other;
	@ViewInject(value = R.id.lv_zaned_myfriends)
	private ListViewForScrollView lv_zaned_myfriends;
	@ViewInject(value = R.id.lv_zaned_others)
	private ListViewForScrollView lv_zaned_others;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		mContext = this;
		spaceBll = new GTSpaceBll(mContext);
		contactBll = new GTContactBll(mContext);
		// Created before reading extras, so the click listeners always have lists to index, even
		// if empty.
		data_myFriends  = new ArrayList<GTZanDBModel>();
		data_others  = new ArrayList<GTZanDBModel>();
		Intent data = getIntent();
		Bundle bundle = data.getExtras();

		if (bundle != null && bundle.containsKey(EXTRA_SPACEID)) {
			String spaceId = bundle.getString(EXTRA_SPACEID);
			if (!TextUtils.isEmpty(spaceId)) {
				data_all = spaceBll.getSpaceZans(spaceId);
				getData(data_all);
				initAdapter();
			}
		}

		setListeners();
	}

	/**
	 * Puts each like into exactly one list, keeping order; a liker with no contact or a non-friend
	 * type goes to others. Example: A is a friend, B has no contact and C has another type, giving
	 * friends [A] and others [B, C].
	 */
	private void getData(List<GTZanDBModel> data) {
		for (int i = 0; i < data.size(); i++) {
			GTZanDBModel zanDBModel = data.get(i);
			String idenId = data.get(i).getIdenId();
			GTContactModel model = contactBll.getFriendByIdenId(idenId);
			if (model == null) {
				data_others.add(zanDBModel);
			} else if (GTContactModel.CONTACt_TYPE_FRIEND.equals(model.getType())) {
				data_myFriends.add(zanDBModel);
			} else {
				data_others.add(zanDBModel);
			}
		}
	}

	private void initAdapter() {
		// Header and list are shown or hidden together, so an empty group leaves no visible
		// heading.
		if (data_myFriends != null && data_myFriends.size() > 0) {
			llyt_myfriend.setVisibility(View.VISIBLE);
			lv_zaned_myfriends.setVisibility(View.VISIBLE);
			adapter_friend = new GTSpaceZanListAdapter(mContext, data_myFriends);
			lv_zaned_myfriends.setAdapter(adapter_friend);
		} else {
			llyt_myfriend.setVisibility(View.GONE);
			lv_zaned_myfriends.setVisibility(View.GONE);
		}
	
		if (data_others != null && data_others.size() > 0) {
			llyt_other.setVisibility(View.VISIBLE);
			lv_zaned_others.setVisibility(View.VISIBLE);
			adapter_other = new GTSpaceZanListAdapter(mContext, data_others);
			lv_zaned_others.setAdapter(adapter_other);
		} else {
			llyt_other.setVisibility(View.GONE);
			lv_zaned_others.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_zaned_myfriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter was built from, so the tapped row and
				// the opened liker match.
				gotoPersonDetail(data_myFriends.get(position).getIdenId());
			}
		});
		lv_zaned_others.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoPersonDetail(data_others.get(position).getIdenId());
			}
		});
	}

	/**
	 * Opens the contact detail screen, passing the idenId under ACTIVITY_IDENID.
	 */
	private void gotoPersonDetail(String idenId) {
		Intent intent = new Intent(mContext, GTContactDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, idenId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
