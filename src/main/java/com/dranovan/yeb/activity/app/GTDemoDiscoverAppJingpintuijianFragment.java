/*
 * Inflates the recommended-apps tab layout and passes its placeholder image to
 * setupDemoPlaceHolderUI from the base fragment.
 */
package com.dranovan.yeb.activity.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderFragment;

/**
 * Placeholder fragment for the recommended-apps (精品推荐) tab, shaped like its sibling tabs.
 */
public class GTDemoDiscoverAppJingpintuijianFragment extends GTBaseDemoSpaceHolderFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_demo_discoverapp_jingpintuijian, container, false);
        this.setupDemoPlaceHolderUI((ImageView) view.findViewById(R.id.imgPlaceHolder));
        return view;
    }
}
