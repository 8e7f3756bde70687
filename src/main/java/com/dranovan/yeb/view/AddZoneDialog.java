/*
 * Shows a "whose posts to view" dialog with choices for everyone, teachers, students, or a class
 * space. onCreate loads class groups through GTGroupBll and shows or hides rows based on bjqFlag
 * and userType. It then highlights the current choice from type and classCode. A tap on the
 * everyone, teacher or student row, or on the class row for non-teacher users, posts a what=2
 * message to the supplied handler and dismisses. A tap on a class in the list goes only to the
 * onClassClick listener.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.space.GTSpaceClassAdapter;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.dbmodel.GTGroupModel;

import java.util.List;

/***
 * 
 *         类说明 选择看谁的
 */
public class AddZoneDialog extends AlertDialog implements View.OnClickListener {

	Context mContext;

	private String type;
	private String userType;
	private String bjqFlag;
	private boolean isTeach;
	private String classCode;
	/**
	 * Set only for user types "5" or "0" when the first group has a name; otherwise it stays null
	 * and is sent as the class code when the class row is tapped.
	 */
	private String currentClassClode;

	private Handler handler;
	private onClassClick onClassClickListener;
	private LinearLayout llyt_look_all;// 看所有人
	private LinearLayout llyt_class_zone;// 班级空间
	private LinearLayout llyt_look_teacher;// 看老师
	private LinearLayout llyt_look_student;// 看学生

	private ImageView iv_look_all;
	private ImageView iv_class_zone;
	private ImageView iv_look_teac;
	private ImageView iv_look_stud;

	private TextView tv_look_all;
	private TextView tv_look_teac;
	private TextView tv_look_stud;
	private TextView tv_class_zone;

	private List<GTGroupModel> classClodes;
	private ListView lv_classes;// 显示班级信息的listview

	private GTSpaceClassAdapter classAdapter;
	private GTGroupBll groupBll;

	public AddZoneDialog(Context context, String type, Handler handler, String userType, String bjqFlag,
			String classCode) {
		super(context);
		this.mContext = context;
		this.type = type;
		this.handler = handler;
		this.userType = userType;
		this.bjqFlag = bjqFlag;
		this.classCode = classCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_zone);
		groupBll = new GTGroupBll(mContext);

		llyt_look_all = (LinearLayout) findViewById(R.id.llyt_look_all);
		llyt_class_zone = (LinearLayout) findViewById(R.id.llyt_class_zone);
		llyt_look_teacher = (LinearLayout) findViewById(R.id.llyt_look_teacher);
		llyt_look_student = (LinearLayout) findViewById(R.id.llyt_look_student);

		iv_look_all = (ImageView) findViewById(R.id.iv_look_all);
		iv_class_zone = (ImageView) findViewById(R.id.iv_class_zone);
		iv_look_teac = (ImageView) findViewById(R.id.iv_look_teac);
		iv_look_stud = (ImageView) findViewById(R.id.iv_look_stud);

		tv_look_all = (TextView) findViewById(R.id.tv_look_all);
		tv_look_teac = (TextView) findViewById(R.id.tv_look_teac);
		tv_look_stud = (TextView) findViewById(R.id.tv_look_stud);
		tv_class_zone = (TextView) findViewById(R.id.tv_class_zone);

		lv_classes = (ListView) findViewById(R.id.lv_look_classes);
		// May be null or empty; in that case both the class list and the class row are hidden
		// below.
		classClodes = groupBll.findByTypeNameAndOrgType("parents", "2");

		if (classClodes != null && classClodes.size() > 0) {
			lv_classes.setVisibility(View.VISIBLE);
			llyt_class_zone.setVisibility(View.VISIBLE);
			classAdapter = new GTSpaceClassAdapter(mContext, classClodes, classCode);
			lv_classes.setAdapter(classAdapter);
		} else {
			lv_classes.setVisibility(View.GONE);
			llyt_class_zone.setVisibility(View.GONE);
		}

		// Only the exact string "1" shows the three view rows; any other value, null included,
		// hides them.
		if ("1".equals(bjqFlag)) {
			llyt_look_all.setVisibility(View.VISIBLE);
			llyt_look_teacher.setVisibility(View.VISIBLE);
			llyt_look_student.setVisibility(View.VISIBLE);
		} else {
			llyt_look_all.setVisibility(View.GONE);
			llyt_look_teacher.setVisibility(View.GONE);
			llyt_look_student.setVisibility(View.GONE);
		}

		// 设置可见性和显示的值
		if ("1".equals(userType) || "2".equals(userType)) {
			// User types "1" and "2" make the class row toggle the class list. Any userType
			// outside 1, 2, 5 and 0 leaves isTeach false and the class row label unchanged.
			isTeach = true;
			tv_class_zone.setText("指定班级");
		} else if ("5".equals(userType) || "0".equals(userType)) {
			isTeach = false;
			// For types "5" and "0" the row stands for the first group only. Its name becomes the
			// label and its org code is what a tap sends, so no list choice is offered.
			if (classClodes != null && classClodes.size() > 0 && !TextUtils.isEmpty(classClodes.get(0).getOrgName())) {
				llyt_class_zone.setVisibility(View.VISIBLE);
				currentClassClode = classClodes.get(0).getOrgCode().toString();
				tv_class_zone.setText(classClodes.get(0).getOrgName().toString());
			} else {
				llyt_class_zone.setVisibility(View.GONE);
			}
		}

