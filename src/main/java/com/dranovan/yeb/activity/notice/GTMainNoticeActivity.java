/*
 * Shows one notice passed in the launching intent's extras: onCreate copies the title and content
 * strings into the layout's text views, and tapping the enter view finishes the activity.
 */
package com.dranovan.yeb.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_notice)
public class GTMainNoticeActivity extends BaseActivity {

    /**
     * Public extra keys that callers put into the intent; this activity only reads them.
     */
    public static String NOTICE_TITLE = "notice_title";
    public static String NOTICE_CONTENT = "notice_content";

    private Context mContext;

    @ViewInject(R.id.notice_title)
    private TextView notice_title;
    @ViewInject(R.id.notice_content)
    private TextView notice_content;
    @ViewInject(R.id.notice_enter)
    private TextView notice_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){

            if(bundle.containsKey(NOTICE_TITLE)){
                String title = bundle.getString(NOTICE_TITLE);
                // A missing or empty title leaves whatever text the layout already shows.
                if(!TextUtils.isEmpty(title)){
                    notice_title.setText(title);
                }
            }

            if(bundle.containsKey(NOTICE_CONTENT)){
                // Every '@' in the content becomes a line break, so "a@b" is shown on two lines.
                String msg = bundle.getString(NOTICE_CONTENT).replace("@","\n");
                if(!TextUtils.isEmpty(msg)){
                    notice_content.setText(msg);
                }
            }
        }
    }

    /**
     * xUtils binds this method to clicks on notice_enter.
     */
    @Event(R.id.notice_enter)
    private void close(View view){
        finish();
    }


}
