/*
 * Shows a file chooser list of FileInfo entries, picking an icon and a text colour for each from
 * its directory flag and file extension. FileInfo takes the extension as the text from the last
 * dot onward and looks it up exactly in the static suffix lists, so matching is case-sensitive and
 * ".JPG" matches no list. getView tests the kinds in a fixed order: directory, PPT, Word, Excel,
 * archive, text, image, audio/video, then unknown. Image files are the only kind whose icon is
 * read from the file itself: the path is opened through FileHelper, decoded, and shrunk to 30%
 * before display.
 */
package com.dranovan.yeb.webview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.util.FileHelper;

import java.io.InputStream;
import java.util.ArrayList;

public class NewFileChooserAdapter extends BaseAdapter {

	/**
	 * Filled once in the static block and shared by every FileInfo; each entry keeps its leading
	 * dot because extensions are cut out starting at the dot.
	 */
	private static ArrayList<String> PPT_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> WORD_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> TXT_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> RAR_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> IMG_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> WAV_SUFFIX = new ArrayList<String>();
	private static ArrayList<String> EXCEL_SUFFIX = new ArrayList<String>();
	private Context context;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<FileInfo> mFileLists;
	
	static {
		PPT_SUFFIX.add(".ppt");
		PPT_SUFFIX.add(".pptx");
		
		WORD_SUFFIX.add(".doc");
		WORD_SUFFIX.add(".docx");
		
		TXT_SUFFIX.add(".txt");
		
		RAR_SUFFIX.add(".rar");
		RAR_SUFFIX.add(".zip");
		
		EXCEL_SUFFIX.add(".xls");
		EXCEL_SUFFIX.add(".xlsx");
		
		IMG_SUFFIX.add(".jpg");
		IMG_SUFFIX.add(".gif");
		IMG_SUFFIX.add(".bmp");
		IMG_SUFFIX.add(".jpeg");
		IMG_SUFFIX.add(".png");
		IMG_SUFFIX.add(".tif");
		IMG_SUFFIX.add(".ai");
		IMG_SUFFIX.add(".cd");

		WAV_SUFFIX.add(".wav");
		WAV_SUFFIX.add(".mp3");
		WAV_SUFFIX.add(".wma");
		WAV_SUFFIX.add(".wmv");
		WAV_SUFFIX.add(".mpeg");
		WAV_SUFFIX.add(".mpg");
		WAV_SUFFIX.add(".flv");
		WAV_SUFFIX.add(".mp4");
		WAV_SUFFIX.add(".3gp");
		WAV_SUFFIX.add(".avi");
		WAV_SUFFIX.add(".mov");
		WAV_SUFFIX.add(".rm");
		WAV_SUFFIX.add(".rmvb");
	}

