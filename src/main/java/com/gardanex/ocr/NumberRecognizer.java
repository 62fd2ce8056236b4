/*
 * Sends an image of digits to the OCR number endpoint and returns the reply string. The four
 * recognize methods validate their arguments and get an encoded string from
 * ImageEncoder.encodeBitmap, doing a downsampled decode first for file paths. They then delegate
 * to postNumberRecg for HTTP or postNumberRecgSecure for HTTPS, and those two build the JSON body
 * and query string. A null encoding is not sent; it becomes a local JSON reply whose code and
 * result come from ResultValue.IMAGE_DATA_IS_ERROE.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.ResultValue;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberRecognizer {

    /**
     * 数字识别
     * <p>
     * 根据数字图片文件路径，ocr 引擎的序列号和白名单，返回数字识别结果。
     *
     * @param imagePath 数字图片本地文件路径。
     * @param serial    ocr 引擎的序列号。
     * @param whitelist 白名单。可以为""。
     * @return 数字识别结果组成的JSON串。参数为空或图片数据错误时返回错误信息，解析json串失败时返回空。
     * @see JSONObject
     */
    public static String recognizeNumberFromPath(String imagePath,
                                                 String serial, String whitelist) {
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = true;
            // This bounds-only decode fills outWidth and outHeight without pixels so inSampleSize
            // can be computed; inJustDecodeBounds has to be reset before the real decode below.
            BitmapFactory.decodeFile(imagePath, mOptions);
            mOptions.inSampleSize = ImageEncoder.calculateInSampleSize(mOptions, 960, 640);
            mOptions.inJustDecodeBounds = false;

            Bitmap bmp = BitmapFactory.decodeFile(imagePath, mOptions);
            String imageData = ImageEncoder.encodeBitmap(bmp);
            // A null encoding is answered locally with the IMAGE_DATA_IS_ERROE code and message,
            // and nothing is posted.
            if (imageData != null) {
                return postNumberRecg(imageData,serial,whitelist);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result",  ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                return object.toString();
            }
        } catch (JSONException e) {
            // JSONException can come from building the error object or from postNumberRecg, which
            // declares it; either way the caller receives null.
            e.printStackTrace();
            return null;

        }
    }

    /**
     * HTTPS counterpart of recognizeNumberFromPath; it delegates to postNumberRecgSecure, which
     * repeats the null checks.
     */
    public static String recognizeNumberFromPathSecure(String imagePath,
                                                       String serial, String whitelist) {
        if (imagePath == null || serial == null || whitelist == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, mOptions);
            mOptions.inSampleSize = ImageEncoder.calculateInSampleSize(mOptions, 960, 640);
            mOptions.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, mOptions);
            String imageData = ImageEncoder.encodeBitmap(bmp);
            if (imageData != null) {
                return postNumberRecgSecure(imageData,serial,whitelist);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result", ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                return object.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }
    /**
     * This method has no null checks of its own and relies on its callers having done them. It
     * fixes color to original, and the code query value comes from defaultCode.
     */
    public static String postNumberRecg(String imageData, String serial, String whiteList) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", AppConfig.uid);
        object.put("color", "original");
        object.put("image", imageData);

        return HttpClient2.post("http://api.ocr-service.example/rt/ws/v1/ocr/number/recg?key=" + serial + "&code="
                        + defaultCode() + "&whitelist=" + Uri.encode(whiteList),
                object.toString());
    }
    public static String postNumberRecgSecure(String imageData, String serial, String whiteList) throws JSONException {
        // The argument check is repeated because this method is public and can be called without
        // going through the recognize wrappers; a null image string yields the shared error reply
        // instead of a request.
        if (imageData == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        JSONObject object = new JSONObject();
        object.put("uid", AppConfig.uid);
        object.put("color", "original");
        object.put("image", imageData);

        return HttpClient2.postSecure("https://api.ocr-service.example/rt/ws/v1/ocr/number/recg?key=" + serial + "&code="
                        + defaultCode()+ "&whitelist=" + Uri.encode(whiteList),
                object.toString());
    }

    /**
     * Bitmap input skips decoding and sampling, so the image is encoded at its current size before
     * the same null check and delegation as the path variant.
     */
    public static String recognizeNumberFromBitmap(Bitmap bitmap, String serial, String whiteList) {
        if (bitmap == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(bitmap);
            if(imageData != null) {
                return postNumberRecg(imageData,serial,whiteList);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result",  ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                return object.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * HTTPS Bitmap variant, shaped like recognizeNumberFromBitmap but posting through
     * postNumberRecgSecure.
     */
    public static String recognizeNumberFromBitmapSecure(Bitmap bitmap, String serial, String whiteList) {
        if (bitmap == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(bitmap);
            if(imageData != null) {
                return postNumberRecgSecure(imageData,serial,whiteList);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result",  ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                return object.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;

        }
    }
    /**
     * This supplies the code query value for both post helpers, so a change here affects HTTP and
     * HTTPS requests alike.
     */
    private static String defaultCode() {
        return "";
    }
}
