/*
 * Plays a local video file in a SurfaceView, looping until the screen closes. onCreate reads the
 * path from the EXTRA_VIDEOPATH extra, yanzheng checks it and leaves with a toast when it is
 * unusable, then playVideo registers a surface callback. The MediaPlayer lives in the player
 * field, created when the surface appears and released when it goes away. The title view and the
 * back key both leave through goBack.
 */
package com.dranovan.yeb.activity.im;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 显示文件夹中的视频，并进行播放，仅可播放三种格式的视频，MP4(MPEG-4 Part 14)，3GPP，FLV
 */
@ContentView(R.layout.activity_show_video)
public class GTShowVideoActivity extends BaseActivity {

    public static String EXTRA_VIDEOPATH = "videopath";

    private Context context;

    @ViewInject(R.id.sv_video)
    private SurfaceView sv_video;

    /**
     * Stays empty when there are no extras; becomes null if the extras lack the key, and yanzheng
     * treats both as bad data.
     */
    private String videourl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        // 将该activity加入管理类，以便使用Finish()返回功能时有效。
        CompleteQuit.getInstance().addActivity(this);

        Bundle bundelBrower = getIntent().getExtras();

        if (bundelBrower != null) {
            videourl = bundelBrower.getString(EXTRA_VIDEOPATH);
        }
        yanzheng();
        playVideo(videourl);

    }

    private void yanzheng() {
        if (videourl != null && !videourl.equals("")) {
            File video = new File(videourl);
            if (!video.exists()) {
                ToastUtil.toastShort(context, "视频文件不存在。");
                goBack();
            } else {
                // The suffix is everything from the last dot, lowercased: /sd/clip.MP4 gives .mp4
                // and passes, while a path with no dot gives an empty suffix and is rejected.
                int dotIndex = videourl.lastIndexOf(".");
                String houzhui = dotIndex >= 0 ? videourl.substring(dotIndex, videourl.length()).toLowerCase() : "";
                if (!(houzhui.equals(".3gp") || houzhui.equals(".mp4") || houzhui.equals(".flv"))) {
                    ToastUtil.toastShort(context, "不支持该视频格式。");
                    goBack();
                }
            }
        } else {
            ToastUtil.toastShort(context, "数据异常，请重新操作。");
            goBack();
        }
    }

    @Event(R.id.tv_title)
    private void onShowvideoClick(View view) {

        goBack();
    }

    /**
     * Shared between surfaceCreated and surfaceDestroyed; null before the first surface and after
     * each destroy.
     */
    MediaPlayer player;

    private void playVideo(final String videopath) {

        sv_video.setVisibility(View.VISIBLE);

        SurfaceHolder sv_faceholder = sv_video.getHolder();
        sv_faceholder.addCallback(new SurfaceHolder.Callback() {

            // Stops the player only if it is playing, since release is needed either way, then
            // clears the field so a later surface builds a new one.
            public void surfaceDestroyed(SurfaceHolder holder) {

                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                }
                player = null;
            }

            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    // MediaPlayer.create returns null on failure; the NullPointerException from
                    // the calls below then falls to the outer catch, so playback does not start.
                    player = MediaPlayer.create(context, Uri.parse(videopath), holder);
                    try {
                        if (player != null) {
                            player.stop();
                        }
                        player.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    player.setLooping(true);
                    player.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves through goBack to get the slide animation; the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    private void goBack() {

        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // 将该activity从管理类中删除
        CompleteQuit.getInstance().removeActivity(this);
    }

}
