/*
 * Handles chat emoticons stored as image files in assets and written in text as tags like
 * "[p/01.png]". initStaticFaces lists the files, and getPagerCount and viewPagerItem split them
 * into grid pages that each end with a delete key. Clicks on a page insert tags as ImageSpans into
 * an EditText or remove them, and prase turns tags in received text into images. All image loading
 * goes through getFaceBitmap, which scales each file to a square.
 */
package com.dranovan.yeb.activity.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：表情图片放在 assets/p/ 下，消息中以 "[p/文件名]" 表示，例如 "[p/01.png]"。
 */
public class ExpressionUtil {

	private static final String FACE_DIR = "p";
	/**
	 * Matches "[p/", then one or more characters other than brackets, then ".png" or ".gif" and
	 * "]"; excluding brackets keeps "[p/a.png][p/b.png]" as two separate matches.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[p/[^\\[\\]]+?\\.(png|gif)\\]");

	/**
	 * 读取全部表情文件名（按名称排序）
	 */
	public static List<String> initStaticFaces(Context context) {
		List<String> faces = new ArrayList<String>();
		try {
			String[] names = context.getAssets().list(FACE_DIR);
			if (names != null) {
				// Sorting by name means page and cell positions depend only on the file names.
				Arrays.sort(names);
				faces.addAll(Arrays.asList(names));
			}
		} catch (Exception e) {
			// A failed asset listing returns an empty list, which gives zero pages.
			e.printStackTrace();
		}
		return faces;
	}

	/**
	 * 表情页数：每页 columns*rows 格，最后一格是删除键
	 */
	public static int getPagerCount(int count, int columns, int rows) {
		// One cell per page is taken by the delete key; e.g. 7 columns and 3 rows hold 20 faces,
		// so 45 faces need 3 pages (20, 20, 5).
		int pageSize = columns * rows - 1;
		return count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
	}

	/**
	 * 第 position 页表情的网格；点表情把 "[p/文件名]" 以图片插入输入框，点删除键删掉光标前一个表情或字符
	 */
	public static View viewPagerItem(final Context context, int position, List<String> faces, int columns, int rows,
			final EditText editText) {
		int pageSize = columns * rows - 1;
		// Copies this page's slice, e.g. page 2 with 20 per page takes indices 40 to 44 of 45
		// faces; because it is a copy, later changes to faces do not affect the grid.
		final List<String> pageFaces = new ArrayList<String>(
				faces.subList(position * pageSize, Math.min((position + 1) * pageSize, faces.size())));
		// Cells are twice the input's text size, and the face drawn in a cell is two thirds of
		// that.
		final int cellSize = (int) (editText.getTextSize() * 2);

		GridView gridView = new GridView(context);
		gridView.setNumColumns(columns);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One extra position holds the delete key, always last, even on a short final
				// page.
				return pageFaces.size() + 1;
			}

			@Override
			public Object getItem(int i) {
				return i < pageFaces.size() ? pageFaces.get(i) : null;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View convertView, ViewGroup parent) {
				// Recycled ImageViews are reused, so layout params and the image are set every
				// time; the recycled view may have shown the delete key or another face.
				ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if (i < pageFaces.size()) {
					iv.setImageBitmap(getFaceBitmap(context, FACE_DIR + "/" + pageFaces.get(i), cellSize * 2 / 3));
				} else {
					iv.setImageResource(R.drawable.expression_util_delete);
				}
				return iv;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Editable text = editText.getText();
				// getSelectionStart gives -1 when there is no cursor, so that case is treated as
				// the start of the text.
				int selection = Math.max(editText.getSelectionStart(), 0);
				if (i < pageFaces.size()) {
					// The tag text itself goes into the field, so the message carries "[p/name]"
					// and the ImageSpan only changes how it looks.
					String tag = "[" + FACE_DIR + "/" + pageFaces.get(i) + "]";
					SpannableString face = new SpannableString(tag);
					Bitmap bitmap = getFaceBitmap(context, FACE_DIR + "/" + pageFaces.get(i), (int) (editText.getTextSize() * 1.3));
					if (bitmap != null) {
						// If the image can't be read, the tag is still inserted as plain text.
						face.setSpan(new ImageSpan(context, bitmap), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					text.insert(selection, face);
				} else if (selection > 0) {
					String before = text.subSequence(0, selection).toString();
					int start = before.lastIndexOf("[" + FACE_DIR + "/");
					// If the text before the cursor ends with a complete tag, the whole tag is
					// removed at once; e.g. "hi[p/01.png]" with the cursor at the end deletes from
					// index 2 and leaves "hi". Otherwise one character is removed.
					if (before.endsWith("]") && start >= 0 && FACE_PATTERN.matcher(before.substring(start)).matches()) {
						text.delete(start, selection);
					} else {
						text.delete(selection - 1, selection);
					}
				}
			}
		});
		return gridView;
	}

	/**
	 * 把消息中的 "[p/文件名]" 换成表情图片，大小随文字
	 */
	public static SpannableStringBuilder prase(Context context, TextView tv, String msg) {
		SpannableStringBuilder sb = new SpannableStringBuilder(msg);
		// Faces are 1.3 times the TextView's text size, the same factor used when inserting into
		// the input.
		int size = (int) (tv.getTextSize() * 1.3);
		Matcher matcher = FACE_PATTERN.matcher(msg);
		while (matcher.find()) {
			String tag = matcher.group();
			// Dropping the brackets gives the asset path; e.g. "[p/01.png]" becomes "p/01.png".
			Bitmap bitmap = getFaceBitmap(context, tag.substring(1, tag.length() - 1), size);
			// A tag whose file can't be read stays as text.
			if (bitmap != null) {
				sb.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/** 读取 assets 中的表情并缩放为 size×size，读取失败返回 null */
	private static Bitmap getFaceBitmap(Context context, String assetPath, int size) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// The size is kept at least 1 because createScaledBitmap rejects a zero width or
			// height; scaling to a square ignores the image's aspect ratio, and data that fails to
			// decode returns null.
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, Math.max(size, 1), Math.max(size, 1), true);
		} catch (Exception e) {
			// Any failure, such as a missing asset, becomes null, and the callers then leave the
			// tag as plain text.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
