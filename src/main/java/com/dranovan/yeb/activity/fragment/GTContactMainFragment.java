/*
 * Shows the contact list: on view creation it reads the user type and contact flag from
 * application params and fills the list from the local database through the contact and group
 * business objects. It also starts a background thread that reloads contacts from the server when
 * the saved load time is old. Worker threads post message codes to the shared static handler,
 * whose cases rebuild the list, show toasts or update the new-friend count on the main thread. In
 * the parents view, grade and class rows expand or collapse by rebuilding the shown list and the
 * letter-to-position map the side bar uses.
 */
package com.dranovan.yeb.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.alert.GTMainAddActivity;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendNewListActivity;
import com.dranovan.yeb.activity.search.SearchAllActivity;
import com.dranovan.yeb.adapter.GTContactAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTSpecialFocusBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.view.SideBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系人主界面
 */

@ContentView(R.layout.fragment_contact_main)
public class GTContactMainFragment extends BaseFragment {
	@ViewInject(R.id.lv_contacts)
	private PullToRefreshListView lvContacts;
	@ViewInject(R.id.sort_key)
	private SideBar sidebar_sort_key;

	@ViewInject(R.id.llyt_contact_myfriend_none)
	private LinearLayout llyt_contact_myfriend_none;
	@ViewInject(R.id.llyt_contact_teacher_none)
	private LinearLayout llyt_contact_teacher_none;

	@ViewInject(R.id.rlyt_contact_loading)
	private RelativeLayout rlyt_contact_loading;
	@ViewInject(R.id.rlyt_contact_none)
	private RelativeLayout rlyt_contact_none;

	private String TAG = "GTContactMainFragment";

	private Context mContext;
	private DcAndroidContext app;
	private GTLogBll logBll;

	// 是否可以进入线程中,进入线程中后不允许再进入线程
	private boolean isThread = true;
	// 判断当前选中为老师，避免重复初始化数据
	private boolean isCurrentSelectTeacher = true;

	/**
	 * Id of the class whose members are expanded in the parents view; onGradeClick compares it to
	 * drop those member rows when the grade closes.
	 */
	private String showClassCode;

	/**
	 * List currently handed to the adapter; the grade and class click handlers index into it by
	 * position, so it must stay in step with what the adapter shows.
	 */
	public List<ClassOrPersonDomain> data;

	private GTContactBll contactBll;

	private GTGroupBll groupBll;
	/**
	 * Rebuilt from the database by initData; the teacher and parent tab callbacks swap teachers or
	 * a rebuilt parents list into data.
	 */
	private List<ClassOrPersonDomain> orgUsers, teachers, parents, friends;
	/**
	 * Maps a sort letter to a list position, built by getSortKeyByList; the side bar listener
	 * scrolls with it and it is null until a list is first built.
	 */
	private HashMap<String, Integer> mp_key;

	private GTContactAdapter adapter;
	private Date updateDate;

	private String idenType;// 用户身份类型

	private String contactFlag;
	/**
	 * Written by loadFriendCount, then pushed to the adapter when HANDLER_CONTACT_ADAPTER is
	 * handled.
	 */
	private int friendCount = 0;
	private GTSpecialFocusBll specialFocusBll;

	/**
	 * Message codes for the handler built in bindView; worker threads use them to hand results
	 * back to the main thread.
	 */
	public static final int HANDLER_GET_CONTACT = 0;
	public static final int HANDLER_CONTACT_FALSE = 2; // 数据获取失败
	public static final int HANDLER_CONTACT_ADAPTER = 3; // 更新亲友申请数量
	public static final int HANDLER_CONTACT_PULL_NONE = 4; // 数据无需更新

	// 处理联系人加载结果
	public static Handler handler;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The business objects are created before bindView because bindView may call initData at
		// once and starts the load thread, both of which use them. When a param is missing its
		// field stays null, which sends initAdapter to the teachers branch.
		super.onViewCreated(view, savedInstanceState);

