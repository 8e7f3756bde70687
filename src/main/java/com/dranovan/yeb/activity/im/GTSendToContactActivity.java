/*
 * Lets the user pick one contact and send the payload from Intent.EXTRA_TEXT to them through
 * GTSendToDialog. onCreate reads the user id, user type and contact flag from the application
 * params. initData then loads local friends plus either teachers or organisation staff, leaving
 * out the current user, and initAdapter picks the starting list. Callbacks set in setListeners
 * swap the shared data list between tabs, or rebuild it as grades and classes open and close, and
 * each change goes through refreshAdapter, which recomputes mp_key for the side bar. setListeners
 * needs the adapter, so it must run after initData.
 */
package com.dranovan.yeb.activity.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchSendToActivity;
import com.dranovan.yeb.adapter.GTSendToAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.view.GTSendToDialog;
import com.dranovan.yeb.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类说明 选择联系人发送
 */
@ContentView(R.layout.activity_sendto_contact)
public class GTSendToContactActivity extends BaseActivity {
    public static final int ACTIVITYKEY = 1;

    /**
     * Values held in showType. TEACHER also marks the staff list for user types 3, 4 and 6, and
     * onBackClick passes it to adapter.setShowType.
     */
    public static String TEACHER = "0";// 老师
    public static String PARENT = "1";// 家长
    public static String FRIEND = "2";// 好友

