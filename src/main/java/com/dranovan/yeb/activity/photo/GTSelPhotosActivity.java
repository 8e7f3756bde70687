/*
 * Lets the user pick an existing photo collection or name a new one, then returns that choice to
 * the caller. A worker thread fetches the list for the orgCode extra through GTPhotoBll and posts
 * it to the handler, which binds the adapter and the row click listener. strID holds the choice:
 * empty means nothing is chosen, "-1" means a new collection, and any other value is the tapped
 * row's ItemID. The send button returns id and name with RESULT_OK.
 */
package com.dranovan.yeb.activity.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSelPhotosAdapter;
import com.dranovan.yeb.bll.GTPhotoBll;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择照片集界面
 */
@ContentView(R.layout.activity_selphotos)
public class GTSelPhotosActivity extends BaseActivity  {
	
	@ViewInject(R.id.rlyt_back)
    private RelativeLayout rlyt_back;   //返回按钮
	
	@ViewInject(R.id.rlyt_send)
    private RelativeLayout rlyt_send;   //发送按钮
	
	@ViewInject(R.id.lv_photos)
    private ListView lv_photos;
	
	@ViewInject(R.id.edit_name)
	private EditText edit_name;
	
	@ViewInject(R.id.iv_selnewphoto)
	private ImageView iv_selnewphoto;  //选择新建照片集标识

	
	private Context context;
	
	public  Handler handler;
	
	/**
	 * Selection state: "" until something is chosen, "-1" for a new collection, otherwise the
	 * tapped row's ItemID.
	 */
	private String strID="";
	/**
	 * Name of the tapped row; for a new collection it is filled from edit_name only when sending.
	 */
	private String strName="";
	
	/**
	 * Replaced by the list from message 1. Row clicks index into it, so it must be the same list
	 * the adapter shows.
	 */
	ArrayList<HashMap<String, Object>> photosList=new ArrayList<HashMap<String, Object>>();
	
	private GTSelPhotosAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		context=this;
		
		Bundle bundelBrower = GTSelPhotosActivity.this.getIntent().getExtras();
		if (bundelBrower != null ) {
            if (bundelBrower.containsKey("orgCode")) {
                orgCode = bundelBrower.getString("orgCode");
            }
        }
		
		load();
		
		// Created before getPhotosList is called, because that method's worker thread posts to
		// this handler.
		handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                	case 0:
                		ProgressDialogUtil.dismiss();
						ToastUtil.toastShort(context, "获取主题列表失败，请返回重试");
                		break;
                    case 1:
                    	ProgressDialogUtil.dismiss();
                    	
                    	// Unchecked cast of the object the worker thread set from getPhotosList.
                    	photosList=(ArrayList<HashMap<String, Object>>)msg.obj;
                    	adapter=new GTSelPhotosAdapter(context,photosList);
                		lv_photos.setAdapter(adapter);
                		
                		lv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Both values are read with toString, so every row map must
								// contain ItemID and ItemName.
								strID=photosList.get(position).get("ItemID").toString();
								strName=photosList.get(position).get("ItemName").toString();
								adapter.setSelIndex(position);
								adapter.notifyDataSetChanged();
								// Clears the new-collection mark, since a row now holds the
								// selection.
								iv_selnewphoto.setImageResource(R.drawable.sel_check0);
							}
						});
                		
                    	break;
                }
            }
        };
        
        
        //启动加载主题
        ProgressDialogUtil.show(this, "正在获取信息中,请稍候...", false);
        getPhotosList();
	}
	
	/**
	 * Focusing the name field switches the selection to a new collection, the same as tapping
	 * iv_selnewphoto. The adapter null check covers focus that arrives before the list has loaded.
	 */
	private void load() {
        edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_selnewphoto.setImageResource(R.drawable.sel_check1);
					strID="-1";
					strName="";
					if (adapter != null) {
						adapter.setSelIndex(-1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
	}
	
	protected void goBackMain() {
		GTSelPhotosActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		GTSelPhotosActivity.this.finish();
	}

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean onKeyDown = false;

        // Only the back key is handled and consumed; every other key returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
        	goBackMain();
        	onKeyDown = true;
        }
        return onKeyDown;
    }

    private String orgCode = "";

    private void getPhotosList() {
		Thread thread = new Thread() {  
			@Override
			public void run() {
				// The message starts as code 0, so an exception from the fetch reaches the handler
				// as the failure case; what becomes 1 only after getPhotosList returns.
				Message message = handler.obtainMessage();
				message.what = 0;
				try {
                    GTPhotoBll photosbll=new GTPhotoBll(context);
					message.obj = photosbll.getPhotosList(orgCode);
					message.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				handler.sendMessage(message);
			}
		};
		
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}
	
	//返回
	@Event(R.id.rlyt_back)
	private void onBackClick(View v){
		goBackMain();
	}
	
	//单击新增照集
	@Event(R.id.iv_selnewphoto)
	private void onSelNewPhotoClick(View v){
		iv_selnewphoto.setImageResource(R.drawable.sel_check1);
				
		strID="-1";
		strName="";
		if (adapter != null) {
			adapter.setSelIndex(-1);
			adapter.notifyDataSetChanged();
		}
	}
		
	//发送按钮
	@Event(R.id.rlyt_send)
	private void onSendClick(View v){
		
		// Nothing has been picked, so the user is told and the screen stays open.
		if (strID.equals("")) {
			ToastUtil.toastShort(context, "请选择一个主题");
			return;
		}
		
		// A new collection needs a non-empty name, and the typed text becomes strName.
		if (strID.equals("-1")) {
			if (TextUtils.isEmpty(edit_name.getText().toString())) {
				ToastUtil.toastShort(context, "请输入新的主题名称");
				return;
			}
			strName=edit_name.getText().toString();
		}
					
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
        bundle.putString("id", strID);
        bundle.putString("name", strName);
        intent.putExtras(bundle);
        // The caller receives id and name, where id is "-1" when a new collection is to be
        // created.
        GTSelPhotosActivity.this.setResult(RESULT_OK, intent);
		goBackMain();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
    }
	
}
