/*
 * Binds a voice message received from another user into a reused chat row. After the head, top
 * time and group sender views are filled, the duration is read from the message content and shown
 * with a '' suffix. ChatHolderUtils turns that duration into a right margin. The isPlay flag
 * chooses which of two views gets that margin and is shown: the static voice icon when not
 * playing, the progress bar while playing.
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

public class ItemFriendChatVoiceHolder extends RecyclerView.ViewHolder {

    public LinearLayout item_layout_Time;
    public TextView tv_friend_time;
    public ImageView iv_friend_voiceimg;
    public TextView item_voicetime;
    public TextView tv_friend_name;
    public ImageView iv_friend_head;
    public TextView tv_friend_from;
    public ProgressBar pbar_friend_voice;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;
    public TextView tv_friend_usertype;
    public LinearLayout llyt_friend_usertype;

    public ItemFriendChatVoiceHolder(View itemView) {
        super(itemView);
        item_layout_Time = (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_friend_time = (TextView) itemView.findViewById(R.id.tv_friend_time);
        iv_friend_voiceimg = (ImageView) itemView.findViewById(R.id.iv_friend_voiceimg);
        item_voicetime = (TextView) itemView.findViewById(R.id.item_voicetime);
        iv_friend_head = (ImageView) itemView.findViewById(R.id.iv_friend_head);
        tv_friend_from = (TextView) itemView.findViewById(R.id.tv_friend_from);
        pbar_friend_voice = (ProgressBar) itemView.findViewById(R.id.pbar_friend_voice);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        llyt_chat_content = (LinearLayout) itemView.findViewById(R.id.llyt_chat_content);
        tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
        tv_friend_usertype = (TextView) itemView.findViewById(R.id.tv_friend_usertype);
        llyt_friend_usertype = (LinearLayout) itemView.findViewById(R.id.llyt_friend_usertype);
    }

    public void BindMsg(MessageChatDomain messageChatDomain, Context context, DisplayImageOptions options,
                        String heanurl) {
        ChatHolderUtils.bindHead(iv_friend_head, heanurl, options);
        ChatHolderUtils.bindTopTime(item_layout_Time, tv_friend_time, messageChatDomain.isShowTopTime(), messageChatDomain.getCreateTime());
        tv_friend_name.setVisibility(View.GONE);
        if (messageChatDomain.isGroup()) {
            tv_friend_name.setVisibility(View.VISIBLE);
            tv_friend_name.setText(messageChatDomain.getSendername());
            ChatHolderUtils.bindSendUserType(tv_friend_usertype, llyt_friend_usertype,  messageChatDomain.getSendertype());
        }
        // The icon drawable is reset on every bind, so a reused view always starts from
        // R.drawable.chatto_voice_left.
        iv_friend_voiceimg.setImageResource(R.drawable.chatto_voice_left);
        int time = ChatHolderUtils.getVoiceTime(messageChatDomain.getContent());
        // padd is derived from the duration alone and becomes the right margin of whichever view
        // is shown below.
        int padd = ChatHolderUtils.getVoicePadd(time);
        item_voicetime.setVisibility(View.VISIBLE);
        // A duration of 5 is shown as 5''.
        item_voicetime.setText(time + "''");
        // Both views are hidden first, so after the branch exactly one of them is visible, even
        // when the holder was last bound to a message in the other play state.
        iv_friend_voiceimg.setVisibility(View.GONE);
        pbar_friend_voice.setVisibility(View.GONE);
        if (!messageChatDomain.isPlay()) {
            // The cast requires the icon's parent to be a LinearLayout. The params object is
            // changed in place and then set back so that the new margin is applied.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_friend_voiceimg.getLayoutParams();
            lp.setMargins(0, 0, padd, 0);
            iv_friend_voiceimg.setLayoutParams(lp);
            iv_friend_voiceimg.setVisibility(View.VISIBLE);
        } else {
            // The same margin goes on the progress bar, which also needs a LinearLayout parent for
            // this cast.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pbar_friend_voice.getLayoutParams();
            lp.setMargins(0, 0, padd, 0);
            pbar_friend_voice.setLayoutParams(lp);
            pbar_friend_voice.setVisibility(View.VISIBLE);
        }
    }
}
