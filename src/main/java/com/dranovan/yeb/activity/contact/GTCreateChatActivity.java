/*
 * Lets the user pick contacts from locally stored lists and then create an XMPP multi-user chat
 * room with them. The lists are friends, organization users, or teachers plus parents browsed by
 * grade and class. onCreate resets the static choice_user set and reads identity parameters.
 * initData then builds the lists and the selectable total, initAdapter binds the starting list,
 * and setListeners wires the adapter callbacks. Each callback replaces `data` and calls
 * refreshAdapter, which rebuilds the letter index used by the SideBar. createGroup runs on a
 * worker thread, polls the local store for the new group and reports through the handler; on
 * success the handler may open a send-to dialog for shared text.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.activity.search.SearchUserGroupActivity;
import com.dranovan.yeb.adapter.GTCreateChatAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.view.GTSendToDialog;
import com.dranovan.yeb.view.SideBar;
import com.dranovan.yeb.view.ToastViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建群聊界面
 */
@ContentView(R.layout.activity_create_chat)
public class GTCreateChatActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.lv_choise_contacts)
	private ListView lvContacts;

	@ViewInject(R.id.btn_create_chat)
	private Button btn_create_chat;

	@ViewInject(R.id.sort_key)
	private SideBar sort_key;

	@ViewInject(R.id.rlyt_open_search)
	private RelativeLayout rlyt_open_search;
	@ViewInject(R.id.rlyt_contact_none)
	private RelativeLayout rlyt_contact_none;

	/**
	 * Panel for the naming step; onBackClick checks whether it is visible to decide whether back
	 * leaves the naming step or the list.
	 */
	@ViewInject(R.id.llyt_choise_person_enter)
	private LinearLayout llyt_choise_person_enter;
	/**
	 * Selection bar holding the picked/total button; hidden while the naming step is shown.
	 */
	@ViewInject(R.id.rlyt_chose_person)
	private RelativeLayout rlyt_chose_person;

	/**
	 * Shows picked count and selectable total through the create_chat_enter format string; tapping
	 * it moves to the naming step.
	 */
	@ViewInject(R.id.btn_chosed_count)
	private Button btn_chosed_count;

	@ViewInject(R.id.tv_create_chat_num)
	private TextView tv_create_chat_num;

	@ViewInject(R.id.tv_choised_count)
	private TextView tv_choised_count;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.edt_chat_name)
	private EditText edt_chat_name;

	/**
	 * Creates the group with an empty name, so createGroup builds a default name from member
	 * names.
	 */
	@ViewInject(R.id.tv_create_chat_over)
	private TextView tv_create_chat_over;

	/**
	 * Which list is on screen; compared against TEACHER, PARENT and FRIEND to skip reloading the
	 * list that is already shown and to choose what back does.
	 */
	private String showType = TEACHER;
	public static String TEACHER = "0", PARENT = "1", FRIEND = "2";
	private GTCreateChatAdapter adapter;
	private GTContactBll contactBll;
	private Map<String, String> show;
	private Context mContext;
	/**
	 * Distinct ids of every contact the user could pick; a contact found in several lists counts
	 * once, and the set's size becomes selected_count.
	 */
	private Set<String> countSet;

	public static final String ACTIVITYKEY_RESULT = "result";
	public static final String ACTIVITYKEY_CANCEL = "cancel",
			ACTIVITYKEY_DORIGHT = "doRight";
	/**
	 * Total shown after the slash on the count button; stays 0 when countSet is empty.
	 */
	private int selected_count;
	public static final int ACTIVITYKEY = 0X01;

	private DcAndroidContext app;
	private String identityId, idenType, contactFlag;
	private List<ClassOrPersonDomain> data_teachers, data_parents,
			data_friends, data_orgUsers;

	private String groupid;
	private GTGroupBll groupBll;
	private GTUserGroupBll userGroupBll;
	private GTUserGroupMembersBll userGroupMembersBll;
	/**
	 * Maps a sort-key letter to a list position; rebuilt from `data` on every refresh and read by
	 * the SideBar listener.
	 */
	private HashMap<String, Integer> mp_key;
	/**
	 * Id of the class whose parent contacts are currently expanded; onGradeClick uses it to drop
	 * those person rows when that class's grade is collapsed.
	 */
	private String showClassCode;
	private ToastViewDialog toastViewDialog;

	private String groupName = "";
	/**
	 * Text received through EXTRA_TEXT; when non-empty, a successful creation shares it to the new
	 * group.
	 */
	private String strShareJson = "";

	/**
	 * Static, so the set outlives this instance: onCreate empties it, the check callback adds and
	 * removes ids, and createGroup turns it into the member list.
	 */
	public static Set<String> choice_user;
	/**
	 * List currently bound to the adapter; callbacks replace it and then call refreshAdapter.
	 */
	public List<ClassOrPersonDomain> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CompleteQuit here and removed again in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;

		contactBll = new GTContactBll(mContext);
		groupBll = new GTGroupBll(mContext);
		userGroupBll = new GTUserGroupBll(mContext);
		userGroupMembersBll = new GTUserGroupMembersBll(mContext);

		// An existing set is cleared rather than replaced, so any other holder of the same
		// reference also sees the reset.
		if (choice_user != null && choice_user.size() > 0) {
			choice_user.clear();
		} else {
			choice_user = new HashSet<String>();
		}

		app = (DcAndroidContext) mContext.getApplicationContext();
		if (app.getParam("identityId") != null) {
			identityId = app.getParam("identityId").toString();
		}
		toastViewDialog = new ToastViewDialog(mContext, "创建群聊中...");

		if (app.getParam("userType") != null) {
			idenType = app.getParam("userType").toString();
		}
		if (app.getParam("contactFlag") != null) {
			contactFlag = app.getParam("contactFlag").toString();
		}

		// EXTRA_TEXT is read only when the launching intent carries extras containing it;
		// otherwise strShareJson stays "".
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey(Intent.EXTRA_TEXT)) {
				strShareJson = bundle.getString(Intent.EXTRA_TEXT);
			}
		}

		// initData must run first: it calls initAdapter, which creates the adapter that
		// setListeners registers callbacks on.
		initData();
		setListeners();
	}

	private void initData() {
		countSet = new HashSet<String>();

		data_friends = new ArrayList<ClassOrPersonDomain>();
		List<GTContactModel> friendsModelList = contactBll.getLocalFriends();
		if (friendsModelList != null && friendsModelList.size() > 0) {
			for (GTContactModel contactModel : friendsModelList) {
				// The user's own entry is skipped by comparing idenId with identityId; if
				// identityId was never set, nothing equals null and every contact is kept.
				if (!contactModel.getIdenId().equals(identityId)) {
					ClassOrPersonDomain classOrPersonDomain = GTGroupBll
							.contactModel2ClassOrPersonDomain(contactModel);
					data_friends.add(classOrPersonDomain);
					countSet.add(classOrPersonDomain.getId());
				}
			}
		}

		// contactFlag "0" is checked before the identity type, so friends-only mode wins whatever
		// idenType is.
		if ("0".equals(contactFlag)) {

			tv_title.setText("选择我的好友");
			if (data_friends == null || data_friends.size() <= 0) {
				rlyt_contact_none.setVisibility(View.VISIBLE);
				sort_key.setVisibility(View.INVISIBLE);
			} else {
				lvContacts.setVisibility(View.VISIBLE);
			}

		} else if ("3".equals(idenType) || "4".equals(idenType)
				|| "6".equals(idenType)) {

			data_orgUsers = new ArrayList<ClassOrPersonDomain>();
			List<GTContactModel> orgUsersImpl = contactBll.getLocalOrgUsers();
			if (orgUsersImpl != null && orgUsersImpl.size() > 0) {
				for (GTContactModel contactModel : orgUsersImpl) {
					if (!contactModel.getIdenId().equals(identityId)) {
						ClassOrPersonDomain classOrPersonDomain = GTGroupBll
								.contactModel2ClassOrPersonDomain(contactModel);
						data_orgUsers.add(classOrPersonDomain);
						countSet.add(classOrPersonDomain.getId());
					}
				}
			}

			if (data_orgUsers == null || data_orgUsers.size() <= 0) {
				rlyt_contact_none.setVisibility(View.VISIBLE);
				sort_key.setVisibility(View.INVISIBLE);
			} else {
				lvContacts.setVisibility(View.VISIBLE);
			}
		} else {

			List<GTContactModel> list = contactBll.getLocalTeachers();
			data_teachers = new ArrayList<ClassOrPersonDomain>();

			if (list != null) {
				for (GTContactModel contactModel : list) {
					if (!contactModel.getIdenId().equals(identityId)) {
						ClassOrPersonDomain classOrPersonDomain = GTGroupBll
								.contactModel2ClassOrPersonDomain(contactModel);
						data_teachers.add(classOrPersonDomain);
						countSet.add(classOrPersonDomain.getId());
					}
				}
			}

			// Parents are only counted here, not listed; their rows are loaded when the parent tab
			// is chosen.
			List<GTContactModel> parentCount = contactBll.getLocalParents();
			if (parentCount != null && parentCount.size() > 0) {
				for (GTContactModel model : parentCount) {
					countSet.add(model.getIdenId());
				}
			}

			if (data_teachers == null || data_teachers.size() <= 0) {
				rlyt_contact_none.setVisibility(View.VISIBLE);
				sort_key.setVisibility(View.INVISIBLE);
			} else {
				lvContacts.setVisibility(View.VISIBLE);
			}
		}

		initAdapter();

		// Example: friends {A}, teachers {A, B}, parents {C} give countSet {A, B, C}, so
		// selected_count is 3 and the button reads 0 of 3.
		if (countSet != null && countSet.size() > 0) {
			selected_count = countSet.size();
		}
		tv_choised_count.setText("0");
		btn_chosed_count.setText(String.format(
				getResources().getString(R.string.create_chat_enter), "0", ""
						+ selected_count));
	}

	/**
	 * Uses the same conditions as initData to choose the starting list, so the list it binds has
	 * already been filled.
	 */
	private void initAdapter() {
		if ("0".equals(contactFlag)) {
			data = data_friends;
			showType = FRIEND;
		} else if ("3".equals(idenType) || "4".equals(idenType)
				|| "6".equals(idenType)) {
			data = data_orgUsers;
		} else {
			data = data_teachers;
		}

		adapter = new GTCreateChatAdapter(mContext, data);
		lvContacts.setAdapter(adapter);

		refreshAdapter();
	}

	private void setListeners() {
		// Switches back to organization users or teachers, depending on identity type, unless that
		// list is already showing.
		adapter.setOnChoiseTeacherClick(new GTCreateChatAdapter.onChoiseTeacherClick() {
			@Override
			public void onChoiseTeacherClick() {
				if (!TEACHER.equals(showType)) {
					showType = TEACHER;
					sort_key.setVisibility(View.VISIBLE);
					if ("3".equals(idenType) || "4".equals(idenType)
							|| "6".equals(idenType)) {
						data = data_orgUsers;
					} else {
						data = data_teachers;
					}
					refreshAdapter();
				}
			}
		});

		adapter.setOnChoiseParentClick(new GTCreateChatAdapter.onChoiseParentClick() {
			@Override
			public void onChoiseParentClick() {
				// Builds the parent list in one of three shapes. One grade with one class gives
				// that class opened with its parents. One grade with several classes gives the
				// grade open with its classes collapsed. Anything else lists all grades collapsed.
				if (!PARENT.equals(showType)) {
					showType = PARENT;
					sort_key.setVisibility(View.INVISIBLE);

					List<GTGroupModel> groupModelList = groupBll
							.findByTypeNameAndOrgType("parents", "1");
					if (groupModelList != null && groupModelList.size() == 1) {
						GTGroupModel gradeModel = groupModelList.get(0);
						List<GTGroupModel> classModelList = groupBll
								.findByTopOrgCode("parents", "2",
										gradeModel.getOrgCode());

						if (classModelList != null
								&& classModelList.size() == 1) {

							data_parents = GTGroupBll
									.groupList2ClassOrPersonList(classModelList);
							// Index 0 is the single class; the parent rows added below get its id
							// as topId, so the grade and class toggles can find them.
							data_parents.get(0).setShow(true);
							data_parents.get(0).setOpen(true);
							showClassCode = data_parents.get(0).getId();

							List<GTContactModel> contactModelList = contactBll
									.getByOrgCode(showClassCode, "parents");
							for (GTContactModel model : contactModelList) {
								if (!model.getIdenId().equals(identityId)) {
									ClassOrPersonDomain personDomain = GTGroupBll
											.contactModel2ClassOrPersonDomain(model);
									personDomain.setTopId(showClassCode);
									data_parents.add(personDomain);
								}
							}
							mp_key = contactBll.getSortKeyByList(data_parents);
							adapter.setMp_key(mp_key);
							sort_key.setVisibility(View.VISIBLE);
						} else if (classModelList != null) {
							data_parents = GTGroupBll
									.groupList2ClassOrPersonList(groupModelList);
							data_parents.get(0).setOpen(true);
							List<ClassOrPersonDomain> classDomainList = GTGroupBll
									.groupList2ClassOrPersonList(classModelList);
							for (ClassOrPersonDomain domain : classDomainList) {
								domain.setShow(true);
								data_parents.add(domain);
							}
						}
					} else {
						List<GTGroupModel> gradeModelList = groupBll
								.findByTypeName("parents");
						data_parents = GTGroupBll
								.groupList2ClassOrPersonList(gradeModelList);
					}
					data = data_parents;
					refreshAdapter();
				}
			}
		});

		adapter.setOnChoiseFrinedClick(new GTCreateChatAdapter.onChoiseFrinedClick() {
			@Override
			public void onChoiseFrinedClick() {
				tv_title.setText("我的好友");
				sort_key.setVisibility(View.VISIBLE);
				data = data_friends;
				showType = FRIEND;
				refreshAdapter();
			}
		});

		// Toggles the clicked grade and rebuilds the list. Opening shows that grade's classes.
		// Closing hides them, and if the expanded class is among them, every person row after it
		// is dropped. Example: [G1, C1 expanded, P1, P2] with G1 closed becomes [G1, C1].
		adapter.setOnGradeClick(new GTCreateChatAdapter.onGradeClick() {
			@Override
			public void onGradeClick(int position) {
				boolean showPerson = true;
				List<ClassOrPersonDomain> dataImpl = new ArrayList<ClassOrPersonDomain>();
				ClassOrPersonDomain gradeDomain = data.get(position);
				gradeDomain.setOpen(!gradeDomain.isOpen());
				for (ClassOrPersonDomain domain : data) {
					if ("grade".equals(domain.getType())) {
						if (gradeDomain.getId().equals(domain.getId())) {
							domain.setOpen(gradeDomain.isOpen());
						}
						dataImpl.add(domain);
					} else if ("class".equals(domain.getType())) {
						// Classes under other grades are copied unchanged; only the clicked
						// grade's classes follow its new open state.
						if (gradeDomain.getId().equals(domain.getTopId())) {
							if (gradeDomain.isOpen()) {
								domain.setShow(gradeDomain.isOpen());
								dataImpl.add(domain);
							} else {
								domain.setOpen(gradeDomain.isOpen());
								domain.setShow(gradeDomain.isOpen());

								if (!TextUtils.isEmpty(showClassCode)) {
									if (showClassCode.equals(domain.getId())) {
										showPerson = false;
										sort_key.setVisibility(View.INVISIBLE);
									}
								}
								dataImpl.add(domain);
							}
						} else {
							dataImpl.add(domain);
						}
					} else if ("person".equals(domain.getType())) {
						// showPerson only turns false once the expanded class has been passed,
						// which relies on person rows following their class in the list.
						if (showPerson) {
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

		// Rebuilds the list from grades and classes only, dropping every earlier person row. If
		// the clicked class was closed, it opens and its parent contacts are inserted right after
		// it; every other class is closed. Clicking an open class therefore just collapses it.
		adapter.setOnClassClick(new GTCreateChatAdapter.onClassClick() {
			@Override
			public void onClassClick(int position) {
				sort_key.setVisibility(View.INVISIBLE);
				showClassCode = data.get(position).getId();
				int posi = 0;

				List<ClassOrPersonDomain> dataImpl = new ArrayList<ClassOrPersonDomain>();
				for (ClassOrPersonDomain domain : data) {
					if ("grade".equals(domain.getType())) {
						dataImpl.add(domain);
					} else if ("class".equals(domain.getType())) {
						if (!TextUtils.isEmpty(showClassCode)) {
							if (showClassCode.equals(domain.getId())
									&& !domain.isOpen()) {
								sort_key.setVisibility(View.VISIBLE);
								domain.setOpen(true);
								dataImpl.add(domain);
								// posi is the index of the first person row under the opened
								// class. Example: [G1, C1, C2] with C2 clicked gives [G1, C1, C2,
								// P...] and posi 3, which the list then scrolls to.
								posi = dataImpl.size();

								List<GTContactModel> contactModels = contactBll
										.getByOrgCode(domain.getId(), "parents");
								for (GTContactModel model : contactModels) {
									ClassOrPersonDomain personDomain = GTGroupBll
											.contactModel2ClassOrPersonDomain(model);
									personDomain.setTopId(showClassCode);
									dataImpl.add(personDomain);
								}
							} else {
								domain.setOpen(false);
								dataImpl.add(domain);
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
				lvContacts.setSelection(posi);
			}
		});

		// Keeps choice_user in step with the checkboxes; a duplicate add or a remove of an absent
		// id leaves the set unchanged.
		adapter.onCheckPersonClick(new GTCreateChatAdapter.onCheckPersonClick() {
			@Override
			public void onCheckPersonClick(String idenId, boolean isChecked) {
				if (isChecked) {
					choice_user.add(idenId);
				} else {
					choice_user.remove(idenId);
				}

				tv_choised_count.setText("" + choice_user.size());
				btn_chosed_count.setText(String.format(getResources().getString(
						R.string.create_chat_enter), "" + choice_user.size(), ""
						+ selected_count));
			}
		});

		// Jumps to the first row for the touched letter; letters missing from mp_key are ignored.
		sort_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				if (mp_key != null && mp_key.containsKey(letter)) {
					int position = mp_key.get(letter);
					lvContacts.setSelection(position);
				}
			}
		});
	}

	/**
	 * Every list change goes through here so the letter index, adapter data and empty placeholder
	 * stay consistent with `data`.
	 */
	private void refreshAdapter() {
		mp_key = contactBll.getSortKeyByList(data);
		adapter.setData(data);
		adapter.setMp_key(mp_key);
		refreshView(data);
	}

	/**
	 * A null or empty list, or a single entry with no name, shows the placeholder and hides the
	 * sort key. A named first entry hides the placeholder but does not re-show the sort key.
	 */
	private void refreshView(List<ClassOrPersonDomain> dataList) {
		if (dataList == null || dataList.size() == 0) {
			rlyt_contact_none.setVisibility(View.VISIBLE);
			sort_key.setVisibility(View.INVISIBLE);
		} else if (dataList.size() == 1
				&& TextUtils.isEmpty(dataList.get(0).getName())) {

			rlyt_contact_none.setVisibility(View.VISIBLE);
			sort_key.setVisibility(View.INVISIBLE);
		} else if (dataList != null && dataList.size() > 0
				&& !TextUtils.isEmpty(dataList.get(0).getName())) {
			rlyt_contact_none.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}

	@Event(R.id.iv_back)
	private void onBackClick(View view) {
		// Back has three outcomes: leave the naming step for the selection view, return from the
		// friends list to teachers or organization users when not in friends-only mode, or finish.
		if (llyt_choise_person_enter.getVisibility() == View.VISIBLE) {

			rlyt_chose_person.setVisibility(View.VISIBLE);
			llyt_choise_person_enter.setVisibility(View.GONE);
			rlyt_open_search.setVisibility(View.VISIBLE);
			tv_title.setText(getResources()
					.getString(R.string.create_choise_contacts));

		} else {
			if (FRIEND.equals(showType) && !"0".equals(contactFlag)) {
				if ("3".equals(idenType) || "4".equals(idenType)
						|| "6".equals(idenType)) {
					data = data_orgUsers;
					sort_key.setVisibility(View.VISIBLE);
					showType = TEACHER;
					adapter.setShowType(TEACHER);
				} else {
					showType = TEACHER;
					sort_key.setVisibility(View.VISIBLE);
					data = data_teachers;
					adapter.setShowType(TEACHER);
				}
				tv_title.setText(getResources()
						.getString(R.string.create_choise_contacts));
				refreshAdapter();
			} else {
				finish();
			}
		}
	}

	@Event(R.id.rlyt_open_search)
	private void onSearchCilck(View view) {
		// Count and list type are passed as strings; the result is handled in onActivityResult
		// under ACTIVITYKEY.
		Bundle bundle = new Bundle();
		bundle.putString("selected_count", "" + selected_count);
		bundle.putString("showType", showType);
		Intent intent = new Intent(mContext, SearchUserGroupActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, ACTIVITYKEY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "cancel" returns to the selection view and refreshes counts from choice_user; "doRight"
		// jumps straight to the naming step. Any other or missing result is ignored.
		if (data != null) {
			String result = data.getStringExtra(ACTIVITYKEY_RESULT);

			if (ACTIVITYKEY_CANCEL.equals(result)) {
				adapter.notifyDataSetChanged();

				tv_choised_count.setText("" + choice_user.size());
				btn_chosed_count.setText(String.format(getResources()
						.getString(R.string.create_chat_enter), ""
						+ choice_user.size(), "" + selected_count));

			} else if (ACTIVITYKEY_DORIGHT.equals(result)) {
				adapter.notifyDataSetChanged();

				rlyt_chose_person.setVisibility(View.GONE);
				llyt_choise_person_enter.setVisibility(View.VISIBLE);
				rlyt_open_search.setVisibility(View.GONE);
				// Adds one for the creator, who is not in choice_user.
				tv_create_chat_num.setText("" + (choice_user.size() + 1));
				tv_title.setText(getResources().getString(
						R.string.create_chats));

			}
		}
	}

	@Event(R.id.btn_chosed_count)
	private void onOKClick(View view) {
		// The naming step opens only with at least one picked contact.
		if (choice_user != null && choice_user.size() > 0) {
			rlyt_chose_person.setVisibility(View.GONE);
			llyt_choise_person_enter.setVisibility(View.VISIBLE);
			rlyt_open_search.setVisibility(View.GONE);
			tv_create_chat_num.setText("" + (choice_user.size() + 1));
			tv_title.setText(getResources().getString(R.string.create_chats));
		} else {
			ToastUtil.toastShort(mContext, "请最少选择一个联系人！");
		}
	}

	@Event(R.id.btn_create_chat)
	private void onCreatClick(View view) {
		// A typed name must be non-empty and at most 12 characters; the tv_create_chat_over path
		// skips this check by passing "".
		if (TextUtils.isEmpty(edt_chat_name.getText())) {
			ToastUtil.toastShort(mContext, "名称不可为空！");
		} else {
			if (edt_chat_name.getText().length() <= 12) {
				createGroup(identityId, edt_chat_name.getText().toString());
			} else {
				ToastUtil.toastShort(mContext, "群聊名字最大为12位!");
			}
		}
	}

	@Event(R.id.tv_create_chat_over)
	private void onCreatOverClick(View view) {
		createGroup(identityId, "");
	}

	public static final int CREATEERR = 0, CREATESUCCESS = 1;
	/**
	 * The handler is created as a field while the activity is built on the main thread, so
	 * worker-thread messages are handled there, where views and dialogs may be touched.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				toastViewDialog.dismiss();
				switch (msg.what) {
				case CREATEERR:
					ToastUtil.toastShort(mContext, "创建失败，请返回稍候尝试！");
					finish();
					break;
				case CREATESUCCESS:
					ToastUtil.toastShort(mContext, "创建成功！");

					// With shared text the activity closes, builds a member count label such as
					// "(5人)" from the stored group members, and opens the send-to dialog for the
					// new group.
					if (!TextUtils.isEmpty(strShareJson)) {
						finish();
						String description = "("
								+ userGroupMembersBll.getCountByGroupId(""
										+ groupid) + "人)";

						showMaskDialog_SendTo(groupid, null, groupName,
								description);
					} else {
						finish();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs room creation off the main thread after showing the progress dialog; groupid and
	 * groupName are written here and read later by the handler.
	 */
	private void createGroup(final String myid, final String groupname) {
		toastViewDialog.show();
		Thread thread = new Thread() {
			public void run() {
				try {
					UUID uid = UUID.randomUUID();
					// Room id is "oproom-", the creator id, "-", then the random UUID's 32 hex
					// digits with dashes removed.
					groupid = "oproom-" + myid + "-"
							+ uid.toString().replace("-", "");
					List<String> list = new ArrayList<String>();
					for (String identId : choice_user) {
						// Each picked id becomes an address by appending a fixed domain suffix.
						list.add(identId + "@im.example");
					}

					groupName = "";
					if (TextUtils.isEmpty(groupname)) {

						// Default name: own name followed by member names, cut to 12 characters
						GTContactModel model = contactBll
								.getContactByIdenId(myid);
						String nameImpl = "";
						if (model != null) {
							nameImpl += model.getIdenName();
						}
						List<GTContactModel> modelList = contactBll
								.getByIdenIdList(choice_user);
						// Members are appended while the name is under 13 characters. If it
						// reaches 13 before the next member, it is cut to 12, a trailing "、" is
						// dropped, "..." is added, and the loop stops.
						for (int i = 0; i < modelList.size(); i++) {
							if (nameImpl.length() < 13) {
								nameImpl += "、" + modelList.get(i).getIdenName();
							} else {
								groupName = nameImpl.substring(0, 12);
								if (groupName.endsWith("、")) {
									groupName = groupName.substring(0, 11);
								}
								groupName += "...";
								nameImpl = groupName;
								break;
							}
						}
						groupName = nameImpl;

					} else {
						groupName = groupname;
					}

					// Uses the shared XMPP connection from XmppConnectionManager; an exception
					// here goes straight to the catch and reports failure.
					XmppUtil.creatMultiRoom(XmppConnectionManager.getInstance()
							.getConnection(), list, groupid, groupName, myid);

					// Wait up to five seconds for the new group to be stored locally
					boolean isadd = false;
					// Setting runcount to 10 ends the loop after this iteration's one-second
					// sleep, so even an immediate find takes about a second.
					for (int runcount = 0; runcount < 5; runcount++) {
						if (userGroupBll.isHaveGroupid(groupid)) {
							isadd = true;
							runcount = 10;
						}
						Thread.sleep(1000);
					}
					if (isadd) {
						handler.sendEmptyMessage(CREATESUCCESS);
					} else {
						handler.sendEmptyMessage(CREATEERR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CREATEERR);
				}
			}
		};
		thread.start();
	}

	private void goToChatRoom(String chat_name) {
		// Opens the group chat screen with the room name in the chat_name extra.
		Intent intent = new Intent(mContext, GTMessageGroupChatActivity.class);
		intent.putExtra("chat_name", chat_name);
		startActivity(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	public void showMaskDialog_SendTo(String sendToId, String headImage,
			String name, String description) {
		// Passes the shared text and a null head image to GTSendToDialog, then starts the send at
		// once with doSendTo.
		GTSendToDialog dialog = new GTSendToDialog(mContext, sendToId,
				headImage, name, description, strShareJson, null);
		dialog.doSendTo();
	}
}
