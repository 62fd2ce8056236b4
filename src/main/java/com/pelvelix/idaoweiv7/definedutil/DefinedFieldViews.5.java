package com.pelvelix.idaoweiv7.definedutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.util.FormulaParser;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Static helpers shared by the defined-field form screens. Wherever a mode argument appears, 0
 * looks widgets and values up by the bean's field_id; any other value uses its relation_id.
 */
public class DefinedFieldViews {

    /**
     * 查看原图
     */
    public static void openImagePreview(Context context, Map<Integer, String> selectedPhoto, int relationFieldId) {
        // Does nothing when no path is stored for relationFieldId or it is empty. Otherwise the
        // preview gets a one-item list.
        List<String> imagePaths = new ArrayList<>();
        String path = selectedPhoto.get(relationFieldId);
        if (!TextUtils.isEmpty(path)) {
            imagePaths.add(path);
            Intent intent = new Intent(context, ImageShowActivity.class);
            // The cast holds because imagePaths is created as an ArrayList just above.
            intent.putStringArrayListExtra("imagelist", (ArrayList<String>) imagePaths);
            // The list holds a single image, so the preview starts at index 0.
            intent.putExtra("position", 0);
            intent.putExtra("flag", 4);
            context.startActivity(intent);
        }
    }

    /**
     * 构造主从关系表
     */
    public static void buildMasterRelation(int mode, DefinedBean bean, Map<Integer, DefinedBean> map, Map<Integer, Set<Integer>> relationFieldIdMap) {
        // Only beans whose parsed group name has the form "relation:master:<ename>" take part.
        // Beans with any other name, or none, leave relationFieldIdMap untouched.
        OptionGroup groupsData = JsonDataParser.parseFilterGroups(bean.getData());
        if(groupsData != null) {
            String data = groupsData.name;
            if(!TextUtils.isEmpty(data) && data.startsWith("relation:master:")) {
                // For example, "relation:master:abc" splits into three parts, and "abc" must equal
                // a field's ename. A trailing "relation:master:" yields only two parts, because
                // split drops trailing empty strings, so it is skipped.
                String[] ename = data.split(":");
                if(ename.length > 2) {
                    //找到相关字段控件
                    DefinedBean masterFieldId = null;
                    // The first bean whose ename matches, in the map's iteration order, becomes
                    // the master.
                    for (Map.Entry<Integer, DefinedBean> map_entry : map.entrySet()) {
                        if(map_entry.getValue().getEname().equals(ename[2])){
                            masterFieldId = map_entry.getValue();
                            break;
                        }
                    }
                    if(masterFieldId != null){
                        // The key is the master's id and the value is the set of its dependents'
                        // ids, both chosen by the same mode.
                        int main_field_id = mode == 0 ? masterFieldId.getField_id() : masterFieldId.getRelation_id();
                        // A Set is used, so registering the same dependent twice adds it only
                        // once.
                        if(relationFieldIdMap.containsKey(main_field_id)) {
                            if(mode == 0) {
                                relationFieldIdMap.get(main_field_id).add(bean.getField_id());
                            } else {
                                relationFieldIdMap.get(main_field_id).add(bean.getRelation_id());
                            }
                        } else {
                            Set<Integer> idList = new HashSet<>();
                            if(mode == 0) {
                                idList.add(bean.getField_id());
                            } else {
                                idList.add(bean.getRelation_id());
                            }
                            relationFieldIdMap.put(main_field_id, idList);
                        }
                    }
                }
            }
        }
    }

