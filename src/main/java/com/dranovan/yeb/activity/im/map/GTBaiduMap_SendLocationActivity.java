/*
 * Lets the user pick a location on a Baidu map and returns it, with a map snapshot, to the calling
 * activity. Start-up shows a progress dialog and starts a location client. The first fix centres
 * the map on the device, places a marker and asks the geocoder for the address and nearby POIs,
 * which fill the pull-to-refresh list. Panning the map or tapping a list row moves the map, and
 * lifting a finger geocodes the new centre again. The send button marks the centre, then a worker
 * thread and the main-thread handler take a snapshot, save it as a JPEG and finish with the result
 * extras.
 */
package com.dranovan.yeb.activity.im.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.adapter.BaiduLocationAdapter;
import com.dranovan.yeb.base.Consts;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 发送地图
 */

@ContentView(R.layout.activity_baidu_sendlocation)
public class GTBaiduMap_SendLocationActivity extends BaseActivity implements OnGetGeoCoderResultListener, AdapterView.OnItemClickListener, BaiduMap.OnMapTouchListener {

    @ViewInject(R.id.mapview)
    private MapView mapview;

    /**
     * Map controller taken from mapview in init; every overlay, camera move and snapshot goes
     * through it.
     */
    private BaiduMap map;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private BaiduLocationAdapter baiduLocationAdapter;
    private Context context;
    /**
     * True at start and after each pull-to-refresh; while true a fix recentres the map and starts
     * a reverse geocode, and the geocode result sets it back to false and ends the refresh.
     */
    private boolean isfirstloc = true;

    /**
     * centerlocation is the point that gets sent. It is overwritten by the first location fix and
     * each refreshed fix, each finished map move and each touch release.
     */
    private LatLng mylocation, centerlocation;

    /**
     * myoption marks the device position and is rebuilt on each handled fix; otheroption is added
     * back after map.clear() only when it is set.
     */
    private OverlayOptions myoption, otheroption;

    private GeoCoder mSearch;

    /**
     * path, name and address are filled in the snapshot callback just before the result intent is
     * built; path is the saved JPEG file.
     */
    private String path, name, address;

    private Handler handler;

    /**
     * Reverse-geocode POI list with the address entry inserted at index 0; the adapter's choice is
     * an index into it.
     */
    private List<PoiInfo> list;

    @ViewInject(R.id.iv_center)
    private ImageView iv_center;

