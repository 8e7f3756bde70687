/*
 * Builds the "my" tab: it inflates the profile layout and fills its header from values held on the
 * application object and from remembered settings. It shows or hides rows by user type and by how
 * many identities the user has, and its single click handler sends each row to a native screen, to
 * a web page in WebActivity, to the identity chooser or to the system share sheet. The application
 * values read here ("headImg", "userType", "identityId", "userclientidentity") are shared state.
 * onResume refreshes only the head image and the name.
 */
package com.dranovan.yeb.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.login.GTChoiceIdenActivity;
import com.dranovan.yeb.activity.my.GTMySettingActivity;
import com.dranovan.yeb.activity.my.GTMyUserCenterActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.UserTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GTMyMainFragment extends BaseFragment implements View.OnClickListener {

	private String TAG = "GTMyMainFragment";
	private Context mContext;
	private DcAndroidContext app;
	private RelativeLayout viewUserCenter;
	private TextView txtNickName, tvIdenName, tvOrgName;
	private LinearLayout viewMyService, viewSetting, viewSwapIdentity,
			viewShare;
	private ImageView imgHead;
	private ImageView imgBadgeSetting;
	/**
	 * Bundle key under which pushActivity passes the screen title to the started activity.
	 */
	public static String EXTRA_TITLE = "extraTitle";

	/**
	 * Head image URL loaded by initData; onResume compares the current value against it so the
	 * image reloads only when the URL differs.
	 */
	private String nowHeadImage;

	/**
	 * Rows for ordering services, orders, opened services and the class page; only the class row's
	 * visibility is changed here.
	 */
	private RelativeLayout rlyt_buy_serviece, rlyt_my_order,
			rlyt_buy_serviece_opened, rlyt_my_class;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's host attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_my_main, container,
				false);
		// mContext and app must be set before initData and initMyCardAndClass run, since both read
		// from them.
		this.mContext = this.getActivity();
		app = (DcAndroidContext) mContext.getApplicationContext();

		viewUserCenter = (RelativeLayout) view
				.findViewById(R.id.viewUserCenter);
		viewMyService = (LinearLayout) view.findViewById(R.id.viewMyService);
		viewSetting = (LinearLayout) view.findViewById(R.id.viewSetting);
		viewSwapIdentity = (LinearLayout) view
				.findViewById(R.id.viewSwapIdentity);

		viewShare = (LinearLayout) view.findViewById(R.id.viewShare);
		imgBadgeSetting = (ImageView) view.findViewById(R.id.imgBadgeSetting);
		imgHead = (ImageView) view.findViewById(R.id.imgHead);
		txtNickName = (TextView) view.findViewById(R.id.txtNickName);
		tvIdenName = (TextView) view.findViewById(R.id.txtInfo);
		tvOrgName = (TextView) view.findViewById(R.id.txtInfo1);

		rlyt_buy_serviece = (RelativeLayout) view
				.findViewById(R.id.rlyt_buy_serviece);
		rlyt_my_order = (RelativeLayout) view.findViewById(R.id.rlyt_my_order);
		rlyt_buy_serviece_opened = (RelativeLayout) view
				.findViewById(R.id.rlyt_buy_serviece_opened);
		rlyt_my_class = (RelativeLayout) view
				.findViewById(R.id.rlyt_my_class);

		// All eight rows share this fragment as listener, and onClick tells them apart by view id.
		viewUserCenter.setOnClickListener(this);
		viewSetting.setOnClickListener(this);
		viewSwapIdentity.setOnClickListener(this);
		viewShare.setOnClickListener(this);
		rlyt_buy_serviece.setOnClickListener(this);
		rlyt_my_order.setOnClickListener(this);
		rlyt_buy_serviece_opened.setOnClickListener(this);
		rlyt_my_class.setOnClickListener(this);

		// Header text first, then row visibility; both depend only on values already stored on the
		// application or in remembered settings.
		initData();
		
		initMyCardAndClass();

		return view;
	}

	/**
	 * Each header field is set only when its source value exists, so a missing value keeps
	 * whatever the layout shows. The head image also needs a non-empty URL, and my_friehd_head is
	 * used as the placeholder and fallback.
	 */
	private void initData() {
		if (app.getParam("headImg") != null) {
			nowHeadImage = app.getParam("headImg").toString();
			if (!TextUtils.isEmpty(nowHeadImage)) {
				LoadImageUtil.loadImg(nowHeadImage, imgHead,
						LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			}
		}

		if (ContextProperties.readRemember(this.mContext,
				ContextProperties.REM_TRUENAME) != null) {
			txtNickName.setText(ContextProperties.readRemember(this.mContext,
					ContextProperties.REM_TRUENAME));
		}
		if (ContextProperties.readRemember(this.mContext,
				ContextProperties.REM_ORGNAME) != null) {
			String orgname = ContextProperties.readRemember(this.mContext,
					ContextProperties.REM_ORGNAME);
			// The organisation name is substituted into the my_class_name format string rather
			// than shown on its own.
			tvOrgName.setText(String.format(
					this.mContext.getResources().getString(R.string.my_class_name),
					orgname));
		}

		if (app.getParam("userType") != null) {
			// The raw user type code is mapped to a display name by UserTypeUtils.
			String userTypeName = UserTypeUtils.getUserTypeName(app.getParam(
					"userType").toString());
			tvIdenName.setText(userTypeName);
		}
	}

	/**
	 * User type "1" shows the class row, and "5" or "0" shows the service section; any other type
	 * hides them, and with no user type stored both keep their layout visibility.
	 */
	private void initMyCardAndClass() {
	     if(app.getParam("userType")!=null)
	     {
	    	 String usertype=(String)app.getParam("userType");
	    	 if("1".equals(usertype)){
	    		 rlyt_my_class.setVisibility(View.VISIBLE);
	    	 }else {
	    		 rlyt_my_class.setVisibility(View.GONE);
	    	 }
	    	 
	    	 if("5".equals(usertype) || "0".equals(usertype) ){
	    		 viewMyService.setVisibility(View.VISIBLE);
	    	 }else {
	    		 viewMyService.setVisibility(View.GONE);
	    	 }
	     }
	     
	     // The swap row is hidden at zero or one counted identity. For example, identities typed
	     // "1" and "-2" count as one, so the row is hidden.
	     int userIdentity=this.getUserIdentity();
	     if(userIdentity<=1)//如果只有一个身份则更换身份隐藏
	     {
	    	 viewSwapIdentity.setVisibility(View.GONE);
	     }else {
	    	 viewSwapIdentity.setVisibility(View.VISIBLE);
	     }
	}
	
	/**
	 * Stretches the given image to the screen width with wrap-content height, capping height at
	 * five widths (a 1080 px screen allows up to 5400 px).
	 */
	public void setupDemoPlaceHolderUI(ImageView imgPlaceHolder) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		ViewGroup.LayoutParams lp = imgPlaceHolder.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imgPlaceHolder.setLayoutParams(lp);
		imgPlaceHolder.setMaxWidth(screenWidth);
		imgPlaceHolder.setMaxHeight(screenWidth * 5);
	}

	/**
	 * Starts cls with the title stored under EXTRA_TITLE.
	 */
	public void pushActivity(String title, Class<?> cls) {
		Intent it = new Intent(getActivity(), cls);
		Bundle bundel = new Bundle();
		bundel.putString(EXTRA_TITLE, title);
		it.putExtras(bundel);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		DcAndroidContext dcAndroidContext=(DcAndroidContext) getActivity().getApplicationContext();
		// Three rows open order web pages whose query carries the stored "identityId" as idenId;
		// the class row opens a fixed page.
		switch (v.getId()) {
		case R.id.viewUserCenter:
			this.pushActivity("个人中心", GTMyUserCenterActivity.class);
			break;
		 case R.id.rlyt_my_class:
			 this.openWebView("我的班级",
						"http://203.0.113.10/zhxy-mobile-server/client/basisInviteCodeManage/getMyClass");
		 break;  
		case R.id.rlyt_buy_serviece:
			String mallUrl="http://203.0.113.11:9001/zhxy-order/cloud/product/app/list.jhtml?idenId="+dcAndroidContext.getParam("identityId").toString();
			this.openWebView("服务订购",mallUrl);
			break;
		case R.id.rlyt_my_order:
			String orderUrl="http://203.0.113.11:9001/zhxy-order/cloud/order/app/list.jhtml?idenId="+dcAndroidContext.getParam("identityId").toString();
			this.openWebView("我的订单",orderUrl);
			break; 
		case R.id.rlyt_buy_serviece_opened:
			//已开通服务
			String openedUrl="http://203.0.113.10/zhxy-mobile-server//client/bizUserinfo/getBizOrderList?idenId="+dcAndroidContext.getParam("identityId").toString();
			this.openWebView("已开通服务",openedUrl);
			break;
		case R.id.viewSetting:
			this.pushActivity("设置", GTMySettingActivity.class);
			break;

		case R.id.viewSwapIdentity:
			Intent intent = new Intent();
			intent.setClass(mContext, GTChoiceIdenActivity.class);
			// "my" tells the identity chooser it was opened from this tab.
			intent.putExtra("selectIdenFrom", "my");
			startActivity(intent);
			break;
		case R.id.viewShare:
			//分享
			fxClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Shares plain text made of the share content string plus a download address; no image path is
	 * passed, so shareMsg uses text/plain.
	 */
	public void fxClick(){
		String strmsg = "下载地址:http://203.0.113.10/d/jyy";
		shareMsg(getString(R.string.app_name), getString(R.string.my_main_fx_title), 
				getString(R.string.my_main_fx_content) + strmsg, null);
	}
	/**
	 * @param strTitle
	 *            标题
	 * @param strSubject
	 *            邮件标题
	 * @param strMsgText
	 *            邮件内容
	 * @param strImgPath
	 *            邮件附件(图片)
	 */
	public void shareMsg(String strTitle, String strSubject, String strMsgText, String strImgPath) {   
        Intent intent = new Intent(Intent.ACTION_SEND);   
        // An empty or null path gives text/plain. An existing regular file gives image/jpg with a
        // file URI stream, and a path that is not an existing file leaves the type unset.
        if (strImgPath == null || strImgPath.equals("")) {   
            intent.setType("text/plain"); // 纯文本   
        } else {   
            File f = new File(strImgPath);   
            if (f != null && f.exists() && f.isFile()) {   
                intent.setType("image/jpg");   
                Uri u = Uri.fromFile(f);   
                intent.putExtra(Intent.EXTRA_STREAM, u);   
            }   
        }   
        intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);   
        intent.putExtra(Intent.EXTRA_TEXT, strMsgText);   
        // NEW_TASK lets the chosen app open in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
        // The chooser shows strTitle as its heading.
        startActivity(Intent.createChooser(intent, strTitle));   
    }  
	
	/**
	 * WebActivity reads the title and the address from its EXTRA_TITLE and EXTRA_WEBURL keys.
	 */
	private void openWebView(String title,String url)
	{
		Intent it = new Intent(mContext, WebActivity.class);
		Bundle bundel = new Bundle();
		bundel.putString(WebActivity.EXTRA_TITLE, title);
		bundel.putString(WebActivity.EXTRA_WEBURL, url);
		it.putExtras(bundel);
		startActivity(it);
	}

	/**
	 * Refreshes only the head image and name, since these may change in the user center;
	 * organisation, user type and row visibility are not recomputed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (app.getParam("headImg") != null) {
			String head_img = app.getParam("headImg").toString();
			if (!head_img.equals(nowHeadImage)) {
				LoadImageUtil.loadImg(head_img, imgHead,
						LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			}

		}
		if (ContextProperties.readRemember(this.mContext,
				ContextProperties.REM_TRUENAME) != null) {
			txtNickName.setText(ContextProperties.readRemember(this.mContext,
					ContextProperties.REM_TRUENAME));
		}

	}
	
	/**
	 * Counts stored identities whose idenType is not "-2". It returns 0 when none are stored, none
	 * remain after filtering, or the list cannot be read, because any exception is caught.
	 * Example: three identities, one typed "-2", gives 2.
	 */
	private int getUserIdentity()
	{
		try {
			List<ClientIdentityDomain> data=new ArrayList<ClientIdentityDomain>();
			if(app.getParam("userclientidentity")!=null)
			{
				List<ClientIdentityDomain> idens = (List<ClientIdentityDomain>)app.getParam("userclientidentity");
				for(int i=0;i < idens.size();i++)
				{
					if(!"-2".equals(idens.get(i).getIdenType()))
					{
						data.add(idens.get(i));
					}
				}
				if(data!=null && data.size()>0)
				{
					return data.size();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
		
	}

}
