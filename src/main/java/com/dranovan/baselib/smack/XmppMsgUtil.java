/*
 * Builds and parses the wire text of chat messages. The getXxxContext methods turn a media payload
 * into base64 between the data markers and put the type's stored text in front of it.
 * getContentForDB strips that block out for storage, getSendData decodes it, and
 * getSendContentFromDB puts it back for a resend. All of them share the marker constants, so
 * sender and receiver must agree on them. getImgByte and getFileByte supply the byte arrays the
 * encoders take, and return null on any failure.
 */
package com.dranovan.baselib.smack;

import android.graphics.Bitmap;

import com.dranovan.baselib.util.ImageUtil;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 聊天消息内容编码。<br>
 * 传输内容 = 存库内容 + 可选的 &lt;data_zhxy&gt;base64数据&lt;/data_zhxy&gt;；各类型的存库内容：<br>
 * 1文本：文本本身；2图片、5视频：空；3语音：时长(毫秒)；4位置：名称&lt;&gt;地址&lt;&gt;纬度,经度；<br>
 * 6链接：&lt;weblink_title_zhxy&gt;标题&lt;/weblink_title_zhxy&gt;&lt;weblink_url_zhxy&gt;地址&lt;/weblink_url_zhxy&gt;；<br>
 * 8图片地址：传输为&lt;picture_zhxy&gt;地址&lt;/picture_zhxy&gt;，存库为地址。
 */
public class XmppMsgUtil {
	/**
	 * Parsing always uses the first occurrence of each marker and needs the start marker to come
	 * before the end marker.
	 */
	private static final String DATA_BEGIN = "<data_zhxy>";
	private static final String DATA_END = "</data_zhxy>";
	/**
	 * Used only for type 8, whose stored form is just the text between these two markers.
	 */
	private static final String PICTURE_BEGIN = "<picture_zhxy>";
	private static final String PICTURE_END = "</picture_zhxy>";

