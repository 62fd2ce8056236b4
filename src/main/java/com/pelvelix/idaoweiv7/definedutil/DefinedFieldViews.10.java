package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionQuotaItem;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitInfoAdapter;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefinedFieldViews {

	/**
	 * 添加自定义字段UI
	 */
	public static void addDefinedFieldViews(Context context,Map<Integer, DefinedBean> definedLists,LinearLayout ll_content,int type){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// This single lp instance is shared by every content view in the loop. Its margins depend
		// only on type, which is fixed for the whole call, so all rows end up with the same left
		// inset.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(AppUtils.dpToPx(context,15), 0, AppUtils.dpToPx(context,10), AppUtils.dpToPx(context,5));
		ImageLoader imageLoader = ImageLoader.getInstance();
		PrefsStore preferences = new PrefsStore(context, "IDaoweiV7");
		// Rows are appended in the map's iteration order, so a map that keeps insertion order is
		// needed for a stable layout.
		for(Map.Entry<Integer,DefinedBean> entry: definedLists.entrySet()){
			DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();
			if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4 || ftype == 5 || ftype == 6 || ftype == 25 || ftype == 7
					|| ftype == 8 || ftype == 9 || ftype == 10 || ftype == 17 ||ftype == 18 || ftype == 26 || ftype == 27){

				String field_data = JsonDataParser.getValueField(definedBean.getFieldData());
				// ftype 17 shows the bean's raw data instead of the parsed "value" field.
				if(definedBean.getFtype() == 17){
					field_data = definedBean.getData();
				}
				// In type 4, fields with no value are skipped entirely, title included. Other
				// types show the title with a hint in place of the value.
				if(type == 4 && TextUtils.isEmpty(field_data)){
					continue;
				}
				LinearLayout lineLayout=new LinearLayout(context);

				TextView tv_title = new TextView(context);
				tv_title.setTextSize(14);
				if(type == 1 || type == 4) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				} else if (type == 3) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				} else {//其它
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				if(type ==2) {
					tv_title.setText(definedBean.getTitle()+"：");
				} else if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length()>5){
					if(type == 3) {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...：");
					} else {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...");
					}
				} else {
					if(type == 3) {
						tv_title.setText(definedBean.getTitle()+"：");
					} else {
						tv_title.setText(definedBean.getTitle());
					}
				}

				lineLayout.addView(tv_title);

				TextView tv_content = new TextView(context);

				if(type == 1 || type == 3){
					tv_content.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				}else{
					tv_content.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));//其它
				}
				tv_content.setHintTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
				tv_content.setTextSize(14);

				if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 17) {
					tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}
				if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
					tv_content.setHint(R.string.no_edit);
				}else if(ftype == 5 || ftype == 6 || ftype == 25 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26
						|| ftype == 27){
					tv_content.setHint(R.string.no_choice);
				}
				if(ftype == 17) {
					int handle_type = definedBean.getHandle_type();
					// Only handle_type 1 turns "|" into line breaks, so "a|b" becomes two lines.
					// replaceAll takes a regex, and "|" must be escaped or it would match the
					// empty string.
					if(handle_type == 1  && !TextUtils.isEmpty(field_data) && field_data.contains("|")){//显示换行，替换“|”
						field_data = field_data.replaceAll("\\|","\n");
					}
				}
				tv_content.setText(field_data);

				// These margins are raw pixels, not dp, unlike the row margins set from dp above.
				if(type == 2){
					lp.setMargins(0, 0, 0, 0);

				}else {
					lp.setMargins(40, 0, 0, 0);
				}

				lineLayout.addView(tv_content, lp);
				ll_content.addView(lineLayout,params);

				// field_data is reassigned above, so the anonymous menu listener needs this final
				// copy. It captures the value after any "|" replacement.
				final String temp = field_data;
				if(type == 4){
					tv_content.setBackground(ContextCompat.getDrawable(context, R.drawable.main_item_selector));
					tv_content.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							tv_content.showContextMenu();
							return true;
						}
					});
					tv_content.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
							// The row text is stored under "visititemcontent" each time the menu
							// opens, so whoever handles the chosen item reads the last
							// long-pressed row. The item id is 16 or 26 depending on
							// VisitInfoAdapter.copyMode, and any other copyMode adds no item.
							preferences.putString("visititemcontent", temp);
							if(VisitInfoAdapter.copyMode == 0){
								menu.add(0, 16,0, context.getString(R.string.copy));
							}else if(VisitInfoAdapter.copyMode == 1){
								menu.add(0, 16,0, context.getString(R.string.copy));
							}else if(VisitInfoAdapter.copyMode == 2){
								menu.add(0, 26,0, context.getString(R.string.copy));
							}
						}
					});
				}
			}else if(ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33){
				List<AttachFileBean> file_data = JsonUtils.parseNamedListFromString(definedBean.getFieldData(),"value", AttachFileBean.class);
				// In type 4, an attachment field with no files is skipped entirely. Other types
				// keep a title-only row.
				if(type == 4 && file_data.size()==0){
					continue;
				}

				LinearLayout lineLayout=new LinearLayout(context);

				TextView tv_title = new TextView(context);
				tv_title.setTextSize(14);
				if(type == 1 || type == 4) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				} else if (type == 3) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				} else {//其它
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				if(type ==2) {
					tv_title.setText(definedBean.getTitle()+"：");
				}else if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length()>5){
					if(type == 3) {
						tv_title.setText(definedBean.getTitle().substring(0, 5) + "...：");
					}else{
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...");
					}
				} else {
					if(type == 3) {
						tv_title.setText(definedBean.getTitle()+"：");
					}else{
						tv_title.setText(definedBean.getTitle());
					}
				}

				lineLayout.addView(tv_title);

				if(file_data.size()!=0){
					if(ftype == 11 || ftype == 12 || ftype == 13 || ftype == 33){
						GridView mGridView = new MyGridView(context);
						mGridView.setNumColumns(3);//设置列数
						mGridView.setHorizontalSpacing(AppUtils.dpToPx(context,10));
						mGridView.setVerticalSpacing(AppUtils.dpToPx(context,10));
						LinearLayout.LayoutParams lp_gv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						int item_width = 0;
						if(type == 2){
							lp_gv.setMargins(0, 0, 0, 0);
							// Three columns share the screen width left after a dp allowance for
							// the title. For example, a 1080px screen at density 3 with a
							// 3-character title gives 55+30=85dp, which is 255px, so each item is
							// (1080-255)/3 = 275px. Other types also subtract the 40px inset and
							// use 12dp per title character.
							item_width = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context,(55+10*tv_title.getText().toString().length())))/3;
						}else {
							lp_gv.setMargins(40, 0, 0, 0);
							item_width = (AppUtils.getScreenWidth(context) - 40 - AppUtils.dpToPx(context,(55+12*tv_title.getText().toString().length())))/3;
						}
						lineLayout.addView(mGridView,lp_gv);

						AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
						adapter.setItemSize(item_width);
						// The adapter receives three lists and each ftype fills a different one.
						// 13 goes in the second, 33 in the first, and 11 and 12 in the third.
						// ftype 14 never reaches here and is shown as a file list below.
						if(ftype == 13){
							adapter.setAttachLists(new ArrayList<AttachFileBean>(),file_data,new ArrayList<AttachFileBean>());
						} else if (ftype == 33){
							// This mutates the parsed beans in place, giving every ftype 33
							// attachment file type 1 before they are handed over.
							for (int i=0;i<file_data.size();i++){
								file_data.get(i).setFileType(1);
							}
							adapter.setAttachLists(file_data,new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>());
						} else {
							adapter.setAttachLists(new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>(),file_data);
						}
						mGridView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						ListView listView = new MyListView(context);
						//设置参数
						listView.setCacheColorHint(ContextCompat.getColor(context,R.color.none));
						listView.setDivider(null);
						listView.setSelector(R.color.none);
						//将ListView添加到LinearLayout
						LinearLayout.LayoutParams lis = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						if(type == 2){
							// The 12dp negative margins pull the list past both edges of the row.
							// Non-type-2 rows first shift 40px right to line up with the text
							// rows.
							lis.setMargins(-AppUtils.dpToPx(context,12), 0, -AppUtils.dpToPx(context,12), 0);
						}else {
							lis.setMargins(40-AppUtils.dpToPx(context,12), 0, -AppUtils.dpToPx(context,12), 0);
						}
						lineLayout.addView(listView,lis);

						AttachFileAdapter adapter = new AttachFileAdapter(context,0);
						adapter.setFiles(file_data);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				}
				ll_content.addView(lineLayout,params);
			}else if(ftype == 16){
				String field_data = JsonDataParser.getValueField(definedBean.getFieldData());
				if(type == 4 && TextUtils.isEmpty(field_data)){
					continue;
				}
				LinearLayout lineLayout=new LinearLayout(context);

				TextView tv_title = new TextView(context);
				tv_title.setTextSize(14);
				if(type == 1 || type == 4) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				} else if (type == 3) {
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				} else {//其它
					tv_title.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
				}
				if(type ==2) {
					tv_title.setText(definedBean.getTitle()+"：");
				} else if(!TextUtils.isEmpty(definedBean.getTitle()) && definedBean.getTitle().length()>5){
					if(type == 3) {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...：");
					} else {
						tv_title.setText(definedBean.getTitle().substring(0,5)+"...");
					}
				} else {
					if(type == 3) {
						tv_title.setText(definedBean.getTitle()+"：");
					} else {
						tv_title.setText(definedBean.getTitle());
					}
				}

				lineLayout.addView(tv_title);

				if(!TextUtils.isEmpty(field_data)){
					//相对路径时拼接图片地址前缀
					if(!field_data.startsWith("http")){
						field_data = preferences.getString("headphotosrc") + field_data;
					}
					ImageView iv_content = new ImageView(context);
					iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageLoader.displayImage(field_data, iv_content, ImageOptions.getDisplayOptions());
					if(type == 2){
						lp.setMargins(0, 0, 0, 0);
					}else {
						lp.setMargins(40, 0, 0, 0);
					}
					lineLayout.addView(iv_content, lp);
				}
				ll_content.addView(lineLayout,params);
			}
		}

	}

	/**
	 * 启动CheckPersonActivity
	 */
	public static void startCheckPersonActivity(int requestCode,Activity activity,int field_id,String name,Map<Integer, Map<String, List<Object>>> personMap){
		Intent intent = new Intent(activity,CheckPersonActivity.class);
		intent.putExtra("flag",14);
		intent.putExtra("field_id",field_id);
		intent.putExtra("name",name);
		SerializableMap myMap=new SerializableMap();
		// A field with no earlier selection is sent an empty map, so the extra is never left
		// without a list map.
		if(personMap.containsKey(field_id)){
			myMap.setListMap(personMap.get(field_id));
		}else{
			myMap.setListMap(new HashMap<String, List<Object>>());
		}
		Bundle bundle=new Bundle();
		bundle.putSerializable("map", myMap);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * 处理选择人返回数据
	 */
	public static void handlePersonSelectResult(Intent data, Map<Integer, Button> buttonMap , Map<Integer, String> personTextMap , Map<Integer, Map<String, List<Object>>> personMap){
		// field_id defaults to 0 when absent. buttonMap must hold a Button for the id, since bt is
		// dereferenced below.
		int field_id=data.getIntExtra("field_id", 0);
		Button bt=buttonMap.get(field_id);
		Map<String, List<Object>> refer_user_map=((SerializableMap)data.getExtras().get("map")).getListMap();
		personMap.put(field_id, refer_user_map);
		StringBuffer sb_checkPersons=new StringBuffer();
		StringBuffer id_sb_checkPersons=new StringBuffer();
		for (Map.Entry<String, List<Object>> entry : refer_user_map.entrySet()) {
			for (int j = 0; j < entry.getValue().size(); j++) {
				SelectPersonChildItemBean selectPerson = (SelectPersonChildItemBean) entry.getValue().get(j);
				// Ids are wrapped in commas on both sides so one id never matches inside a longer
				// one. For example, with ids "12,3," the text checked is ",12,3,,", which contains
				// ",3," but not ",1,". A user found under several groups is therefore listed once.
				if (("," + id_sb_checkPersons + ",").contains("," + selectPerson.getUserId() + ",")) {
					continue;
				}
				sb_checkPersons.append(selectPerson.getName() + ",");
				id_sb_checkPersons.append(selectPerson.getUserId() + ",");

			}
		}
		// An empty selection clears the button and drops the field from personTextMap rather than
		// storing an empty string.
		if(TextUtils.isEmpty(sb_checkPersons)){
			bt.setText("");
			personTextMap.remove(field_id);
		}else{
			// This strips the trailing comma left by the loop, so "A,B," becomes "A,B".
			bt.setText(sb_checkPersons.substring(0, sb_checkPersons.lastIndexOf(",")));
			personTextMap.put(field_id, sb_checkPersons.substring(0, sb_checkPersons.lastIndexOf(",")));
		}
	}

	/**
	 * 处理签名板返回数据
	 */
	public static void handleSignatureResult(Intent data, Map<Integer, Button> buttonMap , IDaoweiApplication app, int flag, int field_id){
		// The button is found by the "id" extra, not the field_id parameter. flag 0 stores the
		// bitmap under that id, and any other flag stores it under field_id plus the "ename"
		// extra.
		String path = data.getStringExtra("signaturePath");
		int id = data.getIntExtra("id", 0);
		Button button = buttonMap.get(id);
		button.setText(R.string.added);
		List<UploadBitmapBean> bitmap_list = new ArrayList<>();
		bitmap_list.add(new UploadBitmapBean(path, null));
		if(flag == 0){
			app.putBitmapsById(id, bitmap_list);
		}else{
			String fileKey = data.getStringExtra("ename");
			app.putBitmapMap(field_id, fileKey, bitmap_list);
		}

	}

	/**
	 * 添加自定义字段UI，可选分割线
	*/
	public static void addDefinedFieldViewsWithDividers(Context context, Map<Integer, DefinedBean> definedLists, LinearLayout ll_content, boolean isNeedSplit, int picColumn, int needJianWidth){
		LinearLayout.LayoutParams params_tv_split = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 20);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 20, 0, 10);
		for(Map.Entry<Integer,DefinedBean> entry: definedLists.entrySet()){
			DefinedBean definedBean = entry.getValue();
			int ftype = definedBean.getFtype();
			if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4 || ftype == 5 || ftype == 6 || ftype == 25 || ftype == 7
					|| ftype == 8 || ftype == 9 || ftype == 10 || ftype == 17 ||ftype == 18 || ftype == 20 || ftype == 21 || ftype == 22){
				TextView tv_title = new TextView(context);
				tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tv_title.setTextSize(12);
				tv_title.setText(definedBean.getTitle());
				ll_content.addView(tv_title,params2);

				TextView tv_content = new TextView(context);
				tv_content.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
				tv_content.setTextSize(15);
				if(ftype == 1 || ftype == 2 || ftype == 3 || ftype == 17) {
					tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}
				String field_data = JsonDataParser.getValueField(definedBean.getFieldData());
				//显示换行，替换“|”
				if(definedBean.getFtype() == 17) {
					int handle_type = definedBean.getHandle_type();
					if(handle_type == 1  && !TextUtils.isEmpty(field_data) && field_data.contains("|")){
						field_data = field_data.replaceAll("\\|","\n");
					}
				}
				tv_content.setText(field_data);
				LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp_content.setMargins(0, 0, 0, 20);
				// The title is always added but the value only when non-empty, so an empty field
				// leaves a bare title, plus a divider when isNeedSplit is set.
				if(!TextUtils.isEmpty(field_data)) {
					ll_content.addView(tv_content,lp_content);
				}

				if(isNeedSplit){//添加分割线
					TextView tv_split = new TextView(context);
					tv_split.setBackgroundResource(R.color.line);
					ll_content.addView(tv_split, params_tv_split);
				}
			}else if(ftype == 11 || ftype == 12){
				TextView tv_title = new TextView(context);
				tv_title.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tv_title.setTextSize(12);
				tv_title.setText(definedBean.getTitle());

				List<AttachFileBean> file_data = JsonUtils.parseNamedListFromString(definedBean.getFieldData(),"value", AttachFileBean.class);
				// With no attachments only the title is added, using the 20/20 margins instead of
				// params2.
				if(file_data != null && file_data.size()!=0){
					ll_content.addView(tv_title,params2);
					GridView mGridView = new MyGridView(context);
					mGridView.setNumColumns(picColumn);//设置列数
					mGridView.setHorizontalSpacing(AppUtils.dpToPx(context,10));
					mGridView.setVerticalSpacing(AppUtils.dpToPx(context,10));
					LinearLayout.LayoutParams lp_gv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp_gv.setMargins(0, 0, 0, 20);
					int item_width = 0;
					// picColumn must be non-zero or this division throws. needJianWidth is in dp
					// and is converted before it is subtracted from the pixel screen width.
					item_width = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context,needJianWidth))/picColumn;
					ll_content.addView(mGridView,lp_gv);

					AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
					adapter.setItemSize(item_width);
					adapter.setAttachLists(new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>(),file_data);
					mGridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					ll_content.addView(tv_title,params);
				}

				if(isNeedSplit){//添加分割线
					TextView tv_split = new TextView(context);
					tv_split.setBackgroundResource(R.color.line);
					ll_content.addView(tv_split, params_tv_split);
				}
			}
		}
	}

	/**
	 * 动态添加指标编辑字段
	 */
	public static void addQuotaEditFields(Context context, Map<String, ConnectionQuotaItem> connectionQuotaMap, LinearLayout llBox, Map<String, EditText> connectionQuotaEditMap, int booleanquota){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_tv_split = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		Drawable drawable_sub_choice = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
		drawable_sub_choice.setBounds(0, 0, drawable_sub_choice.getMinimumWidth(), drawable_sub_choice.getMinimumHeight());

		params_tv_split.setMargins(0, 0, 0, 0);
		params.setMargins(30, 24, 22, 15);

		for(Map.Entry<String, ConnectionQuotaItem> entry: connectionQuotaMap.entrySet()){
			ConnectionQuotaItem quotaItem = entry.getValue();
			TextView tvField = new TextView(context);
			tvField.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			tvField.setTextSize(12);
			String quota_id = quotaItem.quota_id;
			tvField.setText(quotaItem.title);
			llBox.addView(tvField, params);

			TextView tv_split = new TextView(context);
			tv_split.setBackgroundResource(R.color.line);
			llBox.addView(tv_split, params_tv_split);

			EditText etEdit = new EditText(context);
			etEdit.setBackgroundResource(R.color.white);
			// quota_id becomes the view id, so it must parse as an int or a NumberFormatException
			// is thrown.
			etEdit.setId(Integer.parseInt(quota_id));
			etEdit.setSingleLine(true);
			etEdit.setPadding(30, 30, 22, 30);
			etEdit.setHint(R.string.please_edit);
			etEdit.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			etEdit.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
			etEdit.setTextSize(15);
			// Only booleanquota 1 restricts the input to numbers. Any other value keeps the
			// default text input.
			if(booleanquota == 1) {
				etEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if(!TextUtils.isEmpty(quotaItem.answer)){
				etEdit.setText(quotaItem.answer);
			}
			llBox.addView(etEdit, params2);
			etEdit.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			// The editor is registered by quota_id so its text can be read back later. A duplicate
			// id replaces the earlier editor.
			connectionQuotaEditMap.put(quota_id, etEdit);

			TextView tv_split2 = new TextView(context);
			tv_split2.setBackgroundResource(R.color.line);
			llBox.addView(tv_split2, params_tv_split);
		}
	}

	/**
	 * 动态添加指标问答字段
	 */
	public static void addQuotaAnswerViews(Context context, Map<String, ConnectionQuotaItem> connectionQuotasMap, LinearLayout llBox, TextView tv_no_connection_quota_items){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 10);

		boolean isDisplay = false;
		for(Map.Entry<String, ConnectionQuotaItem> entry: connectionQuotasMap.entrySet()){
			ConnectionQuotaItem quotaItem = entry.getValue();

			if(!TextUtils.isEmpty(quotaItem.answer)){
				isDisplay = true;
				TextView tvField = new TextView(context);
				tvField.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				tvField.setTextSize(12);
				tvField.setText(quotaItem.title);
				llBox.addView(tvField, params);

				TextView tvAnswer = new TextView(context);
				tvAnswer.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
				tvAnswer.setTextSize(15);
				tvAnswer.setText(quotaItem.answer);

				LinearLayout.LayoutParams paramsAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsAnswer.setMargins(0, 0, 0, 20);
				llBox.addView(tvAnswer, paramsAnswer);
			}
		}
		// The placeholder is shown only when no quota has a non-empty answer. The box is then
		// hidden even if titles exist.
		if(!isDisplay){//无问答，显示无数据
			tv_no_connection_quota_items.setVisibility(View.VISIBLE);
			llBox.setVisibility(View.GONE);
		}else{
			tv_no_connection_quota_items.setVisibility(View.GONE);
			llBox.setVisibility(View.VISIBLE);
		}
	}
}
