/*
 * Seeds and reads one user's icon rows through GTOPIconDBDal. getList first calls getCount, and
 * when that reports zero rows, addDefData inserts a fixed default set before any lookup. The
 * default set is 49 rows in three groups, type "1", "3" and "2", each row keyed by a typeid
 * string. Rows store drawable resource ids as strings. getList then joins each stored row with a
 * name and a URL supplied by the caller, matched by position in semicolon-separated lists.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.R;
import com.dranovan.yeb.dbdal.GTOPIconDBDal;
import com.dranovan.yeb.dbmodel.GTOPIconInfoDBModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class OPIconBLL extends GTBaseBll {
	private GTOPIconDBDal iconDal;
	private Context mContext;

	public OPIconBLL(Context context) {
		super(context);
		iconDal = new GTOPIconDBDal();
	}

	/**
	 * 首次添加默认数据情况下的默认数据
	 */
	public void addDefData(String userid) {
		// The try covers all of the seeding: a ParseException stops the method after any rows
		// already saved, and it is only printed, not rethrown.
		try {
			// Formatting the current time and then parsing it back drops the milliseconds, so
			// every row saved in one call gets the same createtime to the second; for example,
			// 10:15:30.742 is stored as 10:15:30.000.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setLenient(false);
			String stradddate = df.format(Calendar.getInstance().getTime());
			// Group type "1" has typeids "0" to "7" (8 rows) with only imgurl set and selimgurl
			// left empty; typeid "0" has no image at all.
			for (int i = 0; i<8 ; i++) {
				GTOPIconInfoDBModel model = new GTOPIconInfoDBModel();
				String name = "";
				String imgurl = "";
				String selimgurl = "";
				switch (i) {
				case 0:
					imgurl = "";
					break;
					
				case 1:
					// An image is stored as the decimal string of the int resource id, so getting
					// a drawable id back takes Integer.parseInt on this value.
					imgurl = String.valueOf(R.drawable.icon_xz);
					break;
					
				case 2:
					imgurl = String.valueOf(R.drawable.icon_syt);
					break;
					
				case 3:
					imgurl = String.valueOf(R.drawable.icon_xyt);
					break;
					
				case 4:
					imgurl = String.valueOf(R.drawable.icon_more);
					break;
					
				case 5:
					imgurl = String.valueOf(R.drawable.icon_search);
					break;
					
				case 6:
					imgurl = String.valueOf(R.drawable.icon_sort);
					break;
					
				case 7:
					imgurl = String.valueOf(R.drawable.sweep);
					break;

				default:
					break;
				}
				// name stays empty for every seeded row; getList puts the visible name into each
				// returned map instead.
				String type = "1";
				String typeid = String.valueOf(i);
				model.setTypeid(typeid);
				model.setType(type);
				model.setName(name);
				model.setImgurl(imgurl);
				model.setSelImgurl(selimgurl);
				model.setCreatetime(df.parse(stradddate));
				model.setUserid(userid);
				iconDal.save(model);
			}
			// Group type "3" holds a single row, typeid "0", with no name and no images.
			for (int i = 0; i<1 ; i++) {
				GTOPIconInfoDBModel model = new GTOPIconInfoDBModel();
				String name = "";
				String imgurl = "";
				String selimgurl = "";
				String type = "3";
				String typeid = String.valueOf(i);
				model.setTypeid(typeid);
				model.setType(type);
				model.setName(name);
				model.setImgurl(imgurl);
				model.setSelImgurl(selimgurl);
				model.setCreatetime(df.parse(stradddate));
				model.setUserid(userid);
				iconDal.save(model);
			}
			// Group type "2" has typeids "1" to "40" (40 rows), each with a normal image and a
			// selected image whose resource name ends in 1; cases 7 and 10 leave both images
			// empty.
			for (int i = 1; i<41 ; i++) {
				GTOPIconInfoDBModel model = new GTOPIconInfoDBModel();
				String name = "";
				String imgurl = "";
				String selimgurl = "";
				String type = "2";
				switch (i) {
				case 1:
					imgurl = String.valueOf(R.drawable.icon_tj);
					selimgurl = String.valueOf(R.drawable.icon_tj1);
					break;
					
				case 2:
					imgurl = String.valueOf(R.drawable.icon_lb);
					selimgurl = String.valueOf(R.drawable.icon_lb1);
					break;
					
				case 3:
					imgurl = String.valueOf(R.drawable.icon_sjx);
					selimgurl = String.valueOf(R.drawable.icon_sjx1);
					break;
					
				case 4:
					imgurl = String.valueOf(R.drawable.icon_fjx);
					selimgurl = String.valueOf(R.drawable.icon_fjx1);
					break;
					
				case 5:
					imgurl = String.valueOf(R.drawable.icon_cgx);
					selimgurl = String.valueOf(R.drawable.icon_cgx1);
					break;
					
				case 6:
					imgurl = String.valueOf(R.drawable.icon_ljx);
					selimgurl = String.valueOf(R.drawable.icon_ljx1);
					break;
					
				case 7:
					imgurl = "";
					selimgurl = "";
					break;
					
				case 8:
					imgurl = String.valueOf(R.drawable.icon_wdrl);
					selimgurl = String.valueOf(R.drawable.icon_wdrl1);
					break;
					
				case 9:
					imgurl = String.valueOf(R.drawable.icon_wdsq);
					selimgurl = String.valueOf(R.drawable.icon_wdsq1);
					break;
					
				case 10:
					imgurl = "";
					selimgurl = "";
					break;
					
				case 11:
					imgurl = String.valueOf(R.drawable.icon_bj);
					selimgurl = String.valueOf(R.drawable.icon_bj1);
					break;
					
				case 12:
					imgurl = String.valueOf(R.drawable.icon_fs);
					selimgurl = String.valueOf(R.drawable.icon_fs1);
					break;
					
				case 13:
					imgurl = String.valueOf(R.drawable.icon_tj);
					selimgurl = String.valueOf(R.drawable.icon_tj1);
					break;
					
				case 14:
					imgurl = String.valueOf(R.drawable.icon_zf);
					selimgurl = String.valueOf(R.drawable.icon_zf1);
					break;
					
				case 15:
					imgurl = String.valueOf(R.drawable.icon_sc);
					selimgurl = String.valueOf(R.drawable.icon_sc1);
					break;
					
				case 16:
					imgurl = String.valueOf(R.drawable.icon_hy);
					selimgurl = String.valueOf(R.drawable.icon_hy1);
					break;
					
				case 17:
					imgurl = String.valueOf(R.drawable.icon_qy);
					selimgurl = String.valueOf(R.drawable.icon_qy1);
					break;
					
				case 18:
					imgurl = String.valueOf(R.drawable.icon_wbj);
					selimgurl = String.valueOf(R.drawable.icon_wbj1);
					break;
					
				case 19:
					imgurl = String.valueOf(R.drawable.icon_ybj);
					selimgurl = String.valueOf(R.drawable.icon_ybj1);
					break;
					
				case 20:
					imgurl = String.valueOf(R.drawable.icon_wbj);
					selimgurl = String.valueOf(R.drawable.icon_wbj1);
					break;
					
				case 21:
					imgurl = String.valueOf(R.drawable.icon_ybj);
					selimgurl = String.valueOf(R.drawable.icon_ybj1);
					break;
					
				case 22:
					imgurl = String.valueOf(R.drawable.icon_zxjk);
					selimgurl = String.valueOf(R.drawable.icon_zxjk1);
					break;
					
				case 23:
					imgurl = String.valueOf(R.drawable.icon_xscq);
					selimgurl = String.valueOf(R.drawable.icon_xscq1);
					break;
					
				case 24:
					imgurl = String.valueOf(R.drawable.icon_jscq);
					selimgurl = String.valueOf(R.drawable.icon_jscq1);
					break;
					
				case 25:
					imgurl = String.valueOf(R.drawable.icon_secq);
					selimgurl = String.valueOf(R.drawable.icon_secq1);
					break;
					
				case 26:
					imgurl = String.valueOf(R.drawable.icon_xscrqk);
					selimgurl = String.valueOf(R.drawable.icon_xscrqk1);
					break;
					
				case 27:
					imgurl = String.valueOf(R.drawable.icon_jscrqk);
					selimgurl = String.valueOf(R.drawable.icon_jscrqk1);
					break;
					
				case 28:
					imgurl = String.valueOf(R.drawable.icon_xddf);
					selimgurl = String.valueOf(R.drawable.icon_xddf1);
					break;
					
				case 29:
					imgurl = String.valueOf(R.drawable.icon_lsdf);
					selimgurl = String.valueOf(R.drawable.icon_lsdf1);
					break;
					
				case 30:
					imgurl = String.valueOf(R.drawable.icon_xdfy);
					selimgurl = String.valueOf(R.drawable.icon_xdfy1);
					break;
					
				case 31:
					imgurl = String.valueOf(R.drawable.icon_lsfy);
					selimgurl = String.valueOf(R.drawable.icon_lsfy1);
					break;
					
				case 32:
					imgurl = String.valueOf(R.drawable.icon_jrtw);
					selimgurl = String.valueOf(R.drawable.icon_jrtw1);
					break;
					
				case 33:
					imgurl = String.valueOf(R.drawable.icon_lstw);
					selimgurl = String.valueOf(R.drawable.icon_lstw1);
					break;
					
				case 34:
					imgurl = String.valueOf(R.drawable.icon_ksfy);
					selimgurl = String.valueOf(R.drawable.icon_ksfy1);
					break;
					
				case 35:
					imgurl = String.valueOf(R.drawable.icon_jsfy);
					selimgurl = String.valueOf(R.drawable.icon_jsfy1);
					break;
					
				case 36:
					imgurl = String.valueOf(R.drawable.icon_lsjl);
					selimgurl = String.valueOf(R.drawable.icon_lsjl1);
					break;
					
				case 37:
					imgurl = String.valueOf(R.drawable.icon_xdjl);
					selimgurl = String.valueOf(R.drawable.icon_xdjl1);
					break;
					
				case 38:
					imgurl = String.valueOf(R.drawable.icon_cgyy);
					selimgurl = String.valueOf(R.drawable.icon_cgyy1);
					break;
					
				case 39:
					imgurl = String.valueOf(R.drawable.icon_qxyy);
					selimgurl = String.valueOf(R.drawable.icon_qxyy1);
					break;
					
				case 40:
					imgurl = String.valueOf(R.drawable.icon_wdyy);
					selimgurl = String.valueOf(R.drawable.icon_wdyy1);
					break;

				// Unreachable, because i stays within 1 to 40.
				default:
					break;
				}
				// typeid is the loop index as a string, so getList finds these rows with idlist
				// entries "1" to "40" and type "2".
				String typeid = String.valueOf(i);
				model.setTypeid(typeid);
				model.setType(type);
				model.setName(name);
				model.setImgurl(imgurl);
				model.setSelImgurl(selimgurl);
				model.setCreatetime(df.parse(stradddate));
				model.setUserid(userid);
				iconDal.save(model);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取各区域的列表
	 */
	public ArrayList<HashMap<String, Object>> getList(String type,
			String idlist, String namelist, String doJslist) {
		// Defaults are seeded on demand: if getCount reports no rows, all 49 default rows are
		// saved before the lookup. The userid used is the field from the base class, because this
		// method has no userid parameter.
		if (getCount(userid)==0) {
			addDefData(userid);
		}
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		
		// The three lists are split on ";" and matched by index. String.split drops trailing empty
		// pieces, so "1;2;" gives two ids. A null argument throws NullPointerException here.
		String[] strid = idlist.split(";");
		String[] strname = namelist.split(";");
		String[] strdoJs = doJslist.split(";");
		
		// If the three counts differ, the result is an empty list, not a partial one; for example,
		// ids "1;2" with names "A" return nothing.
		if (strid.length == strname.length && strname.length == strdoJs.length)
		{
			for (int i = 0; i < strid.length; i++)
			{
				// A null map is skipped, so the result can be shorter than idlist. For example,
				// with ids "1;99", names "A;B" and urls "a;b", and only id 1 stored, the result is
				// one map with name "A" and url "a".
				HashMap<String, Object> map = iconDal.getData(type, strid[i], userid);
				
				if (map != null) 
				{
					// The caller's name and URL overwrite any "name" or "url" entries already in
					// the map.
					map.put("name", strname[i]);
					map.put("url", strdoJs[i]);
					mList.add(map);
				}
			}
		}
		
		// Never null; the list is empty when nothing matches or the list lengths differ.
		return mList;
	}
	
	/**
	 * 根据用户的ID获取条数，用于判断是否需要重新添加默认值
	 * @return 数目
	 */
	public int getCount(String userid){
		// The count is taken for the userid field; the userid parameter is not read.
		return iconDal.getCount(this.userid);
	}

	/**
	 * 删除全部数据
	 */
	public void deleteAll() {
		// No userid is passed, so the call is not scoped to one user's rows.
		iconDal.deleteAll(GTOPIconInfoDBModel.class);
	}
}
