/*
 * Binds a list of space posts to list-row views; the first row also carries the current user's
 * header with name, avatar and cover image. getView resets each recycled row, then fills in the
 * author line, the names of users who liked the post, the text with expand and collapse, the media
 * by type (one image, image grid, video or link share) and the comment list. Like, unlike and
 * delete call GTSpaceBll on background threads and post a result code to adapterHandler, which
 * closes whatever popup or dialog is open and then either refreshes the list or shows a "失败"
 * toast. The ids of expanded posts live in textishow so a row keeps its expanded state when it is
 * recycled, and setData turns an empty list into a single placeholder with space id -100 so one
 * empty-state row is drawn.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.fragment.GTSpaceMainFragment;
import com.dranovan.yeb.activity.photo.PictureDetailActivity;
import com.dranovan.yeb.activity.space.GTSpaceBlogDetailActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonActivity;
import com.dranovan.yeb.activity.space.GTSpacePlayVideoActivity;
import com.dranovan.yeb.activity.space.GTSpaceZanedActivity;
import com.dranovan.yeb.bll.GTDownFileBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbdal.GTSpaceDBDal;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.view.DeleteDialog;
import com.dranovan.yeb.view.DialogChangeSpaceHeadBg;
import com.dranovan.yeb.view.ToastViewDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：空间 主页适配器
 */
public class GTSpaceMainAdapter extends BaseAdapter {

    public static final int REQUEST_PICTURE = 116;

    private Context mContext; // 上下文
    private List<GTSpaceDBModel> data; //空间数据
    private GTSpaceBll spaceBll; // 空间业务
    private GTSpaceDBDal spaceDBDal; // 空间本地数据
    private GTDownFileBll downBll; // 下载文件业务
    private GTMyGridViewAdapter gridAdapter; //gridview适配器
    private Handler handler; // handler
    /**
     * Holds model.getId() as a string for each post whose full text is shown. The 查看全文 click adds
     * or removes the id, and getView reads it so a rebound row shows the same state. indexOf
     * checks keep each id in the list at most once.
     */
    private List<String> textishow; // 已展开全文的空间id
    /**
     * One popup shared by all rows. The more-button click clears it before calling showMore, so
     * the popup is rebuilt for the clicked row with that row's current like state. adapterHandler
     * dismisses it when any background operation finishes.
     */
    private PopupWindow window_dianz_conment; // 点赞或者评论popupwindow操作
    /**
     * Natural size of the popup content, measured in showMore and used by showDialog to place the
     * popup left of the more-button and centred on it vertically.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Character limit for post and blog text. Longer text is cut to this many characters and "..."
     * is added.
     */
    private int max_text_length = 90; // 文字最大显示
    /**
     * Limit, in characters, on the joined liker-name string before it is shortened to "…等N人点赞".
     */
    private int max_dianzan_persons = 30; // 点赞人员显示个数
    private GTPlAdapter plAdapter; // 评论适配器



    //useDetail 信息
    private DcAndroidContext app;
    /**
     * Set through setHeadBgUrl. Row 0 loads it into the cover image only when it is non-empty;
     * otherwise the layout's cover stays.
     */
    private String headBgUrl;
    /**
     * Current user's identity id. It is compared with a post's owner id to decide whether the
     * delete button shows, and with the like list to choose between liking and unliking.
     */
    private String idenId;
    private String idenName;
    private String userHeadImg; //用户头像

    private int current_position;
    /**
     * Kept as a field so deleteSpaceInfo and adapterHandler can dismiss the confirmation after the
     * user acts.
     */
    private DeleteDialog delDialogout; //删除对话框

    /**
     * Non-cancelable "删除中..." dialog; only adapterHandler closes it, once the delete thread
     * reports back.
     */
    private ToastViewDialog delToastView; //删除 请稍等
    /**
     * Non-cancelable wait dialog shown by showZanDialog during a like or unlike; adapterHandler
     * closes it.
     */
    private ToastViewDialog toastViewDialog;//提交点赞的提示框

    /**
     * Host callback registered through setOpenChangeHeadBg; the cover dialog calls it when the
     * user chooses to pick a new image.
     */
    private onOpenChangeHeadBg openChangeHeadBg;

    /**
     * 构造方法 'GTSpaceMainAdapter'
     *
     * @param context 上下文
     * @param data    空间数据
     * @param handler 接收数据handler
     */
    public GTSpaceMainAdapter(Context context, List<GTSpaceDBModel> data, Handler handler) {
        this.mContext = context;
        // setData swaps a null or empty list for the one-item placeholder, so getCount is never
        // below 1 after construction.
        this.setData(data);
        this.handler = handler;
        // The current user's params are read once here. Only headImg is read again later, in
        // notifyDataSetChanged; identityId and name keep the values read now.
        app = (DcAndroidContext) mContext.getApplicationContext();
        textishow = new ArrayList<>();
        // Each param is null-checked; a missing one leaves its field null. A null idenId makes
        // isZan and cancleZan throw once a like list is non-empty, because they call
        // idenId.equals.
        if (app.getParam("identityId") != null) {
            idenId = app.getParam("identityId").toString();
        }

        if (app.getParam("name") != null) {
            idenName = app.getParam("name").toString();
        }

        if (app.getParam("headImg") != null) {
            userHeadImg = app.getParam("headImg").toString();
        }

        spaceBll = new GTSpaceBll(mContext);
        spaceDBDal = new GTSpaceDBDal();
        downBll = new GTDownFileBll(mContext);
    }

