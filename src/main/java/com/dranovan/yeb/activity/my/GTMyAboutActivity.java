/*
 * About screen: shows the app version, opens the feedback history, version log and thanks screens,
 * and starts an update check. It also shows a dot when any feedback is unread. On every onResume a
 * worker thread reads the feedback list through GTFeedBackBll and posts one of two codes to the
 * handler. The handler, running on the main thread, shows or hides feedback_point, so the worker
 * never touches views. xUtils injects the layout and views and routes clicks through @Event.
 */
package com.dranovan.yeb.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.version.UpdateVersionApkPatchUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTFeedBackBll;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_about)
public class GTMyAboutActivity extends BaseActivity
{

	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.feedback_point)
	private ImageView feedback_point;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;// Title名称
	@ViewInject(R.id.imgPlaceHolderMX)
	private RelativeLayout imgPlaceHolderMX;

	@ViewInject(R.id.imgPlaceHolderYJFK)
	private RelativeLayout imgPlaceHolderYJFK;
	@ViewInject(R.id.btn_checkversion)
	private RelativeLayout btn_checkversion;
	@ViewInject(R.id.imgPlaceHolderVersionLog)
	private RelativeLayout imgPlaceHolderVersionLog;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;

	private Activity mContext;
	/**
	 * Message codes sent by the worker thread in getNoReadFeedBack and handled by handler.
	 */
	private final int HANDLER_SHOW_HAVA_NOREAD = 0;
	private final int HANDLER_SHOW_NOHAVE_NOREAD = 1;
	private GTFeedBackBll feedBackBll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;
		feedBackBll = new GTFeedBackBll(mContext);
		bindView();
	}

	private void getNoReadFeedBack()
	{
		// A new thread starts on each resume, and nothing stops it when the activity pauses or is
		// destroyed.
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					boolean isHaveNoRead = false;
					List<FeedBackDomain> list = feedBackBll.getFeedBackList();
					// Feedback with read status "0" counts as unread; the scan stops at the first
					// one. A null list throws inside the try, so the dot is left as it was.
					for (FeedBackDomain feedBackDomain : list)
					{
						if ("0".equals(feedBackDomain.getReadStatus()))
						{
							isHaveNoRead = true;
							break;
						}
					}
					if (isHaveNoRead)
					{
						// View changes are routed through the handler because they must happen on
						// the main thread.
						handler.sendEmptyMessage(HANDLER_SHOW_HAVA_NOREAD);
					}
					else
					{
						handler.sendEmptyMessage(HANDLER_SHOW_NOHAVE_NOREAD);
					}
				}
				catch (Exception ex)
				{
					// Any failure while loading is only logged, and no message is sent.
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	private void bindView()
	{
		String clientVersion = AndroidUtil.getVerName(GTMyAboutActivity.this);
		// The version name is appended to the app_version string resource.
		String versionTxt = getString(R.string.app_version) + clientVersion;
		tv_version.setText(versionTxt);
	}

	// 后退
	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View v)
	{
		GTMyAboutActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View v)
	{

	}

	/**
	 * 意见反馈
	 * 
	 * @param v
	 */
	@Event(R.id.imgPlaceHolderYJFK)
	private void onYJFK(View v)
	{
		// Opens the history screen in the feedback subpackage, not the
		// GTMyAboutFeedbackHistActivity in this package.
		pushActivity("意见反馈", com.dranovan.yeb.activity.my.feedback.GTMyAboutFeedbackHistActivity.class);
	}

	/**
	 * 检测更新
	 * 
	 * @param v
	 */
	@Event(R.id.btn_checkversion)
	private void onCheckversion(View v)
	{
		new UpdateVersionApkPatchUtil (mContext, "bbzx",
				"http://www.update-server.example/zhxy-mobile-server/client/public/checkVersion").getUpdateActiviy(true);
	}

	/**
	 * 版本日志
	 * 
	 * @param v
	 */
	@Event(R.id.imgPlaceHolderVersionLog)
	private void onVersionLog(View v)
	{
		pushActivity("更新日志", GTMyAboutVersionLogActivity.class);
	}

	/**
	 * 鸣谢
	 * 
	 * @param v
	 */
	@Event(R.id.imgPlaceHolderMX)
	private void onMX(View v)
	{
		pushActivity("鸣谢", GTMyAboutThanksActivity.class);
	}

	/**
	 * Field initialisers run during construction, so the handler exists before onResume first
	 * starts the thread that uses it.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HANDLER_SHOW_HAVA_NOREAD:
					feedback_point.setVisibility(View.VISIBLE);
					break;
				case HANDLER_SHOW_NOHAVE_NOREAD:
					feedback_point.setVisibility(View.GONE);
					break;
			}
		}

	};

	@Override
	protected void onResume()
	{
		// Running on each resume lets the dot update after the user returns from the feedback
		// screens.
		getNoReadFeedBack();
		super.onResume();
	}
}
