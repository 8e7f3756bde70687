/*
 * Binds one outgoing web-link chat message to its row views. The constructor looks up each child
 * view once. BindMsg then hands the avatar, sender label, top time, bubble time and send status to
 * ChatHolderUtils, and fills the link title and thumbnail itself. The title is read from the
 * message content, between a pair of marker tags.
 */
package com.dranovan.yeb.activity.im.adapter.holder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItemMyChatWeblinkHolder extends RecyclerView.ViewHolder
{
	/**
	 * 时间
	 */
	public LinearLayout item_layout_Time;
	public TextView tv_my_time ;
	public ImageView iv_my_weblink ;
	public TextView tv_my_time1;
	/**
	 * 头像
	 */
	public ImageView iv_my_head;
	/**
	 * 名称
	 */
	public TextView tv_my_from;
	/**
	 * 链接标题
	 */
	public TextView tv_my_weblink_name;
	/**
	 * The spinner, failure icon and failure container show send progress; BindMsg passes all three
	 * to ChatHolderUtils.bindMySendStatus together with the message status.
	 */
	public ProgressBar pbar_my_send;
	public ImageView iv_my_failed ;
	public LinearLayout llyt_my_weblink;
	public LinearLayout llyt_send_failed ;
	public LinearLayout llyt_msg_background;
	public LinearLayout llyt_chat_content;
	
	public ItemMyChatWeblinkHolder(View itemView)
	{
		super(itemView);
		item_layout_Time=(LinearLayout)itemView.findViewById(R.id.item_layout_Time);
		tv_my_time = (TextView)itemView.findViewById(R.id.tv_my_time);
		iv_my_weblink = (ImageView)itemView.findViewById(R.id.iv_my_weblink);
		tv_my_time1 = (TextView)itemView.findViewById(R.id.tv_my_time1);
		iv_my_head = (ImageView)itemView.findViewById(R.id.iv_my_head);
		tv_my_from = (TextView)itemView.findViewById(R.id.tv_my_from);
		tv_my_weblink_name = (TextView)itemView.findViewById(R.id.tv_my_weblink_name);
		pbar_my_send = (ProgressBar)itemView.findViewById(R.id.pbar_my_send);
		iv_my_failed = (ImageView)itemView.findViewById(R.id.iv_my_failed);
		llyt_my_weblink =(LinearLayout)itemView.findViewById(R.id.llyt_my_weblink);
		llyt_send_failed = (LinearLayout)itemView.findViewById(R.id.llyt_send_failed);
		llyt_msg_background = (LinearLayout)itemView.findViewById(R.id.llyt_msg_background);
		llyt_chat_content = (LinearLayout)itemView.findViewById(R.id.llyt_chat_content);
	}
	
	public void BindMsg(final MessageChatDomain messageChatDomain, Context context,
			DisplayImageOptions options, String heanurl) {
		// The avatar comes from the passed heanurl, not from the message, so every outgoing row
		// shows the same head image that the caller supplies.
		ChatHolderUtils.bindHead(iv_my_head, heanurl, options);
		ChatHolderUtils.bindMsgFrom(tv_my_from,messageChatDomain.getMsglinkurl());
		ChatHolderUtils.bindTopTime(item_layout_Time,tv_my_time,messageChatDomain.isShowTopTime(),messageChatDomain.getCreateTime());
		ChatHolderUtils.bindCreateTime(tv_my_time1,messageChatDomain.getCreateTime());
		ChatHolderUtils.bindMySendStatus(pbar_my_send, iv_my_failed, llyt_send_failed, messageChatDomain.getStatus());
		try {
			// Holders are recycled, so the title is cleared first; otherwise a row without title
			// tags would keep the previous message's title.
			tv_my_weblink_name.setText("");
			String msg = messageChatDomain.getContent();
			// The title is copied only when the closing tag comes after the opening tag. For
			// "<weblink_title_zhxy>News</weblink_title_zhxy>", the opening index is 0 and the tag
			// is 20 characters long, so substring(20, 24) gives "News". With neither tag present,
			// both indexes are -1 and the title stays empty.
			if (msg.indexOf("</weblink_title_zhxy>") > msg
					.indexOf("<weblink_title_zhxy>"))
				tv_my_weblink_name
						.setText(msg
								.substring(
										msg.indexOf("<weblink_title_zhxy>")
												+ "<weblink_title_zhxy>"
														.length(),
										msg.indexOf("</weblink_title_zhxy>")));
			// setFlags replaces all paint flags with the underline flag, so anti-aliasing is
			// switched back on right after.
			tv_my_weblink_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_my_weblink_name.getPaint().setAntiAlias(true);
			// The default link icon is set first so a recycled row never shows an old thumbnail.
			// It is replaced only when the message has a non-empty file path, which is loaded with
			// the same icon as fallback.
			iv_my_weblink.setImageResource(R.drawable.weblj);
			if (!TextUtils.isEmpty(messageChatDomain.getFilepath()))
				ChatHolderUtils.bindMsgImg(iv_my_weblink,
						messageChatDomain.getFilepath(), options,
						R.drawable.weblj);
		} catch (Exception ex) {
			// Any exception here, such as from null content, is only printed, and the rest of this
			// block is skipped for that row.
			ex.printStackTrace();
		}
	}
	

}
