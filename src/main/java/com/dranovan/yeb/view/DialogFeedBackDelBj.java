/*
 * Shows a menu for one feedback entry with mark-as-read, delete and cancel. Each action runs the
 * matching GTFeedBackBll call on a new thread and reports to the caller's Handler with a code. The
 * codes are 1 or 2 for delete success or failure, and 4 or 5 for mark-read success or failure. The
 * dialog closes as soon as the thread starts, so the caller learns the result only through its
 * Handler.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTFeedBackBll;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;

public class DialogFeedBackDelBj extends AlertDialog {

	private Context mContext;
	/**
	 * Owned by the caller; it receives the result codes from the worker threads, so it should be
	 * bound to a thread that outlives this dialog.
	 */
	private Handler handler;
	private TextView tv_feedback_bjyd;// 标记已读
	private LinearLayout llyt_bjread;// 标记已读容器
	private TextView tv_feedback_del;// 删除
	private TextView tv_space_blog_detail_menu_cancle;// 取消
	/**
	 * Must be non-null before onCreate, because bindView reads its read status and id.
	 */
	private FeedBackDomain model = null;
	public GTFeedBackBll feedBackBll = null;

	public DialogFeedBackDelBj(Context mContext, Handler handler,
			FeedBackDomain model) {
		super(mContext);
		this.mContext = mContext;
		this.handler = handler;
		this.model = model;
		feedBackBll = new GTFeedBackBll(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_feekback_del_bj);
		// bindView depends on the layout set just above; calling it earlier would find no views.
		bindView();
	}

	public void bindView() {
		tv_feedback_bjyd = (TextView) findViewById(R.id.tv_feedback_bjyd);
		tv_feedback_del = (TextView) findViewById(R.id.tv_feedback_del);
		llyt_bjread = (LinearLayout) findViewById(R.id.llyt_bjread);
		tv_space_blog_detail_menu_cancle = (TextView) findViewById(R.id.tv_space_blog_detail_menu_cancle);
		// The mark-read row appears only when readStatus is exactly "0". Null, empty, "1" or
		// anything else hides it.
		if ((!TextUtils.isEmpty(model.getReadStatus()) && "0".equals(model
				.getReadStatus()))) {
			llyt_bjread.setVisibility(LinearLayout.VISIBLE);
		} else {
			llyt_bjread.setVisibility(LinearLayout.GONE);
		}

		tv_feedback_bjyd.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BjRead(model.getId());
				// Dismissing right after starting the thread is fine, because the thread keeps its
				// own reference to the handler and id.
				dismiss();
			}
		});

		tv_feedback_del.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delFeedback(model.getId());
				dismiss();
			}
		});

		tv_space_blog_detail_menu_cancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 删除反馈信息
	private void delFeedback(final String fbid) {
		// The Bll call runs off the UI thread; only the Message crosses back, through handler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					boolean result = feedBackBll.delFeedBack(fbid);// 删除反馈信息
					Message message = handler.obtainMessage();
					if (result) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	// 标记已读
	private void BjRead(final String fbId) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					boolean result = feedBackBll.bjRead(fbId);// 一键标记已读
					Message message = handler.obtainMessage();
					if (result) {
						// 4 and 5 keep mark-read results apart from the delete codes 1 and 2 on
						// the same caller handler.
						message.what = 4;
					} else {
						message.what = 5;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
}
