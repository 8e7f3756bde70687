/*
 * Shows the contact-search layout with only a placeholder image, prepared by the base class's
 * setupDemoPlaceHolderUI. Tapping that image finishes the activity.
 */
package com.dranovan.yeb.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

/**
 * @ClassName: GTSendToContactSearchActivity
 * @Description: 搜索
 */
public class GTSendToContactSearchActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener {
    private ImageView imgPlaceHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendto_contact_search);
        bindView();
    }

    private void bindView() {

        imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
        setupDemoPlaceHolderUI(imgPlaceHolder);
        imgPlaceHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the placeholder's id is handled, and it closes the screen. Clicks from any other
        // view do nothing.
        switch (v.getId()) {
            case R.id.imgPlaceHolder:
                finish();
                break;
        }
    }
}
