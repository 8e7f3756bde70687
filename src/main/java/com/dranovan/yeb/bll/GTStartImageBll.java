/*
 * Asks the server for the current start-page image and downloads it when its URL differs from the
 * last saved one or the saved local file is missing. Two app_config preferences carry state
 * between runs: config.bgimghttpurl holds the source URL and config.bgimgurl the local path. Both
 * are written only after a download succeeds, so a failed download is tried again on the next
 * call.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.domain.StartImageDomain;
import com.dranovan.yeb.domain.StartImageResultDomain;
import com.dranovan.yeb.httpdal.WelcomeHttpDal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页图片操作
 * 请求服务端获取启动页图片，若有新图片或本地缓存不存在，则下载到指定位置
 *
 */
public class GTStartImageBll {

    private Context mContext;
    private WelcomeHttpDal welcomeHttpDal;
    private GTDownFileBll downFileBll;

    public GTStartImageBll(Context context) {
        mContext = context;
        welcomeHttpDal = new WelcomeHttpDal();
        downFileBll = new GTDownFileBll(mContext);
    }

    public void getStartImage() {
        StartImageResultDomain startImageResultDomain = welcomeHttpDal.getStartImage("bbzx");
        SharePreference sp = new SharePreference();
        String cachehttpinfo = sp.readConfig(mContext, "app_config", "config.bgimghttpurl");
        boolean isdown = false;
        if (startImageResultDomain != null && startImageResultDomain.getStartPage() != null) {
            StartImageDomain domain = startImageResultDomain.getStartPage();
            if (domain != null) {
                // Same URL as last time: download only if no local path is stored or its file no
                // longer exists. getImagePath must be non-null here.
                if (domain.getImagePath().equals(cachehttpinfo)) {
                    isdown = false;
                    String cacheinfo = sp.readConfig(mContext, "app_config", "config.bgimgurl");
                    if (cacheinfo == null || !new File(cacheinfo).exists()) {//判断缓存数据是否存在
                        isdown = true;
                    }
                } else {
                    isdown = true;
                }
                if (isdown) {
                    String ext = "";
                    // The extension keeps its dot, so a path ending in start.png gives ".png". A
                    // path with no dot gives an empty extension.
                    int pos = domain.getImagePath().lastIndexOf(".");
                    if (pos > -1) {
                        ext = domain.getImagePath().substring(pos);
                    }
                    Date cur = new Date();
                    // The file name is image plus the yyyyMMdd date plus the extension, so two
                    // downloads on the same day write to the same file name.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String curstr = formatter.format(cur);

                    downImage(domain.getImagePath(), "image" + curstr + ext);
                }
            }
        }
    }

    private void downImage(final String url, final String fileName) {
        // xUtils saves the response straight to localPath, and the request runs asynchronously, so
        // getStartImage returns before the download ends.
        RequestParams params = new RequestParams(url);
        final String localPath = Consts.IMGPATH + fileName;
        params.setSaveFilePath(localPath);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                //保存本地图片位置及图片网络地址
                SharePreference sp = new SharePreference();
                // Both keys are written together, so a failed or cancelled download leaves the
                // previous pair in place.
                sp.writeConfig(mContext, "app_config", "config.bgimgurl", Consts.IMGPATH + fileName);
                sp.writeConfig(mContext, "app_config", "config.bgimghttpurl", url);
            }

            // Errors are ignored and leave the stored preferences untouched.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }
}
