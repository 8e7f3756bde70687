/*
 * Base fragment whose view comes from xUtils injection, which inflates the @ContentView layout
 * into the container and binds annotated fields and events.
 */
package com.dranovan.baselib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment基类：按 @ContentView 创建视图并注入 @ViewInject、@Event
 */
public class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}
}
