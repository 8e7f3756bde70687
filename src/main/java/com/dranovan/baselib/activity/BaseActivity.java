/*
 * Base activity that injects xUtils view annotations on creation, starts child pages with a title
 * extra, and runs a callback only once a set of runtime permissions is held.
 * performCodeWithPermission checks the permissions, may show a rationale dialog, and then requests
 * the missing ones. The callback is kept in one field until onRequestPermissionsResult or the
 * dialog's cancel button delivers the outcome, so only one request can be pending at a time.
 */
package com.dranovan.baselib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类：创建时注入xUtils注解（@ContentView、@ViewInject、@Event），打开子页面，运行时权限
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 页面标题的参数名
	 */
	public static final String EXTRA_TITLE = "extraTitle";

	/**
	 * 页面类型标记的参数名
	 */
	public static final String EXTRA_TAG = "extraTag";

	/**
	 * performCodeWithPermission 申请权限的请求码
	 */
	private static final int REQUEST_CODE_PERMISSION = 0x7E01;

	private PermissionCallback permissionCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs after super.onCreate, so the @ContentView layout is set and annotated
		// views are bound before subclass code uses them.
		x.view().inject(this);
	}

	/**
	 * 打开页面，标题通过 EXTRA_TITLE 传递
	 */
	public void pushActivity(String title, Class<?> cls) {
		Intent it = new Intent(this, cls);
		Bundle bundel = new Bundle();
		bundel.putString(EXTRA_TITLE, title);
		it.putExtras(bundel);
		startActivity(it);
	}

	/**
	 * 有全部权限时执行 callback.hasPermission()，否则先申请，结果在 onRequestPermissionsResult 中回调
	 *
	 * @param rationale 需要说明时显示的申请理由
	 */
	public void performCodeWithPermission(String rationale, final PermissionCallback callback, String... permissions) {
		final List<String> denied = new ArrayList<String>();
		boolean showRationale = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
				// One permission that needs an explanation is enough to show the dialog for the
				// whole set.
				showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			}
		}
		// Also taken when no permissions are passed: the callback runs at once.
		if (denied.isEmpty()) {
			callback.hasPermission();
			return;
		}
		// A second call before the result arrives replaces this callback, so the first caller
		// never hears back.
		permissionCallback = callback;
		if (showRationale) {
			new AlertDialog.Builder(this).setTitle("权限申请").setMessage(rationale)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							askPermissions(denied);
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cleared so that a later result with this request code is ignored.
							permissionCallback = null;
							callback.noPermission();
						}
					}).setCancelable(false).show();
		} else {
			askPermissions(denied);
		}
	}

	private void askPermissions(List<String> permissions) {
		ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CODE_PERMISSION || permissionCallback == null) {
			return;
		}
		PermissionCallback callback = permissionCallback;
		// Cleared before calling out, so the callback may start a new request.
		permissionCallback = null;
		// An empty grantResults, as when the request is interrupted, counts as denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.hasPermission();
		} else {
			callback.noPermission();
		}
	}

	/**
	 * 权限申请结果
	 */
	public interface PermissionCallback {
		void hasPermission();

		void noPermission();
	}
}
