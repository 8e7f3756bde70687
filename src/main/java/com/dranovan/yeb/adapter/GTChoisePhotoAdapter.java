/*
 * Shows locally stored photos grouped by day in a list, where each row holds a date label and a
 * nested grid whose cells are served by a GTPhotoChildAdapter. Selection state lives in
 * mpIsChecked, keyed by row position and then by photo index within that row. It is kept for the
 * adapter's lifetime, so a row rebuilt after scrolling gets its earlier flags back. The map of
 * chosen image paths, the open type and the maximum selection count pass unchanged into every
 * child adapter.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTLocalPhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description:选择图片的adapter，显示以天分类的gridview
 */
public class GTChoisePhotoAdapter extends BaseAdapter {
    
    private Context mContext;
    
    /** 装载所有的图片路径数据 */
    private List<GTLocalPhotoModel> data;
    
    /** 存放选择状态集合，位置，点击的状态 */
    HashMap<Integer, Boolean> mpcked;
    
    /** 存放父pager的选择状态集合，哪个模块，模块里pager的位置，点击的状态 */
    private HashMap<Integer, HashMap<Integer, Boolean>> mpIsChecked;
    
    /** 传递被选择的图片的路径hashmap集合 */
    private HashMap<String, String> mp_checked_imgPaths;
    
    /**
     * Holds only the child adapter built by the latest getView call; each bind replaces it with a
     * new instance.
     */
    private GTPhotoChildAdapter gvAdapter;
    
    /** 打开类型 */
    private String openType;
    /**传递的选择数量的最大值*/
    private int selected_count;
    
    /**
     * @param context
     *            上下文
     * @param data
     *            加载的数据
     * @param mp_checked_imgPaths
     *            已经选中的图片路径列表
     * @param openType
     *            打开类型
     * @param selected_count
     *            选择数量的最大值
     */
    public GTChoisePhotoAdapter(Context context, List<GTLocalPhotoModel> data,
            HashMap<String, String> mp_checked_imgPaths, String openType,int selected_count) {
        super();
        this.mContext = context;
        // After this call data is never null, so getCount, getItem and getView can index it
        // without null checks.
        setData(data);
        // 实例化父数据项操作集
        mpIsChecked = new HashMap<Integer, HashMap<Integer, Boolean>>();
        // 赋值已选择图片下标集合
        this.mp_checked_imgPaths = mp_checked_imgPaths;
        // 打开类型
        this.openType = openType;
        //传递的选择数量的最大值
        this.selected_count=selected_count;
    }
    
    /**
     * @description:设置图片路径数据.
     * @param data
     *            图片数据
     * 
     */
    public void setData(List<GTLocalPhotoModel> data) {
        // 当没有获取到数据时，我们集合不作任何为null的处理
        this.data = data == null || data.size() <= 0 ? new ArrayList<GTLocalPhotoModel>() : data;
    }
    
    @Override
    public int getCount() {
        return data.size();
    }
    
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable if setData swaps in a different list.
        return position;
    }
    
    /**
     * description:得到View根据position.
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused: the inflate and findViewById work runs only when no recycled row is
        // given, and the holder is then read back from the view's tag.
        CPA_VierHolder holder = null;
        if (convertView == null) {
            holder = new CPA_VierHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_photo, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_item_select_photo_date);
            holder.gvPhotos = (NoScrollGridView) convertView.findViewById(R.id.gv_item_select_photo);
            convertView.setTag(holder);
        } else {
            holder = (CPA_VierHolder) convertView.getTag();
        }
        //设置在Gridview滑动时，不去显示图片，更流畅
        holder.gvPhotos.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        
        GTLocalPhotoModel model = data.get(position);
        if (model != null) {
            // 设置当前图片日期
            holder.tv_date.setText(model.getStrdate());
            //子数据项操作集，所有子数据项的选择状态
            if (mpIsChecked.get(position) == null) {
                // Lazily builds the row's flag map the first time the row is shown, one false
                // entry per photo; a day with 3 paths yields {0:false, 1:false, 2:false}.
                mpcked = new HashMap<Integer, Boolean>();
                // 这里实现的不是真的checked选择功能，而是实现其选择对应的图片，下标index功能
                for (int i = 0; i < model.getPaths().size(); i++) {
                    mpcked.put(i, false);
                }
            } else {
                // Reusing the stored map is what keeps ticks when a scrolled-away row comes back.
                mpcked = mpIsChecked.get(position);
            }
            // For a new map this registers it under the row; for an existing one it puts back the
            // same object.
            mpIsChecked.put(position, mpcked);
            // The child gets the row map, the whole outer map with its row position, and the
            // shared path map, so changes it makes are seen by later binds.
            gvAdapter = new GTPhotoChildAdapter(mContext, model.getPaths(), position, mpcked, mpIsChecked, mp_checked_imgPaths,
                    openType,selected_count, holder.gvPhotos);
            holder.gvPhotos.setAdapter(gvAdapter);
        }
        return convertView;
    }
    
    /**
     * @description:视图持有者.
     */
    class CPA_VierHolder {
        TextView tv_date;// 图片日期
        
        NoScrollGridView gvPhotos;// 图片gridview，显示每一天的图片预览
    }
    
}
