/*
 * Lists the user's albums from GTSpaceBll and returns the chosen one to the caller, or lets the
 * user create a new album instead. bindView loads the list once in onCreate, and setAdapter shows
 * either the list or the empty-state layout. Tapping a row finishes with RESULT_CHOICE_PHOTO_ALBUM
 * and an Intent holding id, name, type and visibility. The create button opens
 * GTSpaceExposePhotoCreateAlbumActivity; its reply is repacked under the same keys, with the type
 * fixed at "1", and this screen then finishes as well.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSpacePersonAlbumListAdpater;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTPhotoAlbumDBModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择相册页面
 * @classname GTSpaceExposePhotoSelectAlbumActivity
 */
@ContentView(R.layout.activity_space_exposephoto_selectalbum)
public class GTSpaceExposePhotoSelectAlbumActivity extends BaseActivity {

    /**
     * Extra keys of the result Intent; the row-tap path and the new-album path fill the same keys,
     * so the caller reads one format.
     */
    public static String RESULT_CHOICE_PHOTO_ALBUM_ID="photoAlbumId";
    public static String RESULT_CHOICE_PHOTO_ALBUM_TITLE="photoAlbumtitle";
    public static String RESULT_CHOICE_PHOTO_ALBUM_WHO_CAN_SEE="photoAlbumwhocansee";
    public static String RESULT_CHOICE_PHOTO_ALBUM_TYPE="photoAlbumwhotype";
    /**
     * Result code used by setResult in both paths.
     */
    public static int RESULT_CHOICE_PHOTO_ALBUM=20;

    /**
     * Shown in place of the list when there are no albums.
     */
    @ViewInject(R.id.llyt_space_album_none)
    private LinearLayout llyt_space_album_none;

    @ViewInject(R.id.tv_albumlist_count)
    private TextView tv_albumlist_count;

    @ViewInject(R.id.lv_albumlist)
    private PullToRefreshListView lv_albumlist;

    private GTSpacePersonAlbumListAdpater adapter;
    /**
     * Backs the adapter and is indexed directly by row clicks, so it must stay the same list the
     * adapter shows.
     */
    private List<GTPhotoAlbumDBModel> data;

    private Context mContext;

    private GTSpaceBll spaceBll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        this.mContext = this;
        spaceBll= new GTSpaceBll(mContext);
        bindView();
    }

    /**
     * 初始化
     */
    private void bindView() {
        // Loaded on the UI thread during onCreate.
        data = spaceBll.getAllAlbumList();
        setAdapter();
        setOnClickListener();
    }

    private void setAdapter(){

        // A null result and an empty result both show the empty-state layout and hide the list.
        if(data != null && data.size() > 0){
            llyt_space_album_none.setVisibility(View.GONE);
            lv_albumlist.setVisibility(View.VISIBLE);
            // On later calls the existing adapter gets the new data and is refreshed; on the first
            // call an adapter is created and attached.
            if(adapter != null) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }else{
                adapter = new GTSpacePersonAlbumListAdpater(mContext, data);
                lv_albumlist.setAdapter(adapter);
            }
        }else{
            llyt_space_album_none.setVisibility(View.VISIBLE);
            lv_albumlist.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {

        // Only a pull from the end of the list triggers onRefresh, and the listener only shows a
        // toast when the footer is the part shown.
        lv_albumlist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_albumlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(refreshView.isFooterShown()){
                    ToastUtil.toastShort(mContext,"上拉获取更多");
                }
            }
        });

        lv_albumlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted back by the list view's header rows before it is used
                // as an index into data.
                GTPhotoAlbumDBModel modelImpl=data.get(position - lv_albumlist.getRefreshableView().getHeaderViewsCount());
                Intent intent=new Intent();
                // If the model is null the Intent has no extras, but the screen still finishes
                // with the result code.
                if(modelImpl != null) {
                    intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_ID, modelImpl.getAlbumId());
                    intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_TITLE, modelImpl.getAlbumName());
                    intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_TYPE, modelImpl.getAlbumType());
                    intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_WHO_CAN_SEE,modelImpl.getAccessAuthority());
                }

                setResult(GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM, intent);
                finish();
            }
        });
    }

    /**
     * 返回
     * @param v
     */
    @Event(R.id.llyt_btnback)
    private void onBackClick(View v){
        finish();
    }


    Handler handler = new Handler() {

        public void handleMessage(Message msg){
            super.handleMessage(msg);
            List<GTPhotoAlbumDBModel> data = spaceBll.getAllAlbumList();
            if(data != null && data.size() > 0){

            }
        }

    };

    /**
     * 新建相册
     * @param v
     */
    @Event({R.id.iv_create_new_album, R.id.tv_create_new_album})
    private void onCreateNewAlbumClick(View v){

        // RESULT_CREATE_ALBUM (30) serves as the request code here, and onActivityResult matches
        // on it.
        Intent intent = new Intent(mContext, GTSpaceExposePhotoCreateAlbumActivity.class);
        startActivityForResult(intent, GTSpaceExposePhotoCreateAlbumActivity.RESULT_CREATE_ALBUM);
    }


    /**
     * 获取新建的相册数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the create screen's cancel button finishes without
        // setResult, so data is null then and this screen stays open.
        if(GTSpaceExposePhotoCreateAlbumActivity.RESULT_CREATE_ALBUM == requestCode){
            if(data != null) {
                Intent intent=new Intent();
                intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_ID, data.getStringExtra(GTSpaceExposePhotoCreateAlbumActivity.CREATE_ALBUM_ALBUM_ID));
                intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_TITLE, data.getStringExtra(GTSpaceExposePhotoCreateAlbumActivity.CREATE_ALBUM_TITLE));
                // A newly created album is always reported with type "1", while rows from the list
                // report whatever getAlbumType returns.
                intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_TYPE,"1");
                intent.putExtra(RESULT_CHOICE_PHOTO_ALBUM_WHO_CAN_SEE, data.getStringExtra(GTSpaceExposePhotoCreateAlbumActivity.CREATE_ALBUM_WHO_CAN_SEE));
                setResult(GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM, intent);
                // Finishes right after a new album is created, so the list is not shown again with
                // that album in it.
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate.
        CompleteQuit.getInstance().removeActivity(this);
    }

}
