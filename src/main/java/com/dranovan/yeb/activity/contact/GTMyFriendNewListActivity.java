/*
 * Shows the list of incoming friend requests and handles accepting and deleting them. Each
 * onResume starts loadData, which fetches the list on a worker thread into the shared data field
 * and posts a message code to handler. On the main thread, handler switches between the list and
 * the empty layout and attaches the adapter and click listeners. Accept (dealResult) and delete
 * (DialogMsgDel) each call GTFriendBll.dealRequest on their own worker thread and report back
 * through ADAPTERCHANGED, DELETEDATAOK or NETWORKFAULT. The isAccept and isDelete flags gate each
 * kind of request while a previous one is running.
 */
package com.dranovan.yeb.activity.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTContactMyNewFriendAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.domain.contact.FriendDomain;
import com.dranovan.yeb.view.ListSlideView;
import com.dranovan.yeb.view.ToastViewDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新的朋友列表显示 以及相应的处理
 */
@ContentView(R.layout.activity_myfriend_new_list)
public class GTMyFriendNewListActivity extends BaseActivity 
{	 
	/**
	 * The activity itself, captured in onCreate and used by the worker threads, the handler and
	 * DialogMsgDel.
	 */
	Context mContext;

	private GTContactMyNewFriendAdapter adapter;
	
	@ViewInject(R.id.llyt_contact_mynewfriend_none)
	private LinearLayout llyt_contact_mynewfriend_none;
	
	@ViewInject(R.id.lv_contact_mynewfriend)
	private ListSlideView lv_contact_mynewfriend;

	@ViewInject(R.id.tv_contact_newfriend_add)
	private TextView tv_contact_newfriend_add;
	
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	
	/**
	 * Replaced by each loadData run on a worker thread; read on the main thread by handler and the
	 * item listeners once SHOWNEWFRIENDLIST arrives.
	 */
	private List<FriendDomain> data;
	
	private GTFriendBll friendBll;
	
	/**
	 * Values of Message.what that the worker threads send to handler.
	 */
	public final static int SHOWNEWFRIENDLIST = 0;
	public final static int NEWFRIENDLIST_NONE = 1;
	public final static int NETWORKFAULT = 2;
	public final static int ADAPTERCHANGED = 3;
	public final static int DELETEDATAOK = 4;
	
	private DcAndroidContext app;
	
	/**
	 * 加载动画
	 */
	private ToastViewDialog toastView;
	
	private String title = "新的朋友";
	
	/**
	 * True while no accept thread is running; cleared when one starts and set back at the end of
	 * its run, whatever the outcome; isDelete does the same for deletes.
	 */
	private boolean isAccept=true;
	private boolean isDelete=true;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		// Shared by dealResult and DialogMsgDel; loadData builds its own instance inside its
		// thread.
		friendBll = new GTFriendBll(mContext);
		app = (DcAndroidContext)mContext.getApplicationContext();
		
