/*
 * Shows a demo placeholder screen whose image is set up by the base class helper and closes the
 * activity when tapped.
 */
package com.dranovan.yeb.activity.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

public class GTDemoDiscoverAppSearchActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener {

    private ImageView imgPlaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_discoverapp_search);
        bindView();
    }

    private void bindView() {
        this.imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
        this.setupDemoPlaceHolderUI(this.imgPlaceHolder);
        this.imgPlaceHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the placeholder image registers this listener, so its case is the only one reached.
        switch (v.getId()) {
            case R.id.imgPlaceHolder:
                finish();
                break;
        }
    }
}
