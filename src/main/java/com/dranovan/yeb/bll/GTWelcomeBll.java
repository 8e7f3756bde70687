/*
 * Refreshes the start-page image and the advertisement list from the server and caches the files
 * on local storage. getStartImage fetches both, then compares the start image URL with the one
 * saved in the "app_config" preferences and downloads it again when the URL changed or the local
 * file is gone. Ads become type "1" rows stamped with updateDate and are merged by showPath with
 * the stored rows so that download state is kept. Each ad is saved, and any not yet local is
 * downloaded; rows not stamped in this run are deleted. Downloads run asynchronously through
 * xUtils, and only their success callback records the local path in the database and, for the
 * start image, in preferences.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.dbdal.GTStartImageDBDal;
import com.dranovan.yeb.dbmodel.GTStartImageDBModel;
import com.dranovan.yeb.domain.AdttDomain;
import com.dranovan.yeb.domain.StartImageDomain;
import com.dranovan.yeb.domain.StartImageResultDomain;
import com.dranovan.yeb.httpdal.WelcomeHttpDal;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页图片及广告的业务逻辑
 */
public class GTWelcomeBll extends GTBaseBll {

	private Context mContext;
	/**
	 * Tag passed to downImage. Only this tag makes a successful download write the start image
	 * preference keys.
	 */
	public static final String START_IMAGE = "startImage";
	/**
	 * Tag for ad downloads. Their local path is stored only in the database row found by URL.
	 */
	public static final String AD_IMAGE = "adImage";
	
	private GTStartImageDBDal imageDBDal;
	private WelcomeHttpDal welcomeHttpDal;
	
	//当前时间
	private Date updateDate;
	
	
	/**
	 * Creates its own HTTP and database access objects; mContext is kept for preference access and
	 * the Wi-Fi check.
	 */
	public GTWelcomeBll(Context context) {
		super(context);
		this.mContext = context ;
		welcomeHttpDal = new WelcomeHttpDal();
		imageDBDal = new GTStartImageDBDal();
	}
	
	
	/**
	 * 获取网络图片，更新本地图片数据
	 */
	public void getStartImage(){
		
		// When this result or its start page is null, the whole refresh is skipped, including the
		// ad cleanup.
		StartImageResultDomain startImageResultDomain = welcomeHttpDal.getStartImage("bbzx");
		
		//启动图
		SharePreference shareImage = new SharePreference();
		//本地存储图片的URL
		String localImgUrl = shareImage.readConfig(mContext, "app_config", "config.bgimghttpurl");
		
		if(null != startImageResultDomain && null != startImageResultDomain.getStartPage()){
			StartImageDomain startImageDomain = startImageResultDomain.getStartPage();
			
			if(null != startImageDomain){
				
				// Becomes true in two cases. One is when the server URL differs from the saved
				// config.bgimghttpurl. The other is when the URL matches but the saved
				// config.bgimgurl path is empty or its file no longer exists.
				boolean isDown = false;
				
				//判断网络图片是否与本地图片相同
				if(startImageDomain.getImagePath().equals(localImgUrl)){
					//相同则取出本地存储图片的地址
					String url = shareImage.readConfig(mContext, "app_config", "config.bgimgurl");
					//判断是否已经下载
					if(!TextUtils.isEmpty(url) && new File(url).exists()){	
					}else{
						//图片不存在，需要下载
						isDown = true;
					}
				}else{
					//网络图片与本地图片不相同，下载新图片
					isDown = true;
				}
				
				if(isDown){
					String suffix = "";
					// The suffix is taken from the last dot of the URL. For example,
					// ".../start.jpg" gives ".jpg"; a URL with no dot gives "".
					int index = startImageDomain.getImagePath().lastIndexOf(".");
					if(index > -1){
						suffix = startImageDomain.getImagePath().substring(index);
					}
					// The file name is "image", then the current time string, then a random double
					// below 1000, then the suffix. This gives each download a different name.
					downImage(startImageDomain.getImagePath(),"image"+DcDateUtils.getCurrentTimeAsString1()+Math.random()*1000+suffix,START_IMAGE);
				}
			}
			
			
			// Formatting and parsing back at second precision drops the milliseconds. The same
			// second-precise updateDate is stamped on every ad and later passed to
			// deleteNoUpdateData, which clears the ads this run did not touch.
			String date = DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss");
			updateDate = DcDateUtils.toDate(date, "yyyy-MM-dd HH:mm:ss");
			List<AdttDomain> adttDomains = startImageResultDomain.getAdPages();
			
			// Must come after updateDate is set, because the conversion copies updateDate into
			// each model's updatetime.
			List<GTStartImageDBModel> adttModels = adttDomains2adttModels(adttDomains, "1");
			
			// Reads the stored type "1" rows before any new model is saved, so the match below
			// sees the previous state.
			List<GTStartImageDBModel> adttModelList = getModelListByType("1");
			
			if(null != adttModels && adttModels.size() > 0){
				for (GTStartImageDBModel model : adttModels) {
					if(null != adttModelList && adttModelList.size() > 0){
						for (GTStartImageDBModel oldModel : adttModelList) {
							// Matching on showPath carries over the old row's id, local path and
							// local flag. An ad downloaded earlier keeps flag "1" and is not
							// fetched again.
							if(null != oldModel && null != oldModel.getShowPath() 
									&& oldModel.getShowPath().equals(model.getShowPath())){
								model.setId(oldModel.getId());
								model.setLocalPath(oldModel.getLocalPath());
								model.setLocalFlag(oldModel.getLocalFlag());
								break;
							}
						}
					}
					imageDBDal.save(model);
					// "0" means the file is not stored locally yet. It is set to "1" only in the
					// download success callback.
					if("0".equals(model.getLocalFlag())){
						if(isImage(model.getSuffix())
								|| (".mp4".equals(model.getSuffix()) && isWifiConnected(mContext))){
							downImage(model.getShowPath(), "adimage"+DcDateUtils.getCurrentTimeAsString1()+Math.random()*1000+model.getSuffix(),AD_IMAGE);
						}
					}
				}
			}
			//删除没有更新的数据
			imageDBDal.deleteNoUpdateData(updateDate);
			
		}
		
	}
	
