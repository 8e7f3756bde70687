/*
 * Shows a pop-up menu of actions for one group-chat message, deciding which rows appear from the
 * message's status and type codes. The constructor only stores the message, title and handler; the
 * views are built in onCreate, which inflates the layout and then runs initView. Copy, forward and
 * save are handled inside the dialog. Delete and resend are passed back to the chat screen through
 * the handler, with the message as obj. Every action closes the dialog except resend while there
 * is no network.
 */
package com.dranovan.yeb.activity.im.dialog;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.activity.im.util.ImageSaveUtils;
import com.dranovan.yeb.domain.MessageChatDomain;

import java.io.File;

public class GroupChatMsgDialog extends  AlertDialog {
	
	Context context;
	private LinearLayout llyt_menu_fz;
	private LinearLayout llyt_menu_bc;
	private LinearLayout llyt_menu_zf;
	private LinearLayout llyt_menu_cf;
	private RadioButton rbtn_menu_copy;
	private RadioButton rbtn_menu_zf;
	private RadioButton rbtn_menu_del;
	private RadioButton rbtn_menu_bc;
	private RadioButton rbtn_menu_cf;
	private MessageChatDomain messageChatDomain;
	private TextView tv_title;
	private String title="";
	private Handler handler;

	/**
	 * The handler receives the chosen message as Message.obj, with the group chat's what code for
	 * delete or resend.
	 */
	public GroupChatMsgDialog(Context context,MessageChatDomain messageChatDomain,String title,Handler handler) {
		super(context, R.style.maindialog_menu);
		this.context = context;
		this.title = title;
		this.handler = handler;
		this.messageChatDomain = messageChatDomain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chatmsg_menu);
		initView();
	}
	
	private void initView(){
		 tv_title=(TextView)findViewById(R.id.tv_title);
		 tv_title.setText(title);
		 setButtonClickListener();
		 llyt_menu_cf.setVisibility(View.GONE);
		 // Only status "2" shows the resend row; every other status leaves it hidden by the line
		 // above.
		 if(messageChatDomain.getStatus().equals("2")){
			 llyt_menu_cf.setVisibility(View.VISIBLE);
		 }
		 
		 // Defaults before the type checks: copy and forward shown, save hidden. Type "2" swaps
		 // these, showing save only. Types "3", "4", "5" and "6" hide copy and forward and keep
		 // save hidden. Any other type keeps the defaults.
		 llyt_menu_fz.setVisibility(View.VISIBLE);
		 llyt_menu_zf.setVisibility(View.VISIBLE);
		 llyt_menu_bc.setVisibility(View.GONE);
		 
		if(messageChatDomain.getMsgType().equals("2")){
			 llyt_menu_fz.setVisibility(View.GONE);
			 llyt_menu_zf.setVisibility(View.GONE);
			 llyt_menu_bc.setVisibility(View.VISIBLE);
		}
		if(messageChatDomain.getMsgType().equals("3")){
			 llyt_menu_fz.setVisibility(View.GONE);
			 llyt_menu_zf.setVisibility(View.GONE);
		}
		if(messageChatDomain.getMsgType().equals("5")){
			 llyt_menu_fz.setVisibility(View.GONE);
			 llyt_menu_zf.setVisibility(View.GONE);
		}
		if(messageChatDomain.getMsgType().equals("4")){
			 llyt_menu_fz.setVisibility(View.GONE);
			 llyt_menu_zf.setVisibility(View.GONE);
		}
		if(messageChatDomain.getMsgType().equals("6")){
			 llyt_menu_fz.setVisibility(View.GONE);
			 llyt_menu_zf.setVisibility(View.GONE);
		}
	}
	
	private void setButtonClickListener(){
		rbtn_menu_copy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The raw message content goes to the clipboard, then a short toast confirms it.
				ClipboardManager copy = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(messageChatDomain.getContent());
				Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		rbtn_menu_zf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// imgPath is passed as null, so shareMsg always takes its text/plain branch here
				// and shares only the content text.
				shareMsg(context.getString(R.string.app_name), title,
						messageChatDomain.getContent(), null);
				dismiss();
			}
		});
		rbtn_menu_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The message is obtained from the same handler so its target is set. The what
				// code lets the chat activity tell delete from resend.
				Message message = handler.obtainMessage();
				message.what = GTMessageGroupChatActivity.HANDLE_DEL_MSG;
				message.obj = messageChatDomain;
				handler.sendMessage(message);
				dismiss();
			}
		});
		rbtn_menu_bc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any exception from the save path turns into a failure toast. The dialog is
				// dismissed on both outcomes.
				try {
					ImageSaveUtils isu = new ImageSaveUtils(context);
					isu.savePic(messageChatDomain);
				} catch (Exception e) {
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
				dismiss();
			}
		});
		rbtn_menu_cf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When offline, only a toast is shown and the dialog stays open, so the user can
				// retry after connecting.
				if (AndroidUtil.isHasNetWork(context) == false) {
					Toast.makeText(context, "请先连接网络!",
							Toast.LENGTH_SHORT).show();
				}else{
					Message message = handler.obtainMessage();
					message.what = GTMessageGroupChatActivity.HANDLE_RESEND_MSG;
					message.obj = messageChatDomain;
					handler.sendMessage(message);
					dismiss();
				}
			}
		});
	}
	/**
	 * Opens the system share chooser. A null or empty imgPath shares plain text. A path to an
	 * existing regular file adds it as an image/jpg stream. Any other path leaves the MIME type
	 * unset.
	 */
	public void shareMsg(String activityTitle, String msgTitle,
			String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK is needed because the stored context is not required to be an Activity, and
		// starting an activity from a non-Activity context needs this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
}
