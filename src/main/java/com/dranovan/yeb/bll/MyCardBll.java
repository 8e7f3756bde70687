/*
 * Uploads a local file to the upload endpoint as a synchronous multipart POST through xUtils. It
 * returns the server's msg as the file's path when status is "200", and "" in every other case.
 * doModifHeadImg names the upload after the current time in milliseconds plus ".jpg".
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.domain.JsonObjectResult;

import java.io.File;
import java.io.IOException;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * <p>文件名:	MyCardBll.java</p>
 * <p>功能描述:	用户个人名片bll</p>
 */
public class MyCardBll {
	private Context mcontext;

	/**
	 * 构造方法
	 */
	public MyCardBll(Context con){
		this.mcontext = con;
	}
	/**
	 *功能描述：上传headimg<br>
	 * @param file - 参数：本地图片文件
	 * @throws IOException
	 * @return String - 更改图片的的服务器路径。<br>
	 */
	public String doModifHeadImg(File file) throws IOException {
		// The name is the current millisecond count plus ".jpg", for example "1234567890123.jpg".
		return doUploadFile(file, System.currentTimeMillis()+".jpg");
	}

	/**
	 *功能描述：以给定文件名上传文件（如网页录音）<br>
	 * @return String - 文件的服务器路径，失败为 ""。<br>
	 */
	public String doUploadFile(File file, String name) throws IOException {
		String url= "http://upload.example/upload.aspx";
		RequestParams params=new RequestParams(url);
		params.setMultipart(true);
		params.addBodyParameter("shootphoto",name);
		params.addBodyParameter("key", "YOUR_UPLOAD_KEY");
		params.addBodyParameter("filedata",file);

		String resulturl= "";
		try {
			// Blocks the calling thread until the response is parsed into JsonObjectResult.
			JsonObjectResult returnDomain = x.http().postSync(params, JsonObjectResult.class);
			if (returnDomain.getStatus().equals("200")) {

				return returnDomain.getMsg();
			}
		}catch (Exception e){
			// An Exception returns "" right away. Other Throwables are printed and then also fall
			// through to return "".
			return resulturl;
		}catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		return "";
	}
}
