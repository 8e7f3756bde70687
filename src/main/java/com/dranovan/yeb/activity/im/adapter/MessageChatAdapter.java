/*
 * Feeds a RecyclerView with chat messages. Each message gets one of thirteen row holders, chosen
 * by who sent it and what kind of message it is. getItemViewType turns the sender and type into a
 * code. onCreateViewHolder inflates the matching layout for that code. onBindViewHolder tags the
 * row's views with their position, attaches listeners and passes the message to the holder's
 * BindMsg, along with shared image options and a head image URL. Taps reach an
 * OnRecyclerViewClickListener through onClick, with the position as a string. Long presses on
 * content go straight to the View.OnLongClickListener given to setContextOnlongClickListener.
 * Touches on the background call onBackGroundClick.
 */
package com.dranovan.yeb.activity.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.adapter.holder.ItemChatSystemMessageHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemFriendChatImgHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemFriendChatLocationHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemFriendChatTextHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemFriendChatVideoHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemFriendChatVoiceHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemFriendChatWeblinkHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemMyChatImgHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemMyChatLocationHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemMyChatTextHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemMyChatVideoHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemMyChatVoiceHolder;
import com.dranovan.yeb.activity.im.adapter.holder.ItemMyChatWeblinkHolder;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * @ClassName: MessageChatAdapter
 * @Description: 聊天消息列表Adapter
 * 
 */
public class MessageChatAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener, View.OnLongClickListener{
	
	public final static int CLICK_HEAD = 0x1;
	private final LayoutInflater mInflater;
	/**
	 * The list passed in is kept by reference, not copied, so the caller's changes to it show once
	 * the adapter is notified. A null list makes getItemCount throw.
	 */
	private List<MessageChatDomain> mData;
	/**
	 * Gets the pressed view and its position as a string from onLongClick. It stays null until
	 * setOnlongClickListener is called.
	 */
	private OnRecyclerViewLongClickListener mOnLongClickListener = null;
	/**
	 * Read at tap time in onClick, so it may be set before or after rows are bound. While it is
	 * null, taps are dropped.
	 */
	private OnRecyclerViewClickListener mOnClickListener = null;
	/**
	 * Read at touch time inside each background touch listener, so it can be set or cleared at any
	 * time.
	 */
	private onBackGroundClick onBackGroundClick;
	/**
	 * Read at bind time and set directly on the content views. Rows bound before
	 * setContextOnlongClickListener keep the listener they were bound with until they are bound
	 * again.
	 */
	private OnLongClickListener onLongClickListener;
	/**
	 * Head image URL given to every own-message holder and to the system message holder.
	 */
	private String userheadurl;
	/**
	 * Head image URL given to every friend-side holder.
	 */
	private String sendheadurl;
	private Context context;
	/**
	 * Compared with each message's sender using equals in getItemViewType, to decide whether the
	 * row goes on the user's side.
	 */
	private String userid;
	/**
	 * A single set of image loading options, shared by every holder's BindMsg.
	 */
	private DisplayImageOptions options;
	

	public MessageChatAdapter(Context ctx, List<MessageChatDomain> data,String myid,String myheadurl,String sendheadurl) {
		this.context = ctx;
		this.mData = data;
		this.userid = myid;
		this.userheadurl = myheadurl;
		this.sendheadurl = sendheadurl;
        mInflater = LayoutInflater.from(ctx);
        // new Handler() binds to the Looper of the calling thread, so the adapter must be built on
        // a thread that has one, normally the main thread. RGB_565 uses 2 bytes per pixel instead
        // of 4, so a 100x100 image takes 20,000 bytes rather than 40,000, with no alpha channel.
        options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(10)
				.cacheOnDisc(true)//磁盘缓存
				.cacheInMemory(true)//内存缓存
				.cacheOnDisk(true)//SDCard缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.considerExifParams(true)
				.handler(new Handler())
				.build();
	}
	
	public void setOnBackGroundClick(onBackGroundClick onBackGroundClick){
		this.onBackGroundClick = onBackGroundClick;
	}
	
	public void setContextOnlongClickListener(OnLongClickListener onLongClickListener){
		this.onLongClickListener = onLongClickListener;
	}

	/**
	 * Only swaps the list reference. Rows on screen keep the old data until the caller calls a
	 * notify method such as notifyDataSetChanged, which also refreshes the position tags set in
	 * onBindViewHolder.
	 */
	public void setData(List<MessageChatDomain> mData){
		this.mData = mData;
	}
	