		// Every icon and label is reset to the unselected look first, so the highlight below marks
		// only the current choice.
		iv_look_all.setImageResource(R.drawable.banji_gray);
		tv_look_all.setTextColor(mContext.getResources().getColor(R.color.black));

		iv_look_teac.setImageResource(R.drawable.look_teachers);
		tv_look_teac.setTextColor(mContext.getResources().getColor(R.color.black));

		iv_look_stud.setImageResource(R.drawable.look_students);
		tv_look_stud.setTextColor(mContext.getResources().getColor(R.color.black));

		iv_class_zone.setImageResource(R.drawable.zone_pop_zdbj);
		tv_class_zone.setTextColor(mContext.getResources().getColor(R.color.black));

		// 根据传递过来的参数判断显示看谁的
		if (("").equals(type) && ("").equals(classCode)) {
			// 看全部
			iv_look_all.setImageResource(R.drawable.banji_cae);
			// "All" is highlighted only when type and classCode are both empty strings; null for
			// either does not match.
			tv_look_all.setTextColor(mContext.getResources().getColor(R.color.top_add_blue));
		} else if ("1".equals(type) || "2".equals(type)) {
			// 看老师
			iv_look_teac.setImageResource(R.drawable.look_teachers1);
			tv_look_teac.setTextColor(mContext.getResources().getColor(R.color.top_add_blue));
		} else if ("5".equals(type) || "0".equals(type)) {
			// 看学生
			iv_look_stud.setImageResource(R.drawable.look_students1);
			tv_look_stud.setTextColor(mContext.getResources().getColor(R.color.top_add_blue));
		}

		// This check is independent of type. For example, type "1" with classCode "A" highlights
		// both the teacher row and the class row.
		if (!TextUtils.isEmpty(classCode)) {// 班级空间
			iv_class_zone.setImageResource(R.drawable.zone_pop_zdbj_se);
			tv_class_zone.setTextColor(mContext.getResources().getColor(R.color.top_add_blue));
		}

		setListeners();
	}

	private void setListeners() {
		llyt_look_all.setOnClickListener(this);// 看所有
		llyt_look_teacher.setOnClickListener(this);// 看老师
		llyt_look_student.setOnClickListener(this);// 看学生
		llyt_class_zone.setOnClickListener(new View.OnClickListener() {// 班级空间

					@Override
					public void onClick(View v) {
						// Teachers toggle the list open or closed. Other users pick their single
						// class directly, with an empty sender type.
						if (isTeach) {
							if (lv_classes.getVisibility() == View.GONE) {
								lv_classes.setVisibility(View.VISIBLE);
							} else {
								lv_classes.setVisibility(View.GONE);
							}
						} else {
							sendHande("", currentClassClode);
						}
					}
				});

		// 设置监听,点击后加载不同班级的班级空间
		lv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener a list tap does nothing: no handler message is sent and the
				// dialog stays open.
				if (onClassClickListener != null) {
					String classCode = classClodes.get(position).getOrgCode();
					onClassClickListener.onChoiceClassCode(classCode);

				}
			}
		});
	}

	/***
	 * 设置监听
	 * 
	 * @param onClassClickListener
	 */
	public void setOnClassClickListener(onClassClick onClassClickListener) {
		this.onClassClickListener = onClassClickListener;
	}

	@Override
	public void onClick(View v) {
		// The teacher row sends "1" and the student row sends "5". These match the type values
		// that onCreate highlights when the dialog is built again.
		switch (v.getId()) {
		case R.id.llyt_look_all:// 所有
			sendHande("", "");
			break;

		case R.id.llyt_look_teacher:// 看老师
			sendHande("1", "");
			break;

		case R.id.llyt_look_student:// 看学生
			sendHande("5", "");
			break;
		}
	}

	/**
	 * Puts senderType, classCode and a loading text in the bundle. With a null handler it only
	 * dismisses the dialog.
	 */
	private void sendHande(String sType, String classCode) {
		// 手动刷新界面
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// The receiver tells this refresh request apart by what=2.
			msg.what = 2; // 刷新界面的标志
			Bundle bundle = new Bundle();
			bundle.putString("senderType", sType);
			bundle.putString("classCode", classCode);
			bundle.putString("text", "加载中...");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		this.dismiss();
	}

	/***
	 * 切换班级空间
	 * 
	 */
	public interface onClassClick {
		/**
		 * Receives the org code of the tapped list entry.
		 */
		void onChoiceClassCode(String classCode);

	}

}
