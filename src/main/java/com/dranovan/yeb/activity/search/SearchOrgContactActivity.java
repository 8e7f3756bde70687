/*
 * Searches people in the locally stored organization contacts as the user types, and opens a
 * person's contact detail when a row is tapped. The search can be limited to one top organization
 * passed in the "toporgcode" extra. Each text change queries GTContactBll, converts the results
 * into SearchAllResultDBModel rows through convertContactData, drops repeated contact ids, and
 * rebuilds a SearchAllAdapter over the result. The contactData field is shared with the item click
 * listener, so positions index the same list the adapter shows. The activity registers with
 * CompleteQuit on create and removes itself in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.UserTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索组织机构中的人员
 */
@ContentView(R.layout.activity_search)
public class SearchOrgContactActivity extends BaseActivity {
    /**
     * Extra key under which callers pass the top organization code. When the key is absent or its
     * value is empty, the search covers every local department.
     */
    public static final String TOPORGID = "toporgcode";

    /**
     * 顶部自定义跟组织机构ID
     */
    private String topOrgCode = "";

    private Context mContext;

    private GTContactBll contactBll;

    @ViewInject(R.id.edt_search)
    private EditText edt_search;

    @ViewInject(R.id.rlyt_login_del)
    private RelativeLayout rlyt_login_del;

    @ViewInject(R.id.llyt_search_result)
    private LinearLayout llyt_search_result;

    @ViewInject(R.id.lv_search_result)
    private ListView lv_search_result;

    @ViewInject(R.id.rlyt_search_no)
    private RelativeLayout rlyt_search_no;

    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;

    @ViewInject(R.id.tv_search_text)
    private TextView tv_search_text;

    private List<SearchAllResultDBModel> contactData;

    private SearchAllAdapter adapter;

    /**
     * Holds the last typed text. It starts as "", so initAdapter never passes null.
     */
    private String inputText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        contactBll = new GTContactBll(mContext);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(TOPORGID)) {
                    // A null value here is treated like an empty one by the TextUtils.isEmpty
                    // check below, so the search is not restricted.
                    topOrgCode = bundle.getString(TOPORGID);
                }
            }
        }
        bindView();
    }

    private void bindView() {
        // Focus is requested as soon as the view is bound, so the field is ready for typing when
        // the screen opens.
        edt_search.setFocusableInTouchMode(true);
        edt_search.requestFocus();
        edt_search.setHintTextColor(getResources().getColor(R.color.main_bottom_line_bg));

        TextWatcher editWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button follows whether any text is present.
                if (s.length() > 0) {
                    rlyt_login_del.setVisibility(View.VISIBLE);
                } else {
                    rlyt_login_del.setVisibility(View.GONE);
                }
                if (s != null) {
                    inputText = s.toString();
                }

                if (!TextUtils.isEmpty(inputText)) {
                    List<SearchAllResultDBModel> contactDataImpl;
                    // The query chooses its scope by topOrgCode: with no code it searches all
                    // local department persons, otherwise only those under that organization.
                    if (TextUtils.isEmpty(topOrgCode)) {
                         contactDataImpl = convertContactData(contactBll.getLocalDeptPersonsByInputText(inputText));
                    } else {
                         contactDataImpl = convertContactData(contactBll.getLocalDeptPersonsByInputTextOrgCode(inputText,topOrgCode));
                    }

                    if (contactDataImpl != null
                            && contactDataImpl.size() > 0) {
                        contactData = new ArrayList<SearchAllResultDBModel>();
                        // 按人员ID去重
                        Map<String, String> map = new HashMap<String, String>();
                        // The map works as a set of seen contact ids, and the first row for each
                        // id wins. For example, the results A1, B, A2, where A1 and A2 share an
                        // id, keep A1 and B.
                        for (SearchAllResultDBModel model : contactDataImpl) {
                            if (!map.containsKey(model.getTypeId())) {
                                contactData.add(model);
                                map.put(model.getTypeId(), model.getTypeId());
                            }
                        }
                    } else {
                        contactData = new ArrayList<SearchAllResultDBModel>();
                    }

                    // With no result, the result list is hidden and the no-result panel echoes the
                    // typed text.
                    if (contactData.size() == 0) {
                        llyt_search_result.setVisibility(View.GONE);
                        rlyt_search_no.setVisibility(View.VISIBLE);
                        tv_search_text.setText(inputText);
                    } else {
                        llyt_search_result.setVisibility(View.VISIBLE);
                        rlyt_search_no.setVisibility(View.GONE);
                    }
                } else {

                    // Empty input resets contactData, so initAdapter below clears the rows and the
                    // click listener has nothing stale to index.
                    contactData = new ArrayList<SearchAllResultDBModel>();
                    llyt_search_result.setVisibility(View.GONE);
                    rlyt_search_no.setVisibility(View.GONE);
                }
                // A new adapter is built on every change, including empty input, rather than
                // updating one in place.
                initAdapter();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edt_search.addTextChangedListener(editWatcher);
        edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                edt_search.setText("");
            }
        });

        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes contactData, the same list given to the adapter in the last
                // initAdapter call.
                SearchAllResultDBModel model = contactData.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext, GTContactDetailActivity.class);
                bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID,
                        model.getTypeId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        // The adapter receives the current result list and the typed text that its rows are
        // matched against.
        adapter = new SearchAllAdapter(mContext, "", contactData, inputText);
        lv_search_result.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate.
        CompleteQuit.getInstance().removeActivity(this);
    }

    /**
     * @param models
     * @return List<SearchAllResultDBModel>
     * @Title: convertContactData
     * @Description: 转换联系人显示数据
     */
    private List<SearchAllResultDBModel> convertContactData(
            List<GTContactModel> models) {
        // Each contact becomes one row. The description is the user-type name plus the
        // organization name in brackets when one exists, for example "Teacher [Math]", or just
        // "Teacher" without an organization. The type is "contact", and typeId holds the contact
        // id that deduplication and the click listener rely on.
        List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
        for (int i = 0; i < models.size(); i++) {
            GTContactModel model = models.get(i);
            SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
            resultDBModel.setName(model.getIdenName());
            String identyname = UserTypeUtils.getUserTypeName(model.getIdenType());
            String orgName = "";
            if (!TextUtils.isEmpty(model.getOrgName())) {
                orgName = " [" + model.getOrgName() + "]";
            }
            resultDBModel.setDescription(identyname + orgName);
            resultDBModel.setHeadImg(model.getHeadImg());
            resultDBModel.setType("contact");
            resultDBModel.setTypeId(model.getIdenId());
            result.add(resultDBModel);
        }
        return result;
    }

    /**
     * @Title: onCancleClick
     * @Description: 退出搜索
     * @return: void
     */
    @Event(R.id.tv_cancle)
    private void onCancleClick(View view) {
        // The cancel action simply closes the search screen.
        finish();
    }

}
