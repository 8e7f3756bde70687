/*
 * Shows three toggles that control who may see the user's mobile number, and saves each change as
 * it is made. bindView relabels the rows by user type and loads a MyMobilePrivacyDomain on a
 * worker thread. Each toggle handler edits that shared domain object and sends the whole object
 * back on another thread. Every worker reports only through integer codes to the single Handler at
 * the end of the file. That Handler runs the progress dialog, fills the toggles after loading, and
 * rolls back a toggle whose save failed.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.ZhxyAndroidContext;
import com.dranovan.yeb.bll.MySettingPrivacyBll;
import com.dranovan.yeb.domain.MyMobilePrivacyDomain;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_setting_privacy_mobileprivacy)
public class GTMySettingPrivacyMobilePrivacyActivity extends BaseActivity{
	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;

	/**
	 * tbYN1, tbYN2 and tbYN3 drive the friend, teacher and student settings respectively.
	 */
	@ViewInject(R.id.tbYN1)
	private ToggleButton tbtn_friend;
	@ViewInject(R.id.tbYN2)
	private ToggleButton tbtn_teacher;
	@ViewInject(R.id.tbYN3)
	private ToggleButton tbtn_student;
	
	@ViewInject(R.id.tv_friend)
	private TextView tv_friend;
	@ViewInject(R.id.tv_teacher)
	private TextView tv_teacher;
	@ViewInject(R.id.tv_student)
	private TextView tv_student;
	
	@ViewInject(R.id.rl_student)
	private RelativeLayout rl_student;
	@ViewInject(R.id.v_student)
	private View v_student;
	
	private Context mContext;
	private MySettingPrivacyBll mySettingPrivacyBll;
	/**
	 * Stays null until the load finishes, and the toggle handlers ignore taps while it is null. It
	 * is shared by the UI and the save threads, and every save sends all three flags from it.
	 */
	private MyMobilePrivacyDomain mysetdomain;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mySettingPrivacyBll = new MySettingPrivacyBll(mContext);
		bindView();
	}


	private void bindView() {
		// userType is compared as a string. "1", "5" and "-1" get their own labels, and any other
		// value keeps the layout's text. Only "-1" hides the student row and its divider.
		String identityType = ((ZhxyAndroidContext) mContext.getApplicationContext())
				.getParam("userType").toString();
		
		if(identityType.equals("1")){
			//教师
			tv_friend.setText("对好友显示");
			tv_teacher.setText("对同事显示");
			tv_student.setText("对学生显示");
		}else if(identityType.equals("5")){
			//学生
			tv_friend.setText("对好友显示");
			tv_teacher.setText("对老师显示");
			tv_student.setText("对学生显示");
		}else if(identityType.equals("-1")){
			//家长
			tv_friend.setText("对好友显示");
			tv_teacher.setText("对教师显示");
			v_student.setVisibility(View.GONE);
			rl_student.setVisibility(View.GONE);
		}
		// Code 1 shows the dialog before the fetch, and code 2 fills the toggles after it. Code 8
		// reports an exception, in which case mysetdomain stays null.
		new Thread() {

			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(1);
					mysetdomain = mySettingPrivacyBll.doGetMobilePublicFlag();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					handler.sendEmptyMessage(8);
					e.printStackTrace();
				}
			};
		}.start();
	
	}

	@Event(value = R.id.btnNavigateionLeft)
	private void onBackClick(View view) {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		this.finish();
	}

	@Event(value = R.id.btnNavigateionRight)
	private void onNavigateionRight(View view) {
		
	}

	@Event(R.id.tbYN1)
	private void onFriend(View view) {
		String statu;
		// A checked toggle maps to "1" and an unchecked one to "0", the same encoding the load
		// step reads back.
		if(tbtn_friend.isChecked()){
			statu = "1"; 
		}else{
			statu = "0"; 
		}
		// A request goes out only when the new value differs from the cached one. The cache is
		// updated before sending, so a failed save must reverse it.
		if(mysetdomain!=null&&!mysetdomain.getFriendSet().equals(statu)){
			mysetdomain.setFriendSet(statu);	
			new Thread(){
				public void run() {		
					try {
						handler.sendEmptyMessage(3);
						if(mySettingPrivacyBll.doSetMobilePublicFlag(mysetdomain)){
							handler.sendEmptyMessage(4);
						}else{
							// Each toggle has its own failure code (5 friend, 6 teacher, 7
							// student), so the handler knows which switch to roll back.
							handler.sendEmptyMessage(5);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(5);		
						}
					}	
			}.start();	
			}
	}
	
	@Event(R.id.tbYN2)
	private void onTech(View view) {
		String statu;
		if(tbtn_teacher.isChecked()){
			statu = "1"; 
		}else{
			statu = "0"; 
		}
		if(mysetdomain!=null&&!mysetdomain.getTechSet().equals(statu)){
			mysetdomain.setTechSet(statu);	
			new Thread(){
				public void run() {		
					try {
						handler.sendEmptyMessage(3);
						if(mySettingPrivacyBll.doSetMobilePublicFlag(mysetdomain)){
							handler.sendEmptyMessage(4);
						}else{
							handler.sendEmptyMessage(6);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(6);		
						}
					}	
			}.start();	
			}
	}
	
	@Event(R.id.tbYN3)
	private void onStu(View view) {
		String statu;
		if(tbtn_student.isChecked()){
			statu = "1"; 
		}else{
			statu = "0"; 
		}
		if(mysetdomain!=null&&!mysetdomain.getStuSet().equals(statu)){
			mysetdomain.setStuSet(statu);	
			new Thread(){
				public void run() {		
					try {
						handler.sendEmptyMessage(3);
						if(mySettingPrivacyBll.doSetMobilePublicFlag(mysetdomain)){
							handler.sendEmptyMessage(4);
						}else{
							handler.sendEmptyMessage(7);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(7);		
						}
					}	
			}.start();	
			}
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.show(mContext, "正在获取，请稍后", false);
				break;
			case 2:
				ProgressDialogUtil.dismiss();
				// Any value other than "0", including unexpected ones, shows the toggle as on.
				if(mysetdomain.getFriendSet().equals("0")){
					tbtn_friend.setChecked(false);
				}else{
					tbtn_friend.setChecked(true);
				}
				if(mysetdomain.getTechSet().equals("0")){
					tbtn_teacher.setChecked(false);
				}else{
					tbtn_teacher.setChecked(true);
				}
				if(mysetdomain.getStuSet().equals("0")){
					tbtn_student.setChecked(false);
				}else{
					tbtn_student.setChecked(true);
				}
				break;
			case 3:
				ProgressDialogUtil.show(mContext, "正在发送，请稍后。。。", false);
				break;
			case 4:
				ProgressDialogUtil.dismiss();
				break;
			case 5:
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "修改失败。");
				// The switch is first returned to its previous state, then the cached flag is
				// rebuilt from it. For example, if a user turns the switch on, the domain holds
				// "1"; when the save fails, toggle turns the switch off again and the flag becomes
				// "0".
				tbtn_friend.toggle();
				mysetdomain.setFriendSet(tbtn_friend.isChecked() ? "1" : "0");
				break;
			case 6:
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "修改失败。");
				tbtn_teacher.toggle();
				mysetdomain.setTechSet(tbtn_teacher.isChecked() ? "1" : "0");
				break;
			case 7:
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "修改失败。");
				tbtn_student.toggle();
				mysetdomain.setStuSet(tbtn_student.isChecked() ? "1" : "0");
				break;
			case 8:
				ProgressDialogUtil.dismiss();
				// The toggles keep their layout defaults, and taps stay ignored because
				// mysetdomain is still null.
				ToastUtil.toastShort(mContext, "加载失败。");
				break;
			}
		}
	};
}
