/*
 * Binds a text message received from another user into a reused chat row. BindMsg passes the head
 * URL, the link URL, the create time with the show-top-time flag, and the message content to
 * ChatHolderUtils helpers. For group chats only, it then shows a shortened sender name and the
 * sender type.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItemFriendChatTextHolder extends RecyclerView.ViewHolder {

    public LinearLayout item_layout_Time;
    public TextView tv_friend_time;
    public TextView tv_friend_content;
    public TextView tv_friend_time1;
    public TextView tv_friend_name;
    public ImageView iv_friend_head;
    public TextView tv_friend_from;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;
    public TextView tv_friend_usertype;
    public LinearLayout llyt_friend_usertype;

    /**
     * A missing id leaves its field null, and an id that names a different widget type throws
     * ClassCastException here.
     */
    public ItemFriendChatTextHolder(View itemView) {
        super(itemView);
        item_layout_Time = (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_friend_time = (TextView) itemView.findViewById(R.id.tv_friend_time);
        tv_friend_content = (TextView) itemView.findViewById(R.id.tv_friend_content);
        tv_friend_time1 = (TextView) itemView.findViewById(R.id.tv_friend_time1);
        iv_friend_head = (ImageView) itemView.findViewById(R.id.iv_friend_head);
        tv_friend_from = (TextView) itemView.findViewById(R.id.tv_friend_from);
        tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
        llyt_msg_background = (LinearLayout)itemView.findViewById(R.id.llyt_msg_background);
        llyt_chat_content = (LinearLayout)itemView.findViewById(R.id.llyt_chat_content);
        tv_friend_usertype = (TextView) itemView.findViewById(R.id.tv_friend_usertype);
        llyt_friend_usertype = (LinearLayout) itemView.findViewById(R.id.llyt_friend_usertype);
    }

    public void BindMsg(MessageChatDomain messageChatDomain, Context context, DisplayImageOptions options,
                        String heanurl) {
        ChatHolderUtils.bindHead(iv_friend_head, heanurl, options);
        ChatHolderUtils.bindMsgFrom(tv_friend_from, messageChatDomain.getMsglinkurl());
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_friend_time, messageChatDomain.isShowTopTime(), messageChatDomain.getCreateTime());
        // In this method the Context is used only here, passed to bindText together with the
        // content string.
        ChatHolderUtils.bindText(context, tv_friend_content, messageChatDomain.getContent());
        ChatHolderUtils.bindCreateTime(tv_friend_time1, messageChatDomain.getCreateTime());
        // Hidden first because the holder is reused; it becomes visible again only for group
        // messages.
        tv_friend_name.setVisibility(View.GONE);
        if (messageChatDomain.isGroup()) {
            tv_friend_name.setVisibility(View.VISIBLE);
            // An empty or null sender name leaves tv_friend_name visible, still holding the text
            // from its previous bind or from the layout.
            if (!TextUtils.isEmpty(messageChatDomain.getSendername())) {
                // Names over 7 characters keep the first 7 plus "...": "Alexandra" (9 chars) shows
                // as "Alexand...", while a 7-character name is shown whole.
                String name = messageChatDomain.getSendername().length() > 7? messageChatDomain.getSendername().substring(0, 7) + "...": messageChatDomain.getSendername();
                tv_friend_name.setText(name);
            }
            // Sender type is bound only in the group case; for other messages both usertype views
            // stay as they were.
            ChatHolderUtils.bindSendUserType(tv_friend_usertype, llyt_friend_usertype, messageChatDomain.getSendertype());
        }
    }
}
