/*
 * Lists the user's groups from GTUserGroupBll and lets each group's sound flag be switched. One
 * shared click listener is handed to GroupChatSetAdapter. The listener finds the group by the
 * index stored in the clicked view's tag. It then saves the flipped flag through the Bll, updates
 * the in-memory item and refreshes the list.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GroupChatSetAdapter;
import com.dranovan.yeb.bll.GTUserGroupBll;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 群消息设置
 *
 */
@ContentView(R.layout.activity_my_setting_newmessage_qunset)
public class GTMySettingNewMessageQunSetActivity extends BaseActivity {

	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.lv_grouplist)
	private ListView lv_grouplist;

	private Context mContext;
	private GTUserGroupBll userGroupBll;
	private List<UserGroupDomain> items;
	private GroupChatSetAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		userGroupBll = new GTUserGroupBll(mContext);
		bindView();
	}
	
	private void bindView(){
		items = userGroupBll.getGroupList();
		// With a null or empty list, no adapter is set and the list stays empty.
		if(items!=null&&items.size()>0){
			View.OnClickListener ocl = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view's tag must hold the item's index as text. A tag that is not a
					// number makes parseInt throw.
					int position_new = Integer.parseInt(v.getTag().toString());
					UserGroupDomain groupdomain = items.get(position_new);
					// Flips the flag: "0" becomes "1", and any other value, including null,
					// becomes "0".
					String setinfo = "0";
					if("0".equals(groupdomain.getSoundflag())){
						setinfo = "1";
					}
					// Saves the new flag by group id before changing the in-memory item, so the
					// stored value and the displayed value agree after the refresh.
					userGroupBll.updateGroupSoundflag(groupdomain.getId(),setinfo);
					groupdomain.setSoundflag(setinfo);
					adapter.notifyDataSetChanged();
				}
			};
			adapter = new GroupChatSetAdapter(this, items, ocl);
			lv_grouplist.setAdapter(adapter);
		}
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View v){
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	/**
	 * 右上角按钮（图片或文字）
	 * @param v
	 */
	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View v){

	}
}
