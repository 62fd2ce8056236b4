/*
 * Shows a read-only page for a related form, whose title and JSON value come from the static
 * relationInfo bean. initData parses that value into groups of field beans, and renderFields
 * builds one white vertical block per group. Each field's ftype picks its layout: plain text,
 * attachment grid or list, image, linked application, or customer. Text rows share one copy flow:
 * building a row's context menu stores its text in copiedText, and onContextItemSelected puts that
 * text on the clipboard. Linked-application rows are registered in clickableBeans under their view
 * id, so onClick can find the bean, split its value and open PayoutInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.PayoutInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 关联表单查看页面
 */
public class TableRelationInfoActivity extends BaseActivity implements
		View.OnClickListener {
	
	private TextView titleView;
	private TextView backView;
	private LinearLayout contentLayout;	//内容布局
	private Drawable arrowDrawable;	//箭头图形
	/**
	 * Must be set before this page starts, since initData reads its title and value without a null
	 * check. It is cleared again in onDestroy, unless the page is being recreated (a rotation).
	 */
	public static DefinedBean relationInfo;
	/**
	 * Keyed by the view id given to each linked-application row, which is its relation_id. onClick
	 * looks a clicked id up here, so an id missing from the map does nothing when tapped.
	 */
	private Map<Integer, DefinedBean> clickableBeans = new HashMap<Integer, DefinedBean>(); //可点击的关联表单信息
	/**
	 * Written when a text row's context menu is built and read when the copy item is picked, so it
	 * holds the text of the text row whose menu opened most recently.
	 */
	private String copiedText;	//复制的文本
	/**
	 * Press and release times shared by every plain text row's touch listener, used to tell a
	 * press of 500 ms or more from a short tap.
	 */
	private long downTime;
	private long upTime;
	/**
	 * Id of the copy item that each text row adds to its context menu; onContextItemSelected
	 * matches on it.
	 */
	private final int copyMenuId = 101;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_table_relation_info;
	}

	@Override
	protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		contentLayout = (LinearLayout) findViewById(R.id.table_relation_info_ll_content);
		
	}

	@Override
	protected void initData() {
		// The bean's title fills the top bar, and its value is the JSON parsed below.
		titleView.setText(relationInfo.getTitle());
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));
		
		arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
		// The linked-application and customer rows attach this drawable with setCompoundDrawables,
		// which draws it with whatever bounds it already has, so the bounds are fixed once here.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());	//必须设置图片大小，否则不显示
		
		// Each inner list is one group of fields. With a null or empty result nothing is added,
		// and the page shows only its top bar.
		List<List<DefinedBean>> fieldsLists = JsonDataParser.parseDefinedLists(relationInfo.getValue());
		
		if(fieldsLists != null && fieldsLists.size() != 0){
			renderFields(fieldsLists);
		}
	}

	// 渲染字段
	private void renderFields(List<List<DefinedBean>> fieldsLists) {
		// Builds every group into one vertical layout and adds that layout to contentLayout once,
		// at the end. The LayoutParams objects made here are shared by many views, so changing one
		// after views are added would shift the margins of every view that holds it.
		LinearLayout mainLLayout = new LinearLayout(context);
		mainLLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		childLayoutParams.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams labelParamsWithoutValue = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A label standing alone gets 20 px below it; a label followed by a value gets only 10 px,
		// which keeps the value close to its label.
		labelParamsWithoutValue.setMargins(0, 20, 27, 20);
		LinearLayout.LayoutParams labelParamsWithValue = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParamsWithValue.setMargins(0, 20, 27, 10);
		
		// Null or empty groups are skipped entirely, with no block and no lines drawn.
		for(int betweenGroups = 0; betweenGroups < fieldsLists.size(); betweenGroups++){
			List<DefinedBean> fieldsList = fieldsLists.get(betweenGroups);
			if (fieldsList == null || fieldsList.size() == 0) {
				continue;
			}
			
			LinearLayout groupLLayout = new LinearLayout(context);
			groupLLayout.setOrientation(LinearLayout.VERTICAL);
			groupLLayout.setBackgroundResource(R.color.white);
			// The 27 px left padding indents every label and value in the group; the rows use 27
			// px right margins to match.
			groupLLayout.setPadding(27, 0, 0, 0);
			
			// 添加横线，分组之间的横线
			TextView between = new TextView(context);
			between.setBackgroundResource(R.color.line);
			LinearLayout.LayoutParams between_layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// The first group's top line has no margin, and each later one gets 13 dp above it.
			// With three groups the order is: line, group, line, gap, line, group, line, gap,
			// line, group, line.
			if(betweenGroups != 0) {
				between_layout.setMargins(0, AppUtils.dpToPx(context, 13), 0, 0); // 每组分割线
			}
			mainLLayout.addView(between,between_layout);
			
			// 分组内部的循环
			for (int betweenFields = 0; betweenFields < fieldsList.size(); betweenFields++) {
				final DefinedBean information = fieldsList
						.get(betweenFields);
				int fType = information.getFtype();
				// Any ftype not listed below adds nothing, not even a separator line.
				switch (fType) {
					// These types show as a label followed by a plain text value that can be
					// copied.
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 7:
					case 8:
					case 9:
					case 10:
					case 17:
					case 18:
	                case 20:
	                case 21:
	                case 22:
	                case 25:
	                case 26:
	                case 27:
	                case 32:
					{
						// 以文本显示的字段
						final TextView labelView = new TextView(this);
						labelView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
						labelView.setTextSize(12);
						labelView.setText(information.getTitle());
						String textValue = information.getValue();
						// TextUtils.isEmpty is true for both null and "", and either case shows
						// the label alone, with no value view and no menu.
						if (!TextUtils.isEmpty(textValue)) {
							groupLLayout.addView(labelView, labelParamsWithValue);
							
							final TextView field = new TextView(this);
							field.setTextColor(ContextCompat.getColor(context,R.color.text_color));	
							field.setBackground(ContextCompat
									.getDrawable(context,
											R.drawable.main_item_selector));
							field.setTextSize(15);
							field.setAutoLinkMask(Linkify.PHONE_NUMBERS);
							// textValue需处理
							if(fType == 17){
								if(information.getHandle_type()==1){
									if(textValue.contains("|")){
										textValue = textValue.replaceAll("\\|", "\n");
									}
								}
							}
							field.setText(textValue);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0, 27, 20);
							groupLLayout.addView(field, params);
							
							// A long press opens this view's context menu, which is built by the
							// listener set below.
							field.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									field.showContextMenu();
									return true;
								}
							});
							
							// textValue may have been reassigned above, so the anonymous menu
							// listener needs this final copy to capture.
							final String finalTextValue = textValue;
							field.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()){
										// Returning false lets the view still receive the down
										// event, so its own long-press detection starts.
										case MotionEvent.ACTION_DOWN:
											downTime = System.currentTimeMillis();
											return false;
										case MotionEvent.ACTION_UP:
											upTime = System.currentTimeMillis();
											// A release 500 ms or more after the press is consumed
											// here, so the view does not also treat the end of a
											// long press as a tap on a phone link. For example,
											// 620 ms returns true and 180 ms returns false.
											return upTime - downTime >= 500;
									}
									return false;
								}
							});
							
							field.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
								@Override
								public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
									copiedText = finalTextValue;
									menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
								}

							});
						} else {
							groupLLayout.addView(labelView, labelParamsWithoutValue);
						}
						// A thin line follows every field except the last one in the group,
						// because the group's own closing line is added after the loop; the other
						// cases repeat this step.
						if(betweenFields != fieldsList.size() - 1){
							TextView between_field = new TextView(this);
							between_field.setBackgroundResource(R.color.line);
							groupLLayout.addView(between_field,lineLayoutParams);
						}
						break;
					}
					// Attachment types, whose value is a JSON array of AttachFileBean. Types 11,
					// 12, 13, 31 and 33 show as a four-column grid, and 14 shows as a list.
					case 11:
					case 12:
					case 13:
					case 14:
					case 31:
					case 33:
					{
						// 附件类字段
						final TextView labelView = new TextView(this);
						labelView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
						labelView.setTextSize(12);
						labelView.setText(information.getTitle());
						List<AttachFileBean> attachList = JsonUtils.parseJsonArrayFromString(information.getValue(), AttachFileBean.class);
						// A value that parses to null or to an empty list shows only the label.
						if(attachList != null && attachList.size() != 0){
							groupLLayout.addView(labelView, labelParamsWithValue);
							
							if(fType == 11 || fType == 12 || fType == 13 || fType == 31 || fType == 33){
								MyGridView attachPicVoiceVideoGrid = new MyGridView(this);
								attachPicVoiceVideoGrid.setNumColumns(4); //设置每行列数
								attachPicVoiceVideoGrid.setHorizontalSpacing(AppUtils.dpToPx(context, 10)); //设置图片横向间距
								attachPicVoiceVideoGrid.setVerticalSpacing(AppUtils.dpToPx(context, 10)); //设置图片纵向间距
								LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								attachParams.setMargins(0, 0, 0, 20);
								groupLLayout.addView(attachPicVoiceVideoGrid, attachParams);
								
								AttachPicVoiceVideoShowAdapter attachPicVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(context);
								// The cell width splits the screen width, less 64 dp, into four.
								// For a 1080 px screen where dpToPx(context, 64) returns 192, each
								// item is (1080 - 192) / 4 = 222 px.
								attachPicVoiceVideoShowAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64)) / 4);
								// The type decides which of the three list arguments receives the
								// attachments: 13 fills the second, 33 the first, and 11, 12 and
								// 31 the third. The other two arguments are empty lists.
								if(fType == 13){
									attachPicVoiceVideoShowAdapter.setAttachLists(new ArrayList<AttachFileBean>(),attachList,new ArrayList<AttachFileBean>());
								} else if (fType == 33){
									// For type 33, every bean is set to file type 1 before it is
									// handed to the adapter.
									for(int i=0; i<attachList.size(); i++){
										AttachFileBean bean = attachList.get(i);
										bean.setFileType(1);
									}
									attachPicVoiceVideoShowAdapter.setAttachLists(attachList, new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>());
								} else {
									attachPicVoiceVideoShowAdapter.setAttachLists(new ArrayList<AttachFileBean>(),new ArrayList<AttachFileBean>(),attachList);
								}
								attachPicVoiceVideoGrid.setAdapter(attachPicVoiceVideoShowAdapter);
								attachPicVoiceVideoShowAdapter.notifyDataSetChanged();
							} else {	//显示样式为列表
								MyListView attachFileListView = new MyListView(this);
								attachFileListView.setCacheColorHint(ContextCompat.getColor(context, R.color.none));
								attachFileListView.setDivider(null);
								attachFileListView.setSelector(R.color.none);
								LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// A negative 12 dp left margin pulls the list left into the
								// group's padding.
								attachParams.setMargins(-AppUtils.dpToPx(context, 12), 0, 0, 0);
								groupLLayout.addView(attachFileListView, attachParams);
								
								AttachFileAdapter mAttachFileAdapter = new AttachFileAdapter(context, 0);
								mAttachFileAdapter.setFiles(attachList);
								attachFileListView.setAdapter(mAttachFileAdapter);
								mAttachFileAdapter.notifyDataSetChanged();
							}
						} else {
							groupLLayout.addView(labelView, labelParamsWithoutValue);
						}
						if(betweenFields != fieldsList.size() - 1){
							TextView between_field = new TextView(this);
							between_field.setBackgroundResource(R.color.line);
							groupLLayout.addView(between_field,lineLayoutParams);
						}
						break;
					}
					// For an image field the label always uses the with-value margins. The
					// ImageView is added even when the value is empty, and in that case nothing is
					// loaded into it.
					case 16:
					{
						// 图片字段
						final TextView labelView = new TextView(this);
						labelView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
						labelView.setTextSize(12);
						labelView.setText(information.getTitle());
						groupLLayout.addView(labelView, labelParamsWithValue);
						
						ImageView photoView = new ImageView(context);
						photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						photoParams.setMargins(0, 0, 0, 20);
						String imgUrl = information.getValue();
						if(!TextUtils.isEmpty(imgUrl)){
							// A value without an http prefix gets the stored headphotosrc
							// preference put in front of it, so "a/b.jpg" becomes that base
							// followed by "a/b.jpg".
							if (!imgUrl.startsWith("http")) {
								imgUrl = mSharedPreferencesHelper.getString("headphotosrc") + imgUrl;
							}
							mImageLoader.displayImage(imgUrl,photoView, ImageOptions.getHeadPhotoOptions());
						}
						groupLLayout.addView(photoView, photoParams);
						
						if(betweenFields != fieldsList.size() - 1){
							TextView between_field = new TextView(this);
							between_field.setBackgroundResource(R.color.line);
							groupLLayout.addView(between_field,lineLayoutParams);
						}
						break;
					}
					// For a linked application, the value holds display text and an id separated
					// by ';', and getData() tells which kind of application it is.
					case 28:
					{
						// 关联申请字段
						final TextView labelView = new TextView(this);
						labelView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
						labelView.setTextSize(12);
						labelView.setText(information.getTitle());
						String textValue = information.getValue();
						if(!TextUtils.isEmpty(textValue)){
							// A value without ';' shows only the label, because both the text
							// before the first ';' and the id after it are needed.
							if(textValue.contains(";")){	//包含分号
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 20, 27, 0);
								groupLLayout.addView(labelView, params);
								
								String typeValue = "";
								// The row text is a kind name followed by the part before the
								// first ';' in full-width brackets. For example, value "Trip A;88"
								// with data "3" gives the travel string followed by （Trip A）. A
								// data value outside 1 to 6 leaves the text empty.
								switch(information.getData()){
									case "1":
										typeValue = context.getString(R.string.applyoff)+"（"+textValue.split(";")[0]+"）";
										break;
									case "2":
										typeValue = context.getString(R.string.request)+"（"+textValue.split(";")[0]+"）";
										break;
									case "3":
										typeValue = context.getString(R.string.travel)+"（"+textValue.split(";")[0]+"）";
										break;
									case "4":
										typeValue = context.getString(R.string.payout)+"（"+textValue.split(";")[0]+"）";
										break;
									case "5":
										typeValue = context.getString(R.string.work_overtime)+"（"+textValue.split(";")[0]+"）";
										break;
									case "6":
										typeValue = context.getString(R.string.apply_list_attendance_clock)+"（"+textValue.split(";")[0]+"）";
										break;
								}
								
								final TextView field = new TextView(this);
								field.setTextColor(ContextCompat.getColor(context,R.color.text_color));	
								field.setTextSize(15);
								field.setCompoundDrawables(null, null, arrowDrawable, null);
								field.setCompoundDrawablePadding(10);
								field.setPadding(0, 10, 27, 20);
								// The view id is set to the relation_id so that onClick can find
								// this bean in clickableBeans. If two rows share a relation_id,
								// the map keeps the later bean.
								field.setId(information.getRelation_id());
								field.setText(typeValue);
								
								clickableBeans.put(information.getRelation_id(), information);
								field.setOnClickListener(new ActivityClickListener(this));
								LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								groupLLayout.addView(field, params2);
								
								MaterialRippleLayout.on(field)
								.rippleAlpha(0.2f)	
								.rippleOverlay(true).rippleHover(true).create();
							} else {
								groupLLayout.addView(labelView, labelParamsWithoutValue);
							}
						} else {
							groupLLayout.addView(labelView, labelParamsWithoutValue);
						}
						if(betweenFields != fieldsList.size() - 1){
							TextView between_field = new TextView(this);
							between_field.setBackgroundResource(R.color.line);
							groupLLayout.addView(between_field,lineLayoutParams);
						}
						break;
					}
					case 6:
					{
						// 可关联客户的字段
						final TextView labelView = new TextView(context);
						labelView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
						labelView.setTextSize(12);
						labelView.setText(information.getTitle());
						final String textValue = information.getValue();
						// Only handle_type 2 fields whose data starts with "source:kehu" get the
						// customer link row. Because of the &&, getData() is read only when
						// handle_type is 2. All other type 6 fields fall back to a plain text row
						// that can be copied.
						if(information.getHandle_type() == 2
								&& information.getData().startsWith("source:kehu")){	//配置来源源客户
							if(!TextUtils.isEmpty(textValue)){
								groupLLayout.addView(labelView, labelParamsWithValue);
								
								// Unlike the plain text rows, the customer row draws its own line
								// between the label and the value.
								TextView lineView = new TextView(context);
								lineView.setBackgroundResource(R.color.line);
								groupLLayout.addView(lineView,lineLayoutParams);
								
								final TextView field = new TextView(context);
								field.setBackgroundResource(R.drawable.main_item_selector);
								field.setCompoundDrawables(null, null, arrowDrawable, null);	
								field.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
								field.setId(information.getField_id());
								field.setPadding(0, 30, 0, 30);
								field.setSingleLine(true);
								field.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));	
								field.setTextSize(15);
								field.setLineSpacing(0.0f, Float.parseFloat("1.1"));
								field.setText(textValue);
								field.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// With an empty customer_id the tap is ignored, though the
										// row still shows its text.
										if(!TextUtils.isEmpty(information.customer_id)){
											Intent intent = new Intent(context, CustomerInfoActivity.class);
											intent.putExtra("flag", 10);
											intent.putExtra("customerid", information.customer_id);
											context.startActivity(intent);
										}
									}
								});
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 0, 27, 0);
								groupLLayout.addView(field, params);
								
								MaterialRippleLayout.on(field)
								.rippleAlpha(0.2f)	
								.rippleOverlay(true).rippleHover(true).create();
								
								field.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										field.showContextMenu();
										return true;
									}
								});
								
								field.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
									@Override
									public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
										copiedText = textValue;
										menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
									}

								});
							} else {
								groupLLayout.addView(labelView, labelParamsWithoutValue);
							}
						} else {
							if(!TextUtils.isEmpty(textValue)){
								groupLLayout.addView(labelView, labelParamsWithValue);
								
								final TextView field = new TextView(this);
								field.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));	
								field.setBackground(ContextCompat
										.getDrawable(context,
												R.drawable.main_item_selector));
								field.setTextSize(15);
								field.setText(textValue);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 0, 27, 20);
								groupLLayout.addView(field, params);
								
								field.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										field.showContextMenu();
										return true;
									}
								});
								
								field.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
									@Override
									public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
										copiedText = textValue;
										menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
									}

								});
							} else {
								groupLLayout.addView(labelView, labelParamsWithoutValue);
							}
							
						}
						if(betweenFields != fieldsList.size() - 1){
							TextView between_field = new TextView(this);
							between_field.setBackgroundResource(R.color.line);
							groupLLayout.addView(between_field,lineLayoutParams);
						}
						break;
					}
				}
			}
			
			// The group's block is added first, then a line that closes it.
			mainLLayout.addView(groupLLayout,childLayoutParams);
			
			// 添加横线，分组之间的横线
			TextView between_groups_line = new TextView(context);
			between_groups_line.setBackgroundResource(R.color.line);
			mainLLayout.addView(between_groups_line,lineLayoutParams);
		}
		
		contentLayout.addView(mainLLayout, childLayoutParams);
	
	}
	/**
	 * Handles the back button and taps on linked-application rows that renderFields registered.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back: // 返回
				finish();
				break;
				
			default:
				if(clickableBeans.containsKey(v.getId())){
					DefinedBean definedBean = clickableBeans.get(v.getId());
					// The part after the first ';' is the id, so "Trip A;88" gives "88". A row is
					// only registered when its value contains ';'.
					String idValue = definedBean.getValue().split(";")[1];
					
					// Every linked kind opens PayoutInfoActivity; only the flag and the extra's
					// key differ by kind. For example, data "3" sends flag 11 with travel_id.
					Intent intent = new Intent(context, PayoutInfoActivity.class);
					
					switch (definedBean.getData()) {
					case "1":
						intent.putExtra("flag", 9);
						intent.putExtra("holidy_id", idValue);
						break;
					case "2":
						intent.putExtra("flag", 10);
						intent.putExtra("request_id", idValue);
						break;
					case "3":
						intent.putExtra("flag", 11);
						intent.putExtra("travel_id", idValue);
						break;
					case "4":
						intent.putExtra("flag", 12);
						intent.putExtra("payout_id", idValue);
						break;
					case "5":
						intent.putExtra("flag", 21);
						intent.putExtra("overtime_id", idValue);
						break;
					case "6":
						intent.putExtra("flag", 25);
						intent.putExtra("add_id", idValue);
						break;
					}
							
					context.startActivity(intent);
				}
				break;
		}
	}
	
	/*
	 * 重载上下文菜单选项选择事件
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context-menu picks from any view on this page arrive here. That includes the save item
		// offered by the attachment grid's adapter, which passes the path stored under
		// willSaveVoicePath to VoicePlayer.saveToExternal.
		switch (item.getItemId()) {
			case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID: // 保存语音.
				VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
				break;
				
			case copyMenuId: // 复制
				// Copies the text saved when the menu was opened. Both handled cases return true,
				// and any other item goes to the superclass.
				ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Label", copiedText); 
				cm.setPrimaryClip(clip); 
				break;
				
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field drops the bean with the page, so each launch has to set it
		// again; a page rebuilt after a rotation keeps it.
		if (!isChangingConfigurations()) {
			relationInfo = null;
		}
	}

}
