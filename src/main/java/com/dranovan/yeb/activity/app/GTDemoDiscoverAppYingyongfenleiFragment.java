/*
 * Fragment for one tab of the discover screen. It inflates its own layout, passes the placeholder
 * image to the base class setup, and registers itself as the image's click listener.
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

public class GTDemoDiscoverAppYingyongfenleiFragment extends GTBaseDemoSpaceHolderFragment implements View.OnClickListener {

    private ImageView imgPlaceHolder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_demo_discoverapp_yingyongfenlei, container, false);
        this.imgPlaceHolder = (ImageView) view.findViewById(R.id.imgPlaceHolder);
        this.setupDemoPlaceHolderUI(imgPlaceHolder);
        this.imgPlaceHolder.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // The switch has no cases, so a tap on the placeholder changes nothing in this fragment.
        switch(v.getId()){

        }
    }
}
