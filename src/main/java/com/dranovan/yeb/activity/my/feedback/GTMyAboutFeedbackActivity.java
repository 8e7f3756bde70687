/*
 * Collects a feedback message of up to 200 characters and an optional photo, then sends both
 * through GTFeedBackBll on a background thread. Results come back to the static handler on the
 * main thread. It dismisses the progress dialog, asks the history screen to refresh and closes on
 * success, or shows a toast on failure. The same handler receives the photo-source messages that
 * open the camera or the gallery. The chosen image path is kept in imgPath. Before sending, the
 * image is recompressed, rotated by its EXIF angle and written to a new file, which is deleted
 * after a successful send.
 */
package com.dranovan.yeb.activity.my.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.bll.GTFeedBackBll;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.view.DialogChoisePhotoType;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 *
 */
@ContentView(R.layout.activity_my_about_feedback)
public class GTMyAboutFeedbackActivity extends BaseActivity {

    /**
     * Extras key for the unread reply count that getIntenData shows as a badge.
     */
    public static final String EXTRA_NO_READ_COUNT="noreadcount";

    @ViewInject(R.id.rlyt_feedback_count)
    private RelativeLayout rlyt_feedback_count;//意见反馈回复数量
    @ViewInject(R.id.tv_feedback_count)
    private TextView tv_feedback_count;//意见反馈回复数量

    @ViewInject(R.id.edt_feedback_text)
    private EditText edt_feedback_text;//意见反馈输入框
    @ViewInject(R.id.tv_feedback_text_count)
    private TextView tv_feedback_text_count;//意见反馈输入框数量
    @ViewInject(R.id.iv_feedback_photo)
    private ImageView iv_feedback_photo;//图片
    @ViewInject(R.id.btn_enter)
    private Button btn_enter;//确定

    private Context mContext;
    private int noread_count;//意见反馈未读数量

    private GTFeedBackBll feedBackBll;

    private File photo_file;//照相文件
    private Uri photo_uri;//定义照相uri
    private DialogChoisePhotoType dialogChoisePhotoType;

    /**
     * Public and static so other classes can post to it. It is replaced in every onCreate, and
     * because it is created on the main thread its messages run there.
     */
    public static Handler handler;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (CHOSE_PHOTOS) from a camera
     * capture (TAKE_A_PICTURE).
     */
    public static int CHOSE_PHOTOS = 140;
    private static int TAKE_A_PICTURE = 10;// 照相

    /**
     * Message codes for the handler: LOADPHOTOBYCAMERA starts choiseCamera and LOADPHOTOBYFILE
     * opens the gallery picker. They are public so code outside this class can post them.
     */
    public static final int LOADPHOTOBYCAMERA = 2;//照片来源拍照
    public static final int LOADPHOTOBYFILE = 3;// 照片来源文件

    /**
     * Codes the upload thread posts to the handler to report the outcome of sendFeedBack.
     */
    private final int HANDLER_UPLOAD_SUCCESS = 4;//发送成功
    private final int HANDLER_UPLOAD_FAILED = 5;//发送失败

    File fileone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        // Restores the camera target path saved in onSaveInstanceState. A camera result delivered
        // to a recreated instance can then still find the file the camera wrote.
        if (savedInstanceState != null && savedInstanceState.containsKey("photo_file")) {
            photo_file = new File(savedInstanceState.getString("photo_file"));
        }
        feedBackBll = new GTFeedBackBll(mContext);
        getIntenData();
        setListeners();
        // Every message first dismisses the progress dialog, including the photo-source messages,
        // where none may be showing.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ProgressDialogUtil.dismiss();
                switch(msg.what){
                    case LOADPHOTOBYCAMERA:
                        choiseCamera();
                        break;

                    case LOADPHOTOBYFILE:
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_PICK);
                        in.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(in, CHOSE_PHOTOS);
                        break;
                    case HANDLER_UPLOAD_SUCCESS:
                        // The history screen is told to reload only if its static handler is set.
                        // This screen closes either way.
                        if (GTMyAboutFeedbackHistActivity.static_handler != null) {
                            GTMyAboutFeedbackHistActivity.static_handler.sendEmptyMessage(GTMyAboutFeedbackHistActivity.HANDLER_REFRESH_DATA);
                        }
                        finish();
                        break;