	public NewFileChooserAdapter(Context context,ArrayList<FileInfo> mFileLists) {
		this.context = context;
		// Stored as given, not copied, so the caller's later changes to this list show in rows the
		// next time they are bound.
		this.mFileLists = mFileLists;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mFileLists.size();
	}
	@Override
	public FileInfo getItem(int position) {
		return mFileLists.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A recycled view without a tag is inflated afresh, so the holder read in the else branch
		// is never null.
		if (row == null || row.getTag() == null) {
			row = mLayoutInflater.inflate(R.layout.filechooser_listview_item,
					null);
			holder = new ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		FileInfo fileInfo = getItem(position);
		holder.tvFileName.setText(fileInfo.getFileName());
		// Directories are drawn grey with the folder icon, each recognised file kind red, and
		// anything unrecognised grey with the unknown icon.
		if (fileInfo.isDirectory()) {// 目录
			holder.imgFileIcon.setImageResource(R.drawable.ic_folder);
			holder.tvFileName.setTextColor(Color.GRAY);
		} else if (fileInfo.isPPTFile()) {// PPT文件
			holder.imgFileIcon.setImageResource(R.drawable.ic_ppt);
			holder.tvFileName.setTextColor(Color.RED);
		} else if (fileInfo.isWordFile()) {// WORD文件
			holder.imgFileIcon.setImageResource(R.drawable.ic_word);
			holder.tvFileName.setTextColor(Color.RED);
		} else if (fileInfo.isExcelFile()) {// EXCEL文件
			holder.imgFileIcon.setImageResource(R.drawable.ic_excel);
			holder.tvFileName.setTextColor(Color.RED);
		} else if (fileInfo.isRarFile()) {// RAR压缩文件
			holder.imgFileIcon.setImageResource(R.drawable.ic_rar);
			holder.tvFileName.setTextColor(Color.RED);
		} else if (fileInfo.isTxtFile()) {// TXT文档
			holder.imgFileIcon.setImageResource(R.drawable.ic_txt);
			holder.tvFileName.setTextColor(Color.RED);
		} else if (fileInfo.isImgFile()) {// 图片文件
			// The file is decoded again each time the row is bound; a null decode result falls
			// back to the generic picture icon.
			holder.tvFileName.setTextColor(Color.RED);
			try {
				Bitmap bitmap = decodeUriAsBitmap1(fileInfo.getFilePath());
				if (bitmap != null) {
					holder.imgFileIcon.setImageBitmap(small(bitmap));
				} else {
					holder.imgFileIcon.setImageResource(R.drawable.ic_picture);
				}
			} catch (Exception e) {
				System.out.print(e.getMessage());
			}
		} else if (fileInfo.isWavFile()) {// 音视频文件
			holder.imgFileIcon.setImageResource(R.drawable.ic_vido);
			holder.tvFileName.setTextColor(Color.RED);
		} else {
			holder.imgFileIcon.setImageResource(R.drawable.ic_file_unknown);
			holder.tvFileName.setTextColor(Color.GRAY);
		}

		return row;
	}

	/**
	 * FileHelper needs the context as an Activity; any other context makes the cast throw
	 * ClassCastException, which the catch turns into a null return like any failure to open or
	 * decode. The stream is closed in finally whenever it was opened.
	 */
	public Bitmap decodeUriAsBitmap1(String imageUrl) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = FileHelper.getInputStreamFromUriString(
					imageUrl, (Activity) context);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			System.out.print(e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					System.out.print(e.getMessage());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Scales both sides by 0.3 with filtering, so a 1000x800 bitmap becomes 300x240; if
	 * createBitmap throws, the original bitmap is returned unscaled.
	 */
	private Bitmap small(Bitmap bitmap) {
		Bitmap nBmp = null;
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(0.3f, 0.3f);
			nBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			System.out.print(e.getMessage());
			nBmp = bitmap;
		}
		return nBmp;
	}

	static class ViewHolder {
		ImageView imgFileIcon;
		TextView tvFileName;

		public ViewHolder(View view) {
			imgFileIcon = (ImageView) view.findViewById(R.id.imgFileIcon);
			tvFileName = (TextView) view.findViewById(R.id.tvFileName);
		}
	}

	/**
	 * Holds a path, a display name and a kind; the kind is fixed by the constructor and has no
	 * setter.
	 */
	public static class FileInfo {
		private FileType fileType;
		private String filePath;
		private String fileName;

		public FileInfo(String filePath, String fileName, boolean isDirectory) {
			this.filePath = filePath;
			this.fileName = fileName;
			this.fileType = isDirectory ? FileType.DIRECTORY : FileType.FILE;
		}

		public boolean isPPTFile() {
			boolean isPPTFile = false;
			// The extension runs from the last dot to the end, so "report.final.pptx" gives
			// ".pptx", a name without a dot matches nothing, and a directory never counts as any
			// file kind; the other type checks repeat this against their own list.
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && PPT_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isPPTFile;
		}

		public boolean isWordFile() {
			boolean isWordFile = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && WORD_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isWordFile;
		}

		public boolean isExcelFile() {
			boolean isExcelFile = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && EXCEL_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isExcelFile;
		}

		public boolean isRarFile() {
			boolean isRarFile = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && RAR_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isRarFile;
		}

		public boolean isTxtFile() {
			boolean isTxtFile = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && TXT_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isTxtFile;
		}

		public boolean isImgFile() {
			boolean isImgFile = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && IMG_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isImgFile;
		}

		public boolean isWavFile() {
			boolean isWavFile = false;
			if (fileName.lastIndexOf(".") >= 0) {
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (!isDirectory() && WAV_SUFFIX.contains(fileExt)) {
					return true;
				}
			}
			return isWavFile;
		}

		public boolean isDirectory() {
			return fileType == FileType.DIRECTORY;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public String toString() {
			return "FileInfo [fileType=" + fileType + ", fileName=" + fileName
					+ ", filePath=" + filePath + "]";
		}
	}

	enum FileType {
		FILE, DIRECTORY
	}

}