    /**
     * 开启扫码
     */
    public static void startCaptureWithPermission(Activity activity, int requestCode, int id) {
        // The scanner opens only if the camera and storage permissions are already granted. This
        // method never asks for them; without them it just shows a hint.
        if(EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            // The id comes back in the result Intent. fillDecodedText and startSelectAction read
            // it from there to find their target field.
            intent.putExtra("id", id);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastCompat.makeToast(activity, R.string.permission_photo_denied_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 扫码填充文本框
     */
    public static void fillDecodedText(Intent data, Map<Integer, EditText> editText) {
        // The id is the one passed to startCaptureWithPermission. It defaults to 0 if the result
        // carries none.
        int id = data.getIntExtra("id", 0);
        String decode = data.getStringExtra("decode");
        editText.get(id).setText(decode);
    }

    /**
     * 选择
     */
    public static void startSelectAction(int type, Intent data, int requestCode, Activity activity, Map<Integer, DefinedBean> definedBeanMap) {
        int id = data.getIntExtra("id", 0);
        // The scanned text is passed on as the "cond" filter for the selection screen.
        String cond = data.getStringExtra("decode");
        DefinedBean bean = definedBeanMap.get(id);
        Intent intent = new Intent(activity, DefinedAddSelectActionActivity.class);
        // Only type 0 or 1 sets a choiceFlag. Any other type starts the screen without one.
        if(type == 0) {
            intent.putExtra("choiceFlag", 7);
        } else if(type == 1) {
            intent.putExtra("choiceFlag", 8);
        }
        intent.putExtra("bean", bean);
        intent.putExtra("flag", 1);
        intent.putExtra("cond", cond);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置自定义字段表单数据（公式）
     */
    public static String formatDefinedData(int mode, Context context, DefinedBean bean, Map<Integer, DefinedBean> definedBeanMap
            , Map<Integer, EditText> editText
            , Map<Integer, Button> button
            , Map<Integer, String> productDataInputAllPriceViewMap
            , Map<Integer, TextView> textView) {
        //1.构建registers 数据
        Map<String, String> registers = new HashMap<>();//公式中引用的字段数据
        Map<String, String> regnames = new HashMap<>();//字段名称
        // Each field goes into the formula under the key "f:" + ename. For example, ename "qty"
        // with edit text " 3 " gives "f:qty" -> "3". regnames maps the same key to the field
        // title.
        for (Map.Entry<Integer, DefinedBean> map_entry : definedBeanMap.entrySet()) {
            DefinedBean definedBean = map_entry.getValue();
            int ftype = definedBean.getFtype();
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
                // Text-input types 1–4 are trimmed before use.
                registers.put("f:" + definedBean.getEname(), mode == 0 ?
                        editText.get(definedBean.getField_id()).getText().toString().trim() :
                        editText.get(definedBean.getRelation_id()).getText().toString().trim());
                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
            } else if (ftype == 5 || ftype == 6 || ftype == 7) {
                // Types 5–7 take the button label as shown, without trimming.
                registers.put("f:" + definedBean.getEname(),
                        mode == 0 ? button.get(definedBean.getField_id()).getText().toString() : button.get(definedBean.getRelation_id()).getText().toString());
                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
            } else if (ftype == 25) {
                // For ftype 25 with handle_type 2, data starting with "source" reads a button and
                // data starting with "from" reads a TextView. Any other prefix registers nothing
                // for the field. getData() must not be null here.
                if (definedBean.getHandle_type() == 2) {
                    if (definedBean.getData().startsWith("source")) {
                        registers.put("f:" + definedBean.getEname(),
                                mode == 0 ? button.get(definedBean.getField_id()).getText().toString() : button.get(definedBean.getRelation_id()).getText().toString());
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    } else if (definedBean.getData().startsWith("from")) {
                        if(mode == 0){
                            // When the field has no TextView, an empty string is registered so the
                            // formula still finds the key.
                            if(!textView.containsKey(definedBean.getField_id())){
                                registers.put("f:" + definedBean.getEname(), "");
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }else {
                                registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getField_id()).getText().toString());
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }
                        }else {
                            if(!textView.containsKey(definedBean.getRelation_id())){
                                registers.put("f:" + definedBean.getEname(), "");
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }else {
                                registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getRelation_id()).getText().toString());
                                regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                            }
                        }
                    }
                } else {
                    // ftype 25 with any handle_type other than 2 is read like a text input.
                    registers.put("f:" + definedBean.getEname(),
                            mode == 0 ? editText.get(definedBean.getField_id()).getText().toString().trim() :
                                    editText.get(definedBean.getRelation_id()).getText().toString().trim());
                    regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                }
            }else if (ftype == 17) {
                if(mode == 0){
                    // ftype 17 follows the same rule: use the TextView text if one exists,
                    // otherwise an empty string.
                    if(!textView.containsKey(definedBean.getField_id())){
                        registers.put("f:" + definedBean.getEname(), "");
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }else {
                        registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getField_id()).getText().toString());
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }
                }else {
                    if(!textView.containsKey(definedBean.getRelation_id())){
                        registers.put("f:" + definedBean.getEname(), "");
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }else {
                        registers.put("f:" + definedBean.getEname(), textView.get(definedBean.getRelation_id()).getText().toString());
                        regnames.put("f:" + definedBean.getEname(), definedBean.getTitle());
                    }
                }
            }else {
                //公式引用了该字段的 _allprice 时取其合计值
                if(bean.getData().contains("f:"+definedBean.getEname() + "_allprice")){
                    // Only fields whose "_allprice" key appears literally in the formula text are
                    // added. The value comes from productDataInputAllPriceViewMap by field_id.
                    registers.put("f:"+definedBean.getEname() + "_allprice", productDataInputAllPriceViewMap.get(definedBean.getField_id()));
                    regnames.put("f:"+definedBean.getEname() + "_allprice", definedBean.getTitle());
                }
            }
        }
        // regnames goes along with registers so the parser can refer to fields by their titles.
        return FormulaParser.buildExpression(context, bean.getData(), registers, regnames);
    }

    /*
     * 检查必填字段
     * return false:必填字段没有填写完整
     *        true:必填字段已填写完整
     */
    public static boolean checkRequiredFields(Context context, int mode, Map<Integer, DefinedBean> definedBeanMap
            , IDaoweiApplication application
            , Map<Integer, EditText> editText
            , Map<Integer, String> productDataInputAllPriceViewMap
            , String bill_type, int bill_action_type, int relationFieldId) {
        // Stops at the first required field that is unfilled, in the map's iteration order. Only
        // that field's title is shown in the toast. Fields with ismust other than 1 are never
        // checked.
        for (Map.Entry<Integer, DefinedBean> map_entry : definedBeanMap.entrySet()) {
            DefinedBean definedBean = map_entry.getValue();
            // Every lookup below uses this id, so editText and the other maps must be keyed the
            // same way for the given mode.
            int tableFieldId = mode == 0 ? definedBean.getField_id() : definedBean.getRelation_id();
            if (definedBean.getIsmust() == 1) {
                if (definedBean.getFtype() == 1 || definedBean.getFtype() == 2 || definedBean.getFtype() == 3 || definedBean.getFtype() == 4) {
                    // A field with no EditText counts as unfilled, as does one whose text is only
                    // whitespace.
                    if(!editText.containsKey(tableFieldId) || TextUtils.isEmpty(editText.get(tableFieldId).getText().toString().trim())){
                        ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (definedBean.getFtype() == 5 || definedBean.getFtype() == 6 || definedBean.getFtype() == 7
                        || definedBean.getFtype() == 8
                        || definedBean.getFtype() == 9 || definedBean.getFtype() == 10
                        || definedBean.getFtype() == 18
                        || definedBean.getFtype() == 20
                        || definedBean.getFtype() == 21 || definedBean.getFtype() == 22 || definedBean.getFtype() == 23
                        || definedBean.getFtype() == 26 || definedBean.getFtype() == 27 || definedBean.getFtype() == 24
                        || definedBean.getFtype() == 28 || definedBean.getFtype() == 32) {
                    // Selection-style types keep no widget text. They count as filled only when
                    // productDataInputAllPriceViewMap holds a non-empty string for the id.
                    if(!productDataInputAllPriceViewMap.containsKey(tableFieldId) || TextUtils.isEmpty(productDataInputAllPriceViewMap.get(tableFieldId))){
                        ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (definedBean.getFtype() == 25) {
                    // ftype 25 with handle_type 2 is checked only when its data starts with
                    // "source". Other data passes without a check.
                    if (definedBean.getHandle_type() == 2) {
                        if (definedBean.getData().startsWith("source")) {
                            if (!productDataInputAllPriceViewMap.containsKey(tableFieldId) || TextUtils.isEmpty(productDataInputAllPriceViewMap.get(tableFieldId))) {
                                ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                        Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    } else {
                        if(!editText.containsKey(tableFieldId) || TextUtils.isEmpty(editText.get(tableFieldId).getText().toString().trim())){
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }  else if (definedBean.getFtype() == 11 || definedBean.getFtype() == 12 || definedBean.getFtype() == 31) {
                    //图片
                    if (mode == 0) {
                        // In mode 0, attachments are kept in application-wide lists keyed by
                        // tableFieldId. In the other mode they are kept in per-table maps under
                        // relationFieldId, keyed by ename.
                        if(application.getImageListMap() == null
                            || application.getImageListMap().size() == 0
                            || application.getImageListMap().get(tableFieldId) == null
                            || ((List) application.getImageListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        List<UploadBitmapBean> images = (List) application.getTableImageMap(relationFieldId).get(definedBean.getEname());
                        if(images == null || images.size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 13) {
                    //语音
                    if (mode == 0) {
                        if(application.getVoiceListMap() == null
                                || application.getVoiceListMap().size() == 0
                                || application.getVoiceListMap().get(tableFieldId) == null
                                || ((List) application.getVoiceListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        List<UploadVoiceBean> voices = (List) application.getTableVoiceMap(relationFieldId).get(definedBean.getEname());
                        if(voices == null || voices.size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 14) {
                    //附件
                    if (mode == 0) {
                        if(application.getFileListMap() == null
                                || application.getFileListMap().size() == 0
                                || application.getFileListMap().get(tableFieldId) == null
                                || ((List) application.getFileListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        List<UploadFileBean> files = (List) application.getTableFileMap(relationFieldId).get(definedBean.getEname());
                        if(files == null || files.size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 33) {
                    // ftype 33 is checked only in mode 0. In the other mode it always passes.
                    if (mode == 0) {
                        if(application.getExtraFieldListMap() == null
                                || application.getExtraFieldListMap().size() == 0
                                || application.getExtraFieldListMap().get(tableFieldId) == null
                                || ((List) application.getExtraFieldListMap().get(tableFieldId)).size() == 0) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 15) {
                    // ftype 15 uses the same list in both modes. Only the key changes with the
                    // mode.
                    if(application.getFieldListMap() == null
                            || application.getFieldListMap().size() == 0
                            || application.getFieldListMap().get(tableFieldId) == null
                            || ((List) application.getFieldListMap().get(tableFieldId)).size() == 0) {
                        ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else if (definedBean.getFtype() == 17) {
                    // ftype 17 is required only when handle_type is 2 with data starting
                    // "source:kehu", or when handle_type is 3. In every other case it passes.
                    if((definedBean.getHandle_type() == 2 && !TextUtils.isEmpty(definedBean.getData()) && definedBean.getData().startsWith("source:kehu")) || definedBean.getHandle_type() == 3){
                        if(!productDataInputAllPriceViewMap.containsKey(tableFieldId) || TextUtils.isEmpty(productDataInputAllPriceViewMap.get(tableFieldId))){
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else if (definedBean.getFtype() == 19) {
                    // For these bill actions a selection is always required. That covers actions 0
                    // and 2, and 3, 4, 6 or 7 when bill_type is empty.
                    if(bill_action_type == 0
                            || bill_action_type == 2
                            || (bill_action_type == 3 && TextUtils.isEmpty(bill_type))
                            || (bill_action_type == 6 && TextUtils.isEmpty(bill_type))
                            || (bill_action_type == 7 && TextUtils.isEmpty(bill_type))
                            || (bill_action_type == 4 && TextUtils.isEmpty(bill_type))) {
                        // Either an individual selection or a group selection counts as filled.
                        if((application.getSelectedList(tableFieldId) == null
                                || application.getSelectedList(tableFieldId).size() == 0)
                                && (application.getSelectedGroupList(tableFieldId) == null
                                || application.getSelectedGroupList(tableFieldId).size() == 0)) {
                            ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        // 只有存在可选项时才要求选择
                        if((application.getSelectedList(tableFieldId) == null
                                || application.getSelectedList(tableFieldId).size() == 0)
                                && (application.getSelectedGroupList(tableFieldId) == null
                                || application.getSelectedGroupList(tableFieldId).size() == 0)) {
                            // In the other bill actions, an empty selection is an error only when
                            // there were candidates to choose from.
                            if( (application.getCandidateList(tableFieldId) != null
                                    && application.getCandidateList(tableFieldId).size() != 0)) {
                                ToastCompat.makeToast(context, definedBean.getTitle() + context.getString(R.string.table_add_must_write),
                                        Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // Also returned when definedBeanMap is empty.
        return true;
    }
}