	/**
	 * 读取图片并压缩（按拍摄方向旋转）
	 * @return 压缩后的图片数据，失败返回null
	 */
	public static byte[] getImgByte(String path) {
		// Any exception while reading, rotating or compressing is caught and turned into null, so
		// callers must check for null before encoding.
		try {
			Bitmap bitmap = ImageUtil.compressImageFromFile(path);
			int degree = ImageUtil.getExifOrientation(path);
			// The bitmap is rotated only for a nonzero EXIF orientation; for example, a reported
			// 90 rotates it before compression, and 0 leaves it as decoded.
			if (degree != 0) {
				bitmap = ImageUtil.rotateBitmap(bitmap, degree);
			}
			byte[] data = ImageUtil.getStrByCompressImage(bitmap);
			// The bytes are already extracted at this point, so the bitmap is released here and
			// must not be used afterwards.
			bitmap.recycle();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取文件
	 * @return 文件数据，失败返回null
	 */
	public static byte[] getFileByte(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8192-byte chunks. write(buffer, 0, len) copies only the bytes just read, so
			// a short last read of, say, 100 bytes does not append stale buffer contents.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Errors on close are swallowed, so they cannot replace the data or the null already
			// chosen for return.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 图片消息内容 */
	public static String getImgContext(byte[] img) {
		return getData(img);
	}

	/** 语音消息内容 */
	public static String getVoiceContext(byte[] amr, long time) {
		// The duration comes directly before the data block, so time 3500 gives
		// "3500<data_zhxy>...</data_zhxy>". Null audio gives null rather than a bare duration.
		String data = getData(amr);
		return data == null ? null : time + data;
	}

	/** 视频消息内容 */
	public static String getVideoContext(byte[] mp4) {
		return getData(mp4);
	}

	/** 位置消息内容（地图截图为数据） */
	public static String getLocationContext(String name, String address, double latitude, double longitude, byte[] img) {
		String data = getData(img);
		// Joins name, address and "lat,lng" with "<>" before the data block. A null image makes
		// the whole content null, so a location cannot be sent without its map snapshot.
		return data == null ? null : name + "<>" + address + "<>" + latitude + "," + longitude + data;
	}

	/** 网页链接消息内容，缩略图可为空 */
	public static String getWeblinkContext(String title, String url, byte[] img) {
		String content = "<weblink_title_zhxy>" + title + "</weblink_title_zhxy><weblink_url_zhxy>" + url + "</weblink_url_zhxy>";
		// Unlike the other builders, a null thumbnail is allowed and leaves only the title and url
		// tags.
		if (img != null) {
			content += getData(img);
		}
		return content;
	}

	/**
	 * 由传输内容得到存库内容
	 */
	public static String getContentForDB(String msgType, String content) {
		if (content == null) {
			return null;
		}
		// The stored value is the text between the picture markers; if either marker is missing or
		// they are out of order, the stored value is "".
		if ("8".equals(msgType)) {
			int begin = content.indexOf(PICTURE_BEGIN);
			int end = content.indexOf(PICTURE_END);
			return begin > -1 && end > begin ? content.substring(begin + PICTURE_BEGIN.length(), end) : "";
		}
		// Types "1" and "7" are stored exactly as received, even if the text happens to contain
		// data markers.
		if ("1".equals(msgType) || "7".equals(msgType)) {
			return content;
		}
		int begin = content.indexOf(DATA_BEGIN);
		int end = content.indexOf(DATA_END);
		// Cuts out the data block and keeps the text on either side, so
		// "3500<data_zhxy>QUJD</data_zhxy>" is stored as "3500". Without a complete block the
		// content is stored unchanged.
		if (begin > -1 && end > begin) {
			return content.substring(0, begin) + content.substring(end + DATA_END.length());
		}
		return content;
	}

	/**
	 * 由存库内容和文件数据还原传输内容（重发用）
	 */
	public static String getSendContentFromDB(String msgType, String content, byte[] data) {
		if (content == null) {
			content = "";
		}
		// Reverses getContentForDB for type 8 by wrapping the stored address in the picture
		// markers again.
		if ("8".equals(msgType)) {
			// 没有图片地址时返回空，由发送线程重新上传图片
			return content.length() == 0 ? "" : PICTURE_BEGIN + content + PICTURE_END;
		}
		// Without file bytes, media types are resent as their stored text alone, with no data
		// block.
		if ("1".equals(msgType) || "7".equals(msgType) || data == null) {
			return content;
		}
		return content + getData(data);
	}

	/**
	 * 取传输内容中的数据
	 * @return 数据，没有数据返回null
	 */
	public static byte[] getSendData(String msgType, String content) {
		// These types never carry a data block, so the method returns null without searching.
		if (content == null || "1".equals(msgType) || "7".equals(msgType) || "8".equals(msgType)) {
			return null;
		}
		int begin = content.indexOf(DATA_BEGIN);
		int end = content.indexOf(DATA_END);
		if (begin > -1 && end > begin) {
			// Decodes only the span between the first start marker and the first end marker.
			return StringUtils.decodeBase64(content.substring(begin + DATA_BEGIN.length(), end));
		}
		return null;
	}

	/**
	 * 获取来源应用名称，msglinkurl格式 {"1":"包名;类名;下载地址;参数;参数值;应用名称",...}
	 */
	public static String getMsgAppName(String msglinkurl) {
		String appName = "";
		// Null or empty input is returned as it is; any other input is replaced by the app name or
		// "".
		if (msglinkurl != null && !msglinkurl.equals("")) {
			try {
				JSONObject object = new JSONObject(msglinkurl);
				if (!object.isNull("1")) {
					// The value under key "1" is split on ';' and the sixth field (index 5) is the
					// app name. Fewer than six fields, a missing key or malformed JSON all leave
					// "".
					String[] params = object.getString("1").split(";");
					if (params.length > 5) {
						appName = params[5];
					}
				}
			} catch (Exception e) {
			}
			msglinkurl = appName;
		}
		return msglinkurl;
	}

	private static String getData(byte[] data) {
		if (data == null) {
			return null;
		}
		// Passing false to encodeBase64 asks for output without line breaks, which keeps the
		// payload in one unbroken run between the markers.
		return DATA_BEGIN + StringUtils.encodeBase64(data, false) + DATA_END;
	}
}
