/*
 * Main menu for new-message notification settings: each of the three rows opens one sub-settings
 * screen through BaseActivity.pushActivity, passing a title and the target activity class. The
 * back button closes this screen with a slide animation. The xUtils annotations supply the layout,
 * the views and the click handlers.
 */
package com.dranovan.yeb.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新消息通知页面
 */
@ContentView(R.layout.activity_my_setting_newmessage)
public class GTMySettingNewMessageActivity extends BaseActivity {

    @ViewInject(R.id.viewLookSet)
    private RelativeLayout viewLookSet;
    @ViewInject(R.id.viewDisturbSet)
    private RelativeLayout viewDisturbSet;
    @ViewInject(R.id.viewQunSet)
    private RelativeLayout viewQunSet;

    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    @ViewInject(R.id.btnNavigateionLeft)
    private ImageButton btnNavigateionLeft;
    @ViewInject(R.id.btnNavigateionRight)
    private ImageButton btnNavigateionRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
    }

    private void bindView(){

    }

    /**
     * 返回按钮
     * @param v
     */
    @Event(R.id.btnNavigateionLeft)
    private void onBackClick(View v){
        // Sets the slide animation for leaving this screen. It is called just before finish() so
        // that the close uses this animation and not the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }

    /**
     * 右上角按钮（图片或文字）
     * @param v
     */
    @Event(R.id.btnNavigateionRight)
    private void onNavigateionRight(View v){

    }

    /**
     * 消息查看设置
     * @param v
     */
    @Event(R.id.viewLookSet)
    private void onLookSet(View v){
        // The first argument is the title text handed to pushActivity for the settings screen it
        // opens.
        pushActivity("消息查看设置", GTMySettingNewMessageLookSetActivity.class);

    }

    /**
     * 消息免扰设置
     * @param v
     */
    @Event(R.id.viewDisturbSet)
    private void onDisturbSet(View v){
        // Opens the do-not-disturb screen, where the quiet period's on/off flag and its begin and
        // end times are edited.
        pushActivity("勿扰时段设置", GTMySettingNewMessageDisturbSetActivity.class);
    }

    @Event(R.id.viewQunSet)
    private void onQunSet(View v){
        //群消息设置
        pushActivity("群消息设置", GTMySettingNewMessageQunSetActivity.class);
    }
}
