package com.pelvelix.idaoweiv7.activity.table;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApplySelectGroupActivity;
import com.pelvelix.idaoweiv7.activity.apply.ReviewSignatureActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.SelectProjectActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.GoodsSelectedActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVideoActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.FormulaParser;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import pub.devrel.easypermissions.EasyPermissions;

public class TableAddActivity extends SwipeBackActivity implements View.OnClickListener,  EasyPermissions.PermissionCallbacks {

    private int currentImageFieldId;
    private String processDataId;
    private Context context;
    private String tableId;
    private int mode,addType;
    private String dataId2;
    private String applyUserId;
    private String nextUserId;
    private CheckBox personCheckBox;
    private CheckBox motifyCheckBox;
    private TextView personNameText;
    private LinearLayout peopleLayout;
    private RelativeLayout signatureLayout;
    private Dialog noticeDialog;
    private int homeFlag;
    private String oldObjId;
    private String signaturePath;
    private List<String> itemNames;
    private Map<Integer, DefinedBean> definedBeans;
    private Map<Integer, DefinedBean> extraDefinedBeans;
    private Map<Integer, EditText> editTexts;
    private Map<Integer, Button> buttonMap;
    private Map<Integer, ImageView> calcImageViews;
    private Map<Integer, ImageView> arrowImageViews;
    private Map<Integer, ImageView> deleteImageViews;
    private Map<Integer, ImageView> fieldImageViews;
    private Map<Integer, TextView> textViews;
    private WebView webView;
    private Map<Integer, String> valueMap;
    private Map<Integer, String> imageUrls;
    private PrefsStore prefsStore;
    private Map<Integer, Map<String, List<Object>>> checkPersonDataMap;
    private IDaoweiApplication app;
    private Map<Integer, Map<String, List<Object>>> fieldGroupMaps;
    private Map<Integer, Map<String, Object>> dateDataMap;
    private Map<Integer, Set<Integer>> linkedFieldIds;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Each picker uses its own request code, and results are told apart by that code. Changing
        // one here means changing its handling of the returned result too.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // Modes 0 and 2, and mode 4 without a data id, may hold unsaved input, so leaving
                // asks whether to keep a draft. Other modes close directly.
                if (mode == 0 || mode == 2
                        || (mode == 4 && TextUtils.isEmpty(dataId2))) {
                        showDraftDialog();
                } else {
                    if (mode == 5) {
                        Intent intent = new Intent(context, TableInfoActivity.class);
                        intent.putExtra("dataid", dataId2);
                        // Mode 5 hands the data id back with result code 11 so the caller can
                        // refresh that record.
                        setResult(11, intent);
                    }
                    finish();
                }
                break;
            case R.id.include_topbar_tv_right_button:
                // Mode 4 goes through the approval flow. Every other mode submits the form
                // directly.
                if (mode == 4) {
                    startApprovalFlow();
                } else {
                    checkAndSubmit();
                }
                break;
            case R.id.table_add_ll_select_customer: {// 选择客户
                Intent intent = new Intent(context, SelectCustomerActivity.class);
                intent.putExtra("list", (Serializable) selectedCustomers);// 已选择的客户列表
                intent.putExtra("flag", 12);
                startActivityForResult(intent, 44);
                break;
            }
            case R.id.table_add_ll_select_project: {// 选择项目
                Intent intent = new Intent(context, SelectProjectActivity.class);
                intent.putExtra("list", (Serializable) selectedProjects);// 已选择的项目列表
                startActivityForResult(intent, 45);
                break;
            }
            case R.id.dialog_notice_confirm:
                // Confirming keeps the input as a draft. Cancelling discards it and closes.
                noticeDialog.cancel();
                saveDraft();
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                finish();
                break;
            case R.id.table_add_tv_signature: // 签名
                startActivityForResult(new Intent(context, ReviewSignatureActivity.class), 40);
                break;
            case R.id.table_add_iv_signature_delete: // 删除签名
                // A signature file exists only while signaturePath is non-empty. Resetting it to
                // "" marks that there is no signature.
                if (!TextUtils.isEmpty(signaturePath)) {
                    FileUtils.deleteFile(signaturePath);
                    signaturePath = "";
                    signatureLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.table_add_prc_ll_motify:
                // "Modify" and "select person" are mutually exclusive. Checking modify unchecks
                // select-person and clears the chosen next approver. Unchecking modify changes
                // nothing else.
                if (motifyCheckBox.isChecked()) {
                    motifyCheckBox.setChecked(false);
                } else {
                    motifyCheckBox.setChecked(true);
                    personCheckBox.setChecked(false);
                    peopleLayout.setEnabled(false);
                    nextUserId = "";
                    personNameText.setText("");
                }
                break;
            case R.id.table_add_ll_prc_select_person:
                // The people row is usable only while select-person is checked. Unchecking it also
                // clears any approver already chosen.
                if (personCheckBox.isChecked()) {
                    personCheckBox.setChecked(false);
                    peopleLayout.setEnabled(false);
                    nextUserId = "";
                    personNameText.setText("");
                } else {
                    personCheckBox.setChecked(true);
                    peopleLayout.setEnabled(true);
                    motifyCheckBox.setChecked(false);
                }
                break;
            case R.id.table_add_ll_prc_people: { // 选审批人
                Intent intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, 23);
                break;
            }
            case R.id.table_add_ll_group:
                startActivityForResult(new Intent(context, ApplySelectGroupActivity.class), 25);
                break;
            default:
                // Dynamic field views use their field id as view id, so the same id keys
                // buttonMap, definedBeans and valueMap. Any id in buttonMap must also be in
                // definedBeans, or getFtype fails.
                if (buttonMap.containsKey(v.getId())) {
                    DefinedBean definedBean = definedBeans.get(v.getId());
                    int ftype = definedBean.getFtype();
                    if (ftype == 15) {
                        Intent intent = new Intent(context, GoodsSelectedActivity.class);
                        intent.putExtra("flag", 2);
                        intent.putExtra("field_id", v.getId());
                        List<GoodItemBean> list = app.getGoodItemsById().get(v.getId());
                        // Existing goods are passed only when the list is non-empty, so the picker
                        // starts blank otherwise.
                        if (list != null && list.size() != 0) {
                            intent.putExtra("list", list.toArray());
                        }
                        startActivityForResult(intent, 14);
                    } else if (ftype == 9) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickTimeIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 8) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 10) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 20) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickSpinnerIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 21) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.pickYearMonthIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 22) {
                        DefinedFieldViews.pickDurationIntoButton(context, v.getId(), buttonMap, valueMap);
                    } else if (ftype == 11 || ftype == 12) {
                        // A length of 1 means a single-image field. If an image is already held,
                        // it is shown (request 28) instead of taking another. currentImageFieldId
                        // records which field the result belongs to.
                        if (definedBean.getLength() == 1){
                            currentImageFieldId = v.getId();
                            if (app.getBitmapsById().get(currentImageFieldId) != null && app.getBitmapsById().get(currentImageFieldId).size() != 0) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(app.getBitmapsById().get(currentImageFieldId).get(0).getId());

                                Intent intent1 = new Intent(context, ImageShowActivity.class);
                                intent1.putStringArrayListExtra("imagelist", list);
                                intent1.putExtra("position", 0);
                                intent1.putExtra("flag",6);
                                startActivityForResult(intent1,28);
                            } else {// 图片并没有拍摄
                                if(ftype == 11){
                                    // Type 11 takes a photo and needs camera and storage
                                    // permission. If that is missing, it is requested with code 35
                                    // and the photo is not taken now.
                                    if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions))
                                        takePhoto();
                                    else
                                        PermissionUtils.requestPermissions(this, context, 1, 35);
                                }else{
                                    showPhotoChooser();
                                }
                            }
                        }else {
                            // For multi-image fields, flag 0 is used for type 11 and flag 1 for
                            // every other picture type.
                            Intent intent3 = new Intent(context, DefinedAddPictrueActivity.class);
                            if (ftype == 11) {
                                intent3.putExtra("flag", 0);
                            } else {
                                intent3.putExtra("flag", 1);
                            }
                            intent3.putExtra("field_id", v.getId());
                            intent3.putExtra("isLocation", true);
                            startActivityForResult(intent3, 11);
                        }
                    } else if (ftype == 13) {
                        Intent intent = new Intent(context, DefinedAddVoiceActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 12);
                    } else if (ftype == 14) {
                        Intent intent = new Intent(context, DefinedAddFileActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 13);
                    } else if (ftype == 33) {
                        Intent intent = new Intent(context, DefinedAddVideoActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 43);
                    } else if (ftype == 5 || ftype == 6) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.openDefinedChoice(definedBean, 0, 15, this, definedBeans, valueMap, linkedFieldIds);
                    } else if (ftype == 7) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.openDefinedChoice(definedBean, 0, 16, this, definedBeans, valueMap, linkedFieldIds);
                    } else if (ftype == 18) { // 地址
                        // Location permission is not requested here. Without it the user only gets
                        // a hint and the picker is not opened.
                        if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPermissions)){
                            Intent intent = new Intent(context, SelectLocationActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("latlng", valueMap.get(v.getId()));
                            intent.putExtra("id", v.getId());
                            startActivityForResult(intent, 18);
                        }else{
                            ToastCompat.makeToast(this, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if (ftype == 19) { // 明细
                        Intent intent = new Intent(context, TableRelationActivity.class);
                        intent.putExtra("tid", tableId);
                        intent.putExtra("flag", mode);
                        intent.putExtra("addType", addType);
                        // In mode 7 with addType 1, the detail rows are looked up under oldObjId
                        // instead of dataId2.
                        if (mode == 7 && addType == 1){
                            intent.putExtra("dataid", oldObjId);
                        }else{
                            intent.putExtra("dataid", dataId2);
                        }
                        intent.putExtra("field_id", v.getId());
                        intent.putExtra("title", definedBean.getTitle());
                        startActivityForResult(intent, 19);
                    } else if (ftype == 23) { // 联系人选择框
                        Intent intent = new Intent(context, CheckPersonActivity.class);
                        intent.putExtra("flag", 14);
                        intent.putExtra("field_id", v.getId());
                        intent.putExtra("name", definedBean.getTitle());
                        SerializableMap myMap = new SerializableMap();
                        // The contact picker always receives a non-null map: the earlier selection
                        // for this field, or an empty one.
                        if (checkPersonDataMap.containsKey(v.getId())) {
                            myMap.setListMap(checkPersonDataMap.get(v.getId()));
                        } else {
                            myMap.setListMap(new HashMap<String, List<Object>>());
                        }
                        Bundle bundlemap = new Bundle();
                        bundlemap.putSerializable("map", myMap);
                        intent.putExtras(bundlemap);
                        startActivityForResult(intent, 21);
                    } else if (ftype == 24) { // 关联表单
                        Intent intent = new Intent(context, TableListActivity.class);
                        intent.putExtra("flag", 4);
                        intent.putExtra("tid", definedBean.getData());
                        intent.putExtra("name", definedBean.getTitle());
                        intent.putExtra("memo", definedBean.getMemo());
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, 22);
                    } else if (ftype == 25) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCaptureWithPermission(this, 30, v.getId());
                    } else if (ftype == 26) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCheckPersonActivity(32, this, v.getId(), definedBean.getTitle(), fieldGroupMaps);
                    }else if (ftype == 27) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCheckDepart(33, this, v.getId(), definedBean.getTitle(), dateDataMap);
                    }else if (ftype == 28) {
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startRelatedListActivity(37, this, v.getId(), definedBean.getData(), definedBean.getTitle());
                    }else if (ftype == 31) {
                        // Type 31 captures when the field holds no image yet, and otherwise shows
                        // the first stored one, like single-image fields.
                        if(app.getBitmapsById().get(v.getId())==null ||
                                app.getBitmapsById().get(v.getId()).size()==0){
                            DefinedFieldViews.startReviewSignature(41, this, v.getId(), definedBean.getEname());
                        }else {
                            currentImageFieldId = v.getId();
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(app.getBitmapsById().get(currentImageFieldId).get(0).getId());

                            Intent intent1 = new Intent(context, ImageShowActivity.class);
                            intent1.putStringArrayListExtra("imagelist", list);
                            intent1.putExtra("position", 0);
                            intent1.putExtra("flag",6);
                            startActivityForResult(intent1,28);
                        }
                    }else if(ftype == 32){
                        com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startSelectCityActivity(42, this, v.getId(), definedBean.getTitle());
                    }
                } else if (fieldImageViews.containsKey(v.getId())) {
                    com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.openImagePreview(context, imageUrls, v.getId());
                } else if (calcImageViews.containsKey(v.getId())) {
                    // The calculator icon is registered under the same id as its field, so
                    // definedBeans gives the formula owner.
                    DefinedBean definedBean1 = definedBeans.get(v.getId());
                    String data = definedBean1.getData();
                    int ftype = definedBean1.getFtype();
                    String tmp;
                    if (data.startsWith("relation:")) {
                        String reData[] = data.split(":");
                        if (reData.length < 4 || !"sum".equals(reData[2])) {
                            break;
                        }
                        int field_id = 0;
                        String titleRelation = null;
                        // The first field whose ename matches reData[1] supplies the detail field
                        // id. If none matches, field_id stays 0 and the click does nothing.
                        for (Map.Entry<Integer, DefinedBean> integerDefinedBeanEntry : definedBeans.entrySet()) {
                            if (integerDefinedBeanEntry.getValue().getEname().equals(reData[1])) {
                                field_id = integerDefinedBeanEntry.getValue().getField_id();
                                titleRelation = integerDefinedBeanEntry.getValue().getTitle();
                                break;
                            }
                        }
                        if (field_id == 0) {
                            break;
                        }
                        // Rows from both relation lists of that field are summed together, the
                        // getRelationItems rows first.
                        List<RelationDataItemBean> tmpList = new ArrayList<>();
                        if (app.getRelationItems(field_id) != null && app.getRelationItems(field_id).size() != 0) {
                            tmpList.addAll(app.getRelationItems(field_id));
                        }
                        if (app.getRelationItemsB(field_id) != null && app.getRelationItemsB(field_id).size() != 0) {
                            tmpList.addAll(app.getRelationItemsB(field_id));
                        }
                        // With no detail rows there is nothing to sum, so the user is told to fill
                        // in the named detail field first.
                        if (tmpList.size() == 0) {
                            com.pelvelix.idaoweiv7.util.ToastCompat.makeToast(context, titleRelation + context.getString(R.string.table_add_calculation_write), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int count = 0; count < tmpList.size(); count++) {
                            // For example, "f|price*f|qty" becomes "f:price*f:qty", which matches
                            // the "f:"+ename keys put into dataMap and titleMap below.
                            tmp = reData[3].replaceAll("\\|", ":");
                            Map<String, Object> dataMap = new HashMap<>();
                            Map<String, Object> titleMap = new HashMap<>();
                            for (Map.Entry<Integer, RelationItemBean> relationItemBeanEntry : tmpList.get(count).getRelationItemBeansMap().entrySet()) {
                                RelationItemBean relationItemBean = relationItemBeanEntry.getValue();
                                dataMap.put("f:" + relationItemBean.getEname(), relationItemBean.getValue());
                                titleMap.put("f:" + relationItemBean.getEname(), relationItemBean.getTitle());
                            }
                            String expString = com.pelvelix.idaoweiv7.util.FormulaParser.buildExpression(context, tmp, dataMap, titleMap);
                            if (!TextUtils.isEmpty(expString)) {
                                // Each row's expression is parenthesised and followed by '+'. A
                                // row whose expression comes back empty is skipped and adds no
                                // term.
                                stringBuffer.append("(" + expString + ")+");
                            }
                        }
                        if (!TextUtils.isEmpty(stringBuffer)) {
                            // This drops the trailing '+'. For example, if rows yield "2*3" and
                            // "5*1", the result is "(2*3)+(5*1)".
                            tmp = stringBuffer.substring(0, stringBuffer.lastIndexOf("+"));
                            // The sum is evaluated by the page's JavaScript Calculate. The field
                            // type and field id are passed along so the result can be routed back
                            // to this field.
                            webView.loadUrl("javascript:Calculate("+tmp+","+ftype+","+definedBean1.getField_id()+")");
                        }
                        break;
                    }
                    // This is the plain (non-relation) formula. A null result means no expression
                    // could be built, so nothing is evaluated.
                    tmp = com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.formatDefinedData(0, context, definedBean1, definedBeans, editTexts, buttonMap, valueMap, textViews);
                    if (tmp!=null)
                        webView.loadUrl("javascript:Calculate("+tmp+","+ftype+","+definedBean1.getField_id()+")");
                }else if (deleteImageViews.containsKey(v.getId())) {
                    com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startCaptureWithPermission(this, 29, v.getId());
                }else if (arrowImageViews.containsKey(v.getId())) {
                    com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews.startDefinedCheckAction(definedBeans.get(v.getId()), 0, 34, this, definedBeans, valueMap);
                }
                break;
        }
    }

    private List<SelectCustomerItemBean> selectedCustomers;// 已选择的客户列表
    private List<ProjectListItemBean> selectedProjects;// 已选择的项目列表

    /**
     * This acts only while a location request is pending. The flag is cleared before message 17 is
     * posted, so repeated broadcasts send it only once.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is compared first, so only this app's location broadcast is
            // considered.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") &&
                    locationPending && app.getLocation() != null){
                locationPending = false;
                handler.sendEmptyMessage(17);
            }
        }
    }
}
