/*
 * Shows the blog list of one space identity, switching between a list view and an empty-state
 * layout, and showing the add controls only when that identity is the logged-in user. On create,
 * the identity comes from the launching intent and the first page is fetched on a background
 * thread into local storage, then read back; without a network, the locally stored list is read
 * directly. Pulling up from the list end asks for more blogs after the last loaded one. Every
 * background result reaches the main thread as a message to the handler, which dismisses the
 * progress dialog, ends the pull-to-refresh and redraws through refreshAdapter. Results from the
 * create and detail screens add or remove entries in the in-memory list without reloading.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSpaceBolgListAdapter;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceBlogDBModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gtspace_blog_list)
public class GTSpaceBlogListActivity extends BaseActivity {

	/**
	 * Message codes sent to the handler: RESULT_SUCCESS with an object appends that page,
	 * RESULT_SUCCESS without one only redraws, RESULT_FALSE reports failure and RESULT_NONE means
	 * no further blogs.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FALSE = 1;
	public static final int RESULT_NONE = 2;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int CREATEBLOG = 3;
	public static final int BLOGDETAIL = 4;

	public static String ACTIVITY_IDENID = "idenId";

	/**
	 * Extra keys read from the result intent of the blog creation screen.
	 */
	public static final String RESULTBLOGID = "blogid";
	public static final String RESULTTITLE = "title";
	public static final String RESULTCATEGORYNAME = "categoryname";
	public static final String RESULTCREATETIME = "createtime";
	public static final String RESULTREADCOUNT = "readcount";

	/**
	 * Extra key in the detail screen's result that carries the id of a deleted blog.
	 */
	public static final String RESULTDELETEBLOG = "deleteblog";

	@ViewInject(R.id.lv_blogs)
	private PullToRefreshListView lv_blogs;

	@ViewInject(R.id.llyt_space_blog_none)
	private LinearLayout llyt_space_blog_none;

	@ViewInject(R.id.llyt_space_blog)
	private LinearLayout llyt_space_blog;

	@ViewInject(R.id.tv_space_blog_none_message_ismy)
	private TextView tv_space_blog_none_message_ismy;

	@ViewInject(R.id.tv_space_blog_none_message_isother)
	private TextView tv_space_blog_none_message_isother;

	@ViewInject(R.id.tv_space_blog_none_button)
	private TextView tv_space_blog_none_button;

	@ViewInject(R.id.iv_bloglist_add)
	private ImageView iv_bloglist_add;

	private Context mContext;

	/**
	 * 是否是自己
	 **/
	private boolean isMy = true;

	/**
	 * activity带过来的身份ID
	 **/
	private String idenId;

	/**
	 * 当前登录用户id
	 **/
	private String userid;

	private GTSpaceBll spaceBll;

	private GTSpaceBolgListAdapter adapter;

	private List<GTSpaceBlogDBModel> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed again in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		mContext = GTSpaceBlogListActivity.this;
		spaceBll = new GTSpaceBll(mContext);
		// bindView must run before setData because setData loads by idenId.
		bindView();
		setData();
		setOnClickListener();
	}

	private void bindView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(ACTIVITY_IDENID)) {
				idenId = bundle.getString(ACTIVITY_IDENID);
			}
		}

		DcAndroidContext app = (DcAndroidContext) mContext
				.getApplicationContext();
		if (app.getParam("identityId") != null) {
			userid = app.getParam("identityId").toString();
		}

		// isMy is true only when a logged-in id exists and equals the passed identity, so a
		// missing extra leaves idenId null and the screen in the other-user mode.
		if (!TextUtils.isEmpty(userid) && userid.equals(idenId)) {
			isMy = true;
		} else {
			isMy = false;
		}

		if (isMy) {
			tv_space_blog_none_message_ismy.setVisibility(View.VISIBLE);
			tv_space_blog_none_message_isother.setVisibility(View.GONE);
			tv_space_blog_none_button.setVisibility(View.VISIBLE);
			iv_bloglist_add.setVisibility(View.VISIBLE);
		} else {
			tv_space_blog_none_message_ismy.setVisibility(View.GONE);
			tv_space_blog_none_message_isother.setVisibility(View.VISIBLE);
			tv_space_blog_none_button.setVisibility(View.GONE);
			iv_bloglist_add.setVisibility(View.GONE);
		}
	}

	/**
	 * 页面初始化时数据加载
	 */
	private void setData() {
		// Offline, a short toast is shown and the stored list is read on the main thread with no
		// progress dialog.
		if (!AndroidUtil.isHasNetWork(mContext)) {
			ToastUtil.toastShort(mContext, "网络故障");
			data = spaceBll.getAllBlogList(idenId);
			refreshAdapter();
		} else {
			// Any message the handler later receives dismisses this dialog.
			ProgressDialogUtil.show(mContext, "更新数据中，请稍等...", false);
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// The field data is filled on this thread, so the RESULT_SUCCESS message
						// carries no object and the handler only redraws.
						boolean result = spaceBll.getSpaceBlogList(idenId, 0L);
						if (result) {
							data = spaceBll.getAllBlogList(idenId);
							handler.sendEmptyMessage(RESULT_SUCCESS);
						} else {
							handler.sendEmptyMessage(RESULT_FALSE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(RESULT_FALSE);
					}
				}
			};
			thread.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 设置监听
	 */
	private void setOnClickListener() {
		// Only pulling from the end is enabled, so refreshes are always load-more requests.
		lv_blogs.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_blogs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isFooterShown()) {
					// The footer count text is cleared while the next page loads.
					adapter.setCountMessage("");
					adapter.notifyDataSetChanged();
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								// The last loaded blog's id, parsed as a long, is the paging
								// cursor; with 20 blogs loaded and the last id "1052", 1052 is
								// passed.
								if (data != null && data.size() > 0) {
									if (!TextUtils.isEmpty(data.get(
											data.size() - 1).getBlogId())) {
										List<GTSpaceBlogDBModel> newData = spaceBll
												.getMoreSpaceBlogList(
														idenId,
														Long.parseLong(data.get(
																data.size() - 1)
																.getBlogId()));
										// A null result is treated as failure and an empty list as
										// no further blogs.
										if (newData == null) {
											handler.sendEmptyMessage(RESULT_FALSE);
										} else if (newData.size() > 0) {
											// The new rows are handed to the main thread, which
											// appends them and refreshes the adapter when the
											// RESULT_SUCCESS message is handled.
											handler.obtainMessage(RESULT_SUCCESS, newData).sendToTarget();
										} else {
											handler.sendEmptyMessage(RESULT_NONE);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(RESULT_FALSE);
							}
						}
					};
					thread.start();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT_SUCCESS:
				ProgressDialogUtil.dismiss();
				// Only load-more results carry rows; the first load has already filled data.
				if (msg.obj != null) {
					if (data == null) {
						data = new ArrayList<GTSpaceBlogDBModel>();
					}
					data.addAll((List<GTSpaceBlogDBModel>) msg.obj);
				}
				refreshAdapter();
				lv_blogs.onRefreshComplete();
				break;
			case RESULT_FALSE:
				ProgressDialogUtil.dismiss();
				lv_blogs.onRefreshComplete();
				ToastUtil.toastShort(mContext, "数据更新失败，请稍后重试");
				break;
			case RESULT_NONE:
				ProgressDialogUtil.dismiss();
				lv_blogs.onRefreshComplete();
				// With 25 blogs loaded, the footer changes from the pull-up hint to a 25-blog
				// total.
				if (data != null && data.size() > 0) {
					ToastUtil.toastShort(mContext, "获取不到更多");
					if (data != null) {
						adapter.setCountMessage("共" + data.size() + "篇博客");
					} else {
						adapter.setCountMessage("共0篇博客");
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	private void refreshAdapter() {
		// An empty or null list shows the empty-state layout instead of the list.
		if (data != null && data.size() > 0) {
			llyt_space_blog_none.setVisibility(View.GONE);
			llyt_space_blog.setVisibility(View.VISIBLE);
			String messageCount = "";
			// Below 20 blogs the footer shows the total, so 12 gives a 12-blog total; from 20 up
			// it shows the pull-up hint.
			if (data.size() < 20) {
				messageCount = "共" + data.size() + "篇博客";
			} else {
				messageCount = "上拉获取更多";
			}
			// The adapter is created once; later calls pass it the current list and redraw.
			if (adapter != null) {
				adapter.setCountMessage(messageCount);
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new GTSpaceBolgListAdapter(mContext, data,
						messageCount);
				lv_blogs.setAdapter(adapter);
				adapter.setOnSelectedClick(new GTSpaceBolgListAdapter.onSelectedClick() {
					@Override
					public void onSelectedClick(int position) {
						Intent intent = new Intent(mContext,
								GTSpaceBlogDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("idenid", idenId);
						bundle.putString("blogid", data.get(position)
								.getBlogId());
						intent.putExtras(bundle);
						startActivityForResult(intent, BLOGDETAIL);
					}
				});
			}
		} else {
			// A fresh empty list is stored so later inserts from onActivityResult have a list to
			// add to.
			data = new ArrayList<GTSpaceBlogDBModel>();
			llyt_space_blog_none.setVisibility(View.VISIBLE);
			llyt_space_blog.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	@Event(value = { R.id.iv_gtspace_blog_list_back })
	private void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A model is built from the returned extras, and empty extras leave their fields unset.
		if (requestCode == CREATEBLOG) {
			if (data != null) {
				GTSpaceBlogDBModel modelImpl = new GTSpaceBlogDBModel();
				if (!TextUtils.isEmpty(data.getStringExtra(RESULTTITLE))) {
					modelImpl.setTitle(data.getStringExtra(RESULTTITLE));
				}
				if (!TextUtils.isEmpty(data.getStringExtra(RESULTBLOGID))) {
					modelImpl.setBlogId(data.getStringExtra(RESULTBLOGID));
				}
				if (!TextUtils.isEmpty(data.getStringExtra(RESULTCATEGORYNAME))) {
					modelImpl.setCategoryName(data
							.getStringExtra(RESULTCATEGORYNAME));
				}
				if (!TextUtils.isEmpty(data.getStringExtra(RESULTREADCOUNT))) {
					modelImpl.setReadCount(data.getStringExtra(RESULTREADCOUNT));
				}
				if (!TextUtils.isEmpty(data.getStringExtra(RESULTCREATETIME))) {
					try {
						// The time string must match yyyyMMddHHmmssSSS; a parse failure is only
						// printed, leaving the creation time unset.
						modelImpl.setCreatetime(DcDateUtils.toDate(
								data.getStringExtra(RESULTCREATETIME),
								"yyyyMMddHHmmssSSS"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (this.data == null) {
					this.data = new ArrayList<GTSpaceBlogDBModel>();
				}
				// Index 0 puts the new blog at the top of the list.
				this.data.add(0, modelImpl);
				refreshAdapter();
			}
		} else if (requestCode == BLOGDETAIL) {
			if (data != null) {
				if (!TextUtils.isEmpty(data.getStringExtra(RESULTDELETEBLOG))) {
					if (this.data != null) {
						String deleteBlogId = data
								.getStringExtra(RESULTDELETEBLOG);
						Iterator<GTSpaceBlogDBModel> iterator = this.data
								.iterator();
						GTSpaceBlogDBModel model;
						while (iterator.hasNext()) {
							model = iterator.next();
							// Only the first blog with that id is removed; the break stops
							// iteration right after removing through the list, which would
							// otherwise make the iterator throw on its next step.
							if (deleteBlogId.equals(model.getBlogId())) {
								if (this.data != null) {
									this.data.remove(model);
									refreshAdapter();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Both the add icon and the empty-state button open the post screen, and both are visible only
	 * when isMy is true.
	 */
	@Event(value = { R.id.iv_bloglist_add, R.id.tv_space_blog_none_button })
	private void onAddBlogClick(View v) {
		Intent intent = new Intent(mContext, GTSpaceBlogPostActivity.class);
		startActivityForResult(intent, CREATEBLOG);
	}
}
