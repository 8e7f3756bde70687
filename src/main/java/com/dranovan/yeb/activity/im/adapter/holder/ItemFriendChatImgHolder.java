/*
 * Binds an image message received from another user into a reused chat row. The constructor looks
 * up each child view once, and BindMsg then passes the head URL, the message's link URL, its
 * create time with the show-top-time flag, and its file path to ChatHolderUtils helpers. One
 * DisplayImageOptions is shared between the head image and the message image. In group chats it
 * also shows the sender's name and sender type.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItemFriendChatImgHolder extends RecyclerView.ViewHolder {

    public LinearLayout item_layout_Time;
    public TextView tv_friend_time;
    public ImageView iv_friend_img;
    public TextView tv_friend_time1;
    public ImageView iv_friend_head;
    public TextView tv_friend_from;
    public TextView tv_friend_name;
    public LinearLayout llyt_chat_content;
    public LinearLayout llyt_msg_background;
    public TextView tv_friend_usertype;
    public LinearLayout llyt_friend_usertype;

    /**
     * A missing id leaves its field null, and an id that names a different widget type throws
     * ClassCastException here, so the row layout must match these fields.
     */
    public ItemFriendChatImgHolder(View itemView) {
        super(itemView);
        item_layout_Time = (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_friend_time = (TextView) itemView.findViewById(R.id.tv_friend_time);
        iv_friend_img = (ImageView) itemView.findViewById(R.id.iv_friend_img);
        tv_friend_time1 = (TextView) itemView.findViewById(R.id.tv_friend_time1);
        iv_friend_head = (ImageView) itemView.findViewById(R.id.iv_friend_head);
        tv_friend_from = (TextView) itemView.findViewById(R.id.tv_friend_from);
        tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
        llyt_chat_content = (LinearLayout)itemView.findViewById(R.id.llyt_chat_content);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        tv_friend_usertype = (TextView) itemView.findViewById(R.id.tv_friend_usertype);
        llyt_friend_usertype = (LinearLayout) itemView.findViewById(R.id.llyt_friend_usertype);
    }

    public void BindMsg(MessageChatDomain messageChatDomain, Context context, DisplayImageOptions options,
                        String heanurl) {
        ChatHolderUtils.bindHead(iv_friend_head, heanurl, options);
        ChatHolderUtils.bindMsgFrom(tv_friend_from,messageChatDomain.getMsglinkurl());
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_friend_time, messageChatDomain.isShowTopTime(), messageChatDomain.getCreateTime());
        ChatHolderUtils.bindCreateTime(tv_friend_time1, messageChatDomain.getCreateTime());
        ChatHolderUtils.bindMsgImg(iv_friend_img, messageChatDomain.getFilepath(), options);
        // The name is hidden first because holders are reused: a row last bound to a group message
        // would otherwise keep showing a name for a one-to-one message.
        tv_friend_name.setVisibility(View.GONE);
        if (messageChatDomain.isGroup())  {
            tv_friend_name.setVisibility(View.VISIBLE);
            tv_friend_name.setText(messageChatDomain.getSendername());
            // Sender type is bound only for group messages; for other messages tv_friend_usertype
            // and llyt_friend_usertype keep whatever state they had before.
            ChatHolderUtils.bindSendUserType(tv_friend_usertype, llyt_friend_usertype, messageChatDomain.getSendertype());
        }
    }
}