		mContext = getActivity();
		logBll = new GTLogBll(mContext);
		contactBll = new GTContactBll(mContext);
		groupBll = new GTGroupBll(mContext);
		specialFocusBll = new GTSpecialFocusBll(mContext);

		app = (DcAndroidContext) mContext.getApplicationContext();
		if (app.getParam("userType") != null) {
			idenType = app.getParam("userType").toString();
		}
		if (app.getParam("contactFlag") != null) {
			contactFlag = app.getParam("contactFlag").toString();
		}
		bindView();

	}

	private void bindView() {
		rlyt_contact_loading.setVisibility(View.VISIBLE);
		// A contact flag of "0" means the friends view, so only the friends empty-state block is
		// shown.
		if ("0".equals(contactFlag)) {
			llyt_contact_teacher_none.setVisibility(View.GONE);
			llyt_contact_myfriend_none.setVisibility(View.VISIBLE);
		} else {
			llyt_contact_teacher_none.setVisibility(View.VISIBLE);
			llyt_contact_myfriend_none.setVisibility(View.GONE);
		}

		// Created with no Looper argument, so it binds to the thread running bindView (the main
		// thread here) and handleMessage runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_GET_CONTACT:
					initData();
					break;
				// On failure only the pull spinner stops and a toast shows; the current list is
				// kept.
				case HANDLER_CONTACT_FALSE:
					lvContacts.onRefreshComplete();
					ToastUtil.toastShort(mContext, "数据获取失败");
					break;
				case HANDLER_CONTACT_ADAPTER:
					adapter.setFriendCount(friendCount);
					adapter.notifyDataSetChanged();
					break;
				// Even when the server reports nothing new, the list is rebuilt from the database.
				case HANDLER_CONTACT_PULL_NONE:
					lvContacts.onRefreshComplete();
					ToastUtil.toastShort(mContext, "数据无需更新");
					initData();
					break;
				default:
					break;

				}
			}
		};
        //监听器
        setListeners();
        
		// A "logcontacttime" record means contacts were stored before, so the local list is shown
		// at once; otherwise an adapter is attached before data and mp_key are set, and the
		// loading overlay stays until the thread posts HANDLER_GET_CONTACT.
		if (logBll.getModelByName("logcontacttime") != null) {
			// 获取用户所属角色，初始化数据
			initData();

		} else {
			// 暂未获取联系人
			InitialData();
		}
        //加载服务器上数据并更新到db
        loadHttpData();
		
	}

	/**
	 * 加载本地数据库首次为空时
	 */
	private void InitialData() {
		// 初始化adapter
		adapter = new GTContactAdapter(mContext, data, mp_key);
		lvContacts.setAdapter(adapter);
	}


	/**
	 * 加载好友信息
	 */
	private void loadFriendCount() {
		// Called on the main thread from initAdapter; the count reaches the adapter through a
		// posted message, so it is applied after the current initAdapter call returns.
		GTFriendBll friendBll = new GTFriendBll(mContext);
		friendCount = friendBll.getNewFriendCount();
		handler.sendEmptyMessage(HANDLER_CONTACT_ADAPTER);
	}
	
	/**
	 * 加载服务器上数据并更新到db
	 */
	private void loadHttpData(){
        // 实例化纯粹后台线程
        Thread thread = new Thread() {
        	 // Field of the thread so the special focus step after the try block sees whether a
        	 // reload was attempted.
        	 boolean isUpdate = false;
        	 
            @Override
            public void run() {
                try {
                	 sleep(1000);
                     
         			// 判断数据是否需要更新
         			GTLogModel model = logBll.getModelByName("logcontacttime");
         			if (model != null) {
         				long lastTime = model.getUpdatetime().getTime();
         				long nowTime = System.currentTimeMillis();
         				// 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes; a record saved 20
         				// minutes ago gives 1,200,000, not greater, so nothing is loaded and no
         				// message is posted.
         				if (nowTime - lastTime > 30 * 60 * 1000) {
         					isUpdate = true;
         				}
         			} else {
         				// No record means contacts were never loaded, so a load is always
         				// attempted.
         				isUpdate = true;
         			}
         			
         			if(isUpdate){
         				 updateDate = DcDateUtils.now();
                         // 获取接口信息
                         contactBll.loadAllContacts(updateDate);
                         // Every result code rebuilds the list from the database here, so the
                         // loading overlay is always dismissed, unlike the pull-to-refresh path.
                         handler.sendEmptyMessage(HANDLER_GET_CONTACT);
         			}
        		 
                } catch (Exception e) {
                    e.printStackTrace();
        			// The failure message goes first so the toast shows and the spinner stops,
        			// then the list is rebuilt from the database, which also hides the loading
        			// overlay.
        			handler.sendEmptyMessage(HANDLER_CONTACT_FALSE);
        			handler.sendEmptyMessage(HANDLER_GET_CONTACT);
                    
                }      

				// Runs after the try block, so special focus is saved even when the contact load
				// threw, as long as isUpdate was set before the exception.
				if(isUpdate){
					//更新特别关注列表
					specialFocusBll.saveSpecialFocusList();
				}
            }
        };
		
        // 启动线程
        if (isThread) {
            // The thread starts only while isThread is true; initData sets it back to true once a
            // list has been built.
            thread.start();
            isThread = false;
        }
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 学校领导数据
		orgUsers = new ArrayList<ClassOrPersonDomain>();
		// Each role list is recreated on every call; a null or empty query result leaves it empty.
		List<GTContactModel> orgUsersImpl = contactBll.getLocalOrgUsers();
		if (orgUsersImpl != null && orgUsersImpl.size() > 0) {
			for (GTContactModel contactModel : orgUsersImpl) {
				ClassOrPersonDomain classOrPersonDomain = groupBll
						.contactModel2ClassOrPersonDomain(contactModel);
				orgUsers.add(classOrPersonDomain);
			}
		}
		// 初始化教师数据
		List<GTContactModel> list = contactBll.getLocalTeachers();
		teachers = new ArrayList<ClassOrPersonDomain>();
		if (list != null) {
			for (GTContactModel contactModel : list) {
				ClassOrPersonDomain classOrPersonDomain = groupBll
						.contactModel2ClassOrPersonDomain(contactModel);
				teachers.add(classOrPersonDomain);
			}
		}
		// 初始化家长数据
		List<GTGroupModel> gradeModelList = groupBll.findByTypeName("parents");
		// Parents start as group rows of type "parents" only; members are added later by the tab
		// and class callbacks.
		parents = groupBll.groupList2ClassOrPersonList(gradeModelList);

		// 初始化亲友数据
		friends = new ArrayList<ClassOrPersonDomain>();
		List<GTContactModel> friendsModelList = contactBll.getLocalFriends();
		if (friendsModelList != null && friendsModelList.size() > 0) {
			for (GTContactModel contactModel : friendsModelList) {
				ClassOrPersonDomain classOrPersonDomain = groupBll
						.contactModel2ClassOrPersonDomain(contactModel);
				friends.add(classOrPersonDomain);
			}
		}

		initAdapter();
		// Closes the pull-to-refresh header in case this rebuild was started by a pull.
		lvContacts.onRefreshComplete();
		// 退出线程后允许再进入线程
		isThread = true;
		// 离开老师界面后改变标识
		isCurrentSelectTeacher = true;

	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Friends view first, then user types "3", "4" and "6" see org users, and every other
		// type, including a null one, sees teachers.
		if ("0".equals(contactFlag)) {// 亲友
			data = friends;
			mp_key = contactBll.getSortKeyByList(friends);
		} else if ("3".equals(idenType) || "4".equals(idenType)
				|| "6".equals(idenType)) {// 将首字母和对应条目关联
			data = orgUsers;
			mp_key = contactBll.getSortKeyByList(orgUsers);
		} else {
			data = teachers;
			mp_key = contactBll.getSortKeyByList(teachers);
		}
		// 初始化adapter
		adapter = new GTContactAdapter(mContext, data, mp_key);
		lvContacts.setAdapter(adapter);

		rlyt_contact_loading.setVisibility(View.GONE);
		// 根据数据显示或隐藏无数据布局
		refreshView();

		adapter.setOnChoiseTeacherClick(new GTContactAdapter.onChoiseTeacherClick() {

			@Override
			public void onChoiseTeacherClick() {

				// Acts only when the parents view is showing; it restores the teachers list and
				// its letter map.
				if (!isCurrentSelectTeacher) {
					sidebar_sort_key.setVisibility(View.VISIBLE);
					isCurrentSelectTeacher = true;
					data = teachers;

					mp_key = contactBll.getSortKeyByList(teachers);
					adapter.setMp_key(mp_key);

					refreshAdapter();

				}
			}
		});

		adapter.setOnChoiseParentClick(new GTContactAdapter.onChoiseParentClick() {

			@Override
			public void onChoiseParentClick() {
				// Acts only when teachers are showing; the parents list is built in one of three
				// shapes depending on how many grades and classes exist.
				if (isCurrentSelectTeacher) {
					sidebar_sort_key.setVisibility(View.INVISIBLE);
					isCurrentSelectTeacher = false;

					// 获取班级信息（需拓展）
					List<GTGroupModel> groupModelList = groupBll
							.findByTypeNameAndOrgType("parents", "1");
					// 判断班级信息是否唯一？（需拓展）
					if (groupModelList != null && groupModelList.size() == 1) {
						// 获取唯一的班级信息
						GTGroupModel gradeModel = groupModelList.get(0);

						// With exactly one grade, its level-"2" classes are looked up by the
						// grade's org code.
						List<GTGroupModel> classModelList = groupBll
								.findByTopOrgCode("parents", "2",
										gradeModel.getOrgCode());
						// 判断二级班级信息是否唯一
						if (classModelList != null
								&& classModelList.size() == 1) {
							// 获取二级班级信息
							parents = groupBll
									.groupList2ClassOrPersonList(classModelList);
							// One class: the list becomes that class row, shown and open, followed
							// by its members with topId set to the class id.
							parents.get(0).setShow(true);
							parents.get(0).setOpen(true);

							showClassCode = parents.get(0).getId();

							// 获取首要班级下的人员信息
							List<GTContactModel> contactModelList = contactBll
									.getByOrgCode(showClassCode, "parents");

							for (GTContactModel model : contactModelList) {
								ClassOrPersonDomain personDomain = groupBll
										.contactModel2ClassOrPersonDomain(model);
								personDomain
										.setTopId(showClassCode);
								parents.add(personDomain);
							}
							mp_key = contactBll
									.getSortKeyByList(parents);
							adapter.setMp_key(mp_key);
							sidebar_sort_key.setVisibility(View.VISIBLE);

						} else if (classModelList != null) {
							// 若二级班级信息不唯一，将一级班级和二级班级同设置为显示
							parents = groupBll
									.groupList2ClassOrPersonList(groupModelList);
							// Several classes: the grade row is opened and every class row follows
							// it, shown; the side bar stays hidden.
							parents.get(0).setOpen(true);

							List<ClassOrPersonDomain> classDomainList = groupBll
									.groupList2ClassOrPersonList(classModelList);
							for (ClassOrPersonDomain domain : classDomainList) {
								domain.setShow(true);
								parents.add(domain);
							}
						}
					} else {
						// 若班级信息不唯一，将年级信息设置为显示（例：初中部、高中部）
						List<GTGroupModel> gradeModelList = groupBll.findByTypeName("parents");
						// When the number of grades is not one, only the grade rows are listed.
						parents = groupBll
								.groupList2ClassOrPersonList(gradeModelList);
					}
					data = parents;

					// 更新adapter
					refreshAdapter();

				}
			}
		});

		// 给每一个联系人条目绑定一个点击事件
		adapter.setOnCtmItemClick(new GTContactAdapter.onCtmItemClickList() {

			@Override
			public void onCtmItemClick(int position) {
				Intent intent = new Intent(mContext, GTContactDetailActivity.class);
				Bundle bundle = new Bundle();
				// Reads the id from the adapter's own list, so the position matches the row that
				// was tapped.
				bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID,
						adapter.data.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 给每一个年级绑定一个点击事件
		adapter.setOnGradeClick(new GTContactAdapter.onGradeClick() {

			@Override
			public void onGradeClick(int position) {
				List<ClassOrPersonDomain> dataImpl = new ArrayList<ClassOrPersonDomain>();
				boolean showPerson = true;
				ClassOrPersonDomain gradeDomain = data.get(position);
				// Toggles the grade, then rebuilds the list: grades are always kept; classes of
				// the tapped grade are shown when opening and closed and hidden when closing;
				// persons are kept until the expanded class is closed. Example: [G1, C1
				// (showClassCode), P1, P2] with G1 open; tapping G1 gives [G1, C1].
				gradeDomain.setOpen(!gradeDomain.isOpen());

				for (ClassOrPersonDomain domain : data) {

					if ("grade".equals(domain.getType())) {
						if (gradeDomain.getId().equals(domain.getId())) {
							domain.setOpen(gradeDomain.isOpen());
						}
						dataImpl.add(domain);

					} else if ("class".equals(domain.getType())) {
						if (gradeDomain.getId().equals(domain.getTopId())) {

							// 改变一级班级的显示数据
							if (gradeDomain.isOpen()) {
								domain.setShow(gradeDomain.isOpen());
								dataImpl.add(domain);

							} else {
								domain.setOpen(gradeDomain.isOpen());
								domain.setShow(gradeDomain.isOpen());
								if (!TextUtils.isEmpty(showClassCode)
										&& showClassCode.equals(domain.getId())) {
									// Once false it stays false for the rest of the loop, so every
									// later person row is dropped.
									showPerson = false;
									sidebar_sort_key.setVisibility(View.INVISIBLE);
								}
								dataImpl.add(domain);

							}
						} else {
							dataImpl.add(domain);

						}
					} else if ("person".equals(domain.getType())) {
						if (showPerson) {

							dataImpl.add(domain);
						}
					}

				}
				data = dataImpl;
				// 更新adapter
				refreshAdapter();
			}
		});

		// 给每一个班级绑定一个点击事件
		adapter.setOnClassClick(new GTContactAdapter.onClassClick() {

			@Override
			public void onClassClick(int position) {
				// Guards against a stale position or a row without an id before anything changes.
				if (data != null && data.size() > position
						&& data.get(position) != null
						&& !TextUtils.isEmpty(data.get(position).getId())) {

					// 首字母隐藏，关闭所有班级
					sidebar_sort_key.setVisibility(View.INVISIBLE);

					showClassCode = data.get(position).getId();
					int posi = 0;
					List<ClassOrPersonDomain> dataImpl = new ArrayList<ClassOrPersonDomain>();

					for (ClassOrPersonDomain domain : data) {

						if ("grade".equals(domain.getType())) {
							dataImpl.add(domain);
						} else if ("class".equals(domain.getType())) {

							// Only a closed class opens; tapping an open class closes it and the
							// side bar stays hidden. Old person rows are never copied, so only the
							// opened class's members appear, freshly loaded.
							if (!TextUtils.isEmpty(showClassCode)
									&& showClassCode.equals(domain.getId())
									&& !domain.isOpen()) {

								sidebar_sort_key.setVisibility(View.VISIBLE);

								domain.setOpen(true);
								dataImpl.add(domain);
								// Index of the first member row. Example: [G1, C1, C2], tap C2: C1
								// closes, C2 opens at index 2, posi is 3 and its members follow.
								posi = dataImpl.size();

								// 获取在该班级中的人员信息
								List<GTContactModel> contactModels = contactBll
										.getByOrgCode(domain.getId(), "parents");

								for (GTContactModel model : contactModels) {
									ClassOrPersonDomain personDomain = groupBll
											.contactModel2ClassOrPersonDomain(model);
									personDomain
											.setTopId(showClassCode);
									dataImpl.add(personDomain);
								}
							} else {
								domain.setOpen(false);
								dataImpl.add(domain);
							}
						}

					}
					data = dataImpl;
					// The letter map is rebuilt over the whole new list, grade and class rows
					// included.
					mp_key = contactBll.getSortKeyByList(data);
					adapter.setMp_key(mp_key);
					// 更新adapter
					refreshAdapter();

					// 设置ListView定位位置
					lvContacts.setSelection(posi);

				}
			}
		});

		//亲友申请提示
		if("0".equals(contactFlag)){//亲友
			// Only the friends view shows the pending friend-request count.
			loadFriendCount();
		}
	}
	

    /**
     * 相关监听器 首字母监听事件、下拉刷新监听事件
	 */
	private void setListeners() {
		sidebar_sort_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Letters not in the map, or a null map before the first build, are ignored.
				if (mp_key != null && mp_key.containsKey(s)) {
					int position = mp_key.get(s);
					lvContacts.setSelection(position);
				}
			}
		});

		lvContacts.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lvContacts.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载中,请耐心等待...");
		lvContacts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 隐藏无数据布局
				rlyt_contact_none.setVisibility(View.GONE);

				// Only a pull on the header starts a reload, as the mode allows pull-down only.
				if (refreshView.isHeaderShown()) {
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);

							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								updateDate = DcDateUtils.now();
								// 获取接口信息
								int result = contactBll.loadAllContacts(updateDate);
								// Each load result maps to one message; success and "no update"
								// both end in initData, failure keeps the list.
								if (GTContactBll.LOADSUCCESS == result) {
									handler.sendEmptyMessage(HANDLER_GET_CONTACT);
								} else if (GTContactBll.LOADFALSE == result) {
									handler.sendEmptyMessage(HANDLER_CONTACT_FALSE);
								} else if (GTContactBll.LOADNONE == result) {
									handler.sendEmptyMessage(HANDLER_CONTACT_PULL_NONE);
								}
								//更新特别关注
								specialFocusBll.saveSpecialFocusList();

							} catch (Exception e) {
								e.printStackTrace();
								// On an exception only the failure message is sent, so the spinner
								// stops and the list is left as it was.
								handler.sendEmptyMessage(HANDLER_CONTACT_FALSE);
							}

						}
					}.start();
				}
			}
		});
	}
	
	/**
	 * 刷新adapter
	 */
	private void refreshAdapter() {
		// 更新adapter数据
		adapter.setData(data);
		// 当条目数不为零时，隐藏无数据layout
		refreshView();
		// setData and refreshView both read the data field, so they run before the change notice.
		adapter.notifyDataSetChanged();

	}

	/**
	 * 刷新showLayout的显示view
	 */
	private void refreshView() {
		// A null or empty list shows the empty-state layout; the loading overlay is not touched
		// here.
		if (data != null && data.size() > 0) {
			if (data.size() > 0) {
				rlyt_contact_none.setVisibility(View.GONE);
			}

		} else {
			rlyt_contact_none.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件
	 */
	@Event(R.id.img_contact_main_search)
	private void onSearchClick(View view) {
		// Bound to the search icon through the xUtils @Event annotation, so no listener is set in
		// code.
		startActivity(new Intent(mContext, SearchAllActivity.class));
	}

	@Event(R.id.img_contact_add)
	private void onAddClick(View view) {
		startActivity(new Intent(mContext, GTMainAddActivity.class));
	}

	@Override
	public void onResume() {
		Log.i("联系人主界面" + TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i("联系人主界面" + TAG, "onPause");
		super.onPause();
	}
	
	@Event(R.id.tv_contact_myfriend_add)
	private void onAddFriendsClick(View view) {
		// Bound the same way to the add-friend button shown in the friends empty state.
		startActivity(new Intent(mContext, GTMyFriendNewListActivity.class));

	}

}
