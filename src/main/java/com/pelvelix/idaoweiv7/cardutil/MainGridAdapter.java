/*
 * Binds a list of CardConfirmItem records to home-grid cells, each showing an icon, a title, a
 * numeric hint and a small flag image. notifyDataSetChanged rebuilds menuMap from the JSON stored
 * under "menuGroup" before redrawing, and getView uses that map to override titles. Item types
 * above 100000 get icons from a local image directory or a remote URL, with downloads saved for
 * reuse; lower types use bundled drawables. Hint and flag state come from extraMap, whose values
 * are one integer or comma-separated integers keyed by the type string. Callers set the list and
 * the map through the setters, then call notifyDataSetChanged to refresh.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.modelutil.DefaultModelProvider;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页自适应数据显示
 */
public class MainGridAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Keyed by the integer type of built-in modules; a type missing from it falls back to
	 * R.mipmap.main_privatemodel in getView.
	 */
	private Map<Integer, Drawable> drawables;   // 默认图标集合
	/**
	 * Read for "menuGroup", "newdocument" and "birthday_notify", and passed to AppUtils to fill
	 * the hint for type 1.
	 */
	private PrefsStore preStg;
	private LayoutInflater mInflater;
	/**
	 * Backing list, replaced by reference in setCardList; each item's type string must parse as an
	 * int, and getView may overwrite an item's max with a renamed title.
	 */
	private List<CardConfirmItem> cardlist = new ArrayList<>();
	/**
	 * Badge data keyed by the type as a string. Values are one integer or comma-separated
	 * integers, parsed with Integer.parseInt, so a non-numeric field throws NumberFormatException
	 * and too few fields throw ArrayIndexOutOfBoundsException.
	 */
	private Map<String,String> extraMap = new HashMap<>();
	/**
	 * Display names by module id, rebuilt on each notifyDataSetChanged; ids from type 2 menu
	 * entries are stored plus 100000 so they line up with custom item types.
	 */
	private Map<Integer,String> menuMap = new HashMap<>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public MainGridAdapter(Activity activity) {
		this.activity = activity;
		//默认模块的图标
		DefaultModelProvider mu = new DefaultModelProvider();
		// Fetched once per adapter and reused for every cell.
		drawables = mu.getIconDrawables(this.activity);
		
		mInflater = LayoutInflater.from(this.activity); 
		
		// The store name passed here decides which preferences every later getInt and getString
		// call reads.
		preStg = new PrefsStore(activity, "IDaoweiV7");
	}

	@Override
	public int getCount() {
		// Reads the current list directly, so after setCardList(null) this throws
		// NullPointerException.
		return cardlist.size();
	}

	@Override
	public Object getItem(int position) {
		return cardlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when setCardList reorders
		// the list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cells are recycled: a new view looks up its four child views once and stores them in its
		// tag, while a reused convertView hands back that holder, so each branch below must reset
		// any visibility an earlier item may have changed.
		ViewHolder holder = null;
		if (convertView == null) { 
			holder = new ViewHolder();
			// Inflating without a parent drops the root's XML layout parameters; the lint check
			// for this is suppressed on the method.
			convertView = mInflater.inflate(R.layout.activity_main_gridview_item, null);
			holder.iconImage = ((ImageView) convertView.findViewById(R.id.main_item_iv_image));
			holder.titleText = ((TextView) convertView.findViewById(R.id.main_item_tv_text));
			holder.hintText = (TextView) convertView.findViewById(R.id.main_item_tv_hint_text);
			holder.flagImage = ((ImageView) convertView.findViewById(R.id.main_item_grid_flag));
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder) convertView.getTag();
		}
		//图标名称显示
		int type = Integer.parseInt(cardlist.get(position).type);
		// A menuMap name wins when present, non-empty and not the literal string "null"; otherwise
		// the item's own max is shown. The type was parsed with Integer.parseInt just above, so a
		// non-numeric type string throws before this. Example: menuMap {7:"Tasks"} and an item of
		// type "7" with max "Old" shows "Tasks".
		if (!menuMap.containsKey(type)
				|| TextUtils.isEmpty(menuMap.get(type))
				|| "null".equals(menuMap.get(type))) {
			holder.titleText.setText(cardlist.get(position).max);
		} else {
			holder.titleText.setText(menuMap.get(type));
			// Writes the override back into the item, so anything reading max later sees the
			// renamed title even if menuMap later drops the id.
			cardlist.get(position).max = menuMap.get(type);
		}

		//小于等于0，是默认模块
		if((type-100000)>0){
			//显示图标
			if(TextUtils.isEmpty(cardlist.get(position).name)
					|| "null".equals(cardlist.get(position).name)){
				// Reached for types above 100000, the offset notifyDataSetChanged adds to type 2
				// ids: id 7 becomes 100007, and 100007 - 100000 = 7 > 0. An empty or literal
				// "null" icon name gets the bundled R.mipmap.main_guarantee image.
				holder.iconImage.setImageResource(R.mipmap.main_guarantee);
			}else{
				//本地图片存在
				if(FileUtils.fileExists(FileUtils.getImageDir() + cardlist.get(position).name)){
					imageLoader.displayImage("file://" + FileUtils.getImageDir()
									+ cardlist.get(position).name, holder.iconImage,
							ImageOptions.getDisplayOptions());
				} else {
					// Copied into a final local so the anonymous listener can capture it; the
					// download is saved under this name, which the file check above looks for.
					final String iconName = cardlist.get(position).name;
					// No local copy exists, so the icon is requested from
					// ApiUrls.procedureIconBaseUrl followed by its name.
					imageLoader.displayImage(ApiUrls.procedureIconBaseUrl + cardlist.get(position).name, holder.iconImage,
							ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String uri, View view) {}

								@Override
								public void onLoadingFailed(String uri, View view, FailReason failReason) {}

								@Override
								public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
									// Once loading completes, the bitmap is fetched again
									// synchronously by the same URI and handed to
									// ImageOptions.saveBitmap with the icon name and the value
									// 100; a null result skips the save.
									Bitmap bm = imageLoader.loadImageSync(uri);
									if (bm != null) {
										try {
											ImageOptions.saveBitmap(iconName, bm, 100);
										} catch (Exception e1) {
											// A failed save is only logged; the icon already shown
											// in the cell is unaffected.
											e1.printStackTrace();
										}
									}
								}

								@Override
								public void onLoadingCancelled(String uri, View view) {}
							});
				}
			}
			//右上角红点提示以及数字提示显示
			if(extraMap.containsKey(String.valueOf(cardlist.get(position).type))){
				// Custom-module badges read three comma-separated counts: field 1 shows as red
				// hint text unless it is 0, and the flag shows if field 0 or field 2 is non-zero.
				// Example: "0,5,0" shows hint 5 and hides the flag; "2,0,0" hides the hint and
				// shows the flag.
				String data = extraMap.get(String.valueOf(cardlist.get(position).type));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data.split(",")[1]);
				}
				if (Integer.parseInt(data.split(",")[0]) == 0 && Integer.parseInt(data.split(",")[2]) == 0) {
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else{
				// With no extraMap entry both badges are cleared, which also wipes state left on a
				// recycled cell.
				holder.hintText.setVisibility(View.INVISIBLE);
				holder.flagImage.setVisibility(View.GONE);
			}
		}else{
			//9宫格图标显示
			if(drawables.containsKey(type)){
				// A built-in type found in drawables uses that icon; any other uses
				// R.mipmap.main_privatemodel.
				holder.iconImage.setImageDrawable(drawables.get(type));
			}else{
				holder.iconImage.setImageResource(R.mipmap.main_privatemodel);
			}
			//考勤图标处理
			if(String.valueOf(1).equals(cardlist.get(position).type)){
				// Type 1 hides the flag and colours the hint red, then
				// AppUtils.updateWorkStatusText fills the hint; this branch does not read extraMap
				// and does not set the hint's visibility itself.
				holder.flagImage.setVisibility(View.GONE);
				holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
				//判断当前的考勤状态--上下班状态显示
				AppUtils.updateWorkStatusText(activity, preStg, holder.hintText);
			} else if(String.valueOf(29).equals(cardlist.get(position).type)){
				holder.hintText.setVisibility(View.INVISIBLE);
				// Type 29 ignores extraMap: the flag shows only when the stored "newdocument" int
				// equals 1, and the hint is always hidden.
				if(preStg.getInt("newdocument") == 1){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if(String.valueOf(3).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(3))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(3));
				// From here each branch needs both a matching type string and an extraMap entry; a
				// type with no entry falls to the final else. Types 3, 4, 6, 25, 36 and 37 share
				// this layout: field 1 is the count shown in the title colour, and a non-zero
				// field 0 shows the flag. Example: "1,0" hides the hint and shows the flag.
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(4).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(4))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(4));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(5).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(5))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(5));
				// Type 5 takes its hint count from field 2, so its value needs at least three
				// fields, while field 0 still drives the flag. Example: "0,4,7" shows 7 and hides
				// the flag.
				if(Integer.parseInt(data.split(",")[2]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[2]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(6).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(6))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(6));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(11).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(11))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(11));
				// Type 11 swaps the roles: field 0 is the hint count and field 1 drives the flag.
				// Types 21, 45, 47 and 58 use the same field order, with their own colours and
				// zero-or-positive tests.
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data.split(",")[0]);
				}
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(14).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(14))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(14));
				// Single-value types such as 14 parse the whole string as one integer, so a
				// comma-separated value throws NumberFormatException; the flag is always hidden
				// and only the count is shown.
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(16).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(16))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(16));
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(18).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(18))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(18));
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(21).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(21))){
				String data = extraMap.get(String.valueOf(21));
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[0]);
				}
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(23).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(23))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(23));
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(24).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(24))){
				String data = extraMap.get(String.valueOf(24));
				holder.hintText.setVisibility(View.INVISIBLE);
				// Type 24, like 19, 20, 44 and 28, treats its single value as a flag toggle and
				// never shows the hint; any non-zero value, negative included, shows the flag.
				if(Integer.parseInt(data) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(36).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(36))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(36));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(25).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(25))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(25));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(37).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(37))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(37));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(26).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(26))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(26));
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(30).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(30))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(30));
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(32).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(32))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(32));
				if(Integer.parseInt(data.split(",")[1]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}
				// Type 32 tests field 0 with > 0 rather than != 0, so a negative count hides the
				// flag here while type 3 would show it: "-1,0" gives a visible flag under type 3
				// and a hidden one under type 32.
				if(Integer.parseInt(data.split(",")[0]) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if(String.valueOf(33).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(33))){
				holder.flagImage.setVisibility(View.GONE);
				String data = extraMap.get(String.valueOf(33));
				if(Integer.parseInt(data) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
			}else if(String.valueOf(19).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(19))){
				String data = extraMap.get(String.valueOf(19));
				holder.hintText.setVisibility(View.INVISIBLE);
				if(Integer.parseInt(data) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(20).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(20))){
				String data = extraMap.get(String.valueOf(20));
				holder.hintText.setVisibility(View.INVISIBLE);
				if(Integer.parseInt(data) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(43).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(43))){
				String data = extraMap.get(String.valueOf(43));
				// Types 43 and 59 show the flag when field 0 or field 2 is positive, and show
				// field 1 as the hint only when it is positive; they differ only in hint colour.
				// Example: "0,3,1" shows hint 3 and the flag.
				if(Integer.parseInt(data.split(",")[0]) > 0
						|| Integer.parseInt(data.split(",")[2]) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
				if(Integer.parseInt(data.split(",")[1]) > 0){
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data.split(",")[1]);
				}else{
					holder.hintText.setVisibility(View.INVISIBLE);
				}
			}else if(String.valueOf(44).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(44))){
				String data = extraMap.get(String.valueOf(44));
				holder.hintText.setVisibility(View.INVISIBLE);
				if(Integer.parseInt(data) == 0){
					holder.flagImage.setVisibility(View.GONE);
				}else{
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			}else if(String.valueOf(59).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(59))){
				String data = extraMap.get(String.valueOf(59));
				if(Integer.parseInt(data.split(",")[0]) > 0
						|| Integer.parseInt(data.split(",")[2]) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
				if(Integer.parseInt(data.split(",")[1]) > 0){
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[1]);
				}else{
					holder.hintText.setVisibility(View.INVISIBLE);
				}
			}else if(String.valueOf(13).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(13))){
				//小红点提示
				String data = extraMap.get(String.valueOf(13));
				holder.hintText.setVisibility(View.INVISIBLE);
				// Types 13, 15, 49, 51, 55 and 62 hold a single flag value tested with > 0, so
				// zero or a negative value hides the flag, and the hint is always hidden.
				if(Integer.parseInt(data) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if(String.valueOf(45).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(45))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(45));
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[0]);
				}
				if(Integer.parseInt(data.split(",")[1]) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if(String.valueOf(47).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(47))){
				//小红点、具体数字显示
				String data = extraMap.get(String.valueOf(47));
				if(Integer.parseInt(data.split(",")[0]) == 0){
					holder.hintText.setVisibility(View.INVISIBLE);
				}else{
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[0]);
				}
				if(Integer.parseInt(data.split(",")[1]) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if(String.valueOf(15).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(15))){
				//小红点
				String data = extraMap.get(String.valueOf(15));
				holder.hintText.setVisibility(View.INVISIBLE);
				if(Integer.parseInt(data) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if(String.valueOf(50).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(50))){
				String data = extraMap.get(String.valueOf(50));
				// Type 50 needs six comma-separated fields: any positive value in fields 0 to 4
				// shows the flag, and field 5 is the hint when positive. Example: "0,0,0,2,0,9"
				// shows the flag and hint 9. The || stops at the first positive field, but field 5
				// is always read below, so fewer than six fields always throws.
				if(Integer.parseInt(data.split(",")[0]) > 0
						|| Integer.parseInt(data.split(",")[1]) > 0
						|| Integer.parseInt(data.split(",")[2]) > 0
						|| Integer.parseInt(data.split(",")[3]) > 0
						|| Integer.parseInt(data.split(",")[4]) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
				if(Integer.parseInt(data.split(",")[5]) > 0){
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data.split(",")[5]);
				}else{
					holder.hintText.setVisibility(View.INVISIBLE);
				}
			}else if(String.valueOf(49).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(49))){
				//小红点
				String data = extraMap.get(String.valueOf(49));
				holder.hintText.setVisibility(View.INVISIBLE);
				if(Integer.parseInt(data) > 0){
					holder.flagImage.setVisibility(View.VISIBLE);
				}else{
					holder.flagImage.setVisibility(View.GONE);
				}
			}else if (String.valueOf(9).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(9))) {
				String data = extraMap.get(String.valueOf(9));
				// Type 9, like 63 to 67, shows a single count in the title colour and always hides
				// the flag.
				if (Integer.parseInt(data) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
				holder.flagImage.setVisibility(View.GONE);
			} else if (String.valueOf(51).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(51))) {
				String data = extraMap.get(String.valueOf(51));
				holder.hintText.setVisibility(View.INVISIBLE);
				if (Integer.parseInt(data) > 0) {
					holder.flagImage.setVisibility(View.VISIBLE);
				} else {
					holder.flagImage.setVisibility(View.GONE);
				}
			} else if (String.valueOf(55).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(55))) {
				String data = extraMap.get(String.valueOf(55));
				holder.hintText.setVisibility(View.INVISIBLE);
				if (Integer.parseInt(data) > 0) {
					holder.flagImage.setVisibility(View.VISIBLE);
				} else {
					holder.flagImage.setVisibility(View.GONE);
				}
			} else if (String.valueOf(58).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(58))) {
				String data = extraMap.get(String.valueOf(58));
				if (Integer.parseInt(data.split(",")[0]) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
					holder.hintText.setText(data.split(",")[0]);
				}
				if (Integer.parseInt(data.split(",")[1]) > 0) {
					holder.flagImage.setVisibility(View.VISIBLE);
				} else {
					holder.flagImage.setVisibility(View.GONE);
				}
			} else if (String.valueOf(28).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(28))
					&& preStg.getInt("birthday_notify") == 0) {
				//生日提醒
				String data = extraMap.get(String.valueOf(28));
				// Type 28 is handled only while the stored "birthday_notify" int is 0; otherwise
				// it falls through to the final else and both badges are hidden.
				holder.hintText.setVisibility(View.INVISIBLE);
				if (Integer.parseInt(data) == 0) {
					holder.flagImage.setVisibility(View.GONE);
				} else {
					holder.flagImage.setVisibility(View.VISIBLE);
				}
			} else if (String.valueOf(62).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(62))) {
				String data = extraMap.get(String.valueOf(62));
				holder.hintText.setVisibility(View.INVISIBLE);
				if (Integer.parseInt(data) > 0) {
					holder.flagImage.setVisibility(View.VISIBLE);
				} else {
					holder.flagImage.setVisibility(View.GONE);
				}
			} else if (String.valueOf(63).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(63))) {
				String data = extraMap.get(String.valueOf(63));
				if (Integer.parseInt(data) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
				holder.flagImage.setVisibility(View.GONE);
			} else if (String.valueOf(64).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(64))) {
				String data = extraMap.get(String.valueOf(64));
				if (Integer.parseInt(data) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
				holder.flagImage.setVisibility(View.GONE);
			} else if (String.valueOf(65).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(65))) {
				String data = extraMap.get(String.valueOf(65));
				if (Integer.parseInt(data) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
				holder.flagImage.setVisibility(View.GONE);
			} else if (String.valueOf(66).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(66))) {
				String data = extraMap.get(String.valueOf(66));
				if (Integer.parseInt(data) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
				holder.flagImage.setVisibility(View.GONE);
			} else if (String.valueOf(67).equals(cardlist.get(position).type)
					&& extraMap.containsKey(String.valueOf(67))) {
				String data = extraMap.get(String.valueOf(67));
				if (Integer.parseInt(data) == 0) {
					holder.hintText.setVisibility(View.INVISIBLE);
				} else {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setTextColor(ContextCompat.getColor(activity, R.color.main_listtitle_color));
					holder.hintText.setText(data);
				}
				holder.flagImage.setVisibility(View.GONE);
			} else {
				// Catches built-in types with no branch above, types lacking an extraMap entry,
				// and type 28 when its preference blocks it; both badges are reset so recycled
				// cells keep no old state.
				holder.hintText.setVisibility(View.INVISIBLE);
				holder.flagImage.setVisibility(View.GONE);
			}
		}		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		//每次刷新时更新模块名称
		menuMap.clear();
		// Rebuilds menuMap from the JSON list stored under "menuGroup" before the redraw, so
		// getView sees names from the latest stored menu.
		List<ModelGroup>  menuList = JsonUtils.parseJsonArrayFromString(
				preStg.getString("menuGroup"), ModelGroup.class);
		for(int i = 0;i < menuList.size();i++){
			for(int j = 0; j < menuList.get(i).list.size();j++){
				// Type 1 entries are stored under their own id and type 2 under id + 100000; other
				// types are skipped, and a repeated key keeps the last name seen. Example: a type
				// 2 entry with id 7 named "Tasks" is stored under 100007.
				if(menuList.get(i).list.get(j).type == 1){
					menuMap.put(menuList.get(i).list.get(j).id, menuList.get(i).list.get(j).name);
				} else if (menuList.get(i).list.get(j).type == 2) {
					menuMap.put(menuList.get(i).list.get(j).id+100000, menuList.get(i).list.get(j).name);
				}
			}
		}
		// Called only after menuMap is complete, because the views rebound after this read the map
		// in getView.
		super.notifyDataSetChanged();
	}
	
	public void setCardList(List<CardConfirmItem> templist){
		// Keeps the caller's list by reference without redrawing; call notifyDataSetChanged
		// afterwards, and expect getView to change items' max in place.
		cardlist = templist;
	}
	
	/**
	 * 各项具体数据
	 */
	public void setExtraMap(Map<String,String> map){
		// Replaces the map by reference without redrawing; a null map would make the containsKey
		// calls in getView throw NullPointerException.
		this.extraMap = map;
	}
	
	public Map<String,String> getExtraMap(){
		// Returns the live map, so entries a caller changes through it take effect on the next
		// redraw.
		return extraMap;
	}
	
	/**
	 * Holds one cell's four child views, stored as the view's tag in getView so recycled cells
	 * skip findViewById.
	 */
	class ViewHolder {
		ImageView iconImage;
		TextView titleText;
		TextView hintText;
		ImageView flagImage;
	}

}
