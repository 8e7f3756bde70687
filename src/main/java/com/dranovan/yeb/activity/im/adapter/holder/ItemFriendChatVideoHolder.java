/*
 * Binds a video message received from another user into a reused chat row and plays it in place.
 * BindMsg fills the head, source, times and group sender views through ChatHolderUtils. It then
 * resets the row so that a thumbnail image is shown and the video view is hidden. If a file exists
 * at the message's path, a thumbnail frame is made from it. A click on the thumbnail swaps it for
 * the BaseVideoView and plays the file, and the thumbnail comes back when playback completes.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.activity.im.view.BaseVideoView;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class ItemFriendChatVideoHolder extends RecyclerView.ViewHolder {

    public LinearLayout item_layout_Time;
    public TextView tv_friend_time;
    public ImageView iv_friend_img;
    public BaseVideoView videov_friend;
    public TextView tv_friend_time1;
    public ImageView iv_friend_head;
    public TextView tv_friend_from;
    public ImageView iv_friend_video;
    public TextView tv_friend_name;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;
    public TextView tv_friend_usertype;
    public LinearLayout llyt_friend_usertype;

    public ItemFriendChatVideoHolder(View itemView) {
        super(itemView);
        item_layout_Time = (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_friend_time = (TextView) itemView.findViewById(R.id.tv_friend_time);
        iv_friend_img = (ImageView) itemView.findViewById(R.id.iv_friend_img);
        videov_friend = (BaseVideoView) itemView.findViewById(R.id.videov_friend);
        iv_friend_head = (ImageView) itemView.findViewById(R.id.iv_friend_head);
        tv_friend_from = (TextView) itemView.findViewById(R.id.tv_friend_from);
        iv_friend_video = (ImageView) itemView.findViewById(R.id.iv_friend_video);
        tv_friend_time1 = (TextView) itemView.findViewById(R.id.tv_friend_time1);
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
        tv_friend_name.setVisibility(View.GONE);
        if (messageChatDomain.isGroup()) {
            tv_friend_name.setVisibility(View.VISIBLE);
            tv_friend_name.setText(messageChatDomain.getSendername());
            ChatHolderUtils.bindSendUserType(tv_friend_usertype, llyt_friend_usertype, messageChatDomain.getSendertype());
        }
        // Captured as final so that the click listener below plays the path of the message bound
        // in this call; the next bind replaces the listener together with the path.
        final String path = messageChatDomain.getFilepath();
        // The tag records which file this video view was last bound to; nothing in this holder
        // reads it back.
        videov_friend.setTag(path);
        // Every bind starts with the video hidden and the thumbnail shown, so a reused row left
        // mid-playback shows the thumbnail instead of the old video view.
        videov_friend.setVisibility(View.GONE);
        iv_friend_video.setVisibility(View.VISIBLE);
        //获取视频文件截图
        File file = new File(messageChatDomain.getFilepath());
        iv_friend_video.setOnClickListener(null);
        iv_friend_video.setBackgroundDrawable(null);
        // When the file is missing, no thumbnail or click listener is set; any thumbnail or
        // listener from an earlier bind has been cleared above.
        if (file.exists()) {
            // MINI_KIND asks for a reduced-size frame. The frame is decoded on the calling thread
            // during every bind, even when the row is bound again to the same message.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(messageChatDomain.getFilepath(), MediaStore.Images.Thumbnails.MINI_KIND);
            // A null result, such as for an unreadable file, leaves the thumbnail without a
            // background.
            if (bitmap != null) {
                // The frame becomes the ImageView's background rather than its image content, the
                // same slot that was cleared to null above.
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                iv_friend_video.setBackgroundDrawable(bd);
            }
            iv_friend_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is iv_friend_video; hiding it and showing the video view puts the player
                    // where the thumbnail was.
                    v.setVisibility(View.GONE);
                    videov_friend.setVisibility(View.VISIBLE);
                    videov_friend.setVideoPath(path);
                    videov_friend.requestFocus();
                    // These listeners are set after setVideoPath. The prepared callback starts the
                    // MediaPlayer once it is ready, and start() below is also called right away.
                    videov_friend.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    videov_friend.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the row returns to the state a fresh bind leaves:
                            // thumbnail shown, video hidden, and the click listener still set, so
                            // the video can be played again.
                            videov_friend.setVisibility(View.GONE);
                            iv_friend_video.setVisibility(View.VISIBLE);
                        }
                    });
                    videov_friend.start();
                }
            });
        }
    }
}
