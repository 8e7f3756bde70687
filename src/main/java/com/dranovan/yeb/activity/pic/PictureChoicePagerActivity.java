/*
 * Full-screen pager over a list of image urls, with one PictureChoiceDetailFragment per page; the
 * intent's type extra picks the mode. Mode 0 only shows pictures. Mode 1 lets the user tick up to
 * 9 pictures into checklist. Mode 2 edits a list where the ok area deletes the current picture,
 * and the shrunken list is returned as the result. Fragments talk back through the static
 * caozuohandler: code 1 toggles the overlay bars, 2 dismisses the progress dialog, and 3 closes a
 * single-picture view. Rotation is stored in the file entry itself as a "<>angle" suffix, and the
 * adapter is rebuilt whenever entries change so that pages are re-created from the new urls.
 */
package com.dranovan.yeb.activity.pic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseFragmentActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.view.CustomViewPager;
import com.dranovan.yeb.view.GTDemoImageMeunDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_photos_detail_pager)
public class PictureChoicePagerActivity extends BaseFragmentActivity {

   /**
    * Intent extra keys: the preselected list, the list to page through, the start page, the title
    * shown in mode 0, and the mode.
    */
   public static final String EXTRA_CHECKLIST = "checklist";
   public static final String EXTRA_FILELIST = "filelist";
   public static final String EXTRA_IMAGE_INDEX = "image_index";
   public static final String EXTRA_IMAGE_TITLE = "image_title";
   public static final String EXTRA_IMAGE_TYPE = "type";
   public static final String STATE_POSITION = "STATE_POSITION";

   //功能分类， 0显示照片   1照片选择  2 聊天选择到待发送队列中
   public static final int TYPE_SHOW_PICTURE =  0;
   public static final int TYPE_PICTURE =  1;
   public static final int TYPE_PICTURE_SEL =  2;
   public static final int TYPE_PICTURE_CLOSE =  3;



   @ViewInject(R.id.iv_pager)
   private CustomViewPager iv_pager;

   @ViewInject(R.id.tv_indicator)
   private TextView tv_indicator;

   @ViewInject(R.id.iv_avigateionbar_del)
   private ImageView iv_avigateionbar_del;

   @ViewInject(R.id.tv_bottom_title)
   private TextView tv_bottom_title;

   @ViewInject(R.id.tv_title)
   private TextView tv_title;


   @ViewInject(R.id.tv_btnok)
   private TextView tv_btnok;

   @ViewInject(R.id.iv_chksel)
   private ImageView iv_chksel;

   @ViewInject(R.id.rlyt_caozuo)
   private RelativeLayout rlyt_caozuo;

   @ViewInject(R.id.rlyt_ok)
   private RelativeLayout rlyt_ok;

   @ViewInject(R.id.rlyt_image_top)
   private RelativeLayout rlyt_image_top;

   @ViewInject(R.id.llyt_image_title)
   private LinearLayout llyt_image_title;

   @ViewInject(R.id.rllyt_pic_menu)
   private RelativeLayout rllyt_pic_menu;

   @ViewInject(R.id.iv_turn)
   private ImageView iv_turn;

   /**
    * Static so that fragments can reach it without a reference to the activity; each onCreate
    * replaces it with a handler bound to the newest instance.
    */
   public static Handler caozuohandler;

   /**
    * Current page, kept in step by onPageSelected and read by the checkbox, the ok button and the
    * rotate action.
    */
   private int pagerPosition = 0;

   /**
    * Entries may carry a "<>angle" suffix added by onTurnClick. In mode 2, checklist becomes this
    * same list object, so removals show up in both.
    */
   private ArrayList<String> filelist = new ArrayList<String>();
   ArrayList<String> checklist = new ArrayList<String>();

   private int type = 0;

   /**
    * Picture count at start in mode 2; backActivity compares it with the current size to decide
    * whether to return a result.
    */
   private int checkcount = 0;

   public String strTitle = "";

