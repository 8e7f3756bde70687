/*
 * Handles album photos in three ways: it lists JPEG and PNG images from the device media store,
 * uploads chosen pictures to a personal or a class album, and fetches a class's album list as
 * maps. The access token is read once in the constructor and reused by every request, so an
 * instance created before a token exists keeps sending null. Uploads recompress and, when needed,
 * rotate each image into a temporary file. All files then go in one multipart post, and the
 * temporary files are deleted afterwards whether or not the post succeeded.
 */
package com.dranovan.yeb.bll;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.http.FormFile;
import com.dranovan.baselib.http.SocketHttpRequester;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.dbmodel.GTPhotoTestModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GTPhotoBll {

    private Context mContext;
    /**
     * Stays null when the application has no access_token at construction time.
     */
    private String access_token;

    public GTPhotoBll(Context context) {
        mContext = context;
        DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
        if (app.getParam("access_token") != null) {
            access_token = app.getParam("access_token").toString();
        }
    }

    /**
     * 获取本地图片列表
     */
    public List<GTPhotoTestModel> getLocalPhotos() {
        List<GTPhotoTestModel> testData = new ArrayList<GTPhotoTestModel>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();

        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        mCursor.moveToFirst();

        while (mCursor.isAfterLast() == false) {
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(path);
            if (file.isFile()) {
            }
            mCursor.moveToNext();
        }
        mCursor.close();


        return testData;
    }

    /**
     * 获取本地图片列表
     */
    public List<GTPhotoTestModel> getLocalPhotos1() {
        List<GTPhotoTestModel> testData = new ArrayList<GTPhotoTestModel>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();

        // Selects rows whose MIME type is image/jpeg or image/png, ordered by DATE_MODIFIED with
        // SQL's default ascending direction.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);

        mCursor.moveToFirst();

        while (mCursor.isAfterLast() == false) {
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(path);
            // Rows whose path is not an existing regular file are skipped.
            if (file.isFile()) {

                // The file's last-modified time in milliseconds becomes the model id, so two files
                // with the same timestamp get the same id.
                long id = file.lastModified();

                GTPhotoTestModel testModel = new GTPhotoTestModel(id, path);
                testData.add(testModel);
            }
            mCursor.moveToNext();
        }
        mCursor.close();


        return testData;
    }

    /**
     * 保存图片
     */
    public String doSavePhotos(String orgCode, String id, String name, String descriptions, List<String> filestr, String strCode) {

        String filePath = "";
        HashMap<String, String> textParams = new HashMap<String, String>();
        // If orgCode equals strCode, the upload targets a personal album and only the album id and
        // descriptions are sent. Otherwise the class-album fields, including orgcode and name, are
        // sent. orgCode must be non-null.
        if (orgCode.equals(strCode)) {
            textParams.put("access_token", access_token);
            textParams.put("descriptions", descriptions);
            textParams.put("psPersonAlbumDomain.id", id);
        } else {
            //组装参数
            textParams.put("access_token", access_token);
            textParams.put("psClassAlbumDomain.orgcode", orgCode);
            textParams.put("descriptions", descriptions);
            textParams.put("psClassAlbumDomain.id", id);
            textParams.put("psClassAlbumDomain.name", name);
        }

        ArrayList<String> alistPath = new ArrayList<String>();
        String returnStr = "";
        try {
            // One FormFile slot per input path, filled in the same order as filestr.
            FormFile[] files = new FormFile[filestr.size()];

            for (int i = 0; i < filestr.size(); i++) {
                Bitmap bitmap = ImageUtil.compressImageFromFile(filestr.get(i));
                // A non-zero EXIF orientation value, jiaodu, is applied by rotating the bitmap
                // before it is recompressed.
                int jiaodu = ImageUtil.getExifOrientation(filestr.get(i));
                if (jiaodu != 0) {
                    bitmap = ImageUtil.rotateBitmap(bitmap, jiaodu);
                }
                String localPath = "";
                // The bitmap is recompressed through ImageUtil.getStrByCompressImage with argument
                // 300 and saved as a .jpg named from the current time under Consts.IMGPATH.
                byte[] buffer = ImageUtil.getStrByCompressImage(bitmap, 300);
                localPath = Consts.IMGPATH + DcDateUtils.getCurrentTimeAsString() + ".jpg";
                ImageUtil.saveImageFile(buffer, localPath);
                // The bitmap is freed right after saving, since only the written file is uploaded.
                bitmap.recycle();

                File imageFile = new File(localPath);
                FormFile formfile = new FormFile(imageFile.getName(), imageFile, "file", "application/octet-stream");
                files[i] = formfile;

                // The path is recorded so the cleanup loop below can delete the temporary file.
                alistPath.add(localPath);
            }
            // The endpoint again depends on orgCode equalling strCode. The server reply is trimmed
            // and returned as raw text without parsing.
            if (orgCode.equals(strCode)) {
                returnStr = SocketHttpRequester.postFile("http://203.0.113.10/zhxy-mobile-server/client/psPersonPhoto/save?access_token=" + access_token, textParams, files).trim();
            } else {
                returnStr = SocketHttpRequester.postFile("http://203.0.113.10/zhxy-mobile-server/client/oaClassPhoto/save?access_token=" + access_token, textParams, files).trim();
            }
        } catch (Exception e) {
            // On any failure returnStr stays empty, and that empty string is what the caller
            // receives.
            e.printStackTrace();
        }
        try {
            // Cleanup runs even after a failed upload. Files written before an exception in the
            // first loop are already in alistPath and are removed too.
            for (int i = 0; i < alistPath.size(); i++) {
                filePath = alistPath.get(i).toString();
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
        return returnStr;
    }


    /**
     * 获取相册列表
     */
    public ArrayList<HashMap<String, Object>> getPhotosList(String orgCode) {
        ArrayList<HashMap<String, Object>> photoList = new ArrayList<HashMap<String, Object>>();

        HashMap<String, String> textParams = new HashMap<String, String>();
        textParams.put("access_token", access_token);
        textParams.put("orgCode", orgCode);

        try {
            // Token and orgCode are posted as a form, and the reply is decoded as UTF-8 and
            // expected to be a JSON array of album objects.
            byte[] by = SocketHttpRequester.post("http://203.0.113.10/zhxy-mobile-server/client/oaClassAlbum/doselectAlbum", textParams, "utf-8");
            String response = new String(by, "utf-8");
            if (!TextUtils.isEmpty(response)) {
                JSONArray jarray = new JSONArray(response);
                for (int i = 0; i < jarray.length(); i++) {
                    // Each element is parsed again from its string form. A missing or null name,
                    // id or createTime becomes an empty string.
                    JSONObject object = new JSONObject(jarray.getString(i));

                    HashMap<String, Object> map = new HashMap<String, Object>();

                    String name = "";
                    if (!object.isNull("name")) {
                        name = object.getString("name");
                    }
                    String id = "";
                    if (!object.isNull("id")) {
                        id = object.getString("id");
                    }
                    String createTime = "";
                    if (!object.isNull("createTime")) {
                        createTime = object.getString("createTime");
                    }
                    // The maps always hold these three keys, all with String values despite the
                    // Object value type.
                    map.put("ItemID", id);
                    map.put("ItemName", name);
                    map.put("ItemCreateTime", createTime);

                    photoList.add(map);
                }
            }
        } catch (Throwable e) {
            // Any error, including malformed JSON, returns the albums parsed so far, which may be
            // an empty list.
            e.printStackTrace();
        }

        return photoList;
    }
}
