/*
 * Collects photos for a post and lets the user pick the target album. A grid adapter shows the
 * path list pics, and tapping the grid's last cell opens a chooser dialog. Messages
 * LOADPHOTOBYCAMERA or LOADPHOTOBYFILE sent to the static handler start the camera or the
 * multi-picker. Each returning result in onActivityResult either drops entries equal to "add",
 * appends new paths and rebuilds the adapter, or, from the preview, replaces the list outright.
 * The camera target file is kept in photo_file and in the saved instance state, so the camera
 * result can still be matched after the activity is recreated.
 */
package com.dranovan.yeb.activity.space;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.photo.GTChoisePhotoActivity;
import com.dranovan.yeb.activity.pic.PictureChoicePagerActivity;
import com.dranovan.yeb.adapter.GridViewPhotoAdapter;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.view.DialogChoisePhotoType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description C段-发布图片
 */

@ContentView(R.layout.activity_space_exposephoto)
public class GTSpaceExposePhotoActivity extends BaseActivity {

    @ViewInject(R.id.gv_photos)
    private GridView gv_photos;
    @ViewInject(R.id.tv_album_title)
    private TextView tv_album_title;//相册名称
    @ViewInject(R.id.tv_who_can_see)
    private TextView tv_who_can_see;//谁可以看


    private Context mContext;

    /**
     * Directory Consts.IMGPATH, set by choiseCamera before each capture.
     */
    File fileone = null;
    /**
     * Set before the camera starts and read when its result arrives; onSaveInstanceState and
     * onCreate carry its path across recreation.
     */
    private File photo_file;// 保存照片的文件

    /**
     * Paths shown in the grid and handed to the adapter; entries equal to "add" are not image
     * paths and are filtered out before a preview or before new paths are appended.
     */
    private ArrayList<String> pics;

    /**
     * Created on first use by showChiosePhotoDialog and reused after that.
     */
    DialogChoisePhotoType dialogChoisePhotoType;

    // 从本地取图片
    public static final int LOADPHOTOBYFILE = 3;

    // 从相机取图片
    public static final int LOADPHOTOBYCAMERA = 2;

    /**
     * Static so code outside this instance can post to it; every onCreate replaces it, so it
     * targets the latest instance.
     */
    public static Handler handler;
    private GridViewPhotoAdapter adapter;
    /**
     * Request codes: TAKE_A_PICTURE for the camera, SELECTCHECK_PICTURE for the preview pager,
     * CHOSE_PHOTOS for the picker; onActivityResult branches on each of them.
     */
    private static int TAKE_A_PICTURE = 10;

    private static int SELECTCHECK_PICTURE = 11;

    public static int CHOSE_PHOTOS = 140;
    public static int RESULT_PHOTOS = 130;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT.
     */
    private Uri photo_uri;

