/*
 * Displays one image of the picture pager. The url comes from the arguments and is turned into a
 * loadable uri, then loaded with Universal Image Loader into a zoomable ImageView. If the url
 * carries an angle after a "<>" separator, the loaded image is rotated by that angle. onCreate
 * must run first to set mImageUrl and the load options; onCreateView then attaches zoom and tap
 * handling, and onActivityCreated starts the load. Taps are sent as message codes to the static
 * handlers of PictureChoicePagerActivity and PictureDetailActivity, whichever is non-null, and a
 * long press can open a dialog at the bottom of the screen.
 */
package com.dranovan.yeb.activity.pic;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.photo.PictureDetailActivity;
import com.dranovan.yeb.view.DialogPersonSpace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a single zoomable image of the picture pager.
 */

@ContentView(R.layout.fragment_photos_choice)
public class PictureChoiceDetailFragment extends BaseFragment {

   /**
    * Argument key under which newInstance stores the url, which may end in a "<>angle" suffix such
    * as "<>90".
    */
   public static final String EXTRA_IMAGURL = "url";

   @ViewInject(R.id.iv_photo)
   private ImageView iv_photo;

   @ViewInject(R.id.pbar_photo)
   private ProgressBar pbar_photo;

   /**
    * Full url, including the scheme prefix and any "<>angle" suffix; the suffix is split off only
    * when loading and when rotating.
    */
   private String mImageUrl;

   private PhotoViewAttacher mAttacher;

   private DisplayImageOptions options;

   /**
    * Set to false only when onCreate has to prepend "file:/". Urls that already start with http:,
    * https: or file: keep it true, and only true lets a long press open the dialog.
    */
   private boolean isHttpUrl= true;

   /**
    * Factory method to generate a new instance of the fragment given an image url.
    *
    * @param imageUrl The image url to load
    * @return A new instance of PictureChoiceDetailFragment with the url as argument, or null on failure
    */
   public static PictureChoiceDetailFragment newInstance(String imageUrl) {
      // Returns null if building the fragment throws; the pager adapter hands this result straight
      // to the pager.
      PictureChoiceDetailFragment f = null;
      try {
         f = new PictureChoiceDetailFragment();
         Bundle args = new Bundle();
         args.putString(EXTRA_IMAGURL, imageUrl);
         f.setArguments(args);
      } catch (Exception ex) {
         ex.printStackTrace();
         f = null;
      }
      return f;
   }

