/*
 * Binds a text message sent by the current user into a RecyclerView row. View references are
 * resolved once in the constructor. BindMsg then hands each message field to a ChatHolderUtils
 * helper: the head image, source text, top timestamp, text body, per-message time, and the send
 * status shown across the progress bar, failure icon and failure layout. The holder keeps no
 * reference to the message after binding.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItemMyChatTextHolder extends RecyclerView.ViewHolder {
    public TextView tv_my_content;
    public ImageView iv_my_head;

    public TextView tv_my_from;
    public ProgressBar pbar_my_send;
    public ImageView iv_my_failed;
    public LinearLayout llyt_send_failed;

    public LinearLayout item_layout_Time;
    public TextView tv_my_time;
    public TextView tv_my_time1;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;

    public ItemMyChatTextHolder(View itemView) {
        super(itemView);
        item_layout_Time =  (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_my_time =  (TextView) itemView.findViewById(R.id.tv_my_time);
        tv_my_content = (TextView) itemView.findViewById(R.id.tv_my_content);
        tv_my_time1 =  (TextView) itemView.findViewById(R.id.tv_my_time1);
        iv_my_head = (ImageView) itemView.findViewById(R.id.iv_my_head);
        tv_my_from = (TextView) itemView.findViewById(R.id.tv_my_from);
        pbar_my_send = (ProgressBar) itemView.findViewById(R.id.pbar_my_send);
        iv_my_failed = (ImageView) itemView.findViewById(R.id.iv_my_failed);
        llyt_send_failed = (LinearLayout) itemView.findViewById(R.id.llyt_send_failed);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        llyt_chat_content = (LinearLayout) itemView.findViewById(R.id.llyt_chat_content);
    }

    /**
     * headurl feeds only the head image; all other values are read from the message.
     */
    public void BindMsg(MessageChatDomain message, Context context, DisplayImageOptions options, String headurl) {
        ChatHolderUtils.bindHead(iv_my_head, headurl, options);
        ChatHolderUtils.bindMsgFrom(tv_my_from, message.getMsglinkurl());
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_my_time,message.isShowTopTime(),message.getCreateTime());
        // bindText is the only helper in this method that receives the Context.
        ChatHolderUtils.bindText(context,tv_my_content,message.getContent());
        ChatHolderUtils.bindCreateTime(tv_my_time1,message.getCreateTime());
        // The status decides, through the helper, what the progress bar, failure icon and failure
        // layout show. Since nothing is cached here, a new status appears only after the row is
        // bound again.
        ChatHolderUtils.bindMySendStatus(pbar_my_send, iv_my_failed, llyt_send_failed, message.getStatus());
    }
}
