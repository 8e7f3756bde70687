/*
 * Lets the user pick one of three album visibility levels and returns the choice. The starting
 * value comes from the "whocanseechoise" extra and defaults to "0". Each option click moves the
 * single visible check mark and updates whoCanSee. The confirm button sends the value back under
 * the same key.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Decription C段-相册可见范围访问权限
 */
@ContentView(R.layout.activity_space_exposephoto_albumwhocansee)
public class GTSpaceExposePhotoAlbumWhoCanSeeActivity extends BaseActivity {

    private Context mContext;

    @ViewInject(R.id.iv_all_can_see)
    private ImageView iv_all_can_see;

    @ViewInject(R.id.iv_friend_can_see)
    private ImageView iv_friend_can_see;

    @ViewInject(R.id.iv_myself_can_see)
    private ImageView iv_myself_can_see;

    /**
     * Caller's extras; stays null when the activity was started without any.
     */
    private Bundle bundle;


    //0：所有人可见；1：仅自己可见；2：好友可见
    private String whoCanSee = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompleteQuit.getInstance().addActivity(this);
        this.mContext = this;

        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            if (bundle.containsKey("whocanseechoise")) {
                // A present but null extra leaves whoCanSee null, which bindView treats as no
                // selection.
                whoCanSee = bundle.getString("whocanseechoise");
            }
        }

        bindView();
    }

    /**
     * 设置视图
     */
    private void bindView() {

        // All marks are hidden first, so at most one shows; a value other than "0", "1" or "2"
        // shows none.
        iv_all_can_see.setVisibility(View.INVISIBLE);
        iv_friend_can_see.setVisibility(View.INVISIBLE);
        iv_myself_can_see.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(whoCanSee)) {
            if ("0".equals(whoCanSee)) {
                iv_all_can_see.setVisibility(View.VISIBLE);
            } else if ("2".equals(whoCanSee)) {
                iv_friend_can_see.setVisibility(View.VISIBLE);
            } else if ("1".equals(whoCanSee)) {
                iv_myself_can_see.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }

    /**
     * 返回
     */
    @Event(R.id.ib_close)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 所有人可见
     */
    @Event(R.id.llyt_all_can_see)
    private void onAllCanSeeClick(View view) {
        // Each option handler shows its own mark, hides the other two and stores its code.
        iv_all_can_see.setVisibility(View.VISIBLE);
        iv_friend_can_see.setVisibility(View.INVISIBLE);
        iv_myself_can_see.setVisibility(View.INVISIBLE);
        whoCanSee = "0";
    }

    /**
     * 好友可见
     */
    @Event(R.id.llyt_friend_can_see)
    private void onFriendCanSeeClick(View view) {
        iv_all_can_see.setVisibility(View.INVISIBLE);
        iv_friend_can_see.setVisibility(View.VISIBLE);
        iv_myself_can_see.setVisibility(View.INVISIBLE);
        whoCanSee = "2";
    }

    /**
     * 自己可见
     */
    @Event(R.id.llyt_myself_can_see)
    private void onMyselfCanSeeClick(View view) {
        iv_all_can_see.setVisibility(View.INVISIBLE);
        iv_friend_can_see.setVisibility(View.INVISIBLE);
        iv_myself_can_see.setVisibility(View.VISIBLE);
        whoCanSee = "1";
    }

    /**
     * 确定
     */
    @Event(R.id.tv_commit)
    private void onCommitClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("whocanseechoise", whoCanSee);
        // The result code is RESULT_CANCELED even on confirm, so a caller must read the extra
        // rather than test for RESULT_OK.
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
