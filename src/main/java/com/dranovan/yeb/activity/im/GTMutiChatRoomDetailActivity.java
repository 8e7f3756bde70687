/*
 * Shows a group chat's details: its name, member count, up to four member avatars, the creator, a
 * mute switch, and a button to leave or dissolve the group. onCreate reads the group id from the
 * intent, takes the creator id from it and decides whether the current user owns the group.
 * bindView then loads members on a worker thread and posts GETMESSAGESUCCESS or GETMESSAGEERR to
 * handler, which calls initData on the thread that owns the views. Leaving or dissolving goes
 * through a confirm dialog into groupManage, which sends the XMPP request, polls the local group
 * record and reports back through the same handler. The worker threads and the handler share
 * userMemberList, userMemberCount and createPerson.
 */
package com.dranovan.yeb.activity.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DateField;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 群聊资料界面
 */
@ContentView(R.layout.activity_mutichat_room_detail)
public class GTMutiChatRoomDetailActivity extends BaseActivity {

	/**
	 * Operation codes passed to groupManage to choose between leaving (1) and dissolving (2) the
	 * group.
	 */
	private final int OPTYPE_TCQ = 1; // 退群
	private final int OPTYPE_JSQ = 2; // 解散群

	/**
	 * Message codes dispatched by handler; bindView sends the first two and groupManage sends the
	 * last three.
	 */
	public static final int GETMESSAGEERR = 0X0;
	public static final int GETMESSAGESUCCESS = 0X1;
	public static final int HANDLE_TCQ_OK = 0X000A;
	public static final int HANDLE_JSQ_OK = 0X000C;
	public static final int HANDLE_ERR = 0X000D;

	private Context mContext;
	private GTUserGroupBll userGroupBll;
	private GTPersonalBll personalBll;
	private GTUserGroupMembersBll userGroupMembersBll;

	// 成员头像 1~4
	@ViewInject(R.id.iv_member_headimage_1)
	private ImageView iv_member_headimage_1;
	@ViewInject(R.id.iv_member_headimage_2)
	private ImageView iv_member_headimage_2;
	@ViewInject(R.id.iv_member_headimage_3)
	private ImageView iv_member_headimage_3;
	@ViewInject(R.id.iv_member_headimage_4)
	private ImageView iv_member_headimage_4;

	// 成员名称 1~4
	@ViewInject(R.id.tv_member_name_1)
	private TextView tv_member_name_1;
	@ViewInject(R.id.tv_member_name_2)
	private TextView tv_member_name_2;
	@ViewInject(R.id.tv_member_name_3)
	private TextView tv_member_name_3;
	@ViewInject(R.id.tv_member_name_4)
	private TextView tv_member_name_4;

	/** 群名称 */
	@ViewInject(R.id.tv_group_name)
	private TextView tv_group_name;

	/** 成员数 */
	@ViewInject(R.id.tv_member_count)
	private TextView tv_member_count;

	/** 添加、删除按钮 */
	@ViewInject(R.id.llyt_member_add)
	private LinearLayout llyt_member_add;

	/** 成员头像 */
	@ViewInject(R.id.llyt_member_show)
	private LinearLayout llyt_member_show;

	/** 成员布局 1~4 */
	@ViewInject(R.id.llyt_member_1)
	private LinearLayout llyt_member_1;
	@ViewInject(R.id.llyt_member_2)
	private LinearLayout llyt_member_2;
	@ViewInject(R.id.llyt_member_3)
	private LinearLayout llyt_member_3;
	@ViewInject(R.id.llyt_member_4)
	private LinearLayout llyt_member_4;

	/** 群创建人 */
	@ViewInject(R.id.tv_create_name)
	private TextView tv_create_name;

	/** 群创建人头像 */
	@ViewInject(R.id.iv_create_head)
	private ImageView iv_create_head;

	/** 群创建人个人信息 */
	GTPersonalInfoModel createPerson;

	/**
	 * Stays empty when the intent has no "groupid", in which case createId is also empty and the
	 * user is treated as a non-owner.
	 */
	private String groupId = "";
	private String userId;// 当前用户唯一标识
	private String createId = "";// 创建人唯一标识
	/**
	 * True only when createId is non-empty and equals userId; it picks which member row is shown,
	 * the close button's label and which confirm dialog opens.
	 */
	private boolean isMyMutichatRoom = false;
	/**
	 * Written by the bindView worker thread and read by initData only after GETMESSAGESUCCESS,
	 * which is sent only when this list is non-empty and the count is at least 1.
	 */
	private List<GTUserGroupMembersModel> userMemberList;
	private long userMemberCount = 0;

