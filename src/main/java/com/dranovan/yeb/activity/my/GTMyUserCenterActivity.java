/*
 * Shows the personal center menu: the user's avatar and entries that open the profile, personal
 * space, favorites, notices and a web card page. The values come from application params in
 * DcAndroidContext. userType decides whether notices show, headImg fills the avatar, and mycardurl
 * decides whether the card entry shows and which page it opens. onResume reloads the avatar when
 * headImg differs from the image bindView loaded, so a change made on a pushed screen appears on
 * return.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.my.collect.GTCollectListActivity;
import com.dranovan.yeb.activity.notice.GTNoticeListActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonActivity;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.util.LoadImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心界面
 * 
 */
@ContentView(R.layout.activity_my_usercenter)
public class GTMyUserCenterActivity extends BaseActivity {
	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.imgHead)
	private ImageView imgHead;
	@ViewInject(R.id.viewUserCenter)
	private RelativeLayout viewUserCenter;
	@ViewInject(R.id.viewMySpace)
	private RelativeLayout viewMySpace;
	@ViewInject(R.id.viewMyFavorite)
	private RelativeLayout viewMyFavorite;
	@ViewInject(R.id.viewMyCard)
	private RelativeLayout viewMyCard;

	@ViewInject(R.id.viewMyNotice)
	private RelativeLayout viewMyNotice;

	private Context mContext;
	private DcAndroidContext app;
	private GTPersonalBll personalBll;
	/**
	 * Avatar URL loaded by bindView; onResume compares against it, and onMySpace passes it on.
	 */
	private String nowHeadImage;
	/**
	 * Card page address from the mycardurl param; when it is null or empty, the card entry is
	 * hidden.
	 */
	private String mycard_url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (DcAndroidContext) mContext.getApplicationContext();
		// Notices are hidden by default and shown only for userType "0" or "5"; a missing userType
		// keeps them hidden.
		viewMyNotice.setVisibility(View.GONE);
		if (app.getParam("userType") != null) {
			String userTye = app.getParam("userType").toString();
			if ("0".equals(userTye) || "5".equals(userTye)) {
				viewMyNotice.setVisibility(View.VISIBLE);
			}
		}
		personalBll = new GTPersonalBll(mContext);
		bindView();
	}

	private void bindView() {
		// The avatar loads only when headImg is set and non-empty; otherwise the layout's image
		// stays. The same drawable is passed both in the options and as the last argument of
		// loadImg.
		if (app.getParam("headImg") != null) {
			nowHeadImage = app.getParam("headImg").toString();
			if (!TextUtils.isEmpty(nowHeadImage)) {

				LoadImageUtil.loadImg(
						nowHeadImage,
						imgHead,
						LoadImageUtil
								.getImageOptions(R.drawable.my_friehd_head),
						R.drawable.my_friehd_head);

			}
		}

		DcAndroidContext dcContext = (DcAndroidContext) mContext
				.getApplicationContext();
		if (dcContext.getParam("mycardurl") != null) {
			mycard_url = dcContext.getParam("mycardurl").toString();
		}
		// TextUtils.isEmpty treats null as empty, so a missing param and an empty string both hide
		// the entry.
		if (!TextUtils.isEmpty(mycard_url)) {
			viewMyCard.setVisibility(View.VISIBLE);
		} else {
			viewMyCard.setVisibility(View.GONE);
		}

	}


	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View view) {
		// 设置切换动画，从左边进入，右边退出
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View view) {

	}

	@Event(R.id.viewUserCenter)
	private void onUserCenter(View view) {
		pushActivity("个人资料", GTMyProfileActivity.class);
	}

	@Event(R.id.viewMySpace)
	private void onMySpace(View view) {
		Intent intent = new Intent(mContext, GTSpacePersonActivity.class);
		// Passes the current user's identity, name and avatar so the space screen opens on this
		// user.
		intent.putExtra(GTSpacePersonActivity.EXTRAS_IDENID, (String) app.getParam("identityId"));
		intent.putExtra(GTSpacePersonActivity.EXTRAS_IDENNAME, (String) app.getParam("name"));
		intent.putExtra(GTSpacePersonActivity.EXTRAS_HEADIMG, nowHeadImage);
		startActivity(intent);

	}
	
	@Event(R.id.viewMyCard)
	private void onMyCard(View view) {
		Intent intent = new Intent(mContext, WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(WebActivity.EXTRA_TITLE, "我的卡片");
		// mycard_url is non-empty here because the entry is hidden otherwise.
		bundle.putString(WebActivity.EXTRA_WEBURL, mycard_url);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Event(R.id.viewMyFavorite)
	private void onMyFavorite(View view) {
		pushActivity("我的收藏", GTCollectListActivity.class);
	}

	@Event(R.id.viewMyNotice)
	private void onMyNotice(View view) {
		pushActivity("我的动态", GTNoticeListActivity.class);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app.getParam("headImg") != null) {
			String headImage = app.getParam("headImg").toString();
			// Reloads only when the param differs from the image bindView loaded. On the first
			// resume after onCreate they match, so there is no second load. If headImg was null in
			// bindView, nowHeadImage is null and any non-null value reloads.
			if (!headImage.equals(nowHeadImage)) {
				LoadImageUtil.loadImg(
						headImage,
						imgHead,
						LoadImageUtil
								.getImageOptions(R.drawable.my_friehd_head),
						R.drawable.my_friehd_head);

			}
		}
	}

}
