/*
 * Builds the rows of a contact picker used to start a chat. Only row 0 can show the header with
 * the teacher, parent and friend switches; other rows are a grade or class folder, or a person
 * with a checkbox under a first-letter section label. getView chooses the layout from the userType
 * and contactFlag read once in the constructor, the showType toggle and each item's type. Clicks
 * go to listener interfaces that the host registers through the setters, and the checked state is
 * read from the static GTCreateChatActivity.choice_user collection on every bind. The host must
 * call setMp_key before any lettered row is bound, because those branches use mp_key directly.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GTCreateChatAdapter extends BaseAdapter{

	/**
	 * Never null after setData, so getCount and getItem can index it directly.
	 */
	private List<ClassOrPersonDomain> data ; //绑定数据
	private Context mContext ;
    private String idenType;

    private String contactFlag;
	/**
	 * Set when a grade or class row is bound and never reset, so from then on every row bound gets
	 * the class and grade click listeners.
	 */
	private boolean haveGrade = false;
	private boolean haveClass = false;
	/**
	 * Decides which header button is drawn highlighted; changed by setShowType and by the header
	 * clicks themselves.
	 */
	private String showType = GTCreateChatActivity.TEACHER;

    private onChoiseTeacherClick onChoiseTeacherClick ; //回调代理占位（教师）
    private onChoiseParentClick onChoiseParentClick ; //回调代理占位（家长）

    private onChoiseFrinedClick onChoiseFrinedClick ; //回调代理占位（我的好友）

    private onCheckPersonClick onCheckPersonClick; //人员选择的回调代理

    private onGradeClick onGradeClick;

    private onClassClick onClassClick;

    /**
     * Maps a first spell letter to the row position where that letter's label is drawn; e.g.
     * {"A":0,"C":4} shows labels only on rows 0 and 4.
     */
    private HashMap<String, Integer> mp_key;//通讯录分类排序信息

	private HashMap<String, String> mpAsc = new HashMap<String, String>();
	/**
	 * 构造方法
	 * @param con
	 * @param data
	 */
	public GTCreateChatAdapter(Context con , List<ClassOrPersonDomain> data) {

		this.mContext = con;
		setData(data);

        // The application context must be a DcAndroidContext or this cast throws; a missing param
        // leaves idenType or contactFlag null, which matches none of the string checks in getView.
        DcAndroidContext myApp = (DcAndroidContext) mContext
                .getApplicationContext();
        if (myApp.getParam("userType") != null) {
            idenType = myApp.getParam("userType").toString();
        }
        if (myApp.getParam("contactFlag") != null) {
            contactFlag = myApp.getParam("contactFlag").toString();
        }
	}


    /**
     * A null or empty list becomes one placeholder item with empty strings, so getCount returns 1
     * and getView hides that row's item area. This does not refresh the list; the caller still has
     * to call notifyDataSetChanged.
     */
    public void setData(List<ClassOrPersonDomain> data) {
        if(data != null && data.size() > 0) {
            this.data = data;
        } else {
            //数据为空时放入一个空的占位项
            this.data = new ArrayList<>();
            this.data.add(new ClassOrPersonDomain("",""));
        }
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setMp_key(HashMap<String, Integer> mp_key) {
        this.mp_key = mp_key;
    }

    public void setOnChoiseTeacherClick(GTCreateChatAdapter.onChoiseTeacherClick onChoiseTeacherClick) {
        this.onChoiseTeacherClick = onChoiseTeacherClick;
    }

    public void setOnChoiseParentClick(GTCreateChatAdapter.onChoiseParentClick onChoiseParentClick) {
        this.onChoiseParentClick = onChoiseParentClick;
    }

    public void setOnChoiseFrinedClick(GTCreateChatAdapter.onChoiseFrinedClick onChoiseFrinedClick) {
        this.onChoiseFrinedClick = onChoiseFrinedClick;
    }

    /**
     * Registers the person-selection listener, despite lacking the set prefix the other
     * registration methods use.
     */
    public void onCheckPersonClick(GTCreateChatAdapter.onCheckPersonClick onCheckPersonClick) {
        this.onCheckPersonClick = onCheckPersonClick;
    }

    public void setOnGradeClick(GTCreateChatAdapter.onGradeClick onGradeClick) {
        this.onGradeClick = onGradeClick;
    }

    public void setOnClassClick(onClassClick onClassClick) {
        this.onClassClick = onClassClick;
    }

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder ;

		// Inflates and looks up the children only for a new view; a recycled view brings its
		// holder back through the tag.
		if(convertView == null ){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_create_chat, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_item_contact_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_name);
			holder.tvAsc = (TextView) convertView.findViewById(R.id.tv_item_contact_asc);
			holder.llyt_contact_head = (LinearLayout)convertView.findViewById(R.id.llyt_contact_head);
			holder.llyt_contact_item = (LinearLayout)convertView.findViewById(R.id.llyt_contact_item);
			holder.llyt_contact_person = (LinearLayout)convertView.findViewById(R.id.llyt_contact_person);
			holder.llyt_myfriends = (LinearLayout)convertView.findViewById(R.id.llyt_myfriends);
			holder.btn_choise_teacher = (Button)convertView.findViewById(R.id.btn_choise_teacher);
			holder.btn_choise_parents = (Button)convertView.findViewById(R.id.btn_choise_parents);
			holder.cb_item = (CheckBox)convertView.findViewById(R.id.cb_item);
			holder.llyt_item_person = (LinearLayout)convertView.findViewById(R.id.llyt_item_person);
			holder.tv_asc_top_line = (TextView)convertView.findViewById(R.id.tv_asc_top_line);
			holder.tv_asc_bottom_line = (TextView)convertView.findViewById(R.id.tv_asc_bottom_line);
			holder.tv_item_bottom_line = (TextView)convertView.findViewById(R.id.tv_item_bottom_line);
			holder.llyt_contact_class_list = (LinearLayout)convertView.findViewById(R.id.llyt_contact_class_list);
			holder.llyt_contact_grade_list = (LinearLayout)convertView.findViewById(R.id.llyt_contact_grade_list);
			holder.tv_contact_classes_name = (TextView)convertView.findViewById(R.id.tv_contact_classes_name);
			holder.tv_contact_grade_name = (TextView)convertView.findViewById(R.id.tv_contact_grade_name);
			holder.iv_contact_classes_head = (ImageView)convertView.findViewById(R.id.iv_contact_classes_head);
			holder.iv_contact_grade_head = (ImageView)convertView.findViewById(R.id.iv_contact_grade_head);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}

		boolean isChecked;//当前元素是否选择
		// A row counts as checked only when its id is in choice_user and its type is "person", so
		// a grade or class sharing an id is never checked.
		if(GTCreateChatActivity.choice_user.contains(data.get(position).getId())
				&& "person".equals(data.get(position).getType())) {
			isChecked = true;
		} else {
			isChecked = false;
		}

		// Rows after 0 always hide the header, so a view recycled from row 0 does not carry the
		// header to another position.
		if(position > 0) {
			holder.llyt_contact_head.setVisibility(View.GONE);
		} else {
			if(GTCreateChatActivity.FRIEND.equals(showType)) {
				holder.llyt_contact_head.setVisibility(View.GONE);
			} else {
				holder.llyt_contact_head.setVisibility(View.VISIBLE);
			}
            // Switching to friends only changes showType; the next bind of row 0 then hides the
            // whole header instead of restyling the buttons.
            holder.llyt_myfriends.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType = GTCreateChatActivity.FRIEND;
					if(onChoiseFrinedClick != null) {
						onChoiseFrinedClick.onChoiseFrinedClick();
					}
                }
            });
			if(GTCreateChatActivity.TEACHER.equals(showType)) {
				holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_convers_blue_left);
				holder.btn_choise_parents.setBackgroundResource(R.drawable.bg_canver_boder_gray_right);
				holder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
			} else {
				holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_canver_boder_gray_left);
				holder.btn_choise_parents.setBackgroundResource(R.drawable.bg_convers_blue_right);
				holder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
				holder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}


		final ViewHolder finalHolder = holder;
		// Restyles only when the type actually changes, but notifies the listener on every click,
		// including when teacher is already selected.
		holder.btn_choise_teacher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GTCreateChatActivity.TEACHER.equals(showType)) {
					showType = GTCreateChatActivity.TEACHER;
					finalHolder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_convers_blue_left);
					finalHolder.btn_choise_parents.setBackgroundResource(R.drawable.bg_canver_boder_gray_right);
					finalHolder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.white));
					finalHolder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
				}
				if(onChoiseTeacherClick != null) { //老师被点击的事件
					onChoiseTeacherClick.onChoiseTeacherClick();
				}
			}
		});
		holder.btn_choise_parents.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GTCreateChatActivity.PARENT.equals(showType)) {
					showType = GTCreateChatActivity.PARENT;

					finalHolder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_canver_boder_gray_left);
					finalHolder.btn_choise_parents.setBackgroundResource(R.drawable.bg_convers_blue_right);
					finalHolder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
					finalHolder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.white));
				}
				if(onChoiseParentClick != null) { //家长按钮被点击事件
					onChoiseParentClick.onChoiseParentClick();
				}
			}
		});
		// By the time this listener runs the CheckBox has already toggled itself, so isChecked
		// reports the new state. The id comes from the position captured when the row was bound.
		holder.cb_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if(onCheckPersonClick != null) {
                    onCheckPersonClick.onCheckPersonClick(data.get(position).getId(), finalHolder.cb_item.isChecked());
                }
			}
		});

		holder.llyt_item_person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row body does not toggle the box itself, so the state is flipped
				// here first and then reported the same way as a direct checkbox tap.
				finalHolder.cb_item.setChecked(!finalHolder.cb_item.isChecked());
				if(onCheckPersonClick != null) {
					onCheckPersonClick.onCheckPersonClick(data.get(position).getId(), finalHolder.cb_item.isChecked());
				}
			}
		});

        // Every userType except "4", including null, gets these colleague and parent captions; for
        // "4" the captions from the layout stay.
        if(!"4".equals(idenType)) {
			holder.btn_choise_teacher.setText("我的同事");
			holder.btn_choise_parents.setText("相关家长");
		}

		// Hidden first so that every branch starts from the same state on a recycled view and
		// shows the item area only when it needs it.
		holder.llyt_contact_item.setVisibility(View.GONE);
		ClassOrPersonDomain model = data.get(position);

		// Matches the placeholder made by setData: exactly one item whose name and first letter
		// are both empty.
		if (data.size() == 1 && TextUtils.isEmpty(data.get(0).getName()) && TextUtils.isEmpty(data.get(0).getFirstSpellLetter())) {//进行异常处理
				holder.llyt_contact_item.setVisibility(View.GONE);

		} else if("0".equals(contactFlag)) {
			holder.llyt_contact_head.setVisibility(View.GONE);
			holder.llyt_contact_item.setVisibility(View.VISIBLE);
			holder.llyt_contact_class_list.setVisibility(View.GONE);
			holder.llyt_contact_grade_list.setVisibility(View.GONE);

			if(model != null) {
				String firstsm = model.getFirstSpellLetter();
				holder.tvAsc.setText(firstsm);

				// A letter missing from mp_key falls back to 0, so it could only label row 0. With
				// {"C":4}, row 4 shows "C" with its top and bottom section lines, while row 5,
				// also "C", shows just its item bottom line.
				int newsection = 0;
				Object sectionObjcet = mp_key.get(firstsm);
				if(sectionObjcet != null) {
					newsection = Integer.parseInt(sectionObjcet.toString());
				}
				if(position == newsection) {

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
		} else if("4".equals(idenType) || "6".equals(idenType) || "3".equals(idenType)) { //我的同事
            holder.btn_choise_parents.setVisibility(View.GONE);
            holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_convers_blue_org);
            holder.llyt_contact_item.setVisibility(View.VISIBLE);
            holder.llyt_contact_item.setVisibility(View.VISIBLE);
            holder.llyt_contact_class_list.setVisibility(View.GONE);
            holder.llyt_contact_grade_list.setVisibility(View.GONE);

			if(model != null) {
				String firstsm = model.getFirstSpellLetter();
				holder.tvAsc.setText(firstsm);

				int newsection = 0;
				Object sectionObjcet = mp_key.get(firstsm);
				if(sectionObjcet != null) {
					newsection = Integer.parseInt(sectionObjcet.toString());
				}
				if(position == newsection) {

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
        }	else {
			// Any other user type shows a tree of grades, classes and people, and the item's type
			// picks which sub-layout is visible.
			holder.llyt_contact_item.setVisibility(View.VISIBLE);
			if(model != null) {

				switch (model.getType()) {
					case "class"://班级
						haveClass = true;
						holder.llyt_contact_person.setVisibility(View.GONE);
						holder.llyt_contact_class_list.setVisibility(View.VISIBLE);
						holder.llyt_contact_grade_list.setVisibility(View.GONE);
						// A class whose isShow is false keeps its class area hidden, so the row
						// shows none of that class's content.
						if(model.isShow()) {
							holder.tv_contact_classes_name.setText(model.getName());
							if(model.isOpen()) {
								//容器打开状态
								holder.iv_contact_classes_head.setImageResource(R.drawable.contact_teacher_list_nardown);
							} else {
								//容器关闭状态
								holder.iv_contact_classes_head.setImageResource(R.drawable.contact_teacher_list_narright);
							}
						} else {
							holder.llyt_contact_class_list.setVisibility(View.GONE);
						}

						break;
					case "grade"://年级
						haveGrade = true;
						holder.llyt_contact_person.setVisibility(View.GONE);
						holder.llyt_contact_class_list.setVisibility(View.GONE);
						holder.llyt_contact_grade_list.setVisibility(View.VISIBLE);
						holder.tv_contact_grade_name.setText(model.getName());
						if(model.isOpen()) {
							//容器打开状态
							holder.iv_contact_grade_head.setImageResource(R.drawable.contact_teacher_list_nardown);
						} else {
							//容器关闭状态
							holder.iv_contact_grade_head.setImageResource(R.drawable.contact_teacher_list_narright);
						}

						break;
					case "person"://人员
						holder.llyt_contact_person.setVisibility(View.VISIBLE);
						holder.llyt_contact_class_list.setVisibility(View.GONE);
						holder.llyt_contact_grade_list.setVisibility(View.GONE);

						String firstsm = model.getFirstSpellLetter();
						holder.tvAsc.setText(firstsm);

						int newsection = 0;
						Object sectionObjcet = mp_key.get(firstsm);
						if(sectionObjcet != null) {
							newsection = Integer.parseInt(sectionObjcet.toString());
						}
						if(position == newsection) {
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
						break;
				}
			}
		}

		// The class and grade expand listeners are bound once a grade or class row has been seen.
		if(haveGrade || haveClass) {
			// These listeners only report the bound position. The arrow icons follow isOpen at the
			// next bind, so the host has to change the item and refresh for the display to change.
			holder.llyt_contact_class_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onClassClick != null) {
						onClassClick.onClassClick(position);
					}
				}
			});

			holder.llyt_contact_grade_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onGradeClick != null) {
						onGradeClick.onGradeClick(position);
					}
				}
			});

		}

		// Applied after the listeners are attached. setChecked does not fire an OnClickListener,
		// so restoring the state here sends no selection callback.
		holder.cb_item.setChecked(isChecked);


		if(model != null) {
			// The tag joins the position and the image path, e.g. row 3 with "a.png" gives
			// "3a.png". The default head is set before any load, so a recycled view never shows
			// the previous row's picture when the item has no image.
			holder.ivHead.setTag(position + model.getHeadImage()) ;
			holder.ivHead.setImageResource(R.drawable.my_friehd_head);

			if (model != null && !TextUtils.isEmpty(model.getHeadImage())) {
				LoadImageUtil.loadImg(model.getHeadImage(), holder.ivHead, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head, position);
			}
			// The displayed name goes through Utils.getShortName rather than showing the full
			// name.
			holder.tvName.setText(Utils.getShortName(model.getName()));
		}
		return convertView;
	}


	/**
	 * 内部类保存视图
	 *
	 */
	class ViewHolder{
		LinearLayout llyt_contact_head;
		ImageView ivHead;
		TextView tvName;
		TextView tvAsc;
		LinearLayout llyt_contact_item;
		LinearLayout llyt_contact_person;
		LinearLayout llyt_myfriends;
		Button btn_choise_teacher;
		Button btn_choise_parents;
		CheckBox cb_item;
		LinearLayout llyt_item_person;
		TextView tv_asc_top_line;
		TextView tv_asc_bottom_line;
		TextView tv_item_bottom_line;
		LinearLayout llyt_contact_class_list;

		LinearLayout llyt_contact_grade_list;
		ImageView iv_contact_classes_head;
		ImageView iv_contact_grade_head;

		TextView tv_contact_classes_name;
		TextView tv_contact_grade_name;
	}

	@Override
	public int getCount() {
		// At least 1, because setData swaps an empty list for a placeholder item.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    //选择老师的回调（用于精度通知变化）
    public interface onChoiseTeacherClick{
        void onChoiseTeacherClick();
    }

    //选择家长的回调（用于精度通知变化）
    public interface onChoiseParentClick{
        void onChoiseParentClick();
    }

	//选择我的好友的回调
	public interface onChoiseFrinedClick{
		void onChoiseFrinedClick();
	}

    //人员的checkbox事件回调
    public interface onCheckPersonClick{
        /**
         * Receives the item id and the box's new state. The adapter never edits choice_user, so
         * the host must update it, or the next bind restores the old checked state.
         */
        void onCheckPersonClick(String id, boolean b);
    }

    //班级展开事件回调
    public interface onClassClick{
        /**
         * Receives the adapter position of the clicked class row.
         */
        void onClassClick(int position);
    }

    //年级展开事件回调
    public interface onGradeClick{
        /**
         * Receives the adapter position of the clicked grade row.
         */
        void onGradeClick(int position);
    }
}
