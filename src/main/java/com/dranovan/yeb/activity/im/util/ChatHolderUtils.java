/*
 * Binds chat message data onto list-row views: message images, avatars, source labels, send-status
 * indicators, times, sender roles, parsed text and voice-bubble length. Images load
 * asynchronously, so both bindMsgImg variants record the requested URL per ImageView in a shared
 * weak map. Each load callback applies its result only if that view still holds the same URL, so a
 * reused row never shows a late image meant for an earlier message. The visibility binders set
 * every view's state on each call. getVoiceTime turns a millisecond string into seconds, and
 * getVoicePadd maps those seconds to a bubble padding.
 */
package com.dranovan.yeb.activity.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovan.baselib.smack.XmppMsgUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.util.UserTypeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 *复用单聊的绑定方法
 */
public class ChatHolderUtils {

	/**
	 * Keys are held weakly, so an entry goes away once its view is no longer referenced; the value
	 * is the URL most recently asked for on that view, read back by the load callbacks.
	 */
	private static final Map<ImageView, String> BOUND_URLS = new WeakHashMap<ImageView, String>();

	/**
	 * 绑定聊天消息中的图片
	 * @param iv_img 图片控件对象
	 * @param url 图片地址
	 * @param options 图片处理参数
	 */
	public static void bindMsgImg(
			final ImageView iv_img,final String url,DisplayImageOptions options) {
		// Recorded before the empty check, so an empty URL still replaces the previous entry, and
		// a load still pending for the old URL fails the match in its callback and leaves the view
		// alone.
		BOUND_URLS.put(iv_img, url);
		if(!TextUtils.isEmpty(url)){
			String imgurl=url;
			// A URL that starts with none of the three schemes is treated as a local path and
			// prefixed before loading; one that already starts with a scheme is passed through
			// unchanged.
			if((url.indexOf("http:")!=0)&&(url.indexOf("https:")!=0)&&(url.indexOf("file:")!=0)){
				imgurl="file:/"+url;
			}
			ImageLoader.getInstance().loadImage(imgurl,
					options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// Skips the fallback avatar when the view has since been bound to
							// another URL.
							if (!url.equals(BOUND_URLS.get(iv_img))) return;
							iv_img
									.setImageResource(R.drawable.chat_head);

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							// A null bitmap or a changed binding leaves the view untouched. The
							// cast below requires LinearLayout.LayoutParams, so this overload only
							// fits an ImageView inside a LinearLayout; margins are cleared once
							// the image shows.
							if (arg2 != null && url.equals(BOUND_URLS.get(iv_img))) {
									iv_img
											.setImageBitmap(arg2);
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_img
											.getLayoutParams();
									lp.setMargins(0, 0, 0, 0);
									iv_img.setLayoutParams(lp);
								
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}

	}
	/**
	 * 绑定聊天消息中的图片
	 * @param iv_img 图片控件对象
	 * @param url 图片地址
	 * @param options 图片处理参数
	 * @param defimage 加载失败时显示的图片资源
	 */
	public static void bindMsgImg(
			final ImageView iv_img,final String url,DisplayImageOptions options,final int defimage) {
			// Unlike the overload above, there is no empty check and no scheme test, so url is
			// always loaded as a local path. TextUtils.equals in the callbacks is null-safe, and
			// on failure the caller's defimage is shown while layout params stay as they are.
			BOUND_URLS.put(iv_img, url);

			ImageLoader.getInstance().loadImage("file:/" + url,
					options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							if (!TextUtils.equals(url, BOUND_URLS.get(iv_img))) return;
							iv_img
									.setImageResource(defimage);

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							if (arg2 != null && TextUtils.equals(url, BOUND_URLS.get(iv_img))) {
									iv_img
											.setImageBitmap(arg2);
								
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});


	}
	
	/**
	 * 绑定消息标题
	 * @param tv_from 标题控件对象
	 * @param msglinkurl 自定义标题
	 */
	public static void bindMsgFrom(final TextView tv_from,final String msglinkurl){
		// Hidden first so a reused view from a message with a link does not stay visible for one
		// without; the text comes from XmppMsgUtil.getMsgAppName.
		tv_from.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(msglinkurl)) {
			tv_from.setVisibility(View.VISIBLE);
			tv_from.setText(XmppMsgUtil.getMsgAppName(msglinkurl));
		}
	}
	/**
	 * 绑定联系人头像
	 * @param iv_head 头像控件
	 * @param url 头像地址
	 * @param options 图片参数
	 */
	public static void bindHead(ImageView iv_head ,String url,DisplayImageOptions options){
		// An empty or null URL shows the chat_head drawable instead of loading.
		if(!TextUtils.isEmpty(url))
			ImageLoader.getInstance().displayImage(url, iv_head, options);
		else
			iv_head.setImageResource(R.drawable.chat_head);

	}
	/**
	 * 绑定发送状态控件
	 * @param pbar_my_send 发送中状态进度条
	 * @param iv_my_failed 强制发送图标
	 * @param llyt_send_failed 强制发送布局
	 * @param status 发送状态 0：发送中  1：已发送 2：未发送
	 */
	public static void bindMySendStatus(ProgressBar pbar_my_send,ImageView iv_my_failed,
			LinearLayout llyt_send_failed,String status){
		// status must be non-null. All three views are hidden first; "0" then shows only the
		// progress bar, "2" shows the failed layout and icon, and "1" or any other value leaves
		// all three hidden.
		pbar_my_send.setVisibility(View.GONE);
		iv_my_failed.setVisibility(View.GONE);
		llyt_send_failed.setVisibility(View.GONE);
		if (status.equals("0")) {

			pbar_my_send.setVisibility(View.VISIBLE);
		}

		if (status.equals("2")) {
			// 未发送
			llyt_send_failed.setVisibility(View.VISIBLE);
			iv_my_failed.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * 绑定顶部时间布局
	 * @param item_layout_Time 时间布局上
	 * @param tv_time 时间显示文本
	 * @param isShowTopTime 是否显示
	 * @param createtime 创建时间
	 */
	public static void bindTopTime(LinearLayout item_layout_Time,TextView tv_time,boolean isShowTopTime,Date createtime){
		if (isShowTopTime) {
			item_layout_Time.setVisibility(View.VISIBLE);
			tv_time.setText(MessageTimeShowUtils.getAddTimeShow(createtime));
		} else {
			item_layout_Time.setVisibility(View.GONE);
		}
	}


	/**
	 * The HH:mm text is filled in but the view is hidden here, so it stays invisible unless a
	 * caller shows it later.
	 */
	public static void  bindCreateTime(TextView tv_time,Date createtime){
		tv_time.setText(DcDateUtils.toString(createtime,"HH:mm"));
		tv_time.setVisibility(View.GONE);
	}

	/**
	 * 绑定发送人群用户身份
	 * @param tv_friend_usertype 用户身份文本内容
	 * @param llyt_friend_usertype 用户身份显示布局
	 * @param usertype 用户身份数字
	 */
	public static void bindSendUserType(TextView tv_friend_usertype,LinearLayout llyt_friend_usertype,String usertype){
		// The role row is shown only when UserTypeUtils maps usertype to a non-empty name;
		// otherwise it stays hidden, which also clears a reused row.
		llyt_friend_usertype.setVisibility(View.GONE);
		String sendertype=UserTypeUtils.getUserTypeName(usertype);
		if (!TextUtils.isEmpty(sendertype)) {
			tv_friend_usertype.setText(sendertype);
			llyt_friend_usertype.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * 过滤掉消息中的表情，对消息内容进行解析显示
	 * @param context activity对象
	 * @param tv 显示消息的控件
	 * @param msg 消息内容
	 */
	public static void bindText(Context context,TextView tv, String msg){
		// Any exception while parsing expressions falls back to the raw message text.
		try {
			SpannableStringBuilder sb = ExpressionUtil.prase(context,tv, msg);
			tv.setText(sb);
		} catch (Exception e) {
			tv.setText(msg);
		}
	}
	/** 
	* 操作: 读取发送,接受方的录制秒数<br> 
	* 参数： @param time 录制总时间（毫秒）
	* 返回： int 
	* 异常：
	*/
	public static int getVoiceTime(String time){
		// Whole seconds by truncating division: "4500" gives 4 and "999" gives 0. A null or
		// non-numeric string, or a count beyond int range (Integer.parseInt then throws), keeps
		// the default of 1.
		int voicetime=1;
		try {
			long ss=Long.parseLong(time)/1000;
			voicetime=(int) Integer.parseInt(String.valueOf(ss));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return voicetime;
	}
	
	/** 
	* 操作: 设置播放条长度<br> 
	* 参数： @param _VoiceTime 录制总时间
	* 返回： int 
	* 异常：
	*/
	public static int getVoicePadd(int _VoiceTime){
		int p;
		// Padding grows with length and caps at 160: 0 or 1 gives 0, 5 gives 110, 13 gives 150,
		// and 15 or more gives 160. Negative values also fall to the default 160.
		switch (_VoiceTime) {
		case 0:
		case 1:
			p=0;
			break;
		case 2:
			p=30;
			break;
		case 3:
			p=60;
			break;
		case 4:
			p=90;
			break;
		case 5:
			p=110;
			break;
		case 6:
		case 7:
			p=120;
			break;
		case 8:
		case 9:
			p=130;
			break;
		case 10:
		case 11:
			p=140;
			break;
		case 12:
		case 13:
		case 14:
			p=150;
			break;
		default:
			p=160;
			break;
		}
		return p;
	}
}
