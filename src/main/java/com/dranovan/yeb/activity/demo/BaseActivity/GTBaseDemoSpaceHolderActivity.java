/*
 * Stretches a placeholder image to the full default display width with wrap-content height. Its
 * height is capped at five times that width, so demo screens share one placeholder look.
 */
package com.dranovan.yeb.activity.demo.BaseActivity;

import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dranovan.baselib.activity.BaseActivity;

/**
 *@description 用于Demo的填充界面，使所有加载于同样类型的占位图片，使占位UI保持一致
 */
public class GTBaseDemoSpaceHolderActivity extends BaseActivity {

    /**
     * 用于设置每个Demo主要UI的样式信息
     * @param imgPlaceHolder ：占位图片视图对象
     */
    public void setupDemoPlaceHolderUI(ImageView imgPlaceHolder)
    {
        WindowManager wm = (WindowManager)this.getSystemService(this.getApplicationContext().WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidth = display.getWidth();

        //设置宽高最大值
        ViewGroup.LayoutParams lp = imgPlaceHolder.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgPlaceHolder.setLayoutParams(lp);

        imgPlaceHolder.setMaxWidth(screenWidth);
        // For example, a 1080 px wide display caps the height at 5400 px.
        imgPlaceHolder.setMaxHeight(screenWidth *5);
    }
}
