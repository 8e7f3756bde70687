/*
 * Pops up a delete option for one message entry. Tapping it shows a short toast and closes the
 * dialog. The constructor only stores the context, the message and the handler for use after
 * onCreate.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTMessageModel;

public class DialogMsgDel extends AlertDialog {

	private Context mContext;
	private GTMessageModel data;// 消息实体
	private Handler handler;
	private TextView tvBjyd;// 标记已读
	private TextView tvDel;// 删除

	public DialogMsgDel(Context context, GTMessageModel data, Handler handler) {
		super(context);
		mContext = context;
		this.data = data;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or tvDel would be null and
		// setOnClickListener would throw.
		setContentView(R.layout.dialog_fragment_message_delete);
		tvDel = (TextView) findViewById(R.id.tv_msg_del);

		tvDel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TODO del操作
				ToastUtil.toastShort(mContext, "删除此条消息");
				dismiss();
			}
		});
	}
}
