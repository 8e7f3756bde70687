/*
 * Shows the device's local photos grouped by day, newest day first, and returns the paths in the
 * checked map when the user confirms. On create it reads the launch extras, builds a static
 * handler, then asks for read-storage permission. Once permission is granted, a worker thread
 * loads photos through GTPhotoBll, buckets them by formatted date, sorts the buckets and posts
 * message 0 so the handler binds the adapter on the main thread. The adapter is handed the same
 * mp_checked_imgPaths map that the enter button reads, so the result holds whatever keys are in
 * that map when it is tapped.
 */
package com.dranovan.yeb.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.adapter.GTChoisePhotoAdapter;
import com.dranovan.yeb.bll.GTPhotoBll;
import com.dranovan.yeb.dbmodel.GTLocalPhotoModel;
import com.dranovan.yeb.dbmodel.GTPhotoTestModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choise_photo)
public class GTChoisePhotoActivity extends BaseActivity {
    private String TAG = "GTChoisePhotoActivity";

    @ViewInject(R.id.lv_photos)
    private ListView lv_photos;

    private GTChoisePhotoAdapter adapter;

    private List<GTLocalPhotoModel> photos;
    /**
     * Raw query result from getLocalPhotos1, one entry per photo with its time and path; it is
     * written on the worker thread.
     */
    private List<GTPhotoTestModel> long_testData;

    /**
     * Maps a day label to the paths of the photos taken that day; filled by initPhotoDataByLong
     * and then turned into photos.
     */
    private HashMap<String, List<String>> mData;

    /**
     * This class reads only the keys, as the result paths; the values are never read here.
     */
    private HashMap<String, String> mp_checked_imgPaths; //选中项图片路径

    @ViewInject(R.id.llyt_enter)
    private LinearLayout llyt_enter;

    @ViewInject(R.id.tv_selected_photo_count)
    private TextView tv_selected_photo_count;

    private Context mContext;

    private GTPhotoBll photoBll;

    /**
     * Taken from the "selected_count" extra and handed to the adapter unchanged; it stays 0 when
     * the extra is absent.
     */
    private int selected_count;

    /**
     * Decides the result code on enter: "app_choise_pics" gives
     * GTPublishSayActivity.RESULT_PHOTOS, and any other value gives 130.
     */
    private String openType;

    /**
     * Public and static, so code can reach it without an instance; it is replaced on each
     * onCreate. Codes: 0 binds the adapter, 1 shows the no-photos toast, 2 refreshes the count
     * label, 3 and 6 show the 9 and 20 photo limits, 4 shows the no-permission toast and 5
     * finishes; within this class only 0 and 1 are posted.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mp_checked_imgPaths = new HashMap<String, String>();
        mContext = this;
        photoBll=new GTPhotoBll(mContext);
        mData = new HashMap<String, List<String>>();
        setListeners();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("openType")) {
                String type = bundle.getString("openType").toString();
                openType = type;
            }
            if (bundle.containsKey("selected_count")) {
                selected_count = bundle.getInt("selected_count");
            }
        }
		
        // The handler must exist before requstPermission runs, because when permission is already
        // granted the worker thread started there posts to it.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                	
                    case 0:
                        // Guards against binding the adapter before the grouped list has been
                        // built.
                        if (photos != null) {
                            initAdapter();
                        }
                        break;
                    case 1:
                        Toast.makeText(mContext,"没有获取到本地照片，请检查sdCard是否安装好~",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Shows the number of entries currently in the checked map.
                        tv_selected_photo_count.setText(mp_checked_imgPaths.size()+"");
                        break;
                    case 3:
                        ToastUtil.toastShort(mContext,"最多只能选择9张图片..");
                        break;
                    case 4:
                        ToastUtil.toastShort(mContext,"暂无读写权限");
                        break;
                    case 5:
                        finish();
                        break;
                    case 6:
                        ToastUtil.toastShort(mContext,"最多只能选择20张图片..");
                        break;
                }
            }
        };

        requstPermission();
    }

    private void setListeners() {
        llyt_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A HashMap's keys come back in no defined order, so the returned paths need not
                // match the order in which they were ticked.
                List<String> data_photos=mpToArr(mp_checked_imgPaths);
		        Intent intent=new Intent();
		        Bundle bundle = new Bundle();
		        bundle.putStringArrayList("result", (ArrayList<String>) data_photos);
                intent.putExtras(bundle);
                int result_code;
                if(openType.equals("app_choise_pics")){
                    result_code= GTPublishSayActivity.RESULT_PHOTOS;
                }else{
                    result_code=130;
                }
		        setResult(result_code, intent);
                finish();
            }
        });
        // Pauses image loading both while the list scrolls and while it flings.
        lv_photos.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));             
    }

    @Event(R.id.btn_back)
    private void doBack(View view){
        this.finish();
    }

    @Event(R.id.tv_cancle)
    private void doCancle(View view){
        this.finish();
    }

    /**
     * Copies the map's keys into a new list. For an empty map the list is empty, so the enter
     * button then returns an empty "result" list.
     */
    private List<String> mpToArr(HashMap<String, String> mdata){
    	List<String> imgPaths=new ArrayList<>();
    	Set<String> strings=mdata.keySet();
    	for (Iterator<String> iterator=strings.iterator();iterator.hasNext();){
    		String key=iterator.next();
    		imgPaths.add(key);
    	}
    	return imgPaths;
    	
    }