    //提交点赞的提示框
    private void showZanDialog() {
        // Creates a new dialog on each call and overwrites the field, so adapterHandler can only
        // dismiss the most recent one. setCancelable(false) keeps it up until the thread's result
        // arrives.
        toastViewDialog = new ToastViewDialog(mContext, "");
        toastViewDialog.setCancelable(false);
        Window dialogWindow = toastViewDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        toastViewDialog.show();

    }

    /**
     * 方 法：获取单个信息view
     * 参 数：[position, convertView, parent]
     * 返回类型:View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds or reuses a row, then rebinds every part of it for data[position]. A recycled
        // view keeps the visibility, text and listeners from its previous post, so each branch
        // below sets those again or hides them.
        final ViewHolder holder;
        // ViewHolder pattern: view lookups run only when a row is inflated, and the holder rides
        // in the view's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_zone, null);

            holder.llyt_head = (LinearLayout) convertView.findViewById(R.id.llyt_head);
            holder.tv_item_turename = (TextView) convertView.findViewById(R.id.tv_item_turename);
            holder.iv_space_top_bgimg = (ImageView) convertView.findViewById(R.id.iv_space_top_bgimg);
            holder.rlyt_space_top_bgimg = (RelativeLayout) convertView.findViewById(R.id.rlyt_space_top_bgimg);
            holder.iv_item_head_img = (ImageView) convertView.findViewById(R.id.iv_item_head_img);
            holder.tv_item_kj_name = (TextView) convertView.findViewById(R.id.tv_item_kj_name);
            holder.tv_item_kj_shenfen = (TextView) convertView.findViewById(R.id.tv_item_kj_shenfen);
            holder.tv_item_kj_text = (TextView) convertView.findViewById(R.id.tv_item_kj_text);
            holder.tv_item_kj_timed = (TextView) convertView.findViewById(R.id.tv_item_kj_timed);
            holder.tv_item_dianzan_persons = (TextView) convertView.findViewById(R.id.tv_item_dianzan_persons);
            holder.tv_item_kj_quanwen = (TextView) convertView.findViewById(R.id.tv_item_kj_quanwen);
            holder.tv_item_kj_del = (TextView) convertView.findViewById(R.id.tv_item_kj_del);
            holder.gv_item_kj_gv = (NoScrollGridView) convertView.findViewById(R.id.gv_item_kj_gv);
            holder.rlyt_item_kj_one_img = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_kj_one_img);
            holder.iv_item_kj_one_img = (ImageView) convertView.findViewById(R.id.iv_item_kj_one_img);
            // Records the single-image height from the layout at inflate time. A bind that sets
            // WRAP_CONTENT changes the shared LayoutParams, and later binds restore this value.
            holder.oneImgHeight = holder.iv_item_kj_one_img.getLayoutParams().height;
            holder.rlyt_item_kj_video = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_kj_video);
            holder.iv_item_kj_video = (ImageView) convertView.findViewById(R.id.iv_item_kj_video);
            holder.iv_play_video = (ImageView) convertView.findViewById(R.id.iv_play_video);
            holder.iv_item_kj_caozuo = (ImageView) convertView.findViewById(R.id.iv_item_kj_caozuo);
            holder.rlyt_item_kj_dianzan = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_kj_dianzan);
            holder.rlyt_item_kj_pinglun = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_kj_pinglun);
            holder.llyt_item_kj_caozuo = (LinearLayout) convertView.findViewById(R.id.llyt_item_kj_caozuo);
            holder.llyt_zan_pl = (LinearLayout) convertView.findViewById(R.id.llyt_zan_pl);
            holder.llyt_pl = (LinearLayout) convertView.findViewById(R.id.llyt_pl);
            holder.lv_pls = (ListViewForScrollView) convertView.findViewById(R.id.lv_pls);
            holder.iv_item_head = (ImageView) convertView.findViewById(R.id.iv_item_head);
            holder.llyt_spaceinfo = (LinearLayout) convertView.findViewById(R.id.llyt_spaceinfo);
            holder.rlyt_no_spacedata = (RelativeLayout) convertView.findViewById(R.id.rlyt_no_spacedata);
            holder.rlyt_item_share = (RelativeLayout) convertView.findViewById(R.id.rlyt_item_share);
            holder.iv_item_share_img = (ImageView) convertView.findViewById(R.id.iv_item_share_img);
            holder.tv_item_share_text = (TextView) convertView.findViewById(R.id.tv_item_share_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalHolder = holder;
        // Only row 0 shows the header. Its listeners and images are set again on each bind because
        // the same view can be recycled for other positions.
        if (position == 0) { //第一个空间设置背景
            holder.llyt_head.setVisibility(View.VISIBLE);
            holder.rlyt_space_top_bgimg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Dims the cover to alpha 200 on press and restores 255 on release. Returning
                    // false leaves the event unconsumed, so the click listener below still opens
                    // the cover dialog.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        finalHolder.iv_space_top_bgimg.setImageAlpha(200);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        finalHolder.iv_space_top_bgimg.setImageAlpha(255);
                    }

                    return false;
                }
            });
            holder.rlyt_space_top_bgimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChangeHeadBgDialog();
                }
            });
            // When the name or avatar URL is empty, nothing is set, and the view keeps what the
            // layout or an earlier bind put there.
            if (!TextUtils.isEmpty(idenName)) {
                holder.tv_item_turename.setText(idenName);
            }
            if (!TextUtils.isEmpty(userHeadImg)) {
                LoadImageUtil.loadImg(userHeadImg, holder.iv_item_head_img,
                        LoadImageUtil.getImageOptions(R.drawable.my_friehd_head),
                        R.drawable.my_friehd_head);
            }
            if (!TextUtils.isEmpty(headBgUrl)) {
                LoadImageUtil.loadImg(headBgUrl, holder.iv_space_top_bgimg,
                        LoadImageUtil.getImageOptions(R.drawable.zone_top_bg),
                        R.drawable.zone_top_bg);
            }
        } else {
            holder.llyt_head.setVisibility(View.GONE);
        }

        //复用的条目先隐藏各内容区域
        holder.rlyt_item_kj_video.setVisibility(View.GONE);
        holder.tv_item_kj_text.setVisibility(View.GONE);
        holder.gv_item_kj_gv.setVisibility(View.GONE);
        holder.tv_item_kj_quanwen.setVisibility(View.GONE);
        holder.rlyt_item_kj_one_img.setVisibility(View.GONE);
        holder.rlyt_item_share.setVisibility(View.GONE);
        // Set on every row, but the header avatar is visible only in row 0. It opens the current
        // user's own space with their id, name and avatar URL.
        holder.iv_item_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GTSpacePersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(GTSpacePersonActivity.EXTRAS_IDENID, idenId);
                bundle.putString(GTSpacePersonActivity.EXTRAS_IDENNAME, idenName);
                bundle.putString(GTSpacePersonActivity.EXTRAS_HEADIMG, userHeadImg);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // In the empty-state row this is the placeholder from setData, so the model is not null
        // there.
        final GTSpaceDBModel model = data.get(position);
        // Both checks are needed: a real list of one post shows normally, and -100 marks only the
        // placeholder built by setData.
        if (data.size() == 1 && model.getSpaceInfoid() == -100L) { // 空数据
            holder.llyt_spaceinfo.setVisibility(View.GONE);
            holder.rlyt_no_spacedata.setVisibility(View.VISIBLE);
        } else {
            holder.llyt_spaceinfo.setVisibility(View.VISIBLE);
            holder.rlyt_no_spacedata.setVisibility(View.GONE);
            // A post with an empty owner id gets no author, like, text, media or comment binding,
            // and keeps what the hidden areas above and the recycled view had. The delete listener
            // below is still attached.
            if (model != null && !TextUtils.isEmpty(model.getIdenId())) {
                holder.tv_item_kj_name.setText(model.getIdenName());
                holder.tv_item_kj_shenfen.setText(UserTypeUtils.getUserTypeName(model.getIdenType()));
                holder.tv_item_kj_timed.setText(spaceBll.getShowTime(model.getCreatetime()));
                if (!TextUtils.isEmpty(model.getHeadImg())) {
                    LoadImageUtil.loadImg(model.getHeadImg(), holder.iv_item_head,
                            LoadImageUtil.getImageOptions(R.drawable.my_friehd_head),
                            R.drawable.my_friehd_head);
                } else {
                    holder.iv_item_head.setImageResource(R.drawable.my_friehd_head);
                }

                holder.iv_item_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GTContactDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, model.getIdenId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });

                // Types "3" and "4" never show delete. Other types show it only when the trimmed
                // owner id equals the current user's id.
                if ("3".equals(model.getType()) || "4".equals(model.getType())) { //统计或者 博文时，不能删除
                    holder.tv_item_kj_del.setVisibility(View.GONE);
                } else {
                    if (model.getIdenId().trim().equals(idenId)) {
                        holder.tv_item_kj_del.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_item_kj_del.setVisibility(View.GONE);
                    }
                }

                // Type "3" also hides the more-button, so those posts cannot be liked or commented
                // from the popup.
                if ("3".equals(model.getType())) {
                    holder.iv_item_kj_caozuo.setVisibility(View.GONE);
                } else {
                    holder.iv_item_kj_caozuo.setVisibility(View.VISIBLE);
                }


                //+++++++++++++++++++++++++++++++++++++点赞++++++++++++++++++++++++++++++++++
                List<GTZanDBModel> zanDBModels = model.getZanDBModels();

                // Names are joined with "、". Example: 张三, 李四 and 王五 give "张三、李四、王五", which stays
                // as it is because it is under 30 characters.
                if (zanDBModels != null && zanDBModels.size() > 0) { //判断点赞数据是否存在

                    StringBuffer newsf = new StringBuffer();
                    for (int i = 0; i < zanDBModels.size(); i++) {
                        GTZanDBModel dzModel = zanDBModels.get(i);
                        String name = dzModel.getIdenName();
                        if (i > 0) {
                            newsf.append("、");
                        }
                        newsf.append(name);
                    }
                    int count = zanDBModels.size();
                    String str = newsf.toString();
                    // Cut at the last "、" inside the first 30 characters. Example: 12
                    // three-character names make 47 characters, with separators at 3, 7, … 27.
                    // lastIndex is 27, so seven names are kept and "等12人点赞" is added.
                    if (str.length() > max_dianzan_persons) { // 是否超出长度
                        String newstr = str.substring(0, max_dianzan_persons); // 截取字符
                        int lastIndex = newstr.lastIndexOf("、"); // 最后顿号位置

                        if (lastIndex > 0) {
                            str = str.substring(0, lastIndex) + "等" + count + "人点赞";
                        } else {
                            // No separator after index 0 in the first 30 characters, for example
                            // one name of 35 characters. Only the last character of the whole
                            // string is dropped, giving 34 characters plus "等1人点赞".
                            str = str.substring(0, str.length() - 1) + "等" + count + "人点赞";
                        }
                    }


                    holder.llyt_zan_pl.setVisibility(View.VISIBLE);
                    holder.tv_item_dianzan_persons.setText(str);
                    // Opens the full liker list for this post, keyed by its space id as a string.
                    holder.tv_item_dianzan_persons.setOnClickListener(new
                                                                              View.OnClickListener() {
                                                                                  @Override
                                                                                  public void onClick
                                                                                          (View v) {
                                                                                      Intent intent
                                                                                              = new Intent
                                                                                              (mContext, GTSpaceZanedActivity.class);
                                                                                      Bundle
                                                                                              bundle
                                                                                              = new Bundle();
                                                                                      bundle
                                                                                              .putString
                                                                                                      ("extra_spaceid",
                                                                                                              String
                                                                                                                      .valueOf(model
                                                                                                                              .getSpaceInfoid()));
                                                                                      intent
                                                                                              .putExtras
                                                                                                      (bundle);
                                                                                      mContext
                                                                                              .startActivity
                                                                                                      (intent);
                                                                                  }
                                                                              }
                    );


                } else {
                    holder.llyt_zan_pl.setVisibility(View.GONE);
                }

                //+++++++++++++++++++++++++++++++点赞结束++++++++++++++++++++++++++++++++++++++++
                //图片
                final List<String> imgUrls = model.getThumImagesList();
                // id is the key kept in textishow. It uses getId, while the delete, video and like
                // paths use getSpaceInfoid.
                final String content = model.getText();
                final String id = "" + model.getId();


                // Blog posts (type "4") open the blog detail when mediaUrl is non-empty, passing
                // mediaId as the blog id. Other posts toggle the text in place, and the button's
                // current label decides the direction.
                holder.tv_item_kj_quanwen.setOnClickListener(new View.OnClickListener() { //查看全文
                    @Override
                    public void onClick(View v) {
                        if ("4".equals(model.getType())) { //博客跳转
                            if (!TextUtils.isEmpty(model.getMediaUrl())) {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(mContext, GTSpaceBlogDetailActivity.class);
                                bundle.putString("idenid", model.getIdenId());
                                bundle.putString("blogid", model.getMediaId());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // The tag is the text view stored by the long-text branch below; for
                            // non-blog rows the button is visible only in that branch.
                            TextView tv_content = (TextView) v.getTag();
                            if ("查看全文".equals(finalHolder.tv_item_kj_quanwen.getText().toString())) {   //未完全显示
                                if (textishow.indexOf("" + id) < 0) {
                                    textishow.add(id);
                                    finalHolder.tv_item_kj_quanwen.setText("收起");
                                    tv_content.setText(content);
                                }
                            } else {  //显示大部分收起
                                // Collapsing cuts the text back to 90 characters plus "..." and
                                // removes the id, so a rebind also shows the short form.
                                if (textishow.indexOf("" + id) >= 0) {  //收起
                                    textishow.remove(id);
                                    finalHolder.tv_item_kj_quanwen.setText("查看全文");
                                    String text = content.substring(0, max_text_length) + "...";
                                    tv_content.setText(text);
                                }
                            }


                        }
                    }
                });


                // Blog rows always show the button as "查看详情" and build
                // "发表了一篇文章[category]\ntext\ndescription", cut to 90 characters plus "..." when
                // longer.
                if ("4".equals(model.getType())) { // 博文
                    holder.tv_item_kj_text.setVisibility(View.VISIBLE);
                    holder.tv_item_kj_quanwen.setVisibility(View.VISIBLE);
                    holder.tv_item_kj_quanwen.setText("查看详情");
                    String cateName = "[" + model.getCategoryName() + "]";
                    String blogText = "发表了一篇文章" + cateName + "\n" + model.getText() + "\n" + model.getDescription();
                    final String newText;
                    if (blogText.length() > max_text_length) {      //总长度
                        newText = blogText.substring(0, max_text_length) + "...";
                    } else {
                        newText = blogText;
                    }

                    SpannableStringBuilder sb = new SpannableStringBuilder(newText);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.font_color4));
                    // "发表了一篇文章" is 7 characters, so the span starts at "[" and colours indices
                    // 7–12. For a four-character category such as "教育心得", "[教育心得]" fills exactly
                    // 7..13.
                    sb.setSpan(redSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tv_item_kj_text.setText(sb);
                } else {
                    //文字内容处理
                    holder.tv_item_kj_quanwen.setVisibility(View.GONE);
                    // The label is reset because a recycled row may still read "收起". The toggle
                    // click compares against "查看全文", so the label must match the expanded state.
                    holder.tv_item_kj_quanwen.setText("查看全文");
                    if (!TextUtils.isEmpty(content)) {
                        holder.tv_item_kj_text.setVisibility(View.VISIBLE);
                        // Example: a 120-character post shows its first 90 characters plus "..."
                        // with the button, unless its id is in textishow, in which case it shows
                        // in full with "收起".
                        if (content.length() > max_text_length) {
                            holder.tv_item_kj_quanwen.setVisibility(View.VISIBLE);
                            current_position = position;
                            // The toggle listener finds the text view through this tag rather than
                            // the holder.
                            holder.tv_item_kj_quanwen.setTag(holder.tv_item_kj_text);
                            if (textishow.indexOf("" + model.getId()) < 0) {
                                String text = content.substring(0, max_text_length) + "...";
                                holder.tv_item_kj_text.setText(text);
                            } else {
                                holder.tv_item_kj_quanwen.setText("收起");
                                holder.tv_item_kj_text.setText(content);
                            }

                        } else {
                            holder.tv_item_kj_quanwen.setVisibility(View.GONE);
                            holder.tv_item_kj_text.setText(content);
                        }
                    } else {
                        holder.tv_item_kj_text.setVisibility(View.GONE);
                    }

                }


                // The media type picks which area is shown. "music" and "news" show no media area,
                // and type "5" shares the link layout.
                if ("image".equals(model.getMediaType())) { //图片类型
                    if (imgUrls != null && imgUrls.size() > 0) {
                        // A single image is shown large. The saved layout height is restored first
                        // so a height set by an earlier bind does not carry over.
                        if (imgUrls.size() == 1) { //一张图片情况
                            holder.rlyt_item_kj_one_img.setVisibility(View.VISIBLE);
                            holder.gv_item_kj_gv.setVisibility(View.GONE);
                            final String oneImg_url = imgUrls.get(0);
                            holder.iv_item_kj_one_img.getLayoutParams().height = holder.oneImgHeight;
                            // The URL is kept as a tag so the async callbacks below touch the view
                            // only if the row is still bound to the same image after recycling.
                            holder.iv_item_kj_one_img.setTag(oneImg_url);
                            // loadImage returns the bitmap instead of filling a view, which lets
                            // the callback adjust the height before setting the image.
                            ImageLoader.getInstance().loadImage(oneImg_url, LoadImageUtil.getImageOptions(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    if (oneImg_url.equals(finalHolder.iv_item_kj_one_img.getTag())) {
                                        finalHolder.iv_item_kj_one_img.setImageResource(R.drawable.chat_msg_send2);
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (bitmap != null && oneImg_url.equals(finalHolder.iv_item_kj_one_img.getTag())) {
                                        int px_bmHeight = bitmap.getHeight();
                                        // The bitmap height is converted to dp and compared with
                                        // the value getDimension returns for space_onepic_height.
                                        // When it is smaller, the view wraps the image; otherwise
                                        // the fixed layout height is kept.
                                        int dp_bmHeight = AndroidUtil.px2dip(mContext, px_bmHeight);
                                        if (dp_bmHeight < mContext.getResources().getDimension(R.dimen.space_onepic_height)) {
                                            finalHolder.iv_item_kj_one_img.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        }
                                        finalHolder.iv_item_kj_one_img.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });


                            // Opens the viewer with the thumbnail list as given. The cast requires
                            // getThumImagesList to return an ArrayList.
                            holder.iv_item_kj_one_img.setOnClickListener(new View.OnClickListener() { //跳转图片查看页面
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, PictureDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromType", "1");
                                    bundle.putStringArrayList("imgUrls", (ArrayList<String>) imgUrls);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            });
                        } else { //网格视图
                            // A new grid adapter is made on each bind; the field always holds the
                            // one made last.
                            gridAdapter = new GTMyGridViewAdapter(mContext, imgUrls);
                            holder.rlyt_item_kj_one_img.setVisibility(View.GONE);
                            holder.gv_item_kj_gv.setVisibility(View.VISIBLE);

                            // Two or four images pass 2 to setNumColumns; any other count of two
                            // or more passes 3.
                            if (imgUrls.size() == 2 || imgUrls.size() == 4) { // 2 4 固定列数
                                holder.gv_item_kj_gv.setNumColumns(2);
                            } else {
                                holder.gv_item_kj_gv.setNumColumns(3);
                            }
                            holder.gv_item_kj_gv.setAdapter(gridAdapter);
                            holder.gv_item_kj_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override //跳转图片查看页面
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Unlike the single-image click, this maps each thumbnail to
                                    // its original with getOriginalPic and passes the tapped index
                                    // as img_position.
                                    List<String> newUrls = new ArrayList<String>(); //原图
                                    for (int i = 0; i < imgUrls.size(); i++) {
                                        newUrls.add(LoadImageUtil.getOriginalPic(imgUrls.get(i)));
                                    }
                                    Intent intent = new Intent(mContext, PictureDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fromType", "1");
                                    bundle.putStringArrayList("imgUrls", (ArrayList<String>) newUrls);
                                    bundle.putInt("img_position", position);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }
                } else if ("video".equals(model.getMediaType())) { //视频类型
                    // With a thumbnail, the first URL is shown centre-cropped with a play mark.
                    // Without one, the default video picture is shown fit-start with no play mark.
                    holder.rlyt_item_kj_video.setVisibility(View.VISIBLE);
                    holder.iv_item_kj_video.setVisibility(View.VISIBLE);

                    if (imgUrls != null && imgUrls.size() > 0) {    //存在图片
                        holder.iv_play_video.setVisibility(View.VISIBLE);
                        holder.iv_item_kj_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        String videoImg = imgUrls.get(0);
                        LoadImageUtil.loadImg(videoImg, holder.iv_item_kj_video,
                                LoadImageUtil.getImageOptions(R.drawable.moren_video),
                                R.drawable.moren_video);
                    } else {
                        holder.iv_item_kj_video.setScaleType(ImageView.ScaleType.FIT_START); //是否拉伸或者全显示
                        holder.iv_item_kj_video.setImageResource(R.drawable.moren_video);
                        holder.iv_play_video.setVisibility(View.GONE);
                    }


                    // Playing needs a network, a non-empty mediaUrl and "http:" or "https:"
                    // anywhere in it. The player gets the space id, not the URL, with
                    // extra_from_type "0".
                    holder.rlyt_item_kj_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AndroidUtil.isHasNetWork(mContext)) {
                                String mediaUrl = model.getMediaUrl();

                                if (!TextUtils.isEmpty(mediaUrl)) {
                                    if (mediaUrl.indexOf("http:") != -1 || mediaUrl.indexOf("https:") != -1) { //网络地址
                                        Intent intent = new Intent(mContext, GTSpacePlayVideoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString(GTSpacePlayVideoActivity.EXTRA_SPACEID, String.valueOf(model.getSpaceInfoid()));
                                        bundle.putString("extra_from_type", "0");
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    } else {
                                        ToastUtil.toastShort(mContext, "地址错误");
                                    }
                                } else {
                                    ToastUtil.toastShort(mContext, "视频地址为空");
                                }
                            } else {
                                ToastUtil.toastShort(mContext, "当前网络不可用");
                            }


                        }
                    });
                } else if ("music".equals(model.getMediaType())) { // 音乐
                } else if ("link".equals(model.getMediaType()) || "5".equals(model.getType())) {   //文字图片 (都可写 url)
                    // Link shares put the description in the main text and the post text in the
                    // share title.
                    holder.rlyt_item_share.setVisibility(View.VISIBLE);
                    holder.tv_item_kj_text.setVisibility(View.VISIBLE);
                    //描述是标题，文字是简约

                    if (imgUrls != null && imgUrls.size() > 0) {
                        LoadImageUtil.loadImg(imgUrls.get(0),
                                holder.iv_item_share_img,
                                LoadImageUtil.getImageOptions(R.drawable.chat_msg_send2),
                                R.drawable.chat_msg_send2);
                    }
                    holder.tv_item_kj_text.setText(model.getDescription());
                    holder.tv_item_share_text.setText(model.getText());

                    // A single listener is shared by the share block and its title. It opens
                    // WebActivity with mediaUrl and the description as title, and does nothing
                    // when mediaUrl is empty.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(model.getMediaUrl())) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("web_url", model.getMediaUrl());
                                bundle.putString("title", model.getDescription());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);

                            }
                        }
                    };

                    holder.rlyt_item_share.setOnClickListener(clickListener);
                    holder.tv_item_share_text.setOnClickListener(clickListener);

                } else if ("news".equals(model.getMediaType())) { // 新闻
                }

                //pinglun 适配器
                List<GTCommentDBModel> commentDBModels = model.getCommentDBModels();
                // Each bind makes a new comment adapter that receives the row position and the
                // outer handler.
                if (commentDBModels != null && commentDBModels.size() > 0) {
                    holder.lv_pls.setVisibility(View.VISIBLE);
                    plAdapter = new GTPlAdapter(mContext, commentDBModels, position, handler);
                    holder.lv_pls.setAdapter(plAdapter);
                } else {
                    holder.lv_pls.setVisibility(View.GONE);
                }

                // The popup is cleared first, so every click runs showMore and rebuilds the popup
                // for this row.
                holder.iv_item_kj_caozuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window_dianz_conment = null;
                        final int current_position = position;
                        if (window_dianz_conment == null) { //首次
                            showMore(current_position);
                            showDialog(v);
                        } else {
                            boolean isShowing = window_dianz_conment.isShowing();
                            if (isShowing) { // 显示中则关闭
                                window_dianz_conment.dismiss();
                            } else {
                                showDialog(v);
                            }
                        }
                    }
                });
            }

            // Passes the bind-time position and the space id; deleteSpaceInfo later removes
            // whatever is at that position in data.
            holder.tv_item_kj_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelDialog(position, String.valueOf(model.getSpaceInfoid()));
                }
            });
        }
        return convertView;
    }

    /**
     * Bottom-aligned dialog with a transparent window background. The space id string it receives
     * is handed back through the callback.
     */
    private void showDelDialog(final int postion, final String spaceId) {
        delDialogout = new DeleteDialog(mContext, spaceId);
        Window dialogWindow = delDialogout.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        EditText editText = new EditText(mContext);
        delDialogout.setView(editText);
        delDialogout.show();

        delDialogout.setOnDelSpaceClick(new DeleteDialog.onDelSpaceClick() {
            @Override
            public void delSpaceInfoClick(String spaceId) {
                // Long.valueOf throws NumberFormatException if the returned id is not numeric.
                deleteSpaceInfo(postion, Long.valueOf(spaceId));
            }
        });
    }


