/*
 * Settings screen that shows the user's avatar and the size of the app's caches, and opens the
 * account, privacy, new-message and about screens. The cache figure sums the internal cache dir,
 * the external one when storage is mounted, and two fixed webview folders under the app's data
 * directory. Clearing empties the same folders on a worker thread and reports to handler with code
 * 8 for success or 9 for failure. Logging out cancels notifications, stops ManageService, blanks
 * the remembered password and the identityId parameter, opens the login screen and asks
 * MainActivity to close.
 */
package com.dranovan.yeb.activity.my;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.MainActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.util.LoadImageUtil;

import java.io.File;
import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统设置
 *
 */
@ContentView(R.layout.activity_my_setting)
public class GTMySettingActivity extends BaseActivity {
    /**
     * 返回
     */
    @ViewInject(R.id.btnNavigateionLeft)
    private ImageButton btnNavigateionLeft;
    /**
     * 标题
     */
    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    /**
     * 右边按钮
     */
    @ViewInject(R.id.btnNavigateionRight)
    private ImageButton btnNavigateionRight;

    /** 账号管理 */
    @ViewInject(R.id.viewZHGL)
    private RelativeLayout viewZHGL;
    /** 新消息设置 */
    @ViewInject(R.id.viewXXXSZ)
    private RelativeLayout viewXXXSZ;
    /** 安全与隐私 */
    @ViewInject(R.id.viewAQYYS)
    private RelativeLayout viewAQYYS;
    /** 关于 */
    @ViewInject(R.id.viewGY)
    private RelativeLayout viewGY;
    /** 清除缓存  */
    @ViewInject(R.id.viewQCHC)
    private RelativeLayout viewQCHC;
    /** 退出当前账号 */
    @ViewInject(R.id.viewLogout)
    private RelativeLayout viewLogout;

    /**
     * 头像显示控件
     */
    @ViewInject(R.id.imgHead)
    private ImageView imgHead;

    /**
     * 缓存大小
     */
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;

    /** 上下文 */
    private Context mContext;
    /** app */
    private DcAndroidContext app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (DcAndroidContext) mContext.getApplicationContext();
        // The size is measured synchronously on the UI thread, so a large cache delays the
        // screen's first display.
        showCacheSize();