		bindView();
	}
	
	/**
	 * 当用户同意，拒绝，删除时，用于刷新数据
	 */
	@Override
	protected void onResume() 
	{
		// onCreate does not load, so this covers the first display and refetches whenever the
		// screen returns, for example after the request was handled on the detail screen.
		this.loadData();
		super.onResume();
	}



	/**
	 * 捆绑页面
	 */
	private void bindView()
	{
		// The loading dialog stays up and both the list and the empty layout stay hidden until
		// handler decides which one to show.
		toastView = new ToastViewDialog(mContext,"加载中..");
		Bundle bundel = this.getIntent().getExtras();
		if(bundel != null && bundel.containsKey(BaseActivity.EXTRA_TITLE))
		{
			this.title= bundel.getString(BaseActivity.EXTRA_TITLE);
		}
		
		// Falls back to the default title when the extra holds an empty or null string.
		if(TextUtils.isEmpty(this.title))
		{
			this.title = "新的朋友";
		}
		txtNavigateionbarTitle.setText(this.title);
		toastView.show();
		lv_contact_mynewfriend.setVisibility(View.GONE);
		llyt_contact_mynewfriend_none.setVisibility(View.GONE);
	
	}
	
		
	/**
	 * 加载数据
	 */
	private void loadData()
	{
		final Thread thread = new Thread()
		{
			@Override
			public void run() 
			{
				try 
				{
					// Runs off the main thread, so it only posts message codes; a null list, an
					// empty list and an exception all lead to the empty state.
					GTFriendBll friendBll = new GTFriendBll(mContext);
					data = friendBll.getNewFriend();
					if(data!=null && data.size()>0)
					{
						handler.sendEmptyMessage(SHOWNEWFRIENDLIST);
					}
					else
					{
						handler.sendEmptyMessage(NEWFRIENDLIST_NONE);	
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NEWFRIENDLIST_NONE);	
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 长按
	 * 弹出删除
	 */
	private void showDeleteDialog(int position) 
	{
		// Takes the item from the adapter's own list, which DELETEDATAOK shrinks in place.
		DialogMsgDel dialog = new DialogMsgDel((FriendDomain)adapter.getData().get(position));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);  		
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setView(new EditText(mContext));
		dialog.show();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case SHOWNEWFRIENDLIST://展示
				{
					toastView.cancel();
					lv_contact_mynewfriend.setVisibility(View.VISIBLE);
					llyt_contact_mynewfriend_none.setVisibility(View.GONE);
					// A new adapter and new listeners are set up on every load, so the handler
					// fires again after each onResume.
					adapter = new GTContactMyNewFriendAdapter(mContext,data);
					lv_contact_mynewfriend.setAdapter(adapter);
					
					/**
					 * 长按弹出删除
					 */
					lv_contact_mynewfriend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
					{
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) 
						{
							showDeleteDialog(position);
							return true;
						}
					});
					
					
					//点击列表查看详情
					lv_contact_mynewfriend.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						{
							Intent intent = new Intent(mContext,GTContactDetailActivity.class);
							Bundle bundle=new Bundle();
							// A relation status of "0" marks an unhandled request; only then does
							// the detail screen get HANDLEFRIEND so it can offer handling it.
							if("0".equals(data.get(position).getRelationStatus()))//未处理
							{
								bundle.putString(GTContactDetailActivity.STATE, GTContactDetailActivity.HANDLEFRIEND);
							}
							bundle.putString(GTContactDetailActivity.ACTIVITY_FIRST, data.get(position).getFirstSpellLetter());
							bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, data.get(position).getIdenId());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
					
					
					//同意接纳
					adapter.setOnAcceptClick(new GTContactMyNewFriendAdapter.onAcceptClick()
					{
						@Override
						public void onAcceptClick(int postion) 
						{
							// Accepting sends deal flag "0"; the delete dialog sends "1".
							dealResult(postion,"0");
						}
					});
					
					
					break;
				}
				case NEWFRIENDLIST_NONE: //没有数据 由于会出现空数据
				{
					toastView.cancel();
					lv_contact_mynewfriend.setVisibility(View.GONE);
					llyt_contact_mynewfriend_none.setVisibility(View.VISIBLE);
					tv_contact_newfriend_add.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							startActivity(new Intent(mContext, GTMyFriendAddSearchActivity.class));
						}
					});
					break;
				}
				case NETWORKFAULT:
				{
					ToastUtil.toastShort(mContext, "网络故障");
					break;
				}
				case ADAPTERCHANGED:
				{
					// msg.obj is the boxed int position from dealResult, read back through its
					// string form.
					int postionImpl = Integer.parseInt(msg.obj.toString());
					//保存改成好友
					GTLogBll logBll = new GTLogBll(mContext);
					GTLogModel logModel = logBll.getModelByName("logcontacttime");
					GTContactBll  cdb = new GTContactBll(mContext);
					
					// Stays empty when the application has no identityId parameter.
					String userid = "";
					if (app.getParam("identityId") != null) {
						userid = app.getParam("identityId").toString();
					}
					GTContactModel ctm = new GTContactModel();
					ctm.setUserid(userid);
					ctm.setIdenId(data.get(postionImpl).getIdenId());
					ctm.setIdenName(data.get(postionImpl).getIdenName());
					ctm.setHeadImg(data.get(postionImpl).getHeadImg());
					ctm.setFirstSpellLetter(data.get(postionImpl).getFirstSpellLetter());
					// The contact takes its update time from the log entry named "logcontacttime".
					ctm.setUpdatetime(logModel.getUpdatetime());
					ctm.setType(GTContactModel.CONTACt_TYPE_FRIEND);
					ctm.setOrgTypeName("friends");
					cdb.saveData(ctm);

					// Setting the status to "1" lets the adapter redraw the row as handled without
					// a reload.
					data.get(postionImpl).setRelationStatus("1");
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					break;
				}
				case DELETEDATAOK:
				{ 
					FriendDomain friendDomain = (FriendDomain)msg.obj;
					// Removes the exact FriendDomain the dialog was opened with from the adapter's
					// list.
					adapter.getData().remove(friendDomain);
					adapter.notifyDataSetChanged();
					// Once the last request is removed, the screen switches to the same empty
					// state as NEWFRIENDLIST_NONE.
					if(adapter.getData().size()==0)
					{
						toastView.cancel();
						lv_contact_mynewfriend.setVisibility(View.GONE);
						llyt_contact_mynewfriend_none.setVisibility(View.VISIBLE);
						tv_contact_newfriend_add.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								startActivity(new Intent(mContext, GTMyFriendAddSearchActivity.class));
							}
						});
					}
					break;
				}
			}
		}
	};
	
	/**
	 * 同意与拒绝
	 */
	private void dealResult(final int postion,final String dealFlag)
	{
		// Only the position is captured; the thread reads data.get(position) when it runs. A true
		// result posts ADAPTERCHANGED with that position, while false or an exception posts
		// NETWORKFAULT.
		Thread thread = new Thread()
		{
			@Override
			public void run() 
			{
				try 
				{
					if(friendBll.dealRequest(data.get(postion).getIdenId(), dealFlag))
					{
						Message message = handler.obtainMessage();
						message.what=ADAPTERCHANGED;
						message.obj=postion;
						handler.sendMessage(message);
					}
					else
					{
						handler.sendEmptyMessage(NETWORKFAULT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORKFAULT);
				}
				isAccept=true;
			}
		};
		// A tap while an earlier accept is still running is dropped, because its thread is built
		// but never started.
		if(isAccept)
		{
			//网络加载
			thread.start();
			isAccept=false;
		}
	}
	
	/**
	 * 删除处理
	 */
	public class DialogMsgDel extends AlertDialog 
	{
		private TextView tv_msg_del;
		private FriendDomain messageModel;
		
		public DialogMsgDel(FriendDomain data)
		{
			super(mContext);
			messageModel=data;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_contact_newfriend_delete);
			tv_msg_del = (TextView)findViewById(R.id.tv_msg_del);
			tv_msg_del.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dismiss();
					final Thread thead = new Thread()
					{
						@Override
						public void run() 
						{
							try
							{
								if(friendBll.dealRequest(messageModel.getIdenId(), "1"))
								{
									Message message = handler.obtainMessage();
									message.what=DELETEDATAOK;
									message.obj=messageModel;
									handler.sendMessage(message);
								}
								else
								{
									handler.sendEmptyMessage(NETWORKFAULT);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(NETWORKFAULT);
							}
							isDelete=true;
						}
					};
					// A delete tapped while another is still running is dropped.
					if(isDelete)
					{
						thead.start();
						isDelete=false;
					}
				}
			});
		}
	}
	
	@Event(R.id.llyt_back)
	private void onBackClick(View view){
		finish();
	}
	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Both the title button and the empty-state add layout open the friend search screen.
	 */
	@Event({R.id.rlTitleAddFriend,R.id.llyt_contact_newfriend_add})
	private void onAddFriendSearchClick(View v) {
		pushActivity("", GTMyFriendAddSearchActivity.class);
	}
}
