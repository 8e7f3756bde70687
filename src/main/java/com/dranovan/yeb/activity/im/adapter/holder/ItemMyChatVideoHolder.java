/*
 * Binds a video message sent by the current user and plays it inline in the row. The shared parts
 * go through ChatHolderUtils. The row is then reset to show the thumbnail ImageView and hide the
 * BaseVideoView. Tapping the thumbnail swaps in the video view and starts playback, and the
 * completion callback swaps the thumbnail back. The file path is held in a final local, so the
 * callbacks play the path from this bind. It is also stored as the video view's tag.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.activity.im.view.BaseVideoView;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class ItemMyChatVideoHolder extends RecyclerView.ViewHolder {
    public BaseVideoView videov_my;
    public ImageView iv_my_video;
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

    public ItemMyChatVideoHolder(View itemView) {
        super(itemView);
        item_layout_Time =  (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_my_time =  (TextView) itemView.findViewById(R.id.tv_my_time);
        iv_my_video = (ImageView) itemView.findViewById(R.id.iv_my_video);
        tv_my_time1 =  (TextView) itemView.findViewById(R.id.tv_my_time1);
        iv_my_head = (ImageView) itemView.findViewById(R.id.iv_my_head);
        tv_my_from = (TextView) itemView.findViewById(R.id.tv_my_from);
        videov_my = (BaseVideoView) itemView.findViewById(R.id.videov_my);
        pbar_my_send = (ProgressBar) itemView.findViewById(R.id.pbar_my_send);
        iv_my_failed = (ImageView) itemView.findViewById(R.id.iv_my_failed);
        llyt_send_failed = (LinearLayout) itemView.findViewById(R.id.llyt_send_failed);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        llyt_chat_content = (LinearLayout) itemView.findViewById(R.id.llyt_chat_content);
    }

    public void BindMsg(MessageChatDomain message, Context context, DisplayImageOptions options, String heanurl) {
        ChatHolderUtils.bindHead(iv_my_head, heanurl, options);
        ChatHolderUtils.bindMsgFrom(tv_my_from, message.getMsglinkurl());
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_my_time,message.isShowTopTime(),message.getCreateTime());
        ChatHolderUtils.bindCreateTime(tv_my_time1,message.getCreateTime());
        ChatHolderUtils.bindMySendStatus(pbar_my_send, iv_my_failed, llyt_send_failed, message.getStatus());

        // Declared final so that the anonymous click listener below can capture it.
        final String path = message.getFilepath();
        videov_my.setTag(path);
        // Every bind starts from the thumbnail state, hiding a video view that may still be
        // showing from this row's previous message.
        videov_my.setVisibility(View.GONE);
        iv_my_video.setVisibility(View.VISIBLE);
        // The thumbnail and click handler are only set up when the file exists locally. Otherwise
        // both are cleared so a recycled row keeps nothing from its last use.
        File file = new File(message.getFilepath());
        if (file.exists()) {
            // The thumbnail is extracted from the local file during the bind. It may be null for a
            // file that cannot be decoded.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                    message.getFilepath(), 1);

            // When no thumbnail could be made, the background is left untouched.
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                iv_my_video.setBackgroundDrawable(bd);
            }

            iv_my_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the thumbnail view itself. It is hidden so that the video view takes
                    // its place.
                    v.setVisibility(View.GONE);
                    videov_my.setVisibility(View.VISIBLE);
                    videov_my.setVideoPath(path);
                    videov_my.requestFocus();
                    // The prepared listener starts the MediaPlayer once the media is ready. Both
                    // listeners are set before start is called below.
                    videov_my.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    videov_my.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Playback completion restores the thumbnail state set up at bind
                            // time, so the row can be tapped and played again.
                            videov_my.setVisibility(View.GONE);
                            iv_my_video.setVisibility(View.VISIBLE);
                        }
                    });

                    videov_my.start();
                }
            });
        } else {
            iv_my_video.setBackgroundDrawable(null);
            iv_my_video.setOnClickListener(null);
        }
    }
}
