/*
 * Shows an action menu for a blog detail with only delete and cancel visible, because bindView
 * hides the update item and its divider. Delete closes the menu and sends what=3 to the handler.
 * Cancel, or a click on the background, just closes it.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;

/**
 * 
 * <pre>
 * Description 自定义弹出框-写一样的提示框 和操作方法
 * </pre>
 */
public class DialogBlogOperation extends AlertDialog {
	private Context mContext;
	private RelativeLayout rlyt_background;
	private TextView tv_space_blog_detail_menu_update;
	private TextView tv_space_blog_detail_menu_delete;
	private TextView tv_space_blog_detail_menu_cancle;
	private TextView tv_line1;
	private Handler handler;

	/**
	 * Leaves handler null, so the delete item needs the two-argument constructor to have a handler
	 * to post to.
	 */
	public DialogBlogOperation(Context context) {
		super(context);
		this.mContext = context;

	}

	public DialogBlogOperation(Context context, Handler handler) {
		super(context);
		this.mContext = context;
		this.handler = handler;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_blog_detail_menu);
		bindView();
	}

	/**
	 * Runs after setContentView in onCreate, since findViewById looks up views in the dialog's
	 * content.
	 */
	public void bindView() {
		rlyt_background = (RelativeLayout) findViewById(R.id.rlyt_background);
		tv_space_blog_detail_menu_update = (TextView) findViewById(R.id.tv_space_blog_detail_menu_update);
		tv_space_blog_detail_menu_delete = (TextView) findViewById(R.id.tv_space_blog_detail_menu_delete);
		tv_space_blog_detail_menu_cancle = (TextView) findViewById(R.id.tv_space_blog_detail_menu_cancle);

		tv_line1 = (TextView) findViewById(R.id.tv_line1);
		// 隐藏修改按钮
		tv_line1.setVisibility(View.GONE);
		// The update item and tv_line1 are hidden together, so no divider is left above delete.
		tv_space_blog_detail_menu_update.setVisibility(View.GONE);

		tv_space_blog_detail_menu_delete.setOnClickListener(new View.OnClickListener() {// 删除

					@Override
					public void onClick(View v) {

						// Dismisses first, then sends what=3. The receiver sees the message with
						// the menu already closed.
						dismiss();
						handler.sendEmptyMessage(3);

					}
				});
		tv_space_blog_detail_menu_cancle.setOnClickListener(new View.OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// A click on the surrounding background layout closes the menu.
		rlyt_background.setOnClickListener(new View.OnClickListener() {// 空白处

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

}
