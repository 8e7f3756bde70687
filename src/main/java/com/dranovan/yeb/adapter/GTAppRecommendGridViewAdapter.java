/*
 * Binds recommended-app records to grid cells through one common cell layout, reusing recycled
 * cells whose child views are cached in a ViewCache tag. Each bind clears the badges, writes the
 * name, and then picks badges by the edit flag. Outside edit mode it shows the update and
 * new-message badges; in edit mode it shows an add or already-added marker. The icon comes from
 * the record's image path, or from a default drawable when no path is given. Unlike a fixed
 * adapter, both the edit flag and the list can be swapped after construction; the grid must then
 * be told to redraw.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/***************************************************************************************************
 * 推荐应用
 */
public class GTAppRecommendGridViewAdapter extends BaseAdapter {
    //数据
    private List<GTAppDBModel> appLists;
    //是否是修改状态
    private boolean isModif = false;
    private Context context;

    private DisplayImageOptions options;

    /**
     * The list is stored by reference, and getCount and getView read it directly on each call.
     */
    public GTAppRecommendGridViewAdapter(Context context, List<GTAppDBModel> appLists, boolean isModif) {
        this.appLists = appLists;
        this.isModif = isModif;
        this.context = context;

        // These options enable memory and disk caching with exact scaling and RGB_565. new
        // Handler() binds to the looper of the constructing thread.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(10)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true)
                .handler(new Handler()).build();
    }

    /**
     * The new flag only affects cells bound after this call, so notifyDataSetChanged is needed for
     * visible cells to switch mode.
     */
    public void setIsModif(boolean isModif) {
        this.isModif = isModif;
    }

    /**
     * This replaces the list reference without redrawing. If the new list is shorter and the grid
     * is not notified, positions from the old count can go out of range.
     */
    public void setAppDBModel(List<GTAppDBModel> appLists) {
        this.appLists = appLists;
    }

    @Override
    public int getCount() {

        return appLists.size();
    }

    @Override
    public Object getItem(int position) {

        return appLists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewCache viewCache;

        if (view == null) {
            // Inflation happens only when there is no recycled view to reuse. The parent root is
            // null, so the cell's XML root layout params are not applied by the grid.
            view = LayoutInflater.from(context).inflate(R.layout.item_app_common, null);

            viewCache = new ViewCache(view);
            view.setTag(viewCache);
        } else {
            viewCache = (ViewCache) view.getTag();
        }

        ImageView iv_item_app_ts = viewCache.getImageAppTsView();
        ImageView iv_item_app = viewCache.getImageAppView();
        TextView tv_item_app_name = viewCache.getTextNameView();
        // Every badge starts hidden on each bind, so that a reused cell never keeps a badge from
        // an earlier row.
        iv_item_app_ts.setVisibility(View.GONE);
        //常用模块图标
        ImageView iv_item_app_common = viewCache.getImageAppCommonView();
        iv_item_app_common.setVisibility(View.GONE);
        //更新提示图标
        ImageView iv_item_app_udpate_ts = viewCache.getImageAppUpdateView();
        iv_item_app_udpate_ts.setVisibility(View.GONE);

        GTAppDBModel appDBModel = appLists.get(position);
        tv_item_app_name.setText(appDBModel.getName());
        // A record flagged for update gets its badge only when the grid is not in edit mode.
        if (!isModif && appDBModel.isUpdateFlag()) {
            iv_item_app_udpate_ts.setVisibility(View.VISIBLE);
        }
        if (!isModif) {
            if (appDBModel.isHaveNewMsg()) {
                iv_item_app_ts.setVisibility(View.VISIBLE);
            }
        } else {
            // A record already marked common shows app_hava; any other record shows app_add. The
            // marker is made visible only in edit mode.
            if (appDBModel.isCommonFlag()) {
                iv_item_app_common.setImageResource(R.drawable.app_hava);
            } else {
                iv_item_app_common.setImageResource(R.drawable.app_add);
            }
            iv_item_app_common.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(appDBModel.getImgPath())) {
            LoadImageUtil.loadImg(appDBModel.getImgPath(), iv_item_app, LoadImageUtil.getImageOptions(R.drawable.def_app_default), R.drawable.def_app_default);
        } else {
            // A pending load for this ImageView is cancelled before the default is set, so an
            // earlier row's download cannot overwrite the default icon later.
            ImageLoader.getInstance().cancelDisplayTask(iv_item_app);
            iv_item_app.setImageResource(R.drawable.def_app_default);
        }

        return view;
    }

    /**
     * The root view is held here, and each child is found on first request and kept for every
     * later bind of the same cell.
     */
    public final class ViewCache {

        private View baseView;

        private ImageView iv_item_app_ts;
        private ImageView iv_item_app;
        private TextView tv_item_app_name;
        private ImageView iv_item_app_common;
        private ImageView iv_item_app_udpate_ts;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public ImageView getImageAppCommonView() {
            if (iv_item_app_common == null) {
                iv_item_app_common = (ImageView) baseView.findViewById(R.id.iv_item_app_common);
            }

            return iv_item_app_common;
        }

        public ImageView getImageAppUpdateView() {
            if (iv_item_app_udpate_ts == null) {
                iv_item_app_udpate_ts = (ImageView) baseView.findViewById(R.id.iv_item_app_udpate_ts);
            }

            return iv_item_app_udpate_ts;
        }

        public TextView getTextNameView() {
            if (tv_item_app_name == null) {
                tv_item_app_name = (TextView) baseView.findViewById(R.id.tv_item_app_name);
            }

            return tv_item_app_name;
        }

        public ImageView getImageAppView() {
            if (iv_item_app == null) {
                iv_item_app = (ImageView) baseView.findViewById(R.id.iv_item_app);
            }

            return iv_item_app;
        }


        public ImageView getImageAppTsView() {
            if (iv_item_app_ts == null) {
                iv_item_app_ts = (ImageView) baseView.findViewById(R.id.iv_item_app_ts);
            }

            return iv_item_app_ts;
        }

    }
}
