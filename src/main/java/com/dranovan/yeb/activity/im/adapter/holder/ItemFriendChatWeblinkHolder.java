/*
 * Binds a received web-link chat message into one RecyclerView row. The constructor looks up each
 * child view once, and BindMsg fills them from a MessageChatDomain. BindMsg first passes the head
 * image, source text and both timestamps to ChatHolderUtils. It then shows the sender name and
 * sender type only for group messages. Last, it pulls the link title out of tags in the content
 * and sets the link image. The parsing and image steps run inside one try block, so an exception
 * there is printed and the views set before it keep their new values.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.graphics.Paint;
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

public class ItemFriendChatWeblinkHolder extends RecyclerView.ViewHolder {
    public ImageView iv_friend_weblink;
    public ImageView iv_friend_head;
    public TextView tv_friend_name;
    public TextView tv_friend_weblink_name;
    public LinearLayout llyt_friend_weblink;

    public TextView tv_friend_from;
    public LinearLayout item_layout_Time;
    public TextView tv_friend_time;
    public TextView tv_friend_time1;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;
    /**
     * 发送人类型
     */
    public TextView tv_friend_usertype;
    public LinearLayout llyt_friend_usertype;

    public ItemFriendChatWeblinkHolder(View itemView) {
        super(itemView);
        item_layout_Time =  (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_friend_time =  (TextView) itemView.findViewById(R.id.tv_friend_time);
        tv_friend_time1 =  (TextView) itemView.findViewById(R.id.tv_friend_time1);
        tv_friend_weblink_name = (TextView) itemView.findViewById(R.id.tv_friend_weblink_name);
        iv_friend_head = (ImageView) itemView.findViewById(R.id.iv_friend_head);
        tv_friend_from = (TextView) itemView.findViewById(R.id.tv_friend_from);
        iv_friend_weblink = (ImageView) itemView.findViewById(R.id.iv_friend_weblink);
        llyt_friend_weblink = (LinearLayout) itemView.findViewById(R.id.llyt_friend_weblink);
        tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
        llyt_chat_content = (LinearLayout) itemView.findViewById(R.id.llyt_chat_content);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        tv_friend_usertype =  (TextView) itemView.findViewById(R.id.tv_friend_usertype);
        llyt_friend_usertype =  (LinearLayout) itemView.findViewById(R.id.llyt_friend_usertype);
    }


    public void BindMsg(MessageChatDomain message, Context context, DisplayImageOptions options, String heanurl) {
        ChatHolderUtils.bindHead(iv_friend_head, heanurl, options);
        ChatHolderUtils.bindMsgFrom(tv_friend_from, message.getMsglinkurl());
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_friend_time,message.isShowTopTime(),message.getCreateTime());
        ChatHolderUtils.bindCreateTime(tv_friend_time1,message.getCreateTime());

        // Hidden first so that a recycled row that last showed a group message does not keep the
        // old name. Only the group branch below makes it visible again.
        tv_friend_name.setVisibility(View.GONE);
        if (message.isGroup()){
            tv_friend_name.setVisibility(View.VISIBLE);
            tv_friend_name.setText(message.getSendername());
            ChatHolderUtils.bindSendUserType(tv_friend_usertype,llyt_friend_usertype,message.getSendertype());
        }

        try {
            // Cleared before parsing so that content without a usable title does not show the
            // title of the message this row held before.
            tv_friend_weblink_name.setText("");

            String msg =  message.getContent();
            // A title is read only when the closing tag's index is greater than the opening tag's.
            // For "<weblink_title_zhxy>News</weblink_title_zhxy>" the opening index is 0 and the
            // tag is 20 characters long, and the closing index is 24. The substring from 20 to 24
            // gives "News". When neither tag is present, both indexes are -1 and no title is set.
            if (msg.indexOf("</weblink_title_zhxy>")>msg.indexOf("<weblink_title_zhxy>")){
                tv_friend_weblink_name.setText(msg.substring(msg.indexOf("<weblink_title_zhxy>")+ "<weblink_title_zhxy>".length(),msg.indexOf("</weblink_title_zhxy>")));
            }
            // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
            // switched back on in the next line.
            tv_friend_weblink_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_friend_weblink_name.getPaint().setAntiAlias(true);

            // The default link drawable is set on every bind, so a message with an empty file path
            // shows it rather than a recycled image. The same drawable is also passed to
            // bindMsgImg below.
            iv_friend_weblink.setImageResource(R.drawable.weblj);

            if (!TextUtils.isEmpty(message.getFilepath())){
                ChatHolderUtils.bindMsgImg(iv_friend_weblink,message.getFilepath(),options, R.drawable.weblj);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
