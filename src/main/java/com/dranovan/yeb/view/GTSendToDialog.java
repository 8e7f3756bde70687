/*
 * Asks the user to confirm forwarding shared content, held as a JSON string, to one chat target,
 * then opens that chat screen with it. The full constructor stores the target id, avatar URL,
 * name, a description and an optional handler. Only whether the description is empty matters: it
 * picks one-to-one or group chat. onCreate inflates the layout, and bindView fills the views and
 * wires the clicks. Confirming runs doSendTo, while cancel only dismisses. With the context-only
 * constructor every target field is null, so the default head image shows, no name is set, and
 * sending passes null extras.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.GTMessageChatActivity;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.Utils;

public class GTSendToDialog  extends AlertDialog {

	private Context mContext;
	
	private ImageView iv_sendto_headimage;
	private TextView tv_sendto_name;
	private TextView tv_sendto_go;
	private TextView tv_sendto_cancel;
	
	private String sendToId,headImage,name;         //用作跳转参数的赋值
	private String description;                    //区分聊天类型用
	private Handler handler; 
	
	private String strShareJson;


    /**
     * Sent as the message code so the handler's owner can tell this signal apart from others by
     * comparing message.what.
     */
    public static final int CLOSEACTIVITY = 999;//关闭之前activity
	
	/**
	 * 功能说明：构造方法
	 * @param context
	 * @param sendToId 群的groupid或单聊的targetid 
	 * @param headImage 头像的地址URL
	 * @param name       名称
	 * @param description 区分聊天类型用
	 * @param strShareJson json串信息
	 * @param handler 发送后通知关闭之前activity
	 */
	public GTSendToDialog(Context context,String sendToId,String headImage,String name,String description,String strShareJson,Handler handler) {
		super(context);
		mContext = context;

		this.sendToId = sendToId;     //用作跳转参数的赋值
		this.headImage = headImage;
		this.name = name;
		this.description = description;   //区分聊天类型用
		this.strShareJson = strShareJson;
		this.handler = handler; 
		
	}
	
	
    public GTSendToDialog(Context context) {
		super(context);
		mContext = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sendto);
		
		bindView();
	}
	
	
	/**
	 * 功能说明：绑定控件
	 */
	private void bindView()
	{
		iv_sendto_headimage = (ImageView) findViewById(R.id.iv_sendto_headimage);
		tv_sendto_name = (TextView) findViewById(R.id.tv_sendto_name);
		tv_sendto_go = (TextView) findViewById(R.id.tv_sendto_go);
		tv_sendto_cancel = (TextView) findViewById(R.id.tv_sendto_cancel);
		
		//true:非群
		if (TextUtils.isEmpty(description)) {
			if(!TextUtils.isEmpty(headImage))
			{
				// The friend head drawable is passed both into the image options and as a separate
				// argument.
				LoadImageUtil.loadImg(headImage, iv_sendto_headimage, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			}else
			{
				iv_sendto_headimage.setImageResource(R.drawable.my_friehd_head);
			}
		} else {
			iv_sendto_headimage.setImageResource(R.drawable.ic_muti_head);
		}
		
		// With a null or empty name the layout's own text stays.
		if(!TextUtils.isEmpty(name))
		{
			tv_sendto_name.setText(Utils.getShortName(name));
		}
		setClickListener();
	}
	
	
	/**
	 * 功能说明：设置点击事件的监听
	 */
	private void setClickListener()
	{
		tv_sendto_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSendTo();
			}
		});

		tv_sendto_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GTSendToDialog.this.dismiss();
			}
		});
	}

	
	/**
	 * 功能说明：将分享的json串发送到单聊或群聊界面
	 */
	public void doSendTo()
	{
		Intent intent = new Intent();
		Bundle bundel = new Bundle();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		
		intent.putExtra(Intent.EXTRA_TEXT, strShareJson);
		
		// This is the same test as in bindView, so the icon shown and the screen opened always
		// match.
		if (TextUtils.isEmpty(description))
		{
			intent.setClass(mContext, GTMessageChatActivity.class);
		} else
		{
			intent.setClass(mContext, GTMessageGroupChatActivity.class);
		}
		// Both id keys get sendToId and both name keys get name, whatever the chat type, so either
		// chat screen finds its keys.
		bundel.putString("senderid", sendToId);
		bundel.putString("groupid", sendToId);
		bundel.putString("businesstype", name);
		bundel.putString("sendername", name);
		
		intent.putExtras(bundel);

		mContext.startActivity(intent);

		// The handler is optional, and with null the caller gets no signal. The message goes out
		// only after startActivity has been called.
		if (handler != null) {
			handler.sendEmptyMessage(CLOSEACTIVITY);
		}
	}
	
	
}