    //相册id,相册名称
    private String photoAlbumId = "";
    /**
     * Album fields filled from the album chooser's result; empty until one is chosen.
     */
    private String photoAlbumtitle = "";
    private String photoAlbumtype = "";
    private String photoAlbumWhoCanSee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        CompleteQuit.getInstance().addActivity(this);
        pics = new ArrayList<String>();
        // Restores the camera target path saved by onSaveInstanceState, so a capture started
        // before recreation still has its file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photo_file = new File(savedInstanceState.getString("photo_file"));
        }
        bindView();
        // Created after bindView; the handler reacts only to the two load codes and ignores any
        // other message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case LOADPHOTOBYCAMERA:
                        choiseCamera();
                        break;

                    case LOADPHOTOBYFILE:
                        // 打开图片选择界面
                        Intent intent = new Intent(mContext,
                                GTChoisePhotoActivity.class);
                        Bundle bundle = new Bundle();
                        // Tells the picker how many photos are already selected as one less than
                        // the list length, e.g. three paths plus one "add" entry sends 3.
                        bundle.putInt("selected_count", pics.size() - 1);
                        bundle.putString("openType", "web_upload_pics");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CHOSE_PHOTOS);
                        break;

                }
            }
        };
    }

    private void bindView() {
        this.adapter = new GridViewPhotoAdapter(mContext, pics);
        this.gv_photos.setAdapter(adapter);
        gv_photos.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last grid cell acts as the add button and opens the chooser; every other
                // cell opens the pager at that position.
                if (position == parent.getCount() - 1) {
                    showChiosePhotoDialog();
                } else {
                    Intent in = new Intent(mContext,
                            PictureChoicePagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("image_index", "" + position);
                    bundle.putString("type", "2");
                    // The pager gets only real paths, so "add" entries are skipped, while the
                    // index passed is still the raw grid position.
                    ArrayList<String> imgpaths = new ArrayList<String>();
                    for (int i = 0; i < pics.size(); i++) {
                        String img = pics.get(i);
                        if (!img.equals("add"))
                            imgpaths.add(img);
                    }
                    in.putStringArrayListExtra("filelist", imgpaths);
                    startActivityForResult(in, SELECTCHECK_PICTURE);
                }

            }
        });

    }

    private void showChiosePhotoDialog() {
        // 显示选择图片方式的对话框
        if (dialogChoisePhotoType == null) {
            // The first tap builds the dialog at the bottom of the screen with a transparent
            // background; later taps toggle it between shown and hidden.
            dialogChoisePhotoType = new DialogChoisePhotoType(mContext,
                    DialogChoisePhotoType.ALBUMPHOTOS);
            Window window = dialogChoisePhotoType.getWindow();
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            window.setBackgroundDrawable(new ColorDrawable(0));

            dialogChoisePhotoType.setView(new EditText(mContext));

            dialogChoisePhotoType.show();

        } else if (dialogChoisePhotoType.isShowing()) {
            dialogChoisePhotoType.dismiss();
        } else {
            dialogChoisePhotoType.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera path is saved; onCreate always starts pics as a new empty list.
        if (photo_file != null) {
            outState.putString("photo_file", photo_file.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android 6.0权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int isHasPermission_cam = ContextCompat.checkSelfPermission(this,
                    permissions[0]);
            // permissionRequested stops a repeat request: the permission dialog pauses and resumes
            // the activity, so without the flag onResume would ask again after a denial.
            if (isHasPermission_cam != PackageManager.PERMISSION_GRANTED && !permissionRequested) {
                permissionRequested = true;
                ActivityCompat
                        .requestPermissions(this, permissions, 1);
            }
        }
    }

    private String[] permissions = new String[]{
            Manifest.permission.CAMERA};

    private boolean permissionRequested = false;

    private void choiseCamera() {
        // Creates the image directory if needed, then a file named by the current time in
        // milliseconds, such as 123456789.jpg.
        fileone = new File(Consts.IMGPATH);
        if (!fileone.exists()) {
            fileone.mkdirs();
        }
        photo_file = new File(fileone,
                System.currentTimeMillis() + ".jpg");
        photo_uri = Uri.fromFile(photo_file);

        // The file and URI are set even when storage is not mounted; the capture starts only when
        // external storage reports MEDIA_MOUNTED, otherwise a toast is shown.
        boolean sdCardReadFlag = Environment
                .getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED);

        if (sdCardReadFlag) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to photo_file, which is why the
            // result branch reads photo_file rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
            startActivityForResult(intent, TAKE_A_PICTURE);
        } else {
            Toast.makeText(mContext, "友情提示:无SD卡,请插入SD卡后重试!",
                    Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_A_PICTURE) {
            if (resultCode == RESULT_OK) {

                // Removing at i and stepping i back keeps adjacent "add" entries from being
                // skipped, e.g. [a, add, add] ends as [a].
                for (int i = 0; i < pics.size(); i++) {
                    if (pics.get(i).equals("add")) {
                        pics.remove(i);
                        i--;
                        continue;
                    }

                }
                if (pics == null)
                    pics = new ArrayList<String>();
                // Appends the file prepared by choiseCamera, or the one restored after recreation.
                pics.add(photo_file.toString());
                initAdapter();
            }
        } else if (requestCode == CHOSE_PHOTOS) {
            // This branch does not check resultCode; any result carrying extras is read.
            if (data != null && data.getExtras() != null) {

                // The "result" extra is cast unchecked to a list of path strings.
                List<String> photos_temp = (List<String>) data.getExtras().get(
                        "result");
                // 删除“+”
                for (int i = 0; i < pics.size(); i++) {
                    if (pics.get(i).equals("add")) {
                        pics.remove(i);
                        i--;
                        continue;
                    }

                }

                for (int i = 0; i < photos_temp.size(); i++) {
                    pics.add(photos_temp.get(i));
                }

                initAdapter();
            }
        } else if (requestCode == SELECTCHECK_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null
                        && data.getExtras() != null) {
                    // The preview's "checklist" replaces pics wholesale, and the existing adapter
                    // is updated in place instead of being rebuilt.
                    pics = data.getStringArrayListExtra("checklist");
                    adapter.setImgPaths(pics);
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(requestCode == GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM){

            //相册选择
            if(data != null){
                photoAlbumId = data.getStringExtra(GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM_ID);
                photoAlbumtitle = data.getStringExtra(GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM_TITLE);
                // The title label keeps its previous text when the returned title is empty.
                if(!TextUtils.isEmpty(photoAlbumtitle)){
                    tv_album_title.setText(photoAlbumtitle);
                }

                photoAlbumtype = data.getStringExtra(GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM_TYPE);
                photoAlbumWhoCanSee = data.getStringExtra(GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM_WHO_CAN_SEE);

                // Builds the label from the type and visibility codes, e.g. type "1" with
                // who-can-see "2" gives 个人相册·好友可见. An unknown type gives only the visibility text
                // without the dot, and two unknown codes give an empty label.
                String textImpl = "";

                if("1".equals(photoAlbumtype)){
                    textImpl = textImpl + "个人相册";
                }else  if("0".equals(photoAlbumtype)){
                    textImpl = textImpl + "班级相册";
                }

                if(!TextUtils.isEmpty(textImpl)){
                    textImpl = textImpl + "·";
                }

                if("0".equals(photoAlbumWhoCanSee)){
                    textImpl = textImpl + "所有人可见";
                }else if("1".equals(photoAlbumWhoCanSee)){
                    textImpl = textImpl + "仅自己可见";
                }else if("2".equals(photoAlbumWhoCanSee)){
                    textImpl = textImpl + "好友可见";
                }

                tv_who_can_see.setText(textImpl);


            }

        }
    }

    /**
     * 选择相册
     */
    @Event(R.id.llyt_album_title)
    private void onChoiceAlbum(View view) {
        Intent intent = new Intent(mContext, GTSpaceExposePhotoSelectAlbumActivity.class);
        // The chooser's constant serves as the request code that onActivityResult compares
        // against.
        startActivityForResult(intent, GTSpaceExposePhotoSelectAlbumActivity.RESULT_CHOICE_PHOTO_ALBUM);
    }

    /**
     * 取消发布
     */
    @Event(R.id.ib_close)
    private void onCancleClick(View view) {
        finish();
    }


    /**
     * 设置适配器
     */
    private void initAdapter() {
        // Builds a fresh adapter over pics rather than notifying the old one.
        adapter = new GridViewPhotoAdapter(this.mContext, this.pics);
        this.gv_photos.setAdapter(adapter);
    }
}
