/*
 * Shows the group chats loaded from GTUserGroupBll in a list, with a count line under it. onCreate
 * reads an optional title, loads the groups and binds them. After the screen has been paused once,
 * each resume reloads the groups and binds them again with a new adapter. Tapping a row opens
 * GTMessageGroupChatActivity for that group. The right bar button opens GTCreateChatActivity, and
 * the search view opens SearchActivity in group-chat mode.
 */
package com.dranovan.yeb.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.activity.search.SearchActivity;
import com.dranovan.yeb.adapter.GTMutichatRoomAdapter;
import com.dranovan.yeb.bll.GTUserGroupBll;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 群聊列表
 */
@ContentView(R.layout.activity_mutichat_room_list)
public class GTMutiChatRoomListActivity extends BaseActivity {
    private Context mContext;
    private String title;
    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    @ViewInject(R.id.lv_mutichat_room)
    private ListView lv_mutichat_room;
    @ViewInject(R.id.txtTip)
    private TextView txtTip;
    private GTMutichatRoomAdapter adapter;
    private List<UserGroupDomain> data;
    private GTUserGroupBll userGroupBll;

    /**
     * Starts false so the first onResume, which runs right after onCreate has already loaded the
     * groups, does not load them a second time.
     */
    private boolean reLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the CompleteQuit registration lasts exactly
        // as long as this activity.
        CompleteQuit.getInstance().addActivity(this);

        mContext = this;
        title = "群聊";

        Bundle bundel = getIntent().getExtras();
        // The title stays "群聊" unless the caller passed an extraTitle extra.
        if(bundel != null && bundel.containsKey("extraTitle")){
            title = bundel.getString("extraTitle");
        }
        txtNavigateionbarTitle.setText(title);

        userGroupBll = new GTUserGroupBll(mContext);
        data = userGroupBll.getGroupList();
        bindView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }
    // 绑定UI
    private void bindView(){
        // Each call builds a fresh adapter over the current data. The listener is attached before
        // the adapter is set on the list.
        this.adapter = new GTMutichatRoomAdapter(mContext, data);
        setListeners();
        lv_mutichat_room.setAdapter(adapter);

        // A null or empty list shows "0个群聊". For example, 3 groups show "3个群聊".
        if (data != null && data.size()>0) {
            txtTip.setText(data.size()+ "个群聊");
        }else {
            txtTip.setText("0个群聊");
        }
    }

    @Event({ R.id.navigation_bar_left })
    private void onBackClick(View v){
        finish();
    }
    @Event({R.id.navigation_bar_right})
    private void onNavigateionRight(View v) {
        Intent intent = new Intent(mContext,GTCreateChatActivity.class);
        startActivity(intent);
    }

    @Event({R.id.searchView})
    private void onSearchClick(View v){
        startSearch();
    }
    /**
     * 启动搜索
     */
    private void startSearch() {
        Intent toSearch = new Intent(mContext,
                SearchActivity.class);
        Bundle bun = new Bundle();
        // SearchActivity gets an empty input text and "groupchat" as the search type.
        bun.putString("inputText", "");
        bun.putString("searchType", "groupchat");
        toSearch.putExtras(bun);
        startActivity(toSearch);
    }

    private void setListeners(){
        adapter.setOnCtmItemClick(new GTMutichatRoomAdapter.onCtmItemClickList() {
            @Override
            public void onCtmItemClickList(int pos) {
                // The listener reads the data field when the row is tapped, so after a reload pos
                // indexes the reloaded list that was handed to the new adapter.
                UserGroupDomain userGroupDomain = data.get(pos);
                Intent intent = new Intent(GTMutiChatRoomListActivity.this, GTMessageGroupChatActivity.class);
                intent.putExtra(GTMessageGroupChatActivity.EXTRA_GROUPID,userGroupDomain.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next onResume must refresh, so groups created or changed in other screens
        // show up on return.
        reLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reLoad) {
            data = userGroupBll.getGroupList();
            bindView();
        }
    }


}
