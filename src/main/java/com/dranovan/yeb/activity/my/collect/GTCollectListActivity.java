/*
 * Lists the current user's collect entries. onCreate reads the identityId parameter from the
 * application context and, when it is present, fetches the list on a background thread. Each
 * fetched entry is tagged with that id and saved locally so GTCollectDetailActivity can load it by
 * collect id. A non-empty result is handed to the main thread, which shows the list and sets
 * GTCollectAdapter over the same list. Rows open the detail screen, and the search area and back
 * icon are wired through xUtils @Event annotations.
 */
package com.dranovan.yeb.activity.my.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTCollectBll;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;
import com.dranovan.yeb.view.ListSlideView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect_list)
public class GTCollectListActivity extends BaseActivity {
    
	private Context mContext;
    private String idenId;
    
    @ViewInject(R.id.tv_collect_none) private TextView tv_collect_none;
	@ViewInject(R.id.lv_collects) private ListSlideView lv_collects;
    
    private GTCollectBll collectBll;
    /**
     * Written by the fetch thread and read on the main thread by initAdapter and the item click
     * listener; it stays null until a fetch returns.
     */
    private List<GTCollectDBModel> data;
    private GTCollectAdapter adapter;
    
    private final int HANDLER_GETDATA_SUCCESS = -1;
    private final int HANDLER_GETDATA_FAILED = 0;
    /**
     * Only the success code is handled; a null or empty result sends no message and leaves the
     * layout's initial visibility as it is.
     */
    private Handler handler = new Handler() {  
	    public void handleMessage(Message msg) {   
	          switch (msg.what) {   
	               case HANDLER_GETDATA_SUCCESS:  
	            	   lv_collects.setVisibility(View.VISIBLE);
	            	   tv_collect_none.setVisibility(View.GONE);
	            	   initAdapter();
	                   break;   
 	          }   
	    }   
    }; 
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		collectBll = new GTCollectBll(mContext);
		DcAndroidContext app = (DcAndroidContext) getApplicationContext();
	    if(app.getParam("identityId") != null){
			idenId = app.getParam("identityId").toString();
		}
	    // Without an identity id nothing is fetched, but the listeners are still set.
	    if(!TextUtils.isEmpty(idenId)){
	    	getData();
	    } 
		setListeners();
	}
	
    private void getData(){
    	Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					data = collectBll.getCollectList();
					// 保存到本地，详情页按收藏ID从本地读取（已有的行沿用其主键）
					if (data != null) {
						for (GTCollectDBModel model : data) {
							GTCollectDBModel local = collectBll.getByCollectId(model.getCollectId());
							if (local != null) {
								model.setId(local.getId());
							}
							// Each saved row is tagged with the current identity id.
							model.setUserid(idenId);
							collectBll.saveOrUpdate(model);
						}
					}
					// The message goes only for a non-empty list; an exception from the fetch or a
					// save is logged and ends the thread with no message.
					if (data != null && data.size() > 0) {
						handler.sendEmptyMessage(HANDLER_GETDATA_SUCCESS);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
    }
    
	private void setListeners(){
		lv_collects.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
            	Intent intent = new Intent(mContext, GTCollectDetailActivity.class);  
				Bundle bundle = new Bundle();
				// position indexes the same list the adapter shows, read at click time.
				bundle.putString(GTCollectDetailActivity.EXTRA_COLLECTID, data.get(position).getCollectId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);  
            }  
		}); 
	 }
	 
	private void initAdapter(){
		adapter = new GTCollectAdapter(mContext, data);
		lv_collects.setAdapter(adapter);
	} 
	
	@Event(value = R.id.llyt_collect_search)
	private void openSearch(View v){
		mContext.startActivity(new Intent(mContext, GTCollectSearchActivity.class));
	}
	@Event(value = R.id.iv_collect_back)
	private void onBackClick(View view){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

}
