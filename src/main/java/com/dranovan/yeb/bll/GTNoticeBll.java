/*
 * Manages dynamic-activity notices such as likes and comments for the user held in the inherited
 * userid. syncLocalDynamicData fetches the list on a background thread, converts each item, merges
 * it with local rows and then signals a Handler with what=12. The merge keeps each row's ignore
 * flag and row id and deletes rows the server no longer returns. The other methods read, page,
 * flag or delete local rows. getAddTime turns a date into a short display string.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dranovan.baselib.util.DateField;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTNoticeDBDal;
import com.dranovan.yeb.dbmodel.GTNoticeDBModel;
import com.dranovan.yeb.domain.dynamic.GTDynamicInfoDomain;
import com.dranovan.yeb.httpdal.AppHttpDal;
import com.dranovan.yeb.share.ShareClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GTNoticeBll extends GTBaseBll implements GTIDataGet {
	private GTNoticeDBDal noticeDBDal = new GTNoticeDBDal();
	private AppHttpDal appHttpDal = new AppHttpDal();
	/**
	 * Overwritten by every conversion. The format and parse round trip drops milliseconds, so all
	 * rows in a batch get a timestamp in whole seconds.
	 */
	private Date updateDate;

	public GTNoticeBll(Context context) {
		super(context);
	}

	@Override
	public boolean getDataSave() {
		// Always reports success.
		return true;
	}

	private List<GTNoticeDBModel> convertDBModelList(
			List<GTDynamicInfoDomain> domains) {
		List<GTNoticeDBModel> models = new ArrayList<GTNoticeDBModel>();
		if (domains != null && domains.size() > 0) {
			for (GTDynamicInfoDomain domain : domains) {
				models.add(convertDBModel(domain));
			}
		}
		return models;
	}

	private GTNoticeDBModel convertDBModel(GTDynamicInfoDomain domain) {
		updateDate = DcDateUtils.toDate(DcDateUtils.toString(DcDateUtils.now(),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		GTNoticeDBModel model = new GTNoticeDBModel();
		model.setNoticeid(domain.getId());
		model.setClientId(domain.getClientId());
		model.setName(domain.getBusinessType());
		// The type comes from the business type text: "赞" gives DZ, "评论" or "评论回复" gives HF, and
		// anything else gives APP.
		String type = GTNoticeDBModel.GT_NOTCIE_TYPE_APP;
		if ("赞"
				.equals(model.getName())) {
			type = GTNoticeDBModel.GT_NOTCIE_TYPE_DZ;
		} else if ("评论"
				.equals(model.getName())
				|| "评论回复"
						.equals(model.getName())) {
			type = GTNoticeDBModel.GT_NOTCIE_TYPE_HF;
		}
		model.setBusinessTypetype(type);
		model.setHeadimg(domain.getSender().getHeadImg());
		model.setIdenName(domain.getSender().getIdenName());
		model.setIdenId(domain.getSender().getIdenId());
		model.setContent(domain.getContent());
		model.setVersion(domain.getVersion());
		model.setCreatetime(domain.getCreateTime());
		model.setLinkAddr(domain.getLinkAddr());
		model.setAttrparams(domain.getAttrParams());
		model.setDetails(domain.getDetails());
		// Details are parsed as JSON to fill source fields. Malformed JSON is printed and those
		// fields are left unset.
		if (!TextUtils.isEmpty(domain.getDetails())) {
			try {
				JSONObject jsobj = new JSONObject(domain.getDetails()
						.toString());
				if (jsobj.has("sourceId")) {
					model.setSourceid(jsobj
							.get("sourceId")
							.toString());
				}
				if (jsobj.has("sourceContent")) {
					model.setSourceContent(jsobj
							.get("sourceContent")
							.toString());
				}
				// Only the thumbnail key is also checked for JSON null. The other two keys are
				// copied as text even when null.
				if (jsobj.has("sourceThumbMediaUrl")
						&& !jsobj.isNull("sourceThumbMediaUrl")) {
					model.setNoticeimg(jsobj.getString("sourceThumbMediaUrl"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		model.setUserid(userid);
		model.setIgnore(false);
		model.setUpdatetime(updateDate);
		model.setFtype(domain.getCtype());
		return model;
	}

	/**
	 * Returns "" for null. A time from today gets a morning or afternoon prefix, such as 09:05
	 * becoming "上午09:05".
	 */
	public String getAddTime(Date addtime) {
		if (addtime == null) {
			return "";
		}
		String changetime = "";
		if (DcDateUtils.toString(addtime, "yyyy-MM-dd").equals(
				DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd"))) {
			if (Integer
					.parseInt(DcDateUtils.toString(addtime, "HH")) < 12) {
				changetime = "上午"
						+ DcDateUtils.toString(addtime, "HH:mm");
			} else {
				changetime = "下午"
						+ DcDateUtils.toString(addtime, "HH:mm");
			}
		} else {
			// A weekday value of 0 is treated as 7, and the shift is 1 minus that value. So 0
			// moves back 6 days, 3 moves back 2, and 1 stays on today.
			int w = DcDateUtils.getWeekIntOfDate(DcDateUtils.now());
			if (w == 0) {
				w = 7;
			}
			w = w - 1;
			w = w * -1;
			Date dn = DcDateUtils.add(DcDateUtils.now(), DateField.DATE, w);
			Date weekDay = DcDateUtils.toDate(DcDateUtils
					.toString(dn, "yyyy-MM-dd")
					+ " 00:00:00",
					"yyyy-MM-dd HH:mm:ss");
			// Only times strictly after midnight of that shifted day show a weekday name. Older
			// ones, or exactly midnight, get the full date.
			if (addtime.getTime() > weekDay.getTime()) {
				changetime = DcDateUtils.getWeekOfDate(addtime) + " "
						+ DcDateUtils.toString(addtime, "HH:mm");
			} else {
				changetime = DcDateUtils.toString(addtime, "yyyy年MM月dd日 HH:mm");
			}
		}
		return changetime;
	}

	public void updateIgnore(GTNoticeDBModel noticeDBModel) {
		noticeDBModel.setIgnore(true);
		try {
			noticeDBDal.saveOrUpdate(noticeDBModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getNoticeCount() {
		return noticeDBDal.getNoticeCount(userid);
	}

	public void deleteNotice(long id) {
		noticeDBDal.delete(GTNoticeDBModel.class, id);
	}

	public List<GTNoticeDBModel> getNoticeNewListData() {
		List<GTNoticeDBModel> noticeDBModels = noticeDBDal
				.getNoticeNewListData(userid);
		// The new flag is cleared and saved before returning, so the rows handed back already have
		// newflag false.
		if (noticeDBModels.size() > 0) {
			for (int i = 0; i < noticeDBModels.size(); i++) {
				GTNoticeDBModel noticeDBModel = noticeDBModels.get(i);
				noticeDBModel.setNewflag(false);
				noticeDBModels.set(i, noticeDBModel);
			}
			noticeDBDal.saveOrUpdate(noticeDBModels);
		}
		return noticeDBModels;
	}

	public void deleteNotice() {
		noticeDBDal.deleteNoticeInfo(userid);
	}

	public void syncLocalDynamicData(final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				List<GTDynamicInfoDomain> domains = appHttpDal
						.getDynamicData(userid, 0L);
				List<GTNoticeDBModel> newmodels = convertDBModelList(domains);
				List<GTNoticeDBModel> oldmodels = noticeDBDal.getAllData(userid);
				// An empty or failed fetch leaves local rows untouched.
				if (newmodels != null && newmodels.size() > 0) {
					if (oldmodels != null && oldmodels.size() > 0) {
						// 保留本地已忽略的状态和行id（列表按id写回）
						for (int i = 0; i < newmodels.size(); i++) {
							GTNoticeDBModel newmodel = newmodels.get(i);
							for (int k = 0; k < oldmodels.size(); k++) {
								GTNoticeDBModel oldmodel = oldmodels.get(k);
								// The match is a nested scan on notice id, with cost proportional
								// to new rows times old rows.
								if (newmodel.getNoticeid().equals(oldmodel.getNoticeid())) {
									newmodel.setIgnore(oldmodel.isIgnore());
									newmodel.setId(oldmodel.getId());
									newmodels.set(i, newmodel);
									// Removing the matched row shortens later scans and leaves
									// only unmatched rows for the deletion loop below.
									oldmodels.remove(k);
									break;
								}
							}
						}
						// Local rows are replaced only when the server returned data. An empty
						// response keeps the existing rows. Rows the server no longer sends go.
						for (GTNoticeDBModel oldmodel : oldmodels) {
							noticeDBDal.delete(GTNoticeDBModel.class, oldmodel.getId());
						}
					}
					noticeDBDal.saveOrUpdate(newmodels);
				}
				// The Handler is signalled with what=12 after every attempt, whether or not
				// anything was saved.
				Message msg = handler.obtainMessage();
				msg.what = 12;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public List<GTNoticeDBModel> getNoticeListAllIgnoreData() {
		return noticeDBDal.getNoticeListAllIgnoreData(userid);
	}

	/**
	 * Each row's link flag is set by ShareClick from its link address. A null page becomes an
	 * empty list.
	 */
	public List<GTNoticeDBModel> getMoreNotice(long lastId, int limit) {
		List<GTNoticeDBModel> noticeDBModels = noticeDBDal.getMainNoticeByLimit(
				userid, lastId, limit);
		if (noticeDBModels != null) {
			ShareClick shareClick = new ShareClick(mContext);
			for (int i = 0; i < noticeDBModels.size(); i++) {
				GTNoticeDBModel noticeDBModel = noticeDBModels.get(i);
				noticeDBModel.setLinkUrl(shareClick.isLinkUrl(noticeDBModel
						.getLinkAddr()));
				noticeDBModels.set(i, noticeDBModel);
			}
		} else {
			noticeDBModels = new ArrayList<GTNoticeDBModel>();
		}
		return noticeDBModels;
	}
}
