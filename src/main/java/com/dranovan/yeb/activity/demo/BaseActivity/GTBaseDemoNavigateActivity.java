/*
 * On creation each navigate activity puts a new handler in the static field, so posting what -1 to
 * it finishes the most recently created one.
 */
package com.dranovan.yeb.activity.demo.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranovan.baselib.activity.BaseActivity;

/**
 *@description 用于Demo的导航页面基类：发送确认框（GTDemoSendToDialog）发送后通过 handler 发 -1，返回上一页
 */
public class GTBaseDemoNavigateActivity extends BaseActivity {

    /**
     * Points at the most recently created navigate activity; -1 closes it.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any earlier handler, so older navigate activities can no longer be closed this
        // way.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored.
                if (msg.what == -1) {
                    finish();
                }
            }
        };
    }
}
