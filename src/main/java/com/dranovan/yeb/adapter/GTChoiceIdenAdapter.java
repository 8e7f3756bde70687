/*
 * Shows the identities available to switch between, checking the row whose identity id matches the
 * "identityId" parameter held by the application context at construction. Each row shows the name,
 * identity type name and organisation name, plus a head image. The image is loaded through
 * LoadImageUtil, with my_friehd_head as the default and fallback. Rows are recycled with a
 * ViewHolder kept in the view tag.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.List;

public class GTChoiceIdenAdapter extends BaseAdapter {

	private List<ClientIdentityDomain> data;
	private Context mContext;
	private DcAndroidContext app;
	/**
	 * This value is read once in the constructor; it stays null when the parameter is absent, and
	 * then no row is checked.
	 */
	private String current_idenId;//记录当前项

	public GTChoiceIdenAdapter(Context mContext,List<ClientIdentityDomain > data){
		this.mContext = mContext;
		this.data = data;
		// The cast requires the application context to be a DcAndroidContext; any other type
		// throws ClassCastException.
		app = (DcAndroidContext)mContext.getApplicationContext();

		if(app.getParam("identityId")!=null){
			current_idenId = app.getParam("identityId").toString();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_activity_ident, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_choice_iden_name);
			holder.tv_iden = (TextView) convertView.findViewById(R.id.tv_item_choice_iden_iden);
			holder.tv_depart = (TextView) convertView.findViewById(R.id.tv_item_choice_iden_depart);

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_item_choice_iden_headurl);
			holder.rb_checked = (RadioButton) convertView.findViewById(R.id.rb_checked);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		ClientIdentityDomain model = data.get(position);
		// A null record is left unchecked. Both states are set because a recycled RadioButton
		// keeps its last value.
		if(model!=null && model.getIdenId().equals(current_idenId)){
			holder.rb_checked.setChecked(true);
		}else{
				holder.rb_checked.setChecked(false);
		}

		if(model!=null){
			holder.tv_name.setText(model.getIdenName());
			holder.tv_iden.setText(model.getIdenTypeName());//身份名称
			holder.tv_depart.setText(model.getOrgName());

			// An empty or null image path skips loading and shows the default head.
			if(!TextUtils.isEmpty(model.getHeadImg())){
				LoadImageUtil.loadImg(model.getHeadImg(), holder.iv_head, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
			}else{
				holder.iv_head.setImageResource(R.drawable.my_friehd_head);
			}
		}
		return convertView;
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

	class ViewHolder{
		ImageView iv_head;
		TextView tv_name,tv_iden,tv_depart;
		RadioButton rb_checked;
	}

}
