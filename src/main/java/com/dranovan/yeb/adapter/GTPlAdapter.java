/*
 * Binds a post's comment and reply rows and routes taps through the caller's Handler. Tapping
 * another user's comment sends message 5 with the reply target. Tapping one's own comment opens
 * DeleteCommentDialog; on confirmation, the comment is deleted through GTSpaceBll on a worker
 * thread and message 4 reports the result. itemPosition names the outer item these comments belong
 * to and is returned in arg1.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.view.DeleteCommentDialog;

import java.util.List;

public class GTPlAdapter extends BaseAdapter {

	private List<GTCommentDBModel> data;
	private Context mContext;
	private Handler handler;
	/**
	 * Index of the outer item that owns this comment list, echoed back in arg1 of messages 4 and
	 * 5.
	 */
	private int itemPosition;
	private GTSpaceBll spaceBll;
	private String userid;
	private DcAndroidContext app;
	private DeleteCommentDialog delDialogout;

	public GTPlAdapter(Context context, List<GTCommentDBModel> comments,
			int itemPosition, Handler handler) {
		this.mContext = context;
		this.data = comments;
		this.itemPosition = itemPosition;
		this.handler = handler;
		app = (DcAndroidContext) mContext.getApplicationContext();
		// If identityId is unset, userid stays null and userid.equals in the tap handler throws,
		// so the parameter must be set before rows are tapped.
		if (app.getParam("identityId") != null) {
			userid = app.getParam("identityId").toString();
		}
		spaceBll = new GTSpaceBll(this.mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler holder = null;

		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_space_pl, null);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_pl_name);
			holder.tvText = (TextView) convertView
					.findViewById(R.id.tv_pl_text);

			holder.tvText1 = (TextView) convertView
					.findViewById(R.id.tv_pl_text1);
			holder.tv_huifu = (TextView) convertView
					.findViewById(R.id.tv_huifu);

			holder.tv_huifu_ren = (TextView) convertView
					.findViewById(R.id.tv_huifu_ren);
			holder.llyt_item_huifu = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_huifu);
			holder.llyt_item_comment = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Resets both text views on every bind, because a recycled row keeps the visibility from
		// its previous comment.
		holder.tvText.setVisibility(View.VISIBLE);
		holder.tvText1.setVisibility(View.GONE);
		final GTCommentDBModel model = data.get(position);

		if (model != null) {
			holder.tvName.setText(model.getFromIdenName());
			// Type "1" hides the reply block and type "2" shows it with the target's name. Any
			// other type leaves the block as the recycled view had it, and getType must be
			// non-null.
			if (model.getType().equals("1")) {// 评论
				holder.llyt_item_huifu.setVisibility(View.GONE);
			} else if (model.getType().equals("2")) {// 回复
				holder.llyt_item_huifu.setVisibility(View.VISIBLE);
				holder.tv_huifu_ren.setText(model.getToIdenName());

			}

			// 如果小于规定长度，将name和content放到一个text中
			String step_name = model.getFromIdenName()
					+ model.getToIdenName();
			String content = model.getContent();
			holder.tvText.setText(model.getContent());
			holder.tvText1.setText(model.getContent());
			// Chooses the text view by the joined length of both names; Java turns a null name
			// into "null", which counts as four characters. A length of 10 or less uses tvText,
			// except that 8 to 10 with content over 10 characters uses tvText1; over 10 always
			// uses tvText1. Example: names of 5 and 4 characters give 9, so 12-character content
			// goes to tvText1.
			if (step_name.length() <= 10) {
				holder.tvText.setVisibility(View.VISIBLE);
				holder.tvText1.setVisibility(View.GONE);
				if (step_name.length() > 7 && content.length() > 10) {
					holder.tvText.setVisibility(View.GONE);
					holder.tvText1.setVisibility(View.VISIBLE);

				}
			} else {
				holder.tvText.setVisibility(View.GONE);
				holder.tvText1.setVisibility(View.VISIBLE);
			}

		}

		holder.llyt_item_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fromUserId = model.getFromIdenId();

				// A comment by someone else starts a reply: message 5 with arg2 1 and a Bundle
				// holding the comment id as parentCommentId plus the author's id, name and head
				// image, with an absent image sent as an empty string.
				if (!userid.equals(fromUserId)) {
					Message msg = handler.obtainMessage();
					msg.what = 5;
					msg.arg1 = itemPosition;
					msg.arg2 = 1;

					Bundle bundle = new Bundle();
					bundle.putString("parentCommentId",
							model.getCommentId() + "");

					bundle.putString("fromIdenId", model.getFromIdenId());
					bundle.putString("fromIdenName", model.getFromIdenName());
					if (model.getFromHeadImg() != null) {
						bundle.putString("fromHeadImg", model.getFromHeadImg());
					} else {
						bundle.putString("fromHeadImg", "");
					}

					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					// 弹出删除评论的dialog
					showDelDialog(model.getCommentId(), position);
				}
			}
		});

		return convertView;
	}

	/**
	 * @Description 弹出删除dialog
	 * @param cmtId
	 *            评论id
	 * @param position
	 *            评论在列表中的位置
	 */
	private void showDelDialog(String cmtId, final int position) {
		// 删除此评论
		delDialogout = new DeleteCommentDialog(mContext, cmtId);
		// 弹出的位置
		Window window = delDialogout.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// 设置背景透明度
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		delDialogout.setView(new EditText(mContext));
		// 显示弹出框
		delDialogout.show();
		// 设置监听事件
		delDialogout.setDelCommentListener(new DeleteCommentDialog.delComment() {
			@Override
			public void onDelComment(String cmtId) {
				delCmtByCmtId(position, cmtId);
			}
		});
	}

	/**
	 * @Description 删除评论
	 */
	private void delCmtByCmtId(final int postion, final String cmtId) {
		// The delete call runs on a new thread and reports back through handler.
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					Message msg = handler.obtainMessage();
					msg.what = 4;

					// arg1 -1 marks a failed delete; on success, arg1 and arg2 carry the outer
					// item and comment positions so the receiver can remove the row.
					msg.arg1 = -1;
					boolean isSuccessDelCmt = spaceBll.delCmtByCmtId(cmtId);
					if (isSuccessDelCmt) {

						msg.arg1 = itemPosition;
						msg.arg2 = postion;

					}
					handler.sendMessage(msg);
					delDialogout.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row.
	 */
	class ViewHodler {
		TextView tvName;
		TextView tvText;

		TextView tvText1;
		LinearLayout llyt_item_huifu;
		TextView tv_huifu;

		TextView tv_huifu_ren;

		LinearLayout llyt_item_comment;
	}

}
