/*
 * Maps a file path's extension to an icon resource id through a lookup table, and reads the
 * playback length of audio or video files with MediaPlayer. getIconResource refills the table,
 * takes the text after the last dot, lowercases it and falls back to the default icon. getDuration
 * prepares a player on the path and formats its millisecond length with formatDuration.
 */
package com.pelvelix.idaoweiv7.fileutil;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.pelvelix.idaoweiv7.R;

import java.util.HashMap;
import java.util.Locale;

public class FileTypeHelper {
	
	/**
	 * A fixed English locale keeps lowercasing of extensions the same whatever the device locale
	 * is.
	 */
	public final Locale locale=new Locale("en");
	/**
	 * Keys are lowercase extensions without the dot; several extensions share one icon.
	 */
	private HashMap<String, Integer> typeIcons=new HashMap<String, Integer>();
	private void initIcons(){
		typeIcons.put("doc", R.mipmap.icon_word);
		typeIcons.put("docx",R.mipmap.icon_word);
		typeIcons.put("xls",R.mipmap.icon_excel);
		typeIcons.put("xlsx", R.mipmap.icon_excel);
		typeIcons.put("ppt", R.mipmap.icon_ppt);
		typeIcons.put("pptx", R.mipmap.icon_ppt);
		typeIcons.put("pps", R.mipmap.icon_ppt);
		typeIcons.put("ppsx", R.mipmap.icon_ppt);
		typeIcons.put("pdf", R.mipmap.icon_pdf);
		typeIcons.put("swf", R.mipmap.icon_flash);
		typeIcons.put("flv", R.mipmap.icon_flashvideo);
		typeIcons.put("txt", R.mipmap.icon_text);
		typeIcons.put("text", R.mipmap.icon_text);
		typeIcons.put("htm", R.mipmap.icon_html);
		typeIcons.put("html", R.mipmap.icon_html);
		typeIcons.put("apk", R.mipmap.icon_apk);
		typeIcons.put("png", R.mipmap.icon_png);
		typeIcons.put("jpg", R.mipmap.icon_jpg);
		typeIcons.put("jpeg", R.mipmap.icon_jpg);
		typeIcons.put("gif", R.mipmap.icon_gif);
		typeIcons.put("bmp", R.mipmap.icon_bmp);
		typeIcons.put("mp3", R.mipmap.icon_mp3);
		typeIcons.put("amr", R.mipmap.icon_amr);
		typeIcons.put("wav", R.mipmap.icon_wav);
		typeIcons.put("ogg", R.mipmap.icon_ogg);
		typeIcons.put("avi", R.mipmap.icon_avi);
		typeIcons.put("rmvb", R.mipmap.icon_rmvb);
		typeIcons.put("mp4", R.mipmap.icon_mp4);
		typeIcons.put("3gp", R.mipmap.icon_3gp);
		typeIcons.put("mov", R.mipmap.icon_mov);
		typeIcons.put("wmv", R.mipmap.icon_wmv);
		typeIcons.put("rm", R.mipmap.icon_rm);
		typeIcons.put("mpg", R.mipmap.icon_mpg);
		typeIcons.put("asf", R.mipmap.icon_asf);
		typeIcons.put("mpeg", R.mipmap.icon_mpep);
		typeIcons.put("zip", R.mipmap.icon_zip);
		typeIcons.put("rar", R.mipmap.icon_rar);
		typeIcons.put("psd", R.mipmap.icon_psd);
		typeIcons.put("ai", R.mipmap.icon_ai);
	}
	/**
     * 根据文件路径获得后缀名
     * @param filePath 文件的路径
     * @return String 后缀名,没有则为空串,路径为空时为null
     */
    public String getExtension(String filePath) {
        if (filePath == null || filePath.length() == 0)
            return null;
        else {
            // Example: "a/photo.JPG" gives "JPG", a path with no dot gives "", and a trailing dot
            // also gives "".
            int dot = filePath.lastIndexOf(".");
            if (dot >= 0)
                return filePath.substring(dot + 1);
            else
                return "";
        }
    }
    /**
     * 根据文件路径的后缀名获得对应的图标
     * @param ext 文件路径
     * @return int 图片资源id 
     */
    public int getIconResource(String ext) {
    	// Runs on every call; put replaces the existing entries, so the table keeps the same size.
    	initIcons();
        if (TextUtils.isEmpty(ext))
            return R.mipmap.icon_default;
        // The argument is a whole path, so it is cut down to its extension here.
        ext = getExtension(ext);
        // Catches paths with no dot or ending in a dot.
        if (TextUtils.isEmpty(ext))
            return R.mipmap.icon_default;
        // Example: "Movie.MP4" becomes "mp4", which maps to icon_mp4; an unknown extension gets
        // icon_default.
        ext = ext.toLowerCase(locale);
        Integer img = typeIcons.get(ext);
        return img == null ? R.mipmap.icon_default : img;
    }    
	/**
     * 获取一个文件时间长度  单位:s 
     * @param filePath 文件路径
     * @return 一个音频或视频文件的时间长度
     */
    public String getDuration(String filePath)
    {
    	MediaPlayer mp = new MediaPlayer();
    	try
    	{

    		// If setDataSource or prepare throws, the method returns "0".
    		mp.setDataSource(filePath);
    		mp.prepare();
    		String time=formatDuration(mp.getDuration());        		
    		mp.release();
    		// trim removes the padding that formatDuration adds to one-digit values.
    		return time.trim();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();   		
    	}    	
    	return "0";
    }
    /**
     * 将毫秒 换成  s
     * @param duration 文件的时间长度,单位毫秒
     * @return 秒数(对60取余)的显示
     */
    @SuppressLint("DefaultLocale") 
	public String formatDuration(int duration)
    {      	
    	// Integer division drops the milliseconds. Example: 125400 ms gives 125 s, then 125 % 60 =
    	// 5, formatted as " 5"; the whole minutes are dropped.
    	duration = duration / 1000;
    	return String.format("%2d", duration%60);
    	
    }
}
