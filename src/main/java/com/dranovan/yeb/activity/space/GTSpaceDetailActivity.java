/*
 * Shows one space post with its text, media, likes and comments, and lets the current user like
 * it, comment, reply, copy, and delete the post or their own comments. onCreate reads the user's
 * identity and the intent extras, then loadData fetches the post on a worker thread and reports to
 * handler; handler saves the data and calls initData, which binds every view. Each user action
 * runs a GTSpaceBll call on a new thread and reports back with a what code to the static
 * caozuohandler, which updates the screen on the main thread. The zanDBModels and commentDBModels
 * lists are shared: worker threads change them and the main thread reads them. The commnetType and
 * to* fields are set when a comment row or the comment menu is tapped, and onSendCommentClick
 * reads them later.
 */
package com.dranovan.yeb.activity.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.photo.PictureDetailActivity;
import com.dranovan.yeb.adapter.GTMyGridViewAdapter;
import com.dranovan.yeb.adapter.GTSpaceCommentAdapter;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.share.ShareClick;
import com.dranovan.yeb.share.ShareJson;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.view.DeleteCommentDialog;
import com.dranovan.yeb.view.ToastViewDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_space_detail)
public class GTSpaceDetailActivity extends BaseActivity{
	private Context mContext;
	@ViewInject(R.id.pull_refresh_scrollview)
	private ScrollView mPullRefreshScrollView;
	private ToastViewDialog toastViewDialog;
	private GTSpaceBll spaceBll;
	      /**
	       * Post id taken from the "spaceid" extra. Every GTSpaceBll call uses it, and onDelClick
	       * parses it with Long.valueOf.
	       */
	      private String ssq_id = "0";
	/**
	 * Identity id of the signed-in user, or empty when the application context has none. It is
	 * compared with author ids to decide ownership (delete buttons, like state), and its MD5 goes
	 * into VOICE_PATH.
	 */
	private String myUserid = "";
	private int pagesize = 10;
	private int pageindex = 1;
	private int nowmaxplid = 0;
	/**
	 * initData fills this list and never leaves it null. dianzan adds to it and cancledianzan
	 * removes from it on worker threads, and bingZanData renders it.
	 */
	private List<GTZanDBModel> zanDBModels;
	/**
	 * Comments of the post, also made non-null in initData. onSendCommentClick's thread appends to
	 * it, delCmtByCmtId's thread removes by position, and the HANDLE_SPACE_COMMENT_DEL_SUCESS
	 * branch removes at selindex.
	 */
	private List<GTCommentDBModel> commentDBModels;
	
	GTSpaceCommentAdapter spaceCommentAdapter;
	GTSpaceDBModel spaceDBModel;
	@ViewInject(R.id.iv_caozuo)
	private ImageView iv_caozuo;
	/**
	 * Static, so worker threads and nested callbacks reach it through the class name. onCreate
	 * creates a new one each time the activity is built.
	 */
	public static Handler caozuohandler;
	@ViewInject(R.id.llyt_comment)
	private LinearLayout llyt_comment;
	@ViewInject(R.id.llyt_zan)
	private LinearLayout llyt_zan;
	@ViewInject(R.id.llyt_video)
	private LinearLayout llyt_video;
	@ViewInject(R.id.llyt_msgmain)
	private LinearLayout llyt_msgmain;
	@ViewInject(R.id.iv_user_head)
	private ImageView iv_user_head;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	@ViewInject(R.id.tv_quanwen)
	private TextView tv_quanwen;
	@ViewInject(R.id.tv_allzan)
	private TextView tv_allzan;
	@ViewInject(R.id.tv_zaninfo)
	private TextView tv_zaninfo;
	@ViewInject(R.id.lv_msgcomment)
	private ListViewForScrollView lv_msgcomment;

	private PopupWindow window_dianz_conment;
	/**
	 * The what codes below are all distinct values dispatched in caozuohandler. Each action has a
	 * success and a failure code, and comments also have a prohibited code.
	 */
	private static int HANDLE_ZAN_SUCESS = 10;
	private static int HANDLE_ZAN_FAIL = 11;
	private static int HANDLE_CANCELZAN_SUCESS = 12;
	private static int HANDLE_CANCELZAN_FAIL = 13;
	private static int HANDLE_COMMENT_FAIL = 31;
	private static int HANDLE_COMMENT_SUCESS = 30;
	private static int HANDLE_COMMENT_PROHIBIT = 32;
	private static int HANDLE_SPACE_COMMENT_DEL_SUCESS = 40;
	private static int HANDLE_SPACE_COMMENT_DEL_FAIL = 41;
	private static int HANDLE_SPACE_DEL_SUCESS = 20;
	private static int HANDLE_SPACE_DEL_FAIL = 21;
	private static int HANDLE_SPACE_VIDEO_FAIL = 51;
	private static int HANDLE_SPACE_VIDEO_SUCESS = 52;
	public static int HANDLE_SPACE_DELPL_SUCESS=53;
	public static int HANDLE_SPACE_DELPL_FAILED=54;
	private ArrayList<String> thumImages;
	@ViewInject(R.id.iv_onepic)
	private ImageView iv_onepic;
	MediaPlayer player;
	@ViewInject(R.id.gv_pic)
	private NoScrollGridView noScrollGridView;
	@ViewInject(R.id.sv_video)
	private SurfaceView sv_video;
	/**
	 * Starts as Consts.VIDEO_PATH. onCreate replaces every occurrence of the text "userid" in it
	 * with the MD5 of myUserid before any download path is built from it.
	 */
	private String VOICE_PATH = Consts.VIDEO_PATH;
	private String sendtype = "";
	/**
	 * Value of the "spacefromtype" extra, "1" by default. When it is "3", a tap on the head image
	 * only closes this screen.
	 */
	private String retype = "1";
	/**
	 * Reply target, together with the three fields after it. A tap on a comment row sets them, and
	 * the comment entry of the popup menu clears them. The send handler passes toCommentId to
	 * replyComment and stores the to* values on the new comment.
	 */
	private String toCommentId="";
	private String toIdenId="";
	private String toIdenName="";
	private String toHeadImg="";
	private String commnetType="1";//1一级评论，2回复别人的评论