   private ImagePagerAdapter mAdapter;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle bundelBrower = getIntent().getExtras();
      if (bundelBrower != null) {
         // A missing extra keeps the empty list, and an extra stored as null is replaced with an
         // empty list, so both lists are non-null afterwards.
         if(bundelBrower.containsKey(EXTRA_FILELIST)) {
            filelist = bundelBrower.getStringArrayList(EXTRA_FILELIST);
            if(filelist==null) {
               filelist = new ArrayList<String>();
            }
         }
         if(bundelBrower.containsKey(EXTRA_CHECKLIST)){
            checklist = bundelBrower.getStringArrayList(EXTRA_CHECKLIST);
            if(checklist==null) {
               checklist = new ArrayList<String>();
            }
         }

         if(bundelBrower.containsKey(EXTRA_IMAGE_INDEX)){
            pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
         }
         if(bundelBrower.containsKey(EXTRA_IMAGE_TYPE)){
            type = bundelBrower.getInt(EXTRA_IMAGE_TYPE);
         }
         if(bundelBrower.containsKey(EXTRA_IMAGE_TITLE)){
            strTitle = getIntent().getStringExtra(EXTRA_IMAGE_TITLE);
         }
         // In mode 2 every picture counts as selected, so the checklist aliases the file list.
         if(type == TYPE_PICTURE_SEL){
            checklist = filelist;
            checkcount = filelist.size();
         }
      }

      mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), filelist);

      iv_pager.setAdapter(mAdapter);

      iv_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int i, float v, int i2) {

         }

         @Override
         public void onPageSelected(int position) {
            // Formats the 1-based position and page count, for example "2/5" on the second of five
            // pages.
            CharSequence text = getString(R.string.viewpager_indicator,
                    position + 1, iv_pager.getAdapter().getCount());

            // Mode 0 keeps strTitle in the title bar, so only the other modes show the position
            // there.
            if(type != 0)
               tv_title.setText(text);
            tv_indicator.setText(text);
            pagerPosition = position;
            // Entries are matched by their full string, so the checkbox shows whether this exact
            // entry is in the selection.
            if(checklist.indexOf(filelist.get(position)) > -1){
               iv_chksel.setImageResource(R.drawable.chk_checked);
            } else {
               iv_chksel.setImageResource(R.drawable.chk_default);
            }
         }

         @Override
         public void onPageScrollStateChanged(int i) {

         }
      });
      // When the start page is 0 the pager is already there and the listener does not fire, so the
      // indicator, title and checkbox are filled in directly below.
      iv_pager.setCurrentItem(pagerPosition);
      CharSequence text = getString(R.string.viewpager_indicator,
              pagerPosition + 1, iv_pager.getAdapter().getCount());

      if( type == TYPE_SHOW_PICTURE)
         tv_title.setText(strTitle);
      else
         tv_title.setText(text);

      if(type == TYPE_PICTURE) {
         rlyt_ok.setVisibility(View.VISIBLE);
      }
      tv_indicator.setText(text);
      // Guards against a start index past the end, for example an empty file list with index 0.
      if(filelist.size() > pagerPosition) {
         if (checklist.indexOf(filelist.get(pagerPosition)) > -1) {
            iv_chksel.setImageResource(R.drawable.chk_checked);
         } else {
            iv_chksel.setImageResource(R.drawable.chk_default);
         }
      }
      tv_btnok.setText("完成");
      // With 3 pictures preselected the button reads "完成(3/9)"; 9 is the limit enforced in
      // onSelClick.
      if(checklist.size() > 0)
         tv_btnok.setText("完成(" + String.valueOf(checklist.size()) + "/9)");

      // In mode 2 the ok area stays visible but its text button is hidden, and a click on it
      // deletes the current picture in onOkClick.
      if(type == TYPE_PICTURE_SEL){
         rlyt_ok.setVisibility(View.VISIBLE);
         rlyt_image_top.setVisibility(View.VISIBLE);
         tv_btnok.setVisibility(View.GONE);
         iv_avigateionbar_del.setVisibility(View.VISIBLE);
         tv_btnok.setText("删除");
      }

      if(type == TYPE_SHOW_PICTURE && filelist.size()==1){
      }

      caozuohandler = new Handler(){
         @Override
         public void handleMessage(Message msg) {
            if(msg.what == 1) {
               switch (type) {
                  case TYPE_SHOW_PICTURE:
                     // With one picture there is nothing to navigate, so taps leave the bars as
                     // they are.
                     if(filelist.size()>1){
                        if(rlyt_image_top.getVisibility() == View.GONE){
                           rlyt_image_top.setVisibility(View.VISIBLE);
                           llyt_image_title.setVisibility(View.VISIBLE);
                        } else {
                           rlyt_image_top.setVisibility(View.GONE);
                           llyt_image_title.setVisibility(View.GONE);
                        }
                     }
                     break;
                  case TYPE_PICTURE:
                     if(rlyt_caozuo.getVisibility()==View.GONE){
                        rlyt_image_top.setVisibility(View.VISIBLE);
                        rlyt_caozuo.setVisibility(View.VISIBLE);
                     } else {
                        rlyt_image_top.setVisibility(View.GONE);
                        rlyt_caozuo.setVisibility(View.GONE);
                     }
                     break;
                  case TYPE_PICTURE_SEL:
                     if(rlyt_image_top.getVisibility()==View.GONE){
                        rlyt_image_top.setVisibility(View.VISIBLE);
                     } else {
                        rlyt_image_top.setVisibility(View.GONE);
                     }
                     break;
               }
            } else if(msg.what == 2){
               ProgressDialogUtil.dismiss();
            } else if(msg.what == 3 ){
               // An outside tap closes the pager only in display mode with a single picture.
               if (type == TYPE_SHOW_PICTURE && filelist.size()==1) {
                  backActivity();
               }
            }
         }
      };

   }

   //翻转事件
   @Event(R.id.iv_turn)
   private void onTurnClick(View view){
      int position = iv_pager.getCurrentItem();
      // Rotation adds 90 to the stored angle and wraps 360 to 0. "a.jpg" becomes "a.jpg<>90", and
      // "a.jpg<>270" gives 360, stored as "a.jpg<>0". A suffix that is not a number leaves intTurn
      // at 0.
      String[] strNewUrl = filelist.get(position).split("<>");
      int intTurn=0;
      if(strNewUrl.length > 1){
         try {
            intTurn = Integer.parseInt(strNewUrl[1]) + 90;
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      } else {
         intTurn = intTurn + 90;
      }
      if(intTurn == 360) {
         intTurn = 0;
      }
      filelist.set(position,strNewUrl[0]+"<>"+intTurn);

      // A fresh adapter makes the state adapter re-create the pages, so the changed entry reaches
      // a new fragment that reloads and re-rotates the image.
      mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), filelist);
      iv_pager.setAdapter(mAdapter);
      iv_pager.setCurrentItem(position);
   }

   @Event(R.id.rllyt_pic_menu)
   private void onPicMenuClick(View view){
      GTDemoImageMeunDialog dialog = new GTDemoImageMeunDialog(this);
      Window window = dialog.getWindow();
      window.setGravity(Gravity.BOTTOM);
      //窗口背景
      window.setBackgroundDrawable(new ColorDrawable(0x00000000));
      dialog.setView(new EditText(this));
      dialog.show();

   }

   @Event(R.id.iv_chksel)
   private void onSelClick(View view){
      // Clicking toggles the current entry; removing it is always allowed, while adding it is
      // refused once the selection holds 9.
      int selindex = checklist.indexOf(filelist.get(pagerPosition));
      if(selindex>-1){
         checklist.remove(selindex);
         iv_chksel.setImageResource(R.drawable.chk_default);
      } else {
         // A size above 8 means 9 pictures are already selected.
         if(checklist.size() > 8 ){
            ToastUtil.toastShort(this,"您最多只能选择9张图片!");
            return;
         }
         checklist.add(filelist.get(pagerPosition));
         iv_chksel.setImageResource(R.drawable.chk_checked);
      }
      if(checklist.size() > 0) {
         tv_btnok.setText("完成(" + String.valueOf(checklist.size()) + "/9)");
      } else {
         tv_btnok.setText("完成");
      }
   }

   @Event(R.id.rlyt_ok)
   private void onOkClick(View view){
      try {
         switch (type) {
            case TYPE_PICTURE:
               // With nothing ticked, the current picture is added so that finishing in choice
               // mode always ends with at least one selected entry.
               if (checklist.size() == 0) {
                  tv_btnok.setText("完成(1/9)");
                  checklist.add(filelist.get(pagerPosition));
               }
               callPictureChoiceFinish();
               break;
            case TYPE_PICTURE_SEL:
               // remove(Object) drops the first equal entry, and because checklist aliases
               // filelist in this mode, the selection shrinks with it.
               filelist.remove(filelist.get(pagerPosition));
               checklist = filelist;
               if( filelist.size() < 1 ){
                  // Deleting the last picture leaves the pager through backActivity, which sets
                  // the result because the size has changed.
                  backActivity();
                  break;
               }
               // Moves the position back inside the list; deleting the third of three pictures at
               // position 2 leaves two, so the position becomes 1.
               if( pagerPosition >= filelist.size()){
                  pagerPosition = filelist.size()-1;
               }
               if(type != 0)
                  tv_title.setText(String.valueOf(pagerPosition+1) + "/" + checklist.size());
               tv_indicator.setText(String.valueOf(pagerPosition+1) +"/" + checklist.size());
               // A new adapter is needed because removing an entry shifts every later page.
               ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), filelist);
               iv_pager.setAdapter(mAdapter);
               iv_pager.setCurrentItem(pagerPosition);
               break;
         }
      } catch (Exception e){
         // Any exception in either branch is reported with a toast instead of being thrown.
         ToastUtil.toastShort(this,"操作失败，请返回重新!");
      }
   }

   @Event(R.id.iv_avigateionbar_back)
   private void onBackClick(View view){
      backActivity();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The back key is routed through backActivity so that mode 2 can set its result before
      // finishing.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         backActivity();
      }
      return false;
   }

   public void backActivity(){
      switch (type) {
         case TYPE_PICTURE:
            callPictureChoiceCheck();
            break;
         case TYPE_PICTURE_SEL:
            // With 4 pictures at start and one deleted, the size is 3, which differs from 4, so
            // the remaining list is returned.
            if (checklist.size() != checkcount) {
               callSendMessageCheck();
            }
            break;
      }
      overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
      finish();
   }

   private void callPictureChoiceCheck(){

   }

   private void callSendMessageCheck(){
      try{
         Intent intent = new Intent();
         Bundle bundle = new Bundle();
         // Stored under "checklist", the same key as EXTRA_CHECKLIST, so the caller can read it
         // back with that constant.
         bundle.putStringArrayList("checklist", checklist);
         intent.putExtras(bundle);

         this.setResult(RESULT_OK, intent);
      } catch (Exception ex){
         ex.printStackTrace();
      }
   }

   private void callPictureChoiceFinish(){
      try {
         Message msg = new Message();
         overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
         finish();
      } catch (Exception ex){
         ex.printStackTrace();
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Saves the current page under STATE_POSITION.
      outState.putInt(STATE_POSITION, iv_pager.getCurrentItem());
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }


   private class ImagePagerAdapter extends FragmentStatePagerAdapter {

      /**
       * Holds the list it was given, not a copy, so in-place edits such as rotation change it too;
       * a new adapter is still set so that pages get rebuilt.
       */
      public ArrayList<String> fileList;

      public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
         super(fm);
         this.fileList = fileList;
      }

      @Override
      public int getCount() {
         return fileList == null ? 0 : fileList.size();
      }

      @Override
      public Fragment getItem(int position) {
         String url = fileList.get(position);
         // Builds a new fragment for the entry, with any "<>angle" suffix left in for the fragment
         // to apply.
         return PictureChoiceDetailFragment.newInstance(url);
      }

   }
}
