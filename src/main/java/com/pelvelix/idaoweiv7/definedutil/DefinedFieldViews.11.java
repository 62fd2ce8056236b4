package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplyOffListActivity;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.PayoutListActivity;
import com.pelvelix.idaoweiv7.activity.apply.ReissueClockListActivity;
import com.pelvelix.idaoweiv7.activity.apply.RequestListActivity;
import com.pelvelix.idaoweiv7.activity.apply.TravelListActivity;
import com.pelvelix.idaoweiv7.activity.apply.WorkOvertimeListActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectCityActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeInfoActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 自定义字段类
 */
public class DefinedFieldViews {

    /***
     * 添加自定义字段视图
     */
    public static void addFieldViews(final Context mContext, Map<Integer, DefinedBean> valueMap, LinearLayout linearLayout) {
        // Appends a title and a value view to linearLayout for each field in valueMap, in the
        // map's iteration order. The layout param objects below are shared by many views, so
        // changing one changes every view that uses it.
        PrefsStore preferences = new PrefsStore(mContext, "IDaoweiV7");
        // A height of 1 px makes each divider a thin line.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);//分割线
        LinearLayout.LayoutParams matchContentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams customTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customTitleLp.setMargins(0, 20, 0, 10);

        LinearLayout.LayoutParams itemTitleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemTitleLP.setMargins(0, 20, 0, 20);
        int i = 0;
        for (Map.Entry<Integer, DefinedBean> entry : valueMap.entrySet()) {
            i++;
            DefinedBean customerFieldModel = entry.getValue();
            switch (customerFieldModel.getFtype()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 25:
                case 8:
                case 9:
                case 10:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 30:
                case 32:
                    TextView customerTitle = new TextView(mContext);
                    customerTitle.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle.setTextSize(12f);
                    customerTitle.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle, customTitleLp);
                    TextView valueTv = new TextView(mContext);
                    valueTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    valueTv.setTextSize(15f);
                    valueTv.setLineSpacing(0, Float.parseFloat("1.1"));
                    // Types 1, 2, 3 and 17 turn phone numbers in the value into tappable links.
                    if (customerFieldModel.getFtype() == 1 || customerFieldModel.getFtype() == 2 || customerFieldModel
                            .getFtype() == 3 || customerFieldModel.getFtype() == 17) {
                        valueTv.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    }
                    String value = JsonDataParser.getValueField(customerFieldModel
                            .getFieldData());
                    if(customerFieldModel.getFtype() == 17) {
                        // For type 17 the text comes from getData() instead of the parsed field
                        // data, while the phone link mask set above still applies.
                        value = customerFieldModel.getData();
                    }
                    valueTv.setText(value);
                    LinearLayout.LayoutParams valueTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    valueTvLp.setMargins(0, 0, 0, 20);
                    // An empty value leaves the title on its own, with no value view and no copy
                    // menu.
                    if (!TextUtils.isEmpty(value)) {
                        valueTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.main_item_selector));
                        linearLayout.addView(valueTv, valueTvLp);
                        valueTv.setOnLongClickListener(v -> {
                                    valueTv.showContextMenu();
                                    return true;
                                }
                        );
                        // value is reassigned above, so it is not effectively final and the lambda
                        // needs this copy.
                        String copyValue = value;
                        valueTv.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            // The text is written to the preferences each time the menu is built,
                            // so "guaranteecontent" holds the value of the view last long-pressed.
                            // Item id 101 is the same for every copy menu in this class.
                            preferences.putString("guaranteecontent", copyValue);
                            menu.add(0, 101, 0, mContext.getString(R.string.copy));
                        });
                    }
                    break;
                case 5:
                case 6:
                    Drawable arrows = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
                    arrows.setBounds(0, 0, arrows.getMinimumWidth(), arrows.getMinimumHeight());
                    TextView customerTitle2 = new TextView(mContext);
                    customerTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle2.setTextSize(12f);
                    customerTitle2.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle2, customTitleLp);
                    String customerValue = JsonDataParser.getValueField(customerFieldModel.getFieldData());
                    // getData() must not be null here, since startsWith is called on it. A
                    // customer link is drawn only for handle type 2, a data source starting with
                    // "source:kehu" and a non-empty value. Everything else falls to the plain text
                    // view.
                    if (customerFieldModel.getHandle_type() == 2 && customerFieldModel.getData().startsWith("source:kehu")
                            && !TextUtils.isEmpty(customerValue)) {//客户
                        TextView line = new TextView(mContext);
                        line.setBackgroundResource(R.color.line);
                        linearLayout.addView(line, lineParams);
                        TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.main_item_selector);
                        textView.setCompoundDrawables(null, null, arrows, null);
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        // The row id is the field id, so in type 7 every row of one field gets the
                        // same id.
                        textView.setId(customerFieldModel.getField_id());
                        textView.setPadding(0, 30, 0, 30);
                        textView.setSingleLine(true);
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        textView.setTextSize(15f);
                        textView.setLineSpacing(0, Float.parseFloat("1.1"));
                        // A value holding "[{" is read as a list. The row text is its
                        // customer_name entry and stays empty if that key is absent.
                        if (customerValue.contains("[{")) {//判断字段的类型是不是包含[{ 判断的属性是customer_name
                            Map<String, String> linkedHashMap = JsonDataParser.parseValueMap(customerFieldModel.getFieldData());
                            for (Map.Entry<String, String> stringStringEntry : linkedHashMap.entrySet()) {
                                if ("customer_name".equals(stringStringEntry.getKey())) {
                                    textView.setText(stringStringEntry.getValue());
                                    break;
                                }
                            }
                        } else {
                            textView.setText(customerValue);
                        }
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The customer id is read when the row is clicked. With no id the
                                // click does nothing.
                                if (!TextUtils.isEmpty(JsonDataParser.parseExt(customerFieldModel.getFieldData()))) {
                                    Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                                    intent.putExtra("flag", 10);
                                    intent.putExtra("customerid", JsonDataParser.parseExt
                                            (customerFieldModel.getFieldData()));
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        linearLayout.addView(textView, matchContentLp);
                        MaterialRippleLayout.on(textView)
                                .rippleAlpha(0.2f)
                                .rippleOverlay(true)
                                .rippleHover(true)
                                .create();
                        textView.setOnLongClickListener(v -> {
                                    textView.showContextMenu();
                                    return true;
                                }
                        );
                        textView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            preferences.putString("guaranteecontent", textView.getText()
                                    .toString());
                            menu.add(0, 101, 0, mContext.getString(R.string.copy));
                        });
                        // i is the 1-based position of the entry, so the closing divider is left
                        // out only for the last map entry. An entry whose type draws nothing still
                        // counts, so a link row followed only by such entries still gets a closing
                        // divider.
                        if (i != valueMap.size()) {
                            TextView line2 = new TextView(mContext);
                            line2.setBackgroundResource(R.color.line);
                            linearLayout.addView(line2, lineParams);
                        }
                    }else {//其他字段
                        TextView valueTv1 = new TextView(mContext);
                        valueTv1.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        valueTv1.setTextSize(15f);
                        valueTv1.setLineSpacing(0, Float.parseFloat("1.1"));
                        if (customerFieldModel.getFtype() == 17 && customerFieldModel.getHandle_type() == 1
                                && !TextUtils.isEmpty(customerValue) && customerValue.contains("|")) {
                            customerValue = customerValue.replaceAll("\\|", "\n");
                        }
                        valueTv1.setText(customerValue);
                        valueTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        valueTvLp.setMargins(0, 0, 0, 20);
                        if (!TextUtils.isEmpty(customerValue)) {
                            valueTv1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.main_item_selector));
                            linearLayout.addView(valueTv1, valueTvLp);
                            valueTv1.setOnLongClickListener(v -> {
                                        valueTv1.showContextMenu();
                                        return true;
                                    }
                            );
                            String copyValue = customerValue;
                            valueTv1.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                                preferences.putString("guaranteecontent", copyValue);
                                menu.add(0, 101, 0, mContext.getString(R.string.copy));
                            });
                        }
                    }
                    break;
                case 7:
                    Drawable arrows1 = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
                    arrows1.setBounds(0, 0, arrows1.getMinimumWidth(), arrows1.getMinimumHeight());
                    TextView customerTitle4 = new TextView(mContext);
                    customerTitle4.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle4.setTextSize(12f);
                    customerTitle4.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle4, customTitleLp);
                    String customersValue = JsonDataParser.getValueField(customerFieldModel.getFieldData());
                    if (customerFieldModel.getHandle_type() == 2 && customerFieldModel.getData().startsWith("source:kehu")
                            && !TextUtils.isEmpty(customersValue)) {//客户,可多个
                        List<String> customerIds = new ArrayList<>();
                        String ids = JsonDataParser.parseExt(customerFieldModel.getFieldData());
                        List<String> customerNames = JsonDataParser.parseNameList(customersValue);
                        // A single id without ";" becomes a one-element list.
                        if (ids.contains(";")) {
                            Collections.addAll(customerIds, ids.split(";"));
                        } else {
                            customerIds.add(ids);
                        }
                        // Each name gets its own row with a divider above it. An empty name list
                        // leaves only the title.
                        for (int k = 0; k < customerNames.size(); k++) {
                            TextView line = new TextView(mContext);
                            line.setBackgroundResource(R.color.line);
                            linearLayout.addView(line, lineParams);
                            TextView textView = new TextView(mContext);
                            textView.setBackgroundResource(R.drawable.main_item_selector);
                            textView.setCompoundDrawables(null, null, arrows1, null);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            textView.setId(customerFieldModel.getField_id());
                            textView.setPadding(0, 30, 0, 30);
                            textView.setSingleLine(true);
                            textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                            textView.setTextSize(15f);
                            textView.setLineSpacing(0, Float.parseFloat("1.1"));
                            textView.setText(customerNames.get(k));
                            // k changes each iteration, so the click lambda captures this copy.
                            int index = k;
                            textView.setOnClickListener(v -> {
                                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                                intent.putExtra("flag", 10);
                                // Name k is paired with id k, so parseNameList and parseExt must
                                // list the customers in the same order. The id list must also be
                                // at least as long as the name list, or this get throws when the
                                // row is clicked. For example, ext "12;34" with names A and B
                                // makes A open 12 and B open 34.
                                intent.putExtra("customerid", customerIds.get(index));
                                mContext.startActivity(intent);
                            });
                            linearLayout.addView(textView, matchContentLp);
                            MaterialRippleLayout.on(textView)
                                    .rippleAlpha(0.2f)
                                    .rippleOverlay(true)
                                    .rippleHover(true)
                                    .create();
                            textView.setOnLongClickListener(v -> {
                                        textView.showContextMenu();
                                        return true;
                                    }
                            );
                            textView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                                preferences.putString("guaranteecontent", textView.getText()
                                        .toString());
                                menu.add(0, 101, 0, mContext.getString(R.string.copy));
                            });
                            // The closing divider follows only the last row, and only when this is
                            // not the last entry.
                            if (k == customerNames.size() - 1 && i != valueMap.size()) {
                                TextView line2 = new TextView(mContext);
                                line2.setBackgroundResource(R.color.line);
                                linearLayout.addView(line2, lineParams);
                            }
                        }
                    } else {//其他字段
                        TextView valueTv2 = new TextView(mContext);
                        valueTv2.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        valueTv2.setTextSize(15f);
                        valueTv2.setLineSpacing(0, Float.parseFloat("1.1"));
                        valueTv2.setText(customersValue);
                        LinearLayout.LayoutParams valueTv2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        valueTv2Lp.setMargins(0, 0, 0, 20);
                        if (!TextUtils.isEmpty(customersValue)) {
                            valueTv2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.main_item_selector));
                            linearLayout.addView(valueTv2, valueTv2Lp);
                            valueTv2.setOnLongClickListener(v -> {
                                        valueTv2.showContextMenu();
                                        return true;
                                    }
                            );
                            valueTv2.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                                preferences.putString("guaranteecontent", customersValue);
                                menu.add(0, 101, 0, mContext.getString(R.string.copy));
                            });
                        }
                    }
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 33:
                    TextView customerTitle3 = new TextView(mContext);
                    customerTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle3.setTextSize(12f);
                    customerTitle3.setText(customerFieldModel.getTitle());
                    List<AttachFileBean> files = JsonUtils.parseNamedListFromString(customerFieldModel.getFieldData(), "value", AttachFileBean.class);
                    // With no attachments the title takes itemTitleLP, whose bottom margin of 20
                    // takes the place of the missing grid or list.
                    if (files == null || files.size() == 0) {
                        linearLayout.addView(customerTitle3, itemTitleLP);
                    } else {
                        linearLayout.addView(customerTitle3, customTitleLp);
                        if (customerFieldModel.getFtype() == 11 || customerFieldModel.getFtype() == 12 || customerFieldModel
                                .getFtype() == 13 ||customerFieldModel
                                .getFtype() == 33) {
                            GridView gridView = new MyGridView(mContext);
                            gridView.setNumColumns(4);
                            gridView.setHorizontalSpacing(AppUtils.dpToPx(mContext, 10f));
                            gridView.setVerticalSpacing(AppUtils.dpToPx(mContext, 10f));
                            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll1.setMargins(0, 0, 0, 20);
                            linearLayout.addView(gridView, ll1);
                            AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(mContext);
                            int width = AppUtils.getScreenWidth(mContext) - AppUtils
                                    .dpToPx(mContext, 70f);
                            // Each cell is a quarter of the screen width less 70dp, using integer
                            // division. For example, a 1080 px wide screen where 70dp is 210 px
                            // gives 870 / 4 = 217 px.
                            adapter.setItemSize(width / 4);
                            // The adapter takes three lists, and the files go into a different
                            // slot by type: the third for 11 and 12, the first for 33, and the
                            // second for 13.
                            if(customerFieldModel.getFtype() == 11 || customerFieldModel.getFtype() == 12) {
                                adapter.setAttachLists(new ArrayList<>(), new ArrayList<>(),
                                        files);
                            } else if(customerFieldModel.getFtype() == 33) {
                                // Type 33 files are each marked with file type 1 before the
                                // adapter sees them. This changes the beans in files itself.
                                for(int k = 0; k < files.size(); k++) {
                                    files.get(k).setFileType(1);
                                }
                                adapter.setAttachLists(files, new ArrayList<>(),
                                        new ArrayList<>());
                            } else {
                                adapter.setAttachLists(new ArrayList<>(), files,
                                        new ArrayList<>());
                            }
                            gridView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Type 14 is the only attachment type shown as a file list rather than
                            // a grid.
                            ListView listView = new MyListView(mContext);
                            listView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.none));
                            listView.setDivider(null);
                            listView.setSelector(R.color.none);
                            LinearLayout.LayoutParams lp = new LinearLayout
                                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Negative side margins of 12dp let the list reach that far past each
                            // side of the column.
                            lp.setMargins(-AppUtils.dpToPx(mContext, 12f), 0, -AppUtils.dpToPx
                                    (mContext, 12f), 0);
                            linearLayout.addView(listView, lp);
                            AttachFileAdapter adapter = new AttachFileAdapter(mContext, 0);
                            adapter.setFiles(files);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 29://担保
                    Drawable arrows4 = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
                    arrows4.setBounds(0, 0, arrows4.getMinimumWidth(), arrows4.getMinimumHeight
                            ());
                    TextView customerTitle6 = new TextView(mContext);
                    customerTitle6.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
                    customerTitle6.setTextSize(12f);
                    customerTitle6.setText(customerFieldModel.getTitle());
                    linearLayout.addView(customerTitle6, customTitleLp);
                    String guaranteeid = JsonDataParser.getValueField(customerFieldModel
                            .getFieldData());
                    if (!TextUtils.isEmpty(guaranteeid)) {
                        // The row text is procedureName from extMap, while the value itself is
                        // only passed on as data_id. Unlike the other link rows, this one has no
                        // copy menu.
                        String procedureName = customerFieldModel.extMap.procedureName;
                        TextView line = new TextView(mContext);
                        line.setBackgroundResource(R.color.line);
                        linearLayout.addView(line, lineParams);
                        TextView textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.main_item_selector);
                        textView.setCompoundDrawables(null, null, arrows4, null);
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        textView.setId(customerFieldModel.getField_id());
                        textView.setPadding(0, 30, 0, 30);
                        textView.setSingleLine(true);
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                        textView.setTextSize(15f);
                        textView.setLineSpacing(0, Float.parseFloat("1.1"));
                        textView.setText(procedureName);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GuaranteeInfoActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("data_id", guaranteeid);
                                mContext.startActivity(intent);
                            }
                        });
                        linearLayout.addView(textView, matchContentLp);
                        MaterialRippleLayout.on(textView)
                                .rippleAlpha(0.2f)
                                .rippleOverlay(true)
                                .rippleHover(true)
                                .create();
                        if (i != valueMap.size()) {
                            TextView line2 = new TextView(mContext);
                            line2.setBackgroundResource(R.color.line);
                            linearLayout.addView(line2, lineParams);
                        }
                    }
                    break;
                // Types not listed draw nothing, not even a title, but they still advance i.
                default:
                    break;
            }
        }
    }

    /**
     * 跳转选择条件页面
     */
    public static void startDefinedCheckAction(DefinedBean bean, int flag, int code, Activity
            mActivity, Map<Integer, DefinedBean> all, Map<Integer, String> fieldList) {
        // Opens the condition picker for bean, passing flag on as choiceFlag. For a source-backed
        // field the filter values are first gathered from the current values of the other fields.
        Intent intent;
        intent = new Intent(mActivity, DefinedAddCheckActionActivity.class);
        intent.putExtra("choiceFlag", flag);
        intent.putExtra("bean", bean);
        // Only handle types 1 and 2 open the picker; other types do nothing. Type 2 also needs
        // data to start with "source".
        switch (bean.getHandle_type()) {
            case 1:
                mActivity.startActivityForResult(intent, code);
                break;
            case 2:
                if (bean.getData().startsWith("source")) {
                    // data is colon separated, and only a fifth segment carries conditions, shaped
                    // like "value|field!ename,val!literal". With four or fewer segments the picker
                    // opens with no condition.
                    String[] parts = bean.getData().split(":");
                    if (parts.length > 4) {
                        String dataStr = parts[4];
                        String[] valueParts = dataStr.split("\\|");
                        // Only a fifth segment that starts with "value" goes further; anything
                        // else starts nothing. valueParts needs a second element, so a "value"
                        // segment must contain a "|".
                        if ("value".equals(valueParts[0])) {
                            String condition = valueParts[1];
                            List<String> conditionList = new ArrayList<>();
                            if (condition.contains(",")) {
                                String[] conditionArray = condition.split(",");
                                Collections.addAll(conditionList, conditionArray);
                            } else {
                                conditionList.add(condition);
                            }
                            StringBuffer sb = new StringBuffer();
                            for (int k = 0; k < conditionList.size(); k++) {
                                if ("field".equals(conditionList.get(k).split("!")[0])) {//字段
                                    // j stays -1 when no bean in all has this ename, and that case
                                    // aborts with the relation error toast.
                                    int j = -1;
                                    String label = "";
                                    for (Map.Entry<Integer, DefinedBean> keys : all.entrySet()) {
                                        DefinedBean definedBean2 = keys.getValue();
                                        if (conditionList.get(k).split("!")[1].equals
                                                (definedBean2.getEname())) {
                                            // The key into fieldList depends on flag: the field id
                                            // normally, the relation id when flag is 1. The caller
                                            // must fill fieldList with the matching kind of key.
                                            if (flag != 1) {
                                                j = definedBean2.getField_id();
                                            } else {
                                                j = definedBean2.getRelation_id();
                                            }
                                            label = definedBean2.getTitle();
                                            break;
                                        }
                                    }
                                    if (j != -1) {
                                        // A value that is missing, empty or the literal text
                                        // "null" counts as not filled in. The toast names the
                                        // field by its title and nothing is started.
                                        if (fieldList.containsKey(j) && !"null".equals(fieldList
                                                .get(j)) && !TextUtils.isEmpty(fieldList
                                                .get(j))) {
                                            sb.append(fieldList.get(j) + ",");
                                        } else {
                                            ToastCompat.makeToast(mActivity, mActivity
                                                            .getString(R.string
                                                                    .table_relation_null) + label,
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        ToastCompat.makeToast(mActivity, R.string
                                                .table_relation_error, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if ("val".equals(conditionList.get(k).split("!")[0])) {
                                    sb.append(conditionList.get(k).split("!")[1] + ",");
                                }
                            }
                            if (!TextUtils.isEmpty(sb)) {
                                // flag 1 and cond are sent only when a condition string was built.
                                intent.putExtra("flag", 1);
                                // Strips the trailing comma. For example, the conditions
                                // "field!x,val!5" with fieldList holding "7" for x give cond
                                // "7,5". Condition kinds other than field and val are skipped, and
                                // if none is left nothing is started.
                                intent.putExtra("cond", sb.substring(0, sb.lastIndexOf(",")));
                                mActivity.startActivityForResult(intent, code);
                            }
                        }
                    } else {
                        mActivity.startActivityForResult(intent, code);
                    }
                }
                break;
        }
    }

    /***
     *跳转到关联字段所展示的页面
     *
     */
    public static void startRelatedListActivity(int requestCode, Activity mActivity, int
            id, String baseData, String title) {
        // TextUtils.isEmpty also returns true for null, so the switch below never runs on a null
        // string.
        if (!TextUtils.isEmpty(baseData)) {
            // 按单据类型打开对应的列表页面
            switch (baseData) {
                // baseData picks the list screen by its code "1" to "6"; any other code opens
                // nothing.
                case "1":
                    Intent i6 = new Intent(mActivity, ApplyOffListActivity
                            .class);
                    i6.putExtra("id", id);
                    i6.putExtra("title", title);
                    i6.putExtra("flag", 1);
                    mActivity.startActivityForResult(i6, requestCode);
                    break;
                case "2":
                    Intent i1 = new Intent(mActivity, RequestListActivity
                            .class);
                    i1.putExtra("id", id);
                    i1.putExtra("title", title);
                    i1.putExtra("flag", 1);
                    mActivity.startActivityForResult(i1, requestCode);
                    break;
                case "3":
                    Intent i2 = new Intent(mActivity, TravelListActivity
                            .class);
                    i2.putExtra("id", id);
                    i2.putExtra("title", title);
                    // The travel list is the one screen that gets flag 2; the others get 1.
                    i2.putExtra("flag", 2);
                    mActivity.startActivityForResult(i2, requestCode);
                    break;
                case "4":
                    Intent i4 = new Intent(mActivity, PayoutListActivity
                            .class);
                    i4.putExtra("id", id);
                    i4.putExtra("title", title);
                    i4.putExtra("flag", 1);
                    mActivity.startActivityForResult(i4, requestCode);
                    break;
                case "5":
                    Intent i5 = new Intent(mActivity, WorkOvertimeListActivity
                            .class);
                    i5.putExtra("id", id);
                    i5.putExtra("title", title);
                    i5.putExtra("flag", 1);
                    mActivity.startActivityForResult(i5, requestCode);
                    break;
                case "6":
                    Intent i7 = new Intent(mActivity, ReissueClockListActivity
                            .class);
                    i7.putExtra("id", id);
                    i7.putExtra("title", title);
                    i7.putExtra("flag", 1);
                    mActivity.startActivityForResult(i7, requestCode);
                    break;
            }
        }
    }

    /***
     *跳转到城市所展示的页面
     *
     */
    public static void startSelectCityActivity(int requestCode, Activity mActivity, int
            id, String title) {
        Intent intent;
        intent = new Intent(mActivity, SelectCityActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // The city picker always gets flag 5, with id and title passed through.
        intent.putExtra("flag", 5);
        mActivity.startActivityForResult(intent, requestCode);
    }

}