	/** ===============================初始化==========================================# */
	private DcAndroidContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加入activity管理容器进行统一管理
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		userGroupBll = new GTUserGroupBll(mContext);
		personalBll = new GTPersonalBll(mContext);
		userGroupMembersBll = new GTUserGroupMembersBll(mContext);
		app = (DcAndroidContext) mContext.getApplicationContext();
		// userId stays null when the application holds no "identityId" parameter, and the owner
		// check below then fails.
		if (app.getParam("identityId") != null)
			userId = app.getParam("identityId").toString();

		// 获取Intent传递的参数
		Bundle bundle = getIntent().getExtras();
		// The creator id is the second dash-separated part of the group id, so "g-42-x" gives
		// createId "42"; an id with no dash gives an empty creator id.
		if (bundle.containsKey("groupid"))
			groupId = bundle.getString("groupid");
		else
			groupId = "";
		// 获取群ID中的创建人信息
		if (groupId.indexOf("-") > -1)
			createId = groupId.split("-")[1];
		else
			createId = "";
		// 判断当前用户是否为群主
		if (!TextUtils.isEmpty(createId) && createId.equals(userId)) {
			isMyMutichatRoom = true;
			llyt_member_add.setVisibility(View.VISIBLE);
			llyt_member_show.setVisibility(View.GONE);
		} else {
			isMyMutichatRoom = false;
			llyt_member_add.setVisibility(View.GONE);
			llyt_member_show.setVisibility(View.VISIBLE);
		}

