/*
 * Collects a title, an optional description, a comment flag and a visibility code for a new photo
 * album, creates the album through GTSpaceBll on a background thread, and returns its data to the
 * caller. onCommitClick checks the title and starts the thread. The thread stores the returned id
 * in albumId and posts RESULT_CREATE_SECCESS or RESULT_CREATE_FALSE to handler. Because handler is
 * built when the activity is constructed, it runs on the UI thread, where it either finishes with
 * an Intent holding the CREATE_ALBUM_* extras or shows a failure toast. The visibility code is
 * picked in GTSpaceExposePhotoAlbumWhoCanSeeActivity and read back in onActivityResult.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTPhotoAlbumDBModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建新相册页面
 * @classname GTSpaceExposePhotoCreateAlbumActivity
 */
@ContentView(R.layout.activity_space_exposephoto_createalbum)
public class GTSpaceExposePhotoCreateAlbumActivity extends BaseActivity {

    /**
     * Result code passed to setResult on success; GTSpaceExposePhotoSelectAlbumActivity also uses
     * this value as its request code when it opens this screen.
     */
    public static final int RESULT_CREATE_ALBUM = 30;
    /**
     * Message codes the creation thread sends to handler, which switches on them.
     */
    public static final int RESULT_CREATE_SECCESS = 0;
    public static final int RESULT_CREATE_FALSE = 1;


    /**
     * Request code for the visibility picker, matched in onActivityResult.
     */
    public static final int WHO_CAN_SEE_CHOISE = 0;


    /**
     * Extra keys of the result Intent that handler builds on success.
     */
    public static final String CREATE_ALBUM_TITLE = "albumtitle";
    public static final String CREATE_ALBUM_ALBUM_ID = "albumid";
    public static final String CREATE_ALBUM_WHO_CAN_SEE = "whocansee";

    /**
     * The same key carries the current code to the picker and brings the picked code back.
     */
    public static final String WHO_CAN_SEE_CHOISE_CODE = "whocanseechoise";
    private GTSpaceBll spaceBll;


    /**
     * Sent as is to createNewAlbum and returned under CREATE_ALBUM_WHO_CAN_SEE; replaced by
     * whatever the picker returns.
     */
    private String whoCanSee = "0"; //0表示所有人可见，1表示仅自己可见，2表示好友可见
    /**
     * Kept in step with the toggle by onIsAllowCommentClick and read by the creation thread.
     */
    private boolean isAllowComment = true; //默认支持评论

    /**
     * Set by the creation thread before it posts success, then read by handler; if it is still
     * empty there, the result leaves out CREATE_ALBUM_ALBUM_ID.
     */
    private String albumId = "";

    @ViewInject(R.id.edit_title)
    private EditText edit_title; //标题

    @ViewInject(R.id.edit_describe)
    private EditText edit_describe; //描述

    @ViewInject(R.id.tbutton_is_allow_comment)
    private ToggleButton tbutton_is_allow_comment; //是否支持评论

