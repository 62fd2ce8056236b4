/*
 * Wraps one named private SharedPreferences file with typed getters that fall back to 0, 0L or an
 * empty string. Every setter opens a fresh editor and commits it synchronously. JSON objects are
 * stored as their string form and parsed back on read, and reading returns null when the key is
 * absent or the text is not valid JSON. resetPreferences wipes the whole file but carries the
 * showProtocol int across the clear.
 */
package com.pelvelix.idaoweiv7.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PrefsStore(Context context, String name) {
		prefs=context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor=prefs.edit();
	}
	
	public int getInt(String name) {
		return prefs.getInt(name, 0);
	}
	
	public long getLong(String name) {
		return prefs.getLong(name, 0L);
	}
	
	public String getString(String name) {
		return prefs.getString(name, "");
	}
	
	public int getInt(String name,int defValue) {
		return prefs.getInt(name, defValue);
	}
	
	/**
	 * 存储int类型数据
	 */
	public void putInt(String name,int value){
		editor=prefs.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public void putLong(String name, long value) {
		editor=prefs.edit();
		editor.putLong(name, value);
		editor.commit();
	}

	public void putString(String name, String value) {
		editor=prefs.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	/**
	 * 清空存储数据（保留showProtocol）
	 */
	public void resetPreferences() {
		// The value is read before clearing because clear would drop it; a missing key reads as 0
		// and is written back as 0.
		int showProtocol = getInt("showProtocol");		
		editor=prefs.edit();
		editor.clear();
		editor.commit();
		editor.putInt("showProtocol", showProtocol);
		editor.commit();
	}
	
	public void remove(String name) {
		editor=prefs.edit();
		editor.remove(name);
		editor.commit();
	}

	/**
	 * 获取JSON对象
	 * @param name 键值
     */
	public JSONObject getJson(String name) {
		String json = prefs.getString(name,null);
		if(json != null){
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}else{
			return null;
		}

	}

	/**
	 * 存储JSON对象
	 * @param name 键值
	 * @param value JSON对象
     */
	public void putJson(String name, JSONObject value) {
		editor=prefs.edit();
		editor.putString(name, value.toString());
		editor.commit();
	}
}
