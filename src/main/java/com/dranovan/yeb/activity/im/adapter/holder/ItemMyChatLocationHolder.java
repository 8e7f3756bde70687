/*
 * Binds a location message sent by the current user. BindMsg fills the shared parts (head, source,
 * both times and send status) through ChatHolderUtils. It then splits the message content on "<>"
 * to get a place name and, when there are more than two pieces, an address, shortening each with a
 * trailing "...". The picture comes from the message's file path, with pictures_no passed as the
 * extra drawable argument to bindMsgImg. Parsing and image binding share one try block, so an
 * exception there is printed and the image call after it is skipped.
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

public class ItemMyChatLocationHolder extends RecyclerView.ViewHolder {
    public ImageView iv_my_location;
    public ImageView iv_my_head;
    public TextView tv_my_location_name;
    public TextView tv_my_location_address;

    public TextView tv_my_from;
    public ProgressBar pbar_my_send;
    public ImageView iv_my_failed;
    public LinearLayout llyt_send_failed;

    public LinearLayout item_layout_Time;
    public TextView tv_my_time;
    public TextView tv_my_time1;
    public LinearLayout llyt_msg_background;
    public LinearLayout llyt_chat_content;

    public ItemMyChatLocationHolder(View itemView) {
        super(itemView);
        item_layout_Time =  (LinearLayout) itemView.findViewById(R.id.item_layout_Time);
        tv_my_time =  (TextView) itemView.findViewById(R.id.tv_my_time);
        tv_my_time1 =  (TextView) itemView.findViewById(R.id.tv_my_time1);
        iv_my_location = (ImageView) itemView.findViewById(R.id.iv_my_location);
        tv_my_location_name = (TextView)itemView 	.findViewById(R.id.tv_my_location_name);
        tv_my_location_address = (TextView)itemView.findViewById(R.id.tv_my_location_address);
        iv_my_head = (ImageView) itemView.findViewById(R.id.iv_my_head);
        tv_my_from = (TextView) itemView.findViewById(R.id.tv_my_from);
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

        try {
            // Content holds fields joined by "<>". For example, "City Library<>12 Main Street<>x"
            // splits into three parts, so both name and address are shown. Parts after the second
            // are never read.
            String txt[] = message.getContent().split("<>");
            // The address is shown only when there are at least three parts. "Name<>Addr" has just
            // two parts and takes the else branch, which sets only the name.
            if (txt.length>2){
                tv_my_location_address.setVisibility(View.VISIBLE);
                // Names longer than 13 characters keep their first 13 characters plus "...". A
                // 20-character name becomes 16 characters on screen.
                if (txt[0].length()>13){
                    tv_my_location_name.setText( txt[0].substring(0,13)+"...");
                }else {
                    tv_my_location_name.setText(txt[0]);
                }
                // Addresses are capped the same way at 18 characters, so a 30-character address
                // shows as 18 characters plus "...".
                if (txt[1].length()>18){
                    tv_my_location_address.setText(txt[1].substring(0,18)+"...");
                }else{
                    tv_my_location_address.setText(txt[1]);
                }
            }else{
                // With fewer than three parts only the name is written. An empty content string
                // splits into one empty part, so the name becomes empty.
                if (txt[0].length()>13){
                    tv_my_location_name.setText( txt[0].substring(0,13)+"...");
                }else {
                    tv_my_location_name.setText(txt[0]);
                }
            }
            // Runs only if parsing above did not throw, because it sits in the same try block.
            ChatHolderUtils.bindMsgImg(iv_my_location, message.getFilepath(), options, R.drawable.pictures_no);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
