/*
 * Binds a list of client identities to rows that show either one identity or a single save button.
 * A row whose idenId is "-1" shows only the button block and wires that button to the listener
 * given at construction. Every other row shows the head image, type name, name and organization
 * name, plus a radio button. The radio button is checked when the selection map holds the row's
 * idenId as a key, so selection lives in the caller's map rather than in the adapter. Row views
 * are recycled through a ViewCache stored as each view's tag.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

/**
 * 多账号合并，选择用户相关适配器
 */
public class GTAccountMargeUserListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as is, not copied; getCount and getView read it directly, so
     * changes to it show on the next redraw.
     */
    private List<ClientIdentityDomain> clientIdentityDomainList;//简单用户列表数据
    private Context context;//上下文
    //完整布局ID
    private int itemid;
    //保存按钮监听事件
    private View.OnClickListener onClickListener;
    //保存设置
    private Map mapSel;
    private String strSkin;

    /**
     * 设置保存数据
     *
     * @param mapSel
     */
    public void setMapSel(Map mapSel) {
        // Replaces the map used for checked states; rows already on screen keep their old state
        // until getView binds them again.
        this.mapSel = mapSel;
    }

    /**
     * 多账号合并，选择用户相关适配器
     *
     * @param context                上下文
     * @param clientIdentityDomains  简单用户列表数据
     * @param itemid                 完整布局ID
     * @param mapSel                 默认配置信息
     * @param onClickListener        保存按钮监听事件
     */
    public GTAccountMargeUserListAdapter(Context context, List<ClientIdentityDomain> clientIdentityDomains, int itemid, Map mapSel, View.OnClickListener onClickListener) {
        this.context = context;
        this.clientIdentityDomainList = clientIdentityDomains;
        this.itemid = itemid;
        this.mapSel = mapSel;
        this.onClickListener = onClickListener;
    }

    /**
     * 获取用户列表数量
     *
     * @return 用户列表数量
     */
    @Override
    public int getCount() {
        // Counts the save-button entry too when the list holds one with idenId "-1".
        return clientIdentityDomainList.size();
    }

    /**
     * 不做使用
     */
    @Override
    public Object getItem(int position) {
        // Always null; the identity for a position can only be reached through the list passed to
        // the constructor.
        return null;
    }

    /**
     * 不做使用
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 控制自定义布局样式
     *
     * @param position    自定义列表下标
     * @param convertView 用于复用的已存在的布局信息
     * @param parent      获取其下放的自定义列表
     * @return 控制自定义布局样式
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewCache viewCache = null;
        // A new view is inflated with a null parent and gets its ViewCache as tag. A recycled view
        // gets its cache back from the tag, which assumes every convertView came from this
        // adapter.
        if (rowView == null) {//创建完整布局
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(itemid, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        // 获取每个ITEM的数据
        ClientIdentityDomain clientIdentityDomain = clientIdentityDomainList.get(position);
        //控制布局保存按钮和样式转换
        LinearLayout llyt_item_btn = viewCache.getLlyt_item_btn();
        LinearLayout llyt_item_body = viewCache.getLlyt_item_body();
        // Every bind starts from the button state because a recycled view may still show the other
        // kind of row. Both visibilities are set explicitly each time.
        llyt_item_body.setVisibility(View.GONE);
        llyt_item_btn.setVisibility(View.VISIBLE);
        //控制列表根据数据配置进行样式和保存按钮的切换显示
        if (!clientIdentityDomain.getIdenId().equals("-1")) {
            //当为正常数据时显示用户列表
            llyt_item_body.setVisibility(View.VISIBLE);
            // Only rows whose idenId is anything but "-1" reach here. The check calls equals on
            // idenId, so a null idenId throws NullPointerException.
            llyt_item_btn.setVisibility(View.GONE);

            final ImageView iv_item_head = viewCache.getIvItemHeadView();
            //显示头像
            if (!TextUtils.isEmpty(clientIdentityDomain.getHeadImg())) {
                // The listener sets the image itself. The chat_head placeholder is shown when
                // loading starts and again on failure, and the loaded bitmap is shown on
                // completion.
                ImageLoader.getInstance().displayImage(clientIdentityDomain.getHeadImg(), iv_item_head, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        iv_item_head.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        iv_item_head.setImageResource(R.drawable.chat_head);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        iv_item_head.setImageResource(R.drawable.chat_head);
                    }
                });
            } else {
                // Cancels any load still pending for this recycled ImageView. Otherwise an earlier
                // row's image could arrive after the placeholder and overwrite it.
                ImageLoader.getInstance().cancelDisplayTask(iv_item_head);
                iv_item_head.setImageResource(R.drawable.chat_head);
            }
            //显示类型
            TextView tv_item_type = viewCache.getTvItemTypeView();
            tv_item_type.setText(clientIdentityDomain.getIdenTypeName());

            //显示姓名
            TextView tv_item_name = viewCache.getTvItemNameView();
            tv_item_name.setText(clientIdentityDomain.getIdenName());
            //显示所属机构
            TextView tv_item_orgname = viewCache.getTvItemOrgNameView();
            tv_item_orgname.setText(clientIdentityDomain.getOrgName());
            //是否选中
            RadioButton iv_item_check = viewCache.getIvItemCheckView();

            // The button is cleared first so a recycled radio button does not keep the checked
            // state of the row it showed before. It is then checked only when mapSel has this
            // idenId.
            iv_item_check.setChecked(false);
            if (mapSel.containsKey(clientIdentityDomain.getIdenId())) {
                iv_item_check.setChecked(true);
            }
        } else {
            //当为保存的时候显示保存按钮
            RelativeLayout btn_save = viewCache.getBtn_save();
            // Only the "-1" row sets this listener. Body rows leave the button untouched, but on
            // those rows it sits inside the hidden block.
            btn_save.setOnClickListener(onClickListener);
        }
        return rowView;
    }

    /**
     * 内部类
     * 获取自定义布局中的部件，控制样式更换
     */
    public class ViewCache {
        /**
         * The row root; every lookup below searches under it.
         */
        private View baseView;
        private ImageView iv_item_head;//头像
        private TextView tv_item_type;//类型
        private TextView tv_item_name;//姓名
        private TextView tv_item_orgname;//所属机构
        private RadioButton iv_item_check;//是否选中
        private LinearLayout llyt_item_btn;//保存按钮
        private LinearLayout llyt_item_body;//用户列表
        private RelativeLayout btn_save;//转换样式部件

        /**
         * 内部类构造函数
         *
         * @param baseView 总体布局
         */
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        /**
         * 获取类型
         *
         * @return 类型
         */
        public TextView getTvItemTypeView() {
            // Each getter looks up its view on the first call and keeps it, so findViewById runs
            // once per view per row. If an id is missing, the field stays null and the lookup is
            // tried again on the next call.
            if (tv_item_type == null) {
                tv_item_type = (TextView) baseView.findViewById(R.id.tv_item_type);
            }
            return tv_item_type;
        }

        /**
         * 获取姓名
         *
         * @return 姓名
         */
        public TextView getTvItemNameView() {
            if (tv_item_name == null) {
                tv_item_name = (TextView) baseView.findViewById(R.id.tv_item_name);
            }
            return tv_item_name;
        }

        /**
         * 获取所属机构
         *
         * @return 所属机构
         */
        public TextView getTvItemOrgNameView() {
            if (tv_item_orgname == null) {
                tv_item_orgname = (TextView) baseView.findViewById(R.id.tv_item_orgname);
            }
            return tv_item_orgname;
        }

        /**
         * 获取头像
         *
         * @return 头像
         */
        public ImageView getIvItemHeadView() {
            if (iv_item_head == null) {
                iv_item_head = (ImageView) baseView.findViewById(R.id.iv_item_head);
            }
            return iv_item_head;
        }

        /**
         * 获取是否选中
         *
         * @return 是否选中
         */
        public RadioButton getIvItemCheckView() {
            if (iv_item_check == null) {
                iv_item_check = (RadioButton) baseView.findViewById(R.id.iv_item_check);
            }
            return iv_item_check;
        }

        /**
         * 获取保存按钮
         *
         * @return 保存按钮
         */
        public LinearLayout getLlyt_item_btn() {
            if (llyt_item_btn == null) {
                llyt_item_btn = (LinearLayout) baseView.findViewById(R.id.llyt_item_btn);
            }
            return llyt_item_btn;
        }

        /**
         * 获取用户列表
         *
         * @return 用户列表
         */
        public LinearLayout getLlyt_item_body() {
            if (llyt_item_body == null) {
                llyt_item_body = (LinearLayout) baseView.findViewById(R.id.llyt_item_body);
            }
            return llyt_item_body;
        }

        /**
         * 获取转换样式部件
         *
         * @return 转换样式部件
         */
        public RelativeLayout getBtn_save() {
            if (btn_save == null) {
                // Only save-button rows fetch this view, to attach the click listener.
                btn_save = (RelativeLayout) baseView.findViewById(R.id.btn_save);
            }
            return btn_save;
        }
    }
}
