/*
 * Drives a search screen over the records of one chosen table. The user picks a table first, then
 * optionally a poster and a single filter field; the search date range defaults to the first of
 * the current month through today. Picking a field rebuilds one dynamic input widget in llContent.
 * Clicks on that widget go through onClick to pickers or other activities, and their results come
 * back through onActivityResult into maps keyed by field id. Those maps are cleared together
 * whenever the table or field changes. Search validates the input and forwards everything as
 * extras to GuaranteeSearchResultActivity.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保卡查询
 */

public class GuaranteeSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live activity, set in initView and reset to null in onDestroy, so code
     * outside the activity can reach it without holding a stale reference after destruction.
     */
    public static GuaranteeSearchActivity instance = null;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.guarantee_search_tv_table)
    TextView tvTable;
    @BindView(R.id.guarantee_search_tv_poster)
    TextView tvPoster;
    @BindView(R.id.guarantee_search_tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.guarantee_search_tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.guarantee_search_ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.guarantee_search_ll_content)
    LinearLayout llContent;
    @BindView(R.id.guarantee_search_tv_select_type)
    TextView tvSelectType;
    /**
     * Reset to 0 on every new table pick and raised to 1 only when the picker returns memo "1"; it
     * is passed unchanged as the "isGroup" extra of the search.
     */
    private int isGroup = 0;//记录是否是关联表格
    /**
     * 1 when the table picker returned memo "tableType", otherwise 0. It picks the "1_"/"2_"
     * prefix of the poster request, turns on per-field length limits in buildFormFields, and
     * switches the search between a JSON condition and an "ename:value" condition.
     */
    private int tableType = 0;
    /**
     * procedureId comes from the launching intent and is sent on to every sub-screen; userId and
     * posterName come back from the poster picker; tableId and tableName come from the table
     * picker and stay null until a table is chosen.
     */
    private String procedureId, userId, tableId, tableName,posterName;
    /**
     * Scan icons of scan-code fields, keyed by field id; onClick checks this map after buttons to
     * decide that a click means "scan into the edit text".
     */
    private Map<Integer, ImageView> scanButtons;
    /**
     * Title views of "from:" scan-code fields, keyed by field id; they are handed to
     * DefinedFieldViews.applyBundleResult when a source selection returns.
     */
    private Map<Integer, TextView> fromTextViews;
    /**
     * Insertion-ordered so buildFormFields lays widgets out in the order beans were put; this
     * activity itself puts one bean after clearing the map on each field-type pick.
     */
    private Map<Integer, DefinedBean> fieldBeans;//表单动态添加的字段
    /**
     * Edit texts of text, number and scan fields, keyed by field id; their trimmed text becomes a
     * search value.
     */
    private Map<Integer, EditText> editTexts;
    private Map<Integer, Button> buttons;
    /**
     * Value chosen through a button widget, keyed by field id; person values are comma-joined user
     * ids, and table-list values are the returned "did".
     */
    private Map<Integer, String> selectedValues;
    /**
     * Read and replaced through getSelectedList/setSelectedMap and passed to the multi-select and
     * source result handlers, so both sides share one list per field.
     */
    private Map<Integer, ArrayList<String>> selectedIdLists; //选中的id集合
    /**
     * Raw person-picker result per field, kept so reopening the picker starts from the previous
     * selection.
     */
    private Map<Integer, Map<String, List<Object>>> personSelections; //人员选择控件选中的人
    /**
     * Selection state for ftype 27 fields, filled by applyMenuTreeSelection and handed back to
     * startCheckDepart on the next click.
     */
    private Map<Integer, Map<String, Object>> selectedObjects;
    /**
     * Both maps are shared with DefinedFieldViews.applyMultiSelectResult and exposed through the
     * public getters and setters below.
     */
    private Map<Integer, ArrayList<String>> fromSelectedIdLists;//编码实现关联
    private Map<Integer, ArrayList<String>> fromSelectedNameLists;//编码实现关联
    /**
     * Handed to startCheckPersonActivity for ftype 26 and filled by handlePersonSelectResult when
     * that request returns.
     */
    private Map<Integer, Map<String, List<Object>>> typeSelections;//记录日期时间选择类型
    /**
     * Field definitions of the chosen table as returned by the table picker; sent to the
     * field-type picker and searched for an ename when building the tableType 1 condition.
     */
    private List<DefinedBean> fieldList;
    /**
     * One arrow icon shared by every selection button built in buttonFormFields; it is created
     * once in initData.
     */
    private Drawable arrowDrawable;

    /**
     * Request codes for startActivityForResult; each must stay distinct, because onActivityResult
     * chooses its branch by this number alone.
     */
    private final int REQUEST_CODE_TABLE = 11;
    private final int REQUEST_CODE_POSTER = 12;
    private final int REQUEST_CODE_SELECT_TYPE = 13;
    private final int REQUEST_CODE_SINGLE_ITEM = 14;
    private final int REQUEST_CODE_MULTI_ITEM = 15;
    private final int REQUEST_CODE_PERSON = 16;
    private final int REQUEST_CODE_TABLE_LIST = 17;
    private final int REQUEST_CODE_SCAN = 18;
    private final int REQUEST_CODE_FIELD_DATA = 19;
    private final int REQUEST_CODE_FIELD_SOURCE = 20;
    private final int REQUEST_CODE_DATE_FIELD = 21;//选择时间日期
    private final int REQUEST_CODE_OPTION_FIELD = 22;//主管角色选择用户

    /**
     * Supplies the layout resource to BaseActivity, which inflates it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_search;
    }

    @Override
    protected void onDestroy() {
        // Dropped before super so the static handle never points at a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Set after ButterKnife.bind so any caller reaching the activity through instance finds
        // the bound views in place.
        instance = this;
    }

    /**
     * Every map is keyed by Integer field ids and uses HashMap, hence the lint suppression for
     * SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void initData() {
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // bounds are fixed here once, to the icon's minimum size, before any button uses it.
        arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        // All per-field maps start empty; onActivityResult and buildFormFields fill them, and they
        // are cleared together whenever the table or field changes.
        fieldBeans = new LinkedHashMap<>();
        editTexts = new HashMap<>();
        buttons = new HashMap<>();
        selectedValues = new HashMap<>();
        selectedIdLists = new HashMap<>();
        fromSelectedIdLists = new HashMap<>();
        fromSelectedNameLists = new HashMap<>();
        personSelections = new HashMap<>();
        typeSelections = new HashMap<>();
        selectedObjects = new HashMap<>();
        scanButtons = new HashMap<>();
        fromTextViews = new HashMap<>();
        fieldList = new ArrayList<>();

        tvTitle.setText(R.string.guarantee_tv_search);
        // The range defaults to the first day of the current month, built by appending "-01" to
        // the year-month string, through today.
        tvStartDate.setText(AppUtils.getYearMonth()+"-01");
        tvEndDate.setText(AppUtils.getToday());

        // procedureId is read once and forwarded to the table picker, the poster picker and the
        // result screen.
        procedureId = getIntent().getStringExtra("procedure_id");
    }

    /**
     * Routes each returned result by request code into the shared per-field maps and views. A null
     * intent, meaning the picker was cancelled or sent no data, skips every branch and reaches
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Table pick. State is reset only when no table was set or a different id came back, so
        // picking the same table again keeps the current field, poster and values.
        if (requestCode == REQUEST_CODE_TABLE && data != null) {
            String tid = data.getStringExtra("cs_id");

            // First pick: tableId is still null or empty, so it cannot be compared with equals
            // yet.
            if (TextUtils.isEmpty(tableId)) {

                isGroup = 0;
                tableType = 0;
                tableId = tid;

                String name = data.getStringExtra("cs_name");
                tableName = name;
                String memo = data.getStringExtra("memo");
                // memo sets at most one of the two flags. For example, memo "1" gives isGroup 1
                // and tableType 0, while memo "tableType" gives isGroup 0 and tableType 1.
                if (!TextUtils.isEmpty(memo)) {
                    if ("1".equals(memo)) {
                        isGroup = 1;
                    }
                }
                if(!TextUtils.isEmpty(memo)) {
                    if ("tableType".equals(memo)) {
                        tableType = 1;
                    }
                }
                tvTable.setText(tableName);
                // clear empties the old list object before the reference is replaced by the new
                // "list" extra.
                fieldList.clear();
                fieldList = (List<DefinedBean>) data.getSerializableExtra("list");

                // A new table invalidates the chosen field, every stored value and the built
                // widgets, so all per-field maps are cleared and llContent is emptied.
                tvSelectType.setText("");
                fieldBeans.clear();
                selectedValues.clear();
                editTexts.clear();
                buttons.clear();
                selectedIdLists.clear();
                fromSelectedIdLists.clear();
                fromSelectedNameLists.clear();
                personSelections.clear();
                typeSelections.clear();
                selectedObjects.clear();
                scanButtons.clear();
                fromTextViews.clear();
                llContent.removeAllViews();

            } else {
                // Same branch as the first pick, run only when the returned id differs from the
                // current one.
                if (!tableId.equals(tid)) {

                    isGroup = 0;
                    tableType = 0;
                    tableId = tid;

                    String name = data.getStringExtra("cs_name");
                    tableName = name;
                    String memo = data.getStringExtra("memo");
                    if (!TextUtils.isEmpty(memo)) {
                        if ("1".equals(memo)) {
                            isGroup = 1;
                        }
                    }
                    if(!TextUtils.isEmpty(memo)) {
                        if ("tableType".equals(memo)) {
                            tableType = 1;
                        }
                    }
                    tvTable.setText(tableName);
                    fieldList.clear();
                    fieldList = (List<DefinedBean>) data.getSerializableExtra("list");

                    tvSelectType.setText("");
                    fieldBeans.clear();
                    selectedValues.clear();
                    editTexts.clear();
                    buttons.clear();
                    selectedIdLists.clear();
                    fromSelectedIdLists.clear();
                    fromSelectedNameLists.clear();
                    personSelections.clear();
                    typeSelections.clear();
                    selectedObjects.clear();
                    scanButtons.clear();
                    fromTextViews.clear();
                    llContent.removeAllViews();
                }
            }

        } else if(requestCode == REQUEST_CODE_POSTER && data != null) {
            // Poster pick: userId is later sent as the "userId" extra, and the name is only shown.
            userId = data.getStringExtra("user_id");
            posterName = data.getStringExtra("name");
            tvPoster.setText(posterName);
        } else if(requestCode == REQUEST_CODE_SELECT_TYPE && data != null) {
            // Field-type pick: the returned bean becomes the only entry in fieldBeans, replacing
            // any earlier field and its values before the form is rebuilt.
            DefinedBean bean = ((DefinedBean) data.getSerializableExtra("bean"));

            tvSelectType.setText(bean.getTitle());

            // Cleared before the put so no value or widget of the previous field survives into the
            // rebuilt form.
            fieldBeans.clear();
            selectedValues.clear();
            editTexts.clear();
            buttons.clear();
            selectedIdLists.clear();
            fromSelectedIdLists.clear();
            fromSelectedNameLists.clear();
            personSelections.clear();
            typeSelections.clear();
            selectedObjects.clear();
            scanButtons.clear();
            fromTextViews.clear();

            // Keyed by field id, the same number buildFormFields gives the widget as its view id,
            // which onClick later uses to find this bean.
            fieldBeans.put(bean.getField_id(), bean);
            llContent.removeAllViews();
            // llContent was emptied just above, so the rebuild adds the new field's widgets
            // without duplicates.
            buildFormFields();
        } else if (requestCode == REQUEST_CODE_SINGLE_ITEM && data != null) {
            // Single-choice result: DefinedFieldViews writes the choice into selectedValues and
            // the field's button.
            DefinedFieldViews.applyBundleResult(this,data, selectedValues,2,null,buttons,null,null,null,null,null,null);
        } else if (requestCode == REQUEST_CODE_MULTI_ITEM && data != null) {
            // Multi-choice result: also updates the chosen id lists and the "from" id and name
            // lists for the field.
            DefinedFieldViews.applyMultiSelectResult(this,data,selectedValues,2,null,buttons,null,null,null,null,null,selectedIdLists,fromSelectedIdLists,fromSelectedNameLists,null);
        } else if (requestCode == REQUEST_CODE_PERSON && data != null) {
            // Person result: the raw map is stored for reopening, then flattened into comma-joined
            // ids for the search value and comma-joined names for the button.
            int fieldId = data.getIntExtra("field_id", 0);
            Button button = buttons.get(fieldId);
            Map<String, List<Object>> listMap = ((SerializableMap) data.getExtras().get("map")).getListMap();
            personSelections.put(fieldId, listMap);

            StringBuffer nameBuffer = new StringBuffer();
            StringBuffer idBuffer = new StringBuffer();
            // Each user id is added once. Wrapping the buffer in commas makes the check match
            // whole ids. For example, ids 5, 7, 5 give ",5,7,," on the third pass, which contains
            // ",5,", so the second 5 is skipped, and 15 would not be mistaken for 5.
            for (Map.Entry<String, List<Object>> entry : listMap.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); j++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(j);
                    if (!("," + idBuffer + ",").contains("," + bean.getUserId() + ",")) {
                        nameBuffer.append(bean.getName()).append(",");
                        idBuffer.append(bean.getUserId()).append(",");
                    }
                }
            }
            // An empty selection removes the field from selectedValues, so no empty value reaches
            // the search.
            if(TextUtils.isEmpty(idBuffer)){
                selectedValues.remove(fieldId);
            } else {
                // Cuts the trailing comma, so "5,7," becomes "5,7"; the name buffer below is cut
                // the same way.
                selectedValues.put(fieldId, idBuffer.substring(0, idBuffer.lastIndexOf(",")));
            }

            if(TextUtils.isEmpty(nameBuffer)){
                button.setText("");
            }else{
                button.setText(nameBuffer.substring(0, nameBuffer.lastIndexOf(",")));
            }
        } else if(requestCode == REQUEST_CODE_TABLE_LIST && data != null) {
            // Table-list result: the button only shows a fixed "selected" label, while the
            // returned "did" is what the search uses.
            int fieldId = data.getIntExtra("field_id", 0);
            Button button = buttons.get(fieldId);
            button.setText(R.string.selected);

            selectedValues.put(fieldId, data.getStringExtra("did"));
        } else if(requestCode == REQUEST_CODE_SCAN && data != null) {
            // Scan result for a scan-code field: the decoded text is written into that field's
            // edit text.
            DefinedFieldViews.fillDecodedText(data, editTexts);
        } else if (requestCode == REQUEST_CODE_FIELD_DATA && data != null) {
            // Capture result for a "source:" scan field: it is used to start a follow-up source
            // selection, whose result returns under REQUEST_CODE_FIELD_SOURCE.
            DefinedFieldViews.startSelectAction(0, data, REQUEST_CODE_FIELD_SOURCE,this, fieldBeans);
        } else if (requestCode == REQUEST_CODE_FIELD_SOURCE && data != null) {
            // Source selection result: applied to values, buttons, edit texts, "from" title views
            // and id lists of the field.
            DefinedFieldViews.applyBundleResult(this,data,selectedValues,2,fieldBeans,buttons,editTexts,null,null,fromTextViews,null,selectedIdLists);
        } else if (requestCode == REQUEST_CODE_DATE_FIELD && data != null) {
            // Result of the ftype 26 picker, stored through typeSelections and selectedValues.
            DefinedFieldViews.handlePersonSelectResult(data, buttons, selectedValues, typeSelections);
        } else if (requestCode == REQUEST_CODE_OPTION_FIELD && data != null) {
            // Result of the ftype 27 picker, stored through selectedObjects and selectedValues.
            DefinedFieldViews.applyMenuTreeSelection(data, buttons, selectedValues, selectedObjects);
        } else {
            // Unmatched request codes, and any result without data, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is handed to the parent activity, cast to GuaranteeActivity, and super is not called,
     * so this screen is not finished by the back key itself.
     */
    @Override
    public void onBackPressed() {
        ((GuaranteeActivity) getParent()).goHome();
    }

    /**
     * Handles the fixed header rows and the search action. The select-type and poster rows need a
     * table to be chosen first, because both depend on tableId and the table's field list.
     */
    @OnClick({R.id.guarantee_search_ll_table, R.id.guarantee_search_ll_poster, R.id.guarantee_search_ll_start_date, R.id.guarantee_search_ll_end_date, R.id.guarantee_search_tv_search,R.id.guarantee_search_ll_select_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guarantee_search_ll_table:
                // Opens the table picker; its answer returns under REQUEST_CODE_TABLE with cs_id,
                // cs_name, memo and the field list.
                Intent casIntent = new Intent(context, GuaranteeSearchSelectTableActivity.class);
                casIntent.putExtra("procedure_id",procedureId);
                startActivityForResult(casIntent, REQUEST_CODE_TABLE);
                break;
            case R.id.guarantee_search_ll_select_type:
                // Without a table there is no field list to offer, so a "choose the table first"
                // toast is shown instead.
                if(!TextUtils.isEmpty(tableId)) {
                    Intent typeIntent = new Intent(context, GuaranteeSearchSelectTypeActivity.class);
                    typeIntent.putExtra("list", (Serializable) fieldList);
                    startActivityForResult(typeIntent, REQUEST_CODE_SELECT_TYPE);
                } else {
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + context.getString(R.string.guarantee_search_tv_content_table), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.guarantee_search_ll_poster:
                if(!TextUtils.isEmpty(tableId)) {
                    Intent posterIntent = new Intent(context, SelectPersonActivity.class);
                    // The poster picker is scoped to the table: r_info is "2_" plus tableId when
                    // tableType is 0 and "1_" plus tableId otherwise. For example, table "35"
                    // gives "2_35" or "1_35".
                    posterIntent.putExtra("flag",48);
                    posterIntent.putExtra("procedure_id", procedureId);
                    if(tableType == 0) {
                        posterIntent.putExtra("r_info","2_"+tableId);
                    } else {
                        posterIntent.putExtra("r_info","1_"+tableId);
                    }
                    startActivityForResult(posterIntent, REQUEST_CODE_POSTER);
                }else{
                    ToastCompat.makeToast(context, context.getString(R.string.please_choice_first) + context.getString(R.string.guarantee_search_tv_content_table), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.guarantee_search_ll_start_date:
                // Both date pickers open at the current time, not at the date already shown, and
                // write the formatted pick straight into their text view.
                YmdPickerDialog dialog1 = new YmdPickerDialog(context, System.currentTimeMillis());
                dialog1.setDateSetListener((dialog, beginTime) -> tvStartDate.setText(AppUtils.formatDate(beginTime)));
                dialog1.show();
                break;
            case R.id.guarantee_search_ll_end_date:
                YmdPickerDialog dialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
                dialog2.setDateSetListener((dialog, beginTime) -> tvEndDate.setText(AppUtils.formatDate(beginTime)));
                dialog2.show();
                break;
            case R.id.guarantee_search_tv_search:
                // Nothing is launched unless a table is set and the date check in isInputValid
                // passes.
                if(isInputValid()) {
                    Intent mainIntent = new Intent(context, GuaranteeSearchResultActivity.class);
                    mainIntent.putExtra("procedure_id",procedureId);
                    // Table, poster and date range are always sent; the field condition is added
                    // below in one of two encodings, chosen by tableType.
                    mainIntent.putExtra("isGroup", isGroup);
                    mainIntent.putExtra("tableType", tableType);
                    mainIntent.putExtra("tableId", tableId);
                    mainIntent.putExtra("tableName", tableName);
                    mainIntent.putExtra("userId", userId);
                    mainIntent.putExtra("logStartDate", tvStartDate.getText().toString());
                    mainIntent.putExtra("logEndDate", tvEndDate.getText().toString());

                    // tableType 0 sends the condition as a JSON object in "tableContent". Every
                    // entry writes the same "field_id" and "value" keys, so the pair written last
                    // is kept, with edit texts visited after selected values. For example, field
                    // 12 with text "abc" gives {"field_id":"12","value":"abc"}.
                    if(tableType == 0) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (selectedValues != null && selectedValues.size() != 0) {
                                for (Map.Entry<Integer, String> entry : selectedValues.entrySet()) {
                                    // Field ids are stored as strings. With no entries at all, the
                                    // object stays empty and "{}" is sent.
                                    jsonObject.put("field_id", String.valueOf(entry.getKey()));
                                    jsonObject.put("value", entry.getValue());
                                }
                            }
                            if (editTexts != null && editTexts.size() != 0) {
                                for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
                                    jsonObject.put("field_id", String.valueOf(entry.getKey()));
                                    jsonObject.put("value", entry.getValue().getText().toString().trim());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sent even when no field was filled.
                        mainIntent.putExtra("tableContent", jsonObject.toString());
                    } else {
                        // tableType 1 sends "inCond" as ename:value. key starts at 0 and value and
                        // name start empty, so a form with nothing filled sends ":" unless field
                        // id 0 has an ename.
                        Integer key = 0;
                        String value = "";
                        String name = "";

                        try {
                            if (selectedValues != null && selectedValues.size() != 0) {
                                // As in the JSON branch, the last entry visited wins, and edit
                                // texts override selected values.
                                for (Map.Entry<Integer, String> entry : selectedValues.entrySet()) {
                                    key = entry.getKey();
                                    value = entry.getValue();
                                }
                            }
                            if (editTexts != null && editTexts.size() != 0) {
                                for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
                                    key = entry.getKey();
                                    value = entry.getValue().getText().toString().trim();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Looks up the ename of the chosen field id in the table's field list. The
                        // first match is used; with no match, name stays empty.
                        for (int i = 0; i < fieldList.size(); i++) {
                            if (key == fieldList.get(i).getField_id()) {
                                name = fieldList.get(i).getEname();
                                break;
                            }
                        }

                        // For example, field 12 with ename "sn" and typed text "A100" gives
                        // "sn:A100".
                        mainIntent.putExtra("inCond", name+":"+value);
                    }

                    startActivity(mainIntent);
                }
                break;
        }
    }

    /**
     * Adds, for each bean in fieldBeans, a title row, a divider, the input widget chosen by ftype
     * and another divider to llContent. Each input takes the field id as its view id and is
     * registered in the map that onClick and onActivityResult look up by that id. An ftype not
     * handled below adds no views.
     */
    private void buildFormFields() {
        // layoutParams1 spaces the title rows; layoutParams2 draws 1-pixel-high full-width
        // dividers.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams1.setMargins(0, 30, 22, 15);
        for (Map.Entry<Integer, DefinedBean> entry : fieldBeans.entrySet()) {
            DefinedBean bean = entry.getValue();
            TextView textView;
            EditText editText;
            TextView line;
            LinearLayout linearLayout;
            LinearLayout.LayoutParams layoutParams;
            textView = new TextView(GuaranteeSearchActivity.this);
            textView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            textView.setTextSize(15);

            int ftype = bean.getFtype();
            int fieldId = bean.getField_id();

            // ftype 1 is a single-line text field.
            if (ftype == 1) {
                //单行文本
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setText(bean.getTitle());
                linearLayout.addView(textView, layoutParams);
                llContent.addView(linearLayout, layoutParams1);
                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);

                editText = new EditText(GuaranteeSearchActivity.this);
                editText.setBackgroundResource(R.color.white);
                // The view id equals the field id, which is how result handlers and onClick map a
                // widget back to its bean.
                editText.setId(fieldId);
                editText.setSingleLine(true);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                // Length limits from the bean apply only to tableType 1 tables; tableType 0 fields
                // accept any length.
                if(tableType == 1) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.getLength())});
                }
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llContent.addView(editText, layoutParams);
                // handle_type 1 prefills the bean data as real text, which is searched unless
                // edited; handle_type 0 shows it only as a hint. Other values leave the field
                // blank.
                if (bean.getHandle_type() == 1) {
                    editText.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    editText.setHint(bean.getData());
                }

                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                // Registering the edit text makes its trimmed text a search value.
                editTexts.put(fieldId, editText);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);
            } else if (ftype == 2) {
                //多行文本
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setText(bean.getTitle());
                linearLayout.addView(textView, layoutParams);
                llContent.addView(linearLayout, layoutParams1);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);

                editText = new EditText(GuaranteeSearchActivity.this);
                editText.setBackgroundResource(R.color.white);
                editText.setId(fieldId);
                // ftype 2 is a multi-line field: at least four lines, with text starting at the
                // top left.
                editText.setMinLines(4);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setGravity(Gravity.TOP | Gravity.LEFT);
                if(tableType == 1) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.getLength())});
                }
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llContent.addView(editText, layoutParams);
                if (bean.getHandle_type() == 1) {
                    editText.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    editText.setHint(bean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editTexts.put(fieldId, editText);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);
            } else if (ftype == 3) {
                //整数
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setText(bean.getTitle());
                linearLayout.addView(textView, layoutParams);
                llContent.addView(linearLayout, layoutParams1);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);

                editText = new EditText(GuaranteeSearchActivity.this);
                editText.setBackgroundResource(R.color.white);
                editText.setId(fieldId);
                editText.setSingleLine(true);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                // ftype 3 takes integers: the key listener accepts only digits and '-'.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                if(tableType == 1) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.getLength())});
                }
                if (bean.getHandle_type() == 1) {
                    editText.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    editText.setHint(bean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llContent.addView(editText, layoutParams);
                editTexts.put(fieldId, editText);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);
            } else if (ftype == 4) {
                //浮点型、金额
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setText(bean.getTitle());
                linearLayout.addView(textView, layoutParams);
                llContent.addView(linearLayout, layoutParams1);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);

                editText = new EditText(GuaranteeSearchActivity.this);
                editText.setBackgroundResource(R.color.white);
                editText.setSingleLine(true);
                editText.setId(fieldId);
                editText.setPadding(0, 30, 22, 30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                // ftype 4 takes decimals and amounts: digits, '.' and '-' are accepted.
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890.-"));
                // The ename is attached as the view tag; the ftype 25 edit text gets the same tag.
                editText.setTag(bean.getEname());
                if(tableType == 1) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(bean.getLength())});
                }
                if (bean.getHandle_type() == 1) {
                    editText.setText(bean.getData());
                } else if (bean.getHandle_type() == 0) {
                    editText.setHint(bean.getData());
                }
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llContent.addView(editText, layoutParams);
                editTexts.put(fieldId, editText);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 15
                    || ftype == 18 || ftype == 19 || ftype == 20 || ftype == 21 || ftype == 22 || ftype == 23
                    || ftype == 24 || ftype == 26 || ftype == 27 || ftype == 28 || ftype == 32) {
                //点击选择的字段
                linearLayout = new LinearLayout(this);
                // These ftypes are entered by tapping a button whose text shows the choice.
                // onClick handles 5 through 10 and 20 through 27; a tap on 15, 18, 19, 28 or 32
                // matches no branch there and does nothing.
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textView.setText(bean.getTitle());
                linearLayout.addView(textView, layoutParams);
                llContent.addView(linearLayout, layoutParams1);

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);

                // The button text holds the shown choice and the hint asks the user to choose; the
                // stored value lives in selectedValues.
                Button button = new Button(GuaranteeSearchActivity.this);
                button.setBackgroundResource(R.drawable.main_item_selector);
                // Uses the shared arrow whose bounds were set in initData; without bounds,
                // setCompoundDrawables would draw nothing.
                button.setCompoundDrawables(null, null, arrowDrawable, null);
                button.setCompoundDrawablePadding(10);
                button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // View id equal to field id so onClick can find the bean with
                // fieldBeans.get(v.getId()).
                button.setId(fieldId);
                button.setPadding(0, 30, 22, 30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHint(R.string.please_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llContent.addView(button, layoutParams);
                MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();

                // Registering the button is what makes onClick treat a tap on it as a field click.
                buttons.put(fieldId, button);
                button.setOnClickListener(new ActivityClickListener(this));

                line = new TextView(GuaranteeSearchActivity.this);
                line.setBackgroundResource(R.color.line);
                llContent.addView(line, layoutParams2);
            } else if (ftype == 25) {
                //扫码字段
                if(bean.getHandle_type() == 2) {
                    // A handle_type 2 scan field needs data starting with "source:" or "from:";
                    // with empty data or any other prefix, no views are added for it.
                    if (!TextUtils.isEmpty(bean.getData())) {
                        if (bean.getData().startsWith("source:")) {
                            //来源于
                            linearLayout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            textView.setText(bean.getTitle());
                            linearLayout.addView(textView, layoutParams);
                            llContent.addView(linearLayout, layoutParams1);

                            line = new TextView(GuaranteeSearchActivity.this);
                            line.setBackgroundResource(R.color.line);
                            llContent.addView(line, layoutParams2);

                            // "source:" fields become a selection button. onClick sends a tap on
                            // it to capture under REQUEST_CODE_FIELD_DATA, which then leads to the
                            // source selection.
                            Button button = new Button(GuaranteeSearchActivity.this);
                            button.setBackgroundResource(R.drawable.main_item_selector);
                            button.setCompoundDrawables(null, null, arrowDrawable, null);
                            button.setCompoundDrawablePadding(10);
                            button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            button.setId(fieldId);
                            button.setPadding(0, 30, 22, 30);
                            button.setSingleLine(true);
                            button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                            button.setTextSize(14);
                            button.setHint(R.string.please_choice);
                            button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            llContent.addView(button, layoutParams);
                            MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();

                            buttons.put(fieldId, button);
                            button.setOnClickListener(new ActivityClickListener(this));

                            line = new TextView(GuaranteeSearchActivity.this);
                            line.setBackgroundResource(R.color.line);
                            llContent.addView(line, layoutParams2);
                        } else if (bean.getData().startsWith("from:")) {
                            //关联表单
                            textView.setText(bean.getTitle());
                            // "from:" fields get only a title, kept in fromTextViews, which the
                            // source result handler later updates.
                            textView.setId(fieldId);
                            fromTextViews.put(fieldId, textView);
                            llContent.addView(textView, layoutParams1);
                        }
                    }
                } else {
                    // Any other handle_type gives a free-text edit text with a scan icon beside
                    // it. The edit text is not prefilled and shows no hint here.
                    linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    textView.setText(bean.getTitle());
                    linearLayout.addView(textView, layoutParams);
                    llContent.addView(linearLayout, layoutParams1);

                    line = new TextView(GuaranteeSearchActivity.this);
                    line.setBackgroundResource(R.color.line);
                    llContent.addView(line, layoutParams2);

                    // Horizontal row with a white background holding the edit text and the scan
                    // icon.
                    LinearLayout containerLayout = new LinearLayout(GuaranteeSearchActivity.this);
                    containerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    containerLayout.setGravity(Gravity.CENTER_VERTICAL);
                    containerLayout.setBackgroundResource(R.color.white);

                    editText = new EditText(GuaranteeSearchActivity.this);
                    editText.setBackgroundResource(R.color.white);
                    editText.setId(fieldId);
                    editText.setSingleLine(true);
                    editText.setPadding(0, 30, 22, 30);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                    editText.setTextSize(14);
                    editText.setTag(bean.getEname());
                    editTexts.put(fieldId, editText);
                    LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 lets the edit text take all width left over, while the icon, at
                    // weight 0, keeps its own size.
                    editLayoutParams.weight = 1.0f;
                    containerLayout.addView(editText, editLayoutParams);

                    ImageView scanButton = new ImageView(GuaranteeSearchActivity.this);
                    scanButton.setImageResource(R.drawable.btn_scancode_selector);
                    scanButton.setPadding(0, 30, 22, 30);
                    // The icon shares the field id, so a scan result can be routed to the edit
                    // text with the same id in editTexts.
                    scanButton.setId(fieldId);
                    editLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    editLayoutParams.weight = 0;
                    containerLayout.addView(scanButton, editLayoutParams);
                    scanButtons.put(fieldId, scanButton);

                    // Only registered in scanButtons, not buttons, so onClick treats a tap on it
                    // as a scan request.
                    scanButton.setOnClickListener(new ActivityClickListener(this));

                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llContent.addView(containerLayout, layoutParams);

                    line = new TextView(GuaranteeSearchActivity.this);
                    line.setBackgroundResource(R.color.line);
                    llContent.addView(line, layoutParams2);
                }
            }
        }
    }

    /**
     * Click handler for the dynamic widgets. Buttons are looked up first and scan icons second,
     * and both branches rely on the view id being the field id.
     */
    @Override
    public void onClick(View v) {
        v.getId();

        if (buttons.containsKey(v.getId())) {
            // The bean comes from fieldBeans under the same id, since buildFormFields registers
            // each button under its bean's field id.
            DefinedBean definedBean = fieldBeans.get(v.getId());
            int ftype = definedBean.getFtype();
            // ftypes 5 and 6 open a single-choice list; every other ftype is dispatched here by
            // number.
            if (ftype != 5 && ftype != 6) {
                // ftype 7 opens a multi-choice list; its result returns under
                // REQUEST_CODE_MULTI_ITEM.
                if (ftype == 7) {
                    //多选下拉列表框
                    DefinedFieldViews.openDefinedChoice(definedBean, 9, REQUEST_CODE_MULTI_ITEM, this, fieldBeans, selectedValues, null);
                } else if (ftype == 9) {
                    // ftypes 8, 9, 10, 20, 21 and 22 are handled by DefinedFieldViews pickers that
                    // receive the button and selectedValues directly; none starts an activity for
                    // result from here.
                    DefinedFieldViews.pickTimeIntoButton(context, v.getId(), buttons, selectedValues);
                } else if (ftype == 8) {
                    DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), buttons, selectedValues);
                } else if (ftype == 10) {
                    DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), buttons, selectedValues);
                } else if (ftype == 20) {
                    DefinedFieldViews.pickSpinnerIntoButton(context, v.getId(), buttons, selectedValues);
                } else if (ftype == 21) {
                    DefinedFieldViews.pickYearMonthIntoButton(context, v.getId(), buttons, selectedValues);
                } else if (ftype == 22) {
                    DefinedFieldViews.pickDurationIntoButton(context, v.getId(), buttons, selectedValues);
                } else if (ftype == 23) {
                    //人员选择
                    Intent intent = new Intent(context, CheckPersonActivity.class);
                    // ftype 23 opens the person picker with the field id and title. The result
                    // comes back under REQUEST_CODE_PERSON and is joined into ids and names.
                    intent.putExtra("flag", 36);
                    intent.putExtra("field_id", v.getId());
                    intent.putExtra("name", definedBean.getTitle());
                    SerializableMap typeMap = new SerializableMap();
                    // Passes the earlier raw selection, or an empty map on the first open, so the
                    // picker starts from what was chosen before.
                    if (personSelections.containsKey(v.getId())) {
                        typeMap.setListMap(personSelections.get(v.getId()));
                    } else {
                        typeMap.setListMap(new HashMap<String, List<Object>>());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", typeMap);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_PERSON);
                } else if (ftype == 24) {
                    //表格选择框
                    Intent intent = new Intent(context, TableListActivity.class);
                    // ftype 24 opens a table list for the table id held in the bean data; the
                    // returned "did" becomes the value.
                    intent.putExtra("flag", 4);
                    intent.putExtra("tid", definedBean.getData());
                    intent.putExtra("name", definedBean.getTitle());
                    intent.putExtra("memo", definedBean.getMemo());
                    intent.putExtra("field_id", v.getId());
                    startActivityForResult(intent, REQUEST_CODE_TABLE_LIST);
                } else if (ftype == 25) {
                    // ftype 25 reaches here only for "source:" buttons; capture results return
                    // under REQUEST_CODE_FIELD_DATA.
                    DefinedFieldViews.startCaptureWithPermission(this, REQUEST_CODE_FIELD_DATA, v.getId());
                } else if (ftype == 26) {
                    // ftype 26 and ftype 27 each start their own picker with the field's stored
                    // state, returning under REQUEST_CODE_DATE_FIELD and
                    // REQUEST_CODE_OPTION_FIELD.
                    DefinedFieldViews.startCheckPersonActivity(REQUEST_CODE_DATE_FIELD, this, v.getId(), definedBean.getTitle(), typeSelections);
                } else if (ftype == 27) {
                    //主管角色选择用户
                    DefinedFieldViews.startCheckDepart(REQUEST_CODE_OPTION_FIELD, this, v.getId(), definedBean.getTitle(), selectedObjects);
                }
            } else if (definedBean.getData().startsWith("source:kehu")) {
                //下拉列表框
                definedBean.setData("source:kehu:customer_name,address:customer_id");
                // Bean data starting with "source:kehu" was replaced just above with a fixed
                // source string. The change is made on the bean held in fieldBeans, so it
                // persists, and since the new string keeps the same prefix, later clicks rewrite
                // it to the same value.
                DefinedFieldViews.openDefinedChoice(definedBean, 0, REQUEST_CODE_SINGLE_ITEM, this, fieldBeans, selectedValues, null);
            } else {
                // Plain ftype 5 and 6 lists open with their bean data as it is; the result returns
                // under REQUEST_CODE_SINGLE_ITEM.
                DefinedFieldViews.openDefinedChoice(definedBean, 0, REQUEST_CODE_SINGLE_ITEM, this, fieldBeans, selectedValues, null);
            }
        } else if(scanButtons.containsKey(v.getId())) {
            // Scan icon tap: the capture result returns under REQUEST_CODE_SCAN and fills the edit
            // text with the same field id.
            DefinedFieldViews.startCaptureWithPermission(this, REQUEST_CODE_SCAN, v.getId());
        }
    }

    //编码实现关联
    public ArrayList<String> getFromselectedList(int id) {
        // Returns null for a field id with no stored list, as HashMap.get does; the setters below
        // replace a field's whole list rather than merging into it.
        return fromSelectedIdLists.get(id);
    }

    public ArrayList<String> getFromnameselectedList(int id) {
        return fromSelectedNameLists.get(id);
    }

    public void setFromselectedMap(int id, ArrayList<String> list) {
        // Writes into the same map that applyMultiSelectResult receives, so lists set here are
        // visible to that handler and the other way round.
        fromSelectedIdLists.put(id, list);
    }

    public void setFromnameselectedMap(int id, ArrayList<String> list) {
        fromSelectedNameLists.put(id, list);
    }

    //单选、多选
    public ArrayList<String> getSelectedList(int id) {
        // Single and multi choice ids per field; null until a list has been stored for that id.
        return selectedIdLists.get(id);
    }

    public void setSelectedMap(int id, ArrayList<String> list) {
        // Replaces the field's list in the map shared with the multi-select and source result
        // handlers.
        selectedIdLists.put(id, list);
    }

    /**
     * Gate for the search action: a table must be chosen and the date pair must pass the order
     * check; each failure shows its own toast and returns false.
     */
    private boolean isInputValid() {
        if(TextUtils.isEmpty(tableId)) {
            ToastCompat.makeToast(context,context.getString(R.string.please_choice) + context.getString(R.string.guarantee_search_tv_content_table), Toast.LENGTH_SHORT).show();
            return false;
        } else if(AppUtils.isDateEarlier(tvStartDate.getText().toString(),tvEndDate.getText().toString())) {
            // Rejects the search when AppUtils.isDateEarlier reports true for the start and end
            // text.
            ToastCompat.makeToast(context,R.string.goodsmanage_analyse_result_date_late_notice,Toast.LENGTH_SHORT).show();
            return false;
        }
        // The poster and the field value are optional, so an empty form still passes.
        return true;
    }

}
