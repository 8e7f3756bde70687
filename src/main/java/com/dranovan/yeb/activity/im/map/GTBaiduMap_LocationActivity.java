/*
 * Shows a Baidu map centred at zoom 17 on a point passed in the intent's lat/lng extras, with a
 * marker on it. It also starts a LocationClient whose listener stores the device position and
 * redraws both markers on each fix. Two buttons animate the map to either point, but both wait
 * until a first fix has arrived. The activity's lifecycle calls are passed on to the MapView, and
 * onDestroy stops location updates.
 */
package com.dranovan.yeb.activity.im.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 地图信息查看和详情查看，通过参数控制是否显示详情按钮
 */
@ContentView(R.layout.activity_baidu_location)
public class GTBaiduMap_LocationActivity extends BaseActivity {
	public static String EXTRA_LAT = "lat";// 纬度参数
	public static String EXTRA_LNG = "lng";// 经度参数
	public static String EXTRA_ISSHOWIT = "isshowit";

	@ViewInject(R.id.btn_tohe)
	private ImageButton btn_tohe;

	@ViewInject(R.id.mapview)
	private MapView mapview;
	private BaiduMap map;
	private LatLng helocation;
	private LatLng mylocation;
	private OverlayOptions heoption;
	private OverlayOptions myoption;
	private LocationClient mLocClient;
	/**
	 * Created with the activity and registered with the LocationClient in init. It writes
	 * mylocation and myoption, which the button handlers read.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private boolean isfromfriend = true;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		// Missing extras default to 0.0, so without them the marker lands at latitude 0, longitude
		// 0.
		double lat = getIntent().getDoubleExtra(EXTRA_LAT, 0.0);
		double lng = getIntent().getDoubleExtra(EXTRA_LNG, 0.0);
		// Defaults to true, so the button that jumps to the passed point is shown unless the
		// caller sends false.
		isfromfriend = getIntent().getBooleanExtra(EXTRA_ISSHOWIT, true);
		helocation = new LatLng(lat, lng);// 注意坐标系
		init();
	}

	private void init() {
		// 是否显示
		if (isfromfriend) {
			btn_tohe.setVisibility(View.VISIBLE);
		} else {
			btn_tohe.setVisibility(View.GONE);
		}

		// 获取地图控件引用
		mapview = (MapView) findViewById(R.id.mapview);
		// 获取百度地图
		map = mapview.getMap();
		// 不显示百度地图默认的缩放按钮和比例尺
		mapview.showZoomControls(false);
		mapview.showScaleControl(false);

		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.locationshow);
		// 构建MarkerOption，用于在地图上添加Marker
		heoption = new MarkerOptions().position(helocation).icon(bitmap);

		// 在地图上添加Marker，并显示
		map.addOverlay(heoption);

		// Centres on the passed point, not the device, because no fix exists yet when the activity
		// starts.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(helocation,
				17);
		map.animateMapStatus(u);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The scan span is in milliseconds, so 600000 asks for an update about every 10 minutes.
		option.setScanSpan(600000);// 设置定位间隔
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	// 返回事件处理
	@Event(R.id.title_return)
	private void onBackClick(View view) {
		GTBaiduMap_LocationActivity.this.overridePendingTransition(
				R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	// 我的位置事件处理
	@Event(R.id.btn_tome)
	private void onTomeClick(View view) {
		if (mylocation == null) {
			ToastUtil.toastShort(context, "正在定位,请稍后");
		} else {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mylocation,
					17);
			map.animateMapStatus(u);
		}
	}

	// 到他事件处理
	@Event(R.id.btn_tohe)
	private void onToheClick(View view) {
		// Like onTomeClick, this waits for mylocation, even though it animates to helocation.
		if (mylocation == null) {
			ToastUtil.toastShort(context, "正在定位,请稍后");
		} else {
			MapStatusUpdate h = MapStatusUpdateFactory.newLatLngZoom(helocation,
					17);
			map.animateMapStatus(h);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapview is set to null in onDestroy, so a fix that arrives after destruction is
			// ignored here.
			if (location == null || mapview == null)
				return;
			mylocation = new LatLng(location.getLatitude(),
					location.getLongitude());

			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.location_my);
			// 构建MarkerOption，用于在地图上添加Marker
			myoption = new MarkerOptions().position(mylocation).icon(bitmap);

			// 在地图上添加Marker，并显示
			map.clear();
			// map.clear removes every overlay, so the passed-point marker must be added again.
			// Without this it would disappear on the first fix. The device marker is replaced on
			// each fix rather than stacked.
			map.addOverlay(heoption);
			map.addOverlay(myoption);

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		map.setMyLocationEnabled(false);
		// mapview is nulled after its own destroy so that the listener check above stops later
		// fixes from touching the map.
		mapview.onDestroy();
		mapview = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs the activity's resume and pause forwarded to it so it can restart and
		// suspend its rendering.
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}
}
