/*
 * Shows a tree of people and groups as one flat ListView, with one row per GTPersonSelectModel. A
 * row is either a child entry, with an optional avatar, or a group row with indentation by level,
 * a child/selected count pair and an expand arrow. The check image has three states: checked,
 * half-checked or unchecked. Every clickable view in a row gets the same caller-supplied
 * OnClickListener and carries its row position as its tag. Rows are recycled through a ViewCache
 * kept in the row tag, so getView resets every property it may change before applying the current
 * item.
 */
package com.dranovan.yeb.webview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbmodel.GTPersonSelectModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PersonSelectAdapter extends BaseAdapter {
    private List<GTPersonSelectModel> lists; // ListView的数据清单
    private boolean isloadmore = true;
    private Context context;
    /**
     * Built once in the constructor and shared by every avatar load started from setImageView.
     */
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;

    /**
     * 构造方法，初始化ListView数据清单和activity的上下文
     *
     * @param context activity的上下文
     * @param list    ListView的数据清单
     */
    public PersonSelectAdapter(Context context, List<GTPersonSelectModel> list) {
        lists = list;
        this.context = context;
        // resetViewBeforeLoading keeps a recycled row from briefly showing the previous avatar.
        // RGB_565 uses 2 bytes per pixel instead of 4. new Handler() binds to the looper of the
        // constructing thread, so the adapter must be created on a thread that has a Looper, such
        // as the main thread.
        options = new DisplayImageOptions.Builder() //
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(10).cacheOnDisc(true).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true)
                .handler(new Handler()).build();

    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
     * refresh the ListView itself.
     */
    public void setPersonSelectModels(List<GTPersonSelectModel> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The list must be non-null here and in getView, since both call methods on it directly.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewCache viewCache;
        // A null convertView means the row is new, so it is inflated and given a ViewCache.
        // Otherwise the cache stored in the tag is reused.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.item_person_select, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        GTPersonSelectModel personSelectModel = lists.get(position);
        ImageView iv_item_check = viewCache.getItemCheckView();
        TextView tv_item_name = viewCache.getItemNameView();
        ImageView iv_item_head = viewCache.getItemHeadView();

        // isSelected指当前记录是否选中；getSelectCount指下级实际选中的人数
        iv_item_check.setImageResource(R.drawable.ic_uncheck);
        // The image is first reset to unchecked, which covers recycled rows. A selected item then
        // shows checked. An unselected item with selectCount > 0 shows half-checked. Example: a
        // group with 3 of its members selected has isSelected false and selectCount 3, so it gets
        // the half image.
        if (personSelectModel.isSelected()) {
            iv_item_check.setImageResource(R.drawable.ic_checked);
        } else {
            if (personSelectModel.getSelectCount() > 0) {    //设置半选状态的图
                iv_item_check.setImageResource(R.drawable.selectper_checkbox_half);
            }
        }
        // The position tag lets the shared listener find the model for whichever view was clicked.
        iv_item_check.setTag(position);
        iv_item_check.setOnClickListener(onClickListener);
        tv_item_name.setTag(position);
        tv_item_name.setOnClickListener(onClickListener);
        // Hidden by default and shown again only for child rows whose type is not "class". Without
        // this, a recycled child row would leave its avatar visible on a group row.
        iv_item_head.setVisibility(View.GONE);

        TextView tv_item_personcount = viewCache.getItemPersonCountView();
        TextView tv_item_selectcount = viewCache.getItemSelectCountView();
        TextView tv_item_count_split = viewCache.getItemCountSplitView();
        tv_item_personcount.setTag(position);
        tv_item_personcount.setOnClickListener(onClickListener);
        tv_item_selectcount.setTag(position);
        tv_item_selectcount.setOnClickListener(onClickListener);
        tv_item_count_split.setTag(position);
        tv_item_count_split.setOnClickListener(onClickListener);

        LinearLayout llyt_item = viewCache.getItemLlytView();

        ImageView iv_item_open = viewCache.getItemOpenView();

        // Arrow and background are reset for the same recycling reason. Group rows turn the arrow
        // back on, and child rows override the background.
        iv_item_open.setVisibility(View.GONE);
        llyt_item.setBackgroundColor(context.getResources().getColor(R.color.white));
        if (personSelectModel.isChild()) {
            //如果是子节点
            //普通成员的节点需要设置头像
            llyt_item.setBackgroundColor(context.getResources().getColor(R.color.cl_fafafa));
            // A recycled group row may still hold counts, so child rows clear all three count
            // texts.
            tv_item_personcount.setText("");
            tv_item_count_split.setText("");
            tv_item_selectcount.setText("");
            tv_item_name.setText(personSelectModel.getTypeName());
            if (!"class".equals(personSelectModel.getType())) {
                iv_item_head.setVisibility(View.VISIBLE);
                // The default head is set before the load is queued, so it stays shown while the
                // load runs or if it fails.
                iv_item_head.setImageResource(R.drawable.ic_default_head);
                iv_item_head.setTag(position);
                iv_item_head.setOnClickListener(onClickListener);
                if (!TextUtils.isEmpty(personSelectModel.getTypeImg())) {
                    setImageView(personSelectModel.getTypeImg(), iv_item_head, R.drawable.ic_default_head);
                } else {
                    // With no image URL, any load still queued for this recycled ImageView is
                    // cancelled, so an earlier row's avatar cannot arrive later.
                    ImageLoader.getInstance().cancelDisplayTask(iv_item_head);
                }
            }
        } else {
            // Indentation is built with leading spaces: level 1 gets none, level 2 gets four,
            // level 3 gets six, and any other level, including 0 or negatives, gets eight.
            if (personSelectModel.getTypeLevel() == 1) {
                tv_item_name.setText(personSelectModel.getTypeName());
            } else if (personSelectModel.getTypeLevel() == 2) {
                tv_item_name.setText("    " + personSelectModel.getTypeName());
            } else if (personSelectModel.getTypeLevel() == 3) {
                tv_item_name.setText("      " + personSelectModel.getTypeName());
            } else {
                tv_item_name.setText("        " + personSelectModel.getTypeName());
            }
            // Together the three views show the child count, "/", and the selected count. For
            // example, a group of 5 with 3 selected shows 5, "/" and 3.
            tv_item_personcount.setText(personSelectModel.getChildCount() + "");
            tv_item_count_split.setText("/");
            tv_item_selectcount.setText(personSelectModel.getSelectCount() + "");
            // The arrow points right when collapsed and down when isOpen() is true.
            iv_item_open.setImageResource(R.drawable.go_right);
            if (personSelectModel.isOpen()) {
                iv_item_open.setImageResource(R.drawable.go_down);
            }
            iv_item_open.setVisibility(View.VISIBLE);
            iv_item_open.setTag(position);
            iv_item_open.setOnClickListener(onClickListener);
        }
        return rowView;
    }

    /**
     * Applied only when getView next binds a row. Rows already on screen keep the previous
     * listener until they are rebound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 设置ImageView的图片
     *
     * @param imgUrl 图片地址
     * @param iv     显示图片的ImageView
     * @param def    默认图标
     */
    private void setImageView(String imgUrl, ImageView iv, int def) {
        // The default image is shown on start and on failure, and the loaded bitmap on completion.
        // A cancelled load leaves the view unchanged.
        ImageLoader.getInstance().displayImage(imgUrl, iv, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        iv.setImageResource(def);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        iv.setImageResource(def);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        iv.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }


    /**
     * Each getter runs findViewById only until a view has been found and then returns the cached
     * reference. This saves repeated lookups when a row is recycled.
     */
    public final class ViewCache {
        private View baseView;
        private LinearLayout llyt_item;
        private ImageView iv_item_head;
        private ImageView iv_item_check;
        private ImageView iv_item_open;
        private TextView tv_item_name;
        private TextView tv_item_personcount;
        private TextView tv_item_selectcount;
        private TextView tv_item_count_split;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public LinearLayout getItemLlytView() {
            if (llyt_item == null) {
                llyt_item = (LinearLayout) baseView.findViewById(R.id.llyt_item);
            }
            return llyt_item;
        }

        public ImageView getItemCheckView() {
            if (iv_item_check == null) {
                iv_item_check = (ImageView) baseView.findViewById(R.id.iv_item_check);
            }
            return iv_item_check;
        }

        public ImageView getItemOpenView() {
            if (iv_item_open == null) {
                iv_item_open = (ImageView) baseView.findViewById(R.id.iv_item_open);
            }
            return iv_item_open;
        }

        public TextView getItemPersonCountView() {
            if (tv_item_personcount == null) {
                tv_item_personcount = (TextView) baseView.findViewById(R.id.tv_item_personcount);
            }
            return tv_item_personcount;
        }

        public TextView getItemSelectCountView() {
            if (tv_item_selectcount == null) {
                tv_item_selectcount = (TextView) baseView.findViewById(R.id.tv_item_selectcount);
            }
            return tv_item_selectcount;
        }

        public TextView getItemCountSplitView() {
            if (tv_item_count_split == null) {
                tv_item_count_split = (TextView) baseView.findViewById(R.id.tv_item_count_split);
            }
            return tv_item_count_split;
        }

        public TextView getItemNameView() {
            if (tv_item_name == null) {
                tv_item_name = (TextView) baseView.findViewById(R.id.tv_item_name);
            }
            return tv_item_name;
        }

        public ImageView getItemHeadView() {
            if (iv_item_head == null) {
                iv_item_head = (ImageView) baseView.findViewById(R.id.iv_item_head);
            }
            return iv_item_head;
        }
    }

}
