/*
 * Posts a driver card image to a remote OCR service, on either the full or the cropped recognition
 * path, over plain HTTP or HTTPS, and returns the reply string. File-path methods first decode the
 * image with downsampling toward 960x640, while bitmap methods encode the given Bitmap directly.
 * Both kinds put the encoded image and the shared AppConfig.uid into a JSON body. Null arguments
 * yield the invalid-parameters string. The HTTP methods catch any Exception and return null,
 * whereas the HTTPS methods catch only JSONException, return null from it, and let other
 * exceptions reach the caller.
 */
package com.gardanex.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.AppConfig;
import com.gardanex.ErrorResponses;
import com.gardanex.util.HttpClient2;
import com.gardanex.util.ImageEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverCardRecognizer
{
    /**
     * Decodes the file with a 960x640 downsampling target and posts it to the cropped driver card
     * path over HTTP.
     */
    public static String recognizeFileCropped(String imagePath, String key, String extraParam)
    {
        String str;
        if ((imagePath == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, which the sample-size calculation below
            // needs; no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
            // Cleared so the second decodeFile returns real pixels at the reduced size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            // No converter step runs here, unlike the card and formula recognizers, and the
            // encoded result is not checked for null. A null image leaves the image field out of
            // the body, because JSONObject.put with a null value removes the key.
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", AppConfig.uid);
            json.put("image", image);
            // extraParam is appended right after the key value with no separator added, so any
            // leading & has to be part of extraParam itself.
            String url = "http://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "" + extraParam;
            str = HttpClient2.post(url, json.toString());
            return str;
        }
        catch (Exception e)
        {
            // Any exception from decoding, building the JSON or posting becomes a null return.
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * HTTPS variant of recognizeFileCropped. str starts as null because the JSONException path
     * falls through to the final return.
     */
    public static String recognizeFileCroppedSecure(String imagePath, String key, String extraParam)
    {
        String str = null;
        if ((imagePath == null) || (key == null) || (extraParam == null))
        {
            str =  ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AppConfig.uid);
            jsonObject.put("image", image);
            String url = "https://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key
                    + "" + extraParam;
            str = HttpClient2.postSecure(url, jsonObject.toString());
            return str;
        } catch (JSONException e){
            e.printStackTrace();

        }
        return str;
    }

    /**
     * Same as recognizeFileCropped, but posts to the full, non-cropped driver card path.
     */
    public static String recognizeFile(String imagePath, String key, String extraParam)
    {
        String str;
        if ((imagePath == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", AppConfig.uid);
            json.put("image", image);
            String url = "http://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "" + extraParam;
            str = HttpClient2.post(url, json.toString());
            return str;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * HTTPS variant of recognizeFile, with the same JSONException-only catch and null fallback as
     * recognizeFileCroppedSecure.
     */
    public static String recognizeFileSecure(String imagePath, String key, String extraParam)
    {
        String str = null;
        if ((imagePath == null) || (key == null) || (extraParam == null))
        {
            str =  ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = ImageEncoder.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AppConfig.uid);
            jsonObject.put("image", image);
            String url = "https://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/recg?key=" + key
                    + "" + extraParam;
            str = HttpClient2.postSecure(url, jsonObject.toString());
            return str;
        } catch (JSONException e){
            e.printStackTrace();

        }
        return str;
    }

    /**
     * Encodes the caller's bitmap directly, with no downsampling, and posts it to the cropped path
     * over HTTP.
     */
    public static String recognizeBitmapCropped(Bitmap bitmap, String key, String extraParam)
    {
        String str;
        if ((bitmap == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", AppConfig.uid);
            json.put("image", image);
            String url = "http://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "" + extraParam;
            str = HttpClient2.post(url, json.toString());
            return str;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * HTTPS variant of recognizeBitmapCropped. It returns null from the JSONException path through
     * the initial value of str.
     */
    public static String recognizeBitmapCroppedSecure(Bitmap bitmap, String key, String extraParam)
    {
        String str = null;
        if ((bitmap == null) || (key == null) || (extraParam == null))
        {
            str =  ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AppConfig.uid);
            jsonObject.put("image", image);
            String url = "https://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key
                    + "" + extraParam;
            str = HttpClient2.postSecure(url, jsonObject.toString());
            return str;
        } catch (JSONException e){
            e.printStackTrace();

        }
        return str;
    }

    /**
     * Bitmap input, full driver card path, HTTP. Exceptions of any kind become null.
     */
    public static String recognizeBitmap(Bitmap bitmap, String key, String extraParam)
    {
        String str;
        if ((bitmap == null) || (key == null) || (extraParam == null))
        {
            str = ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", AppConfig.uid);
            json.put("image", image);
            String url = "http://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "" + extraParam;
            str = HttpClient2.post(url, json.toString());
            return str;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = null;
            return str;
        }
    }

    /**
     * HTTPS variant of recognizeBitmap. Here the catch block returns str itself, which is still
     * null at that point.
     */
    public static String recognizeBitmapSecure(Bitmap bitmap, String key, String extraParam)
    {
        String str = null;
        if ((bitmap == null) || (key == null) || (extraParam == null))
        {
            str =  ErrorResponses.invalidParams();
            return str;
        }
        try
        {
            String image = ImageEncoder.encodeBitmap(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", AppConfig.uid);
            jsonObject.put("image", image);
            String url = "https://api.ocrcloud.example/rt/ws/v1/ocr/drivercard/recg?key=" + key
                    + "" + extraParam;
            str = HttpClient2.postSecure(url, jsonObject.toString());
            return str;
        }catch (JSONException e){
            e.printStackTrace();
            return str;
        }
    }
}
