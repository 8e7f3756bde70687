package com.dranovan.yeb.webview;

import com.dranovan.yeb.bll.GTSpaceBll;

import java.io.File;

/**
 * 更换空间头部背景：拍照或从相册选一张图片上传为背景，
 * 成功后以 resultCode 100 返回 extra "imgurl"（新背景地址）。
 */
public class SelSpaceBgPictureDialog extends ChoicePictureDialog {

	@Override
	protected String upload(File file) {
		return new GTSpaceBll(this).uploadSpaceHeadBg(file);
	}
}