    @ViewInject(R.id.lv_map)
    private PullToRefreshListView lv_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Created on the main thread, so messages sent from the send button's worker thread run
        // here on the UI thread: 2 shows the progress dialog, 1 takes the snapshot and returns the
        // result.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The snapshot area is the MapView's bounds as placed in its parent.
                        Rect rect = new Rect(mapview.getLeft(), mapview.getTop(), mapview.getRight(), mapview.getBottom());
                        map.snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                Bitmap compressBitmap = ImageUtil.compressImage1(bitmap);
                                // The file name is "location" plus the current time string,
                                // written under Consts.FILE_DIR_IMG.
                                String filename = "location" + DcDateUtils.getCurrentTimeAsString();
                                path = Consts.FILE_DIR_IMG + filename + ".jpeg";
                                // Index 0 is the entry built from the reverse-geocoded address.
                                // For it the address is used as both name and address. Other
                                // indexes are nearby POIs, which carry both fields.
                                if (baiduLocationAdapter.getchoise() == 0) {
                                    GTBaiduMap_SendLocationActivity.this.name = list.get(baiduLocationAdapter.getchoise()).address;
                                    GTBaiduMap_SendLocationActivity.this.address = list.get(baiduLocationAdapter.getchoise()).address;
                                } else {
                                    GTBaiduMap_SendLocationActivity.this.name = list.get(baiduLocationAdapter.getchoise()).name;
                                    GTBaiduMap_SendLocationActivity.this.address = list.get(baiduLocationAdapter.getchoise()).address;
                                }
                                // A failed save only shows a toast; the result below is still set
                                // with the same path.
                                try {
                                    saveMyBitmap(filename, compressBitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtil.toastShort(context, "保存失败");
                                }
                                Intent in = new Intent();
                                in.putExtra("path", path);
                                in.putExtra("name", name);
                                in.putExtra("address", address);
                                in.putExtra("latitude", centerlocation.latitude);
                                in.putExtra("longitude", centerlocation.longitude);
                                // -1 is Activity.RESULT_OK; the caller reads path, name, address,
                                // latitude and longitude from the extras.
                                setResult(-1, in);
                                ProgressDialogUtil.dismiss();
                                finish();

                            }
                        });
                        break;
                    case 2:
                        ProgressDialogUtil.show(context, "请稍后..", true);
                        break;
                }
            }
        };

        // This dialog stays up until the first reverse-geocode result arrives, whose handler
        // dismisses it in its finally block.
        ProgressDialogUtil.show(context, "请稍后..", true);
        init();
    }

    private void init() {
        lv_map.setOnItemClickListener(this);
        lv_map.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // A pull sets isfirstloc again so the next fix is handled like the first one; the spinner
        // is ended in the geocode result handler, or here at once when there is no client.
        lv_map.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mLocClient != null) {
                    isfirstloc = true;
                    mLocClient.requestLocation();
                } else {
                    ToastUtil.toastShort(context, "定位服务未启动.");
                    lv_map.onRefreshComplete();
                }
            }
        });

        mapview.showZoomControls(false);
        mapview.showScaleControl(false);
        map = mapview.getMap();
        map.setOnMapTouchListener(this);

        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // Each finished pan, zoom or animation stores the new map centre as the point to
                // send.
                centerlocation = arg0.target;

            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });

        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        // 设置坐标系
        option.setCoorType("bd09ll");
        // After the first fix these periodic updates only dismiss the dialog; they do not move the
        // map.
        option.setScanSpan(60 * 1000); // 定位间隔60秒
        mLocClient.setLocOption(option);
        // 注册位置监听器
        mLocClient.registerLocationListener(myListener);
        mLocClient.start();

        // 初始化搜索模块，注册搜索事件监听
        mSearch = GeoCoder.newInstance();
        // Results of reverseGeoCode calls come back to onGetReverseGeoCodeResult on this activity.
        mSearch.setOnGetGeoCodeResultListener(this);

    }

    @Event(R.id.btn_custom_back)
    private void onBackClick(View v) {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }

    @Event(R.id.btn_sendlocation)
    private void onSendlocationClick(View v) {
        ToastUtil.toastShort(context, "请稍候");
        // Nothing is sent until the first reverse-geocode result has created the adapter, since
        // the snapshot code reads the chosen list entry.
        if (baiduLocationAdapter == null) {
            return;
        }
        // Clearing removes the device marker so the snapshot shows only the centre marker added
        // next.
        map.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_he);
        OverlayOptions centeroption = new MarkerOptions().position(centerlocation).icon(bitmap);
        map.addOverlay(centeroption);
        // The worker posts message 2 and, 500 ms later, message 1, so the dialog appears and the
        // map has time to draw the new marker before the snapshot is taken.
        new Thread() {
            public void run() {
                try {
                    handler.sendEmptyMessage(2);
                    sleep(500);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapview is null after onDestroy, so fixes that arrive late are dropped.
            if (location == null || mapview == null)
                return;
            if (!isfirstloc) {
                ProgressDialogUtil.dismiss();
                return;
            }
            mylocation = new LatLng(location.getLatitude(), location.getLongitude());
            centerlocation = new LatLng(location.getLatitude(), location.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_my);
            myoption = new MarkerOptions().position(mylocation).icon(bitmap);
            // The first fix and each refreshed fix move the map to the device position at zoom 17.
            // Periodic updates leave the chosen location alone.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mylocation, 17);
            map.animateMapStatus(u);
            // Clearing first keeps only one device marker on the map after repeated fixes.
            map.clear();
            if (otheroption != null) {
                map.addOverlay(otheroption);
            }
            map.addOverlay(myoption);

            if (isfirstloc) {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(centerlocation));
            } else {
                ProgressDialogUtil.dismiss();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Only failure is reported; a successful forward geocode result is not used.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.toastShort(context, "抱歉，未能找到结果");
        }

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        try {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.toastShort(context, "抱歉，未能找到结果");
                return;
            }
            list = result.getPoiList();
            if (list == null) {
                list = new ArrayList<PoiInfo>();
            }
            // The synthetic entry carries the full address and the geocoded centre; its
            // placeholder name is not shown as the sent name, since the snapshot code uses the
            // address for index 0.
            PoiInfo info = new PoiInfo();
            info.address = result.getAddress();
            info.location = centerlocation;
            info.name = "<>";
            if (info != null) {
                list.add(0, info);
            }
            // The first result creates the adapter with entry 0 chosen; later results, after a
            // touch or refresh, swap in the new list and reset the choice to 0.
            if (baiduLocationAdapter == null) {

                baiduLocationAdapter = new BaiduLocationAdapter(context, list, 0);
                lv_map.setAdapter(baiduLocationAdapter);
            } else {
                baiduLocationAdapter.setlist(list);
                baiduLocationAdapter.setchoise(0);
                baiduLocationAdapter.notifyDataSetChanged();
            }
            // After a touch lookup the flag is already false, so the list's refresh state is left
            // alone.
            if (isfirstloc) {
                isfirstloc = false;
                lv_map.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, early return and exception alike, closing the dialog shown by
            // onCreate or onTouch.
            ProgressDialogUtil.dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of list indexes: position 1 selects index 0, the address
        // entry.
        baiduLocationAdapter.setchoise(position - 1);
        baiduLocationAdapter.notifyDataSetChanged();
        // Only the map moves here; centerlocation follows when the status-change listener reports
        // the finished move.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(list.get(position - 1).location, 17);
        map.animateMapStatus(u);
    }

    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Only the finger lift triggers a lookup: the centre at that moment becomes the point
            // to send and its address and POIs refill the list.
            case MotionEvent.ACTION_UP:
                centerlocation = map.getMapStatus().target;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(centerlocation));
                ProgressDialogUtil.show(context, "请稍后", true);
                break;
        }
    }

    /**
     * Writes the bitmap to Consts.FILE_DIR_IMG + bitName + ".jpeg", creating the directory and
     * file first; an IOException from createNewFile goes to the caller, which shows a toast.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        File f = null;
        File file = new File(Consts.FILE_DIR_IMG);
        if (!file.exists()) {
            file.mkdirs();
        }
        f = new File(Consts.FILE_DIR_IMG + bitName + ".jpeg");
        if (!f.exists()) {
            f.createNewFile();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Quality 100 writes the bitmap passed in at full JPEG quality.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stopping the client ends the 60-second updates; nulling mapview below makes the
            // listener ignore any fix still on its way.
            mLocClient.stop();
            mSearch.destroy();
            map.setMyLocationEnabled(false);
            // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
            mapview.onDestroy();
            mapview = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to follow the activity's resume, pause and destroy calls, so each
        // lifecycle method forwards to it.
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

}