   /**
    * An empty public constructor lets Android re-create the fragment itself, with the url coming
    * back through the arguments bundle.
    */
   public PictureChoiceDetailFragment() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      mImageUrl = getArguments() != null ? getArguments().getString(EXTRA_IMAGURL) : null;
      // indexOf(...) == 0 acts as a prefix test, so any url without one of these three schemes is
      // treated as a local path.
      if(!(mImageUrl.indexOf("http:") == 0 || mImageUrl.indexOf("https:") == 0 || mImageUrl.indexOf("file:") == 0)){
         isHttpUrl = false;
         mImageUrl = "file:/" + mImageUrl;
      }
      // 显示大图
      options = new DisplayImageOptions.Builder()
              .resetViewBeforeLoading(true)// 加载前重置视图
              .delayBeforeLoading(10)// 下载前的延迟时间
              .cacheInMemory(false) // 需要不需要缓存到内存
              .cacheOnDisc(false)// 需要不需要缓存到文件
              .imageScaleType(ImageScaleType.EXACTLY)
              .bitmapConfig(Bitmap.Config.RGB_565)
              .displayer(new SimpleBitmapDisplayer())
              .considerExifParams(true)
              .handler(new Handler())
              .build();

   }

   @Override
   public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                            Bundle savedInstanceState) {
      View v = super.onCreateView(inflater, container, savedInstanceState);
      // Created after the base call because iv_photo must already be injected; from here on the
      // attacher handles zoom gestures and taps on the image.
      mAttacher = new PhotoViewAttacher(iv_photo);
      //添加点击照片事件
      mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
         @Override
         public void onPhotoTap(View view, float x, float y) {
            // Code 1 asks the pager to toggle its overlay bars; PictureDetailActivity gets code 1
            // for both kinds of tap.
            if(PictureChoicePagerActivity.caozuohandler != null)
               PictureChoicePagerActivity.caozuohandler.sendEmptyMessage(1);
            if(PictureDetailActivity.handler !=null){
               PictureDetailActivity.handler.sendEmptyMessage(1);
            }
         }

         @Override
         public void onOutsidePhotoTap() {
            // Code 3 lets the pager close itself when it is showing a single picture in plain
            // display mode.
            if(PictureChoicePagerActivity.caozuohandler != null)
               PictureChoicePagerActivity.caozuohandler.sendEmptyMessage(3);

            if(PictureDetailActivity.handler !=null){
               PictureDetailActivity.handler.sendEmptyMessage(1);
            }
         }
      });
      mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
            if(isHttpUrl){
               showDialog();
            }
            // Returning false leaves the long press unconsumed.
            return false;
         }
      });

      return v;
   }

   private DialogPersonSpace dialogPersonSpace;

   private void showDialog(){
      // A new dialog is built on each long press and is given the full url, including any
      // "<>angle" suffix.
      dialogPersonSpace = new DialogPersonSpace(getContext(),"image",mImageUrl);
      Window window = dialogPersonSpace.getWindow();
      window.setGravity(Gravity.BOTTOM);
      //窗口背景
      window.setBackgroundDrawable(new ColorDrawable(0x00000000));
      dialogPersonSpace.setView(new EditText(getContext()));
      dialogPersonSpace.setCanceledOnTouchOutside(true); // 外部点击取消
      dialogPersonSpace.show();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      ImageLoader.getInstance().displayImage(mImageUrl.split("<>")[0], iv_photo, options,new SimpleImageLoadingListener(){
         @Override
         public void onLoadingStarted(String imageUri, View view) {
            pbar_photo.setVisibility(View.VISIBLE);
         }
         @Override
         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            switch (failReason.getType()) {
               case IO_ERROR:
                  message = "下载错误";
                  break;
               case DECODING_ERROR:
                  message = "图片无法显示";
                  break;
               case NETWORK_DENIED:
                  message = "网络有问题，无法下载";
                  break;
               case OUT_OF_MEMORY:
                  message = "图片太大无法显示";
                  break;
               case UNKNOWN:
                  message = "未知的错误";
                  break;
            }
            // Callbacks can arrive after the fragment has left its activity, so the toast and the
            // spinner change happen only while it is attached.
            if( PictureChoiceDetailFragment.this.getActivity()!=null ) {
               Toast.makeText( PictureChoiceDetailFragment.this.getActivity(), message,
                       Toast.LENGTH_SHORT).show();
               pbar_photo.setVisibility(View.GONE);
            }
         }
         @Override
         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if( PictureChoiceDetailFragment.this.getActivity()!=null ) {
               String[] strNewUrl = mImageUrl.split("<>");
               if(strNewUrl.length > 1){
                  try {
                     // For "a.jpg<>180" the angle is 180 and the loaded bitmap is rotated before
                     // display. A suffix that is not a number is only printed and leaves the image
                     // unrotated, and an angle of 0 keeps the loader's bitmap.
                     int intjiaodu = Integer.parseInt(strNewUrl[1]);
                     if (intjiaodu != 0) {
                        Bitmap bitmap = ImageUtil.adjustPhotoRotation(loadedImage, intjiaodu);
                        iv_photo.setImageBitmap(bitmap);
                     }
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               }
               pbar_photo.setVisibility(View.GONE);
               // The attacher must recalculate its matrix after the drawable may have been
               // replaced by the rotated bitmap.
               mAttacher.update();
            }
         }
      });

   }

}
