/*
 * Lets the current user turn the do-not-disturb period on or off and pick its begin and end times.
 * All three values are kept in the "app_config" store under keys that end with the user's
 * identityId. bindView reads the stored values and fills the toggle and the two time labels. The
 * toggle handler and the time-picker callback showTime write a changed value, then ask
 * GTDisturbSetBll to reread this user's settings. Both time rows open the same
 * EditTimeDialogFragment, and the tag in its arguments tells showTime which time to update.
 */
package com.dranovan.yeb.activity.my;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTDisturbSetBll;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息免扰设置页面
 *
 */
@ContentView(R.layout.activity_my_setting_newmessage_disturbset)
public class GTMySettingNewMessageDisturbSetActivity extends BaseActivity implements EditTimeDialogFragment.DialogFragmentDataImp {


	@ViewInject(R.id.view_dndst)
	private LinearLayout view_dndst;

	@ViewInject(R.id.btnToBeginTime)
	private RelativeLayout btnToBeginTime;
	@ViewInject(R.id.btnToEndTime)
	private RelativeLayout btnToEndTime;

	@ViewInject(R.id.txtBeginTime)
	private TextView txtBeginTime;
	@ViewInject(R.id.txtEndTime)
	private TextView txtEndTime;

	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.btnNoticeToggle)
	private ToggleButton btnNoticeToggle;

	private String cfg_key_curruser_noticeflag;
	private String cfg_key_curruser_dndst_begintime;
	private String cfg_key_curruser_dndst_endtime;

	/**
	 * Tags put into the dialog's arguments. showTime compares the returned tag with these two
	 * values to decide whether the begin or the end time was picked.
	 */
	private final static String BEGINTIME_DIALOG = "0";     //开始时间dialog
	private final static String ENDTIME_DIALOG = "1";       //结束时间dialog

	SharePreference shperferences;
	private Context mContext;
	private String ti_userid = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		shperferences = new SharePreference();
		// The identityId is the suffix for every key, so each user on the device keeps separate
		// settings.
		ti_userid = ((DcAndroidContext)getApplicationContext()).getParam("identityId").toString();
		bindView();
	}

	private void bindView(){
		// For example, identityId "42" gives the keys "cfg_noticeflag_42",
		// "cfg_dndst_begintime_42" and "cfg_dndst_endtime_42".
		cfg_key_curruser_noticeflag="cfg_noticeflag_"+ti_userid;
		cfg_key_curruser_dndst_begintime="cfg_dndst_begintime_"+ti_userid;
		cfg_key_curruser_dndst_endtime="cfg_dndst_endtime_"+ti_userid;
		String cfg_noticeflag = shperferences.readConfig(this, "app_config", cfg_key_curruser_noticeflag);
		String cfg_dndst_begintime = shperferences.readConfig(this, "app_config", cfg_key_curruser_dndst_begintime);
		String cfg_dndst_endtime = shperferences.readConfig(this, "app_config", cfg_key_curruser_dndst_endtime);
		// A missing flag means this user has never saved settings. All three defaults are then
		// written together: enabled, with a quiet period that runs overnight from 23:00 to 07:00.
		if(cfg_noticeflag==null) {
			cfg_noticeflag = "1";
			cfg_dndst_begintime = "23:00";
			cfg_dndst_endtime   = "07:00";
			shperferences.writeConfig(this, "app_config", cfg_key_curruser_noticeflag, cfg_noticeflag);
			shperferences.writeConfig(this, "app_config", cfg_key_curruser_dndst_begintime, cfg_dndst_begintime);
			shperferences.writeConfig(this, "app_config", cfg_key_curruser_dndst_endtime, cfg_dndst_endtime);
		}
		// Only "1" counts as enabled. Any other stored flag hides the time section. Both branches
		// still fill the time labels, so the values are present if the section is shown again.
		if(cfg_noticeflag.equals("1")) {
			btnNoticeToggle.setChecked(true);
			view_dndst.setVisibility(View.VISIBLE);
			txtBeginTime.setText(cfg_dndst_begintime);
			txtEndTime.setText(cfg_dndst_endtime);
		} else {
			btnNoticeToggle.setChecked(false);
			view_dndst.setVisibility(View.GONE);
			txtBeginTime.setText(cfg_dndst_begintime);
			txtEndTime.setText(cfg_dndst_endtime);
		}
	}

	/**
	 * 返回按钮
	 * @param v
	 */
	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View v){
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	/**
	 * 右上角按钮（图片或文字）
	 * @param v
	 */
	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View v){

	}

	/**
	 * 消息免扰提醒
	 */
	@Event(R.id.btnNoticeToggle)
	private void onNoticeToggle(ToggleButton v){
		// The toggle has already changed its checked state when this handler runs, so the new
		// state is saved as "1" or "0".
		if(v.isChecked()) {
			shperferences.writeConfig(this, "app_config", cfg_key_curruser_noticeflag, "1");
		} else {
			shperferences.writeConfig(this, "app_config", cfg_key_curruser_noticeflag, "0");
		}
		// The flag is written first, so GTDisturbSetBll rereads the new value for this user.
		GTDisturbSetBll.getInstance(this).readConfig(ti_userid);
		// Rereads the stored values so the time section's visibility matches the new flag.
		bindView();
	}

	/**
	 * 开始时间设置
	 * @param v
	 */
	@Event(R.id.btnToBeginTime)
	private void onToBeginTime(View v){
		// Passes the time shown in the label, for example "23:00", as the dialog's starting value.
		showDialogFragment(BEGINTIME_DIALOG,txtBeginTime.getText().toString());
	}

	/**
	 * 结束时间设置
	 * @param v
	 */
	@Event(R.id.btnToEndTime)
	private void onToEndTime(View v){
		showDialogFragment(ENDTIME_DIALOG, txtEndTime.getText().toString());
	}


	public void showDialogFragment(String tag, String initTime) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
		// Both time dialogs use the tag "dialogFragment", so a dialog already open is removed in
		// the same transaction. This keeps only one picker on screen at a time.
		Fragment fragment = getFragmentManager().findFragmentByTag("dialogFragment");
		if (fragment != null) {
			mFragTransaction.remove(fragment);
		}

		// Create and show the dialog.

		EditTimeDialogFragment mDialogFragment = new EditTimeDialogFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("tag", tag); //dialogfragment回调的时候需要用到
		mBundle.putString("initTime", initTime);
		mDialogFragment.setArguments(mBundle);
		// show() commits the transaction, and the removal above is applied with it.
		mDialogFragment.show(mFragTransaction, "dialogFragment");
	}

	@Override
	public void showTime(String tag, String timeStr) {
		// A tag that matches neither constant changes nothing, but GTDisturbSetBll still rereads
		// the settings afterwards.
		if (BEGINTIME_DIALOG.equals(tag)) {
			txtBeginTime.setText(timeStr);
			shperferences.writeConfig(mContext, "app_config", cfg_key_curruser_dndst_begintime, timeStr);
		} else if (ENDTIME_DIALOG.equals(tag)) {
			txtEndTime.setText(timeStr);
			shperferences.writeConfig(mContext, "app_config", cfg_key_curruser_dndst_endtime, timeStr);
		}
		GTDisturbSetBll.getInstance(this).readConfig(ti_userid);
	}
}
