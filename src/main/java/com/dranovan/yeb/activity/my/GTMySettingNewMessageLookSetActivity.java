/*
 * Lets the user choose one of three message-viewing modes, stored as "0" (all), "1" (messages) or
 * "2" (notifications). The choice is kept under the fixed key "cfg_message_read" in "app_config".
 * That key is not tied to a user. bindView makes the marker of the stored mode visible. Each row's
 * click handler shows its own marker, hides the other two and saves that row's value.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息查看设置页面
 */
@ContentView(R.layout.activity_my_setting_newmessage_lookset)
public class GTMySettingNewMessageLookSetActivity extends BaseActivity {

    @ViewInject(R.id.rl_all)
    private RelativeLayout rl_all;
    @ViewInject(R.id.rl_notify)
    private RelativeLayout rl_notify;
    @ViewInject(R.id.iv_all)
    private ImageView iv_all;
    @ViewInject(R.id.iv_notify)
    private ImageView iv_notify;
    @ViewInject(R.id.iv_msg)
    private ImageView iv_msg;

    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    @ViewInject(R.id.btnNavigateionLeft)
    private ImageButton btnNavigateionLeft;
    @ViewInject(R.id.btnNavigateionRight)
    private ImageButton btnNavigateionRight;

    SharePreference shperferences;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        shperferences = new SharePreference();
        bindView();
    }

    private void bindView() {
        String mRead = shperferences.readConfig(mContext, "app_config", "cfg_message_read");
        // A missing value or any value other than "0" or "1" falls to the last branch, which
        // selects the notification mode. bindView never hides the other two markers.
        if ("0".equals(mRead)) {//选择全部为0   消息为1   通知为2
            iv_all.setVisibility(View.VISIBLE);
        } else if ("1".equals(mRead)) {
            iv_msg.setVisibility(View.VISIBLE);
        } else {
            iv_notify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    @Event(R.id.btnNavigateionLeft)
    private void onBackClick(View v) {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }

    /**
     * 右上角按钮（图片或文字）
     *
     * @param v
     */
    @Event(R.id.btnNavigateionRight)
    private void onNavigateionRight(View v) {

    }

    @Event(R.id.rl_all)
    private void onAll(View v) {
        // Only acts when this marker is hidden. Tapping the row that is already selected changes
        // nothing and writes nothing.
        if (iv_all.getVisibility() == View.GONE) {
            iv_all.setVisibility(View.VISIBLE);
            iv_msg.setVisibility(View.GONE);
            iv_notify.setVisibility(View.GONE);
            shperferences.writeConfig(mContext, "app_config", "cfg_message_read", "0");
        }
    }

    /**
     * rl_msg has no injected field. The click is bound by its resource id alone.
     */
    @Event(R.id.rl_msg)
    private void onMsg(View v) {
        if (iv_msg.getVisibility() == View.GONE) {
            iv_msg.setVisibility(View.VISIBLE);
            iv_all.setVisibility(View.GONE);
            iv_notify.setVisibility(View.GONE);
            shperferences.writeConfig(mContext, "app_config", "cfg_message_read", "1");
        }
    }

    @Event(R.id.rl_notify)
    private void onNotify(View v) {
        if (iv_notify.getVisibility() == View.GONE) {
            iv_notify.setVisibility(View.VISIBLE);
            iv_all.setVisibility(View.GONE);
            iv_msg.setVisibility(View.GONE);
            // The same three-way switch as the other handlers: show this marker, hide the other
            // two, then save "2".
            shperferences.writeConfig(mContext, "app_config", "cfg_message_read", "2");
        }
    }
}
