/*
 * Builds the rows of a contact picker list from ClassOrPersonDomain items. Position 0 can carry a
 * header with a friends entry and a teacher/parent toggle. Each row is laid out either as a person
 * under an alphabetical section letter or as an expandable grade or class heading. The constructor
 * reads contactFlag and the user type once from the application params, and getView uses them to
 * choose the layout branch. showType is shared state: header taps change it and then fire the
 * matching callback, and a later notifyDataSetChanged rebinds the header. mp_key must be set
 * before person rows bind. Taps on person rows, grade headings and class headings are reported
 * through optional callbacks.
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

public class GTSendToAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClassOrPersonDomain> data;
	/**
	 * Raised while grade or class rows are bound; together they decide below whether the heading
	 * click listeners get attached.
	 */
	private boolean haveGrade = false;
	private boolean haveClass = false;
	/**
	 * Which side of the header toggle is active. It is compared with GTCreateChatActivity
	 * constants, changed by header taps, and kept across rebinds, so it drives how position 0 is
	 * styled.
	 */
	private String showType = GTCreateChatActivity.TEACHER;
	private HashMap<String, String> mpAsc =  new HashMap<String, String>();
	private onChoiseFrinedClick onChoiseFrinedClick;
	private onCheckPersonClick onCheckPersonClick;
	private onChoiseTeacherClick onChoiseTeacherClick;
	private onChoiseParentClick onChoiseParentClick;
	/**
	 * Maps a first spell letter to the position of the first row in that letter's section. getView
	 * shows the letter header only on a row whose position equals that value.
	 */
	private HashMap<String, Integer> mp_key;
	private onGradeClick onGradeClick;
	private onClassClick onClassClick;
	/**
	 * User type from the application params, as a string. It is compared with "3", "4" and "6" to
	 * pick labels and the layout branch. It stays null when the param is absent, which takes every
	 * non-"4" path.
	 */
	private String idenType;
	/**
	 * Also read from the application params. The value "0" selects the flat alphabetical layout
	 * before any user type check is made.
	 */
	private String contactFlag;

	/**
	 * The application context must be a DcAndroidContext, or the cast throws ClassCastException.
	 * The params are read only here, so later changes to them are not seen by this adapter.
	 */
	public GTSendToAdapter(Context con, List<ClassOrPersonDomain> data){
		this.mContext = con;
		setData(data);

		DcAndroidContext con2 = (DcAndroidContext) mContext.getApplicationContext();
		if(con2.getParam("userType") != null){
			// Concatenating with an empty string turns any param object into its string form; for
			// example, an Integer 4 becomes "4" and so matches the string comparisons in getView.
			String useridentity = con2.getParam("userType") + "";
			idenType = useridentity;
		}

		if(con2.getParam("contactFlag") != null ){
			contactFlag = con2.getParam("contactFlag") + "";
		}

	}

	/**
	 * Keeps the caller's list by reference. Null or empty input is replaced by a one-item list
	 * holding a blank ClassOrPersonDomain, so getCount is at least 1 and position 0 still exists
	 * to carry the header. getView recognises that placeholder and hides its item area.
	 */
	public void setData(List<ClassOrPersonDomain> data) {
		if(data != null && data.size() > 0){
			this.data = data;
		}else{ 
			this.data = new ArrayList<ClassOrPersonDomain>();
			this.data.add(new ClassOrPersonDomain("",""));
		}
	}

	/**
	 * Takes effect the next time position 0 is bound, because only that row restyles the toggle
	 * from showType.
	 */
	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setMp_key(HashMap<String, Integer> mp_key) {
		this.mp_key = mp_key;
	}

	public void setOnChoiseTeacherClick(onChoiseTeacherClick onChoiseTeacherClick) {
		this.onChoiseTeacherClick = onChoiseTeacherClick;
	}

	public void setOnChoiseParentClick(onChoiseParentClick onChoiseParentClick) {
		this.onChoiseParentClick = onChoiseParentClick;
	}

	public void setOnChoiseFrinedClick(onChoiseFrinedClick onChoiseFrinedClick) {
		this.onChoiseFrinedClick = onChoiseFrinedClick;
	}

	public void onCheckPersonClick(onCheckPersonClick onCheckPersonClick){
		this.onCheckPersonClick = onCheckPersonClick;
	}

	public void setOnGradeClick(onGradeClick onGradeClick) {
		this.onGradeClick = onGradeClick;
	}

	public void setOnClassClick(onClassClick onClassClick) {
		this.onClassClick = onClassClick;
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

	/**
	 * Reuses the ViewHolder of a recycled row, then sets visibility, listeners and labels again
	 * from this position's model, because the recycled view may still hold the state of another
	 * row or row type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_create_chat, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_item_contact_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_contact_name);
			holder.tvAsc = (TextView) convertView.findViewById(R.id.tv_item_contact_asc);
			holder.llyt_contact_head = (LinearLayout) convertView.findViewById(R.id.llyt_contact_head);
			holder.llyt_contact_item = (LinearLayout) convertView.findViewById(R.id.llyt_contact_item);
			holder.llyt_contact_person = (LinearLayout) convertView.findViewById(R.id.llyt_contact_person);
			holder.llyt_myfriends = (LinearLayout) convertView.findViewById(R.id.llyt_myfriends);
			holder.btn_choise_teacher = (Button) convertView.findViewById(R.id.btn_choise_teacher);
			holder.btn_choise_parents = (Button) convertView.findViewById(R.id.btn_choise_parents);
			holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
			holder.llyt_item_person = (LinearLayout) convertView.findViewById(R.id.llyt_item_person);
			holder.tv_asc_top_line = (TextView) convertView.findViewById(R.id.tv_asc_top_line);
			holder.tv_asc_bottom_line = (TextView) convertView.findViewById(R.id.tv_asc_bottom_line);
			holder.tv_item_bottom_line = (TextView) convertView.findViewById(R.id.tv_item_bottom_line);

			//添加班级和年级
			holder.llyt_contact_class_list = (LinearLayout) convertView.findViewById(R.id.llyt_contact_class_list);
			holder.llyt_contact_grade_list = (LinearLayout) convertView.findViewById(R.id.llyt_contact_grade_list);

			holder.tv_contact_classes_name = (TextView) convertView.findViewById(R.id.tv_contact_classes_name);
			holder.tv_contact_grade_name = (TextView) convertView.findViewById(R.id.tv_contact_grade_name);

			holder.iv_contact_classes_head = (ImageView) convertView.findViewById(R.id.iv_contact_classes_head);
			holder.iv_contact_grade_head = (ImageView) convertView.findViewById(R.id.iv_contact_grade_head);


			// Storing the holder as the tag lets a recycled convertView skip every findViewById
			// lookup above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox is hidden on every row; nothing in this adapter shows it.
		holder.cb_item.setVisibility(View.GONE);

		// Only position 0 can show the header, and even that row hides it in friend mode.
		if(position > 0){
			holder.llyt_contact_head.setVisibility(View.GONE);
		}else{
			if (GTCreateChatActivity.FRIEND.equals(showType)) {
				holder.llyt_contact_head.setVisibility(View.GONE);
			}else{
				holder.llyt_contact_head.setVisibility(View.VISIBLE);
			}
			// showType is switched before the callback runs, so when the host refreshes, the
			// friend check above hides the header.
			holder.llyt_myfriends.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showType = GTCreateChatActivity.FRIEND;
					if(onChoiseFrinedClick != null){
						onChoiseFrinedClick.onChoiseFrinedClick();
					}
				}
			});
			// Any value other than TEACHER, whether PARENT or FRIEND, paints the parent side as
			// the active one.
			if(GTCreateChatActivity.TEACHER.equals(showType)){
				holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_convers_blue_left);
				holder.btn_choise_parents.setBackgroundResource(R.drawable.bg_canver_boder_gray_right);
				holder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
			}else{
				holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_canver_boder_gray_left);
				holder.btn_choise_parents.setBackgroundResource(R.drawable.bg_convers_blue_right);
				holder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
				holder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}
		// These listeners are set on every row, but the buttons sit in the header, which only
		// position 0 shows. The restyle runs only when the mode actually changes, while the
		// callback fires on every tap, including a tap on the side that is already selected.
		holder.btn_choise_teacher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GTCreateChatActivity.TEACHER.equals(showType)){
					showType = GTCreateChatActivity.TEACHER;
					holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_convers_blue_left);
					holder.btn_choise_parents.setBackgroundResource(R.drawable.bg_canver_boder_gray_right);
					holder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.white));
					holder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
				}
				if(onChoiseTeacherClick != null){
					onChoiseTeacherClick.onChoiseTeacherClick();
				}
			}
		});

		holder.btn_choise_parents.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!GTCreateChatActivity.PARENT.equals(showType)){
					showType = GTCreateChatActivity.PARENT;
					holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_canver_boder_gray_left);
					holder.btn_choise_parents.setBackgroundResource(R.drawable.bg_convers_blue_right);
					holder.btn_choise_teacher.setTextColor(mContext.getResources().getColor(R.color.tab_menu_discoverapp_text_off));
					holder.btn_choise_parents.setTextColor(mContext.getResources().getColor(R.color.white));
				}
				if(onChoiseParentClick != null){
					onChoiseParentClick.onChoiseParentClick();
				}
			}
		});

		holder.llyt_item_person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCheckPersonClick != null){
					onCheckPersonClick.onCheckPersonClick(data.get(position));
				}
			}
		});

		// For any user type other than "4", including a missing one, both toggle labels are
		// replaced with fixed text; for "4" the layout's own text remains.
		if(!"4".equals(idenType)){
			holder.btn_choise_teacher.setText("我的同事");
			holder.btn_choise_parents.setText("相关家长");
		}

		// The item area starts hidden, and each branch below makes it visible when the row should
		// show.
		holder.llyt_contact_item.setVisibility(View.GONE);
		ClassOrPersonDomain model = data.get(position);
		// Recognises the one-item blank placeholder from setData by its empty name and empty first
		// letter; in that case only the header can appear.
		if(data.size() == 1 && TextUtils.isEmpty(data.get(0).getName()) && TextUtils.isEmpty(data.get(0).getFirstSpellLetter()) ){
			holder.llyt_contact_item.setVisibility(View.GONE);
		}else{
			// contactFlag "0" takes precedence over user type: every row is a lettered person row,
			// and the header is hidden even at position 0.
			if("0".equals(contactFlag)){
				holder.llyt_contact_head.setVisibility(View.GONE);
				holder.llyt_contact_item.setVisibility(View.VISIBLE);
				holder.llyt_contact_class_list.setVisibility(View.GONE);
				holder.llyt_contact_grade_list.setVisibility(View.GONE);
				if(model != null){
					String firstsm = model.getFirstSpellLetter();
					holder.tvAsc.setText(firstsm);
					int newsection = 0;
					// Example: with mp_key {A=0, B=3}, rows 0 and 3 show their letter with its top
					// and bottom lines, while rows 1, 2 and 4 show only the item divider. A letter
					// missing from the map counts as a section starting at 0, so only position 0
					// could show it.
					Object i_position = mp_key.get(firstsm);

					if(i_position != null) newsection = Integer.parseInt(i_position.toString());
					if(position == newsection){
						holder.tvAsc.setVisibility(View.VISIBLE);
						holder.tv_asc_bottom_line.setVisibility(View.VISIBLE);
						holder.tv_item_bottom_line.setVisibility(View.GONE);
						holder.tv_asc_top_line.setVisibility(View.VISIBLE);
					}else{
						holder.tvAsc.setVisibility(View.GONE);
						holder.tv_asc_bottom_line.setVisibility(View.GONE);
						holder.tv_item_bottom_line.setVisibility(View.VISIBLE);
						holder.tv_asc_top_line.setVisibility(View.GONE);
					}
				}
			}else if(!"4".equals(idenType) && !"6".equals(idenType) && !"3".equals(idenType)){
				holder.llyt_contact_item.setVisibility(View.VISIBLE);
				if(model != null){
					// A switch on a String throws NullPointerException if getType returns null. An
					// unrecognised type changes none of the three sub-layouts.
					switch (model.getType()) {
					// Person rows use the same letter-section rule as the flat layout.
					case "person":
						holder.llyt_contact_person.setVisibility(View.VISIBLE);
						holder.llyt_contact_class_list.setVisibility(View.GONE);
						holder.llyt_contact_grade_list.setVisibility(View.GONE);
						String firstsm = model.getFirstSpellLetter();
						holder.tvAsc.setText(firstsm);
						int newsection = 0;
						Object i_position = mp_key.get(firstsm);
						if(i_position != null) newsection = Integer.parseInt(i_position.toString());
						if(position == newsection){
							holder.tvAsc.setVisibility(View.VISIBLE);
							holder.tv_asc_bottom_line.setVisibility(View.VISIBLE);
							holder.tv_item_bottom_line.setVisibility(View.GONE);
							holder.tv_asc_top_line.setVisibility(View.VISIBLE);
						}else{
							holder.tvAsc.setVisibility(View.GONE);
							holder.tv_asc_bottom_line.setVisibility(View.GONE);
							holder.tv_item_bottom_line.setVisibility(View.VISIBLE);
							holder.tv_asc_top_line.setVisibility(View.GONE);
						}
						break;
					case "grade":
						// haveGrade and haveClass are never reset, so once any grade row (for the
						// class listener, any grade or class row) has been bound the click
						// listeners below are set on every later row, whatever its type.
						haveGrade = true;
						holder.llyt_contact_person.setVisibility(View.GONE);
						holder.llyt_contact_class_list.setVisibility(View.GONE);
						holder.llyt_contact_grade_list.setVisibility(View.VISIBLE);
						holder.tv_contact_grade_name.setText(model.getName());
						// isOpen chooses the down-arrow icon, and otherwise the right-arrow icon.
						if(model.isOpen()){
							holder.iv_contact_grade_head.setImageResource(R.drawable.contact_teacher_list_nardown);
						}else{
							holder.iv_contact_grade_head.setImageResource(R.drawable.contact_teacher_list_narright);
						}
						break;
					case "class":
						haveClass = true;
						holder.llyt_contact_person.setVisibility(View.GONE);
						holder.llyt_contact_class_list.setVisibility(View.VISIBLE);
						holder.llyt_contact_grade_list.setVisibility(View.GONE);
						// A class row with isShow false stays in the list but hides its class
						// heading, so none of its three sub-layouts is shown.
						if(model.isShow()){
							holder.tv_contact_classes_name.setText(model.getName());
							if(model.isOpen()){
								holder.iv_contact_classes_head.setImageResource(R.drawable.contact_teacher_list_nardown);
							}else{
								holder.iv_contact_classes_head.setImageResource(R.drawable.contact_teacher_list_narright);
							}
						}else{
							holder.llyt_contact_class_list.setVisibility(View.GONE);
						}
						break;

					default:
						break;
					}
				}
			}else{
				// User types 3, 4 and 6: the parent button is removed, the teacher button gets a
				// standalone background, and every row is a lettered person row.
				holder.btn_choise_parents.setVisibility(View.GONE);
				holder.btn_choise_teacher.setBackgroundResource(R.drawable.bg_convers_blue_org);
				holder.llyt_contact_item.setVisibility(View.VISIBLE);
				holder.llyt_contact_item.setVisibility(View.VISIBLE);
				holder.llyt_contact_class_list.setVisibility(View.GONE);
				holder.llyt_contact_grade_list.setVisibility(View.GONE);
				if(model != null){
					String firstsm = model.getFirstSpellLetter();
					holder.tvAsc.setText(firstsm);
					int newsection = 0;
					Object i_position = mp_key.get(firstsm);
					if(i_position != null) newsection = Integer.parseInt(i_position.toString());
					if(position == newsection){
						holder.tvAsc.setVisibility(View.VISIBLE);
						holder.tv_asc_bottom_line.setVisibility(View.VISIBLE);
						holder.tv_item_bottom_line.setVisibility(View.GONE);
						holder.tv_asc_top_line.setVisibility(View.VISIBLE);
					}else{
						holder.tvAsc.setVisibility(View.GONE);
						holder.tv_asc_bottom_line.setVisibility(View.GONE);
						holder.tv_item_bottom_line.setVisibility(View.VISIBLE);
						holder.tv_asc_top_line.setVisibility(View.GONE);
					}
				}
			}	
		}

		//班级点击监听
		if(haveGrade || haveClass){
			//班级点击展示
			holder.llyt_contact_class_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the row position is passed, so it indexes the list last given to
					// setData; the grade listener below works the same way.
					if(onClassClick != null){
						onClassClick.onClassClick(position);
					}
				}
			});

		}
		//年级点击事件
		if(haveGrade){
			holder.llyt_contact_grade_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onGradeClick != null){
						onGradeClick.onGradeClick(position);
					}
				}
			});
		}

		
		// The tag joins position and URL; for example, row 5 with "a.jpg" gives "5a.jpg", and a
		// null URL gives "5null". The default head is drawn first and is replaced only when a head
		// image URL is present.
		if(model != null){
			holder.ivHead.setTag(position + model.getHeadImage());
			holder.ivHead.setImageResource(R.drawable.my_friehd_head);

			if(model != null && !TextUtils.isEmpty(model.getHeadImage())){
				LoadImageUtil.loadImg(model.getHeadImage(), holder.ivHead, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head, position);
			}
			holder.tvName.setText(Utils.getShortName(model.getName()));
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, looked up once and stored as that row's tag.
	 */
	class ViewHolder {
		ImageView ivHead;
		TextView tvName , tvAsc , tv_asc_top_line, tv_asc_bottom_line, tv_item_bottom_line, tv_contact_classes_name, tv_contact_grade_name;
		LinearLayout llyt_contact_head , llyt_contact_item ,  llyt_contact_person, llyt_myfriends;
		LinearLayout llyt_item_person , llyt_contact_class_list, llyt_contact_grade_list;
		Button btn_choise_teacher,btn_choise_parents;
		CheckBox cb_item;
		ImageView iv_contact_classes_head, iv_contact_grade_head;
	}

	/**
	 * Host callbacks. Each one is optional and is checked for null before it is used.
	 */
	public interface onChoiseTeacherClick{
		public void onChoiseTeacherClick();
	}

	public interface onChoiseParentClick{
		public void onChoiseParentClick();
	}

	//人员点击事件
	public interface onCheckPersonClick{
		public void onCheckPersonClick(ClassOrPersonDomain model);
	}

	//选择我的好友事件
	public interface onChoiseFrinedClick{
		public void onChoiseFrinedClick();
	}

	//年级列表展示
	public interface onGradeClick{
		public void onGradeClick(int position);
	}

	//班级列表展示
	public interface onClassClick{
		public void onClassClick(int position);
	}
	

	/**
	 * Only delegates to BaseAdapter. Calling it rebinds the visible rows, which is how a change to
	 * showType reaches the header.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
