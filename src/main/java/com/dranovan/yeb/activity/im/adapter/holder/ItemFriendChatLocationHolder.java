/*
 * Binds a location message received from another user into a reused chat row: head image, source
 * line and times, plus sender name and type for group chats, as in the other friend holders. The
 * message content is split on "<>" into a place name and an address, and each is cut to a fixed
 * length for display. The message's file path is then loaded into the location preview image, with
 * R.drawable.pictures_no passed as a fallback resource.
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

public class ItemFriendChatLocationHolder extends RecyclerView.ViewHolder {

    public LinearLayout item_layout_Time;
    public TextView tv_friend_time;
    public TextView tv_friend_location_name;
    public TextView tv_friend_location_address;
    public ImageView iv_friend_head;
    public TextView tv_friend_from;
    public ImageView iv_friend_location;
    public TextView tv_friend_time1;
    public TextView tv_friend_name;
    public LinearLayout llyt_chat_content;
    public LinearLayout llyt_msg_background;
    public TextView tv_friend_usertype;
    public LinearLayout llyt_friend_usertype;

    public ItemFriendChatLocationHolder(View itemView) {
        super(itemView);
        item_layout_Time = (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_friend_time = (TextView) itemView.findViewById(R.id.tv_friend_time);
        tv_friend_location_name = (TextView) itemView.findViewById(R.id.tv_friend_location_name);
        tv_friend_location_address = (TextView) itemView.findViewById(R.id.tv_friend_location_address);
        iv_friend_head = (ImageView) itemView.findViewById(R.id.iv_friend_head);
        tv_friend_from = (TextView) itemView.findViewById(R.id.tv_friend_from);
        iv_friend_location = (ImageView) itemView.findViewById(R.id.iv_friend_location);
        tv_friend_time1 = (TextView) itemView.findViewById(R.id.tv_friend_time1);
        tv_friend_name = (TextView) itemView.findViewById(R.id.tv_friend_name);
        llyt_chat_content = (LinearLayout) itemView.findViewById(R.id.llyt_chat_content);
        llyt_msg_background = (LinearLayout) itemView.findViewById(R.id.llyt_msg_background);
        tv_friend_usertype = (TextView) itemView.findViewById(R.id.tv_friend_usertype);
        llyt_friend_usertype = (LinearLayout) itemView.findViewById(R.id.llyt_friend_usertype);
    }

    public void BindMsg(MessageChatDomain messageChatDomain, Context context, DisplayImageOptions options,
                        String heanurl) {
        ChatHolderUtils.bindHead(iv_friend_head, heanurl, options);
        ChatHolderUtils.bindMsgFrom(tv_friend_from, messageChatDomain.getMsglinkurl());
        ChatHolderUtils.bindTopTime(item_layout_Time,tv_friend_time, messageChatDomain.isShowTopTime(), messageChatDomain.getCreateTime());
        ChatHolderUtils.bindCreateTime(tv_friend_time1, messageChatDomain.getCreateTime());
        tv_friend_name.setVisibility(View.GONE);
        if (messageChatDomain.isGroup()) {
            tv_friend_name.setVisibility(View.VISIBLE);
            tv_friend_name.setText(messageChatDomain.getSendername());
            ChatHolderUtils.bindSendUserType(tv_friend_usertype, llyt_friend_usertype, messageChatDomain.getSendertype());
        }
        // Any exception from the parsing below, such as one from a null content, is printed and
        // swallowed. This also skips the preview image bind at the end of the block.
        try {
            // content holds name<>address<>...
            final String[] txt = messageChatDomain.getContent().split("<>");
            // With three or more parts both name and address are written. With one or two parts
            // only the name is written, so even a two-part content does not show txt[1], and the
            // address view keeps its last visibility and text.
            if(txt.length>2){
                tv_friend_location_address.setVisibility(View.VISIBLE);
                // Names longer than 13 characters keep their first 13 plus "...": "Central Park
                // Zoo East" (21 chars) becomes "Central Park ...", because the 13th character is
                // the space.
                if (txt[0].length() > 13) {
                    tv_friend_location_name.setText(txt[0].substring(0, 13) + "...");
                } else {
                    tv_friend_location_name.setText(txt[0]);
                }
                // Addresses are cut at 18 characters: "5th Avenue and 64th Street" becomes "5th
                // Avenue and 64t...".
                if (txt[1].length() > 18) {
                    tv_friend_location_address.setText(txt[1].substring(0, 18) + "...");
                } else {
                    tv_friend_location_address.setText(txt[1]);
                }
            }else{
                // Content without "<>" splits into one element, the whole string. Content made
                // only of separators splits into none, and txt[0] then throws into the catch
                // below.
                if (txt[0].length() > 13) {
                    tv_friend_location_name.setText(txt[0].substring(0, 13) + "...");
                } else {
                    tv_friend_location_name.setText(txt[0]);
                }
            }
            // Runs only when the parsing above finished without an exception.
            ChatHolderUtils.bindMsgImg(iv_friend_location, messageChatDomain.getFilepath(), options, R.drawable.pictures_no);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
