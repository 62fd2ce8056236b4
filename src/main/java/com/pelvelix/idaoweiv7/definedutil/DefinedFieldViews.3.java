package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义字段界面构建/赋值工具类
 */
public class DefinedFieldViews {

    /**
     * Builds one row per bean in the map's iteration order, so the form order follows the map
     * passed in. Each input widget gets field_id as its view id and is stored under field_id in
     * editTexts, buttons or imageViews. ftypes not listed below add nothing.
     */
    public static void addFormViews(Context context, Map<Integer, DefinedBean> map, LinearLayout forms_llt,
                                    Map<Integer, EditText> editTexts, Map<Integer, Button> buttons,
                                    Map<Integer, ImageView> imageViews, Map<Integer, String> imageHeadSrc) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        PrefsStore mPrefsStore = new PrefsStore(context, "IDaoweiV7");

        LinearLayout.LayoutParams mViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams mTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams mEditTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Drawable drawable = ContextCompat.getDrawable(context,
                R.mipmap.icon_arrow);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set here.
        // The same arrow instance is shared by every button.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        // TextView的布局
        mViewParams.setMargins(0, 0, 0, 0);
        // Margins and paddings in this method are raw pixels.
        mTextParams.setMargins(0, 30, 22,
                15);

        Iterator<Map.Entry<Integer, DefinedBean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // 获取表单内自定义字段
            DefinedBean bean = iterator.next().getValue();
            TextView mTextView = new TextView(context);
            mTextView.setTextColor(ContextCompat.getColor(context,
                    R.color.main_title_color));
            mTextView.setTextSize(15);

            int ftype = bean.getFtype();
            final int field_id = bean.getField_id();
            // ftypes 1 to 4 are EditText inputs: 1 is single-line, 2 is multi-line, 3 takes digits
            // and "-", and 4 also takes ".".
            if (ftype == 1) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setId(field_id);
                et_forms.setSingleLine(true);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                forms_llt.addView(et_forms, mEditTextParams);

                // handle_type 1 prefills editable text, 0 only shows data as a hint, and any other
                // value leaves both empty.
                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                editTexts.put(field_id, et_forms);

