/*
 * Lists the user's group chats and lets one be picked as the target for sharing content passed in
 * through Intent.EXTRA_TEXT. onCreate reads the extras, loads the group list through
 * GTUserGroupBll and hands it to bindView, which builds the adapter and wires its item click. A
 * click works out a member-count label and opens a GTSendToDialog that carries the share text and
 * this activity's handler; a 999 message on that handler closes both the dialog and the screen.
 * The list is loaded again on every resume that follows a pause, so it picks up changes made while
 * another screen was in front.
 */
package com.dranovan.yeb.activity.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchSendToActivity;
import com.dranovan.yeb.adapter.GTMutichatRoomAdapter;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;
import com.dranovan.yeb.view.GTSendToDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sendto_mutichat)
public class GTSendToMutiChatActivity extends BaseActivity {
    public static final String MUTICHATID = "mutichatId";
   
    private Context mContext;

    @ViewInject(R.id.lv_mutichat_room)
    private ListView lv_mutichat_room;

    @ViewInject(R.id.txtTip)
    private TextView txtTip;

    /**
     * Group list shared by the adapter and the click listener; adapter positions index straight
     * into it, so both must be replaced together, as bindView does.
     */
    private List<UserGroupDomain> data;
    private GTUserGroupBll userGroupBll;
    private GTUserGroupMembersBll userGroupMembersBll;
    private GTMutichatRoomAdapter adapter;
    private String mutichatId;
    private GTSendToDialog dialog;
    /**
     * Share payload; stays empty when the intent carries no EXTRA_TEXT, and is forwarded unchanged
     * to the search screen and to each send dialog.
     */
    private String strShareJson = "";
    /**
     * Passed into each GTSendToDialog; whoever sends 999 decides when, and here it dismisses the
     * dialog held in the dialog field and closes the screen.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 999:
                    dialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }

    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     // 将该activity加入管理类，以便使用Finish()返回功能时有效。
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        userGroupMembersBll = new GTUserGroupMembersBll(mContext);
        Bundle bundel = getIntent().getExtras();
        if (bundel != null) {
            if (bundel.containsKey(Intent.EXTRA_TEXT)) {
                strShareJson = bundel.getString(Intent.EXTRA_TEXT);
            }
            if (bundel.containsKey(MUTICHATID)) {
                mutichatId = bundel.getString(MUTICHATID);
            } else {
                mutichatId = "";
            }
        }
        userGroupBll = new GTUserGroupBll(mContext);
        data = userGroupBll.getGroupList();
        bindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 将该activity从管理类中删除
        CompleteQuit.getInstance().removeActivity(this);
    }
    /**
     * The adapter must exist before setListeners attaches the click callback to it. The tip shows
     * the group count, e.g. 4 groups gives 4个群聊.
     */
    private void bindView() {
        adapter = new GTMutichatRoomAdapter(mContext, data);
        setListeners();
        lv_mutichat_room.setAdapter(adapter);
        txtTip.setText(data.size()+"个群聊");
    }

    @Event(R.id.ib_img)
    private void onBackClick(View view) {

        finish();
    }

    @Event(R.id.rl_search)
    private void onSearchClick(View view) {

        startSearch();
    }

    private void startSearch() {
        Intent intent = new Intent(mContext, SearchSendToActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("searchType", "groupchat");
        bundle.putString(Intent.EXTRA_TEXT, strShareJson);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setListeners() {
        adapter.setOnCtmItemClick(new GTMutichatRoomAdapter.onCtmItemClickList() {

            @Override
            public void onCtmItemClickList(int position) {
                UserGroupDomain domain = data.get(position);
                String count;
                // A stored count of 0 is checked against the loaded member rows: 3 rows yields
                // (3人), no rows yields none. Any other count is read a second time and used
                // directly.
                if(0==userGroupMembersBll.getCountByGroupId(domain.getId())){
                    List<GTUserGroupMembersModel> list = userGroupMembersBll.getDataByGroupID(domain.getId());
                    if(list!=null&&list.size()>0){
                        count = "("+list.size()+"人)";
                    }
                    else{
                        count = "none";
                    }
                    
                }else{
                    count = "("+userGroupMembersBll.getCountByGroupId(domain.getId())+"人)";
                }
                showMaskDialog_SendTo(domain.getId(), domain.getHeadurl(), domain.getName(), count);
            }
        });
    }
    /**
     * False until the first pause, so the first resume after onCreate does not load the list a
     * second time.
     */
    private boolean reLoad = false;
    
    @Override
    public void onPause() {

        super.onPause();
        this.reLoad = true;
    }
    
    @Override
    public void onResume() {

        super.onResume();
        if (reLoad) {
            data = userGroupBll.getGroupList();
            bindView();
        }
    }
    
    /**
     * Each call replaces the dialog field, so the handler dismisses the most recently shown
     * dialog.
     */
    public void showMaskDialog_SendTo(String sendToId, String headImage, String name, String description) {
        dialog = new GTSendToDialog(mContext, sendToId, headImage, name, description, strShareJson, handler);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);// 此处可以设置dialog显示的位置为居中
        window.setBackgroundDrawable(new ColorDrawable(0)); // 设置背景是透明

        EditText editText = new EditText(this);

        dialog.setView(editText);
        dialog.show(); // 显示dialog
    }
}
