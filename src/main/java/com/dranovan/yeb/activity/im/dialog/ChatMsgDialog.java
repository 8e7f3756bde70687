/*
 * Shows a horizontal pop-up menu of actions for one chat message, and carries those actions out.
 * The constructor builds the menu list at once from the message and the current identity. onCreate
 * then builds the image options and wires the list adapter. Taps that copy, share or save are
 * handled here. Taps that delete or resend are posted as Message objects to the caller's Handler,
 * carrying the message as obj.
 */
package com.dranovan.yeb.activity.im.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.view.HorizontalListView;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ImageSaveUtils;
import com.dranovan.yeb.adapter.GTChatMenuAdapter;
import com.dranovan.yeb.base.ZhxyAndroidContext;
import com.dranovan.yeb.domain.ChatMenuModel;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMsgDialog extends Dialog 
{
	
	/**
	 * Menu entries in display order; the adapter's position tag indexes straight into this list,
	 * so the order set in initData is the order the click handler resolves.
	 */
	private List<ChatMenuModel> lists;
	Context context;
	/**
	 * 是否群聊
	 */
	boolean isgroupchat=false;
	/**
	 * True when the message's sender equals the stored identityId; it gates the resend entry and
	 * is passed to the adapter.
	 */
	private boolean isMySend=false;
	private MessageChatDomain messageChatDomain;
	private View.OnClickListener onClickListener;
	private Handler handler;
	@SuppressWarnings("deprecation")
	private DisplayImageOptions options;
	
	/**
	 * initData runs in the constructor and reads context and messageChatDomain, so those fields
	 * must be assigned before it, as here; getMenuCount is therefore valid before the dialog is
	 * shown.
	 */
	public ChatMsgDialog(Context context,MessageChatDomain messageChatDomain,boolean isgroupchat,Handler handler)
	{
		super(context,R.style.chat_menu_dialog);
		this.context = context;
		this.handler = handler;
		this.messageChatDomain = messageChatDomain;
		this.isgroupchat = isgroupchat;
		initData();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chatmsg_menu);
		// These options are used only by shareMsg for remote images; they exist only once onCreate
		// has run.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(10).cacheOnDisc(true).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true).handler(new Handler()).build();
		initView();
	}
	
	public int getMenuCount()
	{
		return lists.size();
	}
	
	/**
	 * Type codes for the entries are "3" for resend, "1" for copy, "6" for send to, "5" for save
	 * and "4" for delete. For example, a type "2" message sent by this user with status "2" yields
	 * resend, send to, save and delete, at positions 0 to 3.
	 */
	private void initData()
	{
		lists = new ArrayList<ChatMenuModel>();
		ZhxyAndroidContext app = (ZhxyAndroidContext) context.getApplicationContext();
		String userid = "";
		// With no stored identityId, userid stays empty, and a message is counted as one's own
		// only if its sender is also empty.
		if (app.getParam("identityId") != null) {
			userid = app.getParam("identityId").toString();
		}
		isMySend=false;
		// getSender is dereferenced, so a message with a null sender throws here during
		// construction.
		if(messageChatDomain.getSender() .equals(  userid)){
			isMySend=true;
		}
		// Resend is offered only for the user's own messages whose status is "2", which is the
		// status this dialog treats as resendable.
		if(isMySend&&messageChatDomain.getStatus().equals("2"))
		{
			ChatMenuModel chatMenuModel = new ChatMenuModel();
			chatMenuModel.setName(context.getString(R.string.chat_resend));
			chatMenuModel.setType("3");
			lists.add(chatMenuModel);
		}
			if("1".equals(messageChatDomain.getMsgType()))
		{
			ChatMenuModel chatMenuModel = new ChatMenuModel();
			chatMenuModel.setName(context.getString(R.string.chat_copy));
			chatMenuModel.setType("1");
			lists.add(chatMenuModel);
		}
		// Send-to is offered for message types "1", "2" and "8"; copy is offered only for type "1"
		// and save only for "2" and "8".
		if("1".equals(messageChatDomain.getMsgType())||"2".equals(messageChatDomain.getMsgType())||"8".equals(messageChatDomain.getMsgType()))
		{
			ChatMenuModel chatMenuModel = new ChatMenuModel();
			chatMenuModel.setName(context.getString(R.string.chat_sendto));
			chatMenuModel.setType("6");
			lists.add(chatMenuModel);
		}
		if("2".equals(messageChatDomain.getMsgType())||"8".equals(messageChatDomain.getMsgType()))
		{
			ChatMenuModel chatMenuModel = new ChatMenuModel();
			chatMenuModel.setName(context.getString(R.string.chat_save));
			chatMenuModel.setType("5");
			lists.add(chatMenuModel);
		}
		// Delete is added unconditionally, so the menu always has at least one entry.
		ChatMenuModel chatMenuModel = new ChatMenuModel();
		chatMenuModel.setName(context.getString(R.string.chat_del));
		chatMenuModel.setType("4");
		lists.add(chatMenuModel);
		
		
	}
	private void initView(){
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.llyt_item_context:
					// The adapter stores each row's position as the view tag; it is parsed back to
					// index into lists, and out-of-range positions are ignored.
					int position = Integer.parseInt(v.getTag().toString());
					if (position < lists.size()) {
						ChatMenuModel chatMenuModel = lists.get(position);
						if("1".equals(chatMenuModel.getType()))
						{
							ClipboardManager copy = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setText(messageChatDomain.getContent());
							Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
							dismiss();
						}
						else if("6".equals(chatMenuModel.getType()))
						{
							shareMsg(context.getString(R.string.app_name), "",messageChatDomain.getContent(),messageChatDomain.getFilepath());
							dismiss();
						}
						else if("4".equals(chatMenuModel.getType()))
						{
							// Delete is not performed here; what = 7 with the message as obj is
							// posted to the caller's handler, and the value is the same for group
							// and one-to-one chats.
							Message message = handler.obtainMessage();
							if(isgroupchat){
								message.what = 7;
							}else{
								message.what = 7;
							}
							message.obj = messageChatDomain;
							handler.sendMessage(message);
							dismiss();
						}
						else if("5".equals(chatMenuModel.getType()))
						{
							try {
								// A thrown exception from saving shows a failure toast; the dialog
								// closes either way.
								new ImageSaveUtils(context).savePic(messageChatDomain);
							} catch (Exception e) {
								Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
							}
							dismiss();
						}
						else if("3".equals(chatMenuModel.getType()))
						{
							//重发
							if(!AndroidUtil.isHasNetWork(context))
							{
								Toast.makeText(context, "请先连接网络!", Toast.LENGTH_SHORT).show();
							}
							else
							{
								// Resend is posted as what = 6 only when a network is available;
								// with no network a toast is shown and the dialog stays open.
								Message message = handler.obtainMessage();
								if(isgroupchat){
									///重发群消息
									message.what = 6;
								}else{
									//重发消息
									 message.what = 6;
								}
								message.obj = messageChatDomain;
								handler.sendMessage(message);
								dismiss();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
		HorizontalListView lv_chat_menu = (HorizontalListView) this.findViewById(R.id.lv_chat_menu);
		// isMySend is passed through so the adapter can style the menu for the user's own
		// messages.
		GTChatMenuAdapter bllAdapter = new GTChatMenuAdapter(context, lists, isMySend);
		bllAdapter.setOnClickListener(onClickListener);
		lv_chat_menu.setAdapter(bllAdapter);
	}
	
	/**
	 * The view's current width and height are copied, and the right and bottom margins are set to
	 * left plus width and top plus height. For left 10, top 20, width 100 and height 50, the
	 * margins are (10, 20, 110, 70). The result is wrapped as RelativeLayout parameters.
	 */
	public void setLayout(View view,int leftMargin,int topMargin){
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams()); 
        margin.setMargins(leftMargin, topMargin, margin.width+leftMargin, margin.height+topMargin); 
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin); 
        view.setLayoutParams(layoutParams); 
	}
	
	public void shareMsg(final String activityTitle, final String msgTitle,
			final String msgText, final String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		// Three paths follow. An empty or null path shares plain text. An http or https path is
		// downloaded first and shared as an image. Any other path is treated as a local file.
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent, activityTitle));
		} else {
			if (imgPath != null
					&& (imgPath.startsWith("http:") || imgPath
							.startsWith("https:"))) {

				intent.setType("image/jpg");
				// The chooser opens only after the image has loaded. The bitmap is inserted into
				// the media store to get a content Uri. If loading fails or is cancelled, or the
				// bitmap or inserted Uri is null, nothing is shown.
				ImageLoader.getInstance().loadImage(imgPath, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									String insertedUri = MediaStore.Images.Media
											.insertImage(
													context.getContentResolver(),
													loadedImage, null,
													null);
									// insertImage returns null when the media store refuses the
									// insert; the share is dropped silently in that case.
									if (insertedUri == null) {
										return;
									}
									Uri u = Uri.parse(insertedUri);
									intent.putExtra(Intent.EXTRA_STREAM, u);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(Intent.createChooser(
											intent, activityTitle));
								}
							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}
						});
			} else {
				// The image type and stream are attached only if the path is an existing regular
				// file; otherwise the chooser still opens, with the message text not attached.
				File f = new File(imgPath);
				if (f != null && f.exists() && f.isFile()) {
					intent.setType("image/jpg");
					Uri u = Uri.fromFile(f);
					intent.putExtra(Intent.EXTRA_STREAM, u);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(intent, activityTitle));
			}
		}
	}
}