    /**
     * 方 法 名:  showMore
     * 功    能:  显示点赞评论弹框
     * 参    数:  [position]
     * 返 回 值:  void
     */
    private void showMore(int position) {
        // Builds the like/comment popup only when the field is null. The like label and the click
        // action are fixed from the row's like list at build time.
        final GTSpaceDBModel model = data.get(position);
        List<GTZanDBModel> zanDBModels = model.getZanDBModels();

        if (window_dianz_conment == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View content = inflater.inflate(R.layout.dialog_zan_and_pinglun, null, false);   //自定义布局，
            window_dianz_conment = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);    //宽高
            window_dianz_conment.setBackgroundDrawable(new BitmapDrawable());
            window_dianz_conment.setOutsideTouchable(true);// 设置后才能点击外部取消dialog
            window_dianz_conment.setTouchable(true);
            window_dianz_conment.setFocusable(true);
            window_dianz_conment.update();
            window_dianz_conment.setAnimationStyle(R.style.AnimTools_y); //动画效果
            // measure(0, 0) measures with unspecified size, which gives the natural width and
            // height that showDialog needs before the popup is ever shown.
            content.measure(0, 0);
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();

            View parent = window_dianz_conment.getContentView();
            RelativeLayout rlyt_item_kj_dianzan = (RelativeLayout) parent.findViewById(R.id
                    .rlyt_item_kj_dianzan);
            RelativeLayout rlyt_item_kj_pinglun = (RelativeLayout) parent.findViewById(R.id
                    .rlyt_item_kj_pinglun);
            TextView dialog_zan_text = (TextView) parent.findViewById(R.id
                    .dialog_zan_text);

            //点赞


            boolean isZanGuo = isZan(zanDBModels, idenId);
            // "赞" when the current user has not liked the post, "取消" when they have; the click
            // below follows the same flag.
            if (!isZanGuo) {
                dialog_zan_text.setText("赞");
            } else {
                dialog_zan_text.setText("取消");
            }

            //在子线程中提交前 先显示加载框
            rlyt_item_kj_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new like carries the space id and the current user's id, name and
                    // avatar, so the liker line can show the user's name after the refresh.
                    if (!isZanGuo) { //未赞过
                        final GTZanDBModel newmodel = new GTZanDBModel();
                        newmodel.setSpaceInfoid(String.valueOf(model.getSpaceInfoid()));
                        newmodel.setIdenId(idenId);
                        newmodel.setIdenName(idenName);
                        newmodel.setHeadImg(userHeadImg);
                        dianzan(model, newmodel, zanDBModels, position);
                    } else { //取消赞
                        cancledianzan(model, zanDBModels, position);
                    }

                }
            });


            rlyt_item_kj_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the fragment's static handler to open comment input for this row: arg1
                    // is the row position and arg2 is 0. Then the popup closes.
                    Message msg = GTSpaceMainFragment.handler.obtainMessage();
                    msg.what = GTSpaceMainFragment.HANDLER_SHOW_CONMENT;
                    msg.arg1 = position;
                    msg.arg2 = 0;
                    if (GTSpaceMainFragment.handler != null) {
                        GTSpaceMainFragment.handler.sendMessage(msg);
                    }

                    window_dianz_conment.dismiss();
                }
            });


        }
    }

    private void showDialog(View v) {
        int heightMoreBtnView = v.getHeight();
        // An x offset of minus the popup width puts the popup's right edge at the button's left
        // edge. The y offset lifts it from below the button to centre it: a 40px button and a 60px
        // popup give −50, so the popup runs from 10px above the button's top to 50px below it,
        // centred on the button.
        window_dianz_conment.showAsDropDown(v, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);

    }

    //删除赞
    private void cancleZan(List<GTZanDBModel> models, String idenId) {
        // Removes only the first like whose identity id matches, then stops, so the break also
        // keeps the index loop from skipping items after the removal.
        for (int i = 0; i < models.size(); i++) {
            GTZanDBModel model = models.get(i);
            if (idenId.equals(model.getIdenId())) {
                models.remove(i);
                break;
            }
        }
    }


    //删除指定空间
    private void deleteSpaceInfo(final int postion, final long spaceId) {
        // Closes the confirmation and shows a non-cancelable progress dialog that adapterHandler
        // dismisses when the thread reports back.
        if (delDialogout != null) {
            delDialogout.dismiss();
        }
        delToastView = new ToastViewDialog(mContext, "删除中...");
        delToastView.setCancelable(false);
        delToastView.show();

        // spaceBll.delSpaceInfo runs off the main thread. The result is either message 1, which
        // refreshes the list, or −1, which shows the failure toast; an exception also sends −1.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    boolean isDelSpace = spaceBll.delSpaceInfo(spaceId);
                    if (isDelSpace) {
                        // removed on the main thread just before the list is told: a layout between a
                        // background removal and the notice would find the list changed under it
                        adapterHandler.post(new Runnable() {
                            public void run() {
                                data.remove(postion);
                            }
                        });
                        // Sent after the removal Runnable on the same handler, which runs its
                        // queue in order, so the row is gone before notifyDataSetChanged runs.
                        adapterHandler.sendEmptyMessage(1);
                    } else {
                        adapterHandler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    adapterHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }


    /**
     * 方 法 名:  isZan
     * 功    能:  判断当前用户是否点赞过
     * 参    数:  [zanDBModels, idenId]
     * 返 回 值:  boolean
     */
    private boolean isZan(List<GTZanDBModel> dzs, String idenId) {
        // Returns false for a null or empty list. Otherwise it needs a non-null idenId, because it
        // calls idenId.equals on each entry.
        boolean isZan = false;
        if (dzs != null && dzs.size() > 0) {
            for (GTZanDBModel model : dzs) {
                if (idenId.equals(model.getIdenId())) {  //点赞
                    isZan = true;
                    break;
                }
            }
        }

        return isZan;
    }


    /**
     * 方 法 名:  dianzan
     * 功    能:  点赞
     * 参    数:  [zanDBModels]
     * 返 回 值:  void
     */
    private void dianzan(final GTSpaceDBModel model, final GTZanDBModel newmodel, final List<GTZanDBModel> zanDBModels, final int position) {

        // Shows the wait dialog, then calls spaceBll.dianZan on a new thread. On success the like
        // is appended to the row's own list object, which is written back into the model and into
        // data at the bind-time position before message 1 triggers a refresh.
        showZanDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    boolean iszanSuccess = spaceBll.dianZan(newmodel);
                    if (iszanSuccess) { //点赞成功
                        zanDBModels.add(newmodel);
                        model.setZanDBModels(zanDBModels);
                        data.set(position, model);
                        adapterHandler.sendEmptyMessage(1);
                    } else {
                        // A false result and any exception both end in −1: adapterHandler closes
                        // the dialogs and shows "失败".
                        adapterHandler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    adapterHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * 方 法 名:  cancledianzan
     * 功    能:  取消点赞
     * 参    数:  [zanDBModels]
     * 返 回 值:  void
     */
    private void cancledianzan(final GTSpaceDBModel model, final List<GTZanDBModel> zanDBModels, final int position) {
        // Same flow as dianzan. The server call takes only the space id; on success the current
        // user's entry is removed from the local list before the refresh.
        showZanDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    boolean isCanclezanSuccess = spaceBll.cancleZan(String.valueOf(model.getSpaceInfoid()));
                    if (isCanclezanSuccess) {
                        cancleZan(zanDBModels, idenId);
                        model.setZanDBModels(zanDBModels);
                        data.set(position, model);
                        adapterHandler.sendEmptyMessage(1);
                    } else {
                        adapterHandler.sendEmptyMessage(-1);
                    }

                } catch (Exception e) {
                    adapterHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * The callback may be left unset; showChangeHeadBgDialog then does nothing when the user asks
     * to pick an image.
     */
    public void setOpenChangeHeadBg(onOpenChangeHeadBg openChangeHeadBg) {
        this.openChangeHeadBg = openChangeHeadBg;
    }

    /**
     * 方 法 名:  showChangeHeadBgDialog
     * 功    能:  更换封面背景
     * 参    数:  []
     * 返 回 值:  void
     */
    private void showChangeHeadBgDialog() {
        // Top-centred dialog with a transparent window background. Its selection action is
        // forwarded to the host through openChangeHeadBg.
        DialogChangeSpaceHeadBg dialNews = new DialogChangeSpaceHeadBg(mContext);
        Window dialogWindow = dialNews.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        EditText editText = new EditText(mContext);
        dialNews.setView(editText);
        dialNews.show();

        dialNews.setOnOpenSelClick(new DialogChangeSpaceHeadBg.onOpenSel() {
            @Override
            public void openSel() {
                if (openChangeHeadBg != null) {
                    openChangeHeadBg.openHeadBg(); // activit 中的打开方法
                }
            }
        });
    }

    //关闭弹框并处理操作结果
    private Handler adapterHandler = new Handler() {
        // Created when the field is initialised; the no-argument Handler binds to the looper of
        // the constructing thread, so the adapter must be built on the main thread for these calls
        // to touch views. Every message first closes every popup or dialog that exists, whatever
        // operation sent it; codes 1 and 2 then refresh, and −1 and −2 show "失败".
        @Override
        public void handleMessage(Message msg) {

            if (window_dianz_conment != null) {
                window_dianz_conment.dismiss();
            }

            if (delDialogout != null) {
                delDialogout.dismiss();
            }

            if (delToastView != null) {
                delToastView.dismiss();
            }

            if (toastViewDialog != null) {
                toastViewDialog.dismiss();
            }

            if (msg.what == 1) {
                notifyDataSetChanged();
            }

            if (msg.what == 2) {
                notifyDataSetChanged();
            }

            if (msg.what == -1) {
                ToastUtil.toastShort(mContext, "失败");
            }

            if (msg.what == -2) {
                ToastUtil.toastShort(mContext, "失败");
            }
        }
    };

    @Override
    public int getCount() {
        // Always at least 1 after setData, because an empty list becomes the placeholder.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across removals.
        return position;
    }


    /**
     * Takes effect on the next bind of row 0, for example after notifyDataSetChanged.
     */
    public void setHeadBgUrl(String headBgUrl) {
        this.headBgUrl = headBgUrl;
    }

    /**
     * Returns the live list the adapter draws from. Changes to it appear on the next refresh.
     */
    public List<GTSpaceDBModel> getData() {
        return this.data;
    }

    /**
     * Null or empty input is replaced by one placeholder with space id −100, which getView treats
     * as the empty state. A non-empty list is stored itself, not copied.
     */
    public void setData(List<GTSpaceDBModel> data) {
        if(data==null || data.size()<=0){
            data = new ArrayList<>();
            GTSpaceDBModel testModel = new GTSpaceDBModel();
            testModel.setSpaceInfoid(-100L);
            data.add(testModel);
        }
        this.data = data;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reads the avatar again before each refresh so the header shows a changed avatar. Name
        // and identity id are not read again.
        if (app != null && app.getParam("headImg") != null) {
            userHeadImg = app.getParam("headImg").toString();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Per-row cache of child views, stored in the row's tag. oneImgHeight is the single-image
     * height from the layout, kept so it can be restored.
     */
    class ViewHolder {
        LinearLayout llyt_head; //个人宣言等
        ImageView iv_space_top_bgimg; //个人空间背景
        RelativeLayout rlyt_space_top_bgimg;// 背景
        ImageView iv_item_head_img; //个人空间头像
        TextView tv_item_turename; //用户名字

        LinearLayout llyt_spaceinfo; //空间数据
        RelativeLayout rlyt_no_spacedata; //空间暂无数据

        ImageView iv_item_head; //空间用户头像
        TextView tv_item_kj_name;// 姓名
        TextView tv_item_kj_shenfen; //身份
        TextView tv_item_kj_timed; //发表时间
        TextView tv_item_kj_del; //删除
        TextView tv_item_kj_text; //文字内容
        TextView tv_item_kj_quanwen; //显示全文

        NoScrollGridView gv_item_kj_gv; // gird图片集合
        RelativeLayout rlyt_item_kj_one_img; //一张图片展示 rlyt

        ImageView iv_item_kj_one_img; // 一张图片
        int oneImgHeight; // 一张图片布局高度

        RelativeLayout rlyt_item_kj_video; //视频
        ImageView iv_item_kj_video; //视频容器,当无图片显示默认图片
        ImageView iv_play_video; //视频播放标识

        ImageView iv_item_kj_caozuo; //更多操作
        RelativeLayout rlyt_item_kj_dianzan; //点赞 rlyt
        RelativeLayout rlyt_item_kj_pinglun; // 评论 rlyt
        LinearLayout llyt_item_kj_caozuo; // 操作集合
        LinearLayout llyt_zan_pl; //点赞评论个数
        LinearLayout llyt_pl; //评论
        ListViewForScrollView lv_pls; // 评论集合

        TextView tv_item_dianzan_persons; //点评人数集合


        RelativeLayout rlyt_item_share; // 分享内容
        ImageView iv_item_share_img; //分享图片
        TextView tv_item_share_text; // 分享标题

    }

    /**
     * Implemented by the host to open its cover-image picker; called from the cover dialog's
     * selection action.
     */
    public interface onOpenChangeHeadBg {
        void openHeadBg();
    }

}
