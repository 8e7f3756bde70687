/*
 * Turns what an incoming Android share or view intent carries into one flat JSON string, then
 * derives smaller strings from that JSON. getText reads the activity's intent and collects fields
 * into a map according to the action and MIME type, filtering image paths on the way. It then
 * rejects incomplete results and writes every known key, using "" for missing ones. getMsglinkurl
 * repacks getText's output into ';'-joined lists under keys "1" and "2", and getMsgAppName reads
 * the source name back out of that form.
 */
package com.dranovan.yeb.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dranovan.yeb.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJson {
	
	/**
	 * Caps how many image paths one share keeps; paths after the ninth accepted one are dropped.
	 */
	private int MAX_IMGCOUNT = 9;
	//图片格式
	private String strImageType = ".jpg|.gif|.png|.bmp|.jpeg|";
	
	
	/**
	 * 获取文本信息(分享)
	 */
	public String getText(Activity sharActivity){
		// Returns null for an unhandled action or type, a JSON type other than "1", "2" or "3", a
		// type "1" without a message, a type "2" without images, or a type "3" without an accepted
		// weburl.
		String strResultJosn = null;
		Map<String,Object> map = new HashMap<String,Object>();
		Intent intent = sharActivity.getIntent();
		String strAction = intent.getAction();
        String strType = intent.getType();
        
        if (Intent.ACTION_SEND.equals(strAction)) {
            if ("text/plain".equals(strType)) {
            	String strSharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                try{
                	// Text that parses as a JSON object is read as a structured share, and any
                	// other text falls to the catch below as a plain message.
                	JSONObject object = new JSONObject(strSharedText);
                	if (!object.isNull("type")){
                		String strMsgType = object.getString("type");
                		// Type "1" sets a type only when a message is present, so a bare
                		// {"type":"1"} ends as null.
                		if (strMsgType.equals("1")){//普通消息
                			if (!object.isNull("message")){
	                			map.put("type", "1");
	                			map.put("message",object.getString("message"));
                			}
                		}
                		if (strMsgType.equals("2") || strMsgType.equals("3")){//3网址推送
                			map.put("type", strMsgType);
                			if (!object.isNull("images")){
                				String strImgList = "";
                				String[] strImg = object.getString("images").split(";");
                				int intCount = 0;
                				for(int i=0;i<strImg.length;i++){
                					File fileImg = new File(strImg[i]);
                					if (!fileImg.exists()){
                						fileImg = new File(strImg[i].replace("file:/",""));
                					}
                					// Only existing files outside the app's data directory count;
                					// once nine are kept, the rest are skipped while the loop runs
                					// on.
                					if (fileImg.exists() && intCount < MAX_IMGCOUNT
                							&& !isAppPrivateFile(sharActivity, fileImg.getAbsolutePath())){
                						if (!strImgList.equals("")) strImgList += ";";
                						strImgList += fileImg.getAbsolutePath();
                						intCount++;
                					}
                				}
                				// This may be "" when no path survived, which makes a type "2"
                				// result null at the end.
                				map.put("images", strImgList);
                			}
                		}
                		if (strMsgType.equals("3")){
                			map.put("type", "3");
                			if (!object.isNull("weburl")){
                				map.put("weburl","");
                				if (object.getString("weburl").indexOf("http://") == 0)
                					map.put("weburl", object.getString("weburl"));
                			}
                			if (!object.isNull("message")){
                				map.put("message", object.getString("message"));
                			}
                		}
                		if (!object.isNull("from")){
            				// Straight double quotes become “ so a quote in the value does not
            				// close the JSON string written below.
            				map.put("from", object.getString("from").replace("\"","“"));
            			}
            			if (!object.isNull("package")) map.put("package", object.getString("package")); 
            			if (!object.isNull("activity")) map.put("activity",object.getString("activity"));
            			if (!object.isNull("download")){
            				map.put("download","");
            				if (object.getString("download").indexOf("http://") == 0 || object.getString("download").indexOf("https://") == 0)
            					map.put("download", object.getString("download"));
            			}
            			if (!object.isNull("parameter")) map.put("parameter", object.getString("parameter"));
            			if (!object.isNull("paramvalue")) map.put("paramvalue", object.getString("paramvalue")); 
            			if (!object.isNull("iosurlscheme")) map.put("iosurlscheme", object.getString("iosurlscheme"));
            			if (!object.isNull("iosurl")){
            				map.put("iosurl","");
            				if (object.getString("iosurl").indexOf("http://") == 0 
            						|| object.getString("iosurl").indexOf("https://") == 0)
            					map.put("iosurl", object.getString("iosurl"));
            			}
                	}else{
                		// Valid JSON without a "type" field is shared whole as plain text.
                		map.put("type", "1");
            			map.put("message",strSharedText);
                	}
                }catch (JSONException e) {
                	// Non-JSON text becomes a type "1" message, with straight quotes swapped for
                	// “.
                	map.put("type", "1");
        			map.put("message",strSharedText.replace("\"","“"));
                }
            }else if (strType != null && strType.startsWith("image/")) {
            	Uri uriImage = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
        		if (uriImage != null){
        			map.put("type","2");
        			// A file URI gives its path directly, and other schemes are resolved to a path
        			// by FileHelper.
        			if (uriImage.toString().indexOf("file") == 0){
        				if (!isAppPrivateFile(sharActivity, uriImage.getPath()))
        					map.put("images",uriImage.getPath());
                	}else{
                		map.put("images",FileHelper.getRealPathFromURI(uriImage, sharActivity));
                	}
        		}
            }
        }else if (Intent.ACTION_SEND_MULTIPLE.equals(strAction)
                && strType != null) {
            if (strType.startsWith("image/") || strType.startsWith("*/")) {
            	ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            	if (imageUris != null){
            		String strImagePath = "";
            		String strNewImgPath = "";
            		int intCount = 0;
            		for(int i=0;i<imageUris.size();i++){
            			// Once nine images are kept, the remaining URIs are not resolved.
            			if (intCount < MAX_IMGCOUNT){
            				strNewImgPath = "";
            				if (imageUris.get(i).toString().indexOf("file") == 0){
            					strNewImgPath = imageUris.get(i).getPath();
                        	}else{
                        		Uri uriImage = Uri.parse(imageUris.get(i).toString());
                        		if (uriImage != null){
                        			strNewImgPath = FileHelper.getRealPathFromURI(uriImage, sharActivity);
                        		}
                        	}
            				// With eleven .jpg URIs, the first nine are joined as "a.jpg;b.jpg;…"
            				// and the last two are dropped.
            				if (isImageType(strNewImgPath) && !isAppPrivateFile(sharActivity, strNewImgPath)){
            					if (!strImagePath.equals("")) strImagePath += ";";
            					strImagePath += strNewImgPath;
            					intCount++;
            				}
                        }
            		}
            		map.put("type","2");
        			map.put("images",strImagePath);
            	}
            }
        }else if (Intent.ACTION_VIEW.equals(strAction) && strType != null) {
        	if (strType.startsWith("image/")){
        		String strUrl = intent.getDataString();
        		if (strUrl != null){
            		if (strUrl.indexOf("file") == 0){
            			map.put("type","2");
            			String strFilePath = strUrl.replace("file://", "");
            			if (!isAppPrivateFile(sharActivity, strFilePath))
            				map.put("images",strFilePath);
        			}else{
        				Uri uriImage = Uri.parse(strUrl);
        				if (uriImage != null){
        					map.put("type","2");
                			map.put("images",FileHelper.getRealPathFromURI(uriImage, sharActivity));
        				}
        			}
              	}
        	}
        }
        if (map.containsKey("type")){
        	if (map.get("type").equals("2") && (!map.containsKey("images") || map.get("images").equals(""))){
        		return null;
        	}
        	if (map.get("type").equals("3") && (!map.containsKey("weburl") || map.get("weburl").equals(""))){
        		return null;
        	}
        	// The output always holds all twelve keys in this order, so getMsglinkurl can call
        	// getString on each one.
        	strResultJosn = "{\"type\": \"" + map.get("type") + "\"";
        	if (map.containsKey("message")){
        		String strMsg = map.get("message").toString();
        		// A message longer than 200 characters is cut to its first 200.
        		if (strMsg.length() > 200) strMsg = strMsg.substring(0,200);
        		strResultJosn += ",\"message\": \"" + strMsg + "\"";
        	}else{
        		strResultJosn += ",\"message\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("images")){
        		strResultJosn += ",\"images\": \"" + map.get("images") + "\"";
        	}else{
        		strResultJosn += ",\"images\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("weburl")){
        		strResultJosn += ",\"weburl\": \"" + map.get("weburl") + "\"";
        	}else{
        		strResultJosn += ",\"weburl\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("from")){
        		strResultJosn += ",\"from\": \"" + map.get("from") + "\"";
        	}else{
        		strResultJosn += ",\"from\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("package")){
        		strResultJosn += ",\"package\": \"" + map.get("package") + "\"";
        	}else{
        		strResultJosn += ",\"package\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("activity")){
        		strResultJosn += ",\"activity\": \"" + map.get("activity") + "\"";
        	}else{
        		strResultJosn += ",\"activity\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("download")){
        		strResultJosn += ",\"download\": \"" + map.get("download") + "\"";
        	}else{
        		strResultJosn += ",\"download\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("parameter")){
        		strResultJosn += ",\"parameter\": \"" + map.get("parameter") + "\"";
        	}else{
        		strResultJosn += ",\"parameter\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("paramvalue")){
        		strResultJosn += ",\"paramvalue\": \"" + map.get("paramvalue") + "\"";
        	}else{
        		strResultJosn += ",\"paramvalue\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("iosurlscheme")){
        		strResultJosn += ",\"iosurlscheme\": \"" + map.get("iosurlscheme") + "\"";
        	}else{
        		strResultJosn += ",\"iosurlscheme\": \"" + "" + "\""; 
        	}
        	if (map.containsKey("iosurl")){
        		strResultJosn += ",\"iosurl\": \"" + map.get("iosurl") + "\"";
        	}else{
        		strResultJosn += ",\"iosurl\": \"" + "" + "\""; 
        	}
        	strResultJosn += "}";
        }
        return strResultJosn;
	}
	
	/**
	 * Builds
	 * {"1":"package;activity;download;parameter;paramvalue;from","2":"from;iosurlscheme;iosurl"},
	 * so that package "p", activity "a", from "App" and empty middle fields give "p;a;;;;App".
	 * Null or "" input gives "".
	 */
	public String getMsglinkurl(String strShareJson){
		String strMsglinkurl = "";
		if (strShareJson != null && !strShareJson.equals("")){
			try {
				JSONObject object = new JSONObject(strShareJson);
				strMsglinkurl = "{\"1\":\"";
				strMsglinkurl += object.getString("package") + ";";
				strMsglinkurl += object.getString("activity") + ";";
				strMsglinkurl += object.getString("download") + ";";
				strMsglinkurl += object.getString("parameter") + ";";
				strMsglinkurl += object.getString("paramvalue") + ";";
				strMsglinkurl += object.getString("from") + "\",";
				strMsglinkurl += "\"2\":\"";
				strMsglinkurl += object.getString("from") + ";";
				strMsglinkurl += object.getString("iosurlscheme") + ";";
				strMsglinkurl += object.getString("iosurl") + "\"}";
			} catch (Exception e) {
			}
		}
		return strMsglinkurl;
	}
	
	/**
	 * 获取来源应用
	 */
	public String getMsgAppName(String strMsglinkurl){
		// Takes the sixth ';'-separated field of key "1", which getMsglinkurl fills with "from",
		// so "p;a;;;;App" gives "App".
		String strMsgAppName = "";
		if (strMsglinkurl != null && !strMsglinkurl.equals("")){
			try {
				JSONObject object = new JSONObject(strMsglinkurl);
				if (!object.isNull("1")){
					String[] strAttParams = object.getString("1").split(";");
					// String.split drops trailing empty fields, so with an empty "from", "p;a;;;;"
					// yields two parts and the name stays "".
					if (strAttParams.length > 5) strMsgAppName = strAttParams[5];
				}
			} catch (JSONException e) {
			}
			// After a parse attempt the input is replaced by the name, which may be "", while null
			// or "" input is returned unchanged.
			strMsglinkurl = strMsgAppName;
		}
		return strMsglinkurl;
	}
	
	/**
	 * True when the canonical path, with ".." and symlinks resolved, equals the data directory or
	 * lies under it. The appended separator stops "/data/data/pkg2" from matching
	 * "/data/data/pkg". An unresolvable path counts as private, and null counts as not private.
	 */
	private boolean isAppPrivateFile(Activity activity, String strPath){
		if (strPath == null) return false;
		try {
			String strDataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
			String strFilePath = new File(strPath).getCanonicalPath();
			return strFilePath.equals(strDataDir) || strFilePath.startsWith(strDataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	/**
	 * Takes the text after the last dot, lowercased, and looks for "." plus that text in
	 * strImageType, so "IMG.JPG" gives "jpg" and matches. A path without a dot is used whole as
	 * its extension.
	 */
	private boolean isImageType(String strImgPath){
		boolean boolIsImgType = false;
		String[] strImagePath = strImgPath.split("\\.");
		String strImageLimit = strImagePath[0].toLowerCase();
		if (strImagePath.length > 0) strImageLimit = strImagePath[strImagePath.length-1].toLowerCase();
		if (strImageType.indexOf("." + strImageLimit) != -1) boolIsImgType = true;
		return boolIsImgType;
	}
}
