/*
 * Lists the members of one group chat, named by the "groupid" extra. When that id contains "-",
 * its second segment is the creator's id: the creator is kept out of the main list and handed to
 * the adapter separately as createModel. refreshAdapter turns each member row into a
 * GTContactModel, fills it in through GTContactBll, sorts the list and builds a letter-to-position
 * map. The SideBar uses that map to jump through the list. Tapping a row opens the contact's
 * detail, search opens SearchMutichatMemberActivity for this group, and the right bar button only
 * shows a toast.
 */
package com.dranovan.yeb.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.search.SearchMutichatMemberActivity;
import com.dranovan.yeb.adapter.GTMutiChatRoomMemberAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;
import com.dranovan.yeb.view.ListSlideView;
import com.dranovan.yeb.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 群成员
 */
@ContentView(R.layout.activity_mutichat_room_member)
public class GTMutiChatRoomMemberActivity extends BaseActivity{
    @ViewInject(R.id.tv_member_list)
    private ListSlideView tv_member_list;
    @ViewInject(R.id.llyt_member_create)
    private LinearLayout llyt_member_create;
    @ViewInject(R.id.iv_item_member_create_head)
    private ImageView iv_item_member_create_head;
    @ViewInject(R.id.tv_item_member_create_name)
    private TextView tv_item_member_create_name;
    @ViewInject(R.id.tv_member_ismy)
    private TextView tv_member_ismy;
    @ViewInject(R.id.sort_key)
    private SideBar sort_key;
    @ViewInject(R.id.llyt_member_create_person)
    private LinearLayout llyt_member_create_person;

    private Context mContext;
    private String groupid;
    private String createId;
    private List<GTUserGroupMembersModel> data;
    private GTMutiChatRoomMemberAdapter adapter;
    private GTUserGroupMembersBll userGroupMembersBll;
    private GTContactBll contactBll;
    private String myId;
    /**
     * Maps a sort-key letter to a position in the sorted member list. It is rebuilt on every
     * refresh and read by the SideBar listener.
     */
    private HashMap<String, Integer> mp_key;
    /**
     * Comes from its own count query by group id, not from the size of the displayed list.
     */
    private long userMemberCount;

    /**
     * Stays null when createId is empty or no member's mid matches it, and the adapter then
     * receives null.
     */
    private GTContactModel createModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        userGroupMembersBll = new GTUserGroupMembersBll(mContext);
        contactBll = new GTContactBll(mContext);

        if(bundle != null && bundle.containsKey("groupid")){
            // Uses get().toString(), so the extra may be stored as any type, not only a String.
            groupid = bundle.get("groupid").toString();
        }
        DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
        // myId stays null when the application has no identityId parameter, and it is passed to
        // the adapter as is.
        if (app.getParam("identityId")!=null) {
            myId = app.getParam("identityId").toString();
        }

        // For example, "abc-123" splits into ["abc","123"] and createId becomes "123". For
        // "a-b-c", only the second segment "b" is used.
        if (groupid.indexOf("-")>-1) {
            String[] ids = groupid.split("-");
            this.createId = ids[1];
        }else {
            this.createId = "";
        }

        bindView();
    }
    /**
     * 绑定UI
     */
    private void bindView(){
        refreshAdapter();
    }
    /**
     * 刷新表单
     */
    private void refreshAdapter(){
        // Reloaded from the database on each call, so every refresh starts from current data
        // rather than from the previous list.
        data = userGroupMembersBll.getDataByGroupID(groupid);
        List<GTContactModel> dataImpl = new ArrayList<GTContactModel>();
        for(GTUserGroupMembersModel model : data){
            // A member whose mid equals createId goes only into createModel, so the creator is not
            // also listed among the ordinary members.
            if (!createId.equals(model.getMid())) {
                GTContactModel modelImpl = new GTContactModel();
                modelImpl.setIdenId(model.getMid());
                modelImpl.setHeadImg(model.getHeadurl());
                modelImpl.setIdenName(model.getName());
                modelImpl.setIdenType(model.getUserType());
                // The returned model replaces the one just built, so whatever getIdenTypeByIdenId
                // returns is what gets listed.
                modelImpl = contactBll.getIdenTypeByIdenId(modelImpl, "teachers");
                dataImpl.add(modelImpl);
            }else {
                // Guards against building a creator model when the group id had no "-" and
                // createId is empty.
                if (!TextUtils.isEmpty(createId)) {
                    createModel = new GTContactModel();
                    createModel.setIdenId(createId);
                    createModel.setHeadImg(model.getHeadurl());
                    createModel.setIdenName(model.getName());
                    createModel.setIdenType(model.getUserType());
                    createModel = contactBll.getIdenTypeByIdenId(createModel, "teachers");
                }
            }
        }
        // Sorting must come before getSortKey and before the click listener captures dataImpl,
        // because both the map positions and the click positions index this sorted order.
        Collections.sort(dataImpl);
        // The first call creates the adapter, and later calls reuse it by pushing in the new data,
        // myId and creator.
        if (adapter!= null) {
            adapter.setData(dataImpl);
            adapter.setMyId(myId);
            adapter.setCreateModel(createModel);
        }else {
            adapter = new GTMutiChatRoomMemberAdapter(mContext,dataImpl,myId,createModel);
        }
        mp_key = contactBll.getSortKey(dataImpl);
        adapter.setMp_key(mp_key);
        userMemberCount = userGroupMembersBll.getCountByGroupId(groupid);
        adapter.setUserMemberCount(userMemberCount);
        tv_member_list.setAdapter(adapter);
        setListener(dataImpl );
    }
    private void setListener(final List<GTContactModel> dataImpl ){
        tv_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext,GTContactDetailActivity.class);
                Bundle bundle = new Bundle();
                // Position indexes the dataImpl list captured at the last refresh, which is the
                // same list given to the adapter.
                bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, dataImpl.get(position).getIdenId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sort_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String key) {
                // Letters with no members, or touches before the map exists, are ignored and leave
                // the list where it is.
                if (mp_key!= null) {
                    if (mp_key.containsKey(key)) {
                        int pos = mp_key.get(key);
                        tv_member_list.setSelection(pos);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }

    @Event({R.id.navigation_bar_left})
    private void onBackClick(View v){
        finish();
    }

    @Event({R.id.navigation_bar_right})
    private void onRightClick(View v){
        showMaskDialog_MutiChatRoomMember();
    }
    /**
     * 提示功能建设中
     */
    public void showMaskDialog_MutiChatRoomMember(){
        // Shows a short toast only, and the member list is left unchanged.
        ToastUtil.toastShort(mContext,"功能建设中...");
    }
    /**
     * 搜索
     */
    @Event({2131558807})
    private void onSearchClick(View v){
        // Passes the current groupid under the same "groupid" key this screen reads, so the search
        // is scoped to this group.
        Intent intent = new Intent(mContext,SearchMutichatMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupid", groupid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public static final int REFRESH_ADAPTER = 6;
}
