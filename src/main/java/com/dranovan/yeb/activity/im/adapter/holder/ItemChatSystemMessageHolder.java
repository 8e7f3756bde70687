/*
 * Holds the single text view of a system-notice row in a chat list and fills it from a message's
 * content through ChatHolderUtils.bindText, with the Context passed along; no head image, times or
 * sender are shown in this row.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItemChatSystemMessageHolder extends RecyclerView.ViewHolder{

    public TextView tv_system_msg;
    public LinearLayout llyt_msg_background;

    public ItemChatSystemMessageHolder(View itemView) {
        super(itemView);
        tv_system_msg = (TextView) itemView.findViewById(R.id.tv_system_msg);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
    }

    /**
     * Each call writes the content into tv_system_msg again, so a reused holder shows only the
     * last message bound to it.
     */
    public void BindMsg(MessageChatDomain messageChatDomain, Context context, DisplayImageOptions options,
                        String heanurl) {
        ChatHolderUtils.bindText(context, tv_system_msg, messageChatDomain.getContent());
    }
}
