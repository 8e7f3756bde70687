/*
 * Supplies a horizontal gallery of app pages, where each page is one inner list shown as a grid,
 * and keeps a row of dot indicators in step with the selected page. pointLinear gets one dot per
 * page, and changePointView moves the highlight from the remembered dot to the new one. Each bound
 * page gets a fresh GTMainAppGridViewAdapter, and grid clicks are forwarded as a page index and an
 * item index. The selection listener is attached to the gallery from getView, so the dots follow
 * swipes only once at least one page has been bound.
 */
package com.dranovan.yeb.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GTAppGalleryAdapter extends BaseAdapter {
    private AppCommonClickListener appCommonClickListener;
    //应用列表数据
    private List<List<GTAppDBModel>> appLists;
    private Context context;
    //显示图片配置
    private DisplayImageOptions options;
    private LinearLayout pointLinear;
    /**
     * Index of the dot currently drawn as current. changePointView reads it to unhighlight that
     * dot, then updates it.
     */
    private int positon = 0;
    // A swipe selects a page that was built earlier, without building it again, so the dots
    // follow the gallery's selection as well.
    private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> gallery, View view, int selected, long id) {
            // The modulo turns a gallery position into a page index.
            changePointView(selected % appLists.size());
        }

        @Override
        public void onNothingSelected(AdapterView<?> gallery) {
        }
    };

    /**
     * 构造函数
     *
     * @param appLists    应用列表数据
     * @param pointLinear 点集合
     * @param context     上下文
     */
    public GTAppGalleryAdapter(List<List<GTAppDBModel>> appLists, LinearLayout pointLinear, Context context) {
        //应用列表数据
        this.appLists = appLists;
        this.context = context;
        //显示图片配置
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).delayBeforeLoading(10)
                .cacheOnDisc(true).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true).handler(new Handler()).build();
        this.pointLinear = pointLinear;
        //初始化pointLinear
        initPointLinear();
    }

    /**
     * 初始化pointLinear
     */
    public void initPointLinear() {
        // Old dots are cleared first, so every call leaves exactly one dot per page, with the
        // first drawn as current.
        pointLinear.removeAllViews();
        for (int i = 0; i < appLists.size(); i++) {
            ImageView pointView = new ImageView(context);
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.feature_point_cur);
            } else {
                pointView.setBackgroundResource(R.drawable.feature_point);
            }
            pointLinear.addView(pointView);
        }
        pointLinear.setVisibility(View.VISIBLE);
        // No indicator is needed for a single page or none, so the row is hidden.
        if (appLists.size() < 2) {
            pointLinear.setVisibility(View.GONE);
        }
    }

    /**
     * 设置应用列表数据
     *
     * @param appListDatas 应用列表数据
     */
    public void setAppLists(List<List<GTAppDBModel>> appListDatas) {
        // Null on either side is treated as an empty list. Dots are rebuilt only when the page
        // count changes: 3 pages replaced by 3 keep the current dot, while 3 replaced by 2 rebuild
        // every dot with dot 0 as current.
        boolean isReInit = true;
        if (appListDatas == null) appListDatas = new ArrayList<List<GTAppDBModel>>();
        if (appLists == null) appLists = new ArrayList<List<GTAppDBModel>>();
        if (appLists.size() == appListDatas.size()) {
            isReInit = false;
        }
        this.appLists = appListDatas;
        if (isReInit) {
            initPointLinear();
        }
    }

    /**
     * 获取应用列表数量
     *
     * @return 应用列表数量
     */
    @Override
    public int getCount() {
        return appLists.size();
    }

    /**
     * 获取应用
     *
     * @param position 应用下标
     * @return 应用
     */
    @Override
    public Object getItem(int position) {
        return appLists.get(position % appLists.size());
    }

    @Override
    public long getItemId(int position) {
        System.out.println("getItemId position:" + position);
        // A position equal to the page count maps to 0; any other position is its own id.
        return position == appLists.size() ? 0 : position;
    }

    /**
     * 获取应用图标布局
     *
     * @param position    下标
     * @param convertView 布局
     * @param parent      父类
     * @return 布局
     */
    @Override
    @TargetApi(23)
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view gets WRAP_CONTENT gallery params and a tag naming the position it was first
        // built for; a reused view keeps both.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_main_app_gallery, null);
            Gallery.LayoutParams params = new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);

            convertView.setLayoutParams(params);
            convertView.setTag("item:" + String.valueOf(position));

        }
        int pos = position % appLists.size();
        //显示应用图标集合
        GridView gv_applist = (GridView) convertView
                .findViewById(R.id.gv_applist);
        // A new grid adapter is built on every bind, so the page always shows the current contents
        // of appLists.get(pos).
        GTMainAppGridViewAdapter mainAppGridViewAdapter = new GTMainAppGridViewAdapter(context, appLists.get(pos));
        gv_applist.setAdapter(mainAppGridViewAdapter);
        // The click reports the gallery position captured by this bind, together with the grid's
        // own item index, which shadows the outer pos.
        gv_applist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                if (appCommonClickListener != null) {
                    appCommonClickListener.clickCommon(position, pos);
                }
            }
        });
        // When the gallery binds its selected page, the dots move to that page at once; other
        // pages are left to the selection listener.
        if (parent instanceof AdapterView) {
            if (position == ((AdapterView<?>) parent).getSelectedItemPosition()) {
                changePointView(pos);
            }
            ((AdapterView<?>) parent).setOnItemSelectedListener(selectionListener);
        }

        return convertView;
    }

    /**
     * 设置应用点击监听事件
     *
     * @param appCommonClickListener 应用点击监听事件
     */
    public void setAppCommonClick(AppCommonClickListener appCommonClickListener) {
        this.appCommonClickListener = appCommonClickListener;
    }

    /**
     * 图标点视图改变
     *
     * @param cur 点下标
     */
    public void changePointView(int cur) {
        // Unhighlights the remembered dot and highlights cur. For example, positon 0 and cur 2 set
        // dot 0 to feature_point, dot 2 to feature_point_cur and positon to 2. If either index has
        // no child view, nothing changes, including positon.
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);
        System.out.println("changePointView  cur:" + cur + " positon:"
                + this.positon);
        if (view != null && curView != null) {
            ImageView pointView = (ImageView) view;
            ImageView curPointView = (ImageView) curView;
            pointView.setBackgroundResource(R.drawable.feature_point);
            curPointView.setBackgroundResource(R.drawable.feature_point_cur);
            positon = cur;
        }
    }

    /**
     * 应用点击监听事件接口
     */
    public interface AppCommonClickListener {
        /**
         * page is the gallery position and item is the index within that page's grid.
         */
        void clickCommon(int page, int item);
    }
}
