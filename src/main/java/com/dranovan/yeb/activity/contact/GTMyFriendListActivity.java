/*
 * Shows the locally stored friends in an alphabetically indexed list and refreshes the new-friend
 * count in the background. Each onResume calls getData, which reloads the friends, builds a
 * letter-to-position map and a new adapter, and wires the listeners. getData then starts loadData,
 * which fetches the count on a worker thread and posts the outcome to handler. Handler pushes the
 * count into the adapter. When there are no friends, an empty layout replaces the list and side
 * bar, and no count is fetched. Header buttons close the screen, open search, or open the
 * new-friend list.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchFriendsActivity;
import com.dranovan.yeb.adapter.GTContactFriendAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.view.SideBar;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @类描述：我的好友界面
 *
 */
@ContentView(R.layout.activity_sendto_contact_friend)
public class GTMyFriendListActivity extends BaseActivity {

	private static final int HANDLER_DATA_SHOW = 0;
	private static final int HANDLER_DATA_NONE = 1;
	GTContactBll contactBll;

	private Context mContext;

	@ViewInject(R.id.lv_friend_Contacts)
	private ListView lv_firends;
	@ViewInject(R.id.sort_key)
	private SideBar sort_key;
	@ViewInject(R.id.llyt_contact_myfriend_none)
	private LinearLayout llyt_contact_myfriend_none;

	private GTContactFriendAdapter adapter;
	private List<GTContactModel> data;// 联系人数据

	/**
	 * Maps a sort letter to the first list position for that letter, used by the side bar to jump.
	 */
	private HashMap<String, Integer> mp_key;

	/**
	 * Last fetched count; a rebuilt adapter starts with this value until the next fetch completes.
	 */
	private int friendCount = 0;

	public static int count = 0;

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case HANDLER_DATA_SHOW:
				// adapter is non-null here because loadData is only started after getData has
				// assigned it.
				adapter.setFriendCount(friendCount);
				adapter.notifyDataSetChanged();
				break;

			case HANDLER_DATA_NONE:
				// Sent for any exception during the count fetch.
				ToastUtil.toastShort(mContext, "网络错误");
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CompleteQuit.getInstance().addActivity(this);

		mContext = this;
		contactBll = new GTContactBll(mContext);
		bindView();

	}

	private void bindView() {
	}

	@Override
	protected void onResume() {
		// Reloading on every resume makes friends added on other screens appear on return.
		getData();
		super.onResume();
	}

	private void getData() {

		data = contactBll.getLocalFriends();
		if (data != null && data.size() > 0) {

			llyt_contact_myfriend_none.setVisibility(View.GONE);
			sort_key.setVisibility(View.VISIBLE);
			lv_firends.setVisibility(View.VISIBLE);
			// The map is computed from the same list as the adapter, so its positions match list
			// rows.
			mp_key = contactBll.getSortKey(data);
			adapter = new GTContactFriendAdapter(mContext, data, mp_key,friendCount);
			lv_firends.setAdapter(adapter);
			setListeners();

			// Started only after the adapter is set, so the handler's update has a target.
			loadData();

		} else {
			// An empty or null friend list hides both the list and the side bar.
			llyt_contact_myfriend_none.setVisibility(View.VISIBLE);
			lv_firends.setVisibility(View.GONE);
			sort_key.setVisibility(View.GONE);
		}

	}

	private void loadData() {
		final Thread thread = new Thread() {
			public void run() {
				try {
					GTFriendBll friendBll = new GTFriendBll(mContext);
					friendCount = friendBll.getNewFriendCount();
					handler.sendEmptyMessage(HANDLER_DATA_SHOW);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_DATA_NONE);
				}
			}
		};
		thread.start();
	}
	// 返回
	@Event(R.id.tv_header_back)
	private void onBackClick(View v) {
		finish();
	}

	// 搜索
	@Event(R.id.tv_header_search)
	private void onSearchClick(View v) {
		startActivity(new Intent(mContext, SearchFriendsActivity.class));
	}

	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}

	// 添加新好友
	@Event({ R.id.llyt_header_ico, R.id.llyt_none_add_friend })
	private void onAddFriendClick(View v) {
		mContext.startActivity(new Intent(mContext, GTMyFriendNewListActivity.class));
	};

	private void setListeners() {
		adapter.setOnCtmItemClick(new GTContactFriendAdapter.onCtmItemClickList() {

			@Override
			public void onCtmItemClick(int position) {

				Intent intent = new Intent(mContext,
						GTContactDetailActivity.class);
				Bundle bundle = new Bundle();
				// position indexes data, the list this adapter was built from.
				bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, data
						.get(position).getIdenId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		sort_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// Letters missing from the map are ignored; for example, if "B" maps to 5,
				// touching B scrolls the list to row 5.
				if (mp_key != null && mp_key.containsKey(s)) {

					int position = mp_key.get(s);
					lv_firends.setSelection(position);
				}
			}
		});
	}

}
