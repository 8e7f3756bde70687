/*
 * Shows one friend-circle post full screen, as either a pager of images or a looping video, with
 * its like and comment counts. onCreate looks the post up by id in the local store first and then
 * through a detail fetch, and it finishes if neither returns a post. The video download and the
 * background threads for liking, unliking and commenting all report back through the static
 * handler, whose message codes refresh the UI on the main thread. For video, play() sets isPlay
 * and registers a surface callback, and surfaceCreated builds the MediaPlayer. onPause saves the
 * playback position and releases the player, and onResume shows the surface again so that playback
 * can be rebuilt.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTPictureDetailAdapter;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTDownFileBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbdal.GTSpaceDBDal;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.view.CustomViewPager;
import com.dranovan.yeb.view.DialogPersonSpace;
import com.dranovan.yeb.view.ToastViewDialog;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人空间朋友圈的详情
 */
@ContentView(R.layout.activity_person_space_detail)
public class GTSpacePersonDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 传递过来的 媒体类型（图片还是视频）
	 */
	public static String MEDIA_TYPE = "media_type";

	private Context mContext;
	private String TAG = "GTSpacePersonDetailActivity";
	@ViewInject(R.id.iv_more)
	private ImageView iv_more;
	@ViewInject(R.id.pic_viewpager)
    private CustomViewPager pic_viewpager;
	@ViewInject(R.id.tv_title)
    private TextView tv_title;
	@ViewInject(R.id.iv_back)
    private ImageView iv_back;
	@ViewInject(R.id.space_play_video)
    private SurfaceView surview;//视频视图
	@ViewInject(R.id.rlty_zan)
    private RelativeLayout rlty_zan;
	@ViewInject(R.id.tv_zan_count)
    private TextView tv_zan_count;//赞数
	@ViewInject(R.id.tv_text)
    private TextView tv_text;
	@ViewInject(R.id.tv_zan_text)
    private TextView tv_zan_text;//是否点赞
	@ViewInject(R.id.llyt_right)
    private LinearLayout llyt_right;//右侧全部分布
    @ViewInject(R.id.rlyt_comment)
    private RelativeLayout rlyt_comment;//评论
	@ViewInject(R.id.tv_comment_count)
    private TextView tv_comment_count;

	/**
	 * Either "image" or "video" picks the branch in initView; any other value, or a missing extra,
	 * leaves both the pager and the surface hidden.
	 */
	private String space_media_type;//媒体类型
	private String fromType;
	private String spaceid;

	private List<String> imgUrls;
	/**
	 * 图片页面适配器
	 */
	private GTPictureDetailAdapter adapter;

	private DialogPersonSpace dialogPersonSpace;
	private MediaPlayer mPlayer;
	/**
	 * surfaceCreated reads this gate, so it must be true before the surface appears or no player
	 * is built; the error listener, surfaceDestroyed and onPause clear it.
	 */
	private boolean isPlay = false;
	/**
	 * Playback position in milliseconds, saved in onPause; surfaceCreated seeks only when it is
	 * above zero, so a pause at 0 restarts from the beginning.
	 */
	private int pausePosition = 0;
	private MyCallBack callBack;
	private GTDownFileBll downBll;
	private String video_path;//视频地址
    private ToastViewDialog toastViewDialog;//视频下载弹框
    private ToastViewDialog commentDialog;//评论等待提示框
	/**
	 * Updated by the pager listener and read by showDialog to pick which image URL the menu acts
	 * on.
	 */
	private int current_img_position = 0;
	private int zan_count=0;//赞数
	/**
	 * Written from the like and unlike background threads just before they post to the handler,
	 * and read on the main thread by refreshZan and the failure toast.
	 */
	private boolean isZaned;//当前用户是否点赞

	private GTSpaceBll spaceBll;//朋友圈相关处理
	/**
	 * If this is still null at the end of onCreate the activity finishes; every later method uses
	 * it without a null check.
	 */
	GTSpaceDBModel spaceModel;//朋友圈数据
	private GTSpaceDBDal spaceDBDal;//朋友圈数据处理
	private int comment_count;

	private String idenId;
	private String idenName;
	private String userHeadImg;
	public static final int REQUEST_COMMENT = 110;//评论回复请求标识
	private DcAndroidContext app;

	/**
	 * Static, and replaced by setHandler on every onCreate, so the download helper and the worker
	 * threads post to the handler of the most recently created instance.
	 */
	public static Handler handler;//刷新handler
	public static final int HANDLER_LOAD_VIDEO_SUCCESS = 0 ;//视频下载成功
	public static final int HANDLER_SURFACE_FAILED = 1 ;//视频无法播放
	public static final int HANDLER_ZAN_SUCCESS = 2 ;//点赞成功
	public static final int HANDLER_COMMENT_FAILED = 3 ;//评论失败
	public static final int HANDLER_SAVE_COMMENT = 4 ;//保存评论
	public static final int HANDLER_ZAN_FAILED = 5 ;//点赞失败
	/**
	 * Skips the refresh on the first onResume, because initView has just done the same work.
	 */
	private boolean isFirstResume = true;
    /**
     * Filled in on the comment thread before HANDLER_SAVE_COMMENT is sent; the handler then saves
     * this instance to the local store.
     */
    private GTCommentDBModel commentDBModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = GTSpacePersonDetailActivity.this;
		app = (DcAndroidContext) getApplicationContext();
		downBll = new GTDownFileBll(mContext);
		spaceDBDal = new GTSpaceDBDal();
		spaceBll = new GTSpaceBll(mContext);
		// Must run before initView, because the video branch passes handler to downFile.
		setHandler();

		// Both views stay hidden until initView shows the one that matches the media type.
		surview.setVisibility(View.GONE);
		pic_viewpager.setVisibility(View.GONE);

		// Identity values from the app params go into the like and comment models; each one stays
		// null when its param is absent.
		if (app.getParam("identityId")!=null) {
			idenId = app.getParam("identityId").toString();
		}
		if (app.getParam("name")!=null) {
			idenName = app.getParam("name").toString();
		}
        if (app.getParam("headImg")!=null) {
            userHeadImg = app.getParam("headImg").toString();
        }

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			if (bundle.containsKey(GTSpacePersonDetailActivity.MEDIA_TYPE)) {
				space_media_type = bundle.getString(GTSpacePersonDetailActivity.MEDIA_TYPE).toString();
			}
            if (bundle.containsKey("fromType")) {
                fromType = bundle.getString("fromType").toString();
            }
            if (bundle.containsKey("spaceid")) {
                spaceid = bundle.getString("spaceid");
            }
		}
        try {
            // Lookup order is the local record by id, then getSpaceDetail; getSpaceDetail runs
            // even when spaceid is empty, and any exception leaves spaceModel null.
            if (!TextUtils.isEmpty(spaceid)) {
                spaceModel = spaceBll.getBySpaceId(spaceid);
            }
            if (spaceModel==null) {
                spaceModel = spaceBll.getSpaceDetail(spaceid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() does not end onCreate, so this else branch is what keeps initView and
        // setListeners from running on a null model.
        if (spaceModel==null) {
            ToastUtil.toastShort(mContext,"用户已删除此条朋友圈");
            finish();
        }else {
            initView();
            setListeners();
        }

	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		if (spaceModel!=null) {
			// The liked state comes from the local store for this post id, and it also sets the
			// button label in refreshZan.
			if (spaceBll.isZaned(String.valueOf(spaceModel.getSpaceInfoid()))) {
				isZaned=true;
			}else {
				isZaned=false;
			}
			refreshZan();
			getCommentCount();
			tv_text.setText(spaceModel.getText());
		}
		if ("image".equals(space_media_type)) {//控件显示
			pic_viewpager.setVisibility(View.VISIBLE);
			surview.setVisibility(View.GONE);
			//设置数据源
			imgUrls = spaceModel.getThumImagesList();
			if (imgUrls!=null && imgUrls.size()>0) {
				initAdapter();
			}
		}else if ("video".equals(space_media_type)) {//设置视频地址（判断是否已经下载，没有下载则下载并更新数据）
			pic_viewpager.setVisibility(View.GONE);
			// A stored path to an existing file plays at once; an empty path or a missing file
			// falls through to the download, which needs a non-empty media URL.
			boolean isNeedLoadVodeo =false;
			if (spaceModel!=null) {
				String videoPath =spaceModel.getVideoPath();
				if (!TextUtils.isEmpty(videoPath)) {//判断文件是否存在
					File file = new File(videoPath);
					if (file.isFile()&&file.exists()) {//已下载，标记为已预览
						video_path = videoPath;
						// The flag goes from "0" to "1" and is saved only the first time the
						// downloaded file is shown.
						if ("0".equals(spaceModel.getVideoFlag())) { //表示是否预览过视频
							spaceModel.setVideoFlag("1");
							spaceDBDal.saveOrUpdate(spaceModel);
						}
						play();
					}else {
						isNeedLoadVodeo =true;
					}
				}else {
					isNeedLoadVodeo =true;
				}
			}
			if (isNeedLoadVodeo) {//存储路径为空或者文件不存在时，（重新）下载下来
				if (!TextUtils.isEmpty(spaceModel.getMediaUrl())) {
					//下载视频并播放
					toastViewDialog = new ToastViewDialog(mContext, "下载视频中,请稍候...");
					toastViewDialog.show();
					// The result comes back as HANDLER_LOAD_VIDEO_SUCCESS: arg1 0 with a
					// "filePath" extra starts playback, and arg1 -1 toasts and closes the screen.
					downBll.downFile(spaceModel, handler);
				}else {
					ToastUtil.toastShort(mContext, "视频地址为空");
				}
			}
		}
	}
	/**
	 * 设置刷新handler
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Every message, including like and video messages, dismisses the "sending"
				// comment dialog if one exists.
				if (commentDialog!=null) {
					commentDialog.dismiss();
				}
				switch (msg.what) {
				case HANDLER_LOAD_VIDEO_SUCCESS://下载视频成功
					if (toastViewDialog != null && toastViewDialog.isShowing()) {
						toastViewDialog.dismiss();
					}
					// arg1 0 plays the downloaded file only when the bundle carries a non-empty
					// "filePath"; any other arg1 apart from -1 only dismisses the dialog.
					if (msg.arg1==0) {
						Bundle bundle = msg.getData();
						if (bundle!=null && bundle.containsKey("filePath")) {
							video_path=bundle.getString("filePath");
							if (!TextUtils.isEmpty(video_path)) {
								play();
							}
						}
					}
					if (msg.arg1==-1) {
						ToastUtil.toastShort(mContext, "下载失败");
						finish();
					}
					break;
				case HANDLER_SURFACE_FAILED://视频错误，不能播放
					ToastUtil.toastShort(mContext, "地址不正确");
					finish();
					break;
				case HANDLER_ZAN_SUCCESS:
					refreshZan();
					break;
				case HANDLER_ZAN_FAILED:
					// isZaned has not changed on failure, so true here means an unlike failed and
					// false means a like failed.
					if (isZaned) {
						ToastUtil.toastShort(mContext, "取消点赞失败");
					}else {
						ToastUtil.toastShort(mContext, "点赞失败");
					}
					break;
				case HANDLER_COMMENT_FAILED:
					// arg1 carries the server code when there is one; sendEmptyMessage leaves arg1
					// at 0, which matches no case and shows only the generic text. Code 1001, for
					// example, gives "评论失败!待审核".
					String code = String.valueOf(msg.arg1);
					String toastText = "";
					if ("400".equals(code)) {
						toastText = "参数不全";
					} else if ("404".equals(code)) {
						toastText ="数据未查询到";
					} else if ("500".equals(code)) {
						toastText = "处理失败" ;
					} else if ("1001".equals(code)) {
						toastText = "待审核" ;
					} else if ("1003".equals(code)) {
						toastText = "操作被禁止" ;
					}
					ToastUtil.toastShort(mContext, "评论失败!"+toastText);
					break;
				case HANDLER_SAVE_COMMENT:
					// The comment is saved locally, then the count is read back from the local
					// store, so the new comment is included.
					spaceBll.saveSpaceComment(commentDBModel);
					getCommentCount();
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * 刷新赞数
	 */
	private void refreshZan() {
		// The label switches between cancel and like; the count is the size of the local like list
		// for this post, with null or empty giving 0.
		if (isZaned) {
			tv_zan_text.setText(mContext.getString(R.string.cancel));
		}else {
			tv_zan_text.setText(mContext.getString(R.string.space_zan));
		}
		List<GTZanDBModel> spaceZans = spaceBll.getSpaceZans(String.valueOf(spaceModel.getSpaceInfoid()));
		if (spaceZans!=null && spaceZans.size()>0) {
			zan_count=spaceZans.size();
		}else {
			zan_count=0;
		}
		tv_zan_count.setText(""+zan_count);
	}
	/**
	 *  获取评论数量
	 */
	private void getCommentCount() {
		// The count is the size of the local comment list, fetched a second time when non-empty;
		// null or empty gives 0.
		List<GTCommentDBModel> comments = spaceBll.getSpaceComments(String.valueOf(spaceModel.getSpaceInfoid()));
		if (comments!=null&&comments.size()>0) {
			comment_count = spaceBll.getSpaceComments(String.valueOf(spaceModel.getSpaceInfoid())).size();
		}else {
			comment_count =0;
		}
		tv_comment_count.setText(""+comment_count);
	}
	/**
	 * 设置监听
	 */
	private void setListeners() {
		//Viewpager页面变化
		pic_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The title is one-based: position 0 of three images shows "1/3".
				tv_title.setText((position+1) + "/" + imgUrls.size());
				current_img_position = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// All clicks go to onClick, which dispatches by view id.
		iv_more.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rlty_zan.setOnClickListener(this);
		llyt_right.setOnClickListener(this);
        rlyt_comment.setOnClickListener(this);
	}

	private void initAdapter() {
		adapter = new GTPictureDetailAdapter(getSupportFragmentManager(), imgUrls);
		pic_viewpager.setAdapter(adapter);
		// Sets the counter for the first page, because onPageSelected does not fire for the
		// initial page.
		tv_title.setText("1/"+imgUrls.size());
	}
	/**
	 * 播放视频
	 */
	private void play() {
		try {
			// Nothing plays here; a visible surface leads to surfaceCreated on the registered
			// callback, which builds the player only because isPlay is already true.
			isPlay = true;
			if (!TextUtils.isEmpty(video_path)) {
				LOG.i(TAG, "开始播放视频~~");
				surview.setVisibility(View.VISIBLE);
				SurfaceHolder surholder = surview.getHolder();
				callBack = new MyCallBack();
				surholder.addCallback(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	private void stopPlay() {
		// Releases the player and hides the surface; hiding it leads to surfaceDestroyed, which
		// also clears isPlay.
		isPlay = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		surview.setVisibility(View.GONE);
	}

	private void resumePlay() {
		// Ends with the surface VISIBLE whatever its prior state, so a new surface can come up and
		// call surfaceCreated with isPlay true.
		isPlay = true;
		surview.setVisibility(View.GONE);
		if (surview.getVisibility() == View.GONE) {
			surview.setVisibility(View.VISIBLE);
		}
	}

	private void releasePayer() {
		// Same teardown as stopPlay, but wrapped so that a failing release does not escape onPause
		// or onDestroy.
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			isPlay = false;
			surview.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 视频播放回调
	private class MyCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// A missing or non-file path does nothing silently; only a null result from
				// MediaPlayer.create reports HANDLER_SURFACE_FAILED, which closes the screen.
				if (isPlay) {
					File file = new File(video_path);
					if (file.exists() && file.isFile()) {
						LOG.i(TAG, "开始播放视频~~设置播放参数");
						// 创建MediaPlayer时已经prepare
						mPlayer = MediaPlayer.create(mContext, Uri.parse(video_path), holder);
						if (mPlayer != null) {
							mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									// On a player error, playback is marked stopped and the
									// surface is hidden; returning false reports the error as
									// unhandled to MediaPlayer.
									LOG.i(TAG, "播放器报错...  error:" + what + "  extra:" + extra);
									isPlay = false;
									surview.setVisibility(View.GONE);
									return false;
								}
							});
							// MediaPlayer.create returns a prepared player; stop() moves it to the
							// Stopped state, from which prepare() is required again before seekTo
							// and start.
							mPlayer.stop();
							mPlayer.prepare();
							if (pausePosition > 0) {// 只有暂停时候大于0
								mPlayer.seekTo(pausePosition);
							}
							mPlayer.setLooping(true);// 设置循环播放
							mPlayer.start();
						} else {
							handler.sendEmptyMessage(HANDLER_SURFACE_FAILED);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The position is not saved here; only onPause records pausePosition before release.
			LOG.i(TAG, "视频播放器销毁了");
			isPlay = false;
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
			}
			mPlayer = null;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			showDialog(space_media_type);//弹出对话框
			break;
		case R.id.rlty_zan://点赞
			zan();
			break;
		case R.id.rlyt_comment://评论
			// The comment screen returns its text through onActivityResult with result code 100.
			Intent intent1 = new Intent(mContext, GTSpacePersonCommentActivity.class);
			startActivityForResult(intent1, REQUEST_COMMENT);
			break;
		case R.id.llyt_right://查看右侧详情
			// Opens the post detail screen with the post id as a string extra.
			Intent intent = new Intent(mContext, GTSpaceDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("spaceid", String.valueOf(spaceModel.getSpaceInfoid()));
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 显示对话框
	 */
	private void showDialog(String mediaType) {
		// For video the menu uses the path stored on spaceModel rather than video_path; an empty
		// URL means no dialog is shown.
		String mediaUrl = "";
		if ("image".equals(space_media_type)) {
			if (imgUrls!=null && imgUrls.size()>0) {
				mediaUrl = imgUrls.get(current_img_position);
			}
		}else if ("video".equals(space_media_type)) {
			mediaUrl = spaceModel.getVideoPath();
		}
		if (!TextUtils.isEmpty(mediaUrl)) {
			dialogPersonSpace = new DialogPersonSpace(mContext,mediaType,mediaUrl);
			//得到对话框的窗口.
			Window window = dialogPersonSpace.getWindow();
            //设置窗口位置
			window.setGravity(Gravity.BOTTOM);
			//设置窗口背景色透明
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// A fully transparent background, so only the dialog content shows at the bottom of
			// the screen.
			window.setBackgroundDrawable(dw);

			dialogPersonSpace.setView(new EditText(mContext));
			dialogPersonSpace.setCanceledOnTouchOutside(true);
			dialogPersonSpace.show();
		}
	}
	/**
	 * 空间点赞与取消赞
	 */
	private void zan() {
		// The current isZaned picks like or unlike; it changes only when the background call
		// succeeds.
		if (!isZaned) {//空间没有点赞，点赞
			dianZan();
		}else {
			cancleDianZan();
		}
	}
	/**
	 * 空间点赞
	 */
	private void dianZan() {
		// The like record is built on the main thread from the post id and the identity values
		// read in onCreate.
		final GTZanDBModel model =new GTZanDBModel();
		model.setSpaceInfoid(String.valueOf(spaceModel.getSpaceInfoid()));
		model.setIdenId(idenId);
		model.setIdenName(idenName);
		model.setHeadImg(userHeadImg);
		Thread thread = new Thread(){
            @Override
            public void run() {
                // The network or store call runs off the main thread; the result reaches the UI
                // only through handler messages.
                boolean iszanSuccess = spaceBll.dianZan(model);
                if (iszanSuccess) {
                    isZaned=true;
                    handler.sendEmptyMessage(HANDLER_ZAN_SUCCESS);
                }else {
                    handler.sendEmptyMessage(HANDLER_ZAN_FAILED);
                }
            }
        };
		thread.start();
	}
	/**
	 * 取消空间点赞
	 */
	private void cancleDianZan() {
		Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    // Exceptions are caught and only printed, so a throwing cancel sends no
                    // message and the label stays as it was.
                    boolean isCanclezanSuccess = spaceBll.cancleZan(String.valueOf(spaceModel.getSpaceInfoid()));
                    if (isCanclezanSuccess) {
                        isZaned = false;
                        handler.sendEmptyMessage(HANDLER_ZAN_SUCCESS);
                    }else {
                        handler.sendEmptyMessage(HANDLER_ZAN_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
		thread.start();

	}

    /**
     * 添加空间评论
     * @param spaceId 朋友圈id
     * @param content 评论内容
     */
    private void newComment(final String spaceId, final String content) {
        // Server code "0" leads to parsing "spCmtId" from the result JSON, building the local
        // comment and posting HANDLER_SAVE_COMMENT. A non-zero code is parsed into arg1, and a
        // non-numeric code throws, is caught below and posts a plain failure.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    JsonObjectResult jsonResult =  spaceBll.publishComment(spaceId,content);
                    if (jsonResult!=null) {
                        if ("0".equals(jsonResult.getCode())) {
                            String result = jsonResult.getResult();
                            JSONObject o = null;
                            try {
                                o = new JSONObject(result);
                                String commentId = o.getString("spCmtId").toString();
                                if (!TextUtils.isEmpty(commentId)) {
                                    commentDBModel = new GTCommentDBModel();
                                    commentDBModel.setCommentId(commentId);
                                    // Type "1", the from-identity and empty to-identity fields are
                                    // set for a comment on the post itself.
                                    commentDBModel.setType("1");
                                    commentDBModel.setFromIdenId(idenId);
                                    commentDBModel.setCreatetime(DcDateUtils.now());
                                    commentDBModel.setFromIdenName(idenName);
                                    commentDBModel.setSpaceInfoid(spaceId);
                                    commentDBModel.setContent(content);
                                    commentDBModel.setToIdenId("");
                                    commentDBModel.setToIdenName("");
                                    commentDBModel.setUserid(idenId);
                                    // The head image comes from the remembered properties rather
                                    // than the userHeadImg read in onCreate.
                                    String headUrl = ContextProperties.readRemember(mContext, ContextProperties.REM_HEAD_IMG);
                                    if (!TextUtils.isEmpty(headUrl)) {
                                        commentDBModel.setFromHeadImg(headUrl);
                                    }
                                    handler.sendEmptyMessage(HANDLER_SAVE_COMMENT);
                                }else {
                                    handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
                            }
                        }else {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = Integer.parseInt(jsonResult.getCode());
                            msg.what = HANDLER_COMMENT_FAILED;
                            handler.sendMessage(msg);
                        }
                    }else {
                        handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
                }
            }
        };
        thread.start();
    }

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_COMMENT://评论
			// Only result code 100 with data sends a comment; a cancelled or empty result does
			// nothing.
			if (resultCode==100) {
				if (data!=null) {
					String comment = data.getStringExtra("comment");

                    // No code here dismisses this dialog; the next message the handler processes
                    // closes it.
                    commentDialog = new ToastViewDialog(mContext,"正在发送");
                    commentDialog.show();
                    newComment(String.valueOf(
                            spaceModel.getSpaceInfoid()),comment);//发送回复
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Returning from the comment or detail screens rereads the liked state and both counts
		// from the local store.
		if (!isFirstResume) {
			if (spaceModel!=null) {
				if (spaceBll.isZaned(String.valueOf(spaceModel.getSpaceInfoid()))) {
					isZaned=true;
				}else {
					isZaned=false;
				}
				refreshZan();
				getCommentCount();
			}
			// Restarts only video that onPause stopped; isPlay must be true before the surface is
			// recreated.
			if ("video".equals(space_media_type) && !isPlay) {
				LOG.i(TAG,"继续播放。。");
				isPlay = true;
				resumePlay();
			}
		}
		if (isFirstResume) {
			isFirstResume =false;
		}
		super.onResume();
	};
	
	@Override
	protected void onPause() {
		// The position is saved only while a player exists, so a pause during download keeps the
		// old pausePosition.
		if ("video".equals(space_media_type)) {
			isPlay=false;
			if (mPlayer!=null) {
				pausePosition = mPlayer.getCurrentPosition();
				releasePayer();
			}
		}
		super.onPause();
	};
	
	@Override
	protected void onDestroy() {
		// stopPlay runs only while playing, but releasePayer always runs so that a leftover player
		// is released in every case.
		if (isPlay) {
			this.stopPlay();
		}
		releasePayer();
		super.onDestroy();
	};
}
