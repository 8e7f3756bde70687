/*
 * Feeds a RecyclerView with group chat messages, picking one of thirteen holder layouts from two
 * things: whether the sender equals the current user id, and the message type string.
 * getItemViewType turns each sender-side/type pair into a small integer code the first time it
 * appears and keeps one sample message per code. onCreateViewHolder reads that sample back to
 * inflate the matching layout, so it relies on getItemViewType having produced the same code
 * first, which RecyclerView does before creating a holder. onBindViewHolder tags clickable child
 * views with the item position, routes their clicks through the adapter's onClick to the
 * registered OnRecyclerViewClickListener, attaches the externally supplied long-click listener,
 * and hands the message to the holder's BindMsg. Touches on a row's background go to the
 * onBackGroundClick callback.
 */
package com.dranovan.yeb.activity.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click and long-click interfaces so it can be passed as the listener for child
 * views itself; onClick and onLongClick then translate the view's position tag into a string for
 * the outer callbacks.
 */
public class MessageGroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Created once from the constructor's context and reused for every layout inflated in
     * onCreateViewHolder.
     */
    private final LayoutInflater mInflater;
    /**
     * Compared with each message's sender to decide between the "my" and "friend" layouts; a null
     * id makes every message count as a friend's, because sender.equals(null) is false.
     */
    private String userid;
    /**
     * Avatar URL handed to every own-message holder, while friend holders get the avatar URL
     * stored on each message.
     */
    private String userheadurl;
    /**
     * Called by onLongClick with the view's tag as a string; stays null until
     * setOnlongClickListener is called.
     */
    private OnRecyclerViewLongClickListener mOnLongClickListener = null;
    /**
     * Called by onClick; while it is null, clicks on tagged child views are ignored.
     */
    private OnRecyclerViewClickListener mOnClickListener = null;
    private Context context;

    /**
     * Held by reference, not copied, so the item count and every bind read whatever the caller has
     * put in this list.
     */
    private List<MessageChatDomain> mData;

    // One sample message per view type code, and the code assigned to each side/type key.
    private final List<MessageChatDomain> mTypeSamples = new ArrayList<>();
    private final Map<String, Integer> mTypeCodes = new HashMap<>();

    /**
     * Attached directly to content views during binding, so its callbacks go straight to the
     * caller and do not pass through this adapter's onLongClick.
     */
    private View.OnLongClickListener onLongClickListener;

    /**
     * One options object shared by every holder, so all chat images load with the same caching,
     * scaling and display rules.
     */
    private DisplayImageOptions options; // 设置图片显示相关参数

    //点击头像
    public static final int CLICK_HEAD = 1;

    /**
     * The context is kept for inflating and is passed to every holder's BindMsg. Build this
     * adapter on a thread with a Looper, normally the main thread, because the no-argument Handler
     * below binds to the constructing thread's Looper and fails without one.
     */
    public MessageGroupChatAdapter(Context context, List<MessageChatDomain> mData, String userid, String userheadurl) {
        this.context = context;
        this.mData = mData;
        this.userid = userid;
        this.userheadurl = userheadurl;

        mInflater = LayoutInflater.from(context);
        // resetViewBeforeLoading clears a recycled view before its new image arrives, so an old
        // picture does not flash in a reused row. RGB_565 stores 2 bytes per pixel instead of 4,
        // which halves bitmap memory at the cost of alpha. EXACTLY scales images to the target
        // view size.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(10)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true)
                .handler(new Handler())
                .build();
    }


    /**
     * Only swaps the list reference; the caller must notify the adapter.
     */
    public void setData(List<MessageChatDomain> chatData) {
        // Codes already stored in mTypeCodes and samples in mTypeSamples survive the swap, so a
        // pair seen in the old list keeps its code for the new one.
        this.mData = chatData;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the first 16 characters and appends "..." when longer; a 20-character string becomes
     * 19 characters, while a string of 16 characters or fewer comes back unchanged. The argument
     * must be non-null, since length() is called on it.
     */
    private String subString(String str) {
        if (str.length() > 16) {
            str = str.substring(0, 16) + "...";
        }
        return str;
    }

    @Override
    public int getItemCount() {
        // mData must not be null here, or RecyclerView's first count query throws.
        return mData.size();
    }

    /**
     * Optional callback fired by the background touch listeners set in onBindViewHolder; null
     * means those touches are swallowed with no callback.
     */
    private onBackGroundClick onBackGroundClick;

    /**
     * 点击控件之外的布局的点击事件
     */
    public interface onBackGroundClick {
        /**
         * Called once for every touch event that reaches a row background, not once per tap.
         */
        void onBackGroundClick();
    }

    /**
     * Views bound before this call already hold listeners that read this field at touch time, so
     * setting it late still takes effect without a rebind.
     */
    public void setOnBackGroundClick(MessageGroupChatAdapter.onBackGroundClick onBackGroundClick) {
        this.onBackGroundClick = onBackGroundClick;
    }

    /**
     * Takes effect only for rows bound after the call, because the listener is copied onto views
     * during binding; rows already on screen keep whatever listener they had.
     */
    public void setContextOnlongClickListener(View.OnLongClickListener OnlongClickListener) {
        this.onLongClickListener = OnlongClickListener;
    }

    /**
     * Dispatches on the holder's concrete class, which onCreateViewHolder chose for this
     * position's type code. Each branch tags the interactive views with the position as an
     * Integer, so the adapter's onClick can report it. Any holder class not listed here would be
     * left unbound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Logs every bind.
        Log.i("onBindViewHolder", String.valueOf(position));

        // The row's root view carries the position too, so callers handling events on the whole
        // row can read it back the same way.
        viewHolder.itemView.setTag(position);

        if (viewHolder instanceof ItemFriendChatTextHolder) {
            final ItemFriendChatTextHolder textholder = (ItemFriendChatTextHolder) viewHolder;

            textholder.iv_friend_head.setTag(position);
            textholder.iv_friend_head.setOnClickListener(this);

            textholder.llyt_chat_content.setTag(position);
            textholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            // Returning true consumes every event of the gesture (down, moves, up), so the
            // callback fires several times per tap, and the background view's own click handling
            // never sees the touch.
            textholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            // Friend rows pass the sender's avatar URL from the message, so each group member's
            // own picture is shown.
            textholder.BindMsg(mData.get(position), context, options, mData.get(position).getSenderheadurl());
        }

        //好友发送的图片
        else if (viewHolder instanceof ItemFriendChatImgHolder) {
            final ItemFriendChatImgHolder imgToHolder = (ItemFriendChatImgHolder) viewHolder;

            imgToHolder.iv_friend_head.setTag(position);
            imgToHolder.iv_friend_head.setOnClickListener(this);

            // The image view gets both click and long click; clicks reach onClick with this tag,
            // while long presses go to the external listener.
            imgToHolder.iv_friend_img.setTag(position);
            imgToHolder.iv_friend_img.setOnClickListener(this);

            imgToHolder.iv_friend_img.setOnLongClickListener(onLongClickListener);


            imgToHolder.llyt_chat_content.setTag(position);
            imgToHolder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            imgToHolder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            imgToHolder.BindMsg(mData.get(position), context, options, mData.get(position).getSenderheadurl());
        }
        //好友发送的视频
        else if (viewHolder instanceof ItemFriendChatVideoHolder) {
            final ItemFriendChatVideoHolder videoholder = (ItemFriendChatVideoHolder) viewHolder;

            videoholder.iv_friend_head.setTag(position);
            videoholder.iv_friend_head.setOnClickListener(this);

            // The video view only gets a long-click listener; taps on the video are picked up by
            // the surrounding content layout registered just below.
            videoholder.iv_friend_video.setTag(position);
            videoholder.iv_friend_video.setOnLongClickListener(onLongClickListener);

            videoholder.llyt_chat_content.setTag(position);
            videoholder.llyt_chat_content.setOnClickListener(this);
            videoholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            videoholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            videoholder.BindMsg(mData.get(position), context, options, mData.get(position).getSenderheadurl());
        }
        //好友发送的语音
        else if (viewHolder instanceof ItemFriendChatVoiceHolder) {
            final ItemFriendChatVoiceHolder voiceholder = (ItemFriendChatVoiceHolder) viewHolder;

            voiceholder.iv_friend_head.setTag(position);
            voiceholder.iv_friend_head.setOnClickListener(this);

            // Voice rows register clicks on both the voice icon and the content layout, so either
            // one reports this position through onClick.
            voiceholder.iv_friend_voiceimg.setTag(position);
            voiceholder.iv_friend_voiceimg.setOnClickListener(this);
            voiceholder.iv_friend_voiceimg.setOnLongClickListener(onLongClickListener);

            voiceholder.llyt_chat_content.setTag(position);
            voiceholder.llyt_chat_content.setOnClickListener(this);
            voiceholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            voiceholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            voiceholder.BindMsg(mData.get(position), context, options, mData.get(position).getSenderheadurl());
        }
        //好友定位
        else if (viewHolder instanceof ItemFriendChatLocationHolder) {
            final ItemFriendChatLocationHolder locationholder = (ItemFriendChatLocationHolder) viewHolder;

            locationholder.iv_friend_head.setTag(position);
            locationholder.iv_friend_head.setOnClickListener(this);

            // The location view is clickable and long-clickable; the content layout around it only
            // receives long presses.
            locationholder.iv_friend_location.setTag(position);
            locationholder.iv_friend_location.setOnClickListener(this);
            locationholder.iv_friend_location.setOnLongClickListener(onLongClickListener);

            locationholder.llyt_chat_content.setTag(position);
            locationholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            locationholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            locationholder.BindMsg(mData.get(position), context, options, mData.get(position).getSenderheadurl());
        }
        //好友发送的超级链接
        else if (viewHolder instanceof ItemFriendChatWeblinkHolder) {
            final ItemFriendChatWeblinkHolder weblinkholder = (ItemFriendChatWeblinkHolder) viewHolder;

            weblinkholder.iv_friend_head.setTag(position);
            weblinkholder.iv_friend_head.setOnClickListener(this);

            // Taps on the link layout are forwarded through onClick; long presses on the content
            // layout go to the external listener.
            weblinkholder.llyt_friend_weblink.setTag(position);
            weblinkholder.llyt_friend_weblink.setOnClickListener(this);

            weblinkholder.llyt_chat_content.setTag(position);
            weblinkholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            weblinkholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            weblinkholder.BindMsg(mData.get(position), context, options, mData.get(position).getSenderheadurl());
        }
        //我发送的文字类型
        else if (viewHolder instanceof ItemMyChatTextHolder) {
            final ItemMyChatTextHolder textholder = (ItemMyChatTextHolder) viewHolder;

            // The failure icon and the failed-send layout on own messages are tagged with the
            // position and clickable, so the caller can tell which message a tap on them belongs
            // to.
            textholder.iv_my_failed.setTag(position);
            textholder.iv_my_failed.setOnClickListener(this);

            textholder.llyt_send_failed.setTag(position);
            textholder.llyt_send_failed.setOnClickListener(this);

            textholder.llyt_chat_content.setTag(position);
            textholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            textholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            // Own rows use the adapter's userheadurl rather than the message's sender URL.
            textholder.BindMsg(mData.get(position), context, options, userheadurl);
        }

        //我发送的图片
        else if (viewHolder instanceof ItemMyChatImgHolder) {
            final ItemMyChatImgHolder imgHolder = (ItemMyChatImgHolder) viewHolder;

            imgHolder.iv_my_failed.setTag(position);
            imgHolder.iv_my_failed.setOnClickListener(this);

            imgHolder.llyt_send_failed.setTag(position);
            imgHolder.llyt_send_failed.setOnClickListener(this);

            // Own images, like friend images, get both a click and a long-click listener on the
            // picture itself.
            imgHolder.iv_my_img.setTag(position);
            imgHolder.iv_my_img.setOnClickListener(this);
            imgHolder.iv_my_img.setOnLongClickListener(onLongClickListener);

            imgHolder.llyt_chat_content.setTag(position);
            imgHolder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            imgHolder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            imgHolder.BindMsg(mData.get(position), context, options, userheadurl);
        }

        //我发送的视频
        else if (viewHolder instanceof ItemMyChatVideoHolder) {
            final ItemMyChatVideoHolder videoholder = (ItemMyChatVideoHolder) viewHolder;

            videoholder.iv_my_failed.setTag(position);
            videoholder.iv_my_failed.setOnClickListener(this);

            videoholder.llyt_send_failed.setTag(position);
            videoholder.llyt_send_failed.setOnClickListener(this);

            // As on the friend side, the video view only gets long clicks; taps are caught by the
            // content layout.
            videoholder.iv_my_video.setTag(position);
            videoholder.iv_my_video.setOnLongClickListener(onLongClickListener);

            videoholder.llyt_chat_content.setTag(position);
            videoholder.llyt_chat_content.setOnClickListener(this);
            videoholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            videoholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            videoholder.BindMsg(mData.get(position), context, options, userheadurl);
        }
        //我发送的语音
        else if (viewHolder instanceof ItemMyChatVoiceHolder) {
            final ItemMyChatVoiceHolder voiceholder = (ItemMyChatVoiceHolder) viewHolder;

            voiceholder.iv_my_failed.setTag(position);
            voiceholder.iv_my_failed.setOnClickListener(this);

            voiceholder.llyt_send_failed.setTag(position);
            voiceholder.llyt_send_failed.setOnClickListener(this);

            // Both the voice icon and the content layout report taps; the failure views above are
            // tagged separately so the caller can tell the targets apart by view.
            voiceholder.iv_my_voiceimg.setTag(position);
            voiceholder.iv_my_voiceimg.setOnClickListener(this);
            voiceholder.iv_my_voiceimg.setOnLongClickListener(onLongClickListener);

            voiceholder.llyt_chat_content.setTag(position);
            voiceholder.llyt_chat_content.setOnClickListener(this);
            voiceholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            voiceholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            voiceholder.BindMsg(mData.get(position), context, options, userheadurl);
        }
        //我发送的定位
        else if (viewHolder instanceof ItemMyChatLocationHolder) {
            final ItemMyChatLocationHolder locationholder = (ItemMyChatLocationHolder) viewHolder;

            locationholder.iv_my_failed.setTag(position);
            locationholder.iv_my_failed.setOnClickListener(this);

            locationholder.llyt_send_failed.setTag(position);
            locationholder.llyt_send_failed.setOnClickListener(this);

            // The location view takes clicks and long clicks, while the content layout only takes
            // long presses.
            locationholder.iv_my_location.setTag(position);
            locationholder.iv_my_location.setOnClickListener(this);
            locationholder.iv_my_location.setOnLongClickListener(onLongClickListener);

            locationholder.llyt_chat_content.setTag(position);
            locationholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            locationholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            locationholder.BindMsg(mData.get(position), context, options, userheadurl);
        }
        //我发送的超链接
        else if (viewHolder instanceof ItemMyChatWeblinkHolder) {
            final ItemMyChatWeblinkHolder weblinkholder = (ItemMyChatWeblinkHolder) viewHolder;

            weblinkholder.iv_my_failed.setTag(position);
            weblinkholder.iv_my_failed.setOnClickListener(this);

            weblinkholder.llyt_send_failed.setTag(position);
            weblinkholder.llyt_send_failed.setOnClickListener(this);

            // The link layout is the click target for the link itself; it also carries the
            // position tag read by onClick.
            weblinkholder.llyt_my_weblink.setTag(position);
            weblinkholder.llyt_my_weblink.setOnClickListener(this);

            weblinkholder.llyt_chat_content.setTag(position);
            weblinkholder.llyt_chat_content.setOnLongClickListener(onLongClickListener);

            weblinkholder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            weblinkholder.BindMsg(mData.get(position), context, options, userheadurl);
        }

        //系统发送的通知栏
        else if (viewHolder instanceof ItemChatSystemMessageHolder) {
            // System notices get no position tags and no click or long-click listeners; only the
            // background touch callback is wired.
            final ItemChatSystemMessageHolder systemHolder = (ItemChatSystemMessageHolder) viewHolder;

            systemHolder.llyt_msg_background.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onBackGroundClick != null) {
                        onBackGroundClick.onBackGroundClick();
                    }
                    return true;
                }
            });

            // Receives userheadurl like own messages, whichever side the notice came from.
            systemHolder.BindMsg(mData.get(position), context, options, userheadurl);
        }
    }

    /**
     * viewType is a code returned earlier by getItemViewType, and it indexes mTypeSamples
     * directly; a code that getItemViewType never returned would make the get call throw.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logs the view type code being created.
        Log.i("onCreateViewHolder", String.valueOf(viewType));
        // Only the sample's side and type are read; which sample message stands for a code does
        // not matter, because every message with that code shares both values.
        RecyclerView.ViewHolder itemViewHolder;
        View view;

        // viewType 对应一条同类型的示例消息
        MessageChatDomain messageChatDomain = mTypeSamples.get(viewType);

        //　帐号是否相同，如果相同就表示自己
        if (!messageChatDomain.getSender().equals(userid)) {
            //　好友
            if (messageChatDomain.getMsgType().equals("1")) {
                // Type "1" is text. Types "2" and "8" share the image layout, "3" is voice, "4"
                // location, "5" video, "6" web link, and "-1" the system notice on either side.
                // Anything else falls back to text.
                view = mInflater.inflate(R.layout.item_chat_friend_message_text, parent, false);
                itemViewHolder = new ItemFriendChatTextHolder(view);
            } else if (messageChatDomain.getMsgType().equals("2") || messageChatDomain.getMsgType().equals("8")) {
                view = mInflater.inflate(R.layout.item_chat_friend_message_img, parent, false);
                itemViewHolder = new ItemFriendChatImgHolder(view);
            } else if (messageChatDomain.getMsgType().equals("3")) {
                view = mInflater.inflate(R.layout.item_chat_friend_message_voice, parent, false);
                itemViewHolder = new ItemFriendChatVoiceHolder(view);
            } else if (messageChatDomain.getMsgType().equals("4")) {
                view = mInflater.inflate(R.layout.item_chat_friend_message_location, parent, false);
                itemViewHolder = new ItemFriendChatLocationHolder(view);
            } else if (messageChatDomain.getMsgType().equals("5")) {
                view = mInflater.inflate(R.layout.item_chat_friend_message_video, parent, false);
                itemViewHolder = new ItemFriendChatVideoHolder(view);
            } else if (messageChatDomain.getMsgType().equals("6")) {
                view = mInflater.inflate(R.layout.item_chat_friend_message_weblink, parent, false);
                itemViewHolder = new ItemFriendChatWeblinkHolder(view);
            } else if (messageChatDomain.getMsgType().equals("-1")) {
                // "-1" leads to the same system layout whether or not the sender matches userid;
                // since the side is part of the key, such a message can still produce two codes
                // that share one layout.
                view = mInflater.inflate(R.layout.item_chat_system_message, parent, false);
                itemViewHolder = new ItemChatSystemMessageHolder(view);
            } else {
                // Unrecognised type strings are shown with the text layout rather than failing, so
                // a new type appears as a text bubble until it gets its own branch.
                view = mInflater.inflate(R.layout.item_chat_friend_message_text, parent, false);
                itemViewHolder = new ItemFriendChatTextHolder(view);
            }
        } else {
            //　自己
            if (messageChatDomain.getMsgType().equals("1")) {
                // Same type-to-layout table as the friend side, using the "my" layouts; for
                // example a sample whose sender equals userid with type "8" gets
                // ItemMyChatImgHolder.
                view = mInflater.inflate(R.layout.item_chat_my_message_text, parent, false);
                itemViewHolder = new ItemMyChatTextHolder(view);
            } else if (messageChatDomain.getMsgType().equals("2") || messageChatDomain.getMsgType().equals("8")) {
                view = mInflater.inflate(R.layout.item_chat_my_message_img, parent, false);
                itemViewHolder = new ItemMyChatImgHolder(view);
            } else if (messageChatDomain.getMsgType().equals("3")) {
                view = mInflater.inflate(R.layout.item_chat_my_message_voice, parent, false);
                itemViewHolder = new ItemMyChatVoiceHolder(view);
            } else if ((messageChatDomain.getMsgType().equals("4"))) {
                view = mInflater.inflate(R.layout.item_chat_my_message_location, parent, false);
                itemViewHolder = new ItemMyChatLocationHolder(view);
            } else if (messageChatDomain.getMsgType().equals("5")) {
                view = mInflater.inflate(R.layout.item_chat_my_message_video, parent, false);
                itemViewHolder = new ItemMyChatVideoHolder(view);
            } else if (messageChatDomain.getMsgType().equals("6")) {
                view = mInflater.inflate(R.layout.item_chat_my_message_weblink, parent, false);
                itemViewHolder = new ItemMyChatWeblinkHolder(view);
            } else if (messageChatDomain.getMsgType().equals("-1")) {
                view = mInflater.inflate(R.layout.item_chat_system_message, parent, false);
                itemViewHolder = new ItemChatSystemMessageHolder(view);
            } else {
                // Own messages of an unknown type also fall back to the text layout.
                view = mInflater.inflate(R.layout.item_chat_my_message_text, parent, false);
                itemViewHolder = new ItemMyChatTextHolder(view);
            }
        }
        return itemViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // View type is a code for the sender side and message type; onCreateViewHolder looks up a
        // sample message with that code to pick the layout.
        MessageChatDomain msg = mData.get(position);
        // Keys look like "true:1" for an own text message or "false:2" for a friend's image. Types
        // "2" and "8" get different keys, and so different codes, even though both inflate the
        // image layout, which keeps them in separate recycle pools.
        String key = msg.getSender().equals(userid) + ":" + msg.getMsgType();
        Integer type = mTypeCodes.get(key);
        if (type == null) {
            // Codes are handed out as 0, 1, 2… in the order pairs first appear, which keeps each
            // code equal to its sample's index in mTypeSamples. For example, if the first bound
            // message is a friend's text it gets 0, and a following own voice message gets 1.
            type = mTypeSamples.size();
            // The map and the list must grow together; adding to only one would break the
            // code-equals-index rule that onCreateViewHolder relies on.
            mTypeCodes.put(key, type);
            mTypeSamples.add(msg);
        }
        // Codes are never removed, so a pair keeps its code for the adapter's lifetime, even after
        // setData swaps the list.
        return type;
    }

    /**
     * 事件回调接口
     */
    public interface OnRecyclerViewLongClickListener {
        /**
         * position is the view tag turned into text, for example "4"; a view without a tag would
         * yield "null".
         */
        void onLongClick(View view, String position);
    }

    public interface OnRecyclerViewClickListener {
        /**
         * Same string form as the long-click callback; the tag set during binding is the position
         * at bind time.
         */
        void onItemClick(View view, String position);
    }

    /**
     * 加入接口同时放出方法供外部代码调用，其他外部调用的类不用实现长按接口。
     */
    @Override
    public boolean onLongClick(View v) {

        // With no listener registered, the long press is ignored here.
        if (mOnLongClickListener != null) {
            mOnLongClickListener.onLongClick(v, String.valueOf(v.getTag()));
        }
        // Returning false reports the long press as unhandled, so the view's default long-press
        // handling still runs after the callback.
        return false;
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnlongClickListener(OnRecyclerViewLongClickListener listener) {
        //给自己定义一个接口赋值
        this.mOnLongClickListener = listener;
    }

    /**
     * 点击事件回调
     */
    public void setOnClickListener(OnRecyclerViewClickListener listener) {
        // Only one click listener is kept; a later call replaces the earlier one.
        this.mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Works for every view registered with this adapter as its click listener, because each of
        // those views was tagged with its position during binding; Integer 3 becomes "3".
        if (mOnClickListener != null) {
            mOnClickListener.onItemClick(v, String.valueOf(v.getTag()));
        }
    }
}
