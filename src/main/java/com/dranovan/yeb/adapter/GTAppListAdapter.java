/*
 * Shows app categories as rows, each with an icon, a name, a new-message badge, an expand toggle
 * and, when expanded, a grid of that category's apps. A category with no apps collapses its whole
 * row. Expansion is read from the model's showflag on every bind. The toggle only reports its row
 * through openOrCloseListener, and app clicks inside an expanded grid go to AppCommonClickListener
 * as row and item indexes. The edit flag is handed to each grid adapter when that adapter is
 * built.
 */
package com.dranovan.yeb.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTAppTypeDBModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 应用列表适配器
 */
public class GTAppListAdapter extends BaseAdapter {
    /**
     * 应用列表数据
     */
    private List<GTAppTypeDBModel> appTypeDBModels;
    private Context context;
    //显示图片配置
    private DisplayImageOptions options;
    private AppCommonClickListener appCommonClickListener;
    /**
     * 是否为编辑状态
     */
    private boolean isModif = false;
    private int positon = 0;
    /**
     * Receives the row index when a toggle is tapped; if it is null, taps do nothing.
     */
    private openOrCloseListener openOrClose;

    /**
     * 设置应用列表数据
     *
     * @param appTypeDBModels 应用列表数据
     */
    public void setAppTypeDBModels(List<GTAppTypeDBModel> appTypeDBModels) {
        // Replaces only the reference; rows change when the list redraws.
        this.appTypeDBModels = appTypeDBModels;
    }

    /**
     * 设置是否为编辑状态
     *
     * @param isModif 是否为编辑状态
     */
    public void setIsModif(boolean isModif) {
        // The flag reaches grids only as they are rebuilt, because each expanded row makes a new
        // grid adapter with the flag as it stands at bind time.
        this.isModif = isModif;
    }


