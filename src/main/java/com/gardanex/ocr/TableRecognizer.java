/*
 * Sends a table image to one of three OCR table endpoints, chosen by resultType, and returns the
 * reply string. The four recognize methods validate their arguments and encode the image,
 * downsampling file input first. A null encoding is answered locally with
 * ResultValue.IMAGE_DATA_IS_ERROE; otherwise they delegate to postTable for HTTP or
 * postTableSecure for HTTPS. Those helpers build the JSON body and assemble the URL from tableUrl
 * or tableUrlSecure plus a code value from tableUrlSuffix, so resultType decides both the path and
 * the code parameter.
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

/**
 * 表格识别
 */

public class TableRecognizer {

    /**
     * resultType is checked only for null here; its value is interpreted later by tableUrl and
     * tableUrlSuffix.
     */
    public static String recognizeTableFromBitmap(String resultType,Bitmap bitmap, String serial, String whiteList) {
        if (resultType == null || bitmap == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(bitmap);
            // A null encoding is answered locally with the IMAGE_DATA_IS_ERROE code and message,
            // and no request is sent.
            if(imageData != null) {
                return postTable(resultType,imageData,serial,whiteList);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ResultValue.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result",  ResultValue.IMAGE_DATA_IS_ERROE.getMessage());
                return object.toString();
            }
        } catch (JSONException e) {
            // JSONException can come from building the error reply or from postTable, which
            // declares it; either way the caller receives null.
            e.printStackTrace();
            return null;

        }
    }

    /**
     * HTTPS counterpart of recognizeTableFromBitmap, delegating to postTableSecure.
     */
    public static String recognizeTableFromBitmapSecure(String resultType,Bitmap bitmap, String serial, String whiteList) {
        if (resultType == null || bitmap == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            String imageData = ImageEncoder.encodeBitmap(bitmap);
            if(imageData != null) {
                return postTableSecure(resultType,imageData,serial,whiteList);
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
     * File variant: it decodes the image at a reduced scale, then follows the same encode, check
     * and delegate steps as recognizeTableFromBitmap.
     */
    public static String recognizeTableFromPath(String resultType,String imagePath, String serial, String whiteList) {
        if (resultType == null || imagePath == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight, and the sample size computed for
            // 960x640 is used by the second decode once inJustDecodeBounds is cleared so pixels
            // are actually loaded.
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, mOptions);
            mOptions.inSampleSize = ImageEncoder.calculateInSampleSize(mOptions, 960, 640);
            mOptions.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, mOptions);

            String imageData = ImageEncoder.encodeBitmap(bmp);
            if(imageData != null) {
                return postTable(resultType,imageData,serial,whiteList);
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
     * HTTPS file variant, identical in flow to recognizeTableFromPath apart from the post helper.
     */
    public static String recognizeTableFromPathSecure(String resultType,String imagePath, String serial, String whiteList) {
        if (resultType == null|| imagePath == null || serial == null || whiteList == null) {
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
            if(imageData != null) {
                return postTableSecure(resultType,imageData,serial,whiteList);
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
     * This helper has no null check of its own. The query is appended straight after the endpoint
     * from tableUrl; for example, resultType json gives
     * .../table/json/recg?key=<serial>&code=<tableUrlSuffix value>&whitelist=<encoded whitelist>.
     */
    public static String postTable(String resultType, String imageData, String serial, String whiteList) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", AppConfig.uid);
        object.put("lang", "");
        object.put("color", "");
        object.put("image", imageData);
        return  HttpClient2.post(tableUrl(resultType) + "?key=" + serial + "&code="+ tableUrlSuffix(resultType) + "&whitelist="
                        + Uri.encode(whiteList),
                object.toString());
    }

    public static String postTableSecure(String resultType, String imageData, String serial, String whiteList) throws JSONException {
        // The null check is repeated because this public helper can be called directly; it returns
        // the shared error reply instead of posting.
        if (resultType == null || imageData == null || serial == null || whiteList == null) {
            return ErrorResponses.errorResponse();
        }
        JSONObject object = new JSONObject();
        object.put("uid", AppConfig.uid);
        object.put("lang", "");
        object.put("color", "");
        object.put("image", imageData);
        return HttpClient2.postSecure(tableUrlSecure(resultType) + "?key=" + serial + "&code="+ tableUrlSuffix(resultType) + "&whitelist="
                        + Uri.encode(whiteList),
                object.toString());
    }

    /**
     * Maps resultType to an HTTP endpoint: text and json get their own paths, and superjson goes
     * to the enhancedjson path. Matching is exact and case-sensitive, so any other value leaves
     * url at its initial value.
     */
    private static String tableUrl(String resultType) {
        String url = "";
        if (resultType != null && !resultType.equals("")) {
            if (resultType.equals("text")) {
                url = "http://api.ocr-service.example/rt/ws/v1/ocr/table/text/recg";
            } else if(resultType.equals("json")) {
                url = "http://api.ocr-service.example/rt/ws/v1/ocr/table/json/recg";
            } else if(resultType.equals("superjson")) {
                url = "http://api.ocr-service.example/rt/ws/v1/ocr/table/enhancedjson/recg";
            }
        }
        return url;
    }

    // 返回请求参数 code 的值
    private static String tableUrlSuffix(String resultType) {
        String tableSuffix = "";
        if (resultType != null && !resultType.equals("") && !resultType.equals("text")) {
            if(resultType.equals("json")) {
                tableSuffix = "";
            } else if(resultType.equals("superjson")) {
                tableSuffix = "";
            }
        }
        return tableSuffix;
    }

    /**
     * HTTPS twin of tableUrl with the same three keys, so the two mappings have to be kept in step
     * when a result type is added.
     */
    private static String tableUrlSecure(String resultType) {
        String url = "";
        if (resultType != null && !resultType.equals("")) {
            if (resultType.equals("text")) {
                url = "https://api.ocr-service.example/rt/ws/v1/ocr/table/text/recg";
            } else if(resultType.equals("json")) {
                url = "https://api.ocr-service.example/rt/ws/v1/ocr/table/json/recg";
            } else if(resultType.equals("superjson")) {
                url = "https://api.ocr-service.example/rt/ws/v1/ocr/table/enhancedjson/recg";
            }
        }
        return url;
    }
}
