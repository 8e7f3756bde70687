/*
 * Searches the members of one group chat as the user types, and opens a member's contact detail
 * when a row is tapped. onCreate reads the group id from the "groupid" extra. bindView then
 * installs a text watcher that queries GTUserGroupMembersBll on every change, turns each member
 * into a GTContactModel filled in through GTContactBll, and passes the list and the typed text to
 * SearchMutichatMemberAdapter. The `data` list is shared by the watcher and the item click
 * listener, so a tapped row's position indexes the same list the adapter shows. The activity
 * registers with CompleteQuit on create and removes itself in onDestroy.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 在群聊成员中搜索人员
 */
@ContentView(R.layout.activity_search_usergroup)
public class SearchMutichatMemberActivity extends BaseActivity {
    private Context mContext;

    @ViewInject(R.id.rlyt_search_no)
    private RelativeLayout rlyt_search_no;

    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;

    @ViewInject(R.id.edt_search)
    private EditText edt_search;

    @ViewInject(R.id.rlyt_login_del)
    private RelativeLayout rlyt_login_del;

    @ViewInject(R.id.tv_search_text)
    private TextView tv_search_text;

    @ViewInject(R.id.lv_choise_contacts)
    private ListView lv_choise_contacts;

    @ViewInject(R.id.rlyt_chose_person)
    private RelativeLayout rlyt_chose_person;

    @ViewInject(R.id.llyt_bottom)
    private RelativeLayout llyt_bottom;

    private SearchMutichatMemberAdapter adapter;

    private GTContactBll contactBll;

    private List<GTContactModel> data;

    private GTUserGroupMembersBll userGroupMembersBll;

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so CompleteQuit only tracks this screen while
        // it is alive.
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        contactBll = new GTContactBll(mContext);
        userGroupMembersBll = new GTUserGroupMembersBll(mContext);
        // The bottom bar stays hidden for the whole life of this screen; nothing below shows it
        // again.
        llyt_bottom.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        // Missing extras or a missing key leave groupId as an empty string, which is still passed
        // to every member query; toString accepts any stored value type.
        if (bundle != null && bundle.containsKey("groupid"))
            groupId = bundle.get("groupid").toString();
        else
            groupId = "";
        bindView();
        setListener();
    }

    /**
     * @Title: bindView
     * @Description: 绑定视图
     * @return: void
     */
    private void bindView() {
        // The adapter starts with an empty list, because setData turns null into one. The list
        // view stays hidden until text is typed.
        adapter = new SearchMutichatMemberAdapter(mContext, null, "");
        lv_choise_contacts.setAdapter(adapter);
        lv_choise_contacts.setVisibility(View.GONE);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke reruns the member query directly inside onTextChanged, so the
                // search runs on the UI thread as the text changes.
                if (!TextUtils.isEmpty(s)) {
                    rlyt_login_del.setVisibility(View.VISIBLE);
                    lv_choise_contacts.setVisibility(View.VISIBLE);
                    List<GTUserGroupMembersModel> members = userGroupMembersBll.getSearchResultBygroupID(
                            groupId, s.toString());
                    // The list is created once and then cleared and refilled, so the same object
                    // is reused across searches and the click listener always reads the latest
                    // results.
                    if (data == null) {
                        data = new ArrayList<GTContactModel>();
                    }
                    data.clear();
                    if (members != null && members.size() > 0) {
                        rlyt_search_no.setVisibility(View.GONE);
                        rlyt_chose_person.setVisibility(View.VISIBLE);
                        for (GTUserGroupMembersModel mber : members) {
                            // Only mid, name and headurl are copied from the member. contactBll
                            // then fills in the identity type by id with "teachers", and the model
                            // it returns replaces the local one in the list.
                            GTContactModel model = new GTContactModel();
                            model.setIdenId(mber.getMid());
                            model.setIdenName(mber.getName());
                            model.setHeadImg(mber.getHeadurl());
                            model = contactBll.getIdenTypeByIdenId(model,
                                    "teachers");
                            data.add(model);
                        }
                    } else {
                        // With no match, the no-result panel echoes the typed text. The list view
                        // stays visible but receives an empty list.
                        rlyt_search_no.setVisibility(View.VISIBLE);
                        rlyt_chose_person.setVisibility(View.GONE);
                        tv_search_text.setText(s.toString());
                    }
                    // The data and the input text are both set before notifyDataSetChanged, so the
                    // rebuilt rows highlight against the current text.
                    adapter.setData(data);
                    adapter.setInputText(s.toString());
                    adapter.notifyDataSetChanged();
                } else {
                    // Clearing the text hides the list but keeps the adapter's rows until the next
                    // non-empty search refills them.
                    rlyt_login_del.setVisibility(View.GONE);
                    rlyt_search_no.setVisibility(View.GONE);
                    lv_choise_contacts.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edt_search.addTextChangedListener(watcher);
        edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has both focus and text.
                if (hasFocus
                        && !TextUtils.isEmpty(edt_search.getText().toString())) {
                    rlyt_login_del.setVisibility(View.VISIBLE);
                } else {
                    rlyt_login_del.setVisibility(View.GONE);
                }

            }
        });
        rlyt_login_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with an empty value, which hides the
                // list, the clear button and the no-result panel.
                edt_search.setText("");
            }
        });
    }

    /**
     * @Title: setListener
     * @Description: 设置监听
     * @return: void
     */
    private void setListener() {
        lv_choise_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext,
                        GTContactDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes `data`, which holds the same rows the adapter was given in
                // the last search.
                bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID,
                        data.get(position).getIdenId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }

    /**
     * @Title: onCancleClick
     * @Description: 退出搜索
     * @return: void
     */
    @Event(R.id.tv_cancle)
    private void onCancleClick(View view) {
        // The cancel action simply closes the screen; nothing else needs saving.
        finish();
    }
}