    private Context mContext;
    private String identityId;// 当前用户Id
    private String idenType;// 用户类型
    private String contactFlag;// 联系人类型
    private GTContactBll contactBll;
    private GTGroupBll groupBll;
    private GTUserGroupBll userGroupBll;
    private DcAndroidContext app;
    private GTSendToAdapter adapter;
    /**
     * Stays empty unless the launching intent carries EXTRA_TEXT, and is handed unchanged to every
     * GTSendToDialog and to the search screen.
     */
    private String strShareJson = "";
    /**
     * Starts as TEACHER, and initAdapter switches it to FRIEND in friends-only mode. The teacher
     * and parent callbacks compare against it so they skip rebuilding the tab already shown.
     */
    private String showType = TEACHER;
    /**
     * The list the adapter currently shows. Callbacks replace it with a new list rather than
     * editing it in place, but the open and show flags they set land on row objects that the tab
     * lists share.
     */
    public List<ClassOrPersonDomain> data;
    /**
     * Per-tab source lists. data_parents is rebuilt on each switch to the parent tab and the
     * others only in initData, where at most one of data_teachers and data_orgUsers is filled.
     */
    private List<ClassOrPersonDomain> data_teachers, data_parents, data_friends, data_orgUsers;
    /**
     * Maps a side-bar letter to a row position in data, as built by getSortKeyByList. It goes
     * stale whenever data changes, so every change recomputes it.
     */
    private HashMap<String, Integer> mp_key;
    /**
     * Id of the class whose parent rows are listed. onGradeClick compares it to drop those rows
     * when that class's grade collapses.
     */
    private String showClassCode;
    /**
     * Kept so the handler can dismiss the most recent dialog when message 999 arrives.
     */
    private GTSendToDialog dialog;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rlyt_open_search)
    private RelativeLayout rlyt_open_search;
    @ViewInject(R.id.lv_choise_contacts)
    private ListView lvContacts;
    @ViewInject(R.id.sort_key)
    private SideBar sort_key;
    @ViewInject(R.id.rlyt_contact_none)
    private RelativeLayout rlyt_contact_none;
    @ViewInject(R.id.rlyt_chose_person)
    private RelativeLayout rlyt_chose_person; // 选择收发人
    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 顶部标题
    private Map<String, String> show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        contactBll = new GTContactBll(mContext);
        groupBll = new GTGroupBll(mContext);
        userGroupBll = new GTUserGroupBll(mContext);
        app = (DcAndroidContext) mContext.getApplicationContext();
        // Each param is optional, and a missing one leaves its field null. A null userType then
        // falls into the teacher branch, and a null contactFlag means mixed mode rather than
        // friends only.
        if (app.getParam("identityId") != null) {
            identityId = app.getParam("identityId").toString();
        }
        if (app.getParam("userType") != null) {
            idenType = app.getParam("userType").toString();
        }
        if (app.getParam("contactFlag") != null) {
            contactFlag = app.getParam("contactFlag").toString();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                strShareJson = bundle.getString(Intent.EXTRA_TEXT);
            }
        }
        // initAdapter, called from initData, creates the adapter that setListeners registers on,
        // so these two calls cannot be swapped.
        initData();
        setListeners();
    }

    //根据不同的业务获取联系人
    private void initData() {
        // 获取本地好友
        data_friends = new ArrayList<>();
        // Friends are loaded in every mode because the friend tab can switch to them later.
        List<GTContactModel> friendsModelList = contactBll.getLocalFriends();
        if (friendsModelList != null && friendsModelList.size() > 0) {
            for (GTContactModel contactModel : friendsModelList) {
                // Leaves the current user out. The teacher and staff loops below do the same.
                if (!contactModel.getIdenId().equals(identityId)) {
                    ClassOrPersonDomain classOrPersonDomain = GTGroupBll.contactModel2ClassOrPersonDomain(contactModel);
                    data_friends.add(classOrPersonDomain);
                }
            }
        }
        // Flag "0" means friends only, so no teacher, staff or parent list is built.
        if ("0".equals(contactFlag)) {// 只选择好友
            tv_title.setText("选择我的好友");
            if (data_friends != null && data_friends.size() > 0) {
                lvContacts.setVisibility(View.VISIBLE);
            } else {
                // Shows the empty placeholder and hides the side bar. refreshView, reached through
                // initAdapter, repeats this check for whichever list it chooses.
                rlyt_contact_none.setVisibility(View.VISIBLE);
                sort_key.setVisibility(View.INVISIBLE);
            }
        } else {
            // User types 3, 4 and 6 see organisation staff, and every other type, including null,
            // sees teachers. initAdapter, onBackClick and the teacher tab repeat this test, so all
            // four must change together.
            if (!"3".equals(idenType) && !"4".equals(idenType) && !"6".equals(idenType)) {
                // 获取本地老师
                List<GTContactModel> list = contactBll.getLocalTeachers();
                data_teachers = new ArrayList<>();
                // A null result leaves an empty teacher list, so the adapter is not handed null on
                // this path.
                if (list != null) {
                    for (GTContactModel contactModel : list) {
                        if (!contactModel.getIdenId().equals(identityId)) {
                            ClassOrPersonDomain classOrPersonDomain = GTGroupBll.contactModel2ClassOrPersonDomain(contactModel);
                            data_teachers.add(classOrPersonDomain);
                        }
                    }
                }
                if (data_teachers != null && data_teachers.size() > 0) {
                    lvContacts.setVisibility(View.VISIBLE);
                } else {
                    rlyt_contact_none.setVisibility(View.VISIBLE);
                    sort_key.setVisibility(View.INVISIBLE);
                }
            } else {
                // 获取本地员工
                data_orgUsers = new ArrayList<>();
                List<GTContactModel> orgUsersImpl = contactBll.getLocalOrgUsers();
                if (orgUsersImpl != null && orgUsersImpl.size() > 0) {
                    for (GTContactModel contactModel : orgUsersImpl) {
                        if (!contactModel.getIdenId().equals(identityId)) {
                            ClassOrPersonDomain classOrPersonDomain = GTGroupBll.contactModel2ClassOrPersonDomain(contactModel);
                            data_orgUsers.add(classOrPersonDomain);
                        }
                    }
                }
                if (data_orgUsers != null && data_orgUsers.size() > 0) {
                    lvContacts.setVisibility(View.VISIBLE);
                } else {
                    rlyt_contact_none.setVisibility(View.VISIBLE);
                    sort_key.setVisibility(View.INVISIBLE);
                }

            }
        }
        // Runs after both branches, so the adapter is built from whichever list was filled above.
        initAdapter();
    }

    /**
     * Chooses the starting list with the same tests initData used to fill it. It then creates the
     * adapter with its letter map and lets refreshView set the placeholder for an empty list.
     */
    private void initAdapter() {
        // 初始化数据
        if ("0".equals(contactFlag)) {
            // 只选择好友
            data = data_friends;
            showType = FRIEND;
        } else {
            // 按用户类型决定使用老师还是员工数据
            if (!"3".equals(idenType) && !"4".equals(idenType) && !"6".equals(idenType)) {
                data = data_teachers;
            } else {
                data = data_orgUsers;
            }
        }
        adapter = new GTSendToAdapter(mContext, data);
        // Computed before setListeners runs, so the side bar works on the first screen.
        mp_key = contactBll.getSortKeyByList(data);
        adapter.setMp_key(mp_key);
        lvContacts.setAdapter(adapter);
        refreshView(data);
    }

    private void setListeners() {
        adapter.setOnChoiseTeacherClick(new GTSendToAdapter.onChoiseTeacherClick() {

            @Override
            public void onChoiseTeacherClick() {
                // Ignores repeated taps on the tab already showing. The side bar is turned on
                // here, and refreshAdapter hides it again if the new list is empty.
                if (!TEACHER.equals(showType)) {
                    showType = TEACHER;
                    sort_key.setVisibility(View.VISIBLE);
                    if (!"3".equals(idenType) && !"4".equals(idenType) && !"6".equals(idenType)) {
                        data = data_teachers;
                    } else {
                        data = data_orgUsers;
                    }
                    refreshAdapter();
                }
            }
        });
        adapter.setOnChoiseParentClick(new GTSendToAdapter.onChoiseParentClick() {

            @Override
            public void onChoiseParentClick() {
                // Builds the parent tab as a grade and class tree. With one grade holding one
                // class, the class row is opened and followed by its parents, minus the current
                // user, each tagged with the class id as topId. With one grade and any other class
                // count, the grade row is opened and followed by its class rows. With zero or
                // several grades, only the rows from findByTypeName appear. If the class lookup
                // returns null, data_parents keeps its previous value.
                if (!PARENT.equals(showType)) {
                    showType = PARENT;
                    sort_key.setVisibility(View.INVISIBLE);
                    List<GTGroupModel> groupModelList = groupBll.findByTypeNameAndOrgType("parents", "1");
                    if (groupModelList != null && groupModelList.size() == 1) {
                        // 只有一个年级时直接展示其下的班级
                        GTGroupModel gradeModel = groupModelList.get(0);
                        List<GTGroupModel> classModelList = groupBll.findByTopOrgCode("parents", "2",
                                gradeModel.getOrgCode());
                        if (classModelList != null && classModelList.size() == 1) {
                            data_parents = GTGroupBll.groupList2ClassOrPersonList(classModelList);
                            // Both flags are set so the lone class row shows expanded above its
                            // parents.
                            data_parents.get(0).setShow(true);
                            data_parents.get(0).setOpen(true);
                            showClassCode = data_parents.get(0).getId();
                            List<GTContactModel> contactModelList = contactBll.getByOrgCode(showClassCode, "parents");
                            for (GTContactModel contactModel : contactModelList) {
                                if (!contactModel.getIdenId().equals(identityId)) {
                                    ClassOrPersonDomain classOrPersonDomain = GTGroupBll.contactModel2ClassOrPersonDomain(contactModel);
                                    // topId ties each person row to its class, the same tagging
                                    // that onClassClick applies.
                                    classOrPersonDomain.setTopId(showClassCode);
                                    data_parents.add(classOrPersonDomain);
                                }
                            }
                            mp_key = contactBll.getSortKeyByList(data_parents);
                            adapter.setMp_key(mp_key);
                            // The side bar is turned on only in this case, since only here are
                            // person rows listed.
                            sort_key.setVisibility(View.VISIBLE);
                        } else if (classModelList != null) {
                            data_parents = GTGroupBll.groupList2ClassOrPersonList(groupModelList);
                            data_parents.get(0).setOpen(true);
                            List<ClassOrPersonDomain> classDomainList = GTGroupBll
                                    .groupList2ClassOrPersonList(classModelList);
                            for (ClassOrPersonDomain domain : classDomainList) {
                                // Marks each class visible under the opened grade. Each class
                                // stays closed until onClassClick opens it.
                                domain.setShow(true);
                                data_parents.add(domain);
                            }
                        }
                    } else {
                        List<GTGroupModel> gradeModelList = groupBll.findByTypeName("parents");
                        data_parents = GTGroupBll.groupList2ClassOrPersonList(gradeModelList);
                    }
                    data = data_parents;
                    refreshAdapter();
                }
            }
        });
        adapter.setOnChoiseFrinedClick(new GTSendToAdapter.onChoiseFrinedClick() {

            @Override
            public void onChoiseFrinedClick() {
                // Unlike the other tabs, this one always rebuilds. It also changes the title,
                // which onBackClick resets when leaving the friend tab.
                tv_title.setText("我的好友");
                sort_key.setVisibility(View.VISIBLE);
                data = data_friends;
                showType = FRIEND;
                refreshAdapter();
            }
        });
        // 年级点击事件
        adapter.setOnGradeClick(new GTSendToAdapter.onGradeClick() {

            @Override
            public void onGradeClick(int position) {
                // Toggles one grade and rebuilds data from the current rows. Class rows are always
                // kept and only their open and show flags change, while person rows are dropped
                // once the open class has collapsed. Example: with G open, the rows [grade G,
                // class C (open, equal to showClassCode), person P] become [G, C] after a tap on
                // G. G closes, C is hidden and closed, showPerson clears and P is dropped.
                List<ClassOrPersonDomain> dataImpl = new ArrayList<ClassOrPersonDomain>();
                ClassOrPersonDomain gradeDomain = data.get(position);
                // The flip happens before the loop so every comparison below reads the new state.
                gradeDomain.setOpen(!gradeDomain.isOpen());
                boolean showPerson = true;
                for (ClassOrPersonDomain domain : data) {
                    if ("grade".equals(domain.getType())) {
                        if (gradeDomain.getId().equals(domain.getId())) {
                            domain.setOpen(gradeDomain.isOpen());
                        }
                        dataImpl.add(domain);
                    } else if ("class".equals(domain.getType())) {
                        // 属于被点击年级的班级随年级展开或收起
                        if (gradeDomain.getId().equals(domain.getTopId())) {
                            if (gradeDomain.isOpen()) {
                                domain.setShow(gradeDomain.isOpen());
                                dataImpl.add(domain);
                            } else {
                                // Collapsing a grade also closes its classes, so reopening the
                                // grade shows them closed.
                                domain.setOpen(gradeDomain.isOpen());
                                domain.setShow(gradeDomain.isOpen());
                                if (!TextUtils.isEmpty(showClassCode) && showClassCode.equals(domain.getId())) {
                                    // Stays false for the rest of the loop, so every person row
                                    // after this class is dropped too.
                                    showPerson = false;
                                    sort_key.setVisibility(View.INVISIBLE);
                                }
                                dataImpl.add(domain);
                            }
                        } else {
                            dataImpl.add(domain);
                        }
                    } else if ("person".equals(domain.getType())) {
                        if (showPerson) {
                            // 判断组装分组中的人员
                            dataImpl.add(domain);
                        }
                    }
                }
                data = dataImpl;
                mp_key = contactBll.getSortKeyByList(data);
                adapter.setMp_key(mp_key);
                refreshAdapter();
            }
        });
        adapter.setOnClassClick(new GTSendToAdapter.onClassClick() {

            @Override
            public void onClassClick(int position) {
                // Rebuilds the tree around one class, keeping the side bar hidden unless a class
                // opens. Grade rows are kept and every class row is closed, except that the tapped
                // one, if it was closed, is opened and followed by its parents loaded afresh. All
                // earlier person rows are dropped, so a tap on an open class just closes it.
                // Example: a tap on C2 at position 3 of [G, C1 (open), P, C2] gives [G, C1, C2,
                // parents...] with posi 3.
                sort_key.setVisibility(View.INVISIBLE);
                showClassCode = data.get(position).getId();
                List<ClassOrPersonDomain> dataImpl = new ArrayList<ClassOrPersonDomain>();
                int posi = 0;
                for (ClassOrPersonDomain domain : data) {
                    if ("grade".equals(domain.getType())) {
                        dataImpl.add(domain);
                    } else if ("class".equals(domain.getType())) {
                        if (!TextUtils.isEmpty(showClassCode) && showClassCode.equals(domain.getId()) && domain.isOpen() == false) {
                            // 判断展开的班级
                            sort_key.setVisibility(View.VISIBLE);
                            domain.setOpen(true);
                            dataImpl.add(domain);
                            // posi is the index of the first parent row, so the list scrolls to it
                            // after the refresh. It stays 0 when no class opens.
                            posi = dataImpl.size();
                            List<GTContactModel> contactModels = contactBll.getByOrgCode(domain.getId(), "parents");
                            for (GTContactModel model : contactModels) {
                                ClassOrPersonDomain domain2 = GTGroupBll.contactModel2ClassOrPersonDomain(model);
                                domain2.setTopId(showClassCode);
                                dataImpl.add(domain2);
                            }
                        } else {
                            domain.setOpen(false);
                            dataImpl.add(domain);
                        }
                    }
                }
                data = dataImpl;
                mp_key = contactBll.getSortKeyByList(data);
                adapter.setMp_key(mp_key);
                refreshAdapter();
                // Set after refreshAdapter so the position refers to the new rows.
                lvContacts.setSelection(posi);
            }
        });
        // 人员选中状态
        adapter.onCheckPersonClick(new GTSendToAdapter.onCheckPersonClick() {

            @Override
            public void onCheckPersonClick(ClassOrPersonDomain model) {
                // No description is passed. The dialog gets the share payload and the handler from
                // showMaskDialog_SendTo.
                showMaskDialog_SendTo(model.getId(), model.getHeadImage(), model.getName(), null);
            }
        });
        sort_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters with no matching row are ignored, leaving the list where it is.
                if (mp_key != null && mp_key.containsKey(s)) {
                    int position = mp_key.get(s);
                    lvContacts.setSelection(position);
                }
            }
        });
    }

    /**
     * @Title: refreshAdapter
     * @Description: 刷新适配器
     */
    private void refreshAdapter() {
        // The single path for pushing a new data list: the letter map is rebuilt from it, handed
        // to the adapter with the rows, and refreshView updates the placeholder. Any code that
        // reassigns data must call this.
        mp_key = contactBll.getSortKeyByList(data);
        adapter.setData(data);
        adapter.setMp_key(mp_key);
        adapter.notifyDataSetChanged();
        refreshView(data);
    }

    /**
     * @param data
     * @Title: refreshView
     * @Description: 处理没有数据的情况
     */
    private void refreshView(List<ClassOrPersonDomain> data) {
        // Treats a null or empty list, or a single row whose name is empty, as no data. It only
        // ever hides the side bar and never shows the list itself. With two or more rows and an
        // empty first name, neither branch runs and the placeholder keeps its state.
        if (data == null || data.size() == 0) {
            // 判断没有数据的情况显示内容
            rlyt_contact_none.setVisibility(View.VISIBLE);
            sort_key.setVisibility(View.INVISIBLE);
        } else {
            if (data.size() == 1 && TextUtils.isEmpty(data.get(0).getName())) {
                // 判断没有数据的情况显示内容
                rlyt_contact_none.setVisibility(View.VISIBLE);
                sort_key.setVisibility(View.INVISIBLE);
            } else if (data.size() > 0 && !TextUtils.isEmpty(data.get(0).getName())) {
                rlyt_contact_none.setVisibility(View.GONE);
            }
        }
    }

    @Event(value = R.id.iv_back)
    private void onBackClick(View view) {
        // In mixed mode, back leaves the friend tab for the teacher or staff tab instead of
        // closing. Both branches reset showType and the adapter's show type to TEACHER, the value
        // staff users share. In friends-only mode, or from any other tab, back finishes the
        // activity.
        if (FRIEND.equals(showType) && !"0".equals(contactFlag)) {// 好友
            if (!"3".equals(idenType) && !"4".equals(idenType) && !"6".equals(idenType)) {
                showType = TEACHER;
                sort_key.setVisibility(View.VISIBLE);
                data = data_teachers;
                adapter.setShowType(TEACHER);
            } else {
                data = data_orgUsers;
                sort_key.setVisibility(View.VISIBLE);
                showType = TEACHER;
                adapter.setShowType(TEACHER);
            }
            // Restores the title that the friend tab replaced.
            tv_title.setText(getResources().getString(R.string.create_choise_contacts));
            refreshAdapter();
        } else {
            finish();
        }
    }

    /**
     * @param : view
     * @Title: onSearchCilck
     * @Description: 搜索点击事件
     */
    @Event(value = R.id.rlyt_open_search)
    private void onSearchCilck(View view) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, SearchSendToActivity.class);
        // Only the friend tab in mixed mode searches friends. Friends-only mode uses the contact
        // search.
        if (FRIEND.equals(showType) && !"0".equals(contactFlag)) {// 好友
            bundle.putString("searchType", "friend");
        } else {
            bundle.putString("searchType", "contact");
        }
        bundle.putString(Intent.EXTRA_TEXT, strShareJson);
        intent.putExtras(bundle);
        // Request code 1. onActivityResult below is empty, so whatever the search returns is
        // ignored here.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        CompleteQuit.getInstance().removeActivity(this);
    }

    /**
     * Opens a centred GTSendToDialog on a transparent background, since ColorDrawable(0) is a
     * fully transparent colour. The dialog gets this activity's handler, and the field keeps it so
     * that handler can dismiss it.
     */
    public void showMaskDialog_SendTo(String sendToId, String headImage, String name, String description) {
        dialog = new GTSendToDialog(mContext, sendToId, headImage, name, description, strShareJson, handler);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        EditText etView = new EditText(this);
        dialog.setView(etView);
        dialog.show();
    }

    /**
     * Built during activity construction on the main thread, so messages are handled there.
     * Message 999 dismisses the last dialog and closes this screen, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    dialog.dismiss();
                    finish();
                    break;
            }
        }
    };
}
