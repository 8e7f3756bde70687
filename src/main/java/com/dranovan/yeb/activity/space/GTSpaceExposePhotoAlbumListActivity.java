/*
 * Lists the photo albums of the user whose id arrives as the idenId extra. It compares that id
 * with the logged-in identityId to decide whether this is the viewer's own space, which shows the
 * add-photo and create-album controls. The first load runs on a worker thread: for the own space
 * it fetches and then reads every album from the local store, and for another user it uses the
 * fetched list directly; offline, only the own space reads local data. Pulling up at the list end
 * loads more on another thread, and the main-thread handler appends those albums to the shared
 * data list. An album returned from the create screen is inserted at the front.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSpacePersonAlbumListAdpater;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTPhotoAlbumDBModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Decription C段-相册主页
 */
@ContentView(R.layout.activity_space_person_albumlist)
public class GTSpaceExposePhotoAlbumListActivity extends BaseActivity {

    private Context mContext;

    /**
     * Source of album lists, queried on worker threads and, when offline, on the main thread.
     */
    private GTSpaceBll spaceBll;

    /**
     * Logged-in user's identityId; stays null when no access token is stored.
     */
    private String userId;
    /**
     * Id of the space being viewed, read from the ACTIVITY_IDENID extra.
     */
    private String idenId;
    /**
     * Extra key that callers use to pass the viewed user's id.
     */
    public static String ACTIVITY_IDENID = "idenId";

    @ViewInject(R.id.lv_albumlist)
    private PullToRefreshListView lv_albumlist;

    @ViewInject(R.id.ib_add_photo)
    private ImageButton ib_add_photo;

    @ViewInject(R.id.tv_albumlist_count)
    private TextView tv_albumlist_count;

    @ViewInject(R.id.llyt_space_album)
    private LinearLayout llyt_space_album;

    @ViewInject(R.id.llyt_space_album_none)
    private LinearLayout llyt_space_album_none;//无相册时的显示

    @ViewInject(R.id.tv_space_album_none_message_ismy)
    private TextView tv_space_album_none_message_ismy;

    @ViewInject(R.id.tv_space_album_none_message_isother)
    private TextView tv_space_album_none_message_isother;

    @ViewInject(R.id.tv_space_album_none_button)
    private TextView tv_space_album_none_button;

    /**
     * Albums shown by the adapter: assigned by the worker on the first load, appended by the
     * handler for later pages and prepended on album creation; null until filled.
     */
    private List<GTPhotoAlbumDBModel> data = null;
    private GTSpacePersonAlbumListAdpater adapter;

    /**
     * True only when the viewed id equals the logged-in id; it decides the owner-only controls,
     * whether the local store is read and whether fetched pages are saved.
     */
    private boolean isMy = false;

