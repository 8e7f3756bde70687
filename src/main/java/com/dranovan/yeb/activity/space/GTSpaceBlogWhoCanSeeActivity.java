/*
 * Lets the user pick one of three visibility codes, "0" for everyone, "1" for only the user and
 * "2" for friends, marks the chosen row, and returns the code under RETURNRESULT. permission
 * starts at "0" and takes the value of the PERMISSION extra when one is passed. Each row tap sets
 * all three marks and the code together, so they always agree.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 博客发表，选择可见范围活动
 */
@ContentView(R.layout.activity_space_person_blogwhocansee)
public class GTSpaceBlogWhoCanSeeActivity extends BaseActivity {
	@ViewInject(R.id.iv_image_check_all)
	private ImageView iv_image_check_all;
	@ViewInject(R.id.iv_image_check_myself)
	private ImageView iv_image_check_myself;
	@ViewInject(R.id.iv_image_check_friends)
	private ImageView iv_image_check_friends;

	private String permission;// 标志
	private Context mContext;
	public static final String PERMISSION = "permission";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		bindView();
	}

	/** 绑定视图 */
	private void bindView() {
		// 初始化范围
		Bundle bundle = getIntent().getExtras();
		permission = "0";
		if (bundle != null && bundle.containsKey(PERMISSION)) {
			// A value other than "0", "1" or "2" leaves the marks as the layout draws them and is
			// returned unchanged on OK.
			permission = bundle.getString(PERMISSION);
			switch (permission) {
			case "0":
				iv_image_check_all.setVisibility(View.VISIBLE);
				iv_image_check_friends.setVisibility(View.INVISIBLE);
				iv_image_check_myself.setVisibility(View.INVISIBLE);
				permission = "0";
				break;
			case "1":
				iv_image_check_all.setVisibility(View.INVISIBLE);
				iv_image_check_friends.setVisibility(View.INVISIBLE);
				iv_image_check_myself.setVisibility(View.VISIBLE);
				permission = "1";
				break;
			case "2":
				iv_image_check_all.setVisibility(View.INVISIBLE);
				iv_image_check_friends.setVisibility(View.VISIBLE);
				iv_image_check_myself.setVisibility(View.INVISIBLE);
				permission = "2";
				break;
			}
		}
	}

	@Event(R.id.rlyt_check_all)
	private void onCheckAllClick(View v) {
		iv_image_check_all.setVisibility(View.VISIBLE);
		iv_image_check_friends.setVisibility(View.INVISIBLE);
		iv_image_check_myself.setVisibility(View.INVISIBLE);
		permission = "0";
	}

	/**
	 * The friends row maps to "2" and the self row to "1", matching the codes the post screen
	 * reads.
	 */
	@Event(R.id.rlyt_check_firends)
	private void onCheckFriendsClick(View v) {
		iv_image_check_all.setVisibility(View.INVISIBLE);
		iv_image_check_friends.setVisibility(View.VISIBLE);
		iv_image_check_myself.setVisibility(View.INVISIBLE);
		permission = "2";
	}

	@Event(R.id.rlyt_check_myself)
	private void onCheckMySelfClick(View v) {
		iv_image_check_all.setVisibility(View.INVISIBLE);
		iv_image_check_friends.setVisibility(View.INVISIBLE);
		iv_image_check_myself.setVisibility(View.VISIBLE);
		permission = "1";
	}

	@Event(R.id.tv_postblog_permission_cancel)
	private void onCancelClick(View v) {
		// Finishing without a result gives the caller null data, so its current flag is kept.
		this.finish();
	}

	@Event(R.id.tv_postblog_permission_ok)
	private void onOKClick(View v) {
		Intent intent = new Intent();
		intent.putExtra(GTSpaceBlogPostActivity.RETURNRESULT, this.permission);
		// Returns POSTTOPERMISSION as the result code, though the caller matches on its request
		// code.
		this.setResult(GTSpaceBlogPostActivity.POSTTOPERMISSION, intent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

}