	/**
     * 判断当前网络是否是wifi网络
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
      // Reads the Wi-Fi network's state from the connectivity service and reports whether it is
      // connected.
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      return wifiNetworkInfo.isConnected();
    }
	
	/**
	 * 判断是否是图片
	 * @param suffix
	 * @return
	 */
	public boolean isImage(String suffix){
		
		// Only the exact lowercase suffixes match, so ".PNG" returns false.
		if(".png".equals(suffix) || ".jpg".equals(suffix) || ".jpeg".equals(suffix) || ".gif".equals(suffix)){
			return true;
		}
		return false;
	}
	
	/**
	 * 根据广告类型 获取广告信息
	 * @param imageType
	 * @return
	 */
	public List<GTStartImageDBModel> getModelListByType(String imageType){
		return imageDBDal.getModelListByType(imageType);
	}
	
	/**
	 * 将领域对象转为数据库对象
	 * @param adttDomains
	 * @return List<GTStartImageDBModel>
	 */
	private List<GTStartImageDBModel> adttDomains2adttModels(List<AdttDomain> adttDomains,String imageType){
		// A null or empty input gives an empty list, so the ad loop does nothing.
		List<GTStartImageDBModel> startImageDBModels = new ArrayList<GTStartImageDBModel>();
		if(null != adttDomains && adttDomains.size() > 0){
			for (int i = 0; i < adttDomains.size(); i++) {
				GTStartImageDBModel model = new GTStartImageDBModel() ;
				AdttDomain domain = adttDomains.get(i);
				model.setShowPath(domain.getFileUrl());
				model.setLinkUrl(domain.getLinkUrl());
				// The suffix runs from the last dot of fileUrl, for example "x/ad.mp4" gives
				// ".mp4". It decides later whether the file is downloaded.
				model.setSuffix(domain.getFileUrl().substring(domain.getFileUrl().lastIndexOf(".")));
				model.setLocalFlag("0");
				// The list index becomes the show level, "0", "1", and so on, which keeps the
				// server's order.
				model.setShowLevelFlag(""+i);
				model.setImageType(imageType);
				model.setUpdatetime(updateDate);
				startImageDBModels.add(model);
			}
		}
		
		return startImageDBModels;
	}
	
	
	/**
	 * 根据网络图片下载到本地SD卡中
	 * @param url	网络地址
	 * @param fileName	文件名称
	 * @param imageType	图片类型
	 */
	private void downImage(final String url,final String fileName, final String imageType){
		RequestParams request = new RequestParams(url);

		// Every file is saved under Consts.IMGPATH. This same path is what the success callback
		// records.
		final String filePath = Consts.IMGPATH + fileName;
		request.setSaveFilePath(filePath); 
		
		// Asynchronous call: getStartImage returns before any download finishes, and the database
		// and preference updates happen only inside onSuccess.
		x.http().get(request, new Callback.ProgressCallback<File>(){

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				
			}

			@Override
			public void onSuccess(File result) {
				// The row is found by its remote URL. For the start image no ad row may match,
				// hence the null check.
				GTStartImageDBModel model = imageDBDal.getModelByPath(url);
				if(null != model){
					model.setLocalPath(filePath);
					model.setLocalFlag("1");
					imageDBDal.save(model);
				}
				
				if(START_IMAGE.equals(imageType)){
					SharePreference shareImage = new SharePreference();
					// Saves the local path and the remote URL. getStartImage compares these on its
					// next run to decide whether to download again.
					shareImage.writeConfig(mContext, "app_config", "config.bgimgurl", Consts.IMGPATH + fileName);
					SharePreference imageUrl = new SharePreference();
					imageUrl.writeConfig(mContext, "app_config", "config.bgimghttpurl", url);
				}
				
			}

			// Failures are ignored. The ad's flag stays "0", so the next refresh tries the
			// download again.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
			
		});
	}
	
	
}
