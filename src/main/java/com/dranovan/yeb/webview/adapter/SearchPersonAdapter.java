/*
 * Lists search results of people, each with an avatar, a highlighted name, a user-type label and a
 * checkbox. Selection lives in mp_checked_person, a map keyed by typeId that the caller passes in,
 * so the adapter edits the caller's map directly. Each checkbox is drawn from that shared map
 * rather than from per-position state. A row tap toggles the id in the map and then sends message
 * what = 1 to the caller's Handler. setInputText sets the text whose first match in each name is
 * coloured.
 */
package com.dranovan.yeb.webview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTPersonSelectModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.UserTypeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPersonAdapter extends BaseAdapter {
    private Context mContext;
    private List<GTPersonSelectModel> data;
    /**
     * Per-position flags rebuilt to all false by setData and updated by taps. getView itself reads
     * only mp_checked_person.
     */
    HashMap<Integer, Boolean> mp_checked = new HashMap<>();
    /**
     * The keys and values are both the person's typeId.
     */
    HashMap<String, String> mp_checked_person;
    private String inputText;
    private Handler handler;

    public SearchPersonAdapter(Context mContext, List<GTPersonSelectModel> data, HashMap<String, String> mp_checked_person, Handler handler) {
        super();
        this.mContext = mContext;
        this.setData(data);
        this.mp_checked_person = mp_checked_person;
        this.handler = handler;
    }

    /**
     * A null or empty list is replaced by a new empty list, so getCount returns 0. setData does
     * not call notifyDataSetChanged.
     */
    public void setData(List<GTPersonSelectModel> data) {
        if (data == null || data.size() <= 0) {
            data = new ArrayList<>();
        }
        this.data = data;
        this.mp_checked = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            mp_checked.put(i, false);
        }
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_person, null);
            holder = new ViewHolder();
            holder.iv_item_sp_head = (ImageView) convertView.findViewById(R.id.iv_item_sp_head);
            holder.tv_item_sp_name = (TextView) convertView.findViewById(R.id.tv_item_sp_name);
            holder.tv_item_sp_type = (TextView) convertView.findViewById(R.id.tv_item_sp_type);
            holder.cb_item_sp_check = (CheckBox) convertView.findViewById(R.id.cb_item_sp_check);
            holder.llyt_item_sp_item = (LinearLayout) convertView.findViewById(R.id.llyt_item_sp_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The checkbox state is set on every bind from the shared map, so a recycled row never
        // keeps another person's check.
        final String idenId = data.get(position).getTypeId();
        if (mp_checked_person.containsKey(idenId)) {
            holder.cb_item_sp_check.setChecked(true);
        } else {
            holder.cb_item_sp_check.setChecked(false);
        }
        // A new listener is attached on each bind, capturing this row's position, typeId and
        // holder.
        holder.llyt_item_sp_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the shared map, so a person already selected elsewhere is
                // cleared by the first tap.
                if (!mp_checked_person.containsKey(idenId)) {
                    holder.cb_item_sp_check.setChecked(true);
                    SearchPersonAdapter.this.mp_checked.put(position, true);
                    if (!mp_checked_person.containsKey(idenId)) {
                        mp_checked_person.put(idenId, idenId);
                    }
                } else {
                    holder.cb_item_sp_check.setChecked(false);
                    SearchPersonAdapter.this.mp_checked.put(position, false);
                    if (mp_checked_person.containsKey(idenId)) {
                        mp_checked_person.remove(idenId);
                    }
                }
                // Sent after each tap so the caller can react to the changed selection map.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        GTPersonSelectModel model = data.get(position);
        if (model != null) {
            if (!TextUtils.isEmpty(model.getTypeImg())) {
                LoadImageUtil.loadImg(model.getTypeImg(), holder.iv_item_sp_head, LoadImageUtil.getImageOptions(R.drawable.ic_default_head1),
                        R.drawable.ic_default_head1);
            } else {
                // Shows the default head and cancels any load still queued for this recycled
                // ImageView.
                holder.iv_item_sp_head.setImageResource(R.drawable.ic_default_head1);
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_item_sp_head);
            }
            String name = model.getTypeName();
            if (!TextUtils.isEmpty(name)) {
                // indexOf finds only the first, case-sensitive match, and a null input gives -1
                // with no highlight. Example: name "Li Wei" with input "Wei" gives start 3 and end
                // 6. An empty input gives a zero-length span at 0, so nothing is coloured.
                int startindex = inputText == null ? -1 : name.indexOf(inputText);
                SpannableStringBuilder style = new SpannableStringBuilder(name);
                // 只在名称中含有输入文字时高亮
                if (startindex >= 0) {
                    int endindex = startindex + inputText.length();
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.space_name_color)), startindex, endindex,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tv_item_sp_name.setText(style);
            }
            if (!TextUtils.isEmpty(model.getIdenType())) {
                holder.tv_item_sp_type.setText(UserTypeUtils.getUserTypeName(model.getIdenType()));
            }
        }
        return convertView;
    }

    /**
     * Used only when rows are next bound, so the caller must refresh the list for the new
     * highlight to show.
     */
    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    class ViewHolder {
        ImageView iv_item_sp_head;
        TextView tv_item_sp_name;
        TextView tv_item_sp_type;
        CheckBox cb_item_sp_check;
        LinearLayout llyt_item_sp_item;
    }

}