    @Override
    public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
    
    
    /**
     * Cuts a string longer than 16 characters to its first 16 plus "...", so a 20-character string
     * comes back with 19 characters. A string of 16 or fewer is returned as is, and a null string
     * throws.
     */
    private String subString(String str){
		if(str.length() > 16){
			str = str.substring(0,16) + "...";
		}
		return str;
	}

	@Override
	public int getItemCount() {
		// An empty list shows no rows.
		return mData.size();
	}
	@Override
	public void onBindViewHolder(ViewHolder item, int position) {	
		Log.i("onBindViewHolder", String.valueOf(position));
		// The position tag set here and on the child views below is what onClick and onLongClick
		// pass on as a string; row 4 gives "4". The tag goes stale if items move without a rebind.
		item.itemView.setTag(position);
        // The holder's class decides which branch runs, not the message type. The class was fixed
        // in onCreateViewHolder by the view type, which encodes the sender and type of the message.
        MessageChatDomain domain = mData.get(position);
		// Every friend-side holder gets its head view wired to onClick, its content area wired to
		// the long-press listener, and sendheadurl as its head image.
		if(item instanceof ItemFriendChatTextHolder){
			ItemFriendChatTextHolder holder = (ItemFriendChatTextHolder)item;
			holder.iv_friend_head.setTag(position);
			holder.iv_friend_head.setOnClickListener(this);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			// Each bind sets a new touch listener, replacing the one the recycled view had.
			// onTouch runs for every event of a gesture, so onBackGroundClick fires several times
			// per tap (down, up and any moves). Returning true consumes those events, so the
			// background view's own touch handling never runs.
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,sendheadurl);
		}else if(item instanceof ItemFriendChatImgHolder){
			ItemFriendChatImgHolder holder = (ItemFriendChatImgHolder)item;
			holder.iv_friend_head.setTag(position);
			holder.iv_friend_head.setOnClickListener(this);
			holder.iv_friend_img.setTag(position);
			holder.iv_friend_img.setOnClickListener(this);
			// The image takes both taps and long presses. A tap reaches onItemClick with this
			// view, so the listener tells image taps from head taps by the view it receives.
			holder.iv_friend_img.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,sendheadurl);
		}else if(item instanceof ItemFriendChatVideoHolder){
			ItemFriendChatVideoHolder holder = (ItemFriendChatVideoHolder)item;
			holder.iv_friend_head.setTag(position);
			holder.iv_friend_head.setOnClickListener(this);
			holder.iv_friend_video.setTag(position);
			// The video view only takes long presses. Taps on video rows are taken on the whole
			// content area instead.
			holder.iv_friend_video.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnClickListener(this);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,sendheadurl);
		}else if(item instanceof ItemFriendChatVoiceHolder){
			ItemFriendChatVoiceHolder holder = (ItemFriendChatVoiceHolder)item;
			holder.iv_friend_head.setTag(position);
			holder.iv_friend_head.setOnClickListener(this);
			holder.iv_friend_voiceimg.setTag(position);
			// Taps on the voice icon and on the content area both go to onClick with the same
			// position.
			holder.iv_friend_voiceimg.setOnClickListener(this);
			holder.iv_friend_voiceimg.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnClickListener(this);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,sendheadurl);
		}else if(item instanceof ItemFriendChatLocationHolder){
			ItemFriendChatLocationHolder holder = (ItemFriendChatLocationHolder)item;
			holder.iv_friend_head.setTag(position);
			holder.iv_friend_head.setOnClickListener(this);
			holder.iv_friend_location.setTag(position);
			holder.iv_friend_location.setOnClickListener(this);
			holder.iv_friend_location.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,sendheadurl);
		}else if(item instanceof ItemFriendChatWeblinkHolder){
			ItemFriendChatWeblinkHolder holder = (ItemFriendChatWeblinkHolder)item;
			holder.iv_friend_head.setTag(position);
			holder.iv_friend_head.setOnClickListener(this);
			// The link block is tagged and takes taps but not long presses; those come only from
			// the content area.
			holder.llyt_friend_weblink.setTag(position);
			holder.llyt_friend_weblink.setOnClickListener(this);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,sendheadurl);
		}else if(item instanceof ItemMyChatTextHolder){
			ItemMyChatTextHolder holder = (ItemMyChatTextHolder)item;
			holder.iv_my_failed.setTag(position);
			holder.iv_my_failed.setOnClickListener(this);
			holder.llyt_send_failed.setTag(position);
			holder.llyt_send_failed.setOnClickListener(this);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
		}else if(item instanceof ItemMyChatImgHolder){
			ItemMyChatImgHolder holder = (ItemMyChatImgHolder)item;
			holder.iv_my_failed.setTag(position);
			holder.iv_my_failed.setOnClickListener(this);
			holder.llyt_send_failed.setTag(position);
			holder.llyt_send_failed.setOnClickListener(this);
			holder.iv_my_img.setTag(position);
			holder.iv_my_img.setOnClickListener(this);
			holder.iv_my_img.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
		}else if(item instanceof ItemMyChatVideoHolder){
			ItemMyChatVideoHolder holder = (ItemMyChatVideoHolder)item;
			holder.iv_my_failed.setTag(position);
			holder.iv_my_failed.setOnClickListener(this);
			holder.llyt_send_failed.setTag(position);
			holder.llyt_send_failed.setOnClickListener(this);
			holder.iv_my_video.setTag(position);
			holder.iv_my_video.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnClickListener(this);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
		}else if(item instanceof ItemMyChatVoiceHolder){
			ItemMyChatVoiceHolder holder = (ItemMyChatVoiceHolder)item;
			holder.iv_my_failed.setTag(position);
			holder.iv_my_failed.setOnClickListener(this);
			holder.llyt_send_failed.setTag(position);
			holder.llyt_send_failed.setOnClickListener(this);
			holder.iv_my_voiceimg.setTag(position);
			holder.iv_my_voiceimg.setOnClickListener(this);
			holder.iv_my_voiceimg.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnClickListener(this);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
		}else if(item instanceof ItemMyChatLocationHolder){
			ItemMyChatLocationHolder holder = (ItemMyChatLocationHolder)item;
			holder.iv_my_failed.setTag(position);
			holder.iv_my_failed.setOnClickListener(this);
			holder.llyt_send_failed.setTag(position);
			holder.llyt_send_failed.setOnClickListener(this);
			holder.iv_my_location.setTag(position);
			holder.iv_my_location.setOnClickListener(this);
			holder.iv_my_location.setOnLongClickListener(onLongClickListener);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
		}else if(item instanceof ItemMyChatWeblinkHolder){
			ItemMyChatWeblinkHolder holder = (ItemMyChatWeblinkHolder)item;
			holder.iv_my_failed.setTag(position);
			holder.iv_my_failed.setOnClickListener(this);
			holder.llyt_send_failed.setTag(position);
			holder.llyt_send_failed.setOnClickListener(this);
			holder.llyt_my_weblink.setTag(position);
			holder.llyt_my_weblink.setOnClickListener(this);
			holder.llyt_chat_content.setTag(position);
			holder.llyt_chat_content.setOnLongClickListener(onLongClickListener);
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
		}else if(item instanceof ItemChatSystemMessageHolder){
			ItemChatSystemMessageHolder holder = (ItemChatSystemMessageHolder)item;
			holder.llyt_msg_background.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(onBackGroundClick != null){
						onBackGroundClick.onBackGroundClick();						
					}
					return true;
				}
			});
			holder.BindMsg(mData.get(position), context,options,userheadurl);
			
		}
		
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The view type from getItemViewType is the layout code of the message, plus
		// 10 for the user's own messages. Holders are shared between rows of the same view type.
		boolean mine = viewType >= 10;
		// For example, viewType 13 gives the user's side with type 3, the user's voice layout. 7
		// gives the friend side with the system layout, and 17 also gives the system layout. Type
		// 0, from an unknown message type, falls back to the text layout for its side.
		int type = viewType % 10;
		Log.i("onCreateViewHolder", String.valueOf(viewType) + "   " + type);
		if(!mine){
			if(type == 1){
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_text, viewGroup, false);
				ItemFriendChatTextHolder holder = new ItemFriendChatTextHolder(convertView);
				return holder;
			}else if(type == 2){
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_img, viewGroup, false);
				ItemFriendChatImgHolder holder = new ItemFriendChatImgHolder(convertView);
				return holder;
			}else if(type == 3){
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_voice, viewGroup, false);
				ItemFriendChatVoiceHolder holder = new ItemFriendChatVoiceHolder(convertView);
				return holder;
			}else if(type == 4){
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_location, viewGroup, false);
				ItemFriendChatLocationHolder holder = new ItemFriendChatLocationHolder(convertView);
				return holder;
			}else if(type == 5){
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_video, viewGroup, false);
				ItemFriendChatVideoHolder holder = new ItemFriendChatVideoHolder(convertView);
				return holder;
			}else if(type == 6){
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_weblink, viewGroup, false);
				ItemFriendChatWeblinkHolder holder = new ItemFriendChatWeblinkHolder(convertView);
				return holder;
			}else if(type == 7){
				View convertView = mInflater.inflate(R.layout.item_chat_system_message, viewGroup, false);
				ItemChatSystemMessageHolder holder = new ItemChatSystemMessageHolder(convertView);
				return holder;
			}else{
				View convertView = mInflater.inflate(R.layout.item_chat_friend_message_text, viewGroup, false);
				ItemFriendChatTextHolder holder = new ItemFriendChatTextHolder(convertView);
				return holder;
			}
		}else{
			if(type == 1){
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_text, viewGroup, false);
				ItemMyChatTextHolder holder = new ItemMyChatTextHolder(convertView);
				return holder;
			}else if(type == 2){
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_img, viewGroup, false);
				ItemMyChatImgHolder holder = new ItemMyChatImgHolder(convertView);
				return holder;
			}else if(type == 3){
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_voice, viewGroup, false);
				ItemMyChatVoiceHolder holder = new ItemMyChatVoiceHolder(convertView);
				return holder;
			}else if(type == 4){
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_location, viewGroup, false);
				ItemMyChatLocationHolder holder = new ItemMyChatLocationHolder(convertView);
				return holder;
			}else if(type == 5){
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_video, viewGroup, false);
				ItemMyChatVideoHolder holder = new ItemMyChatVideoHolder(convertView);
				return holder;
			}else if(type == 6){
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_weblink, viewGroup, false);
				ItemMyChatWeblinkHolder holder = new ItemMyChatWeblinkHolder(convertView);
				return holder;
			}else if(type == 7){
				View convertView = mInflater.inflate(R.layout.item_chat_system_message, viewGroup, false);
				ItemChatSystemMessageHolder holder = new ItemChatSystemMessageHolder(convertView);
				return holder;
			}else{
				View convertView = mInflater.inflate(R.layout.item_chat_my_message_text, viewGroup, false);
				ItemMyChatTextHolder holder = new ItemMyChatTextHolder(convertView);
				return holder;
			}
		}
	}

	// The view type is the layout code of the message, plus 10 for the user's own messages.
	// A message counts as the user's own only when its sender equals userid exactly. Any other
	// sender, including system messages, takes the friend side. A null sender throws here.
	@Override
	public int getItemViewType(int position) {
		MessageChatDomain msg = mData.get(position);
		int mine = msg.getSender().equals(userid) ? 10 : 0;
		// The user's own message of type "8" gives 10 + 2 = 12, the user's image row. A friend's
		// message of type "9" gives 0 + 0 = 0, the friend's text row.
		return mine + msgTypeCode(msg.getMsgType());
	}

	/**
	 * Maps the message type string to a layout code from 1 to 7, or 0 for anything else. "2" and
	 * "8" share code 2 and so use the image layout. A null type throws.
	 */
	private int msgTypeCode(String msgType){
		if(msgType.equals("1")) return 1;
		if(msgType.equals("2") || msgType.equals("8")) return 2;
		if(msgType.equals("3")) return 3;
		if(msgType.equals("4")) return 4;
		if(msgType.equals("5")) return 5;
		if(msgType.equals("6")) return 6;
		if(msgType.equals("-1")) return 7;
		return 0;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Passes the tag on as a string; a view with no tag gives "null".
		if(mOnLongClickListener != null){
			mOnLongClickListener.onLongClick(v, String.valueOf(v.getTag()));
		}
		// Returning false tells the framework the long press was not handled, so the view goes on
		// to its default handling, such as a context menu.
		return false;
	}
	
	/**
	 * The position arrives as the string form of the view's tag, not as an int.
	 */
	public interface OnRecyclerViewLongClickListener{
		void onLongClick(View view,String position);
	}
	
	public void setOnlongClickListener(OnRecyclerViewLongClickListener listener) {
		mOnLongClickListener = listener;
    }
	
	public interface OnRecyclerViewClickListener{
		void onItemClick(View view,String position);
	}
	
	public void setOnClickListener(OnRecyclerViewClickListener listener){
		mOnClickListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if(mOnClickListener != null){
			// Every tagged view wired to this adapter lands here. Several views in one row share
			// the same position, so the listener must tell them apart by the view.
			mOnClickListener.onItemClick(v, String.valueOf(v.getTag()));
		}
	}
	
	/**
	 * Called with no arguments from each background touch listener, once per touch event rather
	 * than once per tap.
	 */
	public interface onBackGroundClick{
		void onBackGroundClick();
	}
}
