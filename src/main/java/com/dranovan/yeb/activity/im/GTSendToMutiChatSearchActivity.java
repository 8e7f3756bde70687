/*
 * Shows a placeholder image for the group chat search screen, styled by setupDemoPlaceHolderUI
 * from the base class; tapping the image closes the screen.
 */
package com.dranovan.yeb.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

public class GTSendToMutiChatSearchActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener {

    private ImageView imgPlaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendto_mutichat_search);
        bindView();
    }

    /**
     * The listener is this activity, so a click on the image reaches onClick, which finishes.
     */
    private void bindView() {

        imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
        setupDemoPlaceHolderUI(imgPlaceHolder);
        imgPlaceHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgPlaceHolder:
                finish();
                break;
        }
    }
}
