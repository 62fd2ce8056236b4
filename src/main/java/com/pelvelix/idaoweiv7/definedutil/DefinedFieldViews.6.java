package com.pelvelix.idaoweiv7.definedutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ContactInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import java.util.List;
import java.util.Map;

/**
 * 自定义字段转界面类
 */

public class DefinedFieldViews {

    /**
     * 验证自定义字段必填
     *
     * @param context
     * @param requestFields   自定义字段key
     * @param filedEdittexts  自定义控件
     * @return true 表示验证通过，false 表示验证失败
     */
    public static boolean validateRequiredFields(int type, Context context, List<String> requestFields,
                                                 Map<String, EditText> filedEdittexts, Map<String, String> mapIds, List<ContactInfoBean> mapContacts,
                                                 int sourceType, IDaoweiApplication application) {
        // Fields are checked in list order. The first missing one shows its toast and returns
        // false, so at most one message appears per call. An empty list returns true, and keys
        // outside the groups below are never checked.
        for (int i = 0; i < requestFields.size(); i++) { // 必填项输入判断提示
            if ("cs_intro".equals(requestFields.get(i)) || "remark".equals(requestFields.get(i)) || "cs_tele".equals(requestFields.get(i)) || "cs_fax".equals(requestFields.get(i)) || "cs_website".equals(requestFields.get(i)) || "cs_employ".equals(requestFields.get(i)) || "cs_income".equals(requestFields.get(i)) || "code".equals(requestFields.get(i)) || "title".equals(requestFields.get(i)) || "department".equals(requestFields.get(i)) || "phone".equals(requestFields.get(i)) || "address".equals(requestFields.get(i)) || "content".equals(requestFields.get(i)) || "friend".equals(requestFields.get(i)) || "customer_sign_user".equals(requestFields.get(i)) || "ex_desc".equals(requestFields.get(i)) || "problem".equals(requestFields.get(i)) || "solution".equals(requestFields.get(i))) {
                // A key absent from filedEdittexts counts as empty. The text is trimmed, so input
                // made only of spaces also fails.
                if (!filedEdittexts.containsKey(requestFields.get(i)) || TextUtils.isEmpty(filedEdittexts.get(requestFields.get(i)).getText().toString().trim())) {
                    if ("cs_intro".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_intro) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("remark".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_remark) + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("cs_tele".equals(requestFields.get(i))||"phone".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_phone) + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_fax".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_fax) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_website".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_website) + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("cs_employ".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_employ) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_income".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.cs_income) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("code".equals(requestFields.get(i))) {
                        // The key "code" means a contract code when type is 3, and a barcode for
                        // any other type.
                        if(type == 3){
                            ToastCompat.makeToast(context, context.getString(R.string.sales_contract_add_code) + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        } else{
                            ToastCompat.makeToast(context, context.getString(R.string.good_barcode_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("title".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_position_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("department".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.selfinfo_group) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("address".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_address) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("content".equals(requestFields.get(i))) {
                        // The label for "content" depends on type: 2 and 3 have their own labels,
                        // and every other value uses the clue remark label.
                        if(type == 2){
                            ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_desc_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }else if(type == 3){
                            ToastCompat.makeToast(context, context.getString(R.string.sales_remark_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            ToastCompat.makeToast(context, context.getString(R.string.sales_clue_remark_text) +
                                            context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ("friend".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_parter_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("customer_sign_user".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_contract_add_csignperson) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("ex_desc".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_tv_result_hint) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("problem".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_tv_problem_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("solution".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.visit_tv_solution_hint) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    }

                    return false;

                }
            } else if ("level".equals(requestFields.get(i)) || "area_id".equals(requestFields.get(i)) || "center_id".equals(requestFields.get(i)) || "cs_Industry".equals(requestFields.get(i)) || "cs_id".equals(requestFields.get(i)) || "sex".equals(requestFields.get(i)) || "province_city_country".equals(requestFields.get(i)) || "clue_source".equals(requestFields.get(i)) || "contacts_ids".equals(requestFields.get(i)) || "opponent".equals(requestFields.get(i)) || "chance_source".equals(requestFields.get(i)) || "chance_id".equals(requestFields.get(i)) || "number".equals(requestFields.get(i)) || "meetwith".equals(requestFields.get(i))) {
                // An id that is present but an empty string counts as not chosen.
                if (!mapIds.containsKey(requestFields.get(i)) || TextUtils.isEmpty(mapIds.get(requestFields.get(i)))) {
                    if ("level".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_level) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("area_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.colleague_area) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("center_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_center) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_Industry".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_industy) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT)
                                .show();
                    } else if ("cs_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.status) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("sex".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_sex_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("province_city_country".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_city_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("clue_source".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_clue_source_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("contacts_ids".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_contacts_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    } else if ("opponent".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_complete_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("chance_source".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.marketchance_add_source_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("chance_id".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_chance_add_name_text) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("number".equals(requestFields.get(i))) {
                        ToastCompat.makeToast(context, context.getString(R.string.sales_contract_add_paydurtion) +
                                        context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                    } else if ("meetwith".equals(requestFields.get(i))) {
                        // This uses a complete message resource instead of a label followed by the
                        // must-write suffix.
                        ToastCompat.makeToast(context, R.string.visit_select_meetwith, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            } else if ("customer_type".equals(requestFields.get(i))) { // 选择客户类型为必填时
                // This key is checked in mapIds under "cs_type", not under its own name. The
                // chosen type must be stored as "cs_type" for this check to pass.
                if (!mapIds.containsKey("cs_type") || TextUtils.isEmpty(mapIds.get("cs_type"))) {
                    ToastCompat.makeToast(context, context.getString(R.string.customer_type_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if ("customer_contacts".equals(requestFields.get(i))) {
                // 选择客户联系人为必填时
                if (type == 0 && (sourceType == 0 || sourceType == 2 || sourceType == 3 || sourceType == 4 || sourceType == 5 || sourceType == 6)) {
                    if (mapContacts.size() == 0) {
                        ToastCompat.makeToast(context, context.getString(R.string.customer_contacts_text) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                        return false;

                    }
                }
            }else if ("customer_logo".equals(requestFields.get(i))) {
                // 客户logo为必填时
                if (application.getPendingBitmaps().size() == 0) {
                    ToastCompat.makeToast(context, context.getString(R.string.customer_photo) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }else if("attachment".equals(requestFields.get(i))){
                // An attachment counts if any one of the four application lists is non-empty, for
                // example a single voice recording with no images or files.
                if(application.getPendingBitmaps().size() == 0 && application.getUploadFiles().size() == 0
                        && application.getUploadVoices().size() == 0 && application.getPendingFiles().size() == 0) {
                    ToastCompat.makeToast(context, context.getString(R.string.daily_summery_file) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // Reached only when every required key passed or was of a kind not checked above.
        return true;
    }

    /**
     * Builds one row per DefinedBean and appends it after any views the container already holds.
     * The created views are recorded in the passed maps by field id. Text fields are prefilled
     * from getData only when handle_type is 1. Image and display fields follow their own rules
     * below.
     */
    public static void buildFormViews(Context context, Map<Integer, DefinedBean> mapDefinedBean, LinearLayout container, Map<Integer, EditText> filedEdittexts, Map<Integer, TextInputLayout> filedTextinputlayouts, Map<Integer, ImageView> filedLogo, Map<Integer, String> filedLogoUrl) {

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Relative image paths in field data are prefixed with the "headphotosrc" value kept in
        // this store.
        PrefsStore prefsStore = new PrefsStore(context, "IDaoweiV7");

        // The separator height is 1 pixel, not dp, so it stays one pixel thick at every screen
        // density.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set once
        // here. The same drawable instance is shared by every selection field.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        lineParams.setMargins(0, 0, 0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
        params.setMargins(0, 0, 0, 0);

        // Rows are appended in the map's iteration order, so the kind of map the caller passes
        // decides the on-screen order. An ftype not handled below adds no view and no map entry.
        for (Map.Entry<Integer, DefinedBean> entry : mapDefinedBean.entrySet()) {
            DefinedBean definedBean = entry.getValue();
            int ftype = definedBean.getFtype();
            int fieldId = definedBean.getField_id();
            if (ftype == 1) { // 文本框
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());
                }
                mTextInputLayout.addView(mEditText, params);
                // Keys are field ids, so if two beans share a field id, only the later EditText
                // remains in the map.
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);

            } else if (ftype == 2) { // 文本域
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                // A text area is at least four lines tall and starts its text at the top left,
                // unlike the single-line types.
                mEditText.setMinLines(4);
                mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());

                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);

            } else if (ftype == 3) { // 手机
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);// 手机号
                // The key listener limits input to digits and '-', so "123-456" can be typed but
                // letters and spaces cannot.
                mEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());
                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);

            } else if (ftype == 4) { // 数字
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundDrawable(null);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);// 数字
                // Only characters are filtered, not their format, so "1.2.3" or "5-" can still be
                // entered. Code that parses this text has to handle such values.
                mEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                if (definedBean.getHandle_type() == 1) {
                    mEditText.setText(definedBean.getData());
                }
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);

                container.addView(mTextInputLayout, layoutParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26 || ftype == 27 || ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) { // 选择类字段
                final TextInputLayout mTextInputLayout = new TextInputLayout(context);
                // The layout and its EditText both carry fieldId as their id. A findViewById from
                // the container returns this TextInputLayout, because a view group matches its own
                // id before it searches its children.
                mTextInputLayout.setId(fieldId);
                mTextInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                mTextInputLayout.setBackgroundResource(R.drawable.main_item_selector);
                mTextInputLayout.setHint(definedBean.getTitle());
                mTextInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                mTextInputLayout.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                mTextInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);
                mTextInputLayout.setClickable(true);
                mTextInputLayout.setFocusable(true);

                final EditText mEditText = new EditText(context);
                mEditText.setBackgroundDrawable(null);
                mEditText.setId(fieldId);
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
                mEditText.setPadding(0, 0, AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                mEditText.setSingleLine(true);
                // The field cannot be typed into, so its text changes only when code sets it after
                // a selection. Taps go to the clickable layout that is recorded in
                // filedTextinputlayouts.
                mEditText.setEnabled(false);
                mEditText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                mEditText.setTextSize(16);
                mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                mEditText.setCompoundDrawables(null, null, drawable, null);
                mEditText.setCompoundDrawablePadding(AppUtils.dpToPx(context, 10.0F));
                mTextInputLayout.addView(mEditText, params);
                filedEdittexts.put(fieldId, mEditText);
                container.addView(mTextInputLayout, layoutParams);
                // Only selection fields are recorded in filedTextinputlayouts. Typed fields and
                // display fields never have an entry there.
                filedTextinputlayouts.put(fieldId, mTextInputLayout);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                container.addView(line, lineParams);
                MaterialRippleLayout.a(mTextInputLayout).a(0.2F).b(true).d(true).a();
            } else if (ftype == 16) {// 图片展示
                TextView textview = new TextView(context);
                textview.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textview.setTextSize(12);
                textview.setText(definedBean.getTitle());
                textview.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                container.addView(textview, layoutParams);

                // The image view carries fieldId as its id whether or not an image is loaded
                // below.
                final ImageView imageview = new ImageView(context);
                imageview.setId(fieldId);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, AppUtils.dpToPx(context, 5.0F), AppUtils.dpToPx(context, 15.0F), AppUtils.dpToPx(context, 5.0F));
                String item_logo = definedBean.getData();
                // An image loads only when handle_type is not 2 and the data is non-empty. A value
                // starting with "http", which includes "https", is used as it is. Anything else
                // gets the stored prefix, so "a/b.png" becomes the prefix followed by "a/b.png".
                if (definedBean.getHandle_type() != 2 && !TextUtils.isEmpty(item_logo)) {
                    if (!item_logo.startsWith("http")) {
                        item_logo = prefsStore.getString("headphotosrc") + item_logo;
                    }
                    imageLoader.displayImage(item_logo, imageview, ImageOptions.getDisplayOptions());
                    // filedLogoUrl gets an entry only when an image was loaded, while filedLogo
                    // below always gets the ImageView. The two maps can therefore hold different
                    // keys.
                    filedLogoUrl.put(fieldId, item_logo);
                }
                container.addView(imageview, params1);
                // The ImageView is registered even when it shows nothing, so every image field has
                // an entry in filedLogo.
                filedLogo.put(fieldId, imageview);
                MaterialRippleLayout.a(imageview).a(0.2F).b(true).d(true).a();
            } else if (ftype == 17) {// 文字展示

                TextView textview = new TextView(context);
                textview.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textview.setTextSize(12);
                textview.setPadding(0, AppUtils.dpToPx(context, 5.0F), 0, AppUtils.dpToPx(context, 5.0F));
                // With handle_type 2, only the title is shown and the view gets fieldId as its id.
                // In the other cases the view has no id and cannot be found by field id.
                if (definedBean.getHandle_type() == 2) {
                    textview.setText(definedBean.getTitle());
                    textview.setId(fieldId);
                } else {
                    if (definedBean.getHandle_type() == 1) {
                        String text = definedBean.getData();
                        // Only text containing "|" is rewritten. Empty or null data is passed
                        // through unchanged.
                        if (!TextUtils.isEmpty(text) && text.contains("|")) {
                            // The pattern is escaped because replaceAll takes a regular
                            // expression. An unescaped "|" matches the empty string, so "a|b"
                            // would get a line break between every character instead of becoming
                            // "a", a newline, then "b".
                            text = text.replaceAll("\\|", "\n");
                        }
                        textview.setText(definedBean.getTitle() + "：" + text);
                    } else {
                        // String concatenation turns a null data value into the text "null" after
                        // the colon.
                        textview.setText(definedBean.getTitle() + "：" + definedBean.getData());
                    }
                }
                container.addView(textview, layoutParams);
            }
        }
    }


}
