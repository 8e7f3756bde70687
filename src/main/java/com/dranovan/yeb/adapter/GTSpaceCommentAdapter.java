package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.List;

/**
 * @Description 空间评论适配器
 */
public class GTSpaceCommentAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	/**
	 * Kept exactly as given by the constructor or setData; getCount dereferences it, so it must be
	 * non-null before the list asks for rows.
	 */
	private List<GTCommentDBModel> data;
	private GTSpaceBll spaceBll;
	private View.OnClickListener onClickListener;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 */
	public GTSpaceCommentAdapter(Context context, List<GTCommentDBModel> data) {
		this.context = context;
		this.data = data;
		spaceBll = new GTSpaceBll(context);
	}

	public void setData(List<GTCommentDBModel> data) {
		this.data = data;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; a recycled row already carries its ViewCache in the tag.
		View rowView = convertView;
		ViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.item_space_comment, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		GTCommentDBModel commentDBModel = data.get(position);
		TextView tv_item_sendername = viewCache.gettv_item_sendername();
		TextView tv_item_hftext = viewCache.gettv_item_hftext();
		TextView tv_item_tousername = viewCache.gettv_item_tousername();
		TextView tv_item_time = viewCache.gettv_item_time();
		TextView tv_item_info = viewCache.gettv_item_info();
		ImageView iv_item_comment_first = viewCache.getiv_item_comment_first();
		viewCache.getLinearLayout_item();

		TextView line = viewCache.getTv_line();
		// The divider is hidden only under the last comment. For example, with 3 comments,
		// position 2 has no line. Both visibilities are set because rows are reused at other
		// positions.
		if (data != null && position == data.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		// The marker is reset to GONE first so that a recycled row that once held position 0 does
		// not keep showing it.
		iv_item_comment_first.setVisibility(View.GONE);
		if (position == 0) {
			iv_item_comment_first.setVisibility(View.VISIBLE);
		}

		ImageView iv_item_def = viewCache.getiv_item_def();
		ImageView iv_item_senderhead = viewCache.getiv_item_senderhead();
		tv_item_info.setText(commentDBModel.getContent());
		tv_item_time.setText(GTSpaceBll.getShowTime(commentDBModel.getCreatetime()));
		tv_item_sendername.setText(commentDBModel.getFromIdenName());
		// A non-empty avatar URL is loaded into the sender image, with ic_default_head passed to
		// LoadImageUtil. An empty or null URL instead swaps in the separate default-image view.
		if (!TextUtils.isEmpty(commentDBModel.getFromHeadImg())) {
			iv_item_def.setVisibility(View.GONE);
			iv_item_senderhead.setVisibility(View.VISIBLE);
			LoadImageUtil.loadImg(commentDBModel.getFromHeadImg(), iv_item_senderhead,
					LoadImageUtil.getImageOptions(), R.drawable.ic_default_head);
		} else {
			iv_item_senderhead.setVisibility(View.GONE);
			iv_item_def.setVisibility(View.VISIBLE);
		}
		// The position is stored as the tag so one shared listener can tell which row was tapped.
		// Nothing is attached when no listener has been set.
		if (onClickListener != null) {
			iv_item_senderhead.setTag(position);
			iv_item_senderhead.setOnClickListener(onClickListener);
			tv_item_sendername.setTag(position);
			tv_item_sendername.setOnClickListener(onClickListener);
		}

		// Type "1" is shown as a plain comment with no reply text or target. Any other value,
		// including null (since "1".equals(null) is false), shows the reply label and the target
		// user's name.
		if ("1".equals(commentDBModel.getType())) {
			tv_item_hftext.setVisibility(View.GONE);
			tv_item_tousername.setVisibility(View.GONE);

		} else {
			tv_item_hftext.setVisibility(View.VISIBLE);
			tv_item_tousername.setVisibility(View.VISIBLE);
			tv_item_tousername.setText(commentDBModel.getToIdenName());
			if (onClickListener != null) {
				tv_item_tousername.setTag(position);
				tv_item_tousername.setOnClickListener(onClickListener);
			}
		}

		return rowView;
	}

	/**
	 * Holds the row's root view and resolves each child on demand, so views that getView never
	 * asks for are never looked up.
	 */
	public final class ViewCache {
		private View baseView;
		private ImageView iv_item_comment_first;
		private ImageView iv_item_def;
		private ImageView iv_item_senderhead;
		private TextView tv_item_sendername;
		private TextView tv_item_hftext;
		private TextView tv_item_tousername;
		private TextView tv_item_time;
		private TextView tv_item_info;
		private LinearLayout linearLayout_item;
		private TextView tv_line;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		/**
		 * Each getter below follows the same rule: findViewById runs only while the field is still
		 * null, so each child is found at most once per row view.
		 */
		public ImageView getiv_item_comment_first() {
			if (iv_item_comment_first == null) {
				iv_item_comment_first = (ImageView) baseView.findViewById(R.id.iv_item_comment_first);
			}
			return iv_item_comment_first;
		}

		public ImageView getiv_item_def() {
			if (iv_item_def == null) {
				iv_item_def = (ImageView) baseView.findViewById(R.id.iv_item_def);
			}
			return iv_item_def;
		}

		public ImageView getiv_item_senderhead() {
			if (iv_item_senderhead == null) {
				iv_item_senderhead = (ImageView) baseView.findViewById(R.id.iv_item_senderhead);
			}
			return iv_item_senderhead;
		}

		public TextView gettv_item_hftext() {
			if (tv_item_hftext == null) {
				tv_item_hftext = (TextView) baseView.findViewById(R.id.tv_item_hftext);
			}
			return tv_item_hftext;
		}

		public TextView gettv_item_tousername() {
			if (tv_item_tousername == null) {
				tv_item_tousername = (TextView) baseView.findViewById(R.id.tv_item_tousername);
			}
			return tv_item_tousername;
		}

		public TextView gettv_item_sendername() {
			if (tv_item_sendername == null) {
				tv_item_sendername = (TextView) baseView.findViewById(R.id.tv_item_sendername);
			}
			return tv_item_sendername;
		}

		public TextView gettv_item_time() {
			if (tv_item_time == null) {
				tv_item_time = (TextView) baseView.findViewById(R.id.tv_item_time);
			}
			return tv_item_time;
		}

		public TextView gettv_item_info() {
			if (tv_item_info == null) {
				tv_item_info = (TextView) baseView.findViewById(R.id.tv_item_info);
			}
			return tv_item_info;
		}

		public LinearLayout getLinearLayout_item() {
			if (linearLayout_item == null) {
				linearLayout_item = (LinearLayout) baseView.findViewById(R.id.linearLayout_item);
			}
			return linearLayout_item;
		}

		public TextView getTv_line() {
			if (tv_line == null) {
				tv_line = (TextView) baseView.findViewById(R.id.tv_line);
			}
			return tv_line;
		}
	}
}
