/*
 * Backs a list of feedback entries: each row shows the entry's content, its creation time and a
 * reply label whose text and colour come from the reply and read status. getView reuses rows
 * through ViewHolder and rebinds click, long-press and touch listeners to the current item on
 * every call. A tap opens the detail screen with the entry id and, for replied but unread entries,
 * marks it read on a worker thread. The outcome goes to the shared Handler, which is also passed
 * to the delete dialog opened by a long press.
 */
package com.dranovan.yeb.activity.my.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.bll.GTFeedBackBll;
import com.dranovan.yeb.domain.feedback.FeedBackDomain;
import com.dranovan.yeb.view.DialogFeedBackDelBj;

import java.util.List;

/**工作反馈适配器
 * 1.反馈列表，筛选出回复和未回复情况
 * 2.删除反馈列表项
 */
public class GTMyAboutFeedbackHistAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeedBackDomain> data;
    private GTFeedBackBll feedBackBll;
    /**
     * Shared with every DialogFeedBackDelBj and with the read-marking thread; it receives the
     * GTMyAboutFeedbackHistActivity message codes.
     */
    private Handler handler;
    /**
     * Replaced on each long press, so it holds only the most recently opened dialog.
     */
    public DialogFeedBackDelBj dialogFeedback;

    public GTMyAboutFeedbackHistAdapter(Context mContext,List<FeedBackDomain> data, Handler handler) {
        this.mContext = mContext;
        this.setData(data);
        this.handler = handler;
        // One business object per adapter, reused by every read-marking thread.
        this.feedBackBll = new GTFeedBackBll(this.mContext);
    }

    /**
     * Only swaps the list reference; the caller must still refresh the list for rows to change.
     */
    public void setData(List<FeedBackDomain> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null by the time the ListView asks for its count.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_about_geedback_his, null);
            holder = new ViewHolder();
            holder.tv_reply_status = (TextView) convertView.findViewById(R.id.tv_reply_status);
            holder.tv_feedback_date = (TextView) convertView.findViewById(R.id.tv_feedback_date);
            holder.tv_feedback_title = (TextView) convertView.findViewById(R.id.tv_feedback_title);
            holder.tv_feedback_count = (TextView) convertView.findViewById(R.id.tv_feedback_count);
            holder.llyt_fb_item = (LinearLayout) convertView.findViewById(R.id.llyt_fb_item);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        //设置反馈总条数显示
        if(position == data.size() - 1){
            holder.tv_feedback_count.setVisibility(View.VISIBLE);
        } else{
            holder.tv_feedback_count.setVisibility(View.GONE);
        }
        holder.tv_feedback_count.setText("共" + data.size() + "条反馈");

        final FeedBackDomain model = data.get(position);
        if(model != null){
            holder.tv_feedback_title.setText(model.getContent());
            // Only a status of exactly "0" gets the not-replied label; any other value, null
            // included, gets the replied label. Among replied entries, read status "0" picks a
            // separate colour from every other value.
            if("0".equals(model.getReplyStatus())){
                holder.tv_reply_status.setText(mContext.getString(R.string.my_feedback_his_notreply));
                holder.tv_reply_status.setTextColor(mContext.getResources().getColor(R.color.dialog_btn_text_blue1));
            } else{
                holder.tv_reply_status.setText(mContext.getString(R.string.my_feedback_his_reply));
                if("0".equals(model.getReadStatus())){
                    holder.tv_reply_status.setTextColor(mContext.getResources().getColor(R.color.del_btn_cl));
                } else{
                    holder.tv_reply_status.setTextColor(mContext.getResources().getColor(R.color.font_color2));
                }
            }
            // The date text is written only when a creation time exists.
            if(model.getCreateTime() != null) {
                holder.tv_feedback_date.setText(MessageTimeShowUtils.getAddTimeShow(model.getCreateTime()));
            }
        }

        // A new listener is attached on each bind so it captures this position's model, not the
        // one a recycled view last showed.
        holder.llyt_fb_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(model != null && !TextUtils.isEmpty(model.getId())){
                    Intent intent = new Intent(mContext, GTMyAboutFeedbackDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(GTMyAboutFeedbackDetailActivity.EXTRA_FBID, model.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    //若进入详情后，则标记已读
                    if("1".equals(model.getReplyStatus()) && "0".equals(model.getReadStatus())){
                        BjRead(model.getId());
                    }
                } else{
                    ToastUtil.toastShort(mContext, "数据为空或者id为空");
                }

            }
        });

        holder.llyt_fb_item.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(!TextUtils.isEmpty(model.getId())){

                    // The dialog receives the adapter's handler and this entry, so its result is
                    // reported on the same handler as read-marking.
                    dialogFeedback = new DialogFeedBackDelBj(mContext, handler, model);
                    Window window = dialogFeedback.getWindow();
                    window.setGravity(Gravity.CENTER);
                    // A ColorDrawable of 0 makes the dialog window background transparent.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    //使软键盘IEdit能拉起
                    EditText et_temp = new EditText(mContext);
                    dialogFeedback.setView(et_temp);
                    dialogFeedback.show();

                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });

        // Copied into a final variable so the anonymous touch listener can reach it.
        final ViewHolder finalHolder = holder;
        holder.llyt_fb_item.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Highlights on press and restores white on every other action (move, up or
                // cancel).
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    finalHolder.llyt_fb_item.setBackgroundColor(mContext.getResources().getColor(R.color.font_color6));
                } else{
                    finalHolder.llyt_fb_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                // Returning false leaves the event unconsumed, so click and long-press handling
                // still run.
                return false;
            }
        });
        return convertView;
    }

    /**BjRead()：设置标记已读
     */
    private void BjRead(final String fbId) {
        // Runs bjRead off the UI thread and reports through the handler. If bjRead throws, the
        // stack trace is printed and no message is sent.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    boolean flag = feedBackBll.bjRead(fbId);
                    Message message = handler.obtainMessage();
                    if(flag){
                        message.what = GTMyAboutFeedbackHistActivity.HANDLER_READED_SUCCESS;
                    } else{
                        message.what = GTMyAboutFeedbackHistActivity.HANDLER_READED_FAILED;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Caches the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder{
        TextView tv_reply_status;   //是否回复
        TextView tv_feedback_date;  //反馈日期
        TextView tv_feedback_title; //反馈标题
        TextView tv_feedback_count; //反馈总条数
        LinearLayout llyt_fb_item;  //列表布局
    }
}
