/*
 * Takes one photo with the system camera and returns its file path to the caller. initialUI names
 * a JPEG by the current time under Consts.IMGPATH and starts the capture intent with that file as
 * EXTRA_OUTPUT. onActivityResult answers RESULT_OK with the path in the IMAGEFILEPATH extra. The
 * path survives recreation through onSaveInstanceState, so a restored instance can still report
 * the photo and does not start the camera again.
 */
package com.dranovan.yeb.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dranovan.yeb.base.Consts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GTUseCameraActivity extends Activity {

    public static final String FORMTYPE = "FormType";
    public static final int GET_IMAGE_REQ = 0x1388;
    public static final String IMAGEFILEPATH = "ImageFilePath";
    /**
     * Target file of the current capture; it must outlive recreation, because onActivityResult
     * reports this field rather than anything in the camera's result.
     */
    private String strImageFilePath = "";
    private static int SEND_PHOTOCODE = 2;
    static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被系统回收后重建时，若照片已存在则直接返回结果
        if (savedInstanceState != null) {
            try {

                // The saved value is written as "" plus the path in onSaveInstanceState, so it is
                // checked for empty before being used as a file.
                strImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);

                if (strImageFilePath != null && !strImageFilePath.equals("")) {
                    File mFile = new File(strImageFilePath);

                    if (mFile.exists()) {
                        Intent intent = new Intent();
                        intent.putExtra(IMAGEFILEPATH, strImageFilePath); // 返回子窗体传的参数的值
                        this.setResult(Activity.RESULT_OK, intent); // 设置回应子窗体数据
                        finish();
                    }
                }
            } catch (Exception ex){
            	ex.printStackTrace();
            }
        }

        initFile();

        mContext = this;

        if (savedInstanceState == null) { // 启动照相程序
            initialUI();
        }

    }

    /**
     * Both directories are created with mkdirs so missing parents are made too; any exception is
     * ignored.
     */
    private void initFile() {
        try {
            File directory = new File(Consts.FILE_DIR);
            File imagepath = new File(Consts.IMGPATH);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (!imagepath.exists()) {
                imagepath.mkdirs();
            }
        } catch (Exception e) {

        }

    }

    public void initialUI() {
        /**
         * 设置图片文件名，使用当前时间命名
         */
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String strDate = simpleDateFormat.format(curDate);
        String imgname = strDate + ".jpg";
        // Plain concatenation, so IMGPATH must end with a separator. The pattern gives 14 digits,
        // so two shots in the same second get the same name.
        strImageFilePath = Consts.IMGPATH + imgname;
        File out = new File(strImageFilePath);
        showCamera(out);// 调用OS相机

    }

    /**
     * 调用照相
     * 
     * @param out
     */
    private void showCamera(File out) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        startActivityForResult(intent, GET_IMAGE_REQ); // 照相完成后回调
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request or result sets nothing, so the caller sees the platform default of
        // RESULT_CANCELED; the activity finishes in every case.
        if (GET_IMAGE_REQ == requestCode && resultCode == Activity.RESULT_OK) {
            Intent in = new Intent();

            in.putExtra(IMAGEFILEPATH, strImageFilePath);

            setResult(Activity.RESULT_OK, in);
        }

        finish();
    }

    @Override
    protected void onDestroy() {// 销毁动作
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 如果未取得想要取得的图像，状态实例应该记录此页面上需要的信息

        // 保存操作文件名：
        outState.putString(IMAGEFILEPATH, "" + strImageFilePath);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // 恢复Activity的用户界面和状态信息，例如光标位置，文本输入值等
        // 恢复动作在超类中是默认执行的
        super.onRestoreInstanceState(savedInstanceState);
    }

}
