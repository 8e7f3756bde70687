/*
 * Shows one feedback entry and its replies. The entry id comes from the EXTRA_FBID extra; a
 * missing or empty id shows a toast and closes the screen at once. Otherwise a background thread
 * fetches the details through GTFeedBackBll and stores them in domain. It then posts a success or
 * failure code to a main-thread handler. The handler dismisses the progress dialog and either
 * binds the content, time and reply list, or shows a toast and finishes.
 */
package com.dranovan.yeb.activity.my.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.bll.GTFeedBackBll;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈信息详情
 *
 */
@ContentView(R.layout.activity_my_about_feedbackdetail)
public class GTMyAboutFeedbackDetailActivity extends BaseActivity {

    /**
     * Extras key for the feedback id. Without it the screen closes without loading anything.
     */
    public static String EXTRA_FBID = "extra_fbid";

    @ViewInject(R.id.tv_fb_title)
    private TextView tv_fb_title;
    @ViewInject(R.id.tv_fb_create_date)
    private TextView tv_fb_create_date;
    @ViewInject(R.id.lv_feedback_replys)
    private ListView lv_feedback_replys;

    private Context mContext;
    private String fbId;

    private FeedBackDomain domain;

    private GTFeedBackBll feedbackBll;

    private GTFeedBackReplyAdapter adapter;

    private final int HANDLER_GETDATA_FAILED = -1;
    private final int HANDLER_GETDATA_SUCCESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        CompleteQuit.getInstance().addActivity(this);
        feedbackBll = new GTFeedBackBll(mContext);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if(bundle!=null && bundle.containsKey(EXTRA_FBID)){
            fbId = bundle.getString(EXTRA_FBID).toString();
        }
        // No load is started for a missing or empty id.
        if(TextUtils.isEmpty(fbId)){
            ToastUtil.toastShort(mContext, "数据报错");
            finish();
        }else{
            getData();
        }
    }

    /**
     * 获取数据
     */
    private void getData(){
        ProgressDialogUtil.show(mContext, "加载数据中...", false);
        Thread thread = new Thread(){

            @Override
            public void run() {
                try {
                    // domain is written on the worker thread and read in bindView only after the
                    // success message reaches the handler.
                    domain = feedbackBll.getFeedBackDetail(fbId);
                    if(domain!=null){
                        handler.sendEmptyMessage(HANDLER_GETDATA_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(HANDLER_GETDATA_FAILED);
                    }
                } catch (Exception e) {
                    // An exception is reported as a failure so the progress dialog is dismissed.
                    e.printStackTrace();
                    handler.sendEmptyMessage(HANDLER_GETDATA_FAILED);
                }
            }

        };
        thread.start();

    }

    /**
     * 与控件绑定
     */
    private void bindView(){
        tv_fb_title.setText(domain.getContent());
        tv_fb_create_date.setText(MessageTimeShowUtils.getAddTimeShow(domain.getCreateTime()));
        // The adapter is set only when there are replies; otherwise the list stays empty.
        if(domain.getReplys()!=null && domain.getReplys().size()>0){
            adapter = new GTFeedBackReplyAdapter(mContext,domain.getReplys());
            lv_feedback_replys.setAdapter(adapter);
        }
    }


    /**
     * Initialised with the activity instance, so it exists before getData's thread posts to it.
     * Being created on the main thread, it handles messages there.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Dismissed before branching, so the dialog closes on both outcomes.
            ProgressDialogUtil.dismiss();
            switch (msg.what){
                case HANDLER_GETDATA_FAILED:
                    ToastUtil.toastShort(mContext, "数据报错");
                    finish();
                    break;

                case HANDLER_GETDATA_SUCCESS:
                    bindView();
                    break;
            }

        }

    };

    //返回
    @Event(R.id.ibtn_back)
    private void onBackClick(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        CompleteQuit.getInstance().removeActivity(this);
    }
}