                    case HANDLER_UPLOAD_FAILED:
                        ToastUtil.toastShort(mContext, "发送失败");
                        break;
                }
            }
        };
    }

    /**
     * 获取传递过来的值
     */
    private void getIntenData() {
        Bundle bundle = getIntent().getExtras();
        // Without the extra the count stays 0, so the badge is hidden.
        if(bundle!=null && bundle.containsKey(EXTRA_NO_READ_COUNT)){
            noread_count = bundle.getInt(EXTRA_NO_READ_COUNT);
        }
        if(noread_count > 0){
            rlyt_feedback_count.setVisibility(View.VISIBLE);
            // The badge is capped: a count of 5 shows "5", and 150 shows "99+".
            if(noread_count<=99){
                tv_feedback_count.setText(""+noread_count);
            }else{
                tv_feedback_count.setText("99+");
            }
        }else{
            rlyt_feedback_count.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        /**意见反馈信息文本框内容改变*/
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is only whitespace shows "0/200". For example, three spaces show 0
                // although the field holds 3 characters.
                if(TextUtils.isEmpty(s.toString().trim())){
                    tv_feedback_text_count.setText("0/200");
                }else{
                    Editable editable = edt_feedback_text.getText();
                    int len = editable.length();
                    // The counter is updated only up to 200. Longer text is cut below, which
                    // re-enters this watcher with exactly 200 characters and sets "200/200".
                    if (len <= 200) {
                        tv_feedback_text_count.setText(s.toString().length() + "/200");
                    }
                    // Example: pasting 20 characters into 190 gives 210. The text is cut to its
                    // first 200, and a cursor at 210 is clamped to 200.
                    if (len > maxLen) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        // 新字符串
                        String newStr = str.substring(0, maxLen);
                        // setText fires this watcher again synchronously. The nested call sees 200
                        // characters and only updates the counter.
                        edt_feedback_text.setText(newStr);
                        editable = edt_feedback_text.getText();
                        // 新字符串的长度
                        int newLen = editable.length();
                        // 旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        // 设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                        ToastUtil.toastShort(mContext, "输入内容已超上限！");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        edt_feedback_text.addTextChangedListener(watcher);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 读取相册
        if (requestCode == CHOSE_PHOTOS) {
            if (data != null) {
                // 对返回的结果进行处理
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // Reads the DATA column of the picked content URI to get a filesystem
                        // path. That path feeds both the preview and imgPathToFile when sending.
                        // Any failure is printed and leaves imgPath unchanged.
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(uri, proj, null, null,null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imgPath = cursor.getString(column_index);
                        // A new pick replaces any earlier imgPath, so only one photo is ever
                        // attached.
                        LoadImageUtil.loadImg("file://"+imgPath, iv_feedback_photo, LoadImageUtil.getImageOptions(R.drawable.gv_add));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == TAKE_A_PICTURE) {
            // 拍照返回
            if (photo_file.exists()) {// 判断文件是否存在
                if (photo_file.isFile()) {// 判断是否是一个文件，如果是文件才进行读取操作
                    imgPath = photo_file.getPath();// 获取文件路径
                    // Reads the file the camera wrote to, the path passed as EXTRA_OUTPUT in
                    // choiseCamera.
                    LoadImageUtil.loadImg("file://"+imgPath, iv_feedback_photo, LoadImageUtil.getImageOptions(R.drawable.gv_add));
                }
            }
        }
    }

    //选择照片
    @Event(R.id.iv_feedback_photo)
    private void onLoadPhotoCilck(View view){
        showChiosePhotoDialog();
    }

    //返回
    @Event(R.id.ibtn_back)
    private void onBackClick(View view){
        finish();
    }
    //点击返回进入历史记录
    @Event(R.id.iv_message_new)
    private void onHistoryFeedBackClick(View view){
        // The history icon only closes this screen, returning to the screen that opened it.
        finish();
    }
    //发表反馈
    @Event(R.id.btn_enter)
    private void publishFeekbacl(View v){
        sendFeedBack();
    }

    private void showChiosePhotoDialog() {
        // The dialog is built once, anchored at the bottom with a transparent window background,
        // and reused. Later taps toggle it between shown and dismissed.
        if(dialogChoisePhotoType == null){
            dialogChoisePhotoType = new DialogChoisePhotoType(mContext, DialogChoisePhotoType.FEEDBACKPHOTOS);
            Window window = dialogChoisePhotoType.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            dialogChoisePhotoType.setView(new EditText(mContext));
            dialogChoisePhotoType.show();
        }else if(dialogChoisePhotoType.isShowing()){
            dialogChoisePhotoType.dismiss();
        }else{
            dialogChoisePhotoType.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and later the camera permission is checked at runtime; it is asked for at
        // most once per instance of this screen while it is not granted.
        if (Build.VERSION.SDK_INT >= 23) {
            // permissionRequested stops the request from repeating on every resume after the user
            // declines.
            int isGet1 = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (isGet1 != PackageManager.PERMISSION_GRANTED && !permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo_file != null) {
            // Only set once choiseCamera has run; onCreate reads this key back.
            outState.putString("photo_file", photo_file.getPath());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        CompleteQuit.getInstance().removeActivity(this);
    }
    /**
     * CAMERA is the only permission checked and requested.
     */
    private String[] permissions = { Manifest.permission.CAMERA};
    private boolean permissionRequested = false;

    /**
     * 选择拍照
     */
    private void choiseCamera() {
        // 指定照片存储路径 文件名为现在的时间
        fileone = new File(Consts.IMGPATH);
        if (!fileone.exists()) {
            fileone.mkdirs();
        }
        // Each capture gets a new file named by the current time in milliseconds, inside
        // Consts.IMGPATH, which is created first if absent.
        photo_file = new File(fileone, System.currentTimeMillis()+".jpg");
        //设置为拍照结果存照片的文件
        photo_uri = Uri.fromFile(photo_file);
        // The capture intent is sent only when external storage is mounted. Otherwise a toast is
        // shown, and photo_file still points at the unused path.
        boolean sdCardReadFlag = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardReadFlag) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定照片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
            startActivityForResult(intent, TAKE_A_PICTURE);
        } else {
            Toast.makeText(mContext, "友情提示:无SD卡,请插入SD卡后重试!",
                    Toast.LENGTH_LONG).show();
        }
    }

    //选取的照片路径
    private String imgPath = "";

    /**
     * Read by the text watcher for truncation; the counter text uses the literal 200 separately.
     */
    public int maxLen = 200;// 限定的最大长度

    /**
     * 发送意见反馈
     */
    private void sendFeedBack() {
        // Whitespace-only text is rejected, but non-empty content is sent untrimmed.
        if(TextUtils.isEmpty(edt_feedback_text.getText().toString().trim())){
            ToastUtil.toastShort(mContext, "反馈内容不能为空");
        }else{
            // The dialog cannot be cancelled by the user; the handler dismisses it when the thread
            // posts its result.
            ProgressDialogUtil.show(mContext, "发送中...", false);
            Thread thread = new Thread(){

                @Override
                public void run() {
                    try {
                        String type = "0";
                        String content = edt_feedback_text.getText().toString();
                        // Builds the compressed copy on the worker thread. It returns null when no
                        // photo was chosen.
                        File files = imgPathToFile(imgPath);
                        String appType = "bbzx";
                        String appVersion = AndroidUtil.getVerName(mContext);
                        String models =android.os.Build.MANUFACTURER+"("+android.os.Build.MODEL+")";
                        String sdk = android.os.Build.VERSION.SDK;
                        String firmware = android.os.Build.VERSION.RELEASE;
                        String osVersion = android.os.Build.VERSION.RELEASE;

                        // Builds a JSON object with six string fields; firmware and osVersion both
                        // carry the release string.
                        String phoneAttrs = "{\"appType\":\"" + appType + "\",\"appVersion\":\"" + appVersion + "\",\"models\":\"" + models + "\"," +
                                "\"sdk\":\"" + sdk + "\",\"firmware\":\"" +firmware+"\",\"osVersion\":\""+osVersion+"\"}";

                        boolean isSendSuccess = feedBackBll.sendFeedBack(type, content, files, phoneAttrs);
                        if(isSendSuccess){
                            // Only the compressed copy made by imgPathToFile is deleted; the
                            // gallery or camera original is kept.
                            if(files!=null && files.exists() && files.isFile()){
                                files.delete();
                            }
                            handler.sendEmptyMessage(HANDLER_UPLOAD_SUCCESS);
                        }else{
                            handler.sendEmptyMessage(HANDLER_UPLOAD_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(HANDLER_UPLOAD_FAILED);
                    }
                }


            };
            thread.start();

        }
    }

    /**
     * 将地址转化成文件
     * @param imgPath
     * @return
     */
    private File imgPathToFile(String imgPath){
        // An empty path means no photo, so the feedback is sent without a file.
        if(TextUtils.isEmpty(imgPath)){
            return null;
        }else{
            // The picked file is decoded and compressed, turned upright by its EXIF angle when
            // that is non-zero, then re-encoded and saved as a .png under Consts.IMGPATH with a
            // timestamp name.
            Bitmap bitmap = ImageUtil.compressImageFromFile(imgPath);

            int jiaodu = ImageUtil.getExifOrientation(imgPath);
            if (jiaodu != 0) {
                bitmap = ImageUtil.rotateBitmap(bitmap, jiaodu);
            }
            byte[] buffer = ImageUtil.getStrByCompressImage100(bitmap);
            String filePath = Consts.IMGPATH + DcDateUtils.getCurrentTimeAsString()+".png";
            ImageUtil.saveImageFile(buffer, filePath);
            File file = new File(filePath);
            // Returns null when the saved file is not found, so the feedback still goes out
            // without an image.
            if (file.exists() && file.isFile()) {
                bitmap.recycle();
                return file;

            } else {
                return null;
            }
        }
    }

}
