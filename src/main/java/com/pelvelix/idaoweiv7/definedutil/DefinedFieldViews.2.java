package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *文件描述：自定义字段展示类
 */
public class DefinedFieldViews {

    /**
     * 创建自定义字段表单集合
     *
     * @param context
     * @param map
     * @param ll_fields
     * @param editTextMap
     * @param buttonMap
     * @param imageViewMap
     * @param imgUrlMap
     */
    @SuppressWarnings("deprecation")
    public static void createFormFields(Context context,
                                        final Map<Integer, DefinedBean> map,
                                        LinearLayout ll_fields,
                                        final Map<Integer, EditText> editTextMap,
                                        final Map<Integer, Button> buttonMap,
                                        final Map<Integer, ImageView> imageViewMap,
                                        final Map<Integer, String> imgUrlMap) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        PrefsStore prefsStore = new PrefsStore(context, "IDaoweiV7");
        // These LayoutParams objects are shared by every view of their kind added below. Changing
        // one after the loop changes all of those views.
        LinearLayout.LayoutParams layoutParams_wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
        LinearLayout.LayoutParams layoutParams_field = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        // setCompoundDrawables uses the drawable's current bounds. Without explicit bounds the
        // arrow would have zero size and not show on the buttons.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        layoutParams_line.setMargins(0, 0, 0, 0);    // 0像素边距
        // Only the left margin is converted from dp; the other margins, and the padding values
        // below, are raw pixels.
        layoutParams_wrap.setMargins(AppUtils.dpToPx(context, 15), 30, 22, 15);
        // Fields are laid out in the map's iteration order. Each field is its title row, then a
        // 1px separator, its input, and another separator.
        for (Map.Entry<Integer, DefinedBean> entry : map.entrySet()) {
            final DefinedBean definedBean = entry.getValue();
            TextView tv_title = new TextView(context);
            tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            tv_title.setTextSize(15);
            int ftype = definedBean.getFtype();
            final int fieldId = definedBean.getField_id();
            //文本输入框
            if (ftype == 1) {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                // The field id becomes the view id and the key in editTextMap. A repeated field id
                // replaces the earlier map entry.
                editText.setId(fieldId);
                editText.setSingleLine(true);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                ll_fields.addView(editText, layoutParams_field);
                // handle_type 1 shows the data as editable text, and 0 shows it as a hint. Any
                // other value leaves the box empty.
                if (definedBean.getHandle_type() == 1) {                    //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {            //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editTextMap.put(fieldId, editText);
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
            } else if (ftype == 2) {        //2, 多行输入框
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setId(fieldId);
                editText.setMinLines(4);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setGravity(Gravity.LEFT | Gravity.TOP);
                ll_fields.addView(editText, layoutParams_field);
                if (definedBean.getHandle_type() == 1) {            //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {    //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
                editTextMap.put(fieldId, editText);
            } else if (ftype == 3) {            //3, 手机号码 | 电话号码
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) {
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setId(fieldId);
                editText.setSingleLine(true);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // setKeyListener runs after setInputType, so the listener governs which keys are
                // accepted: digits and '-' only.
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                if (definedBean.getHandle_type() == 1) {            //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {    //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                ll_fields.addView(editText, layoutParams_field);
                editTextMap.put(fieldId, editText);
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
            } else if (ftype == 4) {            //4, 数字
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                EditText editText = new EditText(context);
                editText.setBackgroundResource(R.color.white);
                editText.setSingleLine(true);
                editText.setId(fieldId);
                editText.setPadding(AppUtils.dpToPx(context, 15), 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);                //4, 数字
                // Accepted characters are digits, '.' and '-'.
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                if (definedBean.getHandle_type() == 1) {        //已有数据
                    editText.setText(definedBean.getData());
                } else if (definedBean.getHandle_type() == 0) {    //无数据
                    editText.setHint(definedBean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                ll_fields.addView(editText, layoutParams_field);
                editTextMap.put(fieldId, editText);
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
            } else if (ftype == 16) {             //16 图片
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                ImageView imageView = new ImageView(context);
                imageView.setId(fieldId);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(AppUtils.dpToPx(context, 15), 15, 22, 15);
                String url = definedBean.getData();

                // For handle_type 2, no image is loaded and nothing is recorded in imgUrlMap.
                // Otherwise, a non-empty path is shown and recorded.
                if (definedBean.getHandle_type() != 2) {
                    if (!TextUtils.isEmpty(url)) {
                        // Paths without an "http" prefix (which also covers "https") are treated
                        // as relative and prefixed with the stored "headphotosrc" base.
                        if (!url.startsWith("http")) {
                            String http_mobiles = prefsStore.getString("headphotosrc");
                            url = http_mobiles + url;
                        }
                        imageLoader.displayImage(url, imageView, ImageOptions.getDisplayOptions());
                        // imgUrlMap gets an entry only when a non-empty path was found. An empty
                        // image field has a view in imageViewMap but no URL.
                        imgUrlMap.put(fieldId, url);//记录图片路径
                    }
                }
                ll_fields.addView(imageView, layoutParams);
                MaterialRippleLayout.a(imageView).a(0.2f).b(true).d(true).a();
                imageViewMap.put(fieldId, imageView);
            } else if (ftype == 17) {            //17 功能说明
                // Type 17 adds only a text line, with no input view and no map entry. In create
                // mode only the title is shown.
                if (definedBean.getHandle_type() == 2) {//创建
                    tv_title.setText(definedBean.getTitle());
                } else if (definedBean.getHandle_type() == 1) {//编辑
                    //如果内容中有 "|" 替换为 "\n"换行
                    String text = definedBean.getData();
                    // The pattern must be escaped because replaceAll takes a regex; a bare "|"
                    // matches the empty string at every position and would put a newline between
                    // every character. Escaped, "a|b|c" becomes three lines.
                    if (!TextUtils.isEmpty(text) && text.contains("|")) {
                        text = text.replaceAll("\\|", "\n");
                    }
                    tv_title.setText(definedBean.getTitle() + "：" + text);
                } else {
                    // Other handle_types show the raw data without the "|" replacement.
                    tv_title.setText(definedBean.getTitle() + "：" + definedBean.getData());
                }
                ll_fields.addView(tv_title, layoutParams_wrap);
            } else if (ftype == 30) {//外系统
                // Type 30 is read-only as well: a text line with the value parsed from the field
                // data, and no map entry.
                String text = JsonDataParser.getValueField(definedBean.getFieldData());
                tv_title.setText(definedBean.getTitle() + "：" + text);
                ll_fields.addView(tv_title, layoutParams_wrap);
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18
                    || ftype == 26 || ftype == 27 || ftype == 29
                    || ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (definedBean.getIsmust() == 1) { // if has *
                    TextView tv_star = new TextView(context);
                    tv_star.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                    tv_star.setTextSize(14);
                    tv_star.setText("* ");
                    ll.addView(tv_star, temp);
                }
                tv_title.setText(definedBean.getTitle());
                ll.addView(tv_title, temp);
                ll_fields.addView(ll, layoutParams_wrap);
                TextView tv_line = new TextView(context);
                tv_line.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line, layoutParams_line);
                Button button = new Button(context);
                // Types 11–14 and 33 hint "add", and the remaining selection types hint "no
                // choice". All of them become buttons keyed by field id in buttonMap.
                if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                    button.setHint(R.string.add);
                } else {
                    button.setHint(R.string.no_choice);
                }
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, drawable, null);
                button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                button.setId(fieldId);
                button.setPadding(AppUtils.dpToPx(context, 15), 30, 30, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                ll_fields.addView(button, layoutParams_field);
                MaterialRippleLayout.a(button).a(0.2f).b(true).d(true).a();
                TextView tv_line2 = new TextView(context);
                tv_line2.setBackgroundResource(R.color.line);
                ll_fields.addView(tv_line2, layoutParams_line);
                // Any ftype not listed in this chain adds no views at all.
                buttonMap.put(fieldId, button);
            }
        }
    }

    /**
     * 设置语音列表展示(0,自定义；非0，其他模板)
     *
     * @param intent
     * @param type
     * @param editTextMap
     * @param voiceList
     * @param ida
     * @param menuId
     */
    public static void setVoiceResult(Intent intent, int type, Map<Integer, EditText> editTextMap, List<String> voiceList, IDaoweiApplication ida, int menuId) {
        int fieldId;
        if (type == 0) {
            // A missing extra yields id 0, and that id is then looked up in editTextMap.
            fieldId = intent.getIntExtra("field_id", 0);
        } else {
            fieldId = intent.getIntExtra("relation_id", 0);
        }
        EditText editText = editTextMap.get(fieldId);
        ArrayList<String> voiceResults = intent.getStringArrayListExtra("list");
        // This initial list is always replaced by the map lookup below, which may return null.
        List<UploadVoiceBean> voiceBeans = new ArrayList<UploadVoiceBean>();
        if (type == 0) {
            // New recordings are appended to the existing list, so results accumulate across
            // calls.
            voiceList.addAll(voiceResults);
            // Custom fields look up recordings by field id. Other templates look them up by ename
            // within the map for menuId.
            voiceBeans = (List) ida.getVoiceMap().get(fieldId);
        } else {
            String ename = intent.getStringExtra("ename");
            ida.getRelationVoiceList().addAll(voiceResults);
            voiceBeans = (List) ida.getRelationVoiceMap(menuId).get(ename);
        }
        // The box reads "added" only when at least one recording exists. A null or empty list
        // clears it.
        if (voiceBeans != null && voiceBeans.size() != 0) {        //已录音
            editText.setText(R.string.added);
        } else {                                    //无录音
            editText.setText("");
        }
    }

    /**
     * 设置附件列表展示
     *
     * @param intent
     * @param type
     * @param buttonMap
     * @param ida
     * @param menuId
     */
    public static void setFileResult(Intent intent, int type, Map<Integer, Button> buttonMap, IDaoweiApplication ida, int menuId) {
        int fieldId;
        if (type == 0) {
            fieldId = intent.getIntExtra("field_id", 0);
        } else {
            fieldId = intent.getIntExtra("relation_id", 0);
        }
        Button button = buttonMap.get(fieldId);
        List<UploadFileBean> fileBeans = new ArrayList<UploadFileBean>();
        if (type == 0) {
            // Attachments for custom fields are keyed by field id; others are keyed by ename
            // within the map for menuId.
            fileBeans = (List) ida.getFileMap().get(fieldId);
        } else {
            String ename = intent.getStringExtra("ename");
            fileBeans = (List) ida.getRelationFileMap(menuId).get(ename);
        }
        // The button reads "added" only for a non-empty attachment list. A null or empty list
        // clears it.
        if (fileBeans != null && fileBeans.size() != 0) {        //已存在附件
            button.setText(R.string.added);
        } else {                                    //还没添加附件
            button.setText("");
        }
    }

    /**
     * 用上一级字段已选的值拼接选项值
     *
     * @param type
     * @param definedBean
     * @param values
     * @param definedValues
     * @param lastValuesList
     * @param context
     */
    private static void appendRelationValues(int type,
                                             DefinedBean definedBean,
                                             final Map<Integer, DefinedBean> values,
                                             final Map<Integer, String> definedValues,
                                             List<String> lastValuesList, Activity context) {
        OptionGroup groups = JsonDataParser.parseFilterGroups(definedBean.getData());
        // Only option groups named "relation:master:<ename>" depend on a parent field; anything
        // else leaves lastValuesList as it is.
        if (TextUtils.isEmpty(groups.name)) {
            return;
        }
        if (!groups.name.startsWith("relation:master:")) {
            return;
        }
        // For "relation:master:city" this gives ["relation","master","city"], so the parent ename
        // is "city". Only the third segment is used, so "relation:master:a:b" yields "a".
        String[] names = groups.name.split(":");
        // "relation:master:" splits into just two parts because String.split drops trailing empty
        // strings, so this guard returns before names[2] is read.
        if (names.length <= 2) {
            return;
        }
        String ename = names[2];
        DefinedBean tempDefinedBean = null;
        for (Map.Entry<Integer, DefinedBean> entry : values.entrySet()) {
            DefinedBean item = entry.getValue();
            // The first bean in the map's iteration order whose ename matches is taken as the
            // parent.
            if (item.getEname().equals(ename)) {
                tempDefinedBean = item;
                break;
            }
        }
        if (null != tempDefinedBean) {
            //完善上一级选项值
            List<String> optionValues = new ArrayList<String>();
            // For type 0, definedValues is keyed by field id; for any other type, it is keyed by
            // relation id. The lookup key must match how the caller filled the map.
            if (type == 0) {
                if (!definedValues.containsKey(tempDefinedBean.getField_id())) {
                    // Every early return leaves lastValuesList unchanged. The toast asks the user
                    // to pick the parent field first.
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String tempStr = definedValues.get(tempDefinedBean.getField_id());
                if (TextUtils.isEmpty(tempStr)) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tempStr.contains(";")) {
                    // A parent with several selections stores them joined by ";". Trailing empty
                    // pieces are dropped by split, so "a;b;" gives ["a","b"].
                    Collections.addAll(optionValues, tempStr.split(";"));
                } else {
                    optionValues.add(tempStr);
                }
            } else {
                if (!definedValues.containsKey(tempDefinedBean.getRelation_id())) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String tempStr = definedValues.get(tempDefinedBean.getRelation_id());
                if (TextUtils.isEmpty(tempStr)) {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + tempDefinedBean.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tempStr.contains(";")) {
                    Collections.addAll(optionValues, tempStr.split(";"));
                } else {
                    optionValues.add(tempStr);
                }
            }
            List<String> newOptionValues = new ArrayList<String>();
            for (String item : lastValuesList) {
                for (String tempItem : optionValues) {
                    // Each parent value is prefixed to each current value, grouped by current
                    // value. For example, with lastValuesList ["a","b"] and parent values
                    // ["x","y"], the result is ["x-a","y-a","x-b","y-b"]. Each recursive step adds
                    // the next ancestor's value to the left.
                    String newItem = tempItem + "-" + item;
                    newOptionValues.add(newItem);
                }
            }
            // The list is rewritten in place so the caller sees the combined values through the
            // same reference it passed in.
            lastValuesList.clear();
            lastValuesList.addAll(newOptionValues);
            //上一级 handle_type 为 4 时，继续向上拼接
            if (tempDefinedBean.getHandle_type() == 4) {
                appendRelationValues(type, tempDefinedBean, values, definedValues, lastValuesList, context);
            }
        }
    }

    /**
     * 设置位置结果
     *
     * @param intent
     * @param editTextMap
     * @param definedValues
     */
    public static void setLocationResult(Intent intent, Map<Integer, EditText> editTextMap, Map<Integer, String> definedValues) {
        // This result uses the "id" extra, unlike the voice and file results, which read
        // "field_id" or "relation_id".
        int fieldId = intent.getIntExtra("id", 0);
        String latlng = intent.getStringExtra("latlng");
        EditText editText = editTextMap.get(fieldId);
        editText.setText(R.string.selected);
        // The visible box shows only "selected", while the raw latlng string is what gets stored
        // under the field id.
        definedValues.put(fieldId, latlng);
    }
}
