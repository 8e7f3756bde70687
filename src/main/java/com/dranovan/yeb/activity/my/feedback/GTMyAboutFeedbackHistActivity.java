package com.dranovan.yeb.activity.my.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTFeedBackBll;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**工作反馈历史活动activity
 * 1.反馈列表展示
 * 2.反馈删除，删除单个反馈信息
 */
@ContentView(R.layout.activity_my_about_feedbackhist)
public class GTMyAboutFeedbackHistActivity extends BaseActivity {

    @ViewInject(R.id.llyt_show_data)
    private LinearLayout llyt_show_data;
    @ViewInject(R.id.rlyt_none_data)
    private RelativeLayout rlyt_none_data;
    @ViewInject(R.id.lv_feedback_list)
    private PullToRefreshListView lv_feedback_list;
    @ViewInject(R.id.iv_feekback_add)
    private ImageView iv_feekback_add;

    private List<FeedBackDomain> data;
    private GTMyAboutFeedbackHistAdapter adapter;
    private Context mContext;
    private GTFeedBackBll feedBackBll;
    private int count_no_read;

    //返回异步数据
    private final int HANDLER_GETDATA_SUCCESS = -1;
    private final int HANDLER_GETDATA_FAILED = 0;
    //删除反馈
    public static final int HANDLER_DELETE_SUCCESS = 1;
    /**
     * Public because the adapter and the delete dialog post these codes to this activity's
     * handler.
     */
    public static final int HANDLER_DELETE_FAILED = 2;
    public static final int HANDLER_REFRESH_DATA = 3;
    //标记已读
    public static final int HANDLER_READED_SUCCESS = 4;
    public static final int HANDLER_READED_FAILED = 5;

    public static Handler static_handler;

    /**
     * Runs on the main looper, so each case may touch views. The dialog is dismissed and any
     * pull-refresh animation is ended on every message, whatever its code.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {

            ProgressDialogUtil.dismiss();
            if(lv_feedback_list.isRefreshing()){
                lv_feedback_list.onRefreshComplete();
            }
            //根据仍空和成功，进行刷新和界面切换
            switch (msg.what) {
                // A non-empty list shows the list panel. An empty or null list and a failed load
                // both show the empty panel.
                case HANDLER_GETDATA_SUCCESS:
                    rlyt_none_data.setVisibility(View.GONE);
                    llyt_show_data.setVisibility(View.VISIBLE);
                    initAdapter();
                    break;
                case HANDLER_GETDATA_FAILED:
                    rlyt_none_data.setVisibility(View.VISIBLE);
                    llyt_show_data.setVisibility(View.GONE);
                    break;
                case HANDLER_DELETE_SUCCESS:
                    // Both successful delete and mark-read trigger a full reload, so the list
                    // always reflects the server state.
                    getData();
                    break;
                case HANDLER_DELETE_FAILED:
                    ToastUtil.toastShort(mContext,"删除失败");
                    break;
                case HANDLER_READED_SUCCESS:
                    getData();
                    break;
                case HANDLER_READED_FAILED:
                    ToastUtil.toastShort(mContext, "标记已读失败");
                    break;

            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        feedBackBll = new GTFeedBackBll(mContext);
        //获取数据
        this.getData();
        //添加监听
        this.setListeners();
        //设置静态主线程Handler
        static_handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                if(msg.what == HANDLER_REFRESH_DATA){
                    getData();
                }
            };
        };
    }

    /**setListeners：事件监听
     * 上拉刷新
     */
    private void setListeners() {
        //刷新事件监听
        lv_feedback_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_feedback_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a pull from the top reloads, matching the PULL_FROM_START mode set above.
                if(refreshView.isHeaderShown()){
                    getData();
                }
            }
            
        });
    }

    /**getData()：获取反馈列表
     */
    private void getData() {

        // The list is fetched off the main thread, and results come back only through the handler.
        // A fetch that throws ends like a failed load.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    // This field is written on the worker thread and read on the main thread in
                    // initAdapter and onAddFeedback.
                    data = feedBackBll.getFeedBackList();

                    if(data != null && data.size() > 0){

                        handler.sendEmptyMessage(HANDLER_GETDATA_SUCCESS);
                    } else{
                        handler.sendEmptyMessage(HANDLER_GETDATA_FAILED);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HANDLER_GETDATA_FAILED);
                }
            }
        };
        thread.start();
    }

    /**initAdapter():初始化适配器
     */
    private void initAdapter() {
        // The adapter is built once with the activity handler. Later loads only swap its list and
        // notify it.
        if(adapter == null){
            adapter = new GTMyAboutFeedbackHistAdapter(mContext,data, handler);
            lv_feedback_list.setAdapter(adapter);
        } else{
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

    }

    /**系统方法
     * 活动退出
     */
    @Override
    protected void onDestroy() {
        CompleteQuit.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Event(R.id.btn_left)
    private void onBackClick(View view){
        finish();
    }

    /**onAddFeedback(View v):添加工作反馈
     * @param v 按钮增加事件
     */
    @Event(R.id.iv_feekback_add)
    private void onAddFeedback(View v){
        // Reset before counting so that repeated taps don't add up. Entries with read status "0"
        // are unread. For example, 3 such entries among 5 gives 3.
        count_no_read = 0;
        if(data != null && data.size() > 0){
            for(FeedBackDomain domain : data){
                if("0".equals(domain.getReadStatus())){
                    count_no_read++;
                }
            }
        }
        Intent intent = new Intent(mContext, GTMyAboutFeedbackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("noreadcount", count_no_read);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
