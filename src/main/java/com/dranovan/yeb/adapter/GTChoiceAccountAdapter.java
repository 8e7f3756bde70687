/*
 * Lists the user's identities for choosing an account at login, marking one row's radio button as
 * selected. The selection is the identity id given at construction or set later. A row is checked
 * when its identity id equals that value. Each row shows the name, identity type name and
 * organisation name, plus a head image. The image is fetched through the shared ImageLoader, with
 * chat_head shown while loading, on failure, or when no URL is given.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/***************************************************************************************************
 * 登陆时账户选择adapter
 */
public class GTChoiceAccountAdapter extends BaseAdapter {

	private List<ClientIdentityDomain> data;
	private Context mContext;
	//选择的身份id
	private String  identityId;

	/**
	 * strIdentityId picks the row that starts checked. If no identity id matches it, no row is
	 * checked.
	 */
	public GTChoiceAccountAdapter(Context mContext,List<ClientIdentityDomain > data,String strIdentityId){
		this.mContext = mContext;
		this.data = data;
		this.identityId = strIdentityId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Child views are looked up once per inflated row and kept in a ViewHolder in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_actiyity_accountmanager, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_choice_account_name);
			holder.tv_iden = (TextView) convertView.findViewById(R.id.tv_item_choice_account_iden);
			holder.tv_orgName = (TextView) convertView.findViewById(R.id.tv_item_choice_account_orgname);

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_item_choice_account_headurl);
			holder.selectBtn = (RadioButton) convertView.findViewById(R.id.iv_item_choice_account_choice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		ClientIdentityDomain model = data.get(position);
		// A final copy of the holder lets the anonymous loading listener reach the row's image
		// view.
		final ViewHolder finalHolder = holder;
		if(model!=null){

			// The checked state is set in both branches because a recycled RadioButton keeps its
			// previous state. getIdenId must be non-null for every non-null row, since it is
			// dereferenced here.
			if(model.getIdenId().equals(identityId)){
				holder.selectBtn.setChecked(true);
			}else{
				holder.selectBtn.setChecked(false);
			}

			holder.tv_name.setText(model.getIdenName());
			holder.tv_iden.setText(model.getIdenTypeName());//身份名称

			holder.tv_orgName.setText(model.getOrgName());

			// A null or empty head URL uses chat_head directly, without starting a load.
			if(model.getHeadImg()==null || "".equals(model.getHeadImg())){
				holder.iv_head.setImageResource(R.drawable.chat_head);
			}else{
				// The listener puts chat_head in place when loading starts and when it fails, and
				// sets the bitmap itself when loading completes.
				ImageLoader.getInstance().displayImage(model.getHeadImg(),holder.iv_head,
						new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								finalHolder.iv_head.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								finalHolder.iv_head.setImageResource(R.drawable.chat_head);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
								finalHolder.iv_head.setImageResource(R.drawable.chat_head);
							}
						});
			}

		}
		return convertView;
	}
	/**
	 * Only a checked event changes anything: it stores that row's identity id and redraws the
	 * list, so the other rows lose their check on rebind.
	 */
	private void click(boolean isChecked , int position){
		if(isChecked){
			identityId = data.get(position).getIdenId();
			this.notifyDataSetChanged();
		}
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
	public String getIdentityId() {
		return identityId;
	}
	/**
	 * This stores the id without redrawing; visible rows update only after notifyDataSetChanged.
	 */
	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}
	class ViewHolder{
		ImageView iv_head;
		TextView tv_name,tv_iden,tv_orgName;
		RadioButton selectBtn;
	}

}
