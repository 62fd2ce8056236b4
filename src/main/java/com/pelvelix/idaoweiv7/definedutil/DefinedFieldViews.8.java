package com.pelvelix.idaoweiv7.definedutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import java.util.List;
import java.util.Map;

public class DefinedFieldViews {

    /**
     * Builds one row per recognised name in formFieldsName, in list order, and appends each row to
     * parentLayout. Each EditText is stored in editTextMap under its field name, and selection
     * rows also go into textInputLayoutMap. Names are matched case-sensitively, so "cs_Industry"
     * must keep its capital I. Unrecognised names add nothing. An empty list leaves tvFixedBottom
     * untouched.
     */
    public static void addFormFields(Context context, List<String> formFieldsName, LinearLayout parentLayout
            , TextView tvFixedBottom, Map<String, EditText> editTextMap, Map<String, TextInputLayout> textInputLayoutMap) {
        TextView textView;
        // Each LayoutParams object is shared by every view it is passed to. Divider lines use
        // layoutParams1, which is one pixel high.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This single drawable instance is the arrow for every selection row.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // Bounds must be set here because setCompoundDrawables uses the drawable's current bounds.
        // Without this line the arrow would draw at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        layoutParams1.setMargins(0, 0, 0, 0);
        layoutParams2.setMargins(0, 0, 0, 0);
        layoutParams3.setMargins(0, 0, 0, 0);

        // A divider is added only after a recognised field that is not last in the list. If the
        // last name is unrecognised, a divider trails the final row and tvFixedBottom stays as it
        // was.
        for (int i = 0; i < formFieldsName.size(); i++) {
            if ("cs_intro".equals(formFieldsName.get(i)) || "remark".equals(formFieldsName.get(i))) {
                // multi-line text fields
                TextInputLayout textInputLayout = new TextInputLayout(context);
                textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                // Clears the default background so the text rows stay flat. Selection rows use
                // main_item_selector instead.
                textInputLayout.setBackgroundDrawable(null);
                if ("cs_intro".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_intro));
                } else if ("remark".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_remark));
                }
                textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Adds 5 dp of padding above and below, converted to pixels for the screen
                // density.
                textInputLayout.setPadding(0, AppUtils.dip2px(context, 5.0F), 0, AppUtils.dip2px(context, 5.0F));
                textInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                EditText editText = new EditText(context);
                editText.setBackgroundDrawable(null);
                // Shows at least four lines. Top-left gravity makes text start at the top of that
                // area rather than centred.
                editText.setMinLines(4);
                editText.setGravity(Gravity.TOP | Gravity.LEFT);
                editText.setPadding(0, 0, AppUtils.dip2px(context, 15.0F), AppUtils.dip2px(context, 5.0F));
                editText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                editText.setTextSize(16f);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textInputLayout.addView(editText, layoutParams3);

                // A repeated field name overwrites the earlier map entry. The earlier view stays
                // in the layout but can no longer be reached through the map.
                editTextMap.put(formFieldsName.get(i), editText);
                parentLayout.addView(textInputLayout, layoutParams2);

                // The last row shows tvFixedBottom instead of a divider.
                if (i == formFieldsName.size() - 1) {
                    tvFixedBottom.setVisibility(View.VISIBLE);
                } else {
                    textView = new TextView(context);
                    textView.setBackgroundResource(R.color.line);
                    parentLayout.addView(textView, layoutParams1);
                }
            } else if ("cs_tele".equals(formFieldsName.get(i)) || "cs_fax".equals(formFieldsName.get(i))
                    || "cs_website".equals(formFieldsName.get(i)) || "cs_employ".equals(formFieldsName.get(i))
                    || "cs_income".equals(formFieldsName.get(i)) || "code".equals(formFieldsName.get(i))) {
                // single-line editable text fields
                TextInputLayout textInputLayout = new TextInputLayout(context);
                textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                textInputLayout.setBackgroundDrawable(null);
                if ("cs_tele".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.visit_phone));
                } else if ("cs_fax".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_fax));
                } else if ("cs_website".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_website));
                } else if ("cs_employ".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_employ));
                } else if ("cs_income".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.cs_income));
                } else if ("code".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.good_barcode_text));
                }
                textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                textInputLayout.setPadding(0, AppUtils.dip2px(context, 5.0F), 0, AppUtils.dip2px(context, 5.0F));
                textInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);

                EditText editText = new EditText(context);
                editText.setBackgroundDrawable(null);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setPadding(0, 0, AppUtils.dip2px(context, 15.0F), AppUtils.dip2px(context, 5.0F));
                // Keeps these fields on one line, unlike cs_intro and remark.
                editText.setSingleLine();
                editText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                editText.setTextSize(16f);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                textInputLayout.addView(editText, layoutParams3);

                editTextMap.put(formFieldsName.get(i), editText);
                parentLayout.addView(textInputLayout, layoutParams2);

                if (i == formFieldsName.size() - 1) {
                    tvFixedBottom.setVisibility(View.VISIBLE);
                } else {
                    textView = new TextView(context);
                    textView.setBackgroundResource(R.color.line);
                    parentLayout.addView(textView, layoutParams1);
                }
            } else if ("level".equals(formFieldsName.get(i)) || "area_id".equals(formFieldsName.get(i))
                    || "center_id".equals(formFieldsName.get(i)) || "cs_Industry".equals(formFieldsName.get(i))
                    || "cs_id".equals(formFieldsName.get(i)) || "customer_type".equals(formFieldsName.get(i))
                    || "customer_contacts".equals(formFieldsName.get(i)) || "customer_logo".equals(formFieldsName.get(i))) {
                // clickable selection fields with a disabled text and an arrow
                TextInputLayout textInputLayout = new TextInputLayout(context);
                // The field name is stored as the tag so the row can be identified from the view
                // itself.
                textInputLayout.setTag(formFieldsName.get(i));
                textInputLayout.setGravity(Gravity.CENTER_VERTICAL);
                textInputLayout.setBackgroundResource(R.drawable.main_item_selector);
                if ("level".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_level));
                } else if ("area_id".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.colleague_area));
                } else if ("center_id".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_center));
                } else if ("cs_Industry".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_industy));
                } else if ("cs_id".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.status));
                } else if ("customer_type".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_type_text));
                } else if ("customer_contacts".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_contacts_text));
                } else if ("customer_logo".equals(formFieldsName.get(i))) {
                    textInputLayout.setHint(context.getString(R.string.customer_photo));
                }
                textInputLayout.setOrientation(LinearLayout.HORIZONTAL);
                textInputLayout.setPadding(0, AppUtils.dip2px(context, 5.0F), 0, AppUtils.dip2px(context, 5.0F));
                textInputLayout.setHintTextAppearance(R.style.TextInputLayoutHintAppearance);
                // The row itself takes clicks and focus, since its EditText is disabled below.
                textInputLayout.setClickable(true);
                textInputLayout.setFocusable(true);

                EditText editText = new EditText(context);
                editText.setBackgroundDrawable(null);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setPadding(0, 0, AppUtils.dip2px(context, 15.0F), AppUtils.dip2px(context, 5.0F));
                editText.setSingleLine();
                // The user cannot type here, so the text for these fields has to be set from code.
                editText.setEnabled(false);
                editText.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                editText.setTextSize(16f);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                // The arrow is placed on the right. The padding below separates it from the text.
                editText.setCompoundDrawables(null, null, drawable, null);
                editText.setCompoundDrawablePadding(AppUtils.dip2px(context, 10.0F));
                textInputLayout.addView(editText, layoutParams3);

                editTextMap.put(formFieldsName.get(i), editText);
                parentLayout.addView(textInputLayout, layoutParams2);
                // Only selection rows are recorded in textInputLayoutMap.
                textInputLayoutMap.put(formFieldsName.get(i), textInputLayout);
                if (i == formFieldsName.size() - 1) {
                    tvFixedBottom.setVisibility(View.VISIBLE);
                } else {
                    textView = new TextView(context);
                    textView.setBackgroundResource(R.color.line);
                    parentLayout.addView(textView, layoutParams1);
                }
                MaterialRippleLayout.a(textInputLayout)
                        .a(0.2f)
                        .b(true)
                        .d(true)
                        .a();
            }
        }
    }
}
