/*
 * Shows a list of entries, each a map with "ItemName" and "ItemCreateTime", and marks at most one
 * as selected. selIndex holds the selected position, or -1 for none. Each bind draws sel_check1
 * for that position and sel_check0 for every other. ViewCache finds each child view on first use
 * and keeps it for that row.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GTSelPhotosAdapter extends BaseAdapter {
	
	
	/**
	 * -1 matches no position, so no row shows as selected until setSelIndex is called.
	 */
	private  int selIndex= -1;
	
	private  ArrayList<HashMap<String,Object>> photosList;
	
	private Context context;
	
	public  GTSelPhotosAdapter(Context context, ArrayList<HashMap<String,Object>> photosList){
		this.photosList=photosList;
		this.context=context;
	}
	
	
	/**
	 * @description:设置选中项索引
	 */
	public void setSelIndex(int selIndex)
	{
		// Only stores the index; rows redraw when the caller refreshes the adapter, for example
		// with notifyDataSetChanged.
		this.selIndex = selIndex;
	}
	
	public final class ViewCache {
	    private View baseView;
	    private RelativeLayout rlyt_selnewphoto;
	    private ImageView iv_selnewphoto;
	    private TextView tv_name;
	    private TextView tv_time;
	    
	    /**
	     * Wraps one inflated row; each getter calls findViewById only the first time and returns
	     * the cached view after that.
	     */
	    public ViewCache(View baseView) {
	        this.baseView = baseView;
	    }

	    public RelativeLayout getRlyt_selnewphoto() {
	        if(rlyt_selnewphoto == null) {
	        	rlyt_selnewphoto = (RelativeLayout)baseView.findViewById(R.id.rlyt_selnewphoto);
	        }
	        return rlyt_selnewphoto;
	    }
	    
	    public ImageView getIv_selnewphoto() {
	        if(iv_selnewphoto == null) {
	        	iv_selnewphoto = (ImageView)baseView.findViewById(R.id.iv_selnewphoto);
	        }
	        return iv_selnewphoto;
	    }

	    public TextView getTv_name() {
	        if(tv_name == null) {
	        	tv_name = (TextView)baseView.findViewById(R.id.tv_name);
	        }
	        return tv_name;
	    }
	    
	    public TextView getTv_time() {
	        if(tv_time == null) {
	        	tv_time= (TextView)baseView.findViewById(R.id.tv_time);
	        }
	        return tv_time;
	    }
	}

	
	@Override
	public int getCount() {
		return photosList.size();
	}


	@Override
	public Object getItem(int position) {
		return photosList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewCache viewCache;
        if (rowView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            rowView = layoutInflater.inflate(R.layout.item_selphotos, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        
        ImageView iv_selnewphoto  =viewCache.getIv_selnewphoto();
        // Always resets to the unchecked icon first, so a recycled row that showed the selection
        // does not keep it.
        iv_selnewphoto.setImageResource(R.drawable.sel_check0);
        if(this.selIndex==position){
        	iv_selnewphoto.setImageResource(R.drawable.sel_check1);
        }
        
        TextView tv_name =viewCache.getTv_name();
        // "ItemName" and "ItemCreateTime" must both be present and non-null, since toString is
        // called on them.
        tv_name.setText(photosList.get(position).get("ItemName").toString());
        
        TextView tv_time =viewCache.getTv_time();
        String strTime=photosList.get(position).get("ItemCreateTime").toString();
        if(strTime!=null&&!strTime.equals(""))
        {
        	try{
        		// The value is parsed as milliseconds since the epoch, so 86400000 is one day
        		// after it. A non-numeric value is swallowed and the time text is not set.
        		tv_time.setText(DcDateUtils.toString(new Date(Long.parseLong(strTime)), "yyyy年MM月dd日"));
        	}catch(Exception ex){}
        }
        return rowView;
	}

}
