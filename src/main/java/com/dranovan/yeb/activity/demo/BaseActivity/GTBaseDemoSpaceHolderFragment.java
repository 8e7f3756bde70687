/*
 * Fragment counterpart of the activity placeholder helper. It sizes the image through the hosting
 * activity's window manager. pushActivity starts another activity with a title passed under
 * extraTitle.
 */
package com.dranovan.yeb.activity.demo.BaseActivity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 *@description 用于Demo的Fragment填充界面，使所有加载于同样类型的占位图片，使占位UI保持一致
 */

public class GTBaseDemoSpaceHolderFragment extends Fragment {
    /**
     * Same key that GTOrgListActivity reads for its title text.
     */
    public static String EXTRA_TITLE = "extraTitle";

    /**
     * 用于设置每个Demo主要UI的样式信息
     * @param imgPlaceHolder ：占位图片视图对象
     */
    public void setupDemoPlaceHolderUI(ImageView imgPlaceHolder)
    {
        // Needs the fragment to be attached, because getActivity supplies both the service and the
        // context.
        WindowManager wm = (WindowManager)getActivity().getSystemService(getActivity().getApplicationContext().WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidth = display.getWidth();

        //设置宽高最大值
        ViewGroup.LayoutParams lp = imgPlaceHolder.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgPlaceHolder.setLayoutParams(lp);

        imgPlaceHolder.setMaxWidth(screenWidth);
        // Height cap is five screen widths, for example 720 px wide gives 3600 px.
        imgPlaceHolder.setMaxHeight(screenWidth *5);
    }

    /**
     * 将Activity视图堆压到一个新的Activity
     *
     * @param title
     * @param cls
     */
    public void pushActivity(String title, Class<?> cls)
    {
        // The new activity is started from the host activity's context and receives only the title
        // in its extras.
        Intent intent=new Intent(getActivity(),cls);
        Bundle bundle=new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
