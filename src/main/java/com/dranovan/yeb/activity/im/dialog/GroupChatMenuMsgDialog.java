/*
 * Shows the top-right group chat menu and runs the leave-group and dismiss-group actions. initView
 * picks which of those two buttons to show by comparing a segment of the group id with the current
 * identityId. A confirmation dialog then calls groupManage. It runs the XMPP request on a
 * background thread, polls the local group store to see whether the group is gone, and reports to
 * the caller's Handler through message.what.
 */
package com.dranovan.yeb.activity.im.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.my.GTMySettingNewMessageQunSetActivity;
import com.dranovan.yeb.bll.GTUserGroupBll;

public class GroupChatMenuMsgDialog extends AlertDialog
{
	//菜单按钮
	private LinearLayout llyt_qcyck;
	private LinearLayout llyt_qxxsz;
	private LinearLayout llyt_lkq;
	private LinearLayout llyt_jsq;

	/**
	 * Operation codes passed to groupManage; they decide both the XMPP call and the what codes
	 * reported to the handler.
	 */
	private final int OPTYPE_TCQ = 1;//退出群
	private final int OPTYPE_JSQ = 2;//解散群
	
	Context context;
	private Handler handler;
	private String groupid;
	
	public GroupChatMenuMsgDialog(Context context,String groupid,Handler handler)
	{
		super(context,R.style.maindialog_menu);
		this.context = context;
		this.handler = handler;
		this.groupid = groupid;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_groupchat_menu);
	
		initView(); 
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);//使内容靠右上
	}
	
	private void initView()
	{
		llyt_qcyck = (LinearLayout)findViewById(R.id.llyt_qcyck);
		llyt_qxxsz = (LinearLayout)findViewById(R.id.llyt_qxxsz);
		llyt_lkq = (LinearLayout)findViewById(R.id.llyt_lkq);
		llyt_jsq = (LinearLayout)findViewById(R.id.llyt_jsq);
		try{
			// Both group buttons start hidden, so only ids starting with "oproom" ever show one of
			// them.
			llyt_lkq.setVisibility(View.GONE);
			llyt_jsq.setVisibility(View.GONE);
			if(groupid.indexOf("oproom")==0){
				String uid = ((DcAndroidContext)context.getApplicationContext()).getParam("identityId").toString();
				// For an id such as "oproom-42-x", the second "-" segment "42" is compared with
				// the user's identityId. A match shows dismiss, otherwise leave. An id without "-"
				// throws here; it is caught, and both buttons stay hidden.
				if(groupid.split("-")[1].equals(uid)){//群的创建者和当前登陆的用户一致，才显示解散群按钮
					llyt_jsq.setVisibility(View.VISIBLE);
				}else{
					llyt_lkq.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Listeners are attached after the try block, so a failure while choosing button
		// visibility still leaves every button clickable.
		setButtonClickListener();
	}
	
	/**按钮的监听事件*/
	private void setButtonClickListener()
	{
		llyt_qcyck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.toastLong(context,"功能建设中...");
				dismiss();
			}
		});
		llyt_qxxsz.setOnClickListener(new View.OnClickListener() {
			//群消息设置
			@Override
			public void onClick(View v) {
				// The settings screen is opened with an empty bundle, so it receives no group id.
				Bundle bundelForbrower=new Bundle();
				Intent intent = new Intent();
				intent.setClass(context, GTMySettingNewMessageQunSetActivity.class);
				intent.putExtras(bundelForbrower);
				context.startActivity(intent);
				dismiss();
			}
		});
		llyt_lkq.setOnClickListener(new View.OnClickListener() {
			//退出群
			@Override
			public void onClick(View v) {
				try{
					Dialog alertDialog = new AlertDialog.Builder(context).setTitle("退出群")
							.setMessage("您确认要退出群吗？")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										//提交
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// The progress dialog is shown before the background
											// work starts; this dialog does not hide it, and
											// whatever handles the posted message is left to do
											// so.
											ProgressDialogUtil.show(context, "正在处理中,请稍候...", false);
											groupManage(OPTYPE_TCQ);
										}
									})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									}).create(); // 创建对话框
					alertDialog.show(); // 显示对话框
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		//解散群
		llyt_jsq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Dialog alertDialog = new AlertDialog.Builder(context).setTitle("解散群")
							.setMessage("您确认要解散群吗？")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										//提交
										@Override
										public void onClick(DialogInterface dialog,int which) {
											ProgressDialogUtil.show(context, "正在处理中,请稍候...", false);
											groupManage(OPTYPE_JSQ);
										}
									}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									}).create(); // 创建对话框
					alertDialog.show(); // 显示对话框
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 解散群，退出群处理
	 * @param type
	 */
	private void groupManage(final int type){
		// The network call and polling sleep for seconds, so they run on a new thread; the result
		// still reaches the UI only through handler.sendMessage.
		Thread thread = new Thread(){
			public void run(){
				Message message = handler.obtainMessage();
				try{
					DcAndroidContext dcAndroidContext = (DcAndroidContext) context.getApplicationContext();
					String userid = "";
					if (dcAndroidContext.getParam("identityId") != null) {
						userid = dcAndroidContext.getParam("identityId").toString();
					}
					if(type==OPTYPE_TCQ){
						//退出群
						message.what = 9;
						XmppUtil.leaveMultiLinkRoom(XmppConnectionManager.getInstance().getConnection(), userid, groupid);
					}
					if(type==OPTYPE_JSQ) {
						//解散群
						message.what = 11;
						XmppUtil.destroyMultiLinkRoom(XmppConnectionManager.getInstance().getConnection(), userid, groupid);
					}
					//处理结果
					GTUserGroupBll usergroupbll = new GTUserGroupBll(context);
					// The group counts as removed once getGroupName returns empty for groupid. It
					// is checked up to five times, one second apart, which is about five seconds
					// at most.
					int runcount = 0;
					boolean isdel = false;
					while (runcount < 5) {
						String shareid2 =usergroupbll.getGroupName(groupid);
						if(TextUtils.isEmpty(shareid2)) {
							isdel = true;
							// Setting runcount to 10 ends the loop after the current pass. Found
							// on the first check, runcount becomes 11 after the increment, and the
							// one-second sleep still runs once.
							runcount = 10;
						}
						runcount++;
						Thread.sleep(1000);
					}
					// Only a confirmed removal upgrades the code, to 10 for leave and 12 for
					// dismiss; a timeout leaves 9 or 11.
					if(isdel){
						if (type == OPTYPE_TCQ) {
							//退出群
							message.what = 10;
						}
						if (type == OPTYPE_JSQ) {
							//解散群
							message.what = 12;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent in every outcome, including exceptions; if the failure came
				// before either operation branch, what keeps its default of 0.
				handler.sendMessage(message);
			};
		};
		thread.start();
	}
}
