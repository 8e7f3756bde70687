/*
 * Runs a three-step picker that selects schools, then grades, then courses, and then loads the
 * matching teachers and returns them to the calling screen. Each step's list is loaded on a
 * background thread through GTPersonSelectBll, and the result is passed back to the main thread as
 * a message to the Handler, which updates the views and builds the list adapter. current_step
 * moves between 110 and 112 and tells the handler and buttons which step is showing. data,
 * mp_selected and mp_checked are switched to point at the current step's list, selection map and
 * check-state map before each adapter is built. The keys chosen at each step become the query for
 * the next step.
 */
package com.dranovan.yeb.webview.selectperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTPersonSelectBll;
import com.dranovan.yeb.domain.contact.CourseDomain;
import com.dranovan.yeb.view.ToastViewDialog;
import com.dranovan.yeb.webview.adapter.SelectPersonFastListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 智能联系人选择模块
 */
@ContentView(R.layout.activity_fast_select_person)
public class FastSelectPersonActivity extends BaseActivity
		implements View.OnClickListener {

	// 需要提交到服务器的参数
	private String selected_orgCodes;
	private String selected_orgTypes;
	private String selected_courseIds;

	private List<CourseDomain> data;// 当前显示的数据
	private List<CourseDomain> schools;// 学校数据
	private List<CourseDomain> grades;// 年级数据
	private List<CourseDomain> courses;// 科目数据
	private List<String> teachers;// 老师数据

	private int selected_count;// 选择的数量
	private int data_count;// 可选的数量

	/**
	 * next() can move this one past CURRENT_SELECT_COURSE, to 113, when it loads teachers; the
	 * no-data branch then keeps that value.
	 */
	private int current_step = CURRENT_SELECT_SCHOOL;// 选择的类型（110、学校 ；111、年级 ；112、科目 ）

	/**
	 * The maps without a suffix are aliases for whichever per-step map is active. The index-keyed
	 * maps hold row check states, and the string-keyed maps hold the selected keys and their
	 * values.
	 */
	private HashMap<Integer, Boolean> mp_checked = new HashMap<>();
	private HashMap<Integer, Boolean> mp_checked_school = new HashMap<>();
	private HashMap<Integer, Boolean> mp_checked_grade = new HashMap<>();
	private HashMap<Integer, Boolean> mp_checked_corse = new HashMap<>();
	private HashMap<String, String> mp_selected = new HashMap<>();
	private HashMap<String, String> mp_selected_school = new HashMap<>();
	private HashMap<String, String> mp_selected_grade = new HashMap<>();
	private HashMap<String, String> mp_selected_course = new HashMap<>();
	/**
	 * Holds the select-all flag for each step, keyed by step constant, so going back restores the
	 * checkbox state of that step.
	 */
	private HashMap<Integer, Boolean> mp_check_all = new HashMap<>();

	private SelectPersonFastListAdapter fastSelectAdapter;

	@ViewInject(R.id.tv_fast_cancle)
	private TextView tv_fast_cancle;// 取消按钮TextView
	@ViewInject(R.id.tv_fast_previous)
	private TextView tv_fast_previous;// 上一步TextView
	@ViewInject(R.id.lv_data)
	private ListView lv_data;
	@ViewInject(R.id.tv_fast_choised_count)
	private TextView tv_fast_choised_count;// 已经选中人数TextView
	@ViewInject(R.id.btn_fast_next)
	private Button btn_fast_next;// 下一步Button

	@ViewInject(R.id.tv_all_pro)
	private TextView tv_all_pro;// 全选的标题（学校、年级、科目）
	@ViewInject(R.id.iv_fast_grade1)
	private ImageView iv_fast_grade1;
	@ViewInject(R.id.tv_fast_grade2)
	private TextView tv_fast_grade2;
	@ViewInject(R.id.iv_fast_project1)
	private ImageView iv_fast_project1;
	@ViewInject(R.id.tv_fast_project2)
	private TextView tv_fast_project2;
	@ViewInject(R.id.llyt_all_select)
	private LinearLayout llyt_all_select;
	@ViewInject(R.id.cb_fast_sp_all)
	private CheckBox cb_fast_sp_all;
	private GTPersonSelectBll personalBll; // 选择联系人的业务逻辑对象

	private Context mContext;// 上下文
	private ToastViewDialog toastView;

	public static final int HANDLER_NOTICE_FRESH_VIEW = 3;// Handler什么都不做刷新主界面
	private final int HANDLER_NOTICE_NO_DATA = 0;// Handler没有获取到数据
	private final int HANDLER_INIT_ADAPTER = 1;// 重新设置Adapter
	private final int HANDLER_NOTICE_MAIN = 2;// Handler重新赋值
	public static final int CURRENT_SELECT_SCHOOL = 110;// 当前选中的数据是学校
	public static final int CURRENT_SELECT_GRADE = 111;// 当前选中的数据是年级
	public static final int CURRENT_SELECT_COURSE = 112;// 当前选中的数据是科目

	/**
	 * 设置当前页面的Handler对象
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog, including the refresh messages that do not
			// follow a load.
			if (toastView != null) {
				toastView.dismiss();
			}
			switch (msg.what) {
			case HANDLER_NOTICE_NO_DATA:// 没有获取到数据
				llyt_all_select.setVisibility(View.GONE);
				btn_fast_next.setVisibility(View.GONE);
				if (current_step == CURRENT_SELECT_SCHOOL) {
					ToastUtil.toastShort(mContext, "当前用户下没有管理学校");
				} else if (current_step == CURRENT_SELECT_GRADE) {
					// next() already moved the step forward, so a failed load steps back and
					// restores the school-step controls that the first lines of this branch hid.
					current_step -= 1;
					// Back on the school step, which has no previous button but can go on again.
					tv_fast_previous.setVisibility(View.GONE);
					btn_fast_next.setVisibility(View.VISIBLE);
					llyt_all_select.setVisibility(View.VISIBLE);
					ToastUtil.toastShort(mContext, "没有获取到年级列表");
				} else if (current_step == CURRENT_SELECT_COURSE) {
					// The previous button stays visible here because the grade step still has one.
					current_step -= 1;
					ToastUtil.toastShort(mContext, "没有获取到科目列表");
				} else {
					ToastUtil.toastShort(mContext, "没有获取到代课老师");
				}
				// 更新上一步是否全选
				cb_fast_sp_all.setChecked(mp_check_all.get(current_step));
				break;
			case HANDLER_INIT_ADAPTER:// 设置Adapter
				// Highlights the breadcrumb of the step just reached; previous() greys these back
				// out.
				if (current_step == CURRENT_SELECT_GRADE) {
					tv_all_pro.setText(getResources().getString(
							R.string.select_person_fast_allgrade));
					iv_fast_grade1
							.setImageResource(R.drawable.teacher_contact_title_jt_blue);
					tv_fast_grade2
							.setTextColor(getResources().getColor(
									R.color.toptitle_color));
				} else if (current_step == CURRENT_SELECT_COURSE) {
					tv_all_pro.setText(getResources().getString(
							R.string.select_person_fast_allproject));
					iv_fast_project1
							.setImageResource(R.drawable.teacher_contact_title_jt_blue);
					tv_fast_project2
							.setTextColor(getResources().getColor(
									R.color.toptitle_color));
				}
				cb_fast_sp_all.setChecked(mp_check_all.get(current_step));
				// Runs after the worker thread has reassigned data and the map aliases, so the new
				// adapter is built on the new list.
				initAdapter();
				refreshCount();
				break;
			case HANDLER_NOTICE_MAIN:// 重新赋值
				setResultForSelectedPerson();
				break;
			case HANDLER_NOTICE_FRESH_VIEW:// 什么都不做刷新主界面
				refreshCount();
				fastSelectAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		personalBll = new GTPersonSelectBll(mContext);
		selected_count = 0;
		data_count = 0;
		// Shows 0 and 0 until the first list arrives and refreshCount() replaces them.
		tv_fast_choised_count.setText("" + selected_count);
		btn_fast_next.setText(String.format(
				getResources().getString(R.string.select_person_fast_next),
				selected_count, data_count));
		toastView = new ToastViewDialog(mContext,
				"加载中...");

		// Each step key is preset so the Boolean lookups in the handler and previous() always find
		// a value to unbox.
		mp_check_all.put(CURRENT_SELECT_SCHOOL, false);
		mp_check_all.put(CURRENT_SELECT_GRADE, false);
		mp_check_all.put(CURRENT_SELECT_COURSE, false);
		// 获取学校数据
		getSchools();
		// 设置控件的监听
		setListeners();
	}

	/**
	 * 获取当前的学校列表
	 */
	private void getSchools() {
		if (toastView != null) {
			toastView.show();
		}
		Thread thread = new Thread() {
			public void run() {
				try {
					schools = personalBll.getSchools();
					if (schools == null || schools.size() <= 0) {
						handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
					} else {
						data = schools;
						// The school selection map is reused, not recreated, so selections made
						// earlier stay in place.
						mp_selected = mp_selected_school;
						for (int i = 0; i < data.size(); i++) {
							mp_checked_school.put(i, false);
						}
						mp_checked = mp_checked_school;
						handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
				}
			}
		};
		thread.start();
	}

	/**
	 * 获取年级集合
	 */
	private void getGrades(final String orgCodes) {
		if (toastView != null) {
			toastView.show();
		}
		Thread thread = new Thread() {
			public void run() {
				try {
					grades = personalBll.getGrades(orgCodes);
					if (grades == null || grades.size() <= 0) {
						handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
					} else {
						data = grades;
						// A fresh map is made on each load because the grade list depends on the
						// schools chosen, so old grade keys are dropped.
						mp_selected_grade = new HashMap<>();
						mp_selected = mp_selected_grade;
						for (int i = 0; i < data.size(); i++) {
							mp_checked_grade.put(i, false);
						}
						mp_checked = mp_checked_grade;
						handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
				}
			}
		};
		thread.start();
	}

	/**
	 * 获取科目列表
	 */
	private void getCourses(final String orgCodes, final String gradeTypes) {
		if (toastView != null) {
			toastView.show();
		}
		Thread thread = new Thread() {
			public void run() {
				try {
					courses = personalBll.getCourses(orgCodes, gradeTypes);
					if (courses == null || courses.size() <= 0) {
						handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
					} else {
						data = courses;
						// Recreated for the same reason as the grade map: the course list depends
						// on the schools and grades chosen.
						mp_selected_course = new HashMap<>();
						mp_selected = mp_selected_course;
						for (int i = 0; i < data.size(); i++) {
							mp_checked_corse.put(i, false);
						}
						mp_checked = mp_checked_corse;
						handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
				}
			}
		};
		thread.start();
	}

	/**
	 * 获取老师列表
	 */
	private void getTeachers(final String orgCodes, final String gradeTypes,
			final String courseIds) {
		if (toastView != null) {
			toastView.show();
		}
		Thread thread = new Thread() {
			public void run() {
				try {
					teachers = personalBll.getTeachers(orgCodes, gradeTypes,
							courseIds);
					if (teachers == null || teachers.size() <= 0) {
						handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
					} else {
						// Teachers are not shown in a list; a non-empty result goes straight to
						// returning them to the caller.
						handler.sendEmptyMessage(HANDLER_NOTICE_MAIN);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_NOTICE_NO_DATA);
				}
			}
		};
		thread.start();
	}

	/**
	 * 初始化列表的Adapter
	 */
	private void initAdapter() {
		// A new adapter is built for each step. It receives the active list, both active maps and
		// the handler.
		fastSelectAdapter = new SelectPersonFastListAdapter(mContext, data,
				mp_selected, mp_checked, handler);
		fastSelectAdapter.setCurrent_type_index(current_step);
		lv_data.setAdapter(fastSelectAdapter);
	}

	/**
	 * 刷新数量显示
	 */
	private void refreshCount() {
		if (fastSelectAdapter != null) {
			// The counts come from the adapter, so 2 picked out of 5 rows formats the next button
			// text with 2 and 5.
			selected_count = fastSelectAdapter.getMp_selected().size();
			data_count = fastSelectAdapter.getData().size();
		}
		tv_fast_choised_count.setText("" + selected_count + "");
		btn_fast_next.setText(String.format(
				getResources().getString(R.string.select_person_fast_next),
				selected_count, data_count));
	}

	/**
	 * 设置控件的监听
	 */
	private void setListeners() {
		tv_fast_cancle.setOnClickListener(this);
		tv_fast_previous.setOnClickListener(this);
		btn_fast_next.setOnClickListener(this);
		llyt_all_select.setOnClickListener(this);
	}

	/**
	 * 进行上一步操作
	 */
	private void previous() {
		try {
			btn_fast_next.setVisibility(View.VISIBLE);
			// Only reachable from the grade or course step, because the previous button is hidden
			// on the school step. The lists cached earlier are restored without fetching them
			// again.
			current_step--;
			cb_fast_sp_all.setChecked(mp_check_all.get(current_step));
			if (current_step == CURRENT_SELECT_GRADE) {
				tv_all_pro.setText(getResources().getString(
						R.string.select_person_fast_allgrade));
				iv_fast_project1
						.setImageResource(R.drawable.teacher_contact_title_jt_grey);
				tv_fast_project2
						.setTextColor(getResources().getColor(
								R.color.tbgz_reaed_bg));
				data = grades;
				mp_selected = mp_selected_grade;
				mp_checked = mp_checked_grade;
			} else if (current_step == CURRENT_SELECT_SCHOOL) {
				tv_all_pro.setText(getResources().getString(
						R.string.select_person_fast_allschool));
				tv_fast_previous.setVisibility(View.GONE);
				iv_fast_grade1
						.setImageResource(R.drawable.teacher_contact_title_jt_grey);
				tv_fast_grade2
						.setTextColor(getResources().getColor(
								R.color.tbgz_reaed_bg));
				data = schools;
				mp_selected = mp_selected_school;
				mp_checked = mp_checked_school;
			}
			fastSelectAdapter = new SelectPersonFastListAdapter(mContext, data,
					mp_selected, mp_checked, handler);
			fastSelectAdapter.setCurrent_type_index(current_step);
			lv_data.setAdapter(fastSelectAdapter);
			refreshCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下一步操作
	 */
	private void next() {
		try {
			current_step++;
			// The select-all flag of the step being entered is cleared, because that step's list
			// is loaded anew.
			mp_check_all.put(current_step, false);
			tv_fast_previous.setVisibility(View.VISIBLE);
			if (current_step == CURRENT_SELECT_GRADE) {
				// Checks the selection of the step being left, because its adapter is still the
				// current one until the new load finishes.
				if (fastSelectAdapter.getMp_selected().size() > 0) {
					selected_orgCodes = getSelectKey();
					getGrades(selected_orgCodes);
				} else {
					ToastUtil.toastShort(mContext, "请先选择学校");
					// Undoes the increment and hides the previous button again, because the screen
					// is still on the school step.
					tv_fast_previous.setVisibility(View.GONE);
					current_step--;
				}
			} else if (current_step == CURRENT_SELECT_COURSE) {
				if (fastSelectAdapter.getMp_selected().size() > 0) {
					selected_orgTypes = getSelectKey();
					// Course lookup needs the school codes from step one as well as the grade keys
					// just chosen.
					getCourses(selected_orgCodes, selected_orgTypes);
				} else {
					ToastUtil.toastShort(mContext, "请先选择年级");
					current_step--;
				}
			} else {
				if (fastSelectAdapter.getMp_selected().size() > 0) {
					selected_courseIds = getCourses();
					getTeachers(selected_orgCodes, selected_orgTypes,
							selected_courseIds);
				} else {
					ToastUtil.toastShort(mContext, "请先选择科目");
					current_step--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取选中数据的key
	 * 
	 * @return
	 */
	private String getSelectKey() {
		// Stays empty if building the string throws.
		String orgCode = "";
		try {
			StringBuffer org_codes = new StringBuffer();
			Set<String> strings = fastSelectAdapter.getMp_selected().keySet();
			Iterator<String> iterator = strings.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				org_codes.append(key).append(",");
			}
			String strCode = org_codes.toString();
			// Drops the trailing comma, so keys A and B give "A,B," and then "A,B". With no keys,
			// substring(0, -1) throws and the catch leaves "". next() only calls this when
			// something is selected.
			orgCode = strCode.substring(0, strCode.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orgCode;
	}

	/**
	 * 获取选中的科目
	 * 
	 * @return
	 */
	private String getCourses() {
		String selectCourse = "";
		try {
			StringBuffer courseis = new StringBuffer();
			HashMap<String, String> courseids = fastSelectAdapter
					.getMp_selected();
			Set<String> strings = courseids.keySet();
			Iterator<String> iterator = strings.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = courseids.get(key);
				// Unlike getSelectKey, each entry carries its value as well, so key 5 with value 1
				// adds "5_1,". The last comma is cut off below.
				courseis.append(key).append("_").append(value).append(",");
			}
			String strCourse = courseis.toString();
			selectCourse = strCourse.substring(0, strCourse.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectCourse;
	}

	/**
	 * 全选
	 */
	private void checkAll1() {
		try {
			// Works as a toggle: if the step is already fully selected, every row is cleared;
			// otherwise every row is selected.
			if (mp_check_all.get(current_step)) {
				mp_check_all.put(current_step, false);
				cb_fast_sp_all.setChecked(false);
				for (int i = 0; i < data.size(); i++) {
					// Removes only the keys of the rows shown, so any other keys in the selection
					// map are left alone.
					String key = data.get(i).getOrgCode();
					fastSelectAdapter.getMp_checked().put(i, false);
					if (fastSelectAdapter.getMp_selected().containsKey(key)) {
						fastSelectAdapter.getMp_selected().remove(key);
					}
				}
			} else {
				mp_check_all.put(current_step, true);
				cb_fast_sp_all.setChecked(true);
				for (int i = 0; i < data.size(); i++) {
					String key = data.get(i).getOrgCode();
					// The value stored with each key is the row's isPublic field. getCourses()
					// later joins it to the key.
					String value = data.get(i).getIsPublic();
					fastSelectAdapter.getMp_checked().put(i, true);
					if (!fastSelectAdapter.getMp_selected().containsKey(key)) {
						fastSelectAdapter.getMp_selected().put(key, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent even after a failure so the counts and the list are redrawn through the handler.
		handler.sendEmptyMessage(HANDLER_NOTICE_FRESH_VIEW);
	}

	/**
	 * 将获取到的数据返回给主界面
	 */
	@SuppressWarnings("static-access")
	private void setResultForSelectedPerson() {
		StringBuffer sbtr = new StringBuffer();
		for (int i = 0; i < teachers.size(); i++) {
			// Each teacher is followed by a comma, including the last one, so a and b give "a,b,".
			sbtr.append(teachers.get(i).toString()).append(",");
		}
		Intent intent = new Intent();
		intent.putExtra("selected_person", sbtr.toString());
		// The caller receives result code 100, with the joined string under the "selected_person"
		// extra.
		setResult(100, intent);
		ToastUtil.toastShort(mContext, sbtr.toString());
		finish();
	}

	@Override
	public void onClick(View v) {
		// Sends each click to one action based on the view id; the select-all row toggles instead
		// of the checkbox.
		switch (v.getId()) {
		case R.id.tv_fast_cancle:
			finish();
			break;
		case R.id.llyt_all_select:
			checkAll1();
			break;
		case R.id.tv_fast_previous:
			previous();
			break;
		case R.id.btn_fast_next:
			next();
			break;
		default:
			break;
		}
	}

}
