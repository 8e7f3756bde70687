/*
 * Renders one person's space as a list: the first row carries a profile header, and every row
 * shows one post drawn according to its media type (text, up to four image thumbnails, a video
 * cover, or a shared link). The host sets the profile fields and target_user_id through the
 * setters before the list draws, and getView reads them on each bind. Comparing target_user_id
 * with the viewer id taken from the application param "identityId" decides owner-only behaviour: a
 * pressable cover image that opens a change-background dialog. Picking an option in that dialog
 * calls back into the host through onOpenChangeHeadBg. An empty post list is replaced by a single
 * placeholder post, so the header row still appears above a "no data" panel.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.space.GTSpaceBlogListActivity;
import com.dranovan.yeb.activity.space.GTSpaceDetailActivity;
import com.dranovan.yeb.activity.space.GTSpaceExposePhotoAlbumListActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonDetailActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonSYSListActivity;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.view.DialogChangeSpaceHeadBg;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间个人空间adapter
 */
public class GTSpacePersonAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, to build the image-change dialog and to start every activity the rows
	 * link to.
	 */
	private Context mContext;
	private List<GTSpaceDBModel> data;
	private GTSpaceBll spaceBll;
	/**
	 * Stays null when the application holds no "identityId" param, and then never equals
	 * target_user_id.
	 */
	private String current_user_id;

	/**
	 * Reads the viewer identity from the application context, which must be a DcAndroidContext or
	 * the cast fails, before installing the initial list.
	 */
	public GTSpacePersonAdapter(Context context, List<GTSpaceDBModel> list) {
		mContext = context;
		spaceBll = new GTSpaceBll(mContext);
		DcAndroidContext app = (DcAndroidContext) context
				.getApplicationContext();
		if (app.getParam("identityId") != null) {
			current_user_id = app.getParam("identityId").toString();
		}
		setData(list);
	}

	/**
	 * A null or empty list becomes a one-item list holding a model whose spaceInfoid is -100, so
	 * getCount is never 0 and row 0 with its header is still drawn; getView treats that model as
	 * "no posts" only when it is the sole item. Like any BaseAdapter data change, the list redraws
	 * only after notifyDataSetChanged is called.
	 */
	public void setData(List<GTSpaceDBModel> list) {
		if (list == null || list.size() <= 0) {
			list = new ArrayList<GTSpaceDBModel>();
			GTSpaceDBModel testModel = new GTSpaceDBModel();
			testModel.setSpaceInfoid(-100l);
			list.add(testModel);
		}
		this.data = list;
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
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Caches every child view of an inflated item_person_space row, so a recycled row skips
	 * findViewById and only rebinds values.
	 */
	class ViewHoler {
		LinearLayout llyt_head, llyt_center;
		LinearLayout llyt_spaceinfo, llyt_person_infos, llyt_item_spaceinfo;
		RelativeLayout rlyt_space_top_bgimg, rlyt_item_date, rlyt_sys,
				rlyt_space_img, rlyt_space_blog;
		RelativeLayout rlyt_no_spacedata;
		ImageView iv_item_head_img;
		ImageView iv_space_top_bgimg;
		TextView tv_item_turename;
		TextView tv_album_count;
		RelativeLayout rlyt_interval;
		TextView item_tv_ps_day, item_tv_ps_month, item_tv_ps_year;
		TextView item_tv_ps_text;
		LinearLayout llyt_item_ps_image_or_video;
		// 图片类
		TextView item_tv_img_text;// 多张图片时显示文字
		LinearLayout llyt_item_image;// 图片层
		LinearLayout item_llyt_ps_img1, item_llyt_ps_img2;// 一组两张图片
		ImageView item_iv_ps_img1, item_iv_ps_img2, item_iv_ps_img3,
				item_iv_ps_img4;

		// 视频类
		RelativeLayout llyt_item_video;
		ImageView item_iv_video_img, iv_play_video;

		// 分享
		RelativeLayout rlyt_item_share;
		ImageView iv_item_share_img;
		TextView tv_item_share_text;

	}

	/**
	 * Shared by all rows; it handles only the cover area, and getView attaches it only when the
	 * viewer owns the space.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlyt_space_top_bgimg:
				showChangeHeadBgDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holder;
		if (convertView == null) {
			holder = new ViewHoler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_person_space, null);
			holder.rlyt_sys = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_sys);
			holder.rlyt_space_img = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_space_img);
			holder.rlyt_space_blog = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_space_blog);
			holder.rlyt_interval = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_interval);
			holder.llyt_center = (LinearLayout) convertView
					.findViewById(R.id.llyt_center);
			holder.llyt_head = (LinearLayout) convertView
					.findViewById(R.id.llyt_head);
			holder.llyt_spaceinfo = (LinearLayout) convertView
					.findViewById(R.id.llyt_spaceinfo);
			holder.llyt_person_infos = (LinearLayout) convertView
					.findViewById(R.id.llyt_person_infos);
			holder.llyt_item_spaceinfo = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_spaceinfo);
			holder.rlyt_space_top_bgimg = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_space_top_bgimg);
			// 动态为空默认显示
			holder.rlyt_no_spacedata = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_no_spacedata);

			holder.iv_item_head_img = (ImageView) convertView
					.findViewById(R.id.iv_item_head_img);
			holder.iv_space_top_bgimg = (ImageView) convertView
					.findViewById(R.id.iv_space_top_bgimg);
			holder.tv_item_turename = (TextView) convertView
					.findViewById(R.id.tv_item_turename);
			// 月份层
			holder.rlyt_item_date = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_item_date);
			holder.item_tv_ps_day = (TextView) convertView
					.findViewById(R.id.item_tv_ps_day);
			holder.item_tv_ps_month = (TextView) convertView
					.findViewById(R.id.item_tv_ps_month);
			// 年份
			holder.item_tv_ps_year = (TextView) convertView
					.findViewById(R.id.item_tv_ps_year);
			// 纯文字
			holder.item_tv_ps_text = (TextView) convertView
					.findViewById(R.id.item_tv_ps_text);
			// 图片和视频
			holder.llyt_item_ps_image_or_video = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_ps_image_or_video);
			// 多图文字说明
			holder.item_tv_img_text = (TextView) convertView
					.findViewById(R.id.item_tv_img_text);
			// 一行两张图
			holder.llyt_item_image = (LinearLayout) convertView
					.findViewById(R.id.llyt_item_image);
			holder.item_llyt_ps_img1 = (LinearLayout) convertView
					.findViewById(R.id.item_llyt_ps_img1);
			holder.item_llyt_ps_img2 = (LinearLayout) convertView
					.findViewById(R.id.item_llyt_ps_img2);

			holder.item_iv_ps_img1 = (ImageView) convertView
					.findViewById(R.id.item_iv_ps_img1);
			holder.item_iv_ps_img2 = (ImageView) convertView
					.findViewById(R.id.item_iv_ps_img2);
			holder.item_iv_ps_img3 = (ImageView) convertView
					.findViewById(R.id.item_iv_ps_img3);
			holder.item_iv_ps_img4 = (ImageView) convertView
					.findViewById(R.id.item_iv_ps_img4);
			// 视频层
			holder.llyt_item_video = (RelativeLayout) convertView
					.findViewById(R.id.llyt_item_video);
			holder.item_iv_video_img = (ImageView) convertView
					.findViewById(R.id.item_iv_video_img);
			holder.iv_play_video = (ImageView) convertView
					.findViewById(R.id.iv_play_video);
			// 分享层
			holder.rlyt_item_share = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_item_share);
			holder.iv_item_share_img = (ImageView) convertView
					.findViewById(R.id.iv_item_share_img);
			holder.tv_item_share_text = (TextView) convertView
					.findViewById(R.id.tv_item_share_text);
			// 专辑条目

			holder.tv_album_count = (TextView) convertView
					.findViewById(R.id.tv_album_count);

			// The holder travels with the view, and the reuse branch below relies on this tag
			// being a ViewHoler.
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		// 初始化
		holder.llyt_center.setVisibility(View.VISIBLE);
		// The listener is set or cleared on every bind, because a recycled cover view keeps
		// whatever listener it held before.
		if (target_user_id.equals(current_user_id)) {
			holder.rlyt_space_top_bgimg.setOnClickListener(clickListener);
		} else {
			holder.rlyt_space_top_bgimg.setOnClickListener(null);
		}
		holder.item_tv_ps_text.setVisibility(View.GONE);
		// 视频或图片层隐藏
		holder.llyt_item_ps_image_or_video.setVisibility(View.GONE);
		// 分享层隐藏
		holder.rlyt_item_share.setVisibility(View.GONE);
		// 一组图片
		holder.llyt_item_image.setVisibility(View.GONE);
		holder.llyt_item_video.setVisibility(View.GONE);

		holder.item_iv_ps_img1.setVisibility(View.GONE);
		holder.item_iv_ps_img2.setVisibility(View.GONE);
		holder.item_iv_ps_img3.setVisibility(View.GONE);
		holder.item_iv_ps_img4.setVisibility(View.GONE);
		// 月份分割层
		holder.rlyt_interval.setVisibility(View.GONE);
		// 专辑条目
		holder.tv_album_count.setVisibility(View.GONE);

		// Final copy so the anonymous touch listener below can reach the cover image.
		final ViewHoler finalHolder = holder;
		// Only the first row shows the profile header; every other row hides it.
		if (position == 0) {
			holder.llyt_head.setVisibility(View.VISIBLE);
			// Same receiver as the line above, so a null current_user_id (no "identityId"
			// param) simply compares as not equal.
			if (target_user_id.equals(current_user_id)) {
				holder.rlyt_space_top_bgimg
						.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								// Dims the cover to alpha 200 of 255 while pressed and restores it
								// on release. Returning false leaves the event unconsumed, so the
								// click listener still opens the dialog.
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									finalHolder.iv_space_top_bgimg
											.setImageAlpha(200);
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									finalHolder.iv_space_top_bgimg
											.setImageAlpha(255);
								}
								return false;
							}
						});
			}
			// Name and avatar are applied only when non-empty; otherwise the views keep whatever
			// they last showed.
			if (!TextUtils.isEmpty(idenName)) {
				holder.tv_item_turename.setText(idenName);
			}
			if (!TextUtils.isEmpty(userHeadImg)) {
				LoadImageUtil.loadImg(userHeadImg, holder.iv_item_head_img,
						LoadImageUtil.getImageOptions(R.drawable.my_friehd_head),
						R.drawable.my_friehd_head);
			}
			// 设置背景图
			if (!TextUtils.isEmpty(headBgUrl)) {
				LoadImageUtil
						.loadImg(headBgUrl, holder.iv_space_top_bgimg,
								LoadImageUtil
										.getImageOptions(R.drawable.zone_top_bg22x),
								R.drawable.zone_top_bg22x);
			} else {
				if (target_user_id.equals(current_user_id)) {
					holder.iv_space_top_bgimg
							.setImageResource(R.drawable.zone_top_bg);
				} else {
					holder.iv_space_top_bgimg
							.setImageResource(R.drawable.zone_top_bg22x);
				}
			}
			// Tapping the avatar opens the contact detail for the space's owner, not for the
			// viewer.
			holder.iv_item_head_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext,
							GTContactDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, target_user_id);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					
				}
			});
			
			holder.rlyt_sys.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GTSpacePersonSYSListActivity.class);
					Bundle bundle = new Bundle();
					// Both branches put the same value, because the first runs only when the two
					// ids are equal.
					if (target_user_id.equals(current_user_id)) {
						bundle.putString(
								GTSpacePersonSYSListActivity.ACTIVITY_IDENID,
								current_user_id);
					} else {
						bundle.putString(
								GTSpacePersonSYSListActivity.ACTIVITY_IDENID,
								target_user_id);
					}
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
			//隐藏曝光台
			holder.rlyt_space_img.setVisibility(View.GONE);
			//曝光台点击事件
			holder.rlyt_space_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							GTSpaceExposePhotoAlbumListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(
							GTSpaceExposePhotoAlbumListActivity.ACTIVITY_IDENID,
							target_user_id);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
			holder.rlyt_space_blog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(mContext,
								GTSpaceBlogListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString(GTSpaceBlogListActivity.ACTIVITY_IDENID,
								target_user_id);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
				}
			});
		} else {
			holder.llyt_head.setVisibility(View.GONE);
		}

		// Fetched after the header code, so row 0 gets both the header and its own post.
		final GTSpaceDBModel model = data.get(position);
		// 判断空间是否有数据
		if (data.size() == 1 && model.getSpaceInfoid() == -100l) {
			holder.llyt_spaceinfo.setVisibility(View.GONE);
			holder.rlyt_no_spacedata.setVisibility(View.VISIBLE);

		} else {
			holder.llyt_spaceinfo.setVisibility(View.VISIBLE);
			holder.rlyt_no_spacedata.setVisibility(View.GONE);
		}
		// 设置数据
		if (model != null) {
			// Image and video posts open GTSpacePersonDetailActivity with their media type, and
			// any other post opens GTSpaceDetailActivity. Both receive "spacefromtype" "2" and the
			// numeric spaceInfoid as a string.
			holder.llyt_item_spaceinfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();		
					Bundle bundle = new Bundle();
					if("image".equals(model.getMediaType())|| "video".equals(model.getMediaType())){
						intent.setClass(mContext, GTSpacePersonDetailActivity.class);
						bundle.putString(GTSpacePersonDetailActivity.MEDIA_TYPE,
								model.getMediaType());
					}else{
						intent.setClass(mContext, GTSpaceDetailActivity.class);
					}
					
					bundle.putString("spacefromtype", "2");// 发送类型1为广场2为个人空间
					bundle.putString("spaceid",
							String.valueOf(model.getSpaceInfoid()));

					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			// 加载发布时间
			if (model.getCreatetime() != null) {
				// Indexes 0, 1 and 2 are read as year, month and day.
				String[] arrTime = GTSpaceBll.getShowTime1(model.getCreatetime());
				String year = arrTime[0];
				String month = arrTime[1];
				String day = arrTime[2];
				// 显示或隐藏年份
				if (model.isShowTopYear()) {
					holder.item_tv_ps_year.setVisibility(View.VISIBLE);
					holder.item_tv_ps_year.setText(year);
				} else {
					holder.item_tv_ps_year.setVisibility(View.GONE);
				}
				// 显示或隐藏月份
				if (model.isShowDate()) {
					holder.rlyt_item_date.setVisibility(View.VISIBLE);
					holder.item_tv_ps_day.setText(day);
					holder.item_tv_ps_month.setText(month);

					holder.rlyt_interval.setVisibility(View.VISIBLE);
				} else {
					holder.rlyt_item_date.setVisibility(View.GONE);
					holder.rlyt_interval.setVisibility(View.GONE);
				}
			}
			// 纯文字类型
			holder.item_tv_ps_text.setText(model.getText());

			// 图片类
			ArrayList<String> imagesList = model.getThumImagesList();
			// A media type that matches none of these branches, and is not type "5", leaves all
			// content layers hidden by the earlier reset.
			if ("text".equals(model.getMediaType())) {
				holder.item_tv_ps_text.setVisibility(View.VISIBLE);
				holder.llyt_item_ps_image_or_video.setVisibility(View.GONE);
				holder.rlyt_item_share.setVisibility(View.GONE);

			} else if ("image".equals(model.getMediaType())
					|| "video".equals(model.getMediaType())) {
				holder.llyt_item_ps_image_or_video.setVisibility(View.VISIBLE);
				holder.rlyt_item_share.setVisibility(View.GONE);
				holder.item_tv_ps_text.setVisibility(View.GONE);
				holder.item_tv_img_text.setText(model.getText());
				if ("image".equals(model.getMediaType())) {
					holder.llyt_item_image.setVisibility(View.VISIBLE);
					holder.llyt_item_video.setVisibility(View.GONE);
					// The count label shows the full number of images, but at most four thumbnails
					// are loaded, in order. For example, 3 images show "共3张", make ps_img1 to
					// ps_img3 and the second group visible, and leave ps_img4 hidden from the
					// reset. With 6 images the label says 6 while four slots fill.
					if (imagesList != null && imagesList.size() > 0) {
						holder.tv_album_count.setVisibility(View.VISIBLE);
						holder.tv_album_count.setText("共" + imagesList.size()
								+ "张");
						int imgCount = imagesList.size();
						// 显示几组
						if (imgCount > 1) {
							holder.item_llyt_ps_img2.setVisibility(View.VISIBLE);
						} else {
							holder.item_llyt_ps_img2.setVisibility(View.GONE);
						}
						if (imgCount >= 1) {
							holder.item_iv_ps_img1.setVisibility(View.VISIBLE);
							LoadImageUtil
									.loadImg(imagesList.get(0),
											holder.item_iv_ps_img1,
											LoadImageUtil.getImageOptions(R.drawable.photo_moren),
											R.drawable.photo_moren);
						}
						if (imgCount >= 2) {
							holder.item_iv_ps_img2.setVisibility(View.VISIBLE);
							LoadImageUtil
									.loadImg(imagesList.get(1),
											holder.item_iv_ps_img2,
											LoadImageUtil.getImageOptions(R.drawable.photo_moren),
											R.drawable.photo_moren);
						}
						if (imgCount >= 3) {
							holder.item_iv_ps_img3.setVisibility(View.VISIBLE);
							LoadImageUtil
									.loadImg(imagesList.get(2),
											holder.item_iv_ps_img3,
											LoadImageUtil.getImageOptions(R.drawable.photo_moren),
											R.drawable.photo_moren);
						}
						if (imgCount >= 4) {
							holder.item_iv_ps_img4.setVisibility(View.VISIBLE);
							LoadImageUtil
									.loadImg(imagesList.get(3),
											holder.item_iv_ps_img4,
											LoadImageUtil.getImageOptions(R.drawable.photo_moren),
											R.drawable.photo_moren);
						}
					} else {
						// 显示默认图片
						holder.item_iv_ps_img1.setVisibility(View.VISIBLE);
						holder.item_iv_ps_img1
								.setImageResource(R.drawable.photo_moren);
						holder.item_llyt_ps_img2.setVisibility(View.GONE);
					}
				} else if ("video".equals(model.getMediaType())) {
					holder.llyt_item_video.setVisibility(View.VISIBLE);
					holder.llyt_item_image.setVisibility(View.GONE);
					// The first thumbnail serves as the video cover. The play icon appears only
					// when such a cover exists.
					if (imagesList != null && imagesList.size() > 0) {
						holder.iv_play_video.setVisibility(View.VISIBLE);
						String videoImg = imagesList.get(0);
						LoadImageUtil.loadImg(videoImg,
								holder.item_iv_video_img,
								LoadImageUtil.getImageOptions(R.drawable.moren_video),
								R.drawable.moren_video);
					} else {
						holder.item_iv_video_img
								.setImageResource(R.drawable.moren_video);
						holder.iv_play_video.setVisibility(View.GONE);
					}
				}
			} else if ("link".equals(model.getMediaType())
					|| (model.getType() != null && "5".equals(model.getType()))) {
				// 分享类型空间
				holder.rlyt_item_share.setVisibility(View.VISIBLE);
				holder.llyt_item_ps_image_or_video.setVisibility(View.GONE);
				holder.item_tv_ps_text.setVisibility(View.GONE);
				if (imagesList != null && imagesList.size() > 0) {

					LoadImageUtil
							.loadImg(imagesList.get(0),
									holder.iv_item_share_img,
									LoadImageUtil
											.getImageOptions(R.drawable.chat_msg_send2),
									R.drawable.chat_msg_send2);
				}
				holder.item_tv_ps_text.setText(model.getDescription());
				holder.tv_item_share_text.setText(model.getText());

				// 分享文章点击跳转
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(model.getMediaUrl())) {
							Intent intent = new Intent(mContext,
									WebActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("web_url", model.getMediaUrl());
							bundle.putString("title", model.getDescription());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				};
			}
		}

		return convertView;

	}

	/**
	 * Profile fields for the header, written by the setters below. getView reads target_user_id on
	 * every bind, so it has to be set before the list first draws.
	 */
	private String target_user_id;// 空间所属用户的id
	private String idenName;
	private String userHeadImg;
	private String headBgUrl;// 头部背景图

	/**
	 * None of these setters redraws anything; the header picks up new values the next time row 0
	 * is bound.
	 */
	public void setHeadBgUrl(String headBgUrl) {
		this.headBgUrl = headBgUrl;
	}

	public void setIdenName(String idenName) {
		this.idenName = idenName;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public void setTarget_user_id(String target_user_id) {
		this.target_user_id = target_user_id;
	}

	/**
	 * 
	 * @ClassName: onOpenChangeHeadBg
	 * @Description: 供activity实现打开手机相册选择背景图
	 */
	public interface onOpenChangeHeadBg {
		void openHeadBg();
	}

	/**
	 * May stay null, in which case choosing an option in the dialog does nothing.
	 */
	private onOpenChangeHeadBg openChangeHeadBg;

	public void setOpenChangeHeadBg(onOpenChangeHeadBg openChangeHeadBg) {
		this.openChangeHeadBg = openChangeHeadBg;
	}

	/**
	 * 
	 * @Title: showChangeHeadBgDialog
	 * @Description: 展示更换头部背景图dialog
	 */
	private void showChangeHeadBgDialog() {
		// Shows the dialog anchored top-centre with a fully transparent window background
		// (ColorDrawable(0)). The select callback is forwarded to openChangeHeadBg, which is
		// checked for null.
		DialogChangeSpaceHeadBg dialog = new DialogChangeSpaceHeadBg(mContext);
		Window window = dialog.getWindow();
		// 设置显示位置
		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		window.setBackgroundDrawable(new ColorDrawable(0));
		EditText et = new EditText(mContext);
		dialog.setView(et);
		dialog.show();
		dialog.setOnOpenSelClick(new DialogChangeSpaceHeadBg.onOpenSel() {
			@Override
			public void openSel() {
				if (openChangeHeadBg != null) {
					openChangeHeadBg.openHeadBg();
				}

			}
		});
	}
}
