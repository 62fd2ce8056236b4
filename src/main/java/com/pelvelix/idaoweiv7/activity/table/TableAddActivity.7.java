package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 表格新建页面
 */
public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener,
		EasyPermissions.PermissionCallbacks {

	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private IDaoweiApplication app;
	private PrefsStore preferences;
	private LoadingDialog loadingDialog;
	/**图片*/
	private Drawable arrowDrawable;

	private int mode;
	private List<String> stringList;
	private String dataId2;
	private Map<Integer, DefinedBean> definedBeans;
	private Map<Integer, EditText> editTexts;
	private Map<Integer, TextView> textViews;
	private Map<Integer, Button> buttonMap;
	private Map<Integer, String> valueMap;
	private Map<Integer, String> imageUrls;
	private Map<Integer, ImageView> fieldImageViews;
	private Map<Integer, ImageView> deleteImageViews;
	private Map<Integer, ImageView> calcImageViews;
	private Map<Integer, ImageView> arrowImageViews;

	private int dataCount;
	/**
	 * When 1, fillFieldViews restores saved data instead of the visit-customer defaults.
	 */
	private int currentIndex = 0;
	private TextView rightButtonText;
	private LinearLayout contentLayout;
	private CheckBox personCheckBox;
	private String nextUserId;
	@SuppressLint("HandlerLeak")
	private Handler handler;

	/**
	 * Set while a location fix is wanted; the receiver reads it, and it is cleared once the
	 * broadcast arrives or a valid cached location is used.
	 */
	private boolean locationPending = false;
	/**
	 * True between posting the 10-second timeout (message 24) and submitting with a valid
	 * location.
	 */
	private boolean awaitingLocationTimeout = false;

	private int needSign;
	private String signaturePath;
	private String processTableId;
	private String processDataId;

	private int addType;

	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while a location request is pending and the application already holds a
			// location. Clearing the flag before posting message 17 means a second broadcast for
			// the same request does nothing.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && TableAddActivity.this.locationPending
					&& TableAddActivity.this.app.getLocationInfo() != null) {
				TableAddActivity.this.locationPending = false;
				TableAddActivity.this.handler.sendEmptyMessage(17);
			}
		}
	}

	/**
	 * Builds one block of views per DefinedBean in the map's iteration order: usually a title row,
	 * a 1-pixel divider, the control and a closing divider. Each control is stored under its field
	 * id in the matching map, so a second field with the same id replaces the earlier entry. Types
	 * not handled below add no views at all. After the views exist, the method loads field
	 * definitions or fills values, depending on mode.
	 */
	private void fillFieldViews() {
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The height of 1 px makes each TextView using these params a thin line rather than text.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		rowParams.setMargins(22, 20, 22, 0);
		for (Map.Entry<Integer, DefinedBean> definedBeanEntry : definedBeans.entrySet()) {
			DefinedBean fieldBean = definedBeanEntry.getValue();
			// A single label is created per field and reused by whichever branch runs, so it must
			// be added to at most one parent.
			TextView fieldLabel = new TextView(this);
			fieldLabel.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
			fieldLabel.setTextSize(13.0F);

			int fieldType = fieldBean.getFtype();
			int fieldId = fieldBean.getField_id();
			if (fieldType == 1) {//单行文本
				LinearLayout fieldRow = new LinearLayout(this);
				// Orientation 0 is horizontal and gravity 16 is vertical centring, so the red "* "
				// mark sits on the same line as the title.
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);

				// With handle_type 3 a calculation icon sits beside the input. The input and the
				// icon share the field id, so a click on the icon can be matched to its field.
				// Here the input gets no preset text or hint.
				if (fieldBean.getHandle_type() == 3) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(0);
					calcContainer.setGravity(16);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// setFilters replaces the whole filter array, so the length limit from the
					// bean is the only filter on this input.
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);

					// handle_type 1 puts the bean data in as editable text; handle_type 0 shows it
					// only as a hint. Any other value leaves the input empty.
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			if (fieldType == 2) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);
				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);
				// Only a multi-line field whose data starts with "source" gets the arrow icon. Any
				// other handle_type 2 value falls through to a plain input with no text or hint.
				if (fieldBean.getHandle_type() == 2 && !TextUtils.isEmpty(fieldBean.getData())
						&& fieldBean.getData().startsWith("source")) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(0);
					calcContainer.setGravity(16);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setMinLines(4);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// Gravity 51 is top plus left, so text starts in the top corner of the 4-line
					// box instead of the vertical middle.
					fieldInput.setGravity(51);
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView arrowImage = new ImageView(this);
					arrowImage.setPadding(22, 0, 22, 0);
					arrowImage.setImageResource(R.mipmap.icon_arrow);
					arrowImage.setId(fieldId);
					calcContainer.addView(arrowImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0F));
					arrowImageViews.put(fieldId, arrowImage);
					arrowImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setMinLines(4);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setGravity(51);
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			if (fieldType == 3) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);
				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);
				if (fieldBean.getHandle_type() == 3) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(0);
					calcContainer.setGravity(16);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// Input type 2 is the numeric class. The key listener narrows accepted
					// characters to digits and '-', so whole numbers, including negative ones, can
					// be typed.
					fieldInput.setInputType(2);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setInputType(2);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			if (fieldType == 4) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);
				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);
				if (fieldBean.getHandle_type() == 3) {
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(0);
					calcContainer.setGravity(16);
					calcContainer.setBackgroundResource(R.color.white);
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					// 8192 is the decimal-number flag, and the key listener accepts digits, '.'
					// and '-'. For example, "-12.5" can be typed.
					fieldInput.setInputType(8192);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
					// The field's ename is kept as the view tag, so this input can also be found
					// by its ename.
					fieldInput.setTag(fieldBean.getEname());
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					editTexts.put(fieldId, fieldInput);
					calcContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(calcContainer, inputParams);
				} else {
					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setSingleLine(true);
					fieldInput.setId(fieldId);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setInputType(8192);
					fieldInput.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
					fieldInput.setTag(fieldBean.getEname());
					fieldInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldBean.getLength())});
					if (fieldBean.getHandle_type() == 1) {
						fieldInput.setText(fieldBean.getData());
					} else if (fieldBean.getHandle_type() == 0) {
						fieldInput.setHint(fieldBean.getData());
					}
					fieldInput.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
					LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(fieldInput, inputParams);
					editTexts.put(fieldId, fieldInput);
				}
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);
				continue;
			}
			// All of these types use the same tap-to-choose button; only the hint differs. Type 19
			// shows the no-edit hint instead of the choice prompt.
			if (fieldType == 5 || fieldType == 6 || fieldType == 7 || fieldType == 8 || fieldType == 9 || fieldType == 10 ||
					fieldType == 15 || fieldType == 18 || fieldType == 19 || fieldType == 20 || fieldType == 21 || fieldType == 22 || fieldType == 23 ||
					fieldType == 24 || fieldType == 26 || fieldType == 27 || fieldType == 28 || fieldType == 32) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);

				Button fieldChoice = new Button(this);
				fieldChoice.setBackgroundResource(R.drawable.main_item_selector);
				// arrowDrawable must already have bounds set, because setCompoundDrawables draws
				// nothing for a drawable whose bounds are empty.
				fieldChoice.setCompoundDrawables(null, null, arrowDrawable, null);
				fieldChoice.setCompoundDrawablePadding(10);
				// Gravity 19 is vertical centring plus left.
				fieldChoice.setGravity(19);
				fieldChoice.setId(fieldId);
				fieldChoice.setPadding(22, 20, 22, 20);
				fieldChoice.setSingleLine(true);
				fieldChoice.setTextColor(ContextCompat.getColor(context, R.color.text_color));
				fieldChoice.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				fieldChoice.setTextSize(15.0F);
				if (fieldType == 19) {
					fieldChoice.setHint(R.string.no_edit);
				} else {
					fieldChoice.setHint(R.string.please_choice);
				}
				LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentLayout.addView(fieldChoice, choiceParams);
				MaterialRippleLayout.on(fieldChoice).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);

				buttonMap.put(fieldId, fieldChoice);
				fieldChoice.setOnClickListener(new ActivityClickListener(this));
				continue;
			}
			// These types use a button hinted with "add" instead of a choice prompt; it shares the
			// same click handling and buttonMap entry.
			if (fieldType == 11 || fieldType == 12 || fieldType == 13 || fieldType == 14 || fieldType == 31 || fieldType == 33) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				TextView topDivider = new TextView(this);
				topDivider.setBackgroundResource(R.color.line);
				contentLayout.addView(topDivider, dividerParams);

				Button fieldChoice = new Button(this);
				fieldChoice.setBackgroundResource(R.drawable.main_item_selector);
				fieldChoice.setId(fieldId);
				fieldChoice.setCompoundDrawables(null, null, arrowDrawable, null);
				fieldChoice.setCompoundDrawablePadding(10);
				fieldChoice.setGravity(19);
				fieldChoice.setPadding(22, 20, 22, 20);
				fieldChoice.setSingleLine(true);
				fieldChoice.setTextColor(ContextCompat.getColor(context, R.color.text_color));
				fieldChoice.setTextSize(15.0F);
				fieldChoice.setHint(R.string.add);
				fieldChoice.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
				LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentLayout.addView(fieldChoice, choiceParams);
				MaterialRippleLayout.on(fieldChoice).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
				TextView fieldBottom = new TextView(this);
				fieldBottom.setBackgroundResource(R.color.line);
				contentLayout.addView(fieldBottom, dividerParams);

				buttonMap.put(fieldId, fieldChoice);
				fieldChoice.setOnClickListener(new ActivityClickListener(this));
				continue;
			}
			// The image field has no dividers around it and is sized to its content. It stays
			// registered for clicks even when no image is loaded.
			if (fieldType == 16) {
				LinearLayout fieldRow = new LinearLayout(this);
				fieldRow.setOrientation(0);
				fieldRow.setGravity(16);
				LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (fieldBean.getIsmust() == 1) {
					TextView requiredMark = new TextView(this);
					requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
					requiredMark.setTextSize(14.0F);
					requiredMark.setText("* ");
					fieldRow.addView(requiredMark, fieldRowParams);
				}
				fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
				fieldRow.addView(fieldLabel, fieldRowParams);
				contentLayout.addView(fieldRow, rowParams);

				ImageView fieldImage = new ImageView(this);
				fieldImage.setId(fieldId);
				fieldImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageParams.setMargins(22, 15, 22, 15);
				String fileName = fieldBean.getData();
				// A preset image is shown only when handle_type is not 2 and data is non-empty.
				// imageUrls keeps the full URL that was actually loaded.
				if (fieldBean.getHandle_type() != 2 && !TextUtils.isEmpty(fileName)) {
					// 相对路径前拼接图片服务器地址
					if (!fileName.startsWith("http")) {
						fileName = preferences.getString("headphotosrc") + fileName;
					}
					imageLoader.displayImage(fileName, fieldImage, ImageOptions.getDefaultOptions());
					imageUrls.put(fieldId, fileName);
				}
				contentLayout.addView(fieldImage, imageParams);
				MaterialRippleLayout.on(fieldImage).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
				fieldImageViews.put(fieldId, fieldImage);
				fieldImage.setOnClickListener(new ActivityClickListener(this));
			} else if (fieldType == 17) {
				// handle_type 2 shows only the title; the id and textViews entry let the value be
				// written into this label later.
				if (fieldBean.getHandle_type() == 2) {
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
					fieldLabel.setId(fieldId);
					textViews.put(fieldId, fieldLabel);
					contentLayout.addView(fieldLabel, rowParams);
				} else if (fieldBean.getHandle_type() == 3) {
					LinearLayout.LayoutParams calcParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F);
					LinearLayout calcContainer = new LinearLayout(this);
					calcContainer.setOrientation(0);
					calcContainer.setGravity(16);
					if (fieldBean.getIsmust() == 1) {
						TextView requiredMark = new TextView(this);
						requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
						requiredMark.setTextSize(14.0F);
						requiredMark.setText("* ");
						calcContainer.addView(requiredMark, calcParams);
					}
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
					textViews.put(fieldId, fieldLabel);
					calcContainer.addView(fieldLabel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
					ImageView calcImage = new ImageView(this);
					calcImage.setImageResource(R.drawable.btn_calculation_selector);
					calcImage.setPadding(22, 0, 22, 0);
					calcImage.setId(fieldId);
					calcContainer.addView(calcImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					calcImageViews.put(fieldId, calcImage);
					calcImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams calcImageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					calcImageLayoutParams.setMargins(22, 20, 0, 20);
					contentLayout.addView(calcContainer, calcImageLayoutParams);
				} else if (fieldBean.getHandle_type() == 1) {
					String detail = fieldBean.getData();
					// 以 "|" 分隔的内容逐行显示
					if (!TextUtils.isEmpty(detail) && detail.contains("|")) {
						// Prefixing a "|" before replacing turns every part into its own line
						// under the title. For example, "a|b" becomes "\na\nb", giving "Title：",
						// "a" and "b" on three lines.
						detail = ("|" + detail).replaceAll("\\|", "\n");
					}
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a" + detail);
					textViews.put(fieldId, fieldLabel);
					contentLayout.addView(fieldLabel, rowParams);
				} else {
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a" + fieldBean.getData());
					textViews.put(fieldId, fieldLabel);
					contentLayout.addView(fieldLabel, rowParams);
				}
			} else if (fieldType == 25) {
				// For handle_type 2, data starting with "source:" gives a choice button and data
				// starting with "from:" gives a title-only label. Empty data or any other prefix
				// adds nothing for this field.
				if (fieldBean.getHandle_type() == 2) {
					if (!TextUtils.isEmpty(fieldBean.getData())) {
						if (fieldBean.getData().startsWith("source:")) {
							LinearLayout fieldRow = new LinearLayout(this);
							fieldRow.setOrientation(0);
							fieldRow.setGravity(16);
							LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							if (fieldBean.getIsmust() == 1) {
								TextView requiredMark = new TextView(this);
								requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
								requiredMark.setTextSize(14.0F);
								requiredMark.setText("* ");
								fieldRow.addView(requiredMark, fieldRowParams);
							}
							fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
							fieldRow.addView(fieldLabel, fieldRowParams);
							contentLayout.addView(fieldRow, rowParams);

							TextView topDivider = new TextView(this);
							topDivider.setBackgroundResource(R.color.line);
							contentLayout.addView(topDivider, dividerParams);

							Button fieldChoice = new Button(this);
							fieldChoice.setBackgroundResource(R.drawable.main_item_selector);
							fieldChoice.setCompoundDrawables(null, null, this.arrowDrawable, null);
							fieldChoice.setCompoundDrawablePadding(10);
							fieldChoice.setGravity(19);
							fieldChoice.setId(fieldId);
							fieldChoice.setPadding(22, 20, 22, 20);
							fieldChoice.setSingleLine(true);
							fieldChoice.setTextColor(ContextCompat.getColor(context, R.color.text_color));
							fieldChoice.setTextSize(15.0F);
							fieldChoice.setHint(R.string.please_choice);
							fieldChoice.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
							LinearLayout.LayoutParams choiceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							contentLayout.addView(fieldChoice, choiceParams);
							MaterialRippleLayout.on(fieldChoice).rippleAlpha(0.2F).rippleOverlay(true).rippleHover(true).create();
							buttonMap.put(fieldId, fieldChoice);
							fieldChoice.setOnClickListener(new ActivityClickListener(this));
							TextView fieldBottom = new TextView(this);
							fieldBottom.setBackgroundResource(R.color.line);
							contentLayout.addView(fieldBottom, dividerParams);
						} else if (fieldBean.getData().startsWith("from:")) {
							fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
							fieldLabel.setId(fieldId);
							textViews.put(fieldId, fieldLabel);
							contentLayout.addView(fieldLabel, rowParams);
						}
					}
				} else {
					// For other handle_types this is a single-line input with a scan icon beside
					// it. The icon shares the field id.
					LinearLayout fieldRow = new LinearLayout(this);
					fieldRow.setOrientation(0);
					fieldRow.setGravity(16);
					LinearLayout.LayoutParams fieldRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if (fieldBean.getIsmust() == 1) {
						TextView requiredMark = new TextView(this);
						requiredMark.setTextColor(ContextCompat.getColor(context, R.color.red_text));
						requiredMark.setTextSize(14.0F);
						requiredMark.setText("* ");
						fieldRow.addView(requiredMark, fieldRowParams);
					}
					fieldLabel.setText(fieldBean.getTitle() + "\uff1a");
					fieldRow.addView(fieldLabel, fieldRowParams);
					contentLayout.addView(fieldRow, rowParams);

					TextView topDivider = new TextView(this);
					topDivider.setBackgroundResource(R.color.line);
					contentLayout.addView(topDivider, dividerParams);

					LinearLayout scanContainer = new LinearLayout(this);
					scanContainer.setOrientation(0);
					scanContainer.setGravity(16);
					scanContainer.setBackgroundResource(R.color.white);

					EditText fieldInput = new EditText(this);
					fieldInput.setBackgroundResource(R.color.white);
					fieldInput.setId(fieldId);
					fieldInput.setSingleLine(true);
					fieldInput.setPadding(22, 20, 22, 20);
					fieldInput.setTextColor(ContextCompat.getColor(context, R.color.text_color));
					fieldInput.setTextSize(15.0F);
					fieldInput.setTag(fieldBean.getEname());
					editTexts.put(fieldId, fieldInput);
					scanContainer.addView(fieldInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));

					ImageView scanImage = new ImageView(this);
					scanImage.setImageResource(R.drawable.btn_scancode_selector);
					scanImage.setPadding(22, 0, 22, 0);
					scanImage.setId(fieldId);
					scanContainer.addView(scanImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F));
					// The scan icon is kept in deleteImageViews, so any lookup of this field's
					// icon goes through that map.
					deleteImageViews.put(fieldId, scanImage);
					scanImage.setOnClickListener(new ActivityClickListener(this));
					LinearLayout.LayoutParams scanParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentLayout.addView(scanContainer, scanParams);

					TextView fieldBottom = new TextView(this);
					fieldBottom.setBackgroundResource(R.color.line);
					contentLayout.addView(fieldBottom, dividerParams);
				}
			}
		}
		// In these modes the field definitions are loaded next and the method returns, leaving
		// rightButtonText as it was. Mode 7 also takes this path when addType is 1, even without
		// dataId2.
		if (mode == 1 || mode == 5 || (mode == 3 && !TextUtils.isEmpty(dataId2)) || (mode == 4 && !TextUtils.isEmpty(dataId2)) || (mode == 6 && !TextUtils.isEmpty(dataId2)) || (mode == 7 && !TextUtils.isEmpty(dataId2)) || (mode == 7 && addType == 1)) {
			loadDefinedFields();
			return;
		}
		// In every other mode the right button is shown and values are filled in now: saved data
		// when currentIndex is 1, otherwise the visit-customer defaults.
		rightButtonText.setVisibility(View.VISIBLE);
		if (currentIndex == 1) {
			loadSavedData();
		} else {
			DefinedFieldViews.fillVisitCustomerFields(this, 0, preferences, valueMap, buttonMap, definedBeans, editTexts, fieldImageViews, imageUrls, textViews);
		}
	}

	/**
	 * Submits only after these checks pass, in order: a network is available; in mode 3 with the
	 * handler box ticked, a handler has been chosen; in mode 6 with a signature required, a
	 * signature path exists. Each failure shows a toast and returns without opening the loading
	 * dialog.
	 */
	private void checkAndSubmit() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastCompat.makeToast(context, R.string.no_net, 0).show();
		} else if (mode == 3 && personCheckBox.isChecked() && TextUtils.isEmpty(nextUserId)) {
			ToastCompat.makeToast(context, R.string.handle_select_person_text, 0).show();
		} else if (mode == 6 && needSign == 1 && TextUtils.isEmpty(signaturePath)) {
			ToastCompat.makeToast(context, R.string.review_need_signature_text_hint, 0).show();
		} else {
			// The dialog is shown before any of the branches below, so every path, including the
			// wait for a location, runs with it visible.
			AppUtils.showDialog(loadingDialog, this);
			// These modes submit without a location: any mode except 0 and 2, as long as modes 3,
			// 6 and 7 carry a dataId2. Modes 0 and 2, and modes 3, 6 and 7 without dataId2, need a
			// location first.
			if (mode != 0 && mode != 2 && (mode != 3 || !TextUtils.isEmpty(dataId2)) && (mode != 6 || !TextUtils.isEmpty(dataId2))
					&& (mode != 7 || !TextUtils.isEmpty(dataId2))) {
				submitForm3();
			} else if (app.getLocationInfo() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
				// Both flags are cleared and any pending timeout is removed, so neither a late
				// broadcast nor message 24 can trigger a second submit.
				locationPending = false;
				awaitingLocationTimeout = false;
				handler.removeMessages(24);
				submitForm3();
			} else {
				// 需要位置信息：先定位，超时由消息24处理
				awaitingLocationTimeout = true;
				submitForm();
				// The timeout is 10000 ms, that is 10 seconds. If no location arrives by then,
				// message 24 decides what happens next.
				handler.sendEmptyMessageDelayed(24, 10000L);
			}
		}
	}
}
