/*
 * Binds a voice message sent by the current user. After the head, top time and send status are set
 * through ChatHolderUtils, a duration is parsed from the message content. That number is shown
 * followed by two apostrophes and is turned into a left margin by getVoicePadd. The message's play
 * flag picks the indicator: the static voice icon when not playing, or a progress bar when
 * playing. The margin is applied to whichever of the two is shown. Both are hidden first, so
 * exactly one is visible after binding.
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

public class ItemMyChatVoiceHolder extends RecyclerView.ViewHolder {
    public ImageView iv_my_voiceimg;
    public ImageView iv_my_head;
    public TextView item_voicetime;
    public TextView tv_my_from;
    public ProgressBar pbar_my_voice;
    public ProgressBar pbar_my_send;
    public ImageView iv_my_failed;
    public LinearLayout llyt_send_failed;

    public LinearLayout item_layout_Time;
    public TextView tv_my_time;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;

    public ItemMyChatVoiceHolder(View itemView) {
        super(itemView);
        item_layout_Time =  (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_my_time =  (TextView) itemView.findViewById(R.id.tv_my_time);
        iv_my_voiceimg = (ImageView) itemView.findViewById(R.id.iv_my_voiceimg);
        item_voicetime = (TextView) itemView.findViewById(R.id.item_voicetime);
        iv_my_head = (ImageView) itemView.findViewById(R.id.iv_my_head);
        tv_my_from = (TextView) itemView.findViewById(R.id.tv_my_from);
        pbar_my_voice = (ProgressBar) itemView.findViewById(R.id.pbar_my_voice);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        pbar_my_send = (ProgressBar) itemView.findViewById(R.id.pbar_my_send);
        iv_my_failed = (ImageView) itemView.findViewById(R.id.iv_my_failed);
        llyt_chat_content = (LinearLayout) itemView.findViewById(R.id.llyt_chat_content);
        llyt_send_failed = (LinearLayout) itemView.findViewById(R.id.llyt_send_failed);
    }

    public void BindMsg(MessageChatDomain message, Context context, DisplayImageOptions options, String heanurl) {
        ChatHolderUtils.bindHead(iv_my_head, heanurl, options);
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_my_time,message.isShowTopTime(),message.getCreateTime());
        ChatHolderUtils.bindMySendStatus(pbar_my_send, iv_my_failed, llyt_send_failed, message.getStatus());

        // The right-facing voice drawable is set on every bind, so a recycled row does not keep
        // another image.
        iv_my_voiceimg.setImageResource(R.drawable.chatto_voice_right);
        // The duration drives both the label and the margin. A time of 5 shows as "5''", and
        // getVoicePadd(5) gives the left margin used below.
        int time = ChatHolderUtils.getVoiceTime(message.getContent());
        int padd =  ChatHolderUtils.getVoicePadd(time);
        item_voicetime.setVisibility(View.VISIBLE);
        item_voicetime.setText(time+"''");
        // Both indicators are hidden here, and the branch below makes exactly one of them visible.
        iv_my_voiceimg.setVisibility(View.GONE);
        pbar_my_voice.setVisibility(View.GONE);

        if(!message.isPlay()){
            //静止状态
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iv_my_voiceimg.getLayoutParams();
            lp.setMargins(padd,0,0,0);
            // setLayoutParams is called again so that the changed margin is applied to the view.
            iv_my_voiceimg.setLayoutParams(lp);
            iv_my_voiceimg.setVisibility(View.VISIBLE);
        }else{
            // The playing state puts the same left margin on the progress bar, so the indicator
            // stays in the same position.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pbar_my_voice.getLayoutParams();
            lp.setMargins(padd,0,0,0);
            pbar_my_voice.setLayoutParams(lp);
            pbar_my_voice.setVisibility(View.VISIBLE);
        }
    }
}
