package com.dranovan.yeb.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.photo.GTChoisePhotoActivity;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.webview.adapter.NewFileChooserAdapter;
import com.dranovan.yeb.webview.adapter.NewFileChooserAdapter.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页上传文件时选择文件（对话框样式）：拍照、从相册选择或浏览存储卡中的文件，
 * 选中后以 RESULT_OK 返回 extra "path"（本地文件路径）。
 * 拍照和相册选中的图片经 ChoicePicShowActivity 确认后通过 setfilepathhandler 传回。
 */
@ContentView(R.layout.activity_choice_file)
public class ChoiceFileDialog extends BaseActivity {

	/**
	 * ChoicePicShowActivity sends what = 1 with the chosen path in data "filepath"; it points at
	 * the latest open dialog.
	 */
	public static Handler setfilepathhandler;

	@ViewInject(R.id.tv_choice_file)
	protected TextView tv_choice_file;
	@ViewInject(R.id.tv_choice_file_dir)
	private TextView tv_choice_file_dir;
	@ViewInject(R.id.lv_choice_files)
	private ListView lv_choice_files;

	private File rootDir = Environment.getExternalStorageDirectory();
	private File currentDir;
	private ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setfilepathhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					onFileChosen(msg.getData().getString("filepath"));
				}
			}
		};
		lv_choice_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo info = fileInfos.get(position);
				if (info.isDirectory()) {
					showDir(new File(info.getFilePath()));
				} else {
					onFileChosen(info.getFilePath());
				}
			}
		});
	}

	/**
	 * 选中了文件：返回其路径
	 */
	protected void onFileChosen(String path) {
		Intent data = new Intent();
		data.putExtra("path", path);
		setResult(RESULT_OK, data);
		finish();
	}

	@Event(R.id.tv_choice_camera)
	private void onCameraClick(View view) {
		startActivity(new Intent(this, UseCameraActivity.class));
	}

	@Event(R.id.tv_choice_album)
	private void onAlbumClick(View view) {
		Intent intent = new Intent(this, GTChoisePhotoActivity.class);
		intent.putExtra(Consts.PHOTO_OPEN_TYPE, Consts.PHOTO_TYPE_WEB_CHOICE);
		startActivity(intent);
	}

	@Event(R.id.tv_choice_file)
	private void onFileClick(View view) {
		showDir(rootDir);
	}

	@Event(R.id.tv_choice_cancel)
	private void onCancelClick(View view) {
		finish();
	}

	/** 列出目录：隐藏文件不显示，目录在前，按名称排序 */
	private void showDir(File dir) {
		currentDir = dir;
		File[] files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		fileInfos = new ArrayList<FileInfo>();
		for (File file : files) {
			if (!file.getName().startsWith(".")) {
				fileInfos.add(new FileInfo(file.getAbsolutePath(), file.getName(), file.isDirectory()));
			}
		}
		tv_choice_file_dir.setText(dir.getAbsolutePath());
		tv_choice_file_dir.setVisibility(View.VISIBLE);
		lv_choice_files.setAdapter(new NewFileChooserAdapter(this, fileInfos));
		lv_choice_files.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 浏览文件时返回上一级目录
		if (keyCode == KeyEvent.KEYCODE_BACK && currentDir != null && !currentDir.equals(rootDir)
				&& currentDir.getParentFile() != null) {
			showDir(currentDir.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
