/*
 * Binds a mixed contact list of person, class and grade rows to one row layout, with a header that
 * only row 0 shows. The constructor reads the user type, contact flag, chat flag and organisation
 * name once from the application context, and these strings pick which header entries, buttons and
 * labels appear. getView toggles visibility on a shared ViewHolder to turn each recycled row into
 * the right kind, and uses the letter-to-index map to show a letter only on the first person row
 * of each group. haveClass and haveGrade are cleared by setData and set as rows are drawn, so
 * later rows depend on which rows were bound before them. Row taps and the colleague/parent toggle
 * are passed to optional callbacks set through the setters.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTMyFriendListActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendNewListActivity;
import com.dranovan.yeb.activity.contact.GTOrgListActivity;
import com.dranovan.yeb.activity.im.GTMutiChatRoomListActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录联系人adapter
 */
public class GTContactAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Set to true when a "grade" row is bound and cleared by setData. Together with haveClass it
	 * decides whether class and grade rows get click listeners.
	 */
	private boolean haveGrade = false; // 是否有年级列表
	/**
	 * Set to true when a "class" row is bound. Once set, the last row no longer shows the
	 * friend-count footer, so the footer depends on which rows have been drawn so far.
	 */
	private boolean haveClass = false;
	/**
	 * Shown as the new-friend badge in the header when contactFlag is "0", and 0 hides the badge.
	 * It takes effect the next time row 0 is bound.
	 */
	private int friendCount = 0;
	/**
	 * 上下文信息
	 */
	private Context mContext;
	/**
	 * Returned by getPositionForSection when no row's name starts with the requested character.
	 */
	public static final int NO_SUCH_SECTION = -998;
	/**
	 * 联系人数据集合
	 */
	public List<ClassOrPersonDomain> data;
	/**
	 * 字母与下标映射
	 */
	public HashMap<String, Integer> mp_key;
	/**
	 * 自己的信息
	 */
	private DcAndroidContext app;
	/**
	 * 用户身份类型
	 */
	private String idenType;
	/**
	 * Chooses which of the two header buttons is drawn highlighted. The button listeners flip it
	 * before calling back, and the setter changes it too, so the next bind of row 0 uses the
	 * latest value.
	 */
	private boolean isCurrentSelectTeacher = true;
	/**
	 * 联系人业务类
	 */
	private GTContactBll contactBll;
	/**
	 * When this is "0", the header shows only the new-friends entry and hides the other header
	 * items.
	 */
	private String contactFlag;
	/**
	 * When this is "0", the multi-person chat entry and its divider are hidden.
	 */
	private String qlFlag;

	/**
	 * 存放列表项的控件
	 */
	class ViewHolder {
		/** 头像 */
		ImageView ivHead;
		/** 姓名 */
		TextView tvName;
		/** 字母 */
		TextView tvAsc;
		/**
		 * Every row inflates the same layout, so the holder carries the header widgets (toggle
		 * buttons, organisation, friends, chats) as well as the person, class and grade bodies.
		 * getView sets visibility on each of them to choose what the row shows.
		 */
		LinearLayout llyt_contact_item;
		LinearLayout llyt_contact_head;
		LinearLayout llyt_contact_class_list;
		LinearLayout llyt_contact_grade_list;
		LinearLayout llyt_myfriends;
		LinearLayout llyt_mychats;
		LinearLayout llyt_org;
		Button btn_choise_teacher;
		Button btn_choise_parents;
		LinearLayout llyt_contact_person;
		TextView tv_item_bottom_line;
		TextView tv_asc_bottom_line;
		TextView tv_asc_top_line;
		TextView tv_contact_main_line1;
		TextView tv_contact_main_line2;
		TextView tv_item_friend_count;// 好友个数
		TextView tv_contact_org; // 用户所在机构
		TextView tv_contact_classes_name; // 班级列表名称
		TextView tv_contact_grade_name; // 年级列表名称
		ImageView iv_contact_classes_head; // 班级列表前面的图片
		ImageView iv_contact_grade_head; // 年级列表前面的图片
		RelativeLayout rlyt_contact_choice; // 选择老师或者家长
		RelativeLayout rlyt_friend_count;// 好友个数
		TextView tv_newfriend_count;// 新好友个数
		LinearLayout cell_friends;// 新朋友入口
		TextView tv_contact_line3;
		TextView tv_contact_line4;
		TextView tv_contact_line5;
	}

	/**
	 * 
	 * @param con
	 * @param list
	 * @param map_key
	 */
	public GTContactAdapter(Context con, List<ClassOrPersonDomain> list,
			HashMap<String, Integer> map_key) {
		this.mContext = con;
		this.mp_key = map_key;
		// The cast needs the application object to be a DcAndroidContext, or a ClassCastException
		// is thrown. The parameters below are read only here, so later changes to them are not
		// seen by this adapter.
		app = ((DcAndroidContext) this.mContext.getApplicationContext());
		// If userType is absent, idenType stays null and matches none of the type checks in
		// getView, so those checks fall to their else branches.
		if (app.getParam("userType") != null) {
			idenType = app.getParam("userType").toString();
		}
		this.contactBll = new GTContactBll(mContext);

		if (app.getParam("contactFlag") != null) {
			contactFlag = app.getParam("contactFlag").toString();
		}

		if (app.getParam("qlFlag") != null) {
			qlFlag = app.getParam("qlFlag").toString();
		}
		// Goes through setData so that a null or empty list gets the same placeholder handling as
		// later updates.
		setData(list);
	}

	/**
	 * 设置好友朋友数目
	 * 
	 * @param friendCount
	 */
	public void setFriendCount(int friendCount) {
		// This does not refresh the list; the caller must trigger a redraw for the badge to
		// change.
		this.friendCount = friendCount;
	}

	/**
	 * 设置data数据
	 * 
	 * @param li_classorpersons
	 * 
	 */
	public void setData(List<ClassOrPersonDomain> li_classorpersons) {
		// A null or empty list is replaced by one placeholder built from two empty strings. This
		// keeps getCount at 1 so row 0 and its header still render, and getView treats a first
		// item with an empty name and id as the empty state.
		if (li_classorpersons == null || li_classorpersons.size() <= 0) {
			li_classorpersons = new ArrayList<ClassOrPersonDomain>();
			li_classorpersons.add(new ClassOrPersonDomain("", ""));
		}
		this.data = li_classorpersons;
		// Both flags are cleared because getView sets them again as the new rows are bound.
		this.haveGrade = false;
		this.haveClass = false;
	}

	/**
	 * 拼音：拼音信息
	 * 
	 * @param mp_key
	 *            the mp_key to set
	 */
	public void setMp_key(HashMap<String, Integer> mp_key) {
		// Replaces the map that getView uses to find the first row of each letter group. It should
		// match the current data, or letters will appear on the wrong rows.
		this.mp_key = mp_key;
	}

	public interface onChoiseTeacherClick {
		public void onChoiseTeacherClick();
	}

	/**
	 * A null value is allowed, and the colleagues button then only changes its highlight.
	 */
	private onChoiseTeacherClick onChoiseTeacherClick;

	/**
	 * 选择老师的点击事件
	 * 
	 * @param onChoiseTeacherClick
	 */
	public void setOnChoiseTeacherClick(
			onChoiseTeacherClick onChoiseTeacherClick) {
		this.onChoiseTeacherClick = onChoiseTeacherClick;
	}

	public interface onChoiseParentClick {
		public void onChoiseParentClick();
	}

	/**
	 * A null value is allowed, and the parents button then only changes its highlight.
	 */
	private onChoiseParentClick onChoiseParentClick;

	/**
	 * 选择家长点击事件
	 * 
	 * @param onChoiseParentClick
	 */
	public void setOnChoiseParentClick(onChoiseParentClick onChoiseParentClick) {
		this.onChoiseParentClick = onChoiseParentClick;
	}

	/**
	 * 班级列表点击接口
	 * 
	 */
	public interface onClassClick {
		/**
		 * Receives the adapter position of the tapped class or grade row.
		 */
		public void onClassClick(int position);
	}

	private onClassClick onClassClick;

	/**
	 * 班级列表点击事件
	 * 
	 * @param onClassClick
	 */
	public void setOnClassClick(onClassClick onClassClick) {
		this.onClassClick = onClassClick;
	}

	/**
	 * 设置当前是否选中老师
	 * 
	 * @param isCurrentSelectTeacher
	 */
	public void setIsCurrentSelectTeacher(boolean isCurrentSelectTeacher) {
		// Affects only the highlight drawn the next time row 0 is bound; it does not redraw by
		// itself.
		this.isCurrentSelectTeacher = isCurrentSelectTeacher;
	}

	/**
	 * 年级列表接口
	 * 
	 */

	public interface onGradeClick {
		public void onGradeClick(int position);
	}

	private onGradeClick onGradeClick;

	/**
	 * 年级列表点击事件
	 * 
	 * @param onGradeClick
	 */
	public void setOnGradeClick(onGradeClick onGradeClick) {
		this.onGradeClick = onGradeClick;
	}

	/**
	 * 个人列表点击接口
	 * 
	 * 
	 */
	public interface onCtmItemClickList {
		public void onCtmItemClick(int position);
	}

	private onCtmItemClickList onCtmItemClickList;

	/**
	 * 个人列表点击事件
	 * 
	 * @param onCtmItemClick
	 */
	public void setOnCtmItemClick(onCtmItemClickList onCtmItemClick) {
		this.onCtmItemClickList = onCtmItemClick;
	}

	@Override
	public int getCount() {
		// Never returns 0, because setData always leaves at least the placeholder item.
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*** 滚动条相关 ***/
	@Override
	public Object[] getSections() {
		// No section labels are exposed; section numbers are the character codes used in the two
		// methods below.
		return new Object[0];
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the code of the name's first character, so "Li" gives 'L' = 76. An empty
		// name makes charAt(0) throw StringIndexOutOfBoundsException.
		return this.data.get(position).getName().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that returns the first row whose name starts with the given character. For
		// example, section 87 ('W') returns the index of the first name starting with W.
		for (int i = 0; i < this.data.size(); i++) {
			if (section == getSectionForPosition(i)) {
				return i;
			}
		}
		return NO_SUCH_SECTION;
	}

	@Override
	public View getView(final int position, View view, ViewGroup paret) {
		final ViewHolder holder;

		// A new holder is built only when the list has no view to recycle. Otherwise the holder
		// stored in the tag is reused, and every visibility set below overwrites what the previous
		// row left behind.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_contact_main, null);

			holder.ivHead = (ImageView) view
					.findViewById(R.id.iv_item_contact_head);
			holder.tvName = (TextView) view
					.findViewById(R.id.tv_item_contact_name);
			holder.tvAsc = (TextView) view.findViewById(R.id.tv_item_contact_asc);
			holder.llyt_contact_head = (LinearLayout) view
					.findViewById(R.id.llyt_contact_head);
			holder.llyt_contact_item = (LinearLayout) view
					.findViewById(R.id.llyt_contact_item);
			holder.llyt_contact_class_list = (LinearLayout) view
					.findViewById(R.id.llyt_contact_class_list);
			holder.llyt_contact_grade_list = (LinearLayout) view
					.findViewById(R.id.llyt_contact_grade_list);
			holder.llyt_myfriends = (LinearLayout) view
					.findViewById(R.id.llyt_myfriends);
			holder.llyt_mychats = (LinearLayout) view
					.findViewById(R.id.llyt_mychats);
			holder.btn_choise_teacher = (Button) view
					.findViewById(R.id.btn_choise_teacher);
			holder.btn_choise_parents = (Button) view
					.findViewById(R.id.btn_choise_parents);
			holder.llyt_contact_person = (LinearLayout) view
					.findViewById(R.id.llyt_contact_person);
			holder.tv_asc_top_line = (TextView) view
					.findViewById(R.id.tv_asc_top_line);
			holder.tv_asc_bottom_line = (TextView) view
					.findViewById(R.id.tv_asc_bottom_line);
			holder.tv_item_bottom_line = (TextView) view
					.findViewById(R.id.tv_item_bottom_line);
			holder.tv_item_friend_count = (TextView) view
					.findViewById(R.id.tv_item_friend_count);
			holder.rlyt_friend_count = (RelativeLayout) view
					.findViewById(R.id.rlyt_friend_count);
			holder.llyt_org = (LinearLayout) view.findViewById(R.id.llyt_org);
			holder.tv_contact_main_line1 = (TextView) view
					.findViewById(R.id.tv_contact_main_line1);
			holder.tv_contact_main_line2 = (TextView) view
					.findViewById(R.id.tv_contact_main_line2);
			holder.tv_contact_org = (TextView) view
					.findViewById(R.id.tv_contact_org);
			holder.tv_contact_classes_name = (TextView) view
					.findViewById(R.id.tv_contact_classes_name);
			holder.tv_contact_grade_name = (TextView) view
					.findViewById(R.id.tv_contact_grade_name);
			holder.iv_contact_classes_head = (ImageView) view
					.findViewById(R.id.iv_contact_classes_head);
			holder.iv_contact_grade_head = (ImageView) view
					.findViewById(R.id.iv_contact_grade_head);
			holder.cell_friends = (LinearLayout) view
					.findViewById(R.id.cell_friends);
			holder.rlyt_contact_choice = (RelativeLayout) view
					.findViewById(R.id.rlyt_contact_choice);
			holder.tv_newfriend_count = (TextView) view
					.findViewById(R.id.tv_newfriend_count);
			holder.tv_contact_line3 = (TextView) view
					.findViewById(R.id.tv_contact_line3);
			holder.tv_contact_line4 = (TextView) view
					.findViewById(R.id.tv_contact_line4);
			holder.tv_contact_line5 = (TextView) view
					.findViewById(R.id.tv_contact_line5);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Any user type other than "4" gets the colleague/parent labels on the two toggle buttons.
		if (!"4".equals(idenType)) {
			holder.btn_choise_teacher.setText("我的同事");
			holder.btn_choise_parents.setText("相关家长");

		}

		// Only row 0 carries the header. Later rows must hide it because a recycled view may have
		// been row 0 before.
		if (position > 0) {
			holder.llyt_contact_head.setVisibility(View.GONE);
		} else {
			if ("0".equals(contactFlag)) {// contactFlag为"0"时只显示新朋友入口
				holder.llyt_contact_head.setVisibility(View.VISIBLE);
				// 一般新朋友点击进入
				holder.cell_friends.setVisibility(View.VISIBLE);// 新朋友
				holder.llyt_myfriends.setVisibility(View.GONE);// 我的好友
				holder.llyt_org.setVisibility(View.GONE);// 机构
				holder.rlyt_contact_choice.setVisibility(View.GONE);// 老师，家长
				holder.tv_contact_main_line1.setVisibility(View.GONE);
				holder.tv_contact_main_line2.setVisibility(View.GONE);
				holder.tv_contact_line3.setVisibility(View.GONE);
				holder.tv_contact_line4.setVisibility(View.GONE);
				holder.tv_contact_line5.setVisibility(View.GONE);
				// 新好友个数
				if (friendCount != 0) {
					holder.tv_newfriend_count.setVisibility(View.VISIBLE);
					holder.tv_newfriend_count.setText("" + friendCount);
				} else {
					holder.tv_newfriend_count.setVisibility(View.GONE);
				}

				holder.cell_friends.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext,
								GTMyFriendNewListActivity.class));

					}
				});
			} else {
				// User types "4", "6" and "3" get a single-button header: the parents button is
				// hidden and the teacher button takes the full-width background.
				if ("4".equals(idenType) || "6".equals(idenType)|| "3".equals(idenType)) {
					holder.llyt_contact_head.setVisibility(View.VISIBLE);
					holder.btn_choise_parents.setVisibility(View.GONE);
					holder.btn_choise_parents.setVisibility(View.GONE);
					holder.btn_choise_teacher
							.setBackgroundResource(R.drawable.bg_convers_blue_org);
					if (app.getParam("orgName") != null) {
						holder.llyt_org.setVisibility(View.VISIBLE);
						
						final String topOrgName = app.getParam("orgName").toString();
						holder.tv_contact_org.setText(topOrgName);
						holder.llyt_org.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/**
								 * 启动机构界面,并传值到机构列表界面显示
								 */
								Intent intent = new Intent(mContext,
										GTOrgListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("extraTitle", topOrgName);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						});
					} else {
						// Without an organisation name, both the organisation entry and its
						// divider line are hidden.
						holder.tv_contact_line4.setVisibility(View.GONE);
						holder.llyt_org.setVisibility(View.GONE);
					}
				} else {

					holder.llyt_contact_head.setVisibility(View.VISIBLE);
					// Only user types "1", "5" and "2" see the parents button.
					if ("1".equals(idenType) || "5".equals(idenType)
							|| "2".equals(idenType)) {
						holder.btn_choise_parents.setVisibility(View.VISIBLE);
					} else {
						holder.btn_choise_parents.setVisibility(View.GONE);
					}

					// The organisation entry appears only for types "1" and "2", and only when
					// orgName is set. The tapped entry passes that name to the organisation list
					// as "extraTitle".
					if (("1".equals(idenType) || "2".equals(idenType))
							&& app.getParam("orgName") != null) {
						holder.llyt_org.setVisibility(View.VISIBLE);
						final String topOrgName = app.getParam("orgName")
								.toString();

						holder.tv_contact_org.setText(topOrgName);
						holder.llyt_org.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/**
								 * 启动机构界面,并传值到机构列表界面显示
								 */
								Intent intent = new Intent(mContext,
										GTOrgListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("extraTitle", topOrgName);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						});

					} else {
						holder.btn_choise_teacher
								.setBackgroundResource(R.drawable.bg_convers_blue_org);
						holder.llyt_org.setVisibility(View.GONE);
						holder.tv_contact_main_line1.setVisibility(View.GONE);
						holder.tv_contact_main_line2.setVisibility(View.GONE);
					}
					// Draws the two-button highlight from the current selection. The left button
					// is blue when teachers are selected, and the right button is blue otherwise.
					if (isCurrentSelectTeacher) {
						holder.btn_choise_teacher
								.setBackgroundResource(R.drawable.bg_convers_blue_left);
						holder.btn_choise_parents
								.setBackgroundResource(R.drawable.bg_canver_boder_gray_right);
						holder.btn_choise_teacher.setTextColor(mContext
								.getResources().getColor(R.color.white));
						holder.btn_choise_parents
								.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.tab_menu_discoverapp_text_off));
					} else {
						holder.btn_choise_teacher
								.setBackgroundResource(R.drawable.bg_canver_boder_gray_left);
						holder.btn_choise_parents
								.setBackgroundResource(R.drawable.bg_convers_blue_right);
						holder.btn_choise_teacher.setTextColor(mContext
								.getResources()
								.getColor(
										R.color.tab_menu_discoverapp_text_off));
						holder.btn_choise_parents.setTextColor(mContext
								.getResources().getColor(R.color.white));
					}
				}
			}
		}

		// Attached on every bind, whether or not the friends entry is visible.
		holder.llyt_myfriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						GTMyFriendListActivity.class));
			}
		});

		// 是否显示多人聊天，0隐藏，其他显示
		if ("0".equals(qlFlag)) {
			holder.llyt_mychats.setVisibility(View.GONE);
			holder.tv_contact_line3.setVisibility(View.GONE);
		} else {
			holder.tv_contact_line5.setVisibility(View.VISIBLE);
			holder.llyt_mychats.setVisibility(View.VISIBLE);
			holder.llyt_mychats.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							GTMutiChatRoomListActivity.class));

				}
			});

		}

		/**
		 * 我的同事点击事件,更换按钮背景色
		 */
		holder.btn_choise_teacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is restyled only when the selection actually changes, but the
				// callback fires on every tap, including repeat taps.
				if (!isCurrentSelectTeacher) {
					isCurrentSelectTeacher = true;
					holder.btn_choise_teacher
							.setBackgroundResource(R.drawable.bg_convers_blue_left);
					holder.btn_choise_parents
							.setBackgroundResource(R.drawable.bg_canver_boder_gray_right);
					holder.btn_choise_teacher.setTextColor(mContext
							.getResources().getColor(R.color.white));
					holder.btn_choise_parents
							.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.tab_menu_discoverapp_text_off));
				}
				if (onChoiseTeacherClick != null) {
					onChoiseTeacherClick.onChoiseTeacherClick();
				}
			}
		});

		// 相关家长点击事件,更换按钮背景色
		holder.btn_choise_parents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the teacher button: the highlight moves to parents once, and the
				// callback fires on each tap.
				if (isCurrentSelectTeacher) {
					isCurrentSelectTeacher = false;
					holder.btn_choise_teacher
							.setBackgroundResource(R.drawable.bg_canver_boder_gray_left);
					holder.btn_choise_parents
							.setBackgroundResource(R.drawable.bg_convers_blue_right);
					holder.btn_choise_teacher
							.setTextColor(mContext
									.getResources()
									.getColor(
											R.color.tab_menu_discoverapp_text_off));
					holder.btn_choise_parents.setTextColor(mContext
							.getResources().getColor(R.color.white));
				}
				if (onChoiseParentClick != null) {
					onChoiseParentClick.onChoiseParentClick();
				}
			}
		});

		// 对"好友"个数的显示
		if (position == this.data.size() - 1 && !this.haveClass) {
			holder.rlyt_friend_count.setVisibility(View.VISIBLE);
			holder.tv_item_friend_count.setText(this.data.size() + "位好友");
		} else {
			holder.rlyt_friend_count.setVisibility(View.GONE);
		}
		// 数据为空时隐藏所有条目
		if ((TextUtils.isEmpty(this.data.get(0).getName()) && TextUtils
				.isEmpty(this.data.get(0).getId()))) {
			holder.llyt_contact_item.setVisibility(View.GONE);
			holder.llyt_contact_class_list.setVisibility(View.GONE);
			holder.llyt_contact_grade_list.setVisibility(View.GONE);
		} else {
			ClassOrPersonDomain model = this.data.get(position);

			switch (model.getType()) {
			case "person":
				holder.llyt_contact_item.setVisibility(View.VISIBLE);
				holder.llyt_contact_class_list.setVisibility(View.GONE);
				holder.llyt_contact_grade_list.setVisibility(View.GONE);
				if (model != null) {
					String firstsm = model.getFirstSpellLetter();
					holder.tvAsc.setText(firstsm);
					// A letter that is missing from the map falls back to index 0. With
					// {"A":0,"B":3}, row 3 shows the "B" header and row 4 does not.
					int newsection = 0;
					Object sectionObjcet = mp_key.get(firstsm);
					if (sectionObjcet != null) {
						newsection = Integer.parseInt(sectionObjcet.toString());
					}
					// 只在每个字母分组的第一项显示字母
					if (position == newsection) {
						holder.tvAsc.setVisibility(View.VISIBLE);
						holder.tv_asc_bottom_line.setVisibility(View.VISIBLE);
						holder.tv_item_bottom_line.setVisibility(View.GONE);
						holder.tv_asc_top_line.setVisibility(View.VISIBLE);
					} else {
						holder.tvAsc.setVisibility(View.GONE);
						holder.tv_asc_bottom_line.setVisibility(View.GONE);
						holder.tv_item_bottom_line.setVisibility(View.VISIBLE);
						holder.tv_asc_top_line.setVisibility(View.GONE);
					}
				}
				// 如果头像不为空
				if (!TextUtils.isEmpty(model.getHeadImage())) {
					LoadImageUtil.loadImg(model.getHeadImage(),
							holder.ivHead, LoadImageUtil.getImageOptions(
									R.drawable.my_friehd_head),R.drawable.my_friehd_head);

				} else {
					holder.ivHead
							.setImageResource(R.drawable.my_friehd_head);
				}
				break;
			case "class":
				// Set while binding, so it affects the footer and listener checks for rows bound
				// after this one, not rows bound earlier.
				this.haveClass = true;
				holder.llyt_contact_item.setVisibility(View.GONE);
				holder.llyt_contact_class_list.setVisibility(View.VISIBLE);
				holder.llyt_contact_grade_list.setVisibility(View.GONE);
				if (model != null) {
					// Class rows with isShow false collapse entirely; grade rows have no such
					// check.
					if (model.isShow()) {
						holder.tv_contact_classes_name.setText(model.getName());
						// The down arrow marks an expanded class, and the right arrow marks a
						// collapsed one.
						if (model.isOpen()) {
							holder.iv_contact_classes_head
									.setImageResource(R.drawable.contact_teacher_list_nardown);
						} else {
							holder.iv_contact_classes_head
									.setImageResource(R.drawable.contact_teacher_list_narright);
						}
					} else {
						holder.llyt_contact_class_list.setVisibility(View.GONE);
					}
				}

				break;
			case "grade":
				this.haveGrade = true;
				holder.llyt_contact_item.setVisibility(View.GONE);
				holder.llyt_contact_class_list.setVisibility(View.GONE);
				holder.llyt_contact_grade_list.setVisibility(View.VISIBLE);
				if (model != null) {
					holder.tv_contact_grade_name.setText(model.getName()); // 显示数据
					if (model.isOpen()) {
						holder.iv_contact_grade_head
								.setImageResource(R.drawable.contact_teacher_list_nardown); // 显示箭头
					} else {
						holder.iv_contact_grade_head
								.setImageResource(R.drawable.contact_teacher_list_narright); // 箭头
					}
				}
				break;
			default:
				break;
			}
			// Names longer than 6 characters are cut: "ABCDEFGH" becomes "ABCDEF...".
			final String showtext = model.getName();
			holder.tvName.setText(showtext.length() > 6 ? showtext.substring(0, 6) + "..."
					: showtext);
		}
		// Attached on every bind, so the callback always gets this row's current position.
		holder.llyt_contact_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCtmItemClickList != null) {
					onCtmItemClickList.onCtmItemClick(position);
				}

			}
		});
		// Class and grade click listeners are attached once some "grade" or "class" row has been
		// drawn since the last setData, so every class or grade row binds its current position.
		if (this.haveGrade || this.haveClass) {

			holder.llyt_contact_class_list
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (onClassClick != null) {
								onClassClick.onClassClick(position);
							}

						}
					});
			holder.llyt_contact_grade_list
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (onGradeClick != null) {
								onGradeClick.onGradeClick(position);
							}
						}
					});
		}
		return view;
	}
}