        bindView();
    }

    /**
     * 绑定显示
     * */
    private void bindView() {
        //显示 头像
        if (app.getParam("headImg") != null) {
            // The avatar URL comes from the shared app parameter 'headImg'; when it is missing or
            // empty the layout's image stays, and my_friehd_head is also passed to the loader.
            String head_img = app.getParam("headImg").toString();
            if (!TextUtils.isEmpty(head_img)) {
                LoadImageUtil.loadImg(head_img, imgHead, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
            }
        }
    }

    /**
     * 获取并显示 缓存大小
     */
    private void showCacheSize() {
        // Sizes are summed in bytes as a double and formatted once at the end.
        double cacheSize = 0;
        //内部存储空间
        cacheSize+=getFolderSize(mContext.getCacheDir());
        //sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null; getFolderSize then throws inside its own try
            // and adds 0.
            cacheSize += getFolderSize(mContext.getExternalCacheDir());
        }
        //web缓存
        cacheSize+=getFolderSize(new File("/data/data/com.dranovan.yeb/webcache"));
        cacheSize+=getFolderSize(new File("/data/data/com.dranovan.yeb/webviewCache"));

        //格式化大小
        String cacheSizeTxt = getFormatSize(cacheSize);
        tv_cache_size.setText(cacheSizeTxt);
    }


    /**
     * 返回
     *
     * @param view
     */
    @Event(R.id.btnNavigateionLeft)
    private void onBackClick(View view) {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        this.finish();
    }

    /**
     * 右边
     *
     * @param view
     */
    @Event(R.id.btnNavigateionRight)
    private void onNavigateionRight(View view) {

    }

    /**
     * 账号管理
     */
    @Event(R.id.viewZHGL)
    private void onViewZHGL(View view) {
        // Each row opens its screen through pushActivity from the base class, passing the row's
        // label as the first argument.
        pushActivity("账号管理", GTMyAccountManagerActivity.class);
    }
    /**
     * 安全与隐私
     */
    @Event(R.id.viewAQYYS)
    private void onViewAQYYS(View view) {
        pushActivity("安全与隐私", GTMySettingPrivacyActivity.class);
    }
    /**
     * 新消息设置
     */
    @Event(R.id.viewXXXSZ)
    private void onViewXXXSZ(View view) {
        pushActivity("新消息设置", GTMySettingNewMessageActivity.class);
    }

    /**
     * 退出当前账号
     */
    @Event(R.id.viewLogout)
    private void onViewLogout(View view) {
        //退出当前账号
        goToLogin();
    }

    /**
     * 关于
     */
    @Event(R.id.viewGY)
    private void onViewGY(View view) {
        // The about row passes an empty label.
        pushActivity("", GTMyAboutActivity.class);
    }

    /**
     * 清除缓存
     */
    @Event(R.id.viewQCHC)
    private void onViewQCHC(View view) {
        //清除缓存
        clearcacheClick();
    }

    /**
     * 清理按钮
     */
    private void clearcacheClick() {
        // The dialog stays until handler receives code 8 or 9.
        ProgressDialogUtil.show(mContext, "清理中,请稍候...",false);
        new Thread() {
            @Override
            public void run() {
                try {
                    //系统缓存空间
                    File file = mContext.getCacheDir();
                    // Only the contents are deleted; the cache directories themselves remain.
                    deleteFilesByDirectory(file);
                    //sd卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        deleteFilesByDirectory(mContext.getExternalCacheDir());
                    }

                    //web缓存 采用硬编码路径
                    String webcacheURL = "/data/data/com.dranovan.yeb/webcache";
                    String webviewCacheURL = "/data/data/com.dranovan.yeb/webviewCache";
                    File file2 = new File(webcacheURL);
                    File file3 = new File(webviewCacheURL);
                    // exists() skips a web folder that has not been created.
                    if (file3.exists()) {
                        deleteFilesByDirectory(file3);
                    }
                    if (file2.exists()) {
                        deleteFilesByDirectory(file2);
                    }
                    // deleteFilesByDirectory swallows its own errors, so code 9 comes only from
                    // exceptions raised outside it, and a partly failed delete still reports
                    // success.
                    handler.sendEmptyMessage(8);

                } catch (Exception e) {
                    handler.sendEmptyMessage(9);
                }
            }
        }.start();
    }

    /**
     * 删除文件夹
     * @param directory
     */
    private void deleteFilesByDirectory(File directory) {
        try {
            // Null, missing and plain-file arguments are ignored, which is also how the recursion
            // ends at files.
            if (directory != null && directory.exists() && directory.isDirectory()) {
                // Sub-folders are emptied first, since File.delete fails on a non-empty folder. A
                // null from listFiles throws here and is swallowed by the empty catch.
                for (File item : directory.listFiles()) {
                    deleteFilesByDirectory(item);
                    // Each child is deleted after its own contents, so files and emptied
                    // sub-folders go while the folder passed in is kept.
                    item.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * As a field it runs on the UI thread; codes 8 and 9 come from clearcacheClick and other codes
     * are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.toastShort(mContext, "缓存清理成功！");
                    // getFormatSize(0) yields '0K', since 0 KB is below 1.
                    tv_cache_size.setText(getFormatSize(0.00));
                    break;
                case 9:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.toastShort(mContext, "清理异常，请稍候重试！");
                    break;
            }
        }

    };

    /**
     * 退出当前账号至登陆界面
     */
    private void goToLogin() {
        try {
            // Wrapped so a failure here does not stop the rest of the logout.
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ManageService.stopService(mContext);
        // Only the password is blanked; other remembered values are left as they are.
        ContextProperties.writeRemember(mContext, ContextProperties.REM_PASSWORD, "");
        DcAndroidContext app = (DcAndroidContext)mContext.getApplicationContext();
        app.setParam("identityId", "");

        Intent intent = new Intent(mContext, GTLoginActivity.class);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // updateCaozuohandler is static and may be null, hence the check before asking
        // MainActivity to close.
        if(MainActivity.updateCaozuohandler!=null){
            MainActivity.updateCaozuohandler.sendEmptyMessage(MainActivity.CLOSE_ACTIVITY);
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 取得缓存文件夹大小
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        // Recursively sums the byte lengths of regular files; directory entries add nothing
        // themselves. listFiles returns null for a missing or unreadable folder, giving 0, and an
        // exception returns the sum reached so far.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static final double KB = 1024;

    /**
     * Divides by 1024 step by step and prints the first unit whose value is below 1024, rounded
     * half-up to two decimals. Example: 1536 bytes is 1.5 KB and 0.0015 MB, so '1.50K'; 3145728
     * bytes is 3072 KB then 3 MB, so '3.00M'; anything under 1024 bytes, including 0, prints '0K'.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / KB;
        String s = "";
        if (kiloByte < 1) {
            s = "0K";
        } else {
            double megaByte = kiloByte / KB;
            if (megaByte < 1) {
                // Double.toString gives the shortest decimal form, so the BigDecimal rounds that
                // text rather than the exact binary value.
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                s = String.format("%sK", result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

            } else {
                double gigaByte = megaByte / KB;
                if (gigaByte < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    s = String.format("%sM", result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                } else {
                    double teraBytes = gigaByte / KB;
                    if (teraBytes < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                        s = String.format("%sGB",  result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    } else {
                        BigDecimal result4 = new BigDecimal(teraBytes);
                        s = String.format("%sTB", result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    }
                }
            }
        }
        return s;
    }
}
