/*
 * Shows the user's classes as a checklist with a select-all toggle, pre-checked from the
 * comma-separated codes passed under SHARECLASSCODES, and returns the checked codes under
 * RETURNRESULT. Selection is stored in each GTGroupModel's selected flag. classesCount and
 * classesSelectedCount track the totals so the select-all icon can show all, none or some. Every
 * change goes through refreshAdapter, which rebinds the list and redraws that icon.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSpaceBlogToClassesAdapter;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.dbmodel.GTGroupModel;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 博客文章发表到班级管理列表
 */
@ContentView(R.layout.activity_space_person_blogtoclasses)
public class GTSpaceBlogToClassesActivity extends BaseActivity {
	@ViewInject(R.id.lv_classes)
	private ListView lv_classes;
	@ViewInject(R.id.iv_image_check_allclasses)
	private ImageView iv_image_check_allclasses;
	private GTGroupBll groupBll;// 班级数据层
	private GTSpaceBlogToClassesAdapter adapter;
	private List<GTGroupModel> classClodes;
	private Context mContext;
	/**
	 * Set only when the list has items; otherwise it stays 0.
	 */
	private int classesCount;// 班级总数目
	/**
	 * Increased or decreased by row taps, and set directly by select-all and by the initial load.
	 */
	private int classesSelectedCount;// 按钮被选中的总数目
	public static final String SHARECLASSCODES = "shareClassCodes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		groupBll = new GTGroupBll(mContext);
		bindView();
	}

	private void bindView() {
		// 绑定数据
		classClodes = groupBll.findByTypeNameAndOrgType("parents", "2");
		adapter = new GTSpaceBlogToClassesAdapter(mContext, classClodes);
		adapter.setOnChoiseClassClick(new GTSpaceBlogToClassesAdapter.onChoiseClassClick() {

			@Override
			public void onChoiseClassClick(boolean selected, int position) {
				if (selected) {
					// The count is updated before refreshAdapter so that updateImage sees the new
					// total.
					classesSelectedCount++;
				} else {
					classesSelectedCount--;
				}
				GTGroupModel groupModel = classClodes.get(position);
				groupModel.setSelected(selected);
				refreshAdapter();

			}
		});
		lv_classes.setAdapter(adapter);
		// 初始化范围
		String shareClassCodes = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null
				&& bundle.containsKey(GTSpaceBlogToClassesActivity.SHARECLASSCODES)) {
			shareClassCodes = bundle
					.getString(GTSpaceBlogToClassesActivity.SHARECLASSCODES);
		}
		if (classClodes != null && classClodes.size() > 0) {
			// Clears any selection left on the models before the passed codes are applied.
			updateAllData(false);
			classesSelectedCount = 0;
			classesCount = classClodes.size();
			if (!TextUtils.isEmpty(shareClassCodes)) {
				String[] classCodeArr = shareClassCodes.split(",");
				// The break counts each class at most once, so the string "a,a" with one class a
				// gives a count of 1.
				for (GTGroupModel groupModel : classClodes) {
					for (String classCode : classCodeArr) {
						if (groupModel.getOrgCode().equals(classCode)) {
							groupModel.setSelected(true);
							classesSelectedCount++;
							break;
						}
					}
				}
			}
		}
		refreshAdapter();
	}

	@Event(R.id.rlyt_check_allclasses)
	private void onCheckAllClassesClick(View v) {
		// When every class is selected, a tap clears them all; when none or only some are
		// selected, it selects all, so 2 of 3 becomes 3 of 3.
		if (classesCount == classesSelectedCount) {

			classesSelectedCount = 0;
			updateAllData(false);
		} else {
			if (classClodes != null && classClodes.size() > 0) {
				classesSelectedCount = classClodes.size();
			}
			updateAllData(true);
		}
	}

	/** 更新全部数据 */
	private void updateAllData(boolean select) {
		if (classClodes != null && classClodes.size() > 0) {
			for (GTGroupModel groupModel : classClodes) {
				groupModel.setSelected(select);
			}
		}
		refreshAdapter();
	}

	/** 刷新adapter */
	private void refreshAdapter() {
		adapter.setData(classClodes);
		adapter.notifyDataSetChanged();
		updateImage();
	}

	/** 更新复选图片 */
	private void updateImage() {
		// The non-zero check keeps an empty list, where both counts are 0, from showing the
		// full-selection icon.
		if (classesCount == classesSelectedCount && classesSelectedCount != 0) {
			iv_image_check_allclasses
					.setImageResource(R.drawable.zone_shot_ok_pre);
		} else if (classesSelectedCount == 0) {
			iv_image_check_allclasses
					.setImageResource(R.drawable.zone_shot_ok_nor);
		} else {
			iv_image_check_allclasses
					.setImageResource(R.drawable.selectper_checkbox_half);
		}
	}

	@Event(R.id.tv_postblog_permission_ok)
	private void onSuccessClick(View v) {
		Intent mIntent = new Intent();
		// 将班级的code集合放到intent中返回回去
		String returnResult = "";
		if (classClodes != null && classClodes.size() > 0) {
			for (GTGroupModel groupModel : classClodes) {
				if (groupModel.isSelected) {
					// Codes are joined in list order; with none selected the result is "", which
					// the post screen treats as no class.
					returnResult += groupModel.getOrgCode() + ",";
				}
			}
		}
		if (!TextUtils.isEmpty(returnResult)) {
			returnResult = returnResult.substring(0, returnResult.length() - 1);
		}
		mIntent.putExtra(GTSpaceBlogPostActivity.RETURNRESULT, returnResult);
		this.setResult(GTSpaceBlogPostActivity.POSTTOCLASSES, mIntent);
		this.finish();
	}

	@Event(R.id.tv_postblog_permission_cancel)
	private void onCancelClick(View v) {
		// Finishing without setResult leaves the caller with null data, so it keeps its current
		// selection.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

}
