/*
 * Collects one comment: at start the keyboard is opened and the field focused. A non-blank entry
 * is returned to the caller as the "comment" extra with result code 100, and the screen closes.
 * The back icon closes it without setting a result.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论输入框
 */
@ContentView(R.layout.activity_space_person_comment)
public class GTSpacePersonCommentActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_back)private ImageView iv_back;// 返回图标
	@ViewInject(R.id.tv_enter)private TextView tv_enter; // 发表文字
	@ViewInject(R.id.edt_comment)private EditText edt_comment;// 评论信息

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// With resize mode the layout shrinks to fit above the keyboard instead of being covered
		// by it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		showSoftInputView();
		edt_comment.setFocusableInTouchMode(true);
		edt_comment.requestFocus();
		setListeners();
	}
	

	private void setListeners() {
		
		//发表
		tv_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = edt_comment.getText().toString().trim();
				// Blankness is checked on the trimmed text, but the untrimmed text is what gets
				// returned.
				if(TextUtils.isEmpty(comment)){
					ToastUtil.toastShort(mContext, "评论不能为空~");
				}else{
					hideSoftInputView();
					Intent intent = new Intent();
					intent.putExtra("comment", edt_comment.getText().toString());
					setResult(100, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 显示键盘
	 */
	private void showSoftInputView() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edt_comment, 0);
		// toggleSoftInput flips the keyboard's current state, so its effect depends on whether the
		// preceding call has already opened it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// Hiding needs the focused view's window token, so nothing is hidden when no view has
			// focus.
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Event(R.id.iv_back)
	private void goback(View v){
		finish();
	}
}
