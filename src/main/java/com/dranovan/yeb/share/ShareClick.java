package com.dranovan.yeb.share;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.WebActivity;

import org.json.JSONObject;

public class ShareClick {

    /**
     * This is used both to start activities and to build the download AlertDialog, which needs an
     * Activity context to show.
     */
    private Context context;

    public ShareClick(Context c) {
        context = c;
    }

    /**
     * 判断消息是否有链接
     *
     * @param strMsgLinkUrl
     */
    public boolean isLinkUrl(String strMsgLinkUrl) {
        // The parsing here matches openShareApp, and any JSON or other exception gives false.
        try {
            if (strMsgLinkUrl == null || strMsgLinkUrl.equals(""))
                return false;

            String strMsgUrl = "";
            if (strMsgLinkUrl.toLowerCase().indexOf("http:") != 0 && strMsgLinkUrl.toLowerCase().indexOf("https:") != 0) {
                JSONObject object = new JSONObject(strMsgLinkUrl);
                if (object != null) {
                    DcAndroidContext applicationContext = (DcAndroidContext) context.getApplicationContext();
                    if (!object.isNull("0") && !object.getString("0").equals(""))// WebUrl
                        strMsgUrl = object.getString("0");

                    if (!object.isNull("1") && !object.getString("1").equals("")) {
                        strMsgUrl = "";
                        if (object.getString("1").toLowerCase().indexOf("http://") == 0)
                            strMsgUrl = object.getString("1");
                        else {
                            String[] strAttParams = object.getString("1").split(";");
                            if (strAttParams.length < 5)
                                return false;
                            return true;
                        }
                    }
                }
            } else
                strMsgUrl = strMsgLinkUrl;
            if (!strMsgUrl.equals(""))
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 打开应用
     *
     * @param strMsgLinkUrl
     */
    public void openShareApp(String strMsgLinkUrl, String title) {
        try {
            if (strMsgLinkUrl == null || strMsgLinkUrl.equals(""))
                return;

            String strMsgUrl = "";
            if (strMsgLinkUrl.toLowerCase().indexOf("http:") != 0 && strMsgLinkUrl.toLowerCase().indexOf("https:") != 0) {
                JSONObject object = new JSONObject(strMsgLinkUrl);
                if (object != null) {
                    DcAndroidContext applicationContext = (DcAndroidContext) context.getApplicationContext();
                    if (!object.isNull("0") && !object.getString("0").equals(""))// WebUrl
                        strMsgUrl = object.getString("0");

                    // The descriptor fields are package, class name, APK URL, extra key and extra
                    // value. For example, "a;a.B;u;k;v" starts component a/a.B with the extras
                    // access_token and k=v. An empty fourth field adds only access_token. Fewer
                    // than 5 fields opens nothing.
                    if (!object.isNull("1") && !object.getString("1").equals("")) {
                        strMsgUrl = "";
                        if (object.getString("1").toLowerCase().indexOf("http://") == 0)
                            strMsgUrl = object.getString("1");
                        else {
                            String[] strAttParams = object.getString("1").split(";");
                            if (strAttParams.length < 5)
                                return;
                            String strApkUrl = strAttParams[2];
                            try {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // access_token is read from the application params and is passed
                                // to every launched app.
                                bundle.putString("access_token", applicationContext.getParam("access_token").toString());
                                if (!strAttParams[3].equals(""))
                                    bundle.putString(strAttParams[3], strAttParams[4]);
                                intent.putExtras(bundle);
                                ComponentName componetName = new ComponentName(/*包名*/strAttParams[0], /*包名+类名*/strAttParams[1]);
                                intent.setComponent(componetName);
                                context.startActivity(intent);
                                // Returning here skips the WebActivity branch. If any step above
                                // throws, the catch offers the APK URL when it is non-empty, and
                                // strMsgUrl stays empty, so nothing else opens.
                                return;
                            } catch (Exception e) {
                                if (!strApkUrl.equals(""))
                                    showDialogDownLoadApk(strApkUrl);
                            }
                        }
                    }
                }
            } else
                strMsgUrl = strMsgLinkUrl;
            if (!strMsgUrl.equals("")) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra(WebActivity.EXTRA_WEBURL, strMsgUrl);
                intent.putExtra(WebActivity.EXTRA_TITLE, title);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 提示下载APK
     */
    private void showDialogDownLoadApk(final String strApkUrl) {
        // The Download button opens the APK URL with ACTION_VIEW and shows a toast if that throws.
        // Cancel only closes the dialog.
        new AlertDialog.Builder(context).setTitle("下载")
                .setMessage("您的机器还没有安装此软件,是否下载安装？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Uri uri = Uri.parse(strApkUrl);
                            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(downloadIntent);
                        } catch (Exception e) {
                            Toast.makeText(context, "操作失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