    @ViewInject(R.id.tv_album_whocansee)
    private TextView tv_album_whocansee; //谁可见


    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        CompleteQuit.getInstance().addActivity(this);
        this.mContext = this;
        spaceBll=new GTSpaceBll(mContext);
        bindView();
    }

    private void bindView() {
    }


    /**
     * 取消
     * @param v
     */
    @Event(R.id.rlyt_btncancle)
    private void onCancleClick(View v){
        finish();
    }

    //提交新建相册信息，并返回新建的相册id（albumid）
    @Event(R.id.rlyt_btncommit)
    private void onCommitClick(View v) {
        // TextUtils.isEmpty counts both null and zero-length text as empty, so a blank title only
        // shows a toast; a title of only spaces still passes.
        if(TextUtils.isEmpty(edit_title.getText())){ //相册标题不能为空
            ToastUtil.toastShort(mContext,"相册标题不可为空!");
        }else{
            final String title=edit_title.getText().toString();

            // A blank description is sent as an empty string, never null.
            String describe="";
            if(!TextUtils.isEmpty(edit_describe.getText())){
                describe = edit_describe.getText().toString();
            }
            // Copied into final locals so the anonymous Thread can capture them; the field text is
            // read here, on the UI thread.
            final String finalDescribe = describe;

            // Creation runs off the UI thread, and its outcome reaches the screen only through
            // handler messages.
            new Thread() {
                public void run() {
                    try {
                     GTPhotoAlbumDBModel albumModel = spaceBll.createNewAlbum(title, finalDescribe, isAllowComment, whoCanSee);
                     // A null model and a thrown exception both end in RESULT_CREATE_FALSE, so the
                     // user sees the same failure toast either way.
                     if(albumModel != null) {
                         albumId = albumModel.getAlbumId();
                         // albumId is assigned before the message is sent, so handler reads the
                         // new id.
                         handler.sendEmptyMessage(RESULT_CREATE_SECCESS);
                     }else{
                         handler.sendEmptyMessage(RESULT_CREATE_FALSE);
                     }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(RESULT_CREATE_FALSE);
                    }
                };
            }.start();
        }
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg){
     	   switch(msg.what){
     	   	case RESULT_CREATE_SECCESS:
                 ToastUtil.toastShort(mContext, "创建相册成功");
                 Intent intent=new Intent();
                 // The title is read again from the field when the message arrives, not taken from
                 // the submitted value; an empty field leaves CREATE_ALBUM_TITLE out of the
                 // result.
                 if(!TextUtils.isEmpty(edit_title.getText())) {
                     intent.putExtra(CREATE_ALBUM_TITLE, edit_title.getText().toString());
                 }
                 if(!TextUtils.isEmpty(albumId)) {
                     intent.putExtra(CREATE_ALBUM_ALBUM_ID, albumId);
                 }
                 intent.putExtra(CREATE_ALBUM_WHO_CAN_SEE, whoCanSee);
                 // The result code is RESULT_CREATE_ALBUM (30) rather than RESULT_OK.
                 setResult(RESULT_CREATE_ALBUM, intent);
                 finish();
     	   		break;
     	   	case RESULT_CREATE_FALSE:
                // The screen stays open after a failure, so the user can submit again.
                ToastUtil.toastShort(mContext, "创建相册失败，请稍后重试...");
     	   		break;
     	   	default:
     	   		break;
     	   }
        }
     };

    /**
     * 选择谁可见
     * @param v
     */
    @Event(R.id.rlyt_who_can_see)
    private void onWhoCanSeeClick(View v){
        // Sends the current code under WHO_CAN_SEE_CHOISE_CODE; the reply arrives in
        // onActivityResult.
        Intent intent=new Intent(mContext,GTSpaceExposePhotoAlbumWhoCanSeeActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString(WHO_CAN_SEE_CHOISE_CODE, whoCanSee);
        intent.putExtras(bundle);
        startActivityForResult(intent, WHO_CAN_SEE_CHOISE);
    }


    /**
     * 设置相册谁可见
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any reply that carries data replaces whoCanSee.
        if(WHO_CAN_SEE_CHOISE == requestCode){
            if(data != null) {
                // whoCanSee is overwritten before it is checked; a code other than 0, 1 or 2 is
                // kept, but the label stays as it was.
                whoCanSee = data.getStringExtra(WHO_CAN_SEE_CHOISE_CODE);
                if("0".equals(whoCanSee)){
                    tv_album_whocansee.setText("所有人可见");
                }else if("1".equals(whoCanSee)){
                    tv_album_whocansee.setText("仅自己可见");
                }else if("2".equals(whoCanSee)){
                    tv_album_whocansee.setText("好友可见");
                }
            }
        }
    }

    /**
     * 是否支持评论
     * @param v
     */
    @Event(R.id.rlyt_is_allow_comment)
    private void onIsAllowCommentClick(View v){
        // Flips the flag and sets the toggle to match, so a tap on the row changes both together;
        // for example, true becomes false and the button is unchecked.
        if(isAllowComment){
            tbutton_is_allow_comment.setChecked(false);
            isAllowComment = false;
        }else{
            tbutton_is_allow_comment.setChecked(true);
            isAllowComment = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }

}
