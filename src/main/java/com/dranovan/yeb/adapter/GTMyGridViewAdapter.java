/*
 * Shows up to nine picture URLs in a grid and reports how many more are hidden beyond them. The
 * constructor decides once whether the list is over nine, keeps only the first nine for display
 * and counts the rest. getView then reuses each cell's holder, puts the "+N" overlay on the ninth
 * cell only when pictures were dropped, and asks LoadImageUtil to fetch the picture at a fixed 160
 * by 160 size.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.util.LoadImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * 自定义gridview， 可以自己定制。比如说看到的gridview单元格中添加imageView等控件
 */
public class GTMyGridViewAdapter extends BaseAdapter {

    private List<String> imgUrls;
    private Context con;
    /**
     * Cap on visible cells; the overlay check in getView uses index 8, which is this cap minus
     * one.
     */
    private final int BEST_PICS_COUNT = 9;
    /**
     * Set only in the constructor; it is never reset.
     */
    private boolean isPicsOverNine = false;
    private int more_count;
    /**
     * Built once per adapter: an empty URI or a failed load shows photo_moren, and RGB_565 halves
     * memory per pixel compared with ARGB_8888.
     */
    DisplayImageOptions options;


    public GTMyGridViewAdapter(Context context, List<String> lists) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_moren)
                .showImageOnFail(R.drawable.photo_moren)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        con = context;
        // Example: 14 URLs gives 9 visible cells and more_count 5, so the ninth cell reads "+5";
        // with exactly 9 URLs the else branch keeps all of them and no overlay appears.
        if (null != lists && lists.size() > 0 && lists.size() > BEST_PICS_COUNT) {
            isPicsOverNine = true;
            // subList is a view backed by the caller's list, not a copy.
            imgUrls = lists.subList(0, BEST_PICS_COUNT);
            more_count = lists.size() - BEST_PICS_COUNT;
        } else {
            imgUrls = lists;
        }
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(con).inflate(R.layout.item_gridview_photo, null);
            holder.item_gv_photo = (ImageView) convertView
                    .findViewById(R.id.item_gv_photo);
            holder.item_tv_more_pics = (TextView) convertView.findViewById(R.id.item_tv_more_pics);
            holder.item_rlyt_bg = (RelativeLayout) convertView.findViewById(R.id.item_rlyt_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the last visible cell shows how many more pictures are hidden
        if (isPicsOverNine && position == 8) {
            holder.item_tv_more_pics.setVisibility(View.VISIBLE);
            holder.item_tv_more_pics.setText("+" + more_count);
            holder.item_rlyt_bg.setVisibility(View.VISIBLE);

        } else {
            // Recycled cells may have shown the overlay before, so every other position hides it
            // explicitly.
            holder.item_rlyt_bg.setVisibility(View.GONE);
            holder.item_tv_more_pics.setVisibility(View.GONE);
        }


        String imageUrl = imgUrls.get(position);

        // Only non-empty URLs are handed to the loader.
        if (!TextUtils.isEmpty(imageUrl)) {

            LoadImageUtil.loadImgBySize(imageUrl, new ImageSize(160, 160), holder.item_gv_photo, options);

        }
        return convertView;
    }

    /**
     * Holds the three child views so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        ImageView item_gv_photo;
        TextView item_tv_more_pics;
        RelativeLayout item_rlyt_bg;
    }
}
