/*
 * Runs a full-screen capture screen that records either a still photo or a short video and then
 * hands the result to GTPublishSayActivity. onResume checks permissions and registers a surface
 * callback, the surface's creation opens the camera and tries picture sizes until one is accepted,
 * and preview then starts. Worker threads (the photo saver, the two recording timers and a few
 * delay threads) never touch views or the camera settings directly; they post message codes to one
 * handler, which does that work on the main thread. The flags isRecordering, isVideoed and
 * isCameraed, together with cameraType, decide what each button and swipe is allowed to do.
 */
package com.dranovan.yeb.activity.space;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.view.DialogOpenLight;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.view.annotation.ContentView;

import zxing.utils.BeepManager;

/**
 * The layout is named by the xUtils ContentView annotation, and onCreate makes no setContentView
 * call of its own.
 */
@ContentView(R.layout.activity_demo_space_camera)
public class GTSpaceCameraActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext;

    private ImageView iv_cancle;
    private ImageView iv_convert;
    private ImageView iv_light;
    private ImageView iv_no;
    private ImageView iv_operation;
    private ImageView iv_photo_point;
    private ImageView iv_video_point;
    private ImageView iv_rocordering_point;
    private ImageView iv_yes;
    private ImageView iv_recorder_perview;

    private TextView tv_photo;
    private TextView tv_video;
    private TextView tv_timer;

    private LinearLayout llyt_recorder_time;

    private RelativeLayout rlyt_top;
    private RelativeLayout rlyt_camera_image;
    private RelativeLayout rlyt_camera_video;

    private SurfaceView surface_view;
    private MediaRecorder mRecorder;
    private BeepManager beep;

    /**
     * Kept so that the same callback instance is the one added to the SurfaceView's holder in
     * initCamera.
     */
    private MyCallBack callBack;
    private SurfaceHolder holder;
    private Camera mCamera;
    /**
     * Horizontal touch positions recorded on ACTION_DOWN and ACTION_UP; onTouchEvent compares them
     * to detect a left or right swipe.
     */
    private float downX, upX;
    /**
     * isRecordering is true only while the recorder runs and is the loop condition for both timer
     * threads; isVideoed is set when a recording starts and blocks the swipe back to photo mode;
     * isCameraed becomes true when a capture has been saved, and it gates the confirm button and
     * blocks mode changes.
     */
    private boolean isVideoed, isCameraed, isRecordering;
    private int time_count;  //录像秒数
    private String imgFilePath, videoFilePath;   //图片路径、视频路径
    private MyRecorderThread recorderThread;
    private MyPointThread pointThred;

    private DialogOpenLight dialogout;

    /**
     * Candidate picture sizes as {width, height}, tried in array order by setCameraParams until
     * the camera accepts one; the accepted pair is also reused as the video size.
     */
    private int[][] SIZES_ARR = {{800, 1280}, {720, 1280}, {600, 800}, {540, 960},
            {480, 854}, {480, 800}, {480, 640}, {360, 640}, {320, 480}, {240, 320}, {1024, 1280},
            {1080, 1920}, {1280, 800}, {1280, 720}, {800, 600}, {960, 540}, {854, 480}, {800, 180},
            {640, 480}, {640, 360}, {480, 320}, {320, 240}, {1280, 1024}, {1920, 1080}};

    /**
     * The 20 frames of the recording indicator, advanced one per 500 ms tick, so the last frame is
     * reached at about 10 seconds, which matches the recording limit.
     */
    private int[] IMGS_ARR = {R.drawable.camera_recordering_1_0, R.drawable.camera_recordering_1_1,
            R.drawable.camera_recordering_2_0, R.drawable.camera_recordering_2_1,
            R.drawable.camera_recordering_3_0, R.drawable.camera_recordering_3_1,
            R.drawable.camera_recordering_4_0, R.drawable.camera_recordering_4_1,
            R.drawable.camera_recordering_5_0, R.drawable.camera_recordering_5_1,
            R.drawable.camera_recordering_6_0, R.drawable.camera_recordering_6_1,
            R.drawable.camera_recordering_7_0, R.drawable.camera_recordering_7_1,
            R.drawable.camera_recordering_8_0, R.drawable.camera_recordering_8_1,
            R.drawable.camera_recordering_9_0, R.drawable.camera_recordering_9_1,
            R.drawable.camera_recordering_10, R.drawable.camera_recordering_10};

    /**
     * Changed only by the mode taps and swipes; it selects what the capture button does and which
     * type iv_yes sends on.
     */
    private int cameraType = 1;  //1、照片 0、视频
    /**
     * Used directly as the index passed to Camera.open; convertCamera flips it between 0 and 1.
     */
    private int cameraPosition = 0;  //1代表前置摄像头，0代表后置摄像头    0为默认
    private String TAG = "GTSpaceCameraActivity";

    private String IMG_PATH = Environment.getExternalStorageDirectory().getPath() + "/picture/";
    private int size_index; // 当前尝试的拍照尺寸在SIZES_ARR中的下标
    /**
     * Zero means no picture size has been accepted yet; startRecorder then skips setVideoSize and
     * the recorder keeps its own default size.
     */
    private int video_width = 0, video_height = 0;
    /**
     * Message codes posted by worker threads so that view updates and camera calls run on the
     * thread that owns the handler.
     */
    private static final int HANDLER_FRESH_TIMECOUNT = 0;
    private static final int HANDLER_FRESH_POINT = 1;
    private static final int HANDLER_OVER_RECOVER = 2;
    private static final int HANDLER_OVER_RECOVER11 = 3;
    private static final int HANDLER_AUTO_FOCUS = 4;
    private static final int HANDLER_SET_CAMERA_SIZE = 5;
    private static final int HANDLER_NO_CAMERA_SIZE = 6;
    private static final int HANDLER_HIDE_TISHI = 7;

    /**
     * Built with the no-argument constructor while the activity is being created, so it is bound
     * to the main thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String str_time;
            switch (msg.what) {
                case HANDLER_FRESH_TIMECOUNT:
                    int minute, second;
                    if (time_count >= 3600) {
                        minute = (time_count % 3600) / 60;
                        second = (time_count % 3600) % 60;
                    } else {
                        minute = time_count / 60;
                        second = time_count % 60;
                    }
                    String strMinute, strSecond;
                    if (minute < 10) {
                        strMinute = "0" + minute;
                    } else {
                        strMinute = "" + minute;
                    }
                    if (second < 10) {
                        strSecond = "0" + second;
                    } else {
                        strSecond = "" + second;
                    }
                    str_time = strMinute + ":" + strSecond;
                    tv_timer.setText(str_time);

                    break;
                // Example: the index starts at -1, the first tick shows frame 0 at 0.5 s, and the
                // twentieth tick shows frame 19 at 10 s; after that the bound check stops any
                // further increment.
                case HANDLER_FRESH_POINT:
                    if (recorder_anim_img_index + 1 < IMGS_ARR.length) {
                        recorder_anim_img_index++;
                        iv_operation.setImageResource(IMGS_ARR[recorder_anim_img_index]);
                    }
                    break;

                // Posted by MyRecorderThread once time_count reaches 10 seconds.
                case HANDLER_OVER_RECOVER:  //超过10秒自动停止录制
                    stopRecorder();
                    break;

                // Posted by the photo thread after the file is written: it dismisses the saving
                // dialog, marks the capture as done so iv_yes will publish, and switches the
                // confirm icon.
                case HANDLER_OVER_RECOVER11:  //拍摄成功
                    ProgressDialogUtil.dismiss();
                    isCameraed = true;
                    iv_yes.setImageResource(R.drawable.zone_shot_ok_pre2x);
                    break;

                // Posted 500 ms after preview starts.
                case HANDLER_AUTO_FOCUS:
                    if (mCamera != null) {
                        mCamera.cancelAutoFocus();
                    }
                    break;
                // Retry step of the picture size search; setCameraParams posts this after a size
                // is rejected, with size_index already moved on to the next entry.
                case HANDLER_SET_CAMERA_SIZE:
                    setCameraParams(mCamera);
                    break;
                // Fallback once the size search runs out; the camera keeps its own picture size.
                case HANDLER_NO_CAMERA_SIZE:
                    setCameraParamsNoPicSize(mCamera);
                    break;
                // Posted 2 seconds after bindImgVideoBg shows the mode hint.
                case HANDLER_HIDE_TISHI:
                    llyt_recorder_time.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The index starts at -1 so that the first increment shows frame 0. Only the handler
     * increments it, on each MyPointThread tick.
     */
    private int recorder_anim_img_index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        beep = new BeepManager(GTSpaceCameraActivity.this);
        // Created up front; releaseRecorder nulls it, and startRecorder builds a new one when it
        // finds null.
        mRecorder = new MediaRecorder();
        // The camera itself is not opened here; that waits for onResume to register the surface
        // callback and for the surface to be created.
        initView();
        initFile();
        setListeners();
        try {
            File file = new File(IMG_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paints the default photo mode (cameraType 1) and shows the hint text for two seconds.
        bindImgVideoBg();
    }


    //创建图片和视频目录
    private void initFile() {
        try {
            File img_file = new File(Consts.IMGPATH);
            if (!img_file.exists()) {
                img_file.mkdirs();
            }
            File video_file = new File(Consts.VIDEO_PATH);
            if (!video_file.exists()) {
                video_file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //注册预览界面的回调
    private void initCamera() {
        // Opening the camera is deferred to surfaceCreated, because setPreviewDisplay needs a live
        // surface.
        holder = surface_view.getHolder();
        callBack = new MyCallBack();
        holder.addCallback(callBack);
    }

    private void initView() {
        rlyt_top = (RelativeLayout) findViewById(R.id.rlyt_top);
        rlyt_camera_video = (RelativeLayout) findViewById(R.id.rlyt_camera_video);
        rlyt_camera_image = (RelativeLayout) findViewById(R.id.rlyt_camera_image);

        llyt_recorder_time = (LinearLayout) findViewById(R.id.llyt_recorder_time);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        iv_video_point = (ImageView) findViewById(R.id.iv_video_point);
        iv_photo_point = (ImageView) findViewById(R.id.iv_photo_point);
        iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
        iv_convert = (ImageView) findViewById(R.id.iv_convert);
        iv_light = (ImageView) findViewById(R.id.iv_light);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        iv_operation = (ImageView) findViewById(R.id.iv_operation);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);
        iv_rocordering_point = (ImageView) findViewById(R.id.iv_rocordering_point);
        iv_recorder_perview = (ImageView) findViewById(R.id.iv_recorder_perview);

        // The initial visibility matches the default photo mode; iv_recorder_perview starts
        // hidden.
        iv_photo_point.setVisibility(View.VISIBLE);
        iv_video_point.setVisibility(View.GONE);
        iv_recorder_perview.setVisibility(View.GONE);
    }

    private void setListeners() {
        iv_cancle.setOnClickListener(GTSpaceCameraActivity.this);
        iv_convert.setOnClickListener(GTSpaceCameraActivity.this);
        iv_light.setOnClickListener(GTSpaceCameraActivity.this);
        iv_no.setOnClickListener(GTSpaceCameraActivity.this);
        iv_yes.setOnClickListener(GTSpaceCameraActivity.this);
        iv_operation.setOnClickListener(GTSpaceCameraActivity.this);
        iv_recorder_perview.setOnClickListener(GTSpaceCameraActivity.this);
        rlyt_camera_video.setOnClickListener(GTSpaceCameraActivity.this);
        rlyt_camera_image.setOnClickListener(GTSpaceCameraActivity.this);
    }

    //开始录制视频
    private void startRecorder() {

        try {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // reset clears any configuration left from a previous recording, so the setters below
            // start from the initial state.
            mRecorder.reset();
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                // The same continuous video focus that setCameraNorlSettings applies; it is set
                // again here just before the camera is handed over.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    // 持续对焦
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                mCamera.setParameters(parameters);
                mCamera.setDisplayOrientation(90);
                // Android requires the camera to be unlocked before MediaRecorder.setCamera, so
                // the recorder process can use it; recoverFromRecorderFailure locks it again.
                mCamera.unlock();
                mRecorder.setCamera(mCamera);
            }
            mRecorder.setPreviewDisplay(holder.getSurface());
            // MediaRecorder's state order is kept here: the sources come before setOutputFormat,
            // and the encoders and sizes come after it.
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 视频源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 音频源
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 视频输出格式
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 音频格式

            // 如果设备版本不低于M则使用默认的视频编码，否则使用MPEG-4 SP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            } else {
                mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP); // 视频录制格式
            }

            // The size comes from the picture size setCameraParams accepted, for example 800 x
            // 1280 when the first entry is accepted.
            if ((video_width != 0) && (video_height != 0)) {
                mRecorder.setVideoSize(video_width, video_height);
            }
            // 2.5 * 1024 * 1024 = 2621440 bits per second.
            mRecorder.setVideoEncodingBitRate((int) (2.5 * 1024 * 1024));
            // Marks the output as rotated 90 degrees for players, matching the 90-degree preview
            // orientation.
            mRecorder.setOrientationHint(90);
            // Timestamped name under Consts.VIDEO_PATH; the path is kept for sendToPublish and the
            // preview player.
            videoFilePath = Consts.VIDEO_PATH + System.currentTimeMillis() + ".mp4";
            mRecorder.setOutputFile(videoFilePath);

            // If prepare or start fails, the recorder, camera and UI are returned to the idle
            // video state before the method returns, so the timer threads never start.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                recoverFromRecorderFailure();
                return;
            }
            try {
                mRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                recoverFromRecorderFailure();
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                recoverFromRecorderFailure();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                recoverFromRecorderFailure();
                return;
            }

            // 开启线程计时
            recorderThread = new MyRecorderThread();
            recorderThread.start();
            pointThred = new MyPointThread();
            pointThred.start();

        } catch (Exception e) {
            // Any other failure while configuring the recorder closes the screen.
            e.printStackTrace();
            finish();
        }
    }

    // Returns to the idle video state after prepare or start fails.
    private void recoverFromRecorderFailure() {
        isRecordering = false;
        isVideoed = false;
        mRecorder.reset();
        if (mCamera != null) {
            // Takes the camera back from the recorder after the unlock in startRecorder.
            mCamera.lock();
        }
        iv_operation.setImageResource(R.drawable.camera_video_nor);
        rlyt_camera_image.setVisibility(View.VISIBLE);
        rlyt_top.setVisibility(View.VISIBLE);
        iv_no.setVisibility(View.VISIBLE);
        iv_yes.setVisibility(View.VISIBLE);
    }

    // 录制结束
    public void releaseRecorder() {
        try {
            if (mRecorder != null) {
                // stop must come before release, and any exception from either call ends up in the
                // catch below.
                mRecorder.stop();
                mRecorder.release();
                // Nulled so the next startRecorder builds a fresh recorder.
                mRecorder = null;
            }
            // Only the references are dropped; the threads themselves exit when their
            // isRecordering loop check fails.
            if (recorderThread != null) {
                recorderThread = null;
            }
            if (pointThred != null) {
                pointThred = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据摄像头类型判断显示左下角的图片及“拍摄视频、拍摄照片”等字体的颜色显示
     */

    private void bindImgVideoBg() {
        // Photo mode highlights the photo label and shows the capture icon; video mode highlights
        // the video label and shows the record icon.
        if (cameraType == 1) {             //拍照
            tv_photo.setTextColor(mContext.getResources().getColor(R.color.camera_color_1));
            tv_video.setTextColor(mContext.getResources().getColor(R.color.white));
            iv_photo_point.setVisibility(View.VISIBLE);
            iv_video_point.setVisibility(View.GONE);
            iv_operation.setImageResource(R.drawable.sel_check0);
            tv_timer.setText(R.string.camera_tishi_image);

        } else if (cameraType == 0) {         //录像
            tv_photo.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_video.setTextColor(mContext.getResources().getColor(R.color.camera_color_1));
            iv_photo_point.setVisibility(View.GONE);
            iv_video_point.setVisibility(View.VISIBLE);
            iv_operation.setImageResource(R.drawable.camera_video_nor);
            tv_timer.setText(R.string.camera_tishi_video);
        }

        // The hint layout is shown on every mode change and hidden by HANDLER_HIDE_TISHI after a
        // 2-second background sleep.
        llyt_recorder_time.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(HANDLER_HIDE_TISHI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * 拍摄照片
     */
    private void takePhoto() {
        // The saving dialog is dismissed by HANDLER_OVER_RECOVER11 once the file is written.
        ProgressDialogUtil.show(mContext, "保存中...", false);
        if (mCamera != null) {
            // The third argument of takePicture is the JPEG callback, so bytes holds the
            // compressed image.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] bytes, final Camera camera) {
                    // Decoding, rotating and writing run off the main thread; completion is
                    // reported through the handler.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Freezes the preview on the captured frame until iv_no calls
                                // startPreview again.
                                camera.stopPreview();
                                Bitmap bitmap = ImageUtil.stringtoBitmap(bytes);
                                Bitmap saveBitmap = ImageUtil.adjustPhotoRotation90(bitmap);
                                // Timestamped .jpg under Consts.IMGPATH; sendToPublish sends this
                                // path for both photos and videos.
                                imgFilePath = Consts.IMGPATH + System.currentTimeMillis() + ".jpg";
                                ImageUtil.saveBitmap(saveBitmap, imgFilePath);
                                handler.sendEmptyMessage(HANDLER_OVER_RECOVER11);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            });
        }
    }

    /**
     * 调用此方法转换相机  (切换后置和前置功能)
     */
    private void convertCamera() {
        // Scans the devices for one whose facing matches the current index's check; if one is
        // found, it flips cameraPosition (1 becomes 0, 0 becomes 1) and reopens. If no match
        // exists, nothing changes.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraPosition == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraPosition = 0;
                    resetCamera();
                    return;
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraPosition = 1;
                    resetCamera();
                    return;
                }
            }
        }
    }

    /**
     * 调用此方法,重新配置相机  (切换后置和前置功能)
     */
    private void resetCamera() {
        // Stops and releases the open camera first, since Camera.open fails on a camera that is
        // still held.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        startCamera();
    }

    /**
     * 给相机配置尺寸参数
     *
     * @param camera
     */
    private void setCameraParams(Camera camera) {
        // Example: on the first open size_index is 0, so 800 x 1280 is tried; if setParameters
        // throws, size_index becomes 1 and HANDLER_SET_CAMERA_SIZE calls back here with 720 x
        // 1280. Once size_index reaches 23 (array length 24 minus 1), it switches to
        // setCameraParamsNoPicSize. size_index is not reset, so a later reopen starts from the
        // last accepted entry.
        Camera.Parameters params = camera.getParameters();
        setCameraNorlSettings(params);
        params.setPictureSize(SIZES_ARR[size_index][0], SIZES_ARR[size_index][1]);
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            // Each retry goes through the handler instead of recursing directly.
            size_index++;
            if (size_index >= (SIZES_ARR.length - 1)) {
                handler.sendEmptyMessage(HANDLER_NO_CAMERA_SIZE);
            } else {
                handler.sendEmptyMessage(HANDLER_SET_CAMERA_SIZE);
            }
            return;
        }
        // Reached only when the size was accepted; the same pair becomes the recording size.
        video_width = SIZES_ARR[size_index][0];
        video_height = SIZES_ARR[size_index][1];
        displayCamera(mCamera);
    }

    /**
     * 设置相机参数
     *
     * @param params
     */
    private void setCameraNorlSettings(Camera.Parameters params) {
        //关闭闪光灯
        params.setFlashMode("off");
        // setFlashMode above uses the raw string "off"; the picture format is JPEG to match
        // takePicture's JPEG callback.
        params.setPictureFormat(ImageFormat.JPEG);
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // Set through the raw parameter key, with a quality of 85 out of 100.
        params.set("jpeg-quality", 85);
    }

    /**
     * 不配置尺寸参数
     *
     * @param camera
     */

    private void setCameraParamsNoPicSize(Camera camera) {
        // Applies the same settings without a picture size; a rejection here is only printed, and
        // preview starts anyway.
        Camera.Parameters params = camera.getParameters();
        setCameraNorlSettings(params);
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        displayCamera(camera);
    }

    /**
     * 开启相机
     */

    private void startCamera() {
        // Releases any camera still held, then opens the one at cameraPosition; setCameraParams
        // goes on to start the preview when a size is accepted.
        try {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = Camera.open(cameraPosition);
            if (mCamera != null) {
                setCameraParams(mCamera);
            }

        } catch (Exception e) {
            LOG.i("相机报错", "" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 开启相机预览
     *
     * @param camera
     */

    private void displayCamera(Camera camera) {
        // Rotates the preview 90 degrees, attaches it to the registered holder and starts it.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // After 500 ms, a background thread posts HANDLER_AUTO_FOCUS so that cancelAutoFocus
            // runs on the main thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(HANDLER_AUTO_FOCUS);
                }
            };
            thread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到发布界面
     *
     * @param type 类型
     */

    private void sendToPublish(String type) {
        // The image path is sent for both types, since in video mode it holds the still taken by
        // stopRecorder; the video path is added only for the video type.
        Intent intent = new Intent(mContext, GTPublishSayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(GTPublishSayActivity.EXTRA_VIDEO_IMGPREPATH, imgFilePath);
        bundle.putString(GTPublishSayActivity.EXTRA_TYPE, type);
        if (GTPublishSayActivity.EXTRA_TYPE_VIDEO.equals(type)) {
            // 视频
            bundle.putString(GTPublishSayActivity.EXTRA_FILEPATH, videoFilePath);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing the screen keeps it from reappearing when the user presses back from the
        // publish screen.
        finish();
    }

    //自动闪光灯
    private void autoLight() {
        // Each flash method follows the same steps: read the parameters, set one flash mode, apply
        // it, restart preview and swap the icon; with no open camera it shows a toast.
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            mCamera.setParameters(parameters);
            Log.d("smile", "闪光灯打开");
            mCamera.startPreview();
            iv_light.setImageResource(R.drawable.zone_shot_light_auto);
        } else {
            ToastUtil.toastShort(mContext, "摄像头出现异常,请尝试重新打开");
        }
    }

    //开启闪光灯
    private void openLight() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            mCamera.setParameters(parameters);
            Log.d("smile", "闪光灯打开");
            mCamera.startPreview();
            iv_light.setImageResource(R.drawable.zone_shot_light_open);
        } else {
            ToastUtil.toastShort(mContext, "摄像头出现异常,请尝试重新打开");
        }
    }

    //关闭闪光灯
    private void closeLight() {
        if (mCamera != null) {
            Log.d("smile", "closeCamera()");
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            iv_light.setImageResource(R.drawable.zone_shot_light_close);
        } else {
            ToastUtil.toastShort(mContext, "摄像头出现异常,请尝试重新打开");
        }
    }

    //常亮闪光灯
    private void torchLight() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            iv_light.setImageResource(R.drawable.zone_shot_light_light);
        } else {
            ToastUtil.toastShort(mContext, "摄像头出现异常,请尝试重新打开");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.iv_cancle:
                finish();
                break;
            case R.id.iv_convert:
                convertCamera();
                break;
            case R.id.iv_light:
                showLightDialog();
                break;
            case R.id.rlyt_camera_video:
                // Mode taps are ignored once a capture is saved, so the result and cameraType stay
                // consistent until iv_no.
                if (!isCameraed) {
                    cameraType = 0;
                    bindImgVideoBg();
                }
                break;
            case R.id.rlyt_camera_image:
                if (!isCameraed) {
                    cameraType = 1;
                    bindImgVideoBg();
                }
                break;
            case R.id.iv_no:
                // Discards the capture: clears the image path, restarts the preview frozen by the
                // photo thread, restores the controls and clears the flags.
                recorder_anim_img_index = 0;
                imgFilePath = "";
                if (mCamera != null) {
                    mCamera.startPreview();
                }

                iv_yes.setImageResource(R.drawable.zone_shot_ok_nor2x);
                iv_operation.setVisibility(View.VISIBLE);
                rlyt_top.setVisibility(View.VISIBLE);
                rlyt_camera_video.setVisibility(View.VISIBLE);
                rlyt_camera_image.setVisibility(View.VISIBLE);
                isCameraed = false;
                isRecordering = false;
                if (cameraType == 1) {
                    iv_operation.setImageResource(R.drawable.sel_check0);
                } else {   //cametype == 0
                    // Only a started recording needs its recorder released and its counter reset.
                    if (isVideoed) {
                        isVideoed = false;
                        releaseRecorder();
                        time_count = 0;
                        iv_operation.setImageResource(R.drawable.camera_video_nor);
                    }
                }
                break;
            case R.id.iv_operation:
                // Nothing happens while a finished capture is waiting for confirm or cancel.
                if (!isCameraed) {
                    if (cameraType == 1) {//拍照
                        iv_operation.setImageResource(R.drawable.zone_shot_btn_nor2x);
                        iv_operation.setVisibility(View.GONE);
                        rlyt_top.setVisibility(View.GONE);
                        rlyt_camera_video.setVisibility(View.GONE);
                        beep.playBeepSoundAndVibrate();
                        takePhoto();

                    } else {   //摄像

                        // Starting a recording hides the other controls and sets the flags before
                        // startRecorder, because the timer threads check isRecordering as soon as
                        // they start.
                        if (!isRecordering) {   //开始摄像
                            rlyt_camera_image.setVisibility(View.GONE);
                            rlyt_top.setVisibility(View.GONE);
                            iv_yes.setImageResource(R.drawable.zone_shot_ok_nor2x);
                            iv_operation.setImageResource(R.drawable.zone_shot_btn_nor2x);
                            isRecordering = true;
                            isVideoed = true;
                            isCameraed = false;
                            iv_no.setVisibility(View.GONE);
                            iv_yes.setVisibility(View.GONE);
                            startRecorder();
                        } else {
                            // A second tap while recording stops it early, before the 10-second
                            // limit.
                            if (!isCameraed) {
                                //停止摄像
                                stopRecorder();
                            } else {
                                ToastUtil.toastShort(mContext, "请先取消，再重新拍摄");
                            }
                        }
                    }
                }

                break;
            case R.id.iv_yes:   //这里要区分视频和照片

                // Publishing is allowed only after HANDLER_OVER_RECOVER11 has set isCameraed.
                if (isCameraed) {
                    if (cameraType == 1) {
                        sendToPublish(GTPublishSayActivity.EXTRA_TYPE_IMG);
                    } else {     //cameratype == 0
                        sendToPublish(GTPublishSayActivity.EXTRA_TYPE_VIDEO);
                    }
                } else {
                    ToastUtil.toastShort(mContext, "请先拍摄");
                }

                break;
            case R.id.iv_recorder_perview:
                // Opens the recorded file in GTSpacePlayVideoActivity.
                Intent intent = new Intent(mContext, GTSpacePlayVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(GTSpacePlayVideoActivity.EXTRA_FILEPATH, videoFilePath);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void stopRecorder() {
        // Clearing isRecordering ends both timer loops after their current sleep, and time_count
        // is reset for the next recording.
        isRecordering = false;
        iv_operation.setImageResource(R.drawable.zone_shot_btn_nor2x);
        time_count = 0;
        iv_operation.setVisibility(View.GONE);
        iv_no.setVisibility(View.VISIBLE);
        iv_yes.setVisibility(View.VISIBLE);
        releaseRecorder();

        // After the video is finalized, a still is captured; its path becomes imgFilePath, and its
        // completion message sets isCameraed so that iv_yes can publish the video.
        takePhoto();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: down at x=300 and up at x=200 gives 100 > 50, a left swipe, which switches
        // video mode to photo mode unless a recording has been made; down 200 and up 300 gives
        // -100, which switches photo mode to video mode unless a photo is saved.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            if (downX - upX > 50) {
                //切换到拍照
                if ((cameraType == 0) && (!isVideoed)) {
                    cameraType = 1;
                    bindImgVideoBg();
                }
            } else if (downX - upX < -50) {
                if ((cameraType == 1) && (!isCameraed)) {
                    cameraType = 0;
                    bindImgVideoBg();
                }
            }
        }
        return super.onTouchEvent(event);
    }


    //打开闪光灯选择对话框
    private void showLightDialog() {
        // The dialog is placed at the top right with a transparent background.
        dialogout = new DialogOpenLight(mContext);
        Window window = dialogout.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialogout.setView(new EditText(mContext));
        dialogout.show();

        dialogout.setClickLightListener(new DialogOpenLight.clickLightListener() {

            @Override
            public void clickLight(int lightPosition) {
                // Option positions map as 0 auto, 1 off, 2 on and 3 torch; the dialog closes after
                // any choice.
                if (lightPosition == 0) {
                    autoLight();
                } else if (lightPosition == 1) {
                    closeLight();
                } else if (lightPosition == 2) {
                    openLight();
                } else if (lightPosition == 3) {
                    torchLight();
                }
                dialogout.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Finalizes any recording, closes the beep helper and frees the camera so other apps can
        // open it.
        releaseRecorder();
        beep.close();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // On Android M and later the three flags are recomputed from the current grants on every
        // resume; on earlier versions they keep their default true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ishaveCamera = false;
            ishaveAUDIO = false;
            ishaveSTORAGE = false;

            int isGet1 = ContextCompat.checkSelfPermission(this, permissions[0]);
            int isGet2 = ContextCompat.checkSelfPermission(this, permissions[1]);
            int isGet3 = ContextCompat.checkSelfPermission(this, permissions[2]);

            if (isGet1 != PackageManager.PERMISSION_GRANTED) {
                // Each missing permission triggers its own request, with its own request code 1, 2
                // or 3, on the first resume only, so a denial is not asked again on every resume.
                if (!permissionRequested) ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                ishaveCamera = true;
            }
            if (isGet2 != PackageManager.PERMISSION_GRANTED) {
                if (!permissionRequested) ActivityCompat.requestPermissions(this, permissions, 2);
            } else {
                ishaveAUDIO = true;
            }
            if (isGet3 != PackageManager.PERMISSION_GRANTED) {
                if (!permissionRequested) ActivityCompat.requestPermissions(this, permissions, 3);
            } else {
                ishaveSTORAGE = true;
            }
            // Requests are made on the first resume only; later resumes just recheck the grants.
            permissionRequested = true;
        }

        // The preview callback is registered only when all three permissions are held, so the
        // camera stays closed until then.
        if (ishaveCamera && ishaveAUDIO && ishaveSTORAGE) {
            initCamera();
        }


        super.onResume();
    }

    /**
     * The order matters: onResume reads the grants at indexes 0 to 2, and
     * onRequestPermissionsResult treats grantResults[0] as the camera grant.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Default true so that devices below Android M, which skip the runtime check, go straight to
     * initCamera.
     */
    private boolean ishaveCamera = true;
    private boolean ishaveAUDIO = true;
    private boolean ishaveSTORAGE = true;
    private boolean permissionRequested = false;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request carries the whole permissions array, so grantResults[0] is the camera
        // result; the other flags are picked up by the recheck in the next onResume.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ishaveCamera = true;
        }
    }

    /**
     * Ties the camera's lifetime to the preview surface: it opens when the surface appears and is
     * released when it goes away.
     */
    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startCamera(); //启动摄像头
        }

        /**
         * Size changes need no action, because the preview orientation and size are fixed when the
         * camera opens.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing here frees the camera when the screen is hidden, and surfaceCreated
            // reopens it on return.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * 录像计时线程，满10秒自动停止录制
     */

    private class MyRecorderThread extends Thread {
        /**
         * Counts whole seconds while recording: after the tenth 1000 ms sleep time_count is 10 and
         * HANDLER_OVER_RECOVER is posted; stopRecorder then clears isRecordering, which ends the
         * loop.
         */
        @Override
        public void run() {
            while (isRecordering) {
                try {
                    //sleep 1000毫秒
                    Thread.sleep(1000);
                    time_count++;
                    if (time_count >= 10) {
                        handler.sendEmptyMessage(HANDLER_OVER_RECOVER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //更新小红点
    private class MyPointThread extends Thread {
        /**
         * Posts an indicator tick every 500 ms while recording, which gives twenty ticks in the
         * 10-second limit, one per frame in IMGS_ARR.
         */
        @Override
        public void run() {
            while (isRecordering) {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(HANDLER_FRESH_POINT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
