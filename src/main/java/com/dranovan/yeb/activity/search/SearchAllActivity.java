/*
 * Runs a combined search over contacts, group chats and apps, and shows saved search history while
 * the input is empty. Each text change queries all three sources with one row more than is shown,
 * turns the rows into SearchAllResultDBModel lists, sizes each ListView to its rows and shows a
 * "look more" row when the extra row came back. Tapping a result stores or refreshes a history
 * entry, then opens contact detail, the group chat or the app info. History rows open the same
 * screens from their stored id and type. The item handlers index the result list fields by click
 * position, so those fields must stay the same lists the adapters hold.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTSearchHistoryBll;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation. The three ViewInject fields are used in
 * initView without a findViewById, so they must already be filled when onCreate calls initView.
 * All other views are looked up inside initView.
 */
@ContentView(R.layout.activity_search_all)
public class SearchAllActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before anything else uses it. It serves the bll objects,
     * the adapters, the intents and the dip conversion in setHeight.
     */
    private Context mContext;
    private ScrollView scrollview;
    private RelativeLayout rlyt_search_no;
    private LinearLayout llyt_history_search;
    private LinearLayout llyt_contact_search;
    private LinearLayout llyt_group_search;
    private LinearLayout llyt_app_search;
    private LinearLayout rlyt_look_more_conotact;
    private LinearLayout rlyt_look_more_group;
    private LinearLayout rlyt_look_more_app;

    private GTContactBll contactBll;
    private GTGroupBll groupBll;
    private GTAppBll appBll;

    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle; // 取消
    @ViewInject(R.id.edt_search)
    private EditText edt_search; // 输入搜索框
    @ViewInject(R.id.rlyt_login_del)
    private RelativeLayout rlyt_login_del; // 清空搜索输入框的x

    private ListView lv_history_contacts; // 搜索历史记录列表
    private ListView lv_search_contacts; // 联系人查询结果
    private ListView lv_search_groups; // 群聊查询结果
    private ListView lv_search_apps; // app查询结果

    private TextView tv_search_text; // 搜索联系人 显示输入框内容

    private String inputText; // 输入内容

    /**
     * Each query asks for limit + 1 rows, and only limit rows are shown. For contacts a query
     * returning 6 rows shows 5 and reveals the "look more" row; 5 or fewer rows hide it.
     */
    private final int LIMIT_CONTACT_COUNT = 5;// 搜索联系人取前几条数据
    private final int LIMIT_GROUP_COUNT = 3;// 搜索群聊取前几条数据
    private final int LIMIT_APP_COUNT = 3;// 搜索APP取前几条数据

    private SearchAllAdapter contactAdapter;
    private SearchAllAdapter groupAdapter;
    private SearchAllAdapter apptAdapter;

    /**
     * These lists are what the result adapters display, and the item click handlers read them by
     * position. Every place that sets an adapter also reassigns the matching field.
     */
    private List<SearchAllResultDBModel> contactData; // 原始数据，从数据库转换后的
    private List<SearchAllResultDBModel> groupData; // 原始数据，从数据库转换后的
    private List<SearchAllResultDBModel> appData; // 原始数据，从数据库转换后的
    /**
     * Kept as a field because the app click handler needs the GTAppDBModel behind a row.
     * convertAppData takes the first entries in order, so position i in appData is position i
     * here.
     */
    private List<GTAppDBModel> data_apps;

    private GTSearchHistoryBll searchHistoryBll;
    /**
     * Replaced on every history refresh; the delete and click handlers read the field, so they see
     * the newest list.
     */
    private List<GTSearchHistoryDBModel> historyDBModels;
    private SearchHistoryAdapter historyAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        contactBll=new GTContactBll(mContext);
        appBll = new GTAppBll(mContext);
        groupBll = new GTGroupBll(mContext);

        searchHistoryBll = new GTSearchHistoryBll(mContext);

        // initView must run first, because initHistoryData and setListeners use the views it looks
        // up.
        initView();

        initHistoryData();

        setListeners();
    }

    /**
     * 历史记录刷新
     */
    private void initHistoryData() {

        // Reloaded on every call, including when the input becomes empty again, so entries saved
        // by result clicks show up.
        historyDBModels = searchHistoryBll.getDataByContactAppGroup();

        if (historyDBModels != null && historyDBModels.size() > 0) {

            llyt_history_search.setVisibility(View.VISIBLE);

            // The adapter and its two listeners are created only once; later calls just hand the
            // new list to the existing adapter.
            if (historyAdapter == null) {

                historyAdapter = new SearchHistoryAdapter(mContext, historyDBModels);
                lv_history_contacts.setAdapter(historyAdapter);
                historyAdapter.setIonDelClick(new SearchHistoryAdapter.IonDelClick() {
                    @Override
                    public void onDelModel(int model) {
                        // 删除
                        boolean isDel = searchHistoryBll.deleteById(historyDBModels.get(model).getId());
                        if (isDel) {// 删除成功
                            // 重新查询刷新
                            historyDBModels = searchHistoryBll.getDataByContactAppGroup();
                            if (historyDBModels != null && historyDBModels.size() > 0) {
                                historyAdapter.setData(historyDBModels);
                                historyAdapter.notifyDataSetChanged();
                                setHeight(lv_history_contacts, historyDBModels);
                            } else if (historyDBModels == null || historyDBModels.size() <= 0) {
                                llyt_history_search.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                lv_history_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                        GTSearchHistoryDBModel historyModel = historyDBModels.get(pos);
                        // These type strings are the ones the convert methods set and
                        // addHistoryData stores, so each saved entry matches one branch. Any other
                        // type does nothing on click.
                        if ("contact".equals(historyModel.getSearchType())) {// 联系人详情
                            goToDetailByHistory(historyModel, GTContactDetailActivity.ACTIVITY_IDENID,
                                    GTContactDetailActivity.class);
                        } else if ("groupchat".equals(historyModel.getSearchType())) {// 群聊详情
                            goToDetailByHistory(historyModel, GTMessageGroupChatActivity.EXTRA_GROUPID,
                                    GTMessageGroupChatActivity.class);
                        } else if ("app".equals(historyModel.getSearchType())) {// app详情
                            // Apps open through appBll rather than an intent, using the app record
                            // looked up by the stored id.
                            GTAppDBModel appModel=appBll.getAppDBByAppId(historyModel.getSearchId());
                            appBll.openAppInfo(appModel);
                        }
                    }
                });

            } else {
                historyAdapter.setData(historyDBModels);
                historyAdapter.notifyDataSetChanged();
            }
            // Sizes the list to one 65dp row per entry, both on first setup and on refresh.
            setHeight(lv_history_contacts, historyDBModels);

        } else {
            llyt_history_search.setVisibility(View.GONE);
        }

    }

    private void setListeners() {
        rlyt_look_more_conotact.setOnClickListener(this);
        rlyt_look_more_group.setOnClickListener(this);
        rlyt_look_more_app.setOnClickListener(this);
    }

    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        rlyt_search_no = (RelativeLayout) findViewById(R.id.rlyt_search_no);
        llyt_history_search = (LinearLayout) findViewById(R.id.llyt_history_search);
        llyt_contact_search = (LinearLayout) findViewById(R.id.llyt_contact_search);
        llyt_group_search = (LinearLayout) findViewById(R.id.llyt_group_search);
        llyt_app_search = (LinearLayout) findViewById(R.id.llyt_app_search);
        rlyt_look_more_conotact = (LinearLayout) findViewById(R.id.rlyt_look_more_conotact);
        rlyt_look_more_group = (LinearLayout) findViewById(R.id.rlyt_look_more_group);
        rlyt_look_more_app = (LinearLayout) findViewById(R.id.rlyt_look_more_app);
        lv_history_contacts = (ListView) findViewById(R.id.lv_history_contacts);
        lv_search_contacts = (ListView) findViewById(R.id.lv_search_contacts);
        lv_search_groups = (ListView) findViewById(R.id.lv_search_groups);
        lv_search_apps = (ListView) findViewById(R.id.lv_search_apps);
        tv_search_text = (TextView) findViewById(R.id.tv_search_text);

        // Every section starts hidden; initHistoryData then shows the history section if any
        // entries exist.
        llyt_history_search.setVisibility(View.GONE);
        rlyt_search_no.setVisibility(View.GONE);
        llyt_contact_search.setVisibility(View.GONE);
        llyt_group_search.setVisibility(View.GONE);
        llyt_app_search.setVisibility(View.GONE);

        setButtonClickListener();

        // Focus goes straight to the search field so typing can begin without a tap.
        edt_search.setFocusableInTouchMode(true);
        edt_search.requestFocus();

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed, so default handling
                // applies.
                return false;
            }
        });

        TextWatcher editWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button and history section swap with the presence of text. Emptying
                // the field reloads history through initHistoryData.
                if (s.length() > 0) {
                    rlyt_login_del.setVisibility(View.VISIBLE);
                    // 开始搜索，清除历史信息
                    llyt_history_search.setVisibility(View.GONE);
                } else {
                    rlyt_login_del.setVisibility(View.GONE);
                    // 没有输入，显示历史信息
                    llyt_history_search.setVisibility(View.VISIBLE);
                    initHistoryData();
                }
                // inputText is stored on every change; the click handlers and startSearch read it
                // later.
                inputText = s.toString();
                tv_search_text.setText(inputText);

                if (!TextUtils.isEmpty(inputText)) {

                    // 数据查询，多取一条用于判断是否显示“查看更多”
                    List<GTContactModel> data_contacts = contactBll.getContactsByName(inputText,
                            LIMIT_CONTACT_COUNT + 1);
                    // Duplicates are removed before the "look more" check, so that check compares
                    // the size after deduplication against the limit.
                    data_contacts = Utils.delRepeat(data_contacts);
                    List<GTUserGroupModel> data_chats = groupBll.getGroupByName(inputText, LIMIT_GROUP_COUNT + 1);
                    data_apps = appBll.getAppDBListByName(inputText, LIMIT_APP_COUNT + 1);

                    // The scroll view is shown if any one of the three sources has rows. Otherwise
                    // the "no result" panel replaces it.
                    if ((data_contacts != null && data_contacts.size() > 0)
                            || (data_chats != null && data_chats.size() > 0)
                            || (data_apps != null && data_apps.size() > 0)) {

                        rlyt_search_no.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);

                        // 查询到数据，显示3个列表
                        // 联系人数据
                        if (data_contacts != null && data_contacts.size() > 0) {

                            llyt_contact_search.setVisibility(View.VISIBLE);

                            // convertContactData keeps at most 5 entries, so the list height and
                            // adapter never include the extra row.
                            contactData = convertContactData(data_contacts, LIMIT_CONTACT_COUNT);

                            if (contactData != null && contactData.size() > 0) {

                                setHeight(lv_search_contacts, contactData);

                                // A new adapter is built on each keystroke with the current input
                                // text, and the contactData field is replaced at the same time.
                                contactAdapter = new SearchAllAdapter(mContext, "contact", contactData,
                                        inputText);
                                lv_search_contacts.setAdapter(contactAdapter);

                                if (data_contacts.size() > LIMIT_CONTACT_COUNT) {
                                    rlyt_look_more_conotact.setVisibility(View.VISIBLE);
                                } else {
                                    rlyt_look_more_conotact.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            llyt_contact_search.setVisibility(View.GONE);
                        }

                        // 群聊数据
                        if (data_chats != null && data_chats.size() > 0) {

                            llyt_group_search.setVisibility(View.VISIBLE);

                            // Same pattern as contacts with a limit of 3: 4 rows returned show 3
                            // plus "look more".
                            groupData = convertGroupData(data_chats, LIMIT_GROUP_COUNT);

                            if (groupData != null && groupData.size() > 0) {

                                setHeight(lv_search_groups, groupData);

                                groupAdapter = new SearchAllAdapter(mContext, "groupchat", groupData,
                                        inputText);
                                lv_search_groups.setAdapter(groupAdapter);

                                if (data_chats.size() > LIMIT_GROUP_COUNT) {
                                    rlyt_look_more_group.setVisibility(View.VISIBLE);
                                } else {
                                    rlyt_look_more_group.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            llyt_group_search.setVisibility(View.GONE);
                        }

                        // 应用数据
                        if (data_apps != null && data_apps.size() > 0) {

                            llyt_app_search.setVisibility(View.VISIBLE);

                            // Same pattern again with a limit of 3; data_apps keeps the raw rows
                            // for the click handler.
                            appData = convertAppData(data_apps, LIMIT_APP_COUNT);

                            if (appData != null && appData.size() > 0) {
                                // 设置listview中条目显示的个数
                                setHeight(lv_search_apps, appData);

                                apptAdapter = new SearchAllAdapter(mContext, "app", appData,
                                        inputText);
                                lv_search_apps.setAdapter(apptAdapter);

                                if (data_apps.size() > LIMIT_APP_COUNT) {
                                    rlyt_look_more_app.setVisibility(View.VISIBLE);
                                } else {
                                    rlyt_look_more_app.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            llyt_app_search.setVisibility(View.GONE);
                        }

                    } else {
                        // Nothing matched in any source, so the scroll view is swapped for the "no
                        // result" panel.
                        rlyt_search_no.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                    }

                } else {
                    // 没有输入，清空查询结果
                    scrollview.setVisibility(View.VISIBLE);
                    // For empty input, all result sections are hidden and each list gets a fresh
                    // empty list and adapter, so no earlier results remain behind the click
                    // handlers.
                    llyt_contact_search.setVisibility(View.GONE);
                    llyt_group_search.setVisibility(View.GONE);
                    llyt_app_search.setVisibility(View.GONE);
                    rlyt_search_no.setVisibility(View.GONE);

                    contactData = new ArrayList<SearchAllResultDBModel>();
                    contactAdapter = new SearchAllAdapter(mContext, "contact", contactData, "");
                    lv_search_contacts.setAdapter(contactAdapter);

                    appData = new ArrayList<SearchAllResultDBModel>();
                    apptAdapter = new SearchAllAdapter(mContext, "app", appData, "");
                    lv_search_apps.setAdapter(apptAdapter);

                    groupData = new ArrayList<SearchAllResultDBModel>();
                    groupAdapter = new SearchAllAdapter(mContext, "groupchat", groupData, "");
                    lv_search_groups.setAdapter(groupAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Attached only after the field is set up; every change, including setText from the clear
        // button, goes through onTextChanged.
        edt_search.addTextChangedListener(editWatcher);

        edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and holds text.
                if (hasFocus && !TextUtils.isEmpty(edt_search.getText().toString())) {
                    rlyt_login_del.setVisibility(View.VISIBLE);
                } else {
                    rlyt_login_del.setVisibility(View.GONE);
                }
            }
        });

        rlyt_login_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores
                // history and empties the three result lists.
                edt_search.setText("");
            }
        });

        // The inputText check ignores clicks when there is no input. Otherwise the row is saved to
        // history before the contact detail screen opens with the row's id.
        lv_search_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // 来自输入文字搜索
                if (!TextUtils.isEmpty(inputText)) {
                    // 选中item
                    SearchAllResultDBModel model = contactData.get(pos);
                    // 存储历史记录
                    addHistoryData(model);
                    // 跳转到详情页面
                    GoToDetail(model, GTContactDetailActivity.ACTIVITY_IDENID, GTContactDetailActivity.class);
                }
            }
        });

        // Group rows work like contact rows, but the id goes to the group chat screen under its
        // group id key.
        lv_search_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                if (!TextUtils.isEmpty(inputText)) {
                    // 选中item
                    SearchAllResultDBModel model = groupData.get(pos);
                    // 存储历史记录
                    addHistoryData(model);
                    // 跳转到详情页面
                    GoToDetail(model, GTMessageGroupChatActivity.EXTRA_GROUPID, GTMessageGroupChatActivity.class);
                }
            }
        });

        // The app record comes from data_apps at the clicked position, which matches appData
        // because both keep the query order.
        lv_search_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                if (!TextUtils.isEmpty(inputText)) {
                    // 选中item
                    SearchAllResultDBModel model = appData.get(pos);
                    // 存储历史记录
                    addHistoryData(model);
                    // app详情界面
                    GTAppDBModel appModel= data_apps.get(pos);
                    appBll.openAppInfo(appModel);
                }
            }
        });
    }

    /**
     * The parent must use LinearLayout params, or the cast fails. Height is 65dp per item
     * converted to pixels: 3 items give 195dp, and an empty list gives height 0.
     */
    private void setHeight(ListView listView, List<?> list) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = AndroidUtil.dip2px(mContext, 65) * (list.size());
        listView.setLayoutParams(layoutParams);
    }

    /**
     * 添加历史记录
     *
     * @param model
     */
    private void addHistoryData(SearchAllResultDBModel model) {
        // 添加数据库
        try {
            // Looks up an existing entry by type and id. A match keeps its stored fields and only
            // gets a new time; otherwise a new entry is filled from the clicked row.
            GTSearchHistoryDBModel history = searchHistoryBll.findById(model.getType(), model.getTypeId());
            if (history == null) {
                history = new GTSearchHistoryDBModel();
                history.setUserid(model.getUserid());
                history.setSearchIcon(model.getHeadImg());
                history.setSearchName(model.getName());
                history.setSearchId(model.getTypeId());
                history.setSearchType(model.getType());
            }
            // The time is refreshed on both paths before saveOrUpdate writes the entry.
            history.setCreatetime(DcDateUtils.now());
            searchHistoryBll.saveOrUpdate(history);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller still opens the detail screen when
            // saving history fails.
            e.printStackTrace();
        }
    }

    /**
     * Puts the row's typeId as a string under the key the target screen reads. For groups that id
     * is the group id turned into text by convertGroupData.
     */
    private void GoToDetail(SearchAllResultDBModel model, String idenid, Class<?> cls) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(mContext, cls);
        bundle.putString(idenid, model.getTypeId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same as GoToDetail, but takes the id from a stored history entry, so history rows open the
     * same screens as fresh results.
     */
    private void goToDetailByHistory(GTSearchHistoryDBModel model, String idenid, Class<?> cls) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(mContext, cls);
        bundle.putString(idenid, model.getSearchId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Copies at most limit app rows in order. The name, remark, image path and app id become the
     * name, description, icon and typeId.
     */
    private List<SearchAllResultDBModel> convertAppData(List<GTAppDBModel> models, int limit) {
        List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
        for (int i = 0; i < models.size() && i < limit; i++) {
            GTAppDBModel model = models.get(i);
            SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
            resultDBModel.setUserid(model.getUserid());
            resultDBModel.setName(model.getName());
            resultDBModel.setDescription(model.getRemark());
            resultDBModel.setHeadImg(model.getImgPath());
            resultDBModel.setType("app");
            resultDBModel.setTypeId(model.getAppId());
            result.add(resultDBModel);
        }
        return result;
    }

    /**
     * The description is the user type name plus the organisation in brackets when one is set: an
     * org "Sales" gives the type name followed by " [Sales]", and an empty org leaves only the
     * type name. typeId is the identity id.
     */
    private List<SearchAllResultDBModel> convertContactData(List<GTContactModel> models, int limit) {
        List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
        for (int i = 0; i < models.size() && i < limit; i++) {
            GTContactModel model = models.get(i);
            SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
            resultDBModel.setUserid(model.getUserid());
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
     * Group rows get no icon and an empty description. The numeric group id becomes a string by
     * concatenation, so 42 becomes "42".
     */
    private List<SearchAllResultDBModel> convertGroupData(List<GTUserGroupModel> models, int limit) {
        List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
        for (int i = 0; i < models.size() && i < limit; i++) {
            GTUserGroupModel model = models.get(i);
            SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
            resultDBModel.setName(model.getName());
            resultDBModel.setUserid(model.getUserid());
            resultDBModel.setDescription("");
            resultDBModel.setType("groupchat");
            resultDBModel.setTypeId("" + model.getGroupid());
            result.add(resultDBModel);
        }
        return result;
    }

    private void setButtonClickListener() {
        // Cancel hides the keyboard first, then closes the screen.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputView();
                finish();
            }
        });
    }

    @Override
    public void onClick(View item) {
        // Only the three "look more" rows register this listener in setListeners; each passes its
        // type string to startSearch.
        switch (item.getId()) {
            case R.id.rlyt_look_more_conotact:
                startSearch("contact");
                break;
            case R.id.rlyt_look_more_group:
                startSearch("groupchat");
                break;
            case R.id.rlyt_look_more_app:
                startSearch("app");
                break;
        }
    }

    /**
     * Opens SearchActivity with the current input and the section type under the keys "inputText"
     * and "searchType".
     */
    private void startSearch(String type) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("inputText", inputText);
        bundle.putString("searchType", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard only when the window's soft input mode is not already "hidden" and
        // some view has focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