    /**
     * Runs on the main thread; each result branch closes the progress dialog and the
     * pull-to-refresh indicator before acting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_SUCCESS:
                    ProgressDialogUtil.dismiss();
                    lv_albumlist.onRefreshComplete();
                    // The first load sends no object because the worker already set data; a later
                    // page carries its list in obj and is appended.
                    if (msg.obj != null) {
                        if (data == null) {
                            data = new ArrayList<GTPhotoAlbumDBModel>();
                        }
                        data.addAll((List<GTPhotoAlbumDBModel>) msg.obj);
                    }
                    setAdapter();
                    break;
                case RESULT_FALSE:
                    ProgressDialogUtil.dismiss();
                    lv_albumlist.onRefreshComplete();
                    ToastUtil.toastShort(mContext, "数据更新失败，请稍后重试");
                    break;
                // RESULT_NONE means the fetch returned a list with no albums.
                case RESULT_NONE:
                    ProgressDialogUtil.dismiss();
                    lv_albumlist.onRefreshComplete();
                    ToastUtil.toastShort(mContext, "获取不到更多");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes shared by the load threads and the handler.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FALSE = 1;

    public static final int RESULT_NONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        this.mContext = this;
        this.spaceBll = new GTSpaceBll(mContext);

        // 获取用户ID
        DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
        if (app.getParam("access_token") != null) {
            // userId is taken only when an access token exists; identityId is converted with
            // toString.
            userId = app.getParam("identityId").toString();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(ACTIVITY_IDENID)) {
                idenId = bundle.getString(ACTIVITY_IDENID);
            }
        }

        // A missing idenId or no login leaves isMy false, so the page behaves as someone else's
        // space.
        if (!TextUtils.isEmpty(userId) && userId.equals(idenId)) {
            // 是登录用户的空间
            isMy = true;
        } else {
            // 不是登录用户空间，则瞧别人空间
            isMy = false;
        }

        // The owner sees the add button, the create button and the owner's empty message; others
        // see only the other-user empty message.
        if (isMy) {
            // 菜单设置
            tv_space_album_none_message_isother.setVisibility(View.GONE);
            tv_space_album_none_message_ismy.setVisibility(View.VISIBLE);
            tv_space_album_none_button.setVisibility(View.VISIBLE);
            ib_add_photo.setVisibility(View.VISIBLE);
        } else {
            // 菜单设置
            tv_space_album_none_message_isother.setVisibility(View.VISIBLE);
            tv_space_album_none_message_ismy.setVisibility(View.GONE);
            tv_space_album_none_button.setVisibility(View.GONE);
            ib_add_photo.setVisibility(View.GONE);
        }

        bindView();
    }

    /**
     * 设置视图
     */
    private void bindView() {
        // 如果有网，则进行数据更新
        if (AndroidUtil.isHasNetWork(mContext)) {
            // The progress dialog cannot be cancelled; the handler closes it on every outcome it
            // handles.
            ProgressDialogUtil.show(mContext, "更新数据中，请稍等...", false);
            new Thread() {

                @Override
                public void run() {
                    try {
                        // The list is fetched for the viewed user's idenId; only the user's own
                        // albums are kept in the local store.
                        boolean result;
                        // Own space: the success of getFirstAlbumList decides the result and data
                        // comes from the local store; another space: a null list means failure.
                        if (isMy) {
                            result = spaceBll.getFirstAlbumList(idenId);
                            if (result) {
                                data = spaceBll.getAllAlbumList();
                            }
                        } else {
                            data = spaceBll.getNewAlbumList(idenId);
                            result = data != null;
                        }
                        if (result) {
                            handler.sendEmptyMessage(RESULT_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(RESULT_FALSE);
                        }
                    } catch (Exception e) {
                        // Any exception is reported as a failed update.
                        e.printStackTrace();
                        handler.sendEmptyMessage(RESULT_FALSE);
                    }

                }
            }.start();
        } else {
            // 从本地数据库获取数据（本地只存自己的相册）
            ToastUtil.toastShort(mContext, "网络故障");
            // For another user data becomes null, so setAdapter shows the empty layout.
            data = isMy ? spaceBll.getAllAlbumList() : null;
            setAdapter();
        }
        // Listeners are attached whether or not the first load ran.
        setOnClickListener();
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // Null or empty data shows the empty-state layout; otherwise the adapter is created once
        // and later reused through setData.
        if (data != null && data.size() > 0) {
            llyt_space_album_none.setVisibility(View.GONE);
            llyt_space_album.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new GTSpacePersonAlbumListAdpater(mContext, data);
                lv_albumlist.setAdapter(adapter);
            }
        } else {
            llyt_space_album_none.setVisibility(View.VISIBLE);
            llyt_space_album.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击事件（加载更多）
     */
    private void setOnClickListener() {
        // 加载更多
        lv_albumlist.setMode(Mode.PULL_FROM_END);

        lv_albumlist.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isFooterShown()) {
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            try {
                                List<GTPhotoAlbumDBModel> newData = spaceBll
                                        .getNewAlbumList(idenId);
                                // Outcome mapping: a non-empty list sends RESULT_SUCCESS with the
                                // list as obj, an empty list sends RESULT_NONE, and null or an
                                // exception sends RESULT_FALSE.
                                if (newData != null) {
                                    if (newData.size() > 0) {
                                        // The user's own new albums are saved locally, so a later
                                        // offline visit shows them too; the main thread appends them.
                                        if (isMy) {
                                            spaceBll.saveAlbumList(newData);
                                        }
                                        handler.obtainMessage(RESULT_SUCCESS, newData).sendToTarget();
                                    } else {
                                        handler.sendEmptyMessage(RESULT_NONE);
                                    }
                                } else {
                                    handler.sendEmptyMessage(RESULT_FALSE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(RESULT_FALSE);
                            }
                        }
                    }.start();
                }
            }
        });

        // 相册详情
        lv_albumlist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For example, with one header row, tapping position 1 opens the album at data
                // index 0.
                Intent intent = new Intent(mContext, GTSpaceExposePhotoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The position is shifted back by the list view's header rows before it is used
                // as an index into data.
                bundle.putString("albumid", data.get(position - lv_albumlist.getRefreshableView().getHeaderViewsCount()).getAlbumId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }

    /**
     * 返回
     */
    @Event(R.id.ib_close)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 添加照片（跳转到发布照片页面）
     */
    @Event(R.id.ib_add_photo)
    private void onAddPhotoClick(View view) {
        // Opens the posting screen without asking for a result, so this list is not refreshed when
        // the user comes back.
        startActivity(new Intent(mContext, GTSpaceExposePhotoActivity.class));

    }
    /**
     * 创建相册
     */
    @Event(R.id.tv_space_album_none_button)
    private void onCreatePhotoAlbumClick(View view) {
        // Request code 30 is matched again in onActivityResult.
        Intent intent = new Intent(mContext, GTSpaceExposePhotoCreateAlbumActivity.class);
        startActivityForResult(intent, 30);
    }

    /**
     * 接收创建相册返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent builds an album model from its
        // albumtitle, whocansee and albumid extras.
        if (30 == requestCode && data != null) {

            GTPhotoAlbumDBModel modelImpl = new GTPhotoAlbumDBModel();
            //创建的都是个人相册  = 0 :班级相册  = 1：个人相册
            modelImpl.setAlbumType("1");
            //相册名称
            modelImpl.setAlbumName(data.getStringExtra("albumtitle"));
            //相册的可见范围
            modelImpl.setAccessAuthority(data.getStringExtra("whocansee"));
            //相册的ID
            modelImpl.setAlbumId(data.getStringExtra("albumid"));

            // data may still be null if no load has filled it.
            if (this.data == null) {
                this.data = new ArrayList<GTPhotoAlbumDBModel>();
            }
            //把创建的相册，添加到集合集合的第一个
            this.data.add(0,modelImpl);
            //刷新页面
            setAdapter();

        }
    }
}
