/*
 * Offers album or camera as a photo source and tells the activity that asked which one was chosen.
 * The photoType string picks the target: each tap dismisses the dialog, then sends an empty
 * message to that activity's static handler. The message code tells album from camera. A null or
 * unknown photoType, which is what the one-argument constructor leaves, falls through to
 * GTPublishSayActivity. Each target's static handler is read at tap time, so that activity must
 * have set it before the user taps.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.activity.my.feedback.GTMyAboutFeedbackActivity;
import com.dranovan.yeb.activity.photo.SendPhotosActivity;
import com.dranovan.yeb.activity.space.GTSpaceExposePhotoActivity;

public class DialogChoisePhotoType extends AlertDialog {

	/**
	 * Kept from the constructor but not read by the click handlers.
	 */
	private Context mContext;

	private TextView btnAlbum;
	private TextView btnCamera;
	private TextView btnCancle;
	/**
	 * The three public keys are compared with equals against photoType, so a caller must pass
	 * these exact strings to reach the matching activity.
	 */
	public static String CLASSPHOTOS = "classPhotos";
	public static String FEEDBACKPHOTOS = "feedBackPhotos";
	public static String ALBUMPHOTOS = "albumPhotos";
	/**
	 * Null when built with the one-argument constructor, which routes both choices to
	 * GTPublishSayActivity.
	 */
	private String photoType;

	public DialogChoisePhotoType(Context context) {
		super(context);
		mContext = context;
	}

	public DialogChoisePhotoType(Context context, String photoType) {
		super(context);
		mContext = context;
		this.photoType = photoType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null and the
		// setOnClickListener calls throw.
		setContentView(R.layout.dialog_chose_photo_type);
		btnAlbum = (TextView) findViewById(R.id.tv_dialog_album);
		btnCamera = (TextView) findViewById(R.id.tv_dialog_camera);
		btnCancle = (TextView) findViewById(R.id.tv_dialog_cancle);

		btnAlbum.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even if the target handler throws on a null
				// field.
				dismiss();
				if (ALBUMPHOTOS.equals(photoType)) {
					GTSpaceExposePhotoActivity.handler.sendEmptyMessage(GTSpaceExposePhotoActivity.LOADPHOTOBYFILE);
				} else if (FEEDBACKPHOTOS.equals(photoType)) {
					GTMyAboutFeedbackActivity.handler.sendEmptyMessage(GTMyAboutFeedbackActivity.LOADPHOTOBYFILE);
				} else if (CLASSPHOTOS.equals(photoType)) {
					// SendPhotosActivity uses plain codes: 3 means album here, and 2 means camera
					// in the camera listener.
					SendPhotosActivity.handler.sendEmptyMessage(3);
				} else {
					// GTPublishSayActivity uses 1 for album and 0 for camera.
					GTPublishSayActivity.handler.sendEmptyMessage(1);
				}

			}
		});

		btnCamera.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (ALBUMPHOTOS.equals(photoType)) {
					GTSpaceExposePhotoActivity.handler.sendEmptyMessage(GTSpaceExposePhotoActivity.LOADPHOTOBYCAMERA);
				} else if (FEEDBACKPHOTOS.equals(photoType)) {
					GTMyAboutFeedbackActivity.handler.sendEmptyMessage(GTMyAboutFeedbackActivity.LOADPHOTOBYCAMERA);
				} else if (CLASSPHOTOS.equals(photoType)) {
					SendPhotosActivity.handler.sendEmptyMessage(2);
				} else {
					GTPublishSayActivity.handler.sendEmptyMessage(0);
				}

			}
		});

		btnCancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