                // A separator line follows each field unless it came from the last map entry.
                // Later entries that add no row still count, so a trailing line can remain at the
                // bottom.
                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 2) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setId(field_id);
                // At least 4 lines tall, with text starting at the top left.
                et_forms.setMinLines(4);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                et_forms.setGravity(Gravity.LEFT | Gravity.TOP);
                forms_llt.addView(et_forms, mEditTextParams);

                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }

                editTexts.put(field_id, et_forms);
            } else if (ftype == 3) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setId(field_id);
                et_forms.setSingleLine(true);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                et_forms.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener checks characters only, not their position, so "-" is accepted
                // anywhere in the number.
                et_forms.setKeyListener(DigitsKeyListener
                        .getInstance("1234567890-"));

                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                forms_llt.addView(et_forms, mEditTextParams);

                editTexts.put(field_id, et_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 4) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final EditText et_forms = new EditText(context);
                et_forms.setBackgroundResource(R.color.white);
                et_forms.setSingleLine(true);
                et_forms.setId(field_id);
                et_forms.setPadding(0, 30, 22, 30);
                et_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                et_forms.setTextSize(14);
                et_forms.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Same as ftype 3, with "." added for decimals.
                et_forms.setKeyListener(DigitsKeyListener
                        .getInstance("1234567890.-"));

                if (bean.getHandle_type() == 1) {
                    et_forms.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    et_forms.setHint(bean.getData());
                }

                et_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));

                forms_llt.addView(et_forms, mEditTextParams);

                editTexts.put(field_id, et_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8
                    || ftype == 9 || ftype == 10 || ftype == 18 || ftype == 26
                    || ftype == 27 || ftype == 29 || ftype == 32) {
                // These ftypes render as a picker button with the "no choice" hint. Its text is
                // set later from a result Intent by applyBundleResult or applyMultiSelectResult.
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final Button btn_forms = new Button(context);
                btn_forms.setBackgroundResource(R.drawable.main_item_selector);
                btn_forms.setCompoundDrawables(null, null, drawable, null);
                btn_forms.setGravity(Gravity.LEFT | Gravity.CENTER);
                btn_forms.setId(field_id);
                btn_forms.setPadding(0, 30, 30, 30);
                btn_forms.setSingleLine(true);
                btn_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                btn_forms.setTextSize(14);
                btn_forms.setHint(R.string.no_choice);
                btn_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));
                forms_llt.addView(btn_forms, mEditTextParams);
                MaterialRippleLayout.on(btn_forms)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();

                buttons.put(field_id, btn_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14 || ftype == 33) {
                // These ftypes use the same button as the pickers above, but with the "add" hint.
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                TextView mView = new TextView(context);
                mView.setBackgroundResource(R.color.line);
                forms_llt.addView(mView, mViewParams);

                final Button btn_forms = new Button(context);
                btn_forms.setBackgroundResource(R.drawable.main_item_selector);
                btn_forms.setId(field_id);
                btn_forms.setCompoundDrawables(null, null, drawable, null);
                btn_forms.setGravity(Gravity.LEFT | Gravity.CENTER);
                btn_forms.setPadding(0, 30, 30, 30);
                btn_forms.setSingleLine(true);
                btn_forms.setTextColor(ContextCompat.getColor(context,
                        R.color.attancemanage_color));
                btn_forms.setTextSize(14);
                btn_forms.setHint(R.string.add);
                btn_forms.setHintTextColor(ContextCompat.getColor(context,
                        R.color.location_hint_color));
                forms_llt.addView(btn_forms, mEditTextParams);
                MaterialRippleLayout.on(btn_forms)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();

                buttons.put(field_id, btn_forms);

                if (iterator.hasNext()) {
                    TextView view = new TextView(context);
                    view.setBackgroundResource(R.color.line);
                    forms_llt.addView(view, mViewParams);
                }
            } else if (ftype == 16) {
                mTextView.setText(bean.getTitle());
                forms_llt.addView(mTextView, mTextParams);

                final ImageView imageView_forms = new ImageView(context);
                imageView_forms.setId(field_id);
                imageView_forms.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams mImageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mImageParams.setMargins(0, 15, 22,
                        15);

                String headsrc = bean.getData();
                // With handle_type 2 the image stays empty and nothing goes into imageHeadSrc. A
                // relative path is prefixed with the stored "headphotosrc", so "a.jpg" becomes
                // that prefix plus "a.jpg". A value starting with "http" is used as it is.
                if (bean.getHandle_type() != 2) {
                    if (!TextUtils.isEmpty(headsrc)) {
                        if (!headsrc.startsWith("http")) {
                            headsrc = mPrefsStore.getString("headphotosrc") + headsrc;
                        }
                        imageLoader.displayImage(headsrc, imageView_forms, ImageOptions.getDisplayOptions());
                        imageHeadSrc.put(field_id, headsrc);
                    }
                }

                forms_llt.addView(imageView_forms, mImageParams);
                MaterialRippleLayout.on(imageView_forms)
                        .rippleAlpha(0.2f)
                        .rippleOverlay(true)
                        .rippleHover(true)
                        .create();

                imageViews.put(field_id, imageView_forms);
            } else if (ftype == 17) {
                // ftype 17 is read-only text. handle_type 2 shows the title only, and 1 shows
                // "a|b" as "a" and "b" on separate lines. replaceAll takes a regex, so the pipe is
                // escaped.
                if (bean.getHandle_type() == 2) {
                    mTextView.setText(bean.getTitle());
                } else if (bean.getHandle_type() == 1) {
                    String data = bean.getData();
                    if (!TextUtils.isEmpty(data) && data.contains("|")) {
                        data = data.replaceAll("\\|", "\n");
                    }
                    mTextView.setText(bean.getTitle() + "：" + data);
                } else {
                    mTextView.setText(bean.getTitle() + "：" + bean.getData());
                }
                forms_llt.addView(mTextView, mTextParams);
            } else if (ftype == 30) {
                // ftype 30 shows the title followed by the value that JsonDataParser extracts from
                // the field data.
                String value = JsonDataParser.getValueField(bean.getFieldData());
                mTextView.setText(bean.getTitle() + "：" + value);
                forms_llt.addView(mTextView, mTextParams);

            }
        }
    }

    public static void applyBundleResult(Activity activity, Intent data, Map<Integer, String> ids, int isFrom, Map<Integer, DefinedBean> imapBeans,
                                         Map<Integer, Button> btnMaps, Map<Integer, EditText> editMaps,
                                         Map<Integer, ImageView> imageMaps, Map<Integer, String> headImages,
                                         Map<Integer, TextView> tvMaps, Map<Integer, Set<Integer>> linkages,
                                         Map<Integer, ArrayList<String>> multiResults) {
        // A missing "id" extra falls back to 0. ids is updated before any widget, so it always
        // holds "value" even when the button shows "name".
        int id = data.getIntExtra("id", 0);
        String value = data.getStringExtra("value");
        ids.put(id, value);

        Button btn = btnMaps.get(id);
        Bundle bundle = data.getBundleExtra("bundle");
        // With a bundle the button shows the "name" extra, and linked fields may be filled from
        // it. Without one, the value itself is shown.
        if (bundle != null) {
            btn.setText(data.getStringExtra("name"));

            // 联动其它字段赋值
            if (isFrom != 2) {
                Map<String, String> nameMap = new HashMap<>();
                String keys = data.getStringExtra("keys");
                String field = data.getStringExtra("field");
                List<String> keyList = new ArrayList<>();
                // "keys" is a comma-separated list of bundle keys. Each key is mapped to its
                // bundle string in nameMap, which fillRelatedFields then looks up.
                if (keys.contains(",")) {
                    String[] ks = keys.split(",");
                    keyList.addAll(Arrays.asList(ks));
                } else {
                    keyList.add(keys);
                }

                for (int i = 0; i < keyList.size(); i++) {
                    nameMap.put(keyList.get(i), bundle.getString(keyList.get(i)));
                }

                // Linked fields are matched by the ename of the picked field together with the
                // "field" extra.
                fillRelatedFields(activity, isFrom, imapBeans.get(id).getEname(), field, nameMap, imapBeans, ids, btnMaps, editMaps, imageMaps, headImages, tvMaps);
            }
        } else {
            btn.setText(value);
        }
        // 清空关联字段选中的值
        if (isFrom != 2)
            clearDependentValues(id, linkages, ids, btnMaps, multiResults);
    }

    /**
     * Same as applyBundleResult but for EditText fields, with no linkage filling and no clearing
     * of dependents.
     */
    public static void applyTextResult(Activity activity, Intent data, Map<Integer, String> ids, Map<Integer, EditText> editMaps) {
        int id = data.getIntExtra("id", 0);
        String value = data.getStringExtra("value");
        ids.put(id, value);

        EditText et = editMaps.get(id);
        Bundle bundle = data.getBundleExtra("bundle");

        if (bundle != null) {
            et.setText(data.getStringExtra("name"));
        } else {
            et.setText(value);
        }
    }
    private static void fillRelatedFields(Activity activity, int isFrom, String filed, String filedName, Map<String, String> idNameMap,
                                          Map<Integer, DefinedBean> imapBeans,
                                          Map<Integer, String> strMap, Map<Integer, Button> btnMaps,
                                          Map<Integer, EditText> editMaps, Map<Integer, ImageView> imageMaps,
                                          Map<Integer, String> headImages, Map<Integer, TextView> tvMaps) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        PrefsStore mPrefsStore = new PrefsStore(activity, "IDaoweiV7");

        Iterator<Map.Entry<Integer, DefinedBean>> iterator = imapBeans.entrySet().iterator();
        while (iterator.hasNext()) {
            DefinedBean bean = iterator.next().getValue();
            String data = bean.getData();
            // The target widget is looked up by field_id when isFrom is 0 and by relation_id
            // otherwise, so the widget maps passed in must be keyed the same way.
            int id = isFrom == 0? bean.getField_id() : bean.getRelation_id();
            // Only beans whose data has the form "from:field:name:keys" are filled from the picked
            // record. For example, "from:f1:n1:k1,k2" gives field "f1", name "n1" and keys
            // "k1,k2", and any parts after the fourth are ignored.
            if (bean.getHandle_type() == 2 && data.startsWith("from")) {
                String[] split = data.split(":");
                // A bean is filled only when its field part equals filed (the ename of the picked
                // field) and its name part equals filedName.
                String field = split[1];
                String name = split[2];
                String keys = split[3];

                // 关联字段的value
                if (filedName != null && filed.equals(field) && filedName.equals(name)) {
                    // 根据key获取value
                    List<String> keyList = new ArrayList<>();
                    if (keys.contains(",")) {
                        String[] ks = keys.split(",");
                        keyList.addAll(Arrays.asList(ks));
                    } else {
                        keyList.add(keys);
                    }

                    // Only keys with a non-empty value are joined. For example, k1="A", k2="" and
                    // k3="B" give "A,B" once the trailing comma is cut. If no key has a value
                    // nothing is written, and the target keeps its old content.
                    StringBuffer strBuffer = new StringBuffer();
                    for (int i = 0; i < keyList.size(); i++) {
                        if (idNameMap.containsKey(keyList.get(i)) && !TextUtils.isEmpty(idNameMap.get(keyList.get(i)))) {
                            strBuffer.append(idNameMap.get(keyList.get(i)));
                            strBuffer.append(",");
                        }
                    }
                    if (!TextUtils.isEmpty(strBuffer)) {
                        String str = strBuffer.substring(0, strBuffer.lastIndexOf(","));
                        // The maps are checked in this order, so an id found in editMaps wins over
                        // the others. Only the button branch also records the value into strMap.
                        if (editMaps.containsKey(id)) {
                            editMaps.get(id).setText(str);
                        } else if (btnMaps.containsKey(id)) {
                            strMap.put(id, str);
                            btnMaps.get(id).setText(str);
                        } else if (imageMaps.containsKey(id)) {
                            // The same relative-path rule as in addFormViews applies to images
                            // filled from a linked record.
                            if (!str.startsWith("http")) {
                                str = mPrefsStore.getString("headphotosrc") + str;
                            }
                            imageLoader.displayImage(str, imageMaps.get(id), ImageOptions.getDisplayOptions());
                            headImages.put(id, str);
                        } else if (tvMaps.containsKey(id)) {
                            tvMaps.get(id).setText(bean.getTitle() + "：" + str);
                        }
                    }
                }
            }
        }
    }

    /**
     * 级联关系上级变化后清空下级字段的值
     */
    private static void clearDependentValues(int id, Map<Integer, Set<Integer>> linkages, Map<Integer, String> context, Map<Integer, Button> btnMaps, Map<Integer, ArrayList<String>> multiResults) {
        // Clears the whole chain below id, depth-first. Each dependent loses its stored value, its
        // list entry and its button text, while other widget types keep their text. linkages must
        // not contain a cycle, or this recursion never ends.
        Set<Integer> linkageIds = linkages.get(id);
        if (linkageIds != null) {
            for (Integer linkageId : linkageIds) {
                context.remove(linkageId);
                multiResults.remove(linkageId);
                if (btnMaps.get(linkageId) != null)
                    btnMaps.get(linkageId).setText("");
                clearDependentValues(linkageId, linkages, context, btnMaps, multiResults);
            }
        }
    }

    /**
     * mark 0 reads the "field_id" extra, appends the new paths to uploadFiles and checks the field
     * bitmaps. Any other mark reads "relation_id", appends to the application's upload paths and
     * checks the relation bitmaps of counter, keyed by the "ename" extra.
     */
    public static void updateImageAddedHint(Intent data, int mark, Map<Integer, EditText> editMaps, List<String> uploadFiles,
                                            IDaoweiApplication application, int counter) {
        int field_id = 0;
        if (mark == 0) {
            field_id = data.getIntExtra("field_id", 0);
        } else {
            field_id = data.getIntExtra("relation_id", 0);
        }

        EditText view = editMaps.get(field_id);
        ArrayList<String> strlist = data.getStringArrayListExtra("list");
        List<UploadBitmapBean> list = new ArrayList<>();
        if (mark == 0) {
            uploadFiles.addAll(strlist);

            list = application.getFieldBitmaps()
                    .get(field_id);
        } else {
            application.getUploadPaths().addAll(
                    strlist);

            String ename = data.getStringExtra("ename");
            list = application.getRelationBitmaps(counter)
                    .get(ename);
        }

        // Only presence matters here. The EditText shows the "added" string when at least one
        // bitmap exists, otherwise it is emptied, so a removal that empties the list also clears
        // the hint.
        if (list == null || list.size() == 0) {
            view.setText("");
        } else {
            view.setText(R.string.added);
        }
    }

    /**
     * Same lookup as updateImageAddedHint but for files, and no paths are appended.
     */
    public static void updateFileAddedHint(Intent data, int mark, Map<Integer, EditText> editMaps,
                                           IDaoweiApplication application, int counter) {
        int field_id = 0;
        if (mark == 0) {
            field_id = data.getIntExtra("field_id", 0);
        } else {
            field_id = data.getIntExtra("relation_id", 0);
        }

        EditText view = editMaps.get(field_id);
        List<UploadFileBean> list = new ArrayList<>();
        if (mark == 0) {
            list = application.getFieldFiles()
                    .get(field_id);
        } else {
            String ename = data.getStringExtra("ename");
            list = application.getRelationFiles(counter)
                    .get(ename);
        }

        if (list == null || list.size() == 0) {
            view.setText("");
        } else {
            view.setText(R.string.added);
        }
    }
    public static void applyMultiSelectResult(Activity activity, Intent data, Map<Integer, String> ids, int isFrom, Map<Integer, DefinedBean> imapBeans,
                                              Map<Integer, Button> btnMaps, Map<Integer, EditText> editMaps,
                                              Map<Integer, ImageView> imageMaps, Map<Integer, String> headImages,
                                              Map<Integer, TextView> tvMaps, Map<Integer, Set<Integer>> linkages,
                                              Map<Integer, ArrayList<String>> singleResults, Map<Integer, ArrayList<String>> multiResults,
                                              Map<Integer, ArrayList<String>> multiJobResults, Map<Integer, List<Map<String, Map<String, String>>>> multiFieldResults) {
        int id = data.getIntExtra("id", 0);
        int flag = data.getIntExtra("flag", 0);

        Button btn = btnMaps.get(id);
        // Only flags 1 and 2 change the button and ids. Any other flag leaves both untouched, but
        // dependents are still cleared below.
        if (flag == 1) {
            ArrayList<String> list = singleResults.get(id);
            if (list == null || list.size() == 0) {
                btn.setText("");
                ids.remove(id);
            } else {
                StringBuffer names = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    names.append(list.get(j));
                    names.append(";");
                }
                // Cutting at the last ";" drops the trailing separator, so ["a","b"] becomes
                // "a;b". Empty lists are handled above, so lastIndexOf never returns -1 here.
                String s = names.substring(0, names.lastIndexOf(";"));
                btn.setText(s);
                ids.put(id, s);
            }
        } else if (flag == 2) {
            ArrayList<String> list = multiResults.get(id);
            ArrayList<String> nlist = multiJobResults.get(id);
            if (list == null || list.size() == 0) {
                btn.setText("");
                ids.remove(id);
            } else {
                StringBuffer name = new StringBuffer();
                for (int j = 0; j < nlist.size(); j++) {
                    name.append(nlist.get(j));
                    name.append(",");
                }
                String s = name.substring(0, name.lastIndexOf(","));

                StringBuffer names = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    names.append(list.get(j));
                    names.append(";");
                }
                String s2 = names.substring(0, names.lastIndexOf(";"));

                btn.setText(s);
                // For flag 2 the shown text and the stored value differ. The button shows the
                // multiJobResults entries joined by ",", while ids stores the multiResults entries
                // joined by ";". For example, the button may show "X,Y" while ids holds "a;b".
                ids.put(id, s2);
            }

            // 联动其它字段赋值
            if (isFrom != 2) {
                // Linked fields are filled only for flag 2 and only when isFrom is not 2.
                String field = data.getStringExtra("field");
                fillRelatedFieldsById(activity, isFrom, id, imapBeans.get(id).getEname(), field, imapBeans, ids, btnMaps, editMaps, imageMaps, headImages, tvMaps, multiFieldResults);
            }
        }
        // 清空关联字段选中的值
        if (isFrom != 2)
            clearDependentValues(id, linkages, ids, btnMaps, singleResults);
    }

    /**
     * Same as the flag 1 and flag 2 branches of applyMultiSelectResult but for EditText fields,
     * with no linkage filling and no clearing of dependents.
     */
    public static void applyMultiSelectText(Intent data, Map<Integer, String> names, Map<Integer, EditText> editMaps,
                                            Map<Integer, ArrayList<String>> singleResults, Map<Integer, ArrayList<String>> multiResults,
                                            Map<Integer, ArrayList<String>> multiJobResults) {
        int id = data.getIntExtra("id", 0);
        int flag = data.getIntExtra("flag", 0);

        EditText et = editMaps.get(id);
        if (flag == 1) {
            ArrayList<String> list = singleResults.get(id);

            if (list == null || list.size() == 0) {
                et.setText("");
                names.remove(id);
            } else {
                StringBuffer strnames = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    strnames.append(list.get(j));
                    strnames.append(";");
                }
                String s = strnames.substring(0, strnames.lastIndexOf(";"));
                et.setText(s);
                names.put(id, s);
            }
        } else if (flag == 2) {
            ArrayList<String> list = multiResults.get(id);
            ArrayList<String> nlist = multiJobResults.get(id);
            if (list == null || list.size() == 0) {
                et.setText("");
                names.remove(id);
            } else {
                StringBuffer name = new StringBuffer();
                for (int j = 0; j < nlist.size(); j++) {
                    name.append(nlist.get(j));
                    name.append(",");
                }
                String s = name.substring(0, name.lastIndexOf(","));

                StringBuffer names2 = new StringBuffer();
                for (int j = 0; j < list.size(); j++) {
                    names2.append(list.get(j));
                    names2.append(";");
                }
                String s2 = names2.substring(0, names2.lastIndexOf(";"));

                et.setText(s);
                names.put(id, s2);
            }
        }
    }
}