    /**
     * Runs on the main thread from message 0 and passes the checked map, openType and
     * selected_count to the adapter.
     */
    private void initAdapter() {
        adapter = new GTChoisePhotoAdapter(mContext, photos,mp_checked_imgPaths, openType, selected_count);
        lv_photos.setAdapter(adapter);
    }

    private void getLocalPhotos() {
        String status = Environment.getExternalStorageState();
        // Storage is queried only when external storage is mounted; otherwise a toast is shown and
        // the list stays empty.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Thread thread = new Thread(){
			    public void run () {
				   	try {
						// The worker waits half a second before querying; an interruption is only
						// printed, and the load still continues.
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				   	// This runs off the main thread. A null or empty result posts message 1;
				   	// otherwise the grouping also runs on this worker thread.
				   	long_testData=photoBll.getLocalPhotos1();
		            if (long_testData!=null && long_testData.size()>0) {
            		   initPhotoDataByLong(long_testData);
            		}else{
            			handler.sendEmptyMessage(1);
            		}
				}
			};
			thread.start();
        }
        else{
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        }
        
    }


    /**
     * Groups photos by calendar day: for example, photos taken at 09:00 and at 21:30 on the same
     * day both format to that day's label and land in one list, in query order. Each label is then
     * parsed back into a Date whose time becomes that group's sort key.
     */
    private void initPhotoDataByLong(List<GTPhotoTestModel> data){
    	for(int i=0;i<data.size();i++){
    		GTPhotoTestModel model=data.get(i);
    		long time=model.getPhototime();
    		String path=model.getPhotoPath();
        	Date date=new Date();
        	date.setTime(time);
        	String strdate=DcDateUtils.toString(date,"yyyy年MM月dd日");
        	List<String> paths;
        	if (!mData.containsKey(strdate)){
        		paths = new ArrayList<String>();        		
        	}else{
        		paths=mData.get(strdate);
        	}
        	paths.add(path);
        	mData.put(strdate, paths);
    	}
    	photos = new ArrayList<GTLocalPhotoModel>();
        Set<String> keySet = mData.keySet();
        Iterator<String> iter = keySet.iterator();
        while(iter.hasNext()){
        	String key=iter.next();
        	Date date=DcDateUtils.toDate(key, "yyyy年MM月dd日");
            List<String> listValue=mData.get(key);
            photos.add(new GTLocalPhotoModel(date.getTime(), key, listValue));
        }
        sortMpData();
        // Posted only after sorting finishes, so the handler binds a complete, ordered list.
        handler.sendEmptyMessage(0);
    }

    // 按日期从新到旧排序
    private void sortMpData() {
    	// Sorts in descending order: rhs is compared against lhs, so a later day comes before an
    	// earlier one.
    	Collections.sort(photos,new Comparator<GTLocalPhotoModel>(){
 			@Override
 			public int compare(GTLocalPhotoModel lhs, GTLocalPhotoModel rhs) {  
 	            long pm1 = lhs.getStrtime();
 	            long pm2 = rhs.getStrtime();  
 	           return new Long(pm2).compareTo(new Long(pm1));
 			}  
 		});
    }

    private void requstPermission() {
        // Runtime permission checks apply from API 23; on older versions the permission comes from
        // the install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int isGet1 = ContextCompat.checkSelfPermission(GTChoisePhotoActivity.this, permissions[0]);
            if (isGet1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GTChoisePhotoActivity.this, permissions, 1);
            }else{
                getLocalPhotos();
            }
        }else{
            getLocalPhotos();
        }
    }

    /**
     * Field initializers run before onCreate, so this array is already set even though it is
     * declared below its first use.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the one used in requstPermission; on denial nothing is loaded and
        // the list stays empty.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            getLocalPhotos();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
