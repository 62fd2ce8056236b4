package com.pelvelix.idaoweiv7.definedutil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import java.util.List;
import java.util.Map;

// Helpers that build the form rows for defined fields:
// each method appends labels, arrows and input widgets to a container layout.
public class DefinedFieldViews {

    /**
     * Appends one block per key in prefixList to defined_cs_layout: a label, a thin line, an
     * input, then a separator. Free-text keys get a multi-line EditText and short-text keys a
     * single-line EditText, both stored in editTexts. Choice and add keys get an arrow Button
     * stored in buttons. formType only changes the label for "content" and "code". An empty list
     * adds nothing and leaves defined_cs_line untouched.
     */
    public static void addFormRows(int formType, Context context, List<String> prefixList, LinearLayout defined_cs_layout, TextView defined_cs_line, Map<String, EditText> editTexts, Map<String, Button> buttons){
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A height of 1 pixel makes every view added with these params a divider line.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // labelParams and lineParams are single instances shared by every label and line added
        // below, so a later change to them affects all rows. Margins are in pixels: 30 above each
        // label, 22 to its right and 15 below.
        labelParams.setMargins(0, 30, 22, 15);
        lineParams.setMargins(0, 0, 0, 0);
        for (int i = 0; i < prefixList.size(); i++){
            TextView defined = new TextView(context);
            defined.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            defined.setTextSize(15);
            // Each key sits on the literal's side of equals, so a null entry matches nothing. Any
            // key outside the four groups adds no views and no map entry.
            if ("cs_intro".equals(prefixList.get(i)) || "remark".equals(prefixList.get(i))|| "content".equals(prefixList.get(i))){
                if ("cs_intro".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_intro);
                } else if ("remark".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_remark);
                } else if ("content".equals(prefixList.get(i))){
                    // formType 2 and 3 have their own texts; any other value falls back to the
                    // sales clue remark label.
                    if (formType==2){
                        defined.setText(R.string.marketchance_add_desc_text);
                    }else if (formType==3) {
                        defined.setText(R.string.sales_remark_text);
                    }else {
                        defined.setText(R.string.sales_clue_remark_text);
                    }
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                // A minimum of four lines leaves room to type before the box grows, and the
                // gravity below keeps text at the top left.
                editText.setMinLines(4);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.please_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editText.setGravity(Gravity.TOP| Gravity.LEFT);
                defined_cs_layout.addView(editText, editParams);

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                // Only the final list position swaps its own separator for defined_cs_line. This
                // checks the index, not the last row actually drawn. If the final key matches no
                // branch, defined_cs_line stays as it was and the previous row keeps its
                // separator. For ["remark", "level"] the layout gets label, line, edit, separator,
                // label, line, button, and then defined_cs_line is shown.
                if (i == prefixList.size()-1){
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                // Entries are keyed by field name. A repeated key replaces the earlier map entry,
                // while both rows stay in the layout.
                editTexts.put(prefixList.get(i), editText);
            }else if ("cs_tele".equals(prefixList.get(i))|| "cs_fax".equals(prefixList.get(i))
                    || "cs_website".equals(prefixList.get(i)) || "cs_employ".equals(prefixList.get(i))
                    || "cs_income".equals(prefixList.get(i))|| "code".equals(prefixList.get(i))
                    || "title".equals(prefixList.get(i)) || "department".equals(prefixList.get(i))
                    || "phone".equals(prefixList.get(i)) || "address".equals(prefixList.get(i))
                    || "friend".equals(prefixList.get(i)) || "customer_sign_user".equals(prefixList.get(i))){
                // Both keys share the same phone label.
                if ("cs_tele".equals(prefixList.get(i)) || "phone".equals(prefixList.get(i))){
                    defined.setText(R.string.visit_phone);
                } else if ("cs_fax".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_fax);
                } else if ("cs_website".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_website);
                } else if ("cs_employ".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_employ);
                } else if ("cs_income".equals(prefixList.get(i))){
                    defined.setText(R.string.cs_income);
                } else if ("code".equals(prefixList.get(i))) {
                    // Only formType 3 shows the contract code label; every other value shows the
                    // barcode label.
                    if (formType==3) {
                        defined.setText(R.string.sales_contract_add_code);
                    } else {
                        defined.setText(R.string.good_barcode_text);
                    }
                } else if ("title".equals(prefixList.get(i))) {
                    defined.setText(R.string.sales_clue_position_text);
                } else if ("department".equals(prefixList.get(i))) {
                    defined.setText(R.string.selfinfo_group);
                } else if ("address".equals(prefixList.get(i))) {
                    defined.setText(R.string.customer_address);
                } else if ("friend".equals(prefixList.get(i))) {
                    defined.setText(R.string.marketchance_add_parter_text);
                } else if ("customer_sign_user".equals(prefixList.get(i))) {
                    defined.setText(R.string.sales_contract_add_csignperson);
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                // A single-line input is used for short values such as phone, fax and address.
                editText.setSingleLine(true);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.please_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(editText, editParams);

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                if (i == prefixList.size() - 1) {
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                editTexts.put(prefixList.get(i), editText);
            }else if ("level".equals(prefixList.get(i))
                    || "area_id".equals(prefixList.get(i))
                    || "center_id".equals(prefixList.get(i))
                    || "cs_Industry".equals(prefixList.get(i))
                    || "cs_id".equals(prefixList.get(i))
                    || "customer_type".equals(prefixList.get(i))
                    || "sex".equals(prefixList.get(i))
                    || "province_city_country".equals(prefixList.get(i))
                    || "clue_source".equals(prefixList.get(i))
                    || "attachment".equals(prefixList.get(i))
                    || "contacts_ids".equals(prefixList.get(i))
                    || "opponent".equals(prefixList.get(i))
                    || "chance_source".equals(prefixList.get(i))
                    || "chance_id".equals(prefixList.get(i))
                    || "number".equals(prefixList.get(i))){
                if ("level".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_level);
                }else if ("area_id".equals(prefixList.get(i))){
                    defined.setText(R.string.colleague_area);
                }else if ("center_id".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_center);
                }else if ("cs_Industry".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_industy);
                }else if ("cs_id".equals(prefixList.get(i))){
                    defined.setText(R.string.status);
                }else if ("customer_type".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_type_text);
                }else if ("sex".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_clue_sex_text);
                }else if ("province_city_country".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_clue_city_text);
                }else if ("clue_source".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_clue_source_text);
                }else if ("attachment".equals(prefixList.get(i))){
                    defined.setText(R.string.daily_summery_file);
                }else if ("contacts_ids".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_contacts_text);
                }else if ("opponent".equals(prefixList.get(i))){
                    defined.setText(R.string.marketchance_add_complete_text);
                }else if ("chance_source".equals(prefixList.get(i))){
                    defined.setText(R.string.marketchance_add_source_text);
                }else if ("chance_id".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_chance_add_name_text);
                }else if ("number".equals(prefixList.get(i))){
                    defined.setText(R.string.sales_contract_add_paydurtion);
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.main_item_selector);
                // setCompoundDrawables draws the icon at the drawable's current bounds, so the
                // bounds are set once before the loop. The same drawable instance is reused for
                // every arrow button built in this call.
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                // The tag carries the field key, the same key the button is stored under in
                // buttons.
                button.setTag(prefixList.get(i));
                button.setPadding(0, 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                // The "no choice" hint is used by this whole group. The customer_contacts and
                // customer_logo group below uses the "add" hint instead, though customer_contacts
                // shares its label text with contacts_ids here.
                button.setHint(R.string.no_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(button, editParams);
                MaterialRippleLayout.a(button).a(0.2F).b(true).d(true).a();

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                if (i == prefixList.size() - 1) {
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                buttons.put(prefixList.get(i), button);
            } else if ("customer_contacts".equals(prefixList.get(i))
                    || "customer_logo".equals(prefixList.get(i))){
                if ("customer_contacts".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_contacts_text);
                }else if ("customer_logo".equals(prefixList.get(i))){
                    defined.setText(R.string.customer_photo);
                }
                defined_cs_layout.addView(defined, labelParams);
                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                button.setTag(prefixList.get(i));
                button.setPadding(0, 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                // The "add" hint sets these buttons apart from the "no choice" pickers above,
                // although they share the same arrow, tag and map.
                button.setHint(R.string.add);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(button, editParams);
                MaterialRippleLayout.a(button).a(0.2F).b(true).d(true).a();

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                if (i == prefixList.size()-1){
                    defined_cs_line.setVisibility(View.VISIBLE);
                }else {
                    defined_cs_layout.addView(textView, lineParams);
                }
                buttons.put(prefixList.get(i), button);
            }
        }
    }

    /**
     * Appends one block per field spec: a horizontal row holding an optional red asterisk and the
     * label, then a line, the input and a separator. Unlike addFormRows, every block ends with its
     * own separator and there is no trailing line to reveal. ex_desc, problem and solution get
     * EditTexts stored in editTexts under field_name. meetwith gets a Button stored in buttons.
     * Any other field name, including null, adds nothing.
     */
    public static void addFieldRows(Context context, List<CustomerFieldSpec> fieldList, LinearLayout defined_cs_layout, Map<String, EditText> editTexts, Map<String, Button> buttons){
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The left margin comes from AppUtils.dpToPx(context, 15), the same call used for the left
        // padding of the inputs below. The other margins are raw pixels.
        labelParams.setMargins(AppUtils.dpToPx(context,15), 30, 22, 15);
        lineParams.setMargins(0, 0, 0, 0);
        for (int i = 0; i < fieldList.size(); i++){
            TextView defined = new TextView(context);
            defined.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            defined.setTextSize(15);
            if ("ex_desc".equals(fieldList.get(i).field_name)|| "problem".equals(fieldList.get(i).field_name) || "solution".equals(fieldList.get(i).field_name)){
                if ("ex_desc".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.visit_tv_result_hint);
                } else if ("problem".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.visit_tv_problem_text);
                } else if ("solution".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.visit_tv_solution_hint);
                }
                LinearLayout cs_layout = new LinearLayout(context);
                cs_layout.setOrientation(LinearLayout.HORIZONTAL);
                cs_layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams csParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A type of exactly "1" puts a red "* " before the label. Any other type,
                // including null, shows the label alone.
                if ("1".equals(fieldList.get(i).type)){
                    TextView mast = new TextView(context);
                    mast.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    mast.setTextSize(14);
                    mast.setText("* ");
                    cs_layout.addView(mast, csParams);
                }

                cs_layout.addView(defined, csParams);

                defined_cs_layout.addView(cs_layout, labelParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                // These boxes grow up to five lines, whereas the free-text fields in addFormRows
                // start at a minimum of four.
                editText.setMaxLines(5);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.no_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editText.setGravity(Gravity.TOP| Gravity.LEFT);
                defined_cs_layout.addView(editText, editParams);

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(textView, lineParams);
                editTexts.put(fieldList.get(i).field_name, editText);
            }else if ("meetwith".equals(fieldList.get(i).field_name)){
                if ("meetwith".equals(fieldList.get(i).field_name)){
                    defined.setText(R.string.select_contact_title);
                }
                LinearLayout cs_layout = new LinearLayout(context);
                cs_layout.setOrientation(LinearLayout.HORIZONTAL);
                cs_layout.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams csParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if ("1".equals(fieldList.get(i).type)){
                    TextView mast = new TextView(context);
                    mast.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    mast.setTextSize(14);
                    mast.setText("* ");
                    cs_layout.addView(mast, csParams);
                }

                cs_layout.addView(defined, csParams);

                defined_cs_layout.addView(cs_layout, labelParams);

                TextView line = new TextView(context);
                line.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(line, lineParams);

                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                button.setTag(fieldList.get(i).field_name);
                button.setPadding(AppUtils.dpToPx(context, 15), 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHint(R.string.no_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                defined_cs_layout.addView(button, editParams);
                MaterialRippleLayout.a(button).a(0.2F).b(true).d(true).a();

                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.color.line);
                defined_cs_layout.addView(textView, lineParams);
                buttons.put(fieldList.get(i).field_name, button);
            }
        }
    }

}