	private final int HANDLER_LOAD_DATA_SUCCESS=55;
	private final int HANDLER_LOAD_DATA_FAILED=56;
	/**
	 * Created on the main thread, so loadData's results are handled there. Each message first
	 * closes the loading dialog. A failure toasts and closes the screen; a success persists the
	 * post and builds the UI.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(toastViewDialog!=null){
				toastViewDialog.dismiss();
			}
			if(msg.what==HANDLER_LOAD_DATA_FAILED){
				ToastUtil.toastShort(mContext, "数据出现异常");
				finish();
			}else if(msg.what==HANDLER_LOAD_DATA_SUCCESS){
				// These saves run before initData, which fetches the zan and comment lists by
				// ssq_id through spaceBll.
				spaceBll.save(spaceDBModel);
				spaceBll.saveComments(spaceDBModel);
				spaceBll.saveZans(spaceDBModel);
				initData();
			}
		}
	};
	private DeleteCommentDialog delDialogout;
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    mContext = this;
	    DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext.getApplicationContext();
		// getParam returns an object, so its string form is used as the id.
		if(null!=dcAndroidContext.getParam("identityId")){//如果该身份ID存在
			myUserid = dcAndroidContext.getParam("identityId").toString();
		}
	  	 
		spaceBll = new GTSpaceBll(mContext);
    	VOICE_PATH = Consts.VIDEO_PATH.replaceAll("userid",MD5Generator.generateMD5(myUserid)); 
    	Bundle bundelBrower = this.getIntent().getExtras();
		if (bundelBrower != null) {
			if (bundelBrower.containsKey("spaceid")) {
				ssq_id = bundelBrower.getString("spaceid");
			}
			if (bundelBrower.containsKey("spacefromtype")) {
				retype = bundelBrower.getString("spacefromtype");
			}
			// Bundle.getString returns null when the key holds a null or non-String value. The
			// fallback keeps the later retype.equals call from failing.
			if (retype == null) {
				retype = "1";
			}
		}

    	loadData();
    	
		// Assigned after loadData starts. initData, which may send video results here, only runs
		// from handler's message on this same main looper, so it runs after onCreate has returned
		// and this field is set.
		caozuohandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every result first closes whatever the finished action opened: the like/comment
				// popup, the delete progress dialog and the shared progress dialog.
				if (window_dianz_conment != null) {
					window_dianz_conment.dismiss();
				}
				if(delToastView!=null){
					delToastView.dismiss();
				}

				ProgressDialogUtil.dismiss();
				// The worker already updated zanDBModels before sending this code, so bingZanData
				// only has to re-render.
				if (msg.what == GTSpaceDetailActivity.HANDLE_ZAN_SUCESS) {
					bingZanData();
				} else if (msg.what == GTSpaceDetailActivity.HANDLE_ZAN_FAIL) {
					ToastUtil.toastShort(mContext, "点赞失败，请稍后重试！");
				}
				if (msg.what == GTSpaceDetailActivity.HANDLE_CANCELZAN_SUCESS) {
					bingZanData();
				} else if (msg.what == GTSpaceDetailActivity.HANDLE_CANCELZAN_FAIL) {
					ToastUtil.toastShort(mContext, "取消赞失败，请稍后重试！");
				} else if (msg.what == GTSpaceDetailActivity.HANDLE_SPACE_DEL_SUCESS) {
					ToastUtil.toastShort(mContext, "删除成功!");
					gotoBack();
				} else if (msg.what == GTSpaceDetailActivity.HANDLE_SPACE_DEL_FAIL) {
					ToastUtil.toastShort(mContext, "删除失败，请稍后重试!");
				} else if (msg.what == HANDLE_COMMENT_PROHIBIT) {
					Toast.makeText(mContext, "失败，您已被禁言，请联系管理员！",
							Toast.LENGTH_SHORT).show();

				} else if (msg.what == HANDLE_COMMENT_FAIL) {
					// commnetType still holds the kind chosen before sending, so the toast says
					// either comment or reply.
					if("1".equals(commnetType)) {
						ToastUtil.toastShort(mContext, "评论失败，请稍后重试！");
					}else{
						ToastUtil.toastShort(mContext, "回复失败，请稍后重试！");
					}

				} else if (msg.what == HANDLE_COMMENT_SUCESS) {

					edt_conment.setText("");

					// Rebuilds the adapter from commentDBModels, which the worker thread extended
					// with the new comment.
					bindPlData();

					mHandler.post(mScrollView);
					// obj is set to "1001" only when the server answered with code 1001. That case
					// gets the "awaiting review" wording.
					if (msg.obj == null) {
						if("1".equals(commnetType)) {
							ToastUtil.toastShort(mContext, "评论成功");
						}else{
							ToastUtil.toastShort(mContext, "回复成功");
						}
					} else {
						if("1".equals(commnetType)) {
							ToastUtil.toastShort(mContext, "评论成功，请等待审核通过！");
						}else{
							ToastUtil.toastShort(mContext, "回复成功，请等待审核通过！");
						}
					}
				}else if(msg.what == HANDLE_SPACE_COMMENT_DEL_FAIL){
						ToastUtil.toastShort(mContext, "删除失败，请稍后重试");
				}else if(msg.what==HANDLE_SPACE_COMMENT_DEL_SUCESS){
					// selindex is the row position recorded when the comment menu was opened. The
					// list shrinks here on the main thread before the adapter gets it back.
					commentDBModels.remove(selindex);
					spaceCommentAdapter.setData(commentDBModels);
					spaceCommentAdapter.notifyDataSetChanged();
					ToastUtil.toastShort(mContext, "删除成功!");
				} else if (msg.what == HANDLE_SPACE_VIDEO_SUCESS) {
					sv_video.setVisibility(View.GONE);
					// obj carries the saved file path from the download callback.
					playVideo(msg.obj.toString());
				} else if (msg.what == HANDLE_SPACE_VIDEO_FAIL) {
					ToastUtil.toastShort(mContext, "视频格式错误,请返回");
					iv_onepic.setVisibility(View.VISIBLE);
					iv_onepic.setImageResource(R.drawable.moren_video);
					// The fallback video icon gets a fixed 300 by 300 px size.
					iv_onepic.getLayoutParams().height = 300;
					iv_onepic.getLayoutParams().width = 300;
					sv_video.setVisibility(View.GONE);
					llyt_video.setVisibility(View.GONE);
				}
				else if(msg.what==HANDLE_SPACE_DELPL_SUCESS){
					ToastUtil.toastShort(mContext, "删除成功");
					spaceCommentAdapter.notifyDataSetChanged();
				}
				else if(msg.what==HANDLE_SPACE_DELPL_FAILED){
					ToastUtil.toastShort(mContext, "删除失败");
				}
			}
		};

	    	
	  }
    /**
     * Nothing happens when ssq_id is empty, and no dialog is shown. Otherwise a loading dialog
     * stays up until handler gets a result.
     */
    private void loadData(){
    	if(!TextUtils.isEmpty(ssq_id)){
    		toastViewDialog = new ToastViewDialog(mContext, "");
			toastViewDialog.show();
			Thread thread = new Thread(){
				@Override
				public void run(){
					try {
						// getSpaceDetail is tried first. getBySpaceId is the fallback, and only
						// when both return null is the failure code sent.
						spaceDBModel=spaceBll.getSpaceDetail(ssq_id);
						if(spaceDBModel==null){
							spaceDBModel=spaceBll.getBySpaceId(ssq_id);
							if(spaceDBModel==null){
								handler.sendEmptyMessage(HANDLER_LOAD_DATA_FAILED);
							}else {
								handler.sendEmptyMessage(HANDLER_LOAD_DATA_SUCCESS);
							}
						}else
						{
							handler.sendEmptyMessage(HANDLER_LOAD_DATA_SUCCESS);
						}

					} catch (Exception e) {
						// On an exception only the stack trace is printed, and neither message is
						// sent.
						e.printStackTrace();
					}
				}
			};
			thread.start();
    	}
    }
    /**
     * Binds the loaded spaceDBModel to the views. It is called once from handler after a
     * successful load, and it ends by rendering likes and comments.
     */
    private void initData(){
    	zanDBModels = spaceBll.getSpaceZans(ssq_id);
    	// Null lists become empty ones so later size, add and remove calls have a list to work on.
    	if(zanDBModels==null){
    		zanDBModels = new ArrayList<GTZanDBModel>();
    	}
    	commentDBModels = spaceBll.getSpaceComments(ssq_id);
    	if(commentDBModels==null){
    		commentDBModels = new ArrayList<GTCommentDBModel>();
    	}
	// 图片
	    thumImages = spaceDBModel.getThumImagesList();

	    // Returning false lets the touch still reach the children after the keyboard is hidden.
	    llyt_msgmain.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			hideSoftInputView();
			return false;
		}
	});
	    TextView tv_name = (TextView) findViewById(R.id.tv_name);
	    TextView tv_content = (TextView) findViewById(R.id.tv_content);
	    TextView tv_time = (TextView) findViewById(R.id.tv_time);
	    TextView tv_type = (TextView) findViewById(R.id.tv_type);
	    noScrollGridView.setVisibility(View.GONE);

	    tv_name.setText(spaceDBModel.getIdenName());
	    tv_content.setText(spaceDBModel.getText());
	    tv_time.setText(GTSpaceBll.getShowTime(spaceDBModel.getCreatetime()));
	    tv_type.setVisibility(View.GONE);
	    if(spaceDBModel.getIdenType()!=null && !spaceDBModel.getIdenType().equals("")) {
		    tv_type.setVisibility(View.VISIBLE);
		    tv_type.setText(UserTypeUtils.getUserTypeName(spaceDBModel.getIdenType()));
	    }

	    this.edt_conment.setHint("评论:");

	    LinearLayout llyt_fx_web = (LinearLayout) findViewById(R.id.llyt_fx_web);
	    llyt_fx_web.setVisibility(View.GONE);
	    llyt_video = (LinearLayout) findViewById(R.id.llyt_video);
	    llyt_video.setVisibility(View.GONE);

	    if (!TextUtils.isEmpty(spaceDBModel.getHeadImg())) {
		    LoadImageUtil.loadImg(spaceDBModel.getHeadImg(), this.iv_user_head,
				    LoadImageUtil.getImageOptions(R.drawable.ic_default_head), R.drawable.ic_default_head);

	    }
	    this.tv_del.setVisibility(View.GONE);
	    // The delete control is shown only when the post's author is the current user. getIdenId
	    // must not be null here.
	    if (spaceDBModel.getIdenId().equals(myUserid)) {
		    this.tv_del.setVisibility(View.VISIBLE);
	    }

	    this.iv_onepic.setVisibility(View.GONE);
	    this.sv_video.setVisibility(View.GONE);
	    this.tv_quanwen.setVisibility(View.GONE);
	    // The media kind comes from getMediaType. Post type "4" forces "text" with a "查看详情" link,
	    // and type "3" forces "image" and hides delete, the action button and the comment box.
	    String sendtype = spaceDBModel.getMediaType();
	    if ("4".equals(spaceDBModel.getType())) {
		    this.tv_quanwen.setText("查看详情");
		    sendtype = "text";
		    // For article posts the content shows the category in brackets, the title text, a
		    // newline and the description.
		    String blogText = "发表了一篇文章[" + spaceDBModel.getCategoryName() + "]" + spaceDBModel.getText() + "\n" + spaceDBModel.getDescription();
		    tv_content.setText(blogText);
		    tv_quanwen.setVisibility(View.VISIBLE);
		    this.tv_del.setVisibility(View.GONE);
	    }
	    if ("3".equals(spaceDBModel.getType())) {
		    sendtype = "image";
		    this.tv_del.setVisibility(View.GONE);
		    this.iv_caozuo.setVisibility(View.GONE);
		    this.llyt_comment.setVisibility(View.GONE);
	    }
	    // 图片
	    if ("text".equals(sendtype)) {
		    // 纯文本无需额外的媒体视图
	    } else if ("image".equals(sendtype)) {
		    // With one thumbnail, the large single image view is used. With two or more, the grid
		    // is used. With none, no image view is shown.
		    if (thumImages.size() > 0) {
			    if (thumImages.size() == 1) {

				    this.iv_onepic.setVisibility(View.VISIBLE);
				    iv_onepic.setImageResource(R.drawable.tp);
				    // Shows placeholder tp until the bitmap arrives. A failed or cancelled load
				    // leaves the placeholder.
				    ImageLoader.getInstance().loadImage(thumImages.get(0),
						    LoadImageUtil.getImageOptions(), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
									iv_onepic.setImageResource(R.drawable.tp);
								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

									if (arg2 != null) {
										// Converts the bitmap height to dp and compares it with
										// the space_onepic_height dimension value. For example, a
										// 200 px bitmap at density 2 gives 100 dp. If that is
										// below the dimension, the view's height becomes
										// WRAP_CONTENT; otherwise the layout's height is kept.
										int px_bmHeight = arg2.getHeight();
										int dp_bmHeight = AndroidUtil
												.px2dip(mContext, px_bmHeight);

										if (dp_bmHeight < mContext
												.getResources().getDimension(
														R.dimen.space_onepic_height)) {

											LayoutParams laLayoutParams = iv_onepic.getLayoutParams();
											laLayoutParams.height = LayoutParams.WRAP_CONTENT;
										}
										iv_onepic.setImageBitmap(arg2);
									}

								}

								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

								}

						    });

				    iv_onepic.setOnClickListener(new OnClickListener() {
					    @Override
					    public void onClick(View arg0) {
						    // Opens the picture viewer with fromType "1" and the full thumbnail
						    // list.
						    Intent intent = new Intent(mContext,PictureDetailActivity.class);
						    Bundle bundle = new Bundle();
						    bundle.putString("fromType", "1");
						    bundle.putStringArrayList("imgUrls", thumImages);
						    intent.putExtras(bundle);
						    mContext.startActivity(intent);
					    }

				    });
			    } else {
				    noScrollGridView.setVisibility(View.VISIBLE);
				    GTMyGridViewAdapter adapter = new GTMyGridViewAdapter(mContext,thumImages);
				    noScrollGridView.setAdapter(adapter);
				    noScrollGridView.setOnItemClickListener(new OnItemClickListener() {
					    @Override
					    public void onItemClick(AdapterView<?> parent, View view,
					                            int position, long id) {
						    Intent intent = new Intent(mContext,PictureDetailActivity.class);
						    Bundle bundle = new Bundle();
						    bundle.putString("fromType", "1");
						    bundle.putStringArrayList("imgUrls", thumImages);
						    intent.putExtras(bundle);
						    mContext.startActivity(intent);
					    }
				    });
			    }
		    }
	    } else if ("video".equals(sendtype)) {
		    // A local copy whose file exists is played directly. Otherwise the URL's extension
		    // decides whether to download it, and any other extension shows the video-error state
		    // through caozuohandler.
		    this.llyt_video.setVisibility(View.VISIBLE);
		    this.sv_video.setVisibility(View.VISIBLE);
		    this.sv_video.setTag(spaceDBModel.getMediaUrl());
		    this.sv_video.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		    try {

			    if (!TextUtils.isEmpty(spaceDBModel.getVideoPath())
					    && new File(new String(spaceDBModel.getVideoPath())).exists()) {
				    this.sv_video.setVisibility(View.VISIBLE);
				    playVideo(spaceDBModel.getVideoPath());
			    } else {
				    this.sv_video.setVisibility(View.GONE);
				    boolean isdown = false;
				    String filename = this.VOICE_PATH + DcDateUtils.getCurrentTimeAsString() + ".mp4";
				    if (spaceDBModel.getMediaUrl() != null && spaceDBModel.getMediaUrl().length() > 0 && spaceDBModel.getMediaUrl().lastIndexOf(".") > -1) {
					    String houzhui = spaceDBModel.getMediaUrl().substring(spaceDBModel.getMediaUrl().lastIndexOf("."), spaceDBModel.getMediaUrl().length()).toLowerCase();
					    filename = this.VOICE_PATH + DcDateUtils.getCurrentTimeAsString() + houzhui;
					    if (houzhui.equals(".3gp") || houzhui.equals(".mp4") || houzhui.equals(".flv")) {
						    isdown = true;
					    }
				    }
				    if (isdown) {
					    RequestParams requestParams = new RequestParams(spaceDBModel.getMediaUrl());
					    final String filePath = VOICE_PATH+filename;
					    requestParams.setSaveFilePath(filePath);
					    // xUtils writes the response body to filePath and calls back with the
					    // result.
					    x.http().get(requestParams, new ProgressCallback<File>() {
						    @Override
						    public void onWaiting() {
						    }

						    @Override
						    public void onStarted() {
						    }

						    @Override
						    public void onLoading(long total, long current, boolean isDownloading) {
						    }

						    @Override
						    public void onSuccess(File result) {
							    // 保存视频
							    spaceDBModel.setVideoFlag("1");
							    spaceDBModel.setVideoPath(filePath);
							    spaceBll.saveOrUpdate(spaceDBModel);

							    // Playback is started through caozuohandler with the saved path in
							    // obj.
							    Message msg = GTSpaceDetailActivity.caozuohandler.obtainMessage();
							    msg.what = GTSpaceDetailActivity.HANDLE_SPACE_VIDEO_SUCESS;
							    msg.obj = filePath;
							    GTSpaceDetailActivity.caozuohandler.sendMessage(msg);
						    }

						    @Override
						    public void onError(Throwable ex, boolean isOnCallback) {
							    caozuohandler.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_SPACE_VIDEO_FAIL);// 异步提交结果。
						    }

						    @Override
						    public void onCancelled(CancelledException cex) {
						    }

						    @Override
						    public void onFinished() {
						    }
					    });
				    } else {
					    caozuohandler.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_SPACE_VIDEO_FAIL);
				    }
			    }
		    } catch (Exception e1) {
			    e1.printStackTrace();
		    }
	    } else if ("link".equals(sendtype)) {
		    // Link posts show a web card. The title is the post text, the content is the
		    // description, and the first thumbnail (if any) replaces the weblj placeholder.
		    llyt_fx_web.setVisibility(View.VISIBLE);
		    TextView tv_item_weblinktitle = (TextView) findViewById(R.id.tv_item_weblinktitle);
		    ImageView iv_item_weblink = (ImageView) findViewById(R.id.iv_item_weblink);
		    TextView tv_item_sharedwebtext = (TextView) findViewById(R.id.tv_item_sharedwebtext);
		    tv_item_sharedwebtext.setVisibility(View.VISIBLE);
		    tv_item_weblinktitle.setText(spaceDBModel.getText());
		    tv_content.setText(spaceDBModel.getDescription());
		    iv_item_weblink.setImageResource(R.drawable.weblj);
		    if (thumImages.size() > 0) {
			    LoadImageUtil.loadImg(thumImages.get(0), iv_item_weblink,
					    LoadImageUtil.getImageOptions(R.drawable.weblj), R.drawable.weblj);
		    }
	    }

	    if (spaceDBModel.isShareFlag()) {
		    TextView tv_from = (TextView) findViewById(R.id.tv_from);
		    tv_from.setText("");
		    // The source line is shown only when ShareJson finds an app name in the description.
		    // Tapping it hands the description to ShareClick.
		    String strMsgAppName = new ShareJson().getMsgAppName(spaceDBModel.getDescription());

		    if (!strMsgAppName.equals("")) {
			    tv_from.setText(spaceDBModel.getDescription());
			    tv_from.setVisibility(View.VISIBLE);
			    tv_from.setOnClickListener(new OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    ShareClick shareClick = new ShareClick(mContext);
					    shareClick.openShareApp(spaceDBModel.getDescription(), "");
				    }
			    });

		    }
	    }

	    // The adapter calls this for the sender head, sender name and target name views. Each
	    // view's tag must be an Integer row position, which is unboxed to look up the comment.
	    onClickListener = new OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    if (view.getId() == R.id.iv_item_senderhead || view.getId() == R.id.tv_item_sendername) {
				    int postion = (int) view.getTag();
				    GTCommentDBModel commentDBModel = commentDBModels.get(postion);

				    startUserActivity(commentDBModel.getFromIdenId(), commentDBModel.getFromIdenName(), commentDBModel.getFromHeadImg());

			    } else if (view.getId() == R.id.tv_item_tousername) {
				    int postion = (int) view.getTag();
				    GTCommentDBModel commentDBModel = commentDBModels.get(postion);

				    startUserActivity(commentDBModel.getToIdenId(), commentDBModel.getToIdenName(), commentDBModel.getToHeadImg());
			    }
		    }
	    };
	    // Likes are rendered before the comment list.
	    bingZanData();

	    bindPlData();
    }

	private void startUserActivity(String userid,String username,String headimg){
    }
	  @Event(R.id.iv_back)
	  private void onBackClick(View v){
		  // Same slide transition and finish as a successful post delete.
		  gotoBack();
	  }
	  private void gotoBack(){
	        	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	        	finish();
	  }
	/**
	 * Needs a "name" parameter in the application context, because toString is called on it
	 * directly. A missing remembered head image becomes an empty string.
	 */
	@Event(R.id.iv_user_head)
	private void onUserHeadClick(View v){
		if (retype.equals("3")) {
			gotoHeadBack();
		} else {
			DcAndroidContext dcAndroidContext = (DcAndroidContext)mContext.getApplicationContext();
			String username = dcAndroidContext.getParam("name").toString();
			String headUrl = ContextProperties.readRemember(mContext,ContextProperties.REM_HEAD_IMG);
			if(headUrl==null){
				headUrl="";
			}
			startUserActivity(myUserid,username,headUrl);
		}

	}