    /**
     * 应用列表适配器初构造函数
     *
     * @param context        上下文
     * @param appTypeDBModel 应用列表数据
     * @param isModifity     是否为编辑状态
     */
    public GTAppListAdapter(Context context, List<GTAppTypeDBModel> appTypeDBModel, boolean isModifity) {
        this.appTypeDBModels = appTypeDBModel;
        this.context = context;
        this.isModif = isModifity;
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).delayBeforeLoading(10)
                .cacheOnDisc(true).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true).handler(new Handler()).build();
    }

    /**
     * 获取应用列表数量
     *
     * @return 应用列表数量
     */
    @Override
    public int getCount() {
        return appTypeDBModels.size();
    }

    @Override
    public Object getItem(int position) {
        return appTypeDBModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A position equal to the category count maps to 0; any other position is its own id.
        return position == appTypeDBModels.size() ? 0 : position;
    }

    /**
     * 根据数据，获取布局
     * @param position    下标
     * @param convertView 用于复用的已存在的布局
     * @param parent      所属总布局
     * @return 获取布局
     */
    @Override
    @TargetApi(23)
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // 每个ITEM
        ViewCache viewCache = null;
        // New rows keep a ViewCache in their tag and recycled rows read it back, so every row must
        // come from this adapter's item_app_list layout.
        if (rowView == null) {
            //获取到布局
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.item_app_list, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            //复用已存在的布局
            viewCache = (ViewCache) rowView.getTag();

        }
        //获取每个ITEM的数据
        GTAppTypeDBModel appTypeDBModel = appTypeDBModels.get(position);
        //应用图标
        ImageView iv_appimg = viewCache.getAppImgView();
        //应用名称
        TextView iv_appname = viewCache.getAppNameView();
        //"显示应用列表和标题"布局
        LinearLayout llyt_item = viewCache.getLlyt_item();
        //获取每个标题下的应用数据
        List<GTAppDBModel> appDBModels = appTypeDBModel.getAppDBModels();
        //隐藏不含有应用的应用标题和应用列表
        if (appDBModels != null && appDBModels.size() > 0) {
            //显示标题和应用列表
            llyt_item.setVisibility(View.VISIBLE);
            //显示名称
            iv_appname.setText(appTypeDBModel.getName());
            //显示图标
            if (!TextUtils.isEmpty(appTypeDBModel.getImgpath())) {
                // imgpath holds a drawable resource id as decimal text, and non-numeric text
                // throws NumberFormatException. An empty path leaves the icon the view already
                // shows.
                iv_appimg.setImageResource(Integer.parseInt(appTypeDBModel.getImgpath()));
            }
            //是否显示新消息
            ImageView iv_appnew = viewCache.getAppNewImgView();
            // The badge is reset before the scan because the view may be recycled. One app with a
            // new message is enough to show it, and the loop still visits every app.
            iv_appnew.setVisibility(View.GONE);
            //遍历单个应用列表中所有应用，当有一个应用为新消息是就显示新消息标志
            for (GTAppDBModel appDBModel : appTypeDBModel.getAppDBModels()) {
                if (appDBModel.isHaveNewMsg()) {
                    iv_appnew.setVisibility(View.VISIBLE);
                }
            }
            //显示应用列表
            GridView gv_applist = viewCache.getAppListView();
            //展开/收起图标
            ImageView iv_appop = viewCache.getAppOpView();
            // The tag carries the row index on the toggle view itself.
            iv_appop.setTag(position);
            //设置展开/收起图标的点击事件
            iv_appop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (openOrClose != null) {
                        // The adapter never changes showflag itself; the arrow and the grid change
                        // only after the model's flag changes and this row is bound again.
                        openOrClose.openOrCloseClick(position);
                    }
                }
            });
            if (appTypeDBModel.isShowflag()) {
                //当前应用是显示状态，将图标设置为向下
                iv_appop.setImageResource(R.drawable.go_down);
                //显示应用列表
                gv_applist.setVisibility(View.VISIBLE);
                // Each expanded bind builds a fresh grid adapter from the current apps and edit
                // flag.
                GTAppListGridViewAdapter appListGridViewAdapter = new GTAppListGridViewAdapter(context, appDBModels, isModif);
                gv_applist.setAdapter(appListGridViewAdapter);
                gv_applist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int pos, long id) {
                        if (appCommonClickListener != null) {
                            // Reports the row position captured at bind time plus the item index
                            // within the grid.
                            appCommonClickListener.clickCommon(position, pos);
                        }
                    }
                });
            } else {
                //当前应用非显示状态，将图标设置为向右
                gv_applist.setVisibility(View.GONE);
                // A collapsed row hides the grid and leaves its adapter and click listener
                // unchanged.
                iv_appop.setImageResource(R.drawable.go_right);
            }
        } else {
            //隐藏标题和应用列表
            llyt_item.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * 设置应用点击监听事件
     *
     * @param appCommonClickListener
     */
    public void setAppCommonClick(AppCommonClickListener appCommonClickListener) {
        this.appCommonClickListener = appCommonClickListener;
    }

    /**
     * 设置展开/收起监听事件
     *
     * @param openOrCloseListener
     */
    public void setOpenOrClose(openOrCloseListener openOrCloseListener) {
        this.openOrClose = openOrCloseListener;
    }

    /**
     * 获取布局中的控件
     */
    public final class ViewCache {
        /**
         * Child views are found on first request and kept. gv_applist is typed as
         * NoScrollGridView, so the layout's view with that id must be one.
         */
        private View baseView;
        private ImageView iv_appimg;
        private TextView iv_appname;
        private ImageView iv_appnew;
        private NoScrollGridView gv_applist;
        private ImageView iv_appop;
        private LinearLayout llyt_item;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public NoScrollGridView getAppListView() {
            if (gv_applist == null) {
                gv_applist = (NoScrollGridView) baseView.findViewById(R.id.gv_applist);
            }
            return gv_applist;
        }

        public ImageView getAppNewImgView() {
            if (iv_appnew == null) {
                iv_appnew = (ImageView) baseView.findViewById(R.id.iv_appnew);
            }
            return iv_appnew;
        }

        public TextView getAppNameView() {
            if (iv_appname == null) {
                iv_appname = (TextView) baseView.findViewById(R.id.iv_appname);
            }
            return iv_appname;
        }

        public ImageView getAppImgView() {
            if (iv_appimg == null) {
                iv_appimg = (ImageView) baseView.findViewById(R.id.iv_appimg);
            }
            return iv_appimg;
        }

        public ImageView getAppOpView() {
            if (iv_appop == null) {
                iv_appop = (ImageView) baseView.findViewById(R.id.iv_appop);
            }
            return iv_appop;
        }

        public LinearLayout getLlyt_item() {
            if (llyt_item == null) {
                llyt_item = (LinearLayout) baseView.findViewById(R.id.llyt_item);
            }
            return llyt_item;
        }
    }

    /**
     * 点击事件的接口
     */
    public interface AppCommonClickListener {
        /**
         * page is the category row index and item is the index within its grid.
         */
        void clickCommon(int page, int item);
    }

    /**
     * openOrClose接口
     */
    public interface openOrCloseListener {
        /**
         * page is the index of the row whose toggle was tapped.
         */
        void openOrCloseClick(int page);
    }
}
