/*
 * Lists CourseDomain organisations as checkable rows for quick selection. The caller owns two
 * maps. mp_checked maps each position to its checkbox state. mp_selected maps the orgCode of each
 * selected entry to its getIsPublic value. A row tap flips the checkbox, updates both maps in
 * place, and sends empty message 3 to the caller's Handler.
 */
package com.dranovan.yeb.webview.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.contact.CourseDomain;

import java.util.HashMap;
import java.util.List;

public class SelectPersonFastListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseDomain> data;
    private HashMap<String, String> mp_selected; //选中的机构或团队
    private HashMap<Integer, Boolean> mp_checked; //存放复选框选中的状态
    private int current_type_index = 110;
    private Handler handler;

    public SelectPersonFastListAdapter(Context mContext, List<CourseDomain> data, HashMap<String, String> mp_selected, HashMap<Integer, Boolean> mp_checked, Handler handler) {
        super();
        this.mContext = mContext;
        this.data = data;
        this.mp_selected = mp_selected;
        this.mp_checked = mp_checked;
        this.handler = handler;
    }

    public void setCurrent_type_index(int current_type_index) {
        this.current_type_index = current_type_index;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_person_fast, null);
            holder.cb_item_spfast_check = (CheckBox) convertView.findViewById(R.id.cb_item_spfast_check);
            holder.cb_item_spfast_name = (TextView) convertView.findViewById(R.id.cb_item_spfast_name);
            holder.llyt_item_pro = (LinearLayout) convertView.findViewById(R.id.llyt_item_pro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mp_checked must hold an entry for every position, because the Boolean is unboxed here
        // and in the click handler.
        if (!mp_checked.get(position)) {
            holder.cb_item_spfast_check.setChecked(false);
        } else {
            holder.cb_item_spfast_check.setChecked(true);
        }
        final CourseDomain model = data.get(position);
        holder.cb_item_spfast_name.setText(model.getOrgName());
        holder.llyt_item_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle direction comes from the checkbox's current state. A checked row is
                // cleared from both maps, and an unchecked row is added to both.
                if (holder.cb_item_spfast_check.isChecked()) {
                    if (mp_checked.get(position)) {
                        mp_checked.put(position, false); //取消选中
                    }
                    holder.cb_item_spfast_check.setChecked(false);
                    if (mp_selected.containsKey(model.getOrgCode())) {
                        mp_selected.remove(model.getOrgCode());
                    }
                } else {
                    if (!mp_checked.get(position)) {
                        mp_checked.put(position, true); //选中

                    }
                    holder.cb_item_spfast_check.setChecked(true);
                    if (!mp_selected.containsKey(model.getOrgCode())) {
                        // The stored value is the organisation's isPublic field. The key is its
                        // orgCode, so duplicate codes share one entry.
                        mp_selected.put(model.getOrgCode(), model.getIsPublic());
                    }
                }
                handler.sendEmptyMessage(3);
            }
        });
        return convertView;
    }

    /**
     * Returns the same map instance the caller passed in, not a copy.
     */
    public HashMap<String, String> getMp_selected() {
        return mp_selected;
    }

    public HashMap<Integer, Boolean> getMp_checked() {
        return mp_checked;
    }

    public List<CourseDomain> getData() {
        return data;
    }

    /**
     * Replaces only the list. mp_checked is not resized, so the caller must supply entries for the
     * new positions and refresh the view.
     */
    public void setData(List<CourseDomain> data) {
        this.data = data;
    }


    class ViewHolder {
        CheckBox cb_item_spfast_check;
        TextView cb_item_spfast_name;
        LinearLayout llyt_item_pro;
    }

}
