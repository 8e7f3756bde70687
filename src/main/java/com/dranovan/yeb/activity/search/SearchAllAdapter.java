/*
 * Shows search results as list rows: an avatar picked by result type, plus the name with the typed
 * search text coloured. The constructor stores the search text in lower case and hands the list to
 * setData, which puts an empty list in place of null so the list methods never see null. The
 * private phone helpers read a contact's numbers through GTPersonalBll and drop duplicates with
 * delRepeat. With one number they start the system dialer or messaging screen directly, and with
 * several they open a DialogPhoneNums at the bottom of the screen. isPhoneShow gates both helpers:
 * when it is false they show a toast instead.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.view.DialogPhoneNums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAllAdapter extends BaseAdapter {

	private Context mContext;
	private List<SearchAllResultDBModel> data;
	private GTPersonalBll personBll;
	/**
	 * inputText is the lower-cased text that getView looks for inside each lower-cased name.
	 */
	private String search_type, inputText;
	/**
	 * When false, callPhone and sendSms show a toast and start no intent and no dialog.
	 */
	private boolean isPhoneShow = true;

	public SearchAllAdapter(Context mContext, String search_type,
			List<SearchAllResultDBModel> data, String inputText) {
		this.mContext = mContext;
		this.search_type = search_type;
		setData(data);
		// Lowering the case here makes the match in getView case-insensitive, because getView also
		// lowers the case of the name.
		this.inputText = inputText.toLowerCase();
		personBll = new GTPersonalBll(mContext);
	}

	public void setData(List<SearchAllResultDBModel> data) {
		// An empty list passed in is replaced too, so the adapter never keeps a reference to the
		// caller's empty list.
		if (data == null || data.size() <= 0) {
			data = new ArrayList<SearchAllResultDBModel>();
		}
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Each row is inflated once and its child views are cached in a ViewHolder stored as the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_all_result, null);
			holder = new ViewHolder();
			holder.item_iv_headimg = (ImageView) convertView
					.findViewById(R.id.item_iv_headimg);
			holder.item_tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);

			holder.llyt_contact_caozuo = (LinearLayout) convertView
					.findViewById(R.id.llyt_contact_caozuo);
			holder.item_iv_send_msg = (ImageView) convertView
					.findViewById(R.id.item_iv_send_msg);
			holder.item_iv_call_phone = (ImageView) convertView
					.findViewById(R.id.item_iv_call_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchAllResultDBModel model = data.get(position);
		// The tag joins the position and the image URL, for example position 3 and "a.png" give
		// "3a.png".
		holder.item_iv_headimg.setTag(position + model.getHeadImg());

		// With a URL, "contact" and "app" rows load the remote image with their own placeholder,
		// while "groupchat" always shows the fixed group icon. Without a URL, each type shows its
		// default drawable.
		if (!TextUtils.isEmpty(model.getHeadImg())) {
			if ("contact".equals(model.getType())) {
				LoadImageUtil.loadImg(model.getHeadImg(),
						holder.item_iv_headimg,
						LoadImageUtil
								.getImageOptions(R.drawable.ic_default_head1),
						R.drawable.ic_default_head1, position);
			} else if ("app".equals(model.getType())) {
				LoadImageUtil.loadImg(model.getHeadImg(),
						holder.item_iv_headimg,
						LoadImageUtil.getImageOptions(R.drawable.def_app_default),
						R.drawable.def_app_default, position);
			} else if ("groupchat".equals(model.getType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.ic_muti_head);
			}
		} else {
			if ("contact".equals(model.getType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.ic_default_head1);
			} else if ("app".equals(model.getType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.def_app_default);
			} else if ("groupchat".equals(model.getType())) {
				holder.item_iv_headimg.setImageResource(R.drawable.ic_muti_head);
			}
		}

		// 设置姓名
		String name = model.getName().toLowerCase();
		// indexOf finds only the first match. For example, name "zhang wei" with input "wei" gives
		// start 6 and end 9, so characters 6–8 are coloured. With no match the start is -1 and the
		// name is shown with no span. The name shown is the lower-cased copy.
		if (!TextUtils.isEmpty(name)) {
			int startindex = name.indexOf(inputText);
			int endindex = startindex + inputText.length();
			SpannableStringBuilder style = new SpannableStringBuilder(name);
			if (startindex >= 0 && endindex >= 0) {
				// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of the span take the
				// highlight colour as well.
				style.setSpan(new ForegroundColorSpan(
						ContextCompat.getColor(mContext, R.color.space_name_color)), startindex,
						endindex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.item_tv_name.setText(style);
		}
		return convertView;
	}

	/**
	 * This changes the text matched by later getView calls. The list only redraws after the caller
	 * triggers a refresh.
	 */
	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	class ViewHolder {
		ImageView item_iv_headimg;
		TextView item_tv_name;
		LinearLayout llyt_contact_caozuo;
		ImageView item_iv_send_msg;
		ImageView item_iv_call_phone;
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
		// The row id is simply the position, so ids are not stable across data changes.
		return position;
	}

	/**
	 * 通过用户身份id获取手机号码信息
	 * 
	 * @param idenId
	 *            身份id
	 * @return
	 */
	private List<String> getPhoneNumsById(String idenId) {
		// The numbers that personBll returns pass through delRepeat, so the helpers below count
		// distinct numbers only.
		List<String> nums = delRepeat(personBll.getPhoneNumsById(idenId));
		return nums;
	}

	/**
	 * 点击联系人列表时，拨打电话
	 * 
	 * @param mobilelist
	 *            手机号码列表
	 */
	private void callPhone(List<String> mobilelist) {
		if (!isPhoneShow) {
			ToastUtil.toastShort(mContext, "该联系人未公开手机号码");
		} else {
			// 如果该联系人的号码为一个，则直接给出电话号码
			if (mobilelist.size() == 1) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + mobilelist.get(0).toString()));
				mContext.startActivity(intent);
			}
			// 如果该联系人的号码大于一个，则弹出列表dialog
			if (mobilelist.size() > 1) {
				// Type 2 tells DialogPhoneNums that the choice is for a call, while sendSms passes
				// 1.
				showPhoneDialog(2, mobilelist);
			}
		}
	}

	/**
	 * Holds the most recently shown number dialog. Each showPhoneDialog call replaces it.
	 */
	private DialogPhoneNums delDialogout;

	/**
	 * 发送短信
	 * 
	 * @param mobilelist
	 *            手机号码列表
	 */
	private void sendSms(List<String> mobilelist) {
		if (!isPhoneShow) {
			ToastUtil.toastShort(mContext, "该联系人未公开手机号码");
		} else {
			if (mobilelist.size() == 1) {
				// An smsto: URI with an empty sms_body opens a new message to that number with no
				// text.
				Uri uri = Uri.parse("smsto:" + mobilelist.get(0).toString());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.putExtra("sms_body", "");
				mContext.startActivity(it);
			}
			if (mobilelist.size() > 1) {
				showPhoneDialog(1, mobilelist);
			}
		}
	}

	/**
	 * 选择手机号码的dialog
	 * 
	 * @param type
	 *            :类型
	 * @param mobilelist
	 *            :列表
	 */
	private void showPhoneDialog(int type, List<String> mobilelist) {
		delDialogout = new DialogPhoneNums(mContext, mobilelist, type);
		Window window = delDialogout.getWindow();
		// Bottom gravity and a transparent window background let the dialog's own layout appear as
		// a sheet at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		EditText edittext = new EditText(mContext);
		delDialogout.setView(edittext);
		delDialogout.show();
	}

	/**
	 * Keeps the first occurrence of each number in its original order; the map serves as a
	 * seen-set. For example, ["138","139","138"] becomes ["138","139"]. A null or empty input
	 * gives an empty list.
	 */
	private List<String> delRepeat(List<String> nums) {
		List<String> newnums = new ArrayList<String>();
		HashMap<String, String> newMapData = new HashMap<String, String>();
		if (nums != null && nums.size() > 0) {
			for (int i = 0; i < nums.size(); i++) {
				String num = nums.get(i);
				if (!newMapData.containsKey(num)) {
					newMapData.put(num, num);
					newnums.add(num);
				}
			}
		}

		return newnums;
	}

}
