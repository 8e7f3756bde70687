/*
 * Feeds a drag-sortable grid of app entries, each cell showing an icon, a name and badges that
 * depend on edit mode. Outside edit mode a cell may show an update badge and a new-message badge
 * taken from its model. In edit mode both badges stay hidden and a delete icon appears instead.
 * Dragging goes through the DragGridBaseAdapter methods: reorderItems moves an entry within the
 * shared list in place, and setHideItem records a position and triggers a redraw.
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
import com.dranovan.yeb.view.DragGridBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Collections;
import java.util.List;

public class GTAppCommonGridViewAdapter extends BaseAdapter implements
        DragGridBaseAdapter {
    /**
     * 是否为编辑状态
     */
    private boolean isModif = false;
    /**
     * -1 means no cell is hidden; setHideItem replaces it.
     */
    private int mHidePosition = -1;
    /**
     * This is the caller's own list, so reorderItems reorders the caller's data as well.
     */
    private List<GTAppDBModel> appLists;
    private Context context;
    private DisplayImageOptions options;

    private LayoutInflater mInflater;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param appLists   应用集合
     * @param isModifity 是否为编辑状态
     */
    public GTAppCommonGridViewAdapter(Context context, List<GTAppDBModel> appLists, boolean isModifity) {
        this.appLists = appLists;
        // The edit flag is read on every getView; a change made through setIsModif shows only
        // after the grid rebinds its cells.
        this.isModif = isModifity;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).delayBeforeLoading(10)
                .cacheOnDisc(true).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true).handler(new Handler()).build();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置应用数据
     *
     * @param appLists 应用数据
     */
    public void setAppDBModel(List<GTAppDBModel> appLists) {
        // Replaces only the list reference; cells change when the adapter is notified and the grid
        // redraws.
        this.appLists = appLists;
    }

    /**
     * 设置是否为编辑状态
     *
     * @param isModifity 是否为编辑状态
     */
    public void setIsModif(boolean isModifity) {
        this.isModif = isModifity;
    }

    /**
     * 获取应用数量
     *
     * @return 应用数量
     */
    @Override
    public int getCount() {
        return appLists.size();
    }

    /**
     * 获取应用数据
     *
     * @param position 应用数据下标
     * @return 应用数据
     */
    @Override
    public Object getItem(int position) {
        return appLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a reorder an entry's id changes along with its place.
        return position;
    }

    /**
     * 获取布局样式
     * @param position 下标
     * @param convertView 用于复用的已存在的布局样式
     * @param parent 所属总布局
     * @return 布局样式
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每个ITEM
        View rowView = mInflater.inflate(R.layout.item_app_common, null);
        // convertView is ignored and a fresh cell is inflated on every call. Every badge and the
        // delete icon are therefore set from scratch, and nothing carries over from an earlier
        // cell.
        ImageView iv_item_app_ts = (ImageView) rowView
                .findViewById(R.id.iv_item_app_ts);
        ImageView iv_item_app = (ImageView) rowView
                .findViewById(R.id.iv_item_app);
        TextView tv_item_app_name = (TextView) rowView
                .findViewById(R.id.tv_item_app_name);

        //隐藏新消息标志
        iv_item_app_ts.setVisibility(View.GONE);
        //隐藏升级标志
        ImageView iv_item_app_udpate_ts = (ImageView) rowView
                .findViewById(R.id.iv_item_app_udpate_ts);
        // Both badges start hidden. Each is shown below only when its model flag is set and the
        // grid is not in edit mode.
        iv_item_app_udpate_ts.setVisibility(View.GONE);

        //获取当前应用的信息
        GTAppDBModel appDBModel = appLists.get(position);
        //获取应用名称
        tv_item_app_name.setText(appDBModel.getName());
        //是否显示升级标志
        if (!isModif && appDBModel.isUpdateFlag()) {
            iv_item_app_udpate_ts.setVisibility(View.VISIBLE);
        }
        //获取应用删除按钮
        ImageView iv_item_app_common = (ImageView) rowView
                .findViewById(R.id.iv_item_app_common);
        // The delete icon starts hidden and is shown, with the app_del image, only in edit mode.
        iv_item_app_common.setVisibility(View.GONE);
        if (!isModif) {
            if (appDBModel.isHaveNewMsg()) {
                iv_item_app_ts.setVisibility(View.VISIBLE);
            }
        } else {
            iv_item_app_common.setImageResource(R.drawable.app_del);
            iv_item_app_common.setVisibility(View.VISIBLE);
        }
        //加载应用图片
        if (!TextUtils.isEmpty(appDBModel.getImgPath())) {
            // With an empty image path nothing is loaded and iv_item_app keeps the layout's own
            // image. Otherwise the path is loaded with def_app_default passed as the default
            // image.
            LoadImageUtil.loadImg(appDBModel.getImgPath(), iv_item_app,
                    LoadImageUtil.getImageOptions(R.drawable.def_app_default), R.drawable.def_app_default);
        }
        return rowView;
    }

    /**
     * 应用重新排序
     *
     * @param oldPosition 应用原位置下标
     * @param newPosition 应用新位置下标
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Adjacent swaps move the entry one step at a time toward newPosition, shifting the
        // entries in between by one. For example, [A,B,C,D] with old 1 and new 3 swaps at indexes
        // 1 and 2, giving [A,C,D,B]; old 3 and new 1 gives [A,D,B,C]. A negative oldPosition
        // changes nothing.
        if (oldPosition >= 0) {
            GTAppDBModel temp = appLists.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(appLists, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(appLists, i, i - 1);
                }
            }
            // After the swaps temp is already at newPosition, so this writes the same entry there
            // again. When both positions are equal no swaps run and only this set happens.
            appLists.set(newPosition, temp);
        }
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // Makes the grid rebind its cells after the hidden position changes.
        notifyDataSetChanged();

    }

    /**
     * Looks up each child view of a cell on first request and keeps it for later calls.
     */
    public final class ViewCache {
        private View baseView;
        private TextView tv_item_app_name;
        private ImageView iv_item_app_ts;
        private ImageView iv_item_app_udpate_ts;
        private ImageView iv_item_app;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public ImageView getImageAppUpdateView() {
            if (iv_item_app_udpate_ts == null) {
                iv_item_app_udpate_ts = (ImageView) baseView
                        .findViewById(R.id.iv_item_app_udpate_ts);
            }
            return iv_item_app_udpate_ts;
        }

        public TextView getTextNameView() {
            if (tv_item_app_name == null) {
                tv_item_app_name = (TextView) baseView
                        .findViewById(R.id.tv_item_app_name);
            }
            return tv_item_app_name;
        }

        public ImageView getImageAppView() {
            if (iv_item_app == null) {
                iv_item_app = (ImageView) baseView
                        .findViewById(R.id.iv_item_app);
            }
            return iv_item_app;
        }

        public ImageView getImageAppTsView() {
            if (iv_item_app_ts == null) {
                iv_item_app_ts = (ImageView) baseView
                        .findViewById(R.id.iv_item_app_ts);
            }
            return iv_item_app_ts;
        }

    }
}
