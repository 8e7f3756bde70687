/*
 * Shows a menu of selection types. Each item must really be a HashMap<String, Object> with an
 * "ItemName" to display and an "ItemSel" flag. A row whose flag equals the string "1" shows the
 * selection indicator and uses the selected text colour. Other rows hide the indicator and use the
 * default colour.
 */
package com.dranovan.yeb.webview.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPersonTypeAdapter<T> extends BaseAdapter {
    private List<T> mData;
    private Context context;
    private ColorStateList csl1;// 默认颜色
    private ColorStateList csl2;// 选中颜色

    public SelectPersonTypeAdapter(Context context, ArrayList<T> data) {
        this.context = context;
        this.mData = data;
        Resources resource = context.getResources();
        // Both colour lists are read once, and only their default colours are used in getView.
        csl1 = resource.getColorStateList(R.color.main_selperson_text1);
        csl2 = resource.getColorStateList(R.color.main_selperson_text2);
    }

    public void setData(ArrayList<T> data) {
        this.mData = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewCache viewCache;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.item_menu_selectperson_type, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        // An unchecked cast: a T that is not a HashMap<String, Object> throws ClassCastException,
        // and a missing "ItemName" fails in toString().
        HashMap<String, Object> map = (HashMap<String, Object>) mData.get(position);
        TextView textView = viewCache.getTextView();
        textView.setText(map.get("ItemName").toString()); // 显示菜单项的名称
        if (csl1 != null) {
            textView.setTextColor(csl1.getDefaultColor());
        }
        RelativeLayout relativeLayoutSel = viewCache.getRelativeLayoutSel();
        // Hidden first so a recycled row does not keep the previous item's selection indicator.
        relativeLayoutSel.setVisibility(View.GONE);
        // The comparison is against the String "1", so an Integer 1 does not match, and a missing
        // "ItemSel" fails.
        if (map.get("ItemSel").equals("1")) {
            relativeLayoutSel.setVisibility(View.VISIBLE);
            if (csl2 != null) {
                textView.setTextColor(csl2.getDefaultColor());
            }
        }
        return rowView;
    }

    /**
     * Caches the text view and the selection layout after their first successful lookup for each
     * row.
     */
    public final class ViewCache {
        private ImageButton btn_item_key;
        private TextView textView;
        private RelativeLayout relativeLayoutSel;
        private View baseView;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getTextView() {
            if (textView == null) {
                textView = (TextView) baseView.findViewById(R.id.Item_text);
            }
            return textView;
        }

        public RelativeLayout getRelativeLayoutSel() {
            if (relativeLayoutSel == null) {
                relativeLayoutSel = (RelativeLayout) baseView.findViewById(R.id.relativeLayoutSel);
            }
            return relativeLayoutSel;
        }
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
