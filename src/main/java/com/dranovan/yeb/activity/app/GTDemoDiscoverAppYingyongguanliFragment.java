/*
 * Fragment for another tab of the discover screen. It inflates its layout, hands the placeholder
 * image to the base class setup, and registers itself as that image's click listener.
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

public class GTDemoDiscoverAppYingyongguanliFragment extends GTBaseDemoSpaceHolderFragment implements View.OnClickListener {

    private ImageView imgPlaceHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_demo_discoverapp_yingyongguanli, container, false);
        // The image is found on the inflated root rather than through the activity, because the
        // view is not yet attached while onCreateView runs.
        this.imgPlaceHolder = (ImageView) view.findViewById(R.id.imgPlaceHolder);
        this.setupDemoPlaceHolderUI(imgPlaceHolder);
        this.imgPlaceHolder.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
