/*
 * Lists the user's notices stored through GTNoticeBll. onCreate shows a first page of
 * refresh_count items, and the adapter is built later through a handler message. Load more swaps
 * that page for the list from getNoticeListAllIgnoreData. Deleting one row, or clearing everything
 * through a bottom dialog, marks notices ignored, saves them, and sends a message to
 * GTDefMainFragment's static handler. noticeDBModels is shared by the adapter and every handler
 * here, and noticeListAdapter stays null until initAdapter runs.
 */
package com.dranovan.yeb.activity.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.fragment.GTDefMainFragment;
import com.dranovan.yeb.activity.space.GTSpaceBlogDetailActivity;
import com.dranovan.yeb.activity.space.GTSpaceDetailActivity;
import com.dranovan.yeb.adapter.GTNoticeListAdapter;
import com.dranovan.yeb.bll.GTNoticeBll;
import com.dranovan.yeb.dbmodel.GTNoticeDBModel;
import com.dranovan.yeb.share.ShareClick;
import com.dranovan.yeb.view.ListSlideView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息列表
  */
@ContentView(R.layout.activity_noticelist)
public class GTNoticeListActivity extends BaseActivity implements android.view.View.OnClickListener {

    private Context mContext;

    @ViewInject(R.id.lv_noticelist)
    private ListSlideView lv_noticelist;
    @ViewInject(R.id.tv_clean)
    private TextView tv_clean;

    @ViewInject(R.id.llyt_notice_ts)
    private LinearLayout llyt_notice_ts;

    @ViewInject(R.id.llyt_notice_load_more)
    private LinearLayout llyt_notice_load_more;
    @ViewInject(R.id.llyt_notice_new_noting)
    private LinearLayout llyt_notice_new_noting;

    private GTNoticeListAdapter noticeListAdapter;
    private GTNoticeBll noticeBll;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    /**
     * The list the adapter shows; loadData, loadMore, setModeIgnore and cleanNotice all replace it
     * or change it in place.
     */
    List<GTNoticeDBModel> noticeDBModels;

    /**
     * Update time of the last item in the first page, set by loadData.
     */
    private Date loadtime;

    private View.OnClickListener onClickListener;


    private final int HANDLER_INIT_ADAPTER = 1;

    private View footView;

    /**
     * The no-arg Handler binds to the looper of the thread that creates the activity, so
     * initAdapter runs on that thread in a later turn, after onCreate has returned.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_INIT_ADAPTER:
                    initAdapter();
                    break;
            }
        }
    };


    /**
     * Confirmation sheet for clearing: tapping the outer area or cancel only dismisses it, and
     * delete runs cleanNotice before dismissing.
     */
    private class CleanDialog extends AlertDialog{
        private Button btnDel;
        private Button btnCancle;
        private RelativeLayout rlyt_context;
        private Context mContext;

        public CleanDialog(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_notice_clean);
            btnDel = (Button) findViewById(R.id.btn_del);
            btnCancle = (Button) findViewById(R.id.btn_cancle);
            rlyt_context = (RelativeLayout) findViewById(R.id.rlyt_context);