		bindView();
	}

	/**
	 * Shows the loading panel and labels the close button, then on a background thread refreshes
	 * members from the server if needed and reads them back from local storage.
	 */
	private void bindView() {
		rlyt_contact_detail_loading.setVisibility(View.VISIBLE);
		llty_message.setVisibility(View.GONE);
		if (isMyMutichatRoom)
			btn_close_mutichat_room.setText("解散该群");
		else
			btn_close_mutichat_room.setText("退出该群");

		// 本地群成员数据超过一小时则重新请求
		Thread myworkThread = new Thread() {
			public void run() {
				try {
					// The server is asked for members unless the newest local member row was
					// created less than one hour ago; a row created at 10:00 suppresses the
					// request until 11:00.
					boolean isget = true;
					GTUserGroupMembersModel lastMember = userGroupMembersBll
							.getTop1MemberByGroupid(groupId);
					if (lastMember != null
							&& DcDateUtils.add(lastMember.getCreatetime(),
									DateField.HOUR, 1).getTime() > DcDateUtils
									.now().getTime())
						isget = false;
					if (isget)
						try {
							// 发送群成员查询请求
							XmppUtil.sendGroupMemberIQ(
									XmppConnectionManager.getInstance()
											.getConnection(), groupId, userId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					// The fixed five-second wait runs whether or not a request was sent, giving a
					// reply time to be stored locally before the reads below.
					sleep(5000);
					// 获取群成员信息
					userMemberList = userGroupMembersBll
							.getDataByGroupID(groupId);
					// 获取总人数
					userMemberCount = userGroupMembersBll
							.getCountByGroupId(groupId);
					// An empty list or a zero count ends in GETMESSAGEERR, which makes the handler
					// show a toast and close the screen.
					if (userMemberList == null || userMemberList.size() < 1
							|| userMemberCount < 1)
						handler.sendEmptyMessage(GETMESSAGEERR);
					else {
						// The creator's profile is loaded only when the group id named a creator;
						// otherwise createPerson stays null and initData shows no creator row.
						if (!TextUtils.isEmpty(createId))
							// 获取群创建人个人信息
							createPerson = personalBll.getPersonInfo(createId,
									true);
						handler.sendEmptyMessage(GETMESSAGESUCCESS);
					}
				} catch (InterruptedException e) {
					handler.sendEmptyMessage(GETMESSAGEERR);
					e.printStackTrace();
				}
			};
		};
		myworkThread.start();
	}

	/**
	 * Runs on the handler's thread after GETMESSAGESUCCESS, so it may touch views and relies on
	 * userMemberList and userMemberCount already being set.
	 */
	private void initData() {
		rlyt_contact_detail_loading.setVisibility(View.GONE);
		llty_message.setVisibility(View.VISIBLE);

		// The count shown is the stored total, not the list size. A group name over ten characters
		// is cut to its first ten plus "...", so a 12-character name shows 10 characters and the
		// ellipsis.
		tv_member_count.setText(userMemberCount + "名成员");
		// 消息免打扰
		item_group_chat_togbtn.setChecked(userGroupBll
				.getGroupSoundflag(groupId));

		// 群名称
		if (!TextUtils.isEmpty(userGroupBll.getGroupName(groupId)))
			tv_group_name
					.setText(userGroupBll.getGroupName(groupId).length() > 10 ? userGroupBll
							.getGroupName(groupId).substring(0, 10) + "..."
							: userGroupBll.getGroupName(groupId));

		// Three layouts: a group with a loaded creator shows the creator row and the close button;
		// a group id starting with "org" and longer than 8 characters hides both and shows a type
		// label; any other group hides all three.
		if (!TextUtils.isEmpty(createId) && createPerson != null) {
			llyt_create.setVisibility(View.VISIBLE);
			// A creator nickname over six characters shows its first six plus "..", so an
			// 8-character name shows 6 and the dots; a missing image URL falls back to the default
			// head drawable.
			tv_item_member_idenType.setVisibility(View.GONE);

			// 群创建人名称
			if (!TextUtils.isEmpty(createPerson.getNickName()))
				tv_create_name
						.setText(createPerson.getNickName().length() > 6 ? createPerson
								.getNickName().substring(0, 6) + ".."
								: createPerson.getNickName());
			// 群创建人头像
			if (!TextUtils.isEmpty(createPerson.getHeadImg()))
				LoadImageUtil.loadImg(createPerson.getHeadImg(),
						iv_create_head, LoadImageUtil.getImageOptions(
								R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			else
				iv_create_head.setImageResource(R.drawable.my_friehd_head);
			btn_close_mutichat_room.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(groupId)
				&& groupId.startsWith("org") && groupId.length() > 8) {
			llyt_create.setVisibility(View.GONE);
			btn_close_mutichat_room.setVisibility(View.GONE);

			tv_item_member_idenType.setVisibility(View.VISIBLE);
			// An id length of 9 or 10 gets the school-group label; a length of 11 or more gets the
			// class-group label.
			if (groupId.length() == 9 || groupId.length() == 10)
				tv_item_member_idenType.setText("学校群");
			else
				tv_item_member_idenType.setText("班级群");
		} else {
			llyt_create.setVisibility(View.GONE);
			btn_close_mutichat_room.setVisibility(View.GONE);
			tv_item_member_idenType.setVisibility(View.GONE);
		}
		// c is the next unread index into userMemberList; each slot takes the entry at c and then
		// moves it on.
		int c = 0;
		// The count is capped at 4 and the cases fall through without breaks, so a count of 4
		// fills slots 4, 3, 2 and 1 in that order, while a count of 2 fills only slots 2 and 1;
		// the layouts of unfilled slots are not made visible here.
		switch ((int) (userMemberCount > 4 ? 4 : userMemberCount)) {
		case 4:
			llyt_member_4.setVisibility(View.VISIBLE);

			// 成员四头像与名称
			GTUserGroupMembersModel memberFour = userMemberList.get(c++);
			// When createPerson is loaded, the creator is skipped in slots 2 to 4, because slot 1
			// shows the creator from createPerson. On a match the next list entry is taken and c
			// advances twice.
			if (createPerson != null && memberFour.getMid().equals(createId))
				memberFour = userMemberList.get(c++);
			// In slots 1 to 4, a member name over three characters shows its first three plus
			// "..", so a 5-character name shows 3 characters and the dots.
			if (!TextUtils.isEmpty(memberFour.getHeadurl()))
				LoadImageUtil
						.loadImg(memberFour.getHeadurl(),
								iv_member_headimage_4, LoadImageUtil
										.getImageOptions(
												R.drawable.my_friehd_head),
								R.drawable.my_friehd_head);
			else
				iv_member_headimage_4.setImageResource(R.drawable.my_friehd_head);

			if (!TextUtils.isEmpty(memberFour.getName())) {
				tv_member_name_4
						.setText(memberFour.getName().length() > 3 ? memberFour
								.getName().substring(0, 3) + ".."
								: memberFour.getName());
			}
		case 3:
			llyt_member_3.setVisibility(View.VISIBLE);

			// 成员三头像与名称
			GTUserGroupMembersModel memberThree = userMemberList.get(c++);
			if (createPerson != null && memberThree.getMid().equals(createId))
				memberThree = userMemberList.get(c++);
			if (!TextUtils.isEmpty(memberThree.getHeadurl()))
				LoadImageUtil.loadImg(memberThree.getHeadurl(),
						iv_member_headimage_3, LoadImageUtil.getImageOptions(
								R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			else
				iv_member_headimage_3.setImageResource(R.drawable.my_friehd_head);
			if (!TextUtils.isEmpty(memberThree.getName())) {
				tv_member_name_3
						.setText(memberThree.getName().length() > 3 ? memberThree
								.getName().substring(0, 3) + ".."
								: memberThree.getName());
			}
		case 2:
			llyt_member_2.setVisibility(View.VISIBLE);

			// 成员二头像与名称
			GTUserGroupMembersModel memberTwo = userMemberList.get(c++);
			if (createPerson != null && memberTwo.getMid().equals(createId))
				memberTwo = userMemberList.get(c++);
			if (!TextUtils.isEmpty(memberTwo.getHeadurl()))
				LoadImageUtil.loadImg(memberTwo.getHeadurl(),
						iv_member_headimage_2, LoadImageUtil.getImageOptions(
								R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			else
				iv_member_headimage_2.setImageResource(R.drawable.my_friehd_head);
			if (!TextUtils.isEmpty(memberTwo.getName())) {
				tv_member_name_2
						.setText(memberTwo.getName().length() > 3 ? memberTwo
								.getName().substring(0, 3) + ".."
								: memberTwo.getName());
			}
		// Every positive count reaches slot 1 through the fall-through.
		case 1:
			llyt_member_1.setVisibility(View.VISIBLE);

			// 成员一：有创建人时显示创建人
			if (createPerson != null && !TextUtils.isEmpty(createId)) {
				if (!TextUtils.isEmpty(createPerson.getNickName()))
					tv_member_name_1.setText(createPerson.getNickName().length() > 3 ? createPerson
							.getNickName().substring(0, 3) + ".." : createPerson
							.getNickName());
				if (!TextUtils.isEmpty(createPerson.getHeadImg()))
					LoadImageUtil.loadImg(createPerson.getHeadImg(),
							iv_member_headimage_1, LoadImageUtil
									.getImageOptions(R.drawable.my_friehd_head),
							R.drawable.my_friehd_head);
				else
					iv_member_headimage_1
							.setImageResource(R.drawable.my_friehd_head);
			} else {
				GTUserGroupMembersModel memberOne = userMemberList.get(c++);
				if (!TextUtils.isEmpty(memberOne.getHeadurl()))
					LoadImageUtil.loadImg(memberOne.getHeadurl(),
							iv_member_headimage_1, LoadImageUtil
									.getImageOptions(R.drawable.my_friehd_head),
							R.drawable.my_friehd_head);
				else
					iv_member_headimage_1
							.setImageResource(R.drawable.my_friehd_head);
				if (!TextUtils.isEmpty(memberOne.getName()))
					tv_member_name_1.setText(memberOne.getName().length() > 3 ? memberOne
							.getName().substring(0, 3) + ".." : memberOne.getName());
			}
			break;
		// A count of 0 cannot arrive here through the handler, since bindView reports an error for
		// counts below 1.
		default:
			break;
		}
	}

	/** ===============================控件绑定==========================================# */
	/** 创建群昵称 */
	@ViewInject(R.id.llyt_create)
	private LinearLayout llyt_create;

	/** 群类型 */
	@ViewInject(R.id.tv_item_member_idenType)
	private TextView tv_item_member_idenType;

	/** 消息免打扰 */
	@ViewInject(R.id.item_group_chat_togbtn)
	private ToggleButton item_group_chat_togbtn;

	/** 解散或退出群 */
	@ViewInject(R.id.btn_close_mutichat_room)
	private Button btn_close_mutichat_room;

	/** Loading */
	@ViewInject(R.id.rlyt_contact_detail_loading)
	private RelativeLayout rlyt_contact_detail_loading;

	/** 主内容区 */
	@ViewInject(R.id.llty_message)
	private LinearLayout llty_message;

	// 返回
	@Event(R.id.btn_back)
	private void onBackClick(View v) {
		finish();
	}

	// 消息免打扰
	@Event(R.id.item_group_chat_togbtn)
	private void onTogbtnClick(View v) {
		String setinfo = "";
		// The stored flag is "1" when the toggle ends up checked and "0" otherwise; on the next
		// load, initData sets the toggle from getGroupSoundflag.
		if (item_group_chat_togbtn.isChecked()) {
			item_group_chat_togbtn.setChecked(true);
			setinfo = "1";
		} else {
			item_group_chat_togbtn.setChecked(false);
			setinfo = "0";
		}
		userGroupBll.updateGroupSoundflag(groupId, setinfo);
	}

	// 解散或退出群
	@Event(R.id.btn_close_mutichat_room)
	private void onCancelMutichatRoomClick(View v) {
		// Owners get the dissolve dialog and everyone else the leave dialog; only the positive
		// button shows the progress dialog and starts groupManage, while cancel just closes the
		// dialog.
		try {
			// 判断是否是群主,若是则可以解散群,否则退出群
			if (isMyMutichatRoom) {
				// "删除该群当前用户为群主时"
				Dialog alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("解散群").setMessage("您确认要解散群吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ProgressDialogUtil.show(mContext,
										"正在处理中,请稍候...", false);
								groupManage(OPTYPE_JSQ);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
				alertDialog.show();
			} else {
				// "退出该群当前用户不是群主时"
				Dialog alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("退出群").setMessage("您确认要退出群吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ProgressDialogUtil.show(mContext,
										"正在处理中,请稍候...", false);
								groupManage(OPTYPE_TCQ);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出或解散群，并等待本地群记录被删除
	private void groupManage(final int type) {
		// The work runs off the main thread because it sends XMPP requests and sleeps between
		// checks.
		Thread myworkThread = new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					if (type == OPTYPE_TCQ)
						XmppUtil.leaveMultiLinkRoom(XmppConnectionManager
								.getInstance().getConnection(), userId, groupId);
					if (type == OPTYPE_JSQ)
						XmppUtil.destroyMultiLinkRoom(XmppConnectionManager
								.getInstance().getConnection(), userId, groupId);
					// Success is judged by the local group record disappearing: an empty group
					// name counts as deleted.
					GTUserGroupBll usergroupbll = new GTUserGroupBll(mContext);
					int runcount = 0;
					boolean isdel = false;
					// The loop checks up to five times, one second apart. On a hit, runcount jumps
					// to 10, so after the increment and one more sleep the loop ends; with no hit,
					// five checks take about five seconds and the result is HANDLE_ERR.
					while (runcount < 5) {
						if (TextUtils.isEmpty(usergroupbll.getGroupName(groupId))) {
							isdel = true;
							runcount = 10;
						}
						runcount++;
						sleep(1000);
					}
					if (isdel) {
						if (type == OPTYPE_TCQ)
							handler.sendEmptyMessage(HANDLE_TCQ_OK);
						if (type == OPTYPE_JSQ)
							handler.sendEmptyMessage(HANDLE_JSQ_OK);
					} else
						handler.sendEmptyMessage(HANDLE_ERR);
				} catch (Exception e) {
					// Any exception, including one from the XMPP call, is reported as HANDLE_ERR,
					// which only dismisses the progress dialog and shows a toast, leaving the
					// screen open.
					handler.sendEmptyMessage(HANDLE_ERR);
					e.printStackTrace();
				}
			};
		};
		myworkThread.start();
	}

	/**
	 * Created as a field initializer while the activity is built, so it handles messages on that
	 * thread; both worker threads post here instead of touching views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case HANDLE_TCQ_OK:
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "已退出群组");
				// Both success cases set result code 99 with the extra "finish" set to "finish"
				// before closing the screen.
				intent.putExtra("finish", "finish");
				setResult(99, intent);
				finish();
				break;

			case HANDLE_JSQ_OK:
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "已解散群组");
				intent.putExtra("finish", "finish");
				setResult(99, intent);
				finish();
				break;

			case GETMESSAGEERR:
				ToastUtil.toastShort(mContext, "数据获取失败，请稍候重试!");
				finish();
				break;

			case GETMESSAGESUCCESS:
				initData();
				break;

			case HANDLE_ERR:
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "操作失败,请稍候重试!");
				break;
			}
		}
	};

	/**
	 * Opens the member list screen for this group, passing the same "groupid" key that onCreate
	 * reads.
	 */
	@Event(R.id.btn_goto_members)
	private void onGotoMembersClick(View v) {
		Intent intent = new Intent(mContext, GTMutiChatRoomMemberActivity.class);
		Bundle bundle = new Bundle();
		// 传送参数，用于显示群组信息
		bundle.putString("groupid", groupId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 添加删除成员
	@Event(R.id.llyt_member_add)
	private void onMembersClick(View v) {
		// The owner's add/remove row only shows a toast.
		ToastUtil.toastShort(mContext, "功能建设中...");
	}

	// 显示群人员
	@Event(R.id.llyt_member_show)
	private void onMembersShow(View v) {
		// The non-owner's show-members row opens the same member screen, with the same extra, as
		// onGotoMembersClick.
		Intent intent = new Intent(mContext, GTMutiChatRoomMemberActivity.class);
		Bundle bundle = new Bundle();
		// 传送参数，用于显示群组信息
		bundle.putString("groupid", groupId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