/**
 * Confirms first. The delete then runs on a worker thread, and caozuohandler toasts and closes the
 * screen on success.
 */
@Event(R.id.tv_del)
private void onDelClick(View v){
	new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("确定删除吗?")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ProgressDialogUtil.show(
									mContext,
									"正在删除中,请稍候...",
									false);
							Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										// Long.valueOf throws for a non-numeric ssq_id. The catch
										// below turns that into the failure code as well.
										boolean flag = spaceBll
												.delSpaceInfo(Long
														.valueOf(ssq_id));
										if (flag) {
											caozuohandler
													.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_SPACE_DEL_SUCESS);
										} else {
											caozuohandler
													.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_SPACE_DEL_FAIL);
										}
									} catch (Exception e) {
										e.printStackTrace();
										caozuohandler
												.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_SPACE_DEL_FAIL);
									}
								}
							};
							thread.start();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

}
	/**
	 * showMore must run first: it builds the popup and measures its size, and showDialog uses that
	 * size to position it.
	 */
	@Event(R.id.iv_caozuo)
	private void onCaozuoClick(View v){
		   showMore();
	       showDialog(v);
	}

	// 显示点赞、评论菜单
		private void showDialog(View v) {
			int heightMoreBtnView = v.getHeight();
			window_dianz_conment.showAsDropDown(v, -mShowMorePopupWindowWidth,
					-(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);

		}

	// 初始化弹出点赞，评论菜单
	private int mShowMorePopupWindowWidth;
	private int mShowMorePopupWindowHeight;

	/**
	 * Builds a new popup on each tap, so its like label and action match the like state at that
	 * moment.
	 */
	private void showMore() {

		LayoutInflater menuInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = menuInflater.inflate(R.layout.dialog_zan_and_pinglun,
				null, false);
		window_dianz_conment = new PopupWindow(content,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// On older platform versions a PopupWindow needs a background drawable before outside
		// touches dismiss it.
		window_dianz_conment.setBackgroundDrawable(new BitmapDrawable());

		window_dianz_conment.setOutsideTouchable(true);

		window_dianz_conment.setTouchable(true);
		window_dianz_conment.setFocusable(true);
		window_dianz_conment.update();
		window_dianz_conment.setAnimationStyle(R.style.AnimTools_y);
		// Measures the content while unconstrained to get its natural size before it is shown.
		content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mShowMorePopupWindowWidth = content.getMeasuredWidth();
		mShowMorePopupWindowHeight = content.getMeasuredHeight();

		View parent = window_dianz_conment.getContentView();
		RelativeLayout dianzan = (RelativeLayout) parent
				.findViewById(R.id.rlyt_item_kj_dianzan);
        RelativeLayout pinglun = (RelativeLayout) parent
                .findViewById(R.id.rlyt_item_kj_pinglun);

		TextView dialog_zan_text = (TextView) parent
				.findViewById(R.id.dialog_zan_text);
		// Captured once. The label and the click action both follow this value even if the list
		// changes before the tap.
		final boolean isZanGuo = isZan();
		if (!isZanGuo) {
			dialog_zan_text.setText("赞");
		} else {
			dialog_zan_text.setText("取消");
		}

		dianzan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window_dianz_conment.dismiss();
				if (!isZanGuo) {

					// 点赞
					DcAndroidContext dcAndroidContext = (DcAndroidContext)mContext.getApplicationContext();
					String username = dcAndroidContext.getParam("name").toString();
					String headUrl = ContextProperties.readRemember(
							mContext, ContextProperties.REM_HEAD_IMG);
					// The like entry is built from the current user. The head image is set only
					// when a non-empty one is remembered.
					GTZanDBModel zanDBModel = new GTZanDBModel();
					zanDBModel.setSpaceInfoid(ssq_id);
					zanDBModel.setIdenId(myUserid);
					zanDBModel.setIdenName(username);
					if(!TextUtils.isEmpty(headUrl)){
						zanDBModel.setHeadImg(headUrl);
					}

					dianzan(zanDBModel);
				} else {
					// 取消点赞
					cancledianzan();
				}

			}
		});
		pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window_dianz_conment.dismiss();
				// Commenting from the popup always starts a top-level comment, so any reply target
				// left from a row tap is cleared.
				commnetType = "1";
				toCommentId="";
				toIdenId="";
				toIdenName="";
				toHeadImg="";
				edt_conment.requestFocus();
				edt_conment.setHint("评论:");
				edt_conment.setText("");
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput opens the keyboard for the focused comment box.
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
	//点赞
	private void dianzan(final GTZanDBModel zanDBModel) {
		// The new like is added to zanDBModels on this thread before the success code is sent, so
		// bingZanData sees it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					boolean iszanSuccess = spaceBll.dianZan(zanDBModel);
					if (iszanSuccess) {
						zanDBModels.add(zanDBModel);
						GTSpaceDetailActivity.caozuohandler
								.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_ZAN_SUCESS);
					} else {
						GTSpaceDetailActivity.caozuohandler
								.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_ZAN_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					GTSpaceDetailActivity.caozuohandler
							.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_ZAN_FAIL);
				}
			}
		};
		thread.start();

	}
	//取消点赞
	private void cancledianzan() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The server call takes only the post id. Locally, every like by myUserid is
					// then removed.
					boolean isCanclezanSuccess = spaceBll.cancleZan(ssq_id);
					if (isCanclezanSuccess) {
						for (int i = 0; i < zanDBModels.size(); i++) {
							GTZanDBModel zanDBModel = zanDBModels.get(i);
							if (zanDBModel.getIdenId().equals(myUserid)) {
								zanDBModels.remove(i);
								// Stepping back re-checks the entry that shifted into slot i. For
								// [me, me, other], both "me" entries are removed.
								i--;
							}
						}
						GTSpaceDetailActivity.caozuohandler
								.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_CANCELZAN_SUCESS);
					} else {
						GTSpaceDetailActivity.caozuohandler
								.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_CANCELZAN_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					GTSpaceDetailActivity.caozuohandler
							.sendEmptyMessage(GTSpaceDetailActivity.HANDLE_CANCELZAN_FAIL);
				}
			}
		};
		thread.start();

	}

	/**
	 * True when any like in the list belongs to myUserid, and false when the list is null or has
	 * no such like. Each like must have a non-null id.
	 */
	private boolean isZan() {
		if (zanDBModels != null) {
			for (GTZanDBModel zanDBModel : zanDBModels) {
				if (zanDBModel.getIdenId().equals(myUserid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down, the keyboard is hidden if the focused view is an EditText and the
		// touch lands outside it. The event is then dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns false when the focused view is not an EditText. Otherwise it returns true when the
	 * touch is outside the view's window bounds, and the edges count as outside. For an EditText
	 * at (20, 1000) sized 600×80, a touch at y=900 gives true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left &&event.getX() < right &&event.getY() > top &&event.getY() < bottom);
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * Long-press menu for a comment. It is an inner class, so it uses the activity's mContext and
	 * delMessageComment.
	 */
	public class DialogCommentMenu extends AlertDialog {

		Context context;
		private String commentId = "";
		private String content = "";
		private boolean isShowDel = false;

		public DialogCommentMenu(Context context, String cmtId, String content, boolean isShowDel) {
			super(context);
			this.context = context;
			this.commentId = cmtId;
			this.isShowDel = isShowDel;
			this.content= content;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_space_comment_menu);

			TextView tv_copy = (TextView) findViewById(R.id.tv_copy);
			TextView tv_del = (TextView) findViewById(R.id.tv_del);
			TextView tv_line = (TextView) findViewById(R.id.tv_line);
			tv_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager copy = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
					// The copied clip carries the comment text under the label "zhxy".
					ClipData clip =  ClipData.newPlainText("zhxy",content);
					copy.setPrimaryClip(clip);
					Toast.makeText(mContext,"已复制",Toast.LENGTH_SHORT).show();
					dismiss();
				}
			});



			// The delete row and its divider are shown only when isShowDel is true. Without them,
			// the copy row takes the bg_convers_bottom_white_noborder_radius background.
			tv_del.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			if (isShowDel) {

				tv_line.setVisibility(View.VISIBLE);
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delMessageComment(commentId);
						dismiss();
					}
				});
			}
			else{
				tv_copy.setBackgroundResource(R.drawable.bg_convers_bottom_white_noborder_radius);
			}

		}

	}

	/**
	 * The player is created when the surface exists and released when it is destroyed, so it lives
	 * only as long as the surface.
	 */
	private void playVideo(final String videopath) {
		sv_video.setVisibility(View.VISIBLE);
		SurfaceHolder sv_faceholder = sv_video.getHolder();
		sv_faceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (player != null) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
				}
				player = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// MediaPlayer.create returns null when it cannot prepare the source. The
					// resulting exception from setLooping is caught and printed.
					player = MediaPlayer.create(mContext,
							Uri.parse(videopath), holder);
					player.setLooping(true);
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
									   int width, int height){
			}
		});
	}

	/**
	 * Marks that the screen was left, so the next onResume re-reads the post.
	 */
	public void onPause() {
		super.onPause();
		loadType="2";
	}
	public void onResume() {
		super.onResume();
		// The first resume after onCreate has loadType "1" and skips this. Later resumes read the
		// post again by id and close the screen if the record is gone.
		if(loadType.equals("2")){
			loadType="1";
			spaceDBModel=spaceBll.getBySpaceId(ssq_id);
			if (spaceDBModel == null) {
            	finish();
            }
		}
	}
	private String loadType="1";
	private void gotoHeadBack(){
    	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    	finish();
}
	
	/**
	 * Renders at most the like line. With more than 10 likes the "all" button appears and a count
	 * suffix is added, though every name is still listed.
	 */
	private void bingZanData(){
		if(zanDBModels!=null && zanDBModels.size()>0){
			this.llyt_zan.setVisibility(View.VISIBLE);
			this.tv_allzan.setVisibility(View.GONE);
			if(zanDBModels.size()>10){
				this.tv_allzan.setVisibility(View.VISIBLE);
			}
			String zantext="";
			for(GTZanDBModel zanDBModel:zanDBModels){
				// zantext starts as the literal "", so this reference check is true only before
				// the first append; every later value is a new string.
				if(zantext!=""){
					zantext+=" , ";
				}
				// Each liker becomes an anchor "zan:<id>" with the HTML-escaped name. Likes 5 "A"
				// and 7 "B" give "<a href='zan:5'>A</a> , <a href='zan:7'>B</a>", and a null name
				// shows as "null".
				zantext+="<a href='zan:"+zanDBModel.getId()+"'>"+TextUtils.htmlEncode(String.valueOf(zanDBModel.getIdenName()))+"</a>";
			}
			if (zanDBModels.size() > 10){
				zantext+=" 等"+String.valueOf(zanDBModels.size())+"人觉得赞。";
			}

			bindZalText(zantext);

		}else{
			this.llyt_zan.setVisibility(View.GONE);
		}
	}

	/**
	 * Html.fromHtml turns the anchors into URLSpans. Each one is replaced with a MyURLSpan over
	 * the same range, so taps are handled here instead of opening the href. LinkMovementMethod
	 * makes the spans clickable.
	 */
	private void bindZalText(final String zantext){
		tv_zaninfo.setText(Html.fromHtml(zantext));
		tv_zaninfo.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text =tv_zaninfo.getText();
		if(text instanceof Spannable){
			int end = text.length();
			Spannable sp= (Spannable)tv_zaninfo.getText();
			URLSpan[] urls= sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style=new SpannableStringBuilder(text);
			style.clearSpans();//should clear old spans
			for(URLSpan url : urls){
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan,sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv_zaninfo.setText(style);
		}
	}
	/**
	 * Link style for liker names, drawn without underline in font_color4.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;
		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);//去除下划线
			ds.setColor(mContext.getResources().getColor(R.color.font_color4));//改变字体颜色
		}

		@Override
		public void onClick(View widget) {
			// Splits "zan:5" into type "zan" and id "5". The last like whose id matches supplies
			// the user; with no match, empty strings are passed to startUserActivity.
			String type = mUrl.split(":")[0];
			String id = mUrl.split(":")[1];
			String userid="";
			String name="";
			String head="";
			if(type.equals("zan")){
				for(GTZanDBModel zanDBModel:zanDBModels){
					if(String.valueOf(zanDBModel.getId()).equals(id)){
						userid=zanDBModel.getIdenId();
						name=zanDBModel.getIdenName();
						head = zanDBModel.getHeadImg();
					}
				}
			}

			startUserActivity(userid,name,head);
		}

	}



	
	/**
	 * Same text as bingZanData, but with no count suffix, and the "all" button is hidden again.
	 */
	private void bindZanAllData(){
		if(zanDBModels!=null && zanDBModels.size()>0){
			this.llyt_zan.setVisibility(View.VISIBLE);
			this.tv_allzan.setVisibility(View.GONE);
			String zantext="";
			for(GTZanDBModel zanDBModel:zanDBModels){
				if(zantext!=""){
					zantext+=" , ";
				}
				zantext+="<a href='zan:"+zanDBModel.getId()+"'>"+TextUtils.htmlEncode(String.valueOf(zanDBModel.getIdenName()))+"</a>";
			}
			bindZalText(zantext);
		}else{
			this.llyt_zan.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Row position of the comment whose menu was opened last; -1 until one is opened.
	 */
	private  int selindex=-1;
	/**
	 * Hides the comment block when there are no comments. Otherwise it builds a new adapter over
	 * commentDBModels, so each call reflects the list as it is now.
	 */
	private void bindPlData(){
		LinearLayout llyt_pllist = (LinearLayout) findViewById(R.id.llyt_pllist);
	    llyt_pllist.setVisibility(View.GONE);
	    if(commentDBModels != null && commentDBModels.size() > 0){
        	spaceCommentAdapter = new GTSpaceCommentAdapter(mContext, commentDBModels);
        	spaceCommentAdapter.setOnClickListener(onClickListener);

            lv_msgcomment.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                	try{
                			GTCommentDBModel commentDBModel = commentDBModels.get(arg2);
                			// A top-level comment by someone else becomes a reply target, and
                			// one's own top-level comment keeps the box in plain comment mode. A
                			// reply row always starts a reply to that comment. The target user is
                			// its author, or its addressee when the author is the current user.
                			if(commentDBModel.getType().equals("1")){
                				commnetType="1";
                    			if(!myUserid.equals(commentDBModel.getFromIdenId())){
                    				commnetType="2";
                    				toCommentId=commentDBModel.getCommentId();
                    				toIdenId=commentDBModel.getFromIdenId();
                    				toIdenName=commentDBModel.getFromIdenName();
									toHeadImg=commentDBModel.getFromHeadImg();
                    			}

                			}else{
                				commnetType="2";
                				toCommentId=commentDBModel.getCommentId();
                				if(!myUserid.equals(commentDBModel.getFromIdenId())){
                        			toIdenId=commentDBModel.getFromIdenId();
                        			toIdenName=commentDBModel.getFromIdenName();
									toHeadImg=commentDBModel.getFromHeadImg();
                				}else{
                					toIdenId=commentDBModel.getToIdenId();
                					toIdenName=commentDBModel.getToIdenName();
									toHeadImg=commentDBModel.getToHeadImg();
                				}
                			}
                			if(commnetType.equals("1")){
                				edt_conment.setHint("评论:");
                    			edt_conment.setText("");
                    			edt_conment.requestFocus();
                			}
                			if(commnetType.equals("2")){
                				edt_conment.setHint("回复:"+toIdenName);
                    			edt_conment.setText("");
                    			edt_conment.requestFocus();
                			}
                	}catch(Exception ex){
                		ex.printStackTrace();
                	}
                }
                
            });
            lv_msgcomment.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                        View view, final int position, long id) {
                	try{
						    GTCommentDBModel commentDBModel = commentDBModels.get(position);
						    boolean isShowDel = false;
						    if (commentDBModel.getFromIdenId().equals(myUserid)) {
							    isShowDel = true;
						    }
						    selindex=position;
						    showAppMenuDialog(commentDBModel.getCommentId(), commentDBModel.getContent(), isShowDel);
                	}catch(Exception ex){
                		ex.printStackTrace();
                	}
                    return true;
                }
            });
            lv_msgcomment.setAdapter(spaceCommentAdapter);
            lv_msgcomment.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    // The comment is read from the adapter. Only its author gets the delete
                    // dialog, and returning true consumes the long press so no item click follows.
                    final GTCommentDBModel cdbm = (GTCommentDBModel)parent.getAdapter().getItem(position);
                    if (cdbm.getFromIdenId().equals(myUserid)) {
                        showDelDialog(cdbm.getCommentId(),position);
                    }
                    return true;
                }
            });

        	llyt_pllist.setVisibility(View.VISIBLE);
        	// Scrolls the page back to the top 200 ms later on mHandler.
        	mHandler.postDelayed(mScrollViewMoveTop0,200);
        }
	}

	/**
	 * Bottom-anchored delete confirmation on a transparent window. Confirming shows a "删除中" dialog
	 * that caozuohandler dismisses when the result arrives.
	 */
	private void showDelDialog(String cmtId,int position){
		delDialogout = new DeleteCommentDialog(mContext, cmtId);
		Window window = delDialogout.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		delDialogout.setView(new EditText(mContext));
		delDialogout.show();
		delDialogout.setDelCommentListener(new DeleteCommentDialog.delComment() {
			@Override
			public void onDelComment(String cmtId) {
				delToastView= new ToastViewDialog(mContext,"删除中...");
				delToastView.show();
				delCmtByCmtId(position,cmtId);
			}
		});
	}

	/**
	 * 根据评论ID删除评论
	 * @param cmtId
	 */
	private void delCmtByCmtId(final int postion,final String cmtId){

		Thread thread = new Thread() {
			public void run() {
				try {
					// The message defaults to the failure code and is switched only when the
					// server delete succeeds.
					Message msg = caozuohandler.obtainMessage();
					msg.what=HANDLE_SPACE_DELPL_FAILED;
					boolean isSuccessDelCmt = spaceBll.delCmtByCmtId(cmtId);
					if(isSuccessDelCmt){
						msg.what=HANDLE_SPACE_DELPL_SUCESS;
						// The position is removed only while it is still inside the list.
						if(postion<commentDBModels.size())
						  commentDBModels.remove(postion);
					}
					caozuohandler.sendMessage(msg);
					delDialogout.dismiss();
				} catch (Exception e) {
					// On an exception no message is sent.
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}


	private View.OnClickListener onClickListener;


  @Event(R.id.tv_allzan)
private void onAllZanClick(View v){
        bindZanAllData();

    
  }
  @Event(R.id.llyt_fx_web)
  private void onFxWebClick(View v){
	  //网页信息
		Intent in = new Intent(mContext, WebActivity.class);
		// Opens the shared page using the post's media URL and its text as the title.
		in.putExtra(WebActivity.EXTRA_WEBURL,spaceDBModel.getMediaUrl());
		in.putExtra(WebActivity.EXTRA_TITLE,spaceDBModel.getText());
		mContext.startActivity(in);
  }
  @Event(R.id.tv_quanwen)
  private void onBlogDetailClick(View v){
	  //查看文章
		Bundle bundle = new Bundle();
		// The article is identified by the author's id and the post's media id.
		Intent intent = new Intent(mContext,GTSpaceBlogDetailActivity.class);
		bundle.putString("idenid", spaceDBModel.getIdenId());
		bundle.putString("blogid", spaceDBModel.getMediaId());
		intent.putExtras(bundle);
		mContext.startActivity(intent);



  }
    @ViewInject(R.id.edt_conment)
    private EditText edt_conment;
    @Event(R.id.tv_send)
    private void onSendCommentClick(View v){
        // Text is trimmed, so input that is only spaces counts as empty.
        String pinglun = edt_conment.getText().toString().trim();
        if(pinglun=="" || pinglun.equals("")){
            Toast.makeText(mContext, "请输入内容",
                    Toast.LENGTH_SHORT).show();
        }else{
        	// Length is counted in chars after trimming: 200 is accepted and 201 is rejected.
        	if(pinglun.length()>200){
        		Toast.makeText(mContext, "请输入200字以内的评论。",
                        Toast.LENGTH_SHORT).show();
        	}else{
        		DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
						.getApplicationContext();
				  String username = dcAndroidContext.getParam("name").toString();
        		final GTCommentDBModel commentDBModel = new GTCommentDBModel();
        		commentDBModel.setContent(pinglun);
        		commentDBModel.setCreatetime(new Date(System.currentTimeMillis()));
        		commentDBModel.setSpaceInfoid(ssq_id);
        		commentDBModel.setFromIdenId(myUserid);
        		commentDBModel.setFromIdenName(username);
        		commentDBModel.setUserid(myUserid);
				  String headUrl = ContextProperties.readRemember(mContext,ContextProperties.REM_HEAD_IMG);
				  if(!TextUtils.isEmpty(headUrl)){
					  commentDBModel.setFromHeadImg(headUrl);
				  }
        		// A reply stores the target user from the fields set when the comment row was
        		// tapped.
        		if(commnetType.equals("1")){
        			commentDBModel.setType("1");
        		}else{
        			commentDBModel.setType("2");
						  commentDBModel.setToIdenId(toIdenId);
						  commentDBModel.setToIdenName(toIdenName);
						  commentDBModel.setToHeadImg(toHeadImg);
        		}
        		hideSoftInputView();

        		ProgressDialogUtil.show(mContext, "正在提交中,请稍候...",false);
				// The message defaults to the failure code. A reply goes to replyComment with
				// toCommentId, and a top-level comment goes to publishComment.
				Thread thread = new Thread() {
					  public void run() {
						  Message message = caozuohandler.obtainMessage();
						  message.what = HANDLE_COMMENT_FAIL;
						  try {
							  JsonObjectResult jsonObjectResult = new JsonObjectResult();
							  if (commnetType.equals("1")) {
								  jsonObjectResult = spaceBll.publishComment(commentDBModel.getSpaceInfoid(), commentDBModel.getContent());
							  } else {
								  jsonObjectResult = spaceBll.replyComment(commentDBModel.getSpaceInfoid(), commentDBModel.getContent(), toCommentId);
							  }

							  // Codes "0" and "1001" both return an spCmtId in the result JSON.
							  // The comment is stored locally with that id and added to the list.
							  if (jsonObjectResult.getCode().equals("0") || jsonObjectResult.getCode().equals("1001")) {
								  JSONObject jsonObject = new JSONObject(jsonObjectResult.getResult());
								  String commentId= jsonObject.getString("spCmtId").toString();
								  commentDBModel.setCommentId(commentId);
								  spaceBll.saveSpaceComment(commentDBModel);
								  commentDBModels.add(commentDBModel);


							  }
							  if (jsonObjectResult.getCode().equals("0")) {

								  message.what = HANDLE_COMMENT_SUCESS;
							  }
							  else if(jsonObjectResult.getCode().equals("1001")){

								  message.what = HANDLE_COMMENT_SUCESS;
								  message.obj = "1001";
							  }
							  else if(jsonObjectResult.getCode().equals("1003")){
								  // Code "1003" means posting is blocked. Any other code, or an
								  // exception, leaves the failure code.
								  message.what = HANDLE_COMMENT_PROHIBIT;
							  }
						  } catch (Exception e) {
							  e.printStackTrace();
						  }


						  caozuohandler.sendMessage(message);
					  }

				  };
				  thread.start();
        	}
        }
    }
    Handler mHandler = new Handler();
    /**
     * Moves the page 50 px further down from where it is now.
     */
    private Runnable mScrollView = new Runnable(){
        @Override
        public void run() {
            int y = mPullRefreshScrollView.getScrollY();
            mPullRefreshScrollView
                    .setScrollY(y += 50);
        }
    };
    private Runnable mScrollViewMoveTop0 = new Runnable(){
        @Override
        public void run() {
        	mPullRefreshScrollView.setScrollY(0);
        }
    };
    
    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Nothing is done when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or
        // when no view has focus to give a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	/**
	 * 删除评论操作View(长按动作)
	 * @param cmtId
	 * @param content
	 * @param isShowDel
     */
	public void showAppMenuDialog(String cmtId, String content,boolean isShowDel) {

		// Centered on a transparent window. The delete row appears only when isShowDel is true.
		DialogCommentMenu dialog = new DialogCommentMenu(this, cmtId,content,isShowDel);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setView(new EditText(mContext));
		dialog.show();
	}
	/**
	 * On success the caozuohandler branch removes the row at selindex. The outer catch only covers
	 * showing the dialog and starting the thread.
	 */
	protected void delMessageComment(final String commentId){
		try
		{
			ProgressDialogUtil.show(mContext, "正在删除中,请稍候...",false);
			Thread thread = new Thread(){
				@Override
				public void run(){
					try {
						if(spaceBll.delCmtByCmtId(commentId)){
							caozuohandler.sendEmptyMessage(HANDLE_SPACE_COMMENT_DEL_SUCESS);
						}else{
							caozuohandler.sendEmptyMessage(HANDLE_SPACE_COMMENT_DEL_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						caozuohandler
								.sendEmptyMessage(HANDLE_SPACE_COMMENT_DEL_FAIL);
					}
				}
			};
			thread.start();

		}catch(Exception e){
			Toast.makeText(mContext,"删除失败，请稍后重试！",Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Progress dialog shown while a comment deleted via showDelDialog is being removed.
	 * caozuohandler dismisses it on any message.
	 */
	private ToastViewDialog delToastView;

}
