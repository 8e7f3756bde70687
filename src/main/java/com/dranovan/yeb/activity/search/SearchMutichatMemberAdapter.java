/*
 * Shows group-member search results as rows: a head image, the name cut to six characters with the
 * first match of the search text coloured, an optional identity-type label, and a footer shown
 * only on the last row. The activity feeds it through setData and setInputText and then notifies
 * it, and getView reads both fields on every bind. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊成员搜索结果列表，高亮显示匹配的输入文字
 */
public class SearchMutichatMemberAdapter extends BaseAdapter {
    private Context mContext;

    private String inputText;

    private List<GTContactModel> data;

    public SearchMutichatMemberAdapter(Context mContext,
                                       List<GTContactModel> data, String inputText) {
        this.mContext = mContext;
        this.inputText = inputText;
        setData(data);
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setData(List<GTContactModel> data) {
        // Null or empty input becomes a fresh empty list, so getCount and getView never see null.
        // A non-empty list is kept by reference rather than copied, so the caller's later changes
        // appear after a notify.
        if (null != data && data.size() > 0) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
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
        // The row position doubles as the item id; there is no separate stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. A recycled view already
        // carries its holder in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_mutichat_member_result, null);
            holder = new ViewHolder();
            holder.iv_item_member_head = (ImageView) convertView
                    .findViewById(R.id.iv_item_member_head);
            holder.tv_item_member_name = (TextView) convertView
                    .findViewById(R.id.tv_item_member_name);
            holder.tv_item_member_idenType = (TextView) convertView.findViewById(R.id.tv_item_member_idenType);
            holder.rlyt_member_count = (RelativeLayout) convertView
                    .findViewById(R.id.rlyt_member_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GTContactModel model = data.get(position);
        // An empty image address falls back to the default head drawable, which also replaces any
        // image left over in a recycled row.
        if (!TextUtils.isEmpty(model.getHeadImg())) {
            LoadImageUtil.loadImg(model.getHeadImg(), holder.iv_item_member_head, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
        } else {
            holder.iv_item_member_head.setImageResource(R.drawable.my_friehd_head);
        }
        String name;
        // Names longer than six characters keep the first six plus "...". For example, an
        // eight-letter name shows six letters and the dots. Highlighting runs on this shortened
        // string, so a match lying past the sixth character gets no colour.
        if (model.getIdenName() != null && model.getIdenName().length() > 6) {
            name = model.getIdenName().substring(0, 6) + "...";
        } else {
            name = model.getIdenName();
        }
        if (!TextUtils.isEmpty(name)) {
            // indexOf gives -1 when the text is absent, and then no span is set. For example,
            // "ZhangS..." with the input "ang" gives start 2 and end 5, which colours characters 2
            // to 4.
            int startindex = name.indexOf(inputText);
            int endindex = startindex + inputText.length();
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            if (startindex >= 0 && endindex >= 0) {
                style.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.space_name_color)),
                        startindex, endindex,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.tv_item_member_name.setText(style);
        }
        // The footer appears only under the last row. For three rows, position 2 shows it and
        // positions 0 and 1 hide it.
        if (data.size() == position + 1) {
            holder.rlyt_member_count.setVisibility(View.VISIBLE);
        } else {
            holder.rlyt_member_count.setVisibility(View.GONE);
        }
        // An empty identity type hides the label, so recycled rows do not keep an old value.
        if (!TextUtils.isEmpty(model.getIdenTypeName())) {
            holder.tv_item_member_idenType.setVisibility(View.VISIBLE);
            holder.tv_item_member_idenType.setText(model.getIdenTypeName());
        } else {
            holder.tv_item_member_idenType.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {

        ImageView iv_item_member_head;
        TextView tv_item_member_name;
        TextView tv_item_member_idenType;
        RelativeLayout rlyt_member_count;
    }

}