            rlyt_context.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CleanDialog.this.dismiss();
                }
            });
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CleanDialog.this.dismiss();
                }
            });
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanNotice();
                    CleanDialog.this.dismiss();
                }
            });

        }

    }
    /**
     * Size of the first page: loadData asks for 4 items starting at offset 0.
     */
    private int refresh_count = 4;  //每次显示的加载的数据条目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        noticeBll = new GTNoticeBll(mContext);

        // The empty hint starts hidden and is shown only when the stored count is zero; the
        // load-more bar, nothing-new bar and clean button are then hidden too.
        llyt_notice_ts.setVisibility(View.GONE);
        // Inflated once and reused: initAdapter adds it as a list footer and loadMore removes it.
        footView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_list_foot, null);
        if(noticeBll.getNoticeCount()== 0l){
            llyt_notice_ts.setVisibility(View.VISIBLE);
            llyt_notice_load_more.setVisibility(View.GONE);
            llyt_notice_new_noting.setVisibility(View.GONE);
            tv_clean.setVisibility(View.GONE);
        }
        // loadData runs before setListeners, but its adapter message is handled only after this
        // method returns.
        loadData();
        setListeners();
    }

    private void loadData(){
        noticeDBModels = noticeBll.getMoreNotice(0l,refresh_count);
        // A null result becomes an empty list so the size checks below and later handlers need no
        // null test.
        if (noticeDBModels == null ){
            noticeDBModels = new ArrayList<GTNoticeDBModel>();
        }
        if(noticeDBModels.size()>0){
            llyt_notice_new_noting.setVisibility(View.GONE);
            llyt_notice_load_more.setVisibility(View.GONE);
            loadtime = noticeDBModels.get(noticeDBModels.size()-1).getUpdatetime();
            // The adapter is not built here; HANDLER_INIT_ADAPTER makes the handler call
            // initAdapter.
            handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
        }else{
            // With no items the list and clean button are hidden and no adapter is built; loadMore
            // builds it later if needed.
            tv_clean.setVisibility(View.GONE);
            lv_noticelist.setVisibility(View.GONE);
        }
    }

    /**
     * 创建 消息 adapter
     */
    private void initAdapter(){

        // Each delete view in a row carries its row position as a tag string, so tag "2" removes
        // the third item.
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_delete:  //移除未读消息
                        int position = Integer.parseInt(v.getTag().toString());
                        // Positions at or past the list size are ignored.
                        if(noticeDBModels == null || position < noticeDBModels.size()){
                            setModeIgnore(position);
                        }
                        break;
                }
            }
        };

        // The footer's own load-more view calls loadMore directly and, unlike the bar handled in
        // onClick, changes no other view.
        footView.findViewById(R.id.llyt_notice_load_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        noticeListAdapter = new GTNoticeListAdapter(mContext,noticeDBModels);
        noticeListAdapter.setOnClickListener(onClickListener);
        // The footer is added before setAdapter and is not selectable, so it sits at position
        // noticeDBModels.size().
        lv_noticelist.addFooterView(footView, null, false);
        lv_noticelist.setAdapter(noticeListAdapter);
    }

    /**
     * 将消息设为忽略
     * @param position
     */
    private void setModeIgnore(int position){
        // Flags the notice, saves it, drops it from the shared list and refreshes the adapter;
        // later rows move up one position.
        GTNoticeDBModel noticeDBModel = noticeDBModels.get(position);
        if(noticeDBModel != null){
            noticeDBModel.setIgnore(true);
            noticeBll.updateIgnore(noticeDBModel);
            noticeDBModels.remove(position);
            noticeListAdapter.setNoticeDBModels(noticeDBModels);
            noticeListAdapter.notifyDataSetChanged();
            //更新消息fragment
            handlerMsg();
        }

        // After the last row is removed the empty hint is shown, while the list view itself stays
        // visible.
        if(noticeDBModels.size()<=0){
            llyt_notice_ts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置监听
     */
    private void setListeners(){
        lv_noticelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int pos, long id) {
                // This check skips the footer row, whose position equals the list size.
                if(pos < noticeDBModels.size()){
                    GTNoticeDBModel noticeDBModel = noticeDBModels.get(pos);
                    // App-type notices open through ShareClick with their link and name; other
                    // notices open a detail screen.
                    if(GTNoticeDBModel.GT_NOTCIE_TYPE_APP.equals(noticeDBModel.getBusinessTypetype())){
                        new ShareClick(mContext).openShareApp(noticeDBModel.getLinkAddr(),noticeDBModel.getName());
                    }else{
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        // Ftype "14" opens the blog detail screen with idenid and blogid; any
                        // other Ftype opens the space detail screen with spaceid.
                        if ("14".equals(noticeDBModel.getFtype())) {
                            intent.setClass(mContext, GTSpaceBlogDetailActivity.class);
                            bundle.putString("idenid", noticeDBModel.getIdenId());
                            bundle.putString("blogid", noticeDBModel.getSourceid());
                        } else {
                            intent.setClass(mContext, GTSpaceDetailActivity.class);
                            bundle.putString("spaceid", noticeDBModel.getSourceid());
                        }
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        iv_back.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
        llyt_notice_load_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                backActivity();
                break;
            case R.id.tv_clean:
                showCleanDialog();
                break;
            // Shows the clean button and hides both bars before the full list is loaded.
            case R.id.llyt_notice_load_more:
                tv_clean.setVisibility(View.VISIBLE);
                llyt_notice_load_more.setVisibility(View.GONE);
                llyt_notice_new_noting.setVisibility(View.GONE);
                loadMore();
                break;
        }
    }

    /*
    查看全部 条目
     */
    private void loadMore(){
        // The first page is replaced by this result, and a null result leaves the adapter showing
        // its old list.
        noticeDBModels = noticeBll.getNoticeListAllIgnoreData();
        // If the first page was empty no adapter exists yet; initAdapter builds one, and its
        // footer is removed again on the next line.
        if(noticeDBModels != null && noticeListAdapter == null){
            initAdapter();
        }
        lv_noticelist.removeFooterView(footView);
        if(noticeDBModels != null){
            noticeListAdapter.setNoticeDBModels(noticeDBModels);
            noticeListAdapter.notifyDataSetChanged();
            // The list is made visible again because loadData hides it when the first page is
            // empty.
            lv_noticelist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清空消息列表
     */
    private void cleanNotice(){
        // Each of the user's notices not yet ignored (not only the loaded page) is flagged ignored
        // one by one and saved; the list is then swapped for a new empty one rather than cleared.
        noticeDBModels = noticeBll.getNoticeListAllIgnoreData();
        if(noticeDBModels != null && noticeDBModels.size() >0){
            for (int i = 0; i < noticeDBModels.size(); i++) {
                GTNoticeDBModel noticeDBModel = noticeDBModels.get(i);
                if(noticeDBModel != null){
                    noticeDBModel.setIgnore(true);
                    noticeBll.updateIgnore(noticeDBModel);
                }
            }
            // The marked notices are not removed from the old list; the adapter is given a new
            // empty list instead.
            noticeDBModels = new ArrayList<GTNoticeDBModel>();
            noticeListAdapter.setNoticeDBModels(noticeDBModels);
            noticeListAdapter.notifyDataSetChanged();
            if(noticeDBModels.size()<=0){
                // The empty hint replaces the now empty list.
                llyt_notice_ts.setVisibility(View.VISIBLE);
            };
        }
        //更新消息fragment
        handlerMsg();
    }

    //更新桌面消息数据
    private void handlerMsg(){
        // The static handler is null when the main fragment has not set it; single deletes and
        // clearing both send HANDLER_DEL_ALLDATA.
        if(GTDefMainFragment.static_handler != null){
            Message msg = GTDefMainFragment.static_handler.obtainMessage();
            msg.what = GTDefMainFragment.HANDLER_DEL_ALLDATA;
            GTDefMainFragment.static_handler.sendMessage(msg);
        }
    }

    // 清理对话框
    private void showCleanDialog() {
        CleanDialog cleanDialog = new CleanDialog(mContext);
        // The dialog sits at the bottom of the screen on a fully transparent background, since
        // color 0 has zero alpha.
        Window dialogWindow = cleanDialog.getWindow();
        //设置对话框显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        //消除对话框默认的margin
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        EditText et = new EditText(mContext);
        cleanDialog.setView(et);
        //显示
        cleanDialog.show();
    }

    /**
     * 返回
     */
    private void backActivity(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; true is returned for every key code, so no key reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
        }
        return true;
    }

}
