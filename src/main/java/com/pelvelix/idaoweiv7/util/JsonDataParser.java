package com.pelvelix.idaoweiv7.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.ReadCountBean;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.attendance.AttendanceGroup;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceMonthItem;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.customer.SelectCityNode;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.daily.TitledRows;
import com.pelvelix.idaoweiv7.activity.dailymanage.DailyManageItem;
import com.pelvelix.idaoweiv7.activity.goods.GoodsMineBuyItemBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.InComeLogBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.activity.order.OrderReviewLogsItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;
import com.pelvelix.idaoweiv7.activity.orderfinance.OrderFinanceGoodItemBean;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderGoodDetailItemBean;
import com.pelvelix.idaoweiv7.activity.orderreturn.OrderReturnOrderInfoBean;
import com.pelvelix.idaoweiv7.activity.orderreturn.SelectOrderListItemBean;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendReadyPickPickBean;
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoBean;
import com.pelvelix.idaoweiv7.activity.project.ProjectNode;
import com.pelvelix.idaoweiv7.activity.sales.SalesPanelData;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.activity.table.TableListItemBean;
import com.pelvelix.idaoweiv7.activity.tablehandle.FieldConfig;
import com.pelvelix.idaoweiv7.activity.task.ProgressBean;
import com.pelvelix.idaoweiv7.activity.task.TaskDetail;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskDetailBean;
import com.pelvelix.idaoweiv7.activity.track.TrackBean;
import com.pelvelix.idaoweiv7.activity.visit.ShareContentBean;
import com.pelvelix.idaoweiv7.activity.visitmanage.CustomerAnalyseItem;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitItem;
import com.pelvelix.idaoweiv7.activity.wechat.ChatItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.ChatJoinItemBean;
import com.pelvelix.idaoweiv7.activity.wechat.LocationItem;
import com.pelvelix.idaoweiv7.cardutil.CardConfirmItem;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.OptionGroup;
import com.pelvelix.idaoweiv7.definedutil.OptionItem;
import com.pelvelix.idaoweiv7.definedutil.RelationDataItemBean;
import com.pelvelix.idaoweiv7.definedutil.RelationItemBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.geo.CoordinatePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 服务端应答的解析工具
 *
 * Every answer of the company's server has one shape:
 * {"result": 1, "message": "...", "data": ...}. "result" 1 is success (the login calls answer 3
 * for a successful login and read it through parseResultCode). A paged list sits in
 * data.paginationData with data.pageAmount (pages) and data.dataAmount (records); some lists
 * nest the same three one level deeper, in data.page. Trees are arrays of nodes
 * {"id", "name", "children": [...]} under "data" (person trees add "users", city nodes use
 * "code"). Tables are data.tableTitle, data.tableHead (header cells) and data.tableData (rows).
 * Push messages are {"func", "action", "info"}. A custom field's fieldData is
 * {"value": shown value, "ext": stored ids}. Records carry the field names of the bean they
 * fill. Two answers come from elsewhere: the coordinate conversion {"status": 0, "points": [...]}
 * and the business-card recognition {"code": "0", "result": {...}}.
 *
 * Like JsonUtils, these methods swallow parse errors: numbers give 0, strings "", lists an empty
 * list and beans null.
 */
public class JsonDataParser {

    private static final String RESULT = "result";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    private static final String PAGE = "page";
    private static final String PAGE_AMOUNT = "pageAmount";
    private static final String DATA_AMOUNT = "dataAmount";
    private static final String PAGINATION_DATA = "paginationData";
    private static final String INFO = "info";
    private static final String VALUE = "value";

    // ---------------------------------------------------------------- answer head

    /**
     * 请求结果是否成功: result 1.
     */
    public static boolean isResultOk(JSONObject response) {
        return parseResultCode(response) == 1;
    }

    public static boolean isSuccess(JSONObject response) {
        return isResultOk(response);
    }

    public static boolean isRequestSuccess(JSONObject response) {
        return isResultOk(response);
    }

    /**
     * The "result" code as a number, 0 when it is missing.
     */
    public static int parseResultCode(JSONObject response) {
        if (response == null) {
            return 0;
        }
        return response.optInt(RESULT, 0);
    }

    public static String getMessage(JSONObject response) {
        if (response == null) {
            return "";
        }
        return response.optString(MESSAGE, "");
    }

    /**
     * The coordinate conversion answer: {"status": 0, "points": [{"lat", "lng"}]}, status 0 is
     * success.
     */
    public static boolean isStatusOk(JSONObject response) {
        return response != null && response.has("status") && response.optInt("status", -1) == 0;
    }

    // ---------------------------------------------------------------- data values

    private static JSONObject dataObject(JSONObject response) {
        return response == null ? null : response.optJSONObject(DATA);
    }

    private static JSONObject pageObject(JSONObject response) {
        JSONObject data = dataObject(response);
        return data == null ? null : data.optJSONObject(PAGE);
    }

    /**
     * "data" itself as text (a new record's id, a url, ...).
     */
    public static String getDataString(JSONObject response) {
        if (response == null) {
            return "";
        }
        return response.optString(DATA, "");
    }

    /**
     * data.key as text.
     */
    public static String getDataString(JSONObject response, String key) {
        JSONObject data = dataObject(response);
        return data == null ? "" : data.optString(key, "");
    }

    public static String getFieldString(JSONObject response, String key) {
        return getDataString(response, key);
    }

    public static String getStringValue(JSONObject response, String key) {
        return getDataString(response, key);
    }

    public static String getString(JSONObject response, String key) {
        return getDataString(response, key);
    }

    /**
     * A value sent beside a list (sums and the like), kept in "data" next to paginationData.
     */
    public static String getOtherString(JSONObject response, String key) {
        return getDataString(response, key);
    }

    /**
     * A field at the top of the answer, beside "data".
     */
    public static String getStringField(JSONObject response, String key) {
        return response == null ? "" : response.optString(key, "");
    }

    /**
     * The id of a record just created, sent as "data".
     */
    public static String getDataId(JSONObject response) {
        return getDataString(response);
    }

    public static String getResult(JSONObject response) {
        return getDataString(response);
    }

    public static long getDataLong(JSONObject response, String key) {
        JSONObject data = dataObject(response);
        return data == null ? 0 : data.optLong(key, 0);
    }

    public static long getLong(JSONObject response, String key) {
        return getDataLong(response, key);
    }

    public static int getDataInt(JSONObject response, String key) {
        JSONObject data = dataObject(response);
        return data == null ? 0 : data.optInt(key, 0);
    }

    public static double getContractAmount(JSONObject response, String key) {
        JSONObject data = dataObject(response);
        return data == null ? 0 : data.optDouble(key, 0);
    }

    /**
     * "data" itself as a number.
     */
    public static int parseIntData(JSONObject response) {
        return response == null ? 0 : response.optInt(DATA, 0);
    }

    public static int getInt(JSONObject response) {
        return parseIntData(response);
    }

    /**
     * The search answer flags per type: data.{type} is 1 when that type has matches.
     */
    public static int getExistFlag(JSONObject response, int type) {
        return getDataInt(response, String.valueOf(type));
    }

    // ---------------------------------------------------------------- paging

    public static int getPageAmount(JSONObject response) {
        JSONObject data = dataObject(response);
        return data == null ? 0 : data.optInt(PAGE_AMOUNT, 0);
    }

    public static int getTotalPages(JSONObject response) {
        return getPageAmount(response);
    }

    public static int getTotalPage(JSONObject response) {
        return getPageAmount(response);
    }

    public static int getDataAmount(JSONObject response) {
        JSONObject data = dataObject(response);
        return data == null ? 0 : data.optInt(DATA_AMOUNT, 0);
    }

    public static int getTotalCount(JSONObject response) {
        return getDataAmount(response);
    }

    public static int getTotal(JSONObject response) {
        return getDataAmount(response);
    }

    /**
     * Page count of a list nested in data.page.
     */
    public static int getNestedPageAmount(JSONObject response) {
        JSONObject page = pageObject(response);
        return page == null ? 0 : page.optInt(PAGE_AMOUNT, 0);
    }

    /**
     * Record count of a list nested in data.page.
     */
    public static int getPageDataAmount(JSONObject response) {
        JSONObject page = pageObject(response);
        return page == null ? 0 : page.optInt(DATA_AMOUNT, 0);
    }

    /**
     * The records of an answer: "data" when it is an array, else data.paginationData, else
     * data.page.paginationData.
     */
    private static JSONArray dataRecords(JSONObject response) {
        if (response == null) {
            return new JSONArray();
        }
        JSONArray array = response.optJSONArray(DATA);
        if (array != null) {
            return array;
        }
        JSONObject data = response.optJSONObject(DATA);
        if (data == null) {
            return new JSONArray();
        }
        array = data.optJSONArray(PAGINATION_DATA);
        if (array != null) {
            return array;
        }
        JSONObject page = data.optJSONObject(PAGE);
        if (page != null && page.optJSONArray(PAGINATION_DATA) != null) {
            return page.optJSONArray(PAGINATION_DATA);
        }
        return new JSONArray();
    }

    private static JSONArray dataRecords(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                return dataRecords(new JSONObject(response));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * fastjson turns the records into beans; a failure gives the empty list.
     */
    private static <T> List<T> toBeans(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            if (array != null && array.length() != 0) {
                list = JSON.parseArray(array.toString(), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static <T> T toBean(JSONObject object, Class<T> clazz) {
        try {
            if (object != null) {
                return JSON.parseObject(object.toString(), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONObject parseObject(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONArray parseArray(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Splits "a,b" into its parts; an empty text gives no part.
     */
    private static List<String> splitKeys(String keys) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(keys)) {
            for (String key : keys.split(",")) {
                list.add(key);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- push messages

    /**
     * A field at the top of a push message, e.g. "func" or "action".
     */
    public static int getIntField(String message, String key) {
        JSONObject object = parseObject(message);
        return object == null ? 0 : object.optInt(key, 0);
    }

    /**
     * info.key of a push message.
     */
    public static String getInfoField(String message, String key) {
        JSONObject object = parseObject(message);
        JSONObject info = object == null ? null : object.optJSONObject(INFO);
        return info == null ? "" : info.optString(key, "");
    }

    public static int getInfoInt(String message, String key) {
        JSONObject object = parseObject(message);
        JSONObject info = object == null ? null : object.optJSONObject(INFO);
        return info == null ? 0 : info.optInt(key, 0);
    }

    /**
     * The "info" of a push message as text (a notice, an order id).
     */
    public static String parseInfo(String message) {
        JSONObject object = parseObject(message);
        return object == null ? "" : object.optString(INFO, "");
    }

    // ---------------------------------------------------------------- custom field data

    /**
     * The shown value of a custom field: fieldData.value.
     */
    public static String getValueField(String fieldData) {
        JSONObject object = parseObject(fieldData);
        return object == null ? "" : object.optString(VALUE, "");
    }

    public static String getFieldValue(String fieldData) {
        return getValueField(fieldData);
    }

    public static String parseFieldValue(String fieldData) {
        return getValueField(fieldData);
    }

    public static String formatFieldData(String fieldData) {
        return getValueField(fieldData);
    }

    /**
     * The stored ids of a custom field: fieldData.ext, several joined by ";".
     */
    public static String parseExt(String fieldData) {
        JSONObject object = parseObject(fieldData);
        return object == null ? "" : object.optString("ext", "");
    }

    /**
     * The first record of fieldData.value (an array of records, e.g. a picked customer) as
     * key to text, in the answer's order.
     */
    public static Map<String, String> parseValueMap(String fieldData) {
        Map<String, String> map = new LinkedHashMap<>();
        JSONArray records = parseArray(getValueField(fieldData));
        JSONObject record = records.optJSONObject(0);
        if (record != null) {
            Iterator<String> keys = record.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, record.optString(key, ""));
            }
        }
        return map;
    }

    public static Map<String, String> parseFieldMap(String fieldData) {
        return parseValueMap(fieldData);
    }

    /**
     * The names in a field value: the customer_name of each record of an array, or the ";"
     * separated parts of a plain value.
     */
    public static List<String> parseNameList(String value) {
        List<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return names;
        }
        if (value.startsWith("[")) {
            JSONArray records = parseArray(value);
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                if (record != null) {
                    names.add(record.optString("customer_name", ""));
                }
            }
        } else {
            for (String name : value.split(";")) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Records of a source field value (a JSON array), each cut down to the keys listed in
     * nameKeys and valueKeys ("a,b").
     */
    public static List<Map<String, String>> parseJsonRecords(String value, String nameKeys, String valueKeys) {
        List<String> keys = splitKeys(nameKeys);
        keys.addAll(splitKeys(valueKeys));
        return toRecordMaps(parseArray(value), keys);
    }

    public static List<Map<String, String>> parseSourceData(String value, String nameKeys, String valueKeys) {
        return parseJsonRecords(value, nameKeys, valueKeys);
    }

    public static List<Map<String, String>> parseSourceValues(String value, String nameKeys, String valueKeys) {
        return parseJsonRecords(value, nameKeys, valueKeys);
    }

    public static List<Map<String, String>> parseSourceRows(String value, String nameKeys, String valueKeys) {
        return parseJsonRecords(value, nameKeys, valueKeys);
    }

    /**
     * The records of a source list answer, each cut down to the display and value keys.
     */
    public static List<Map<String, String>> parseMapList(String response, List<String> displayKeys, List<String> valueKeys) {
        List<String> keys = new ArrayList<>(displayKeys);
        keys.addAll(valueKeys);
        return toRecordMaps(dataRecords(response), keys);
    }

    private static List<Map<String, String>> toRecordMaps(JSONArray records, List<String> keys) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record == null) {
                continue;
            }
            Map<String, String> map = new LinkedHashMap<>();
            for (String key : keys) {
                map.put(key, record.optString(key, ""));
            }
            list.add(map);
        }
        return list;
    }

    // ---------------------------------------------------------------- option groups

    /**
     * The option group in a custom field's data: {"name": "relation:master:ename", "items":
     * [{"title": master option, "keys": [allowed options], "hint": ...}]}. Data that is not such
     * an object gives a group without name and items.
     */
    public static OptionGroup parseFilterGroups(String data) {
        List<OptionItem> items = new ArrayList<>();
        JSONObject object = parseObject(data);
        if (object == null) {
            return new OptionGroup(null, items);
        }
        JSONArray array = object.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            List<String> keys = new ArrayList<>();
            JSONArray keyArray = item.optJSONArray("keys");
            for (int j = 0; keyArray != null && j < keyArray.length(); j++) {
                keys.add(keyArray.optString(j));
            }
            items.add(new OptionItem(keys, item.optString("title", ""), item.optString("hint", "")));
        }
        return new OptionGroup(object.optString("name", null), items);
    }

    // ---------------------------------------------------------------- trees

    /**
     * The tree of "data" under a root of level 1 that has no name and is not shown (checked);
     * each node's level is one more than its parent's. A node without children is marked
     * expanded, which the tree adapters read as "leaf, no arrow".
     */
    public static MenuTreeNode parseMenuTree(String json) {
        JSONObject response = parseObject(json);
        if (response == null) {
            return null;
        }
        MenuTreeNode root = new MenuTreeNode();
        root.setLevel(1);
        root.setChecked(true);
        addMenuNodes(root, response.optJSONArray(DATA));
        return root;
    }

    public static MenuTreeNode parseMenuTree2(String json) {
        return parseMenuTree(json);
    }

    private static void addMenuNodes(MenuTreeNode parent, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            MenuTreeNode node = new MenuTreeNode();
            node.setId(object.optString("id", "0"));
            node.setName(object.optString("name", ""));
            node.setLevel(parent.getLevel() + 1);
            node.setParent(parent);
            JSONArray children = object.optJSONArray("children");
            addMenuNodes(node, children);
            node.setExpanded(node.getChildren().isEmpty());
            parent.getChildren().add(node);
        }
    }

    /**
     * The area tree (provinces, cities, counties) under a hidden root of level 1, read from the
     * province list's fields (ProvinceBean, CityBean, CountryBean): "province_id"/"id", "name",
     * "cityList"/"countryList"; a node without children is marked expanded (a pickable leaf).
     */
    public static SelectCityNode parseCityTree(String json) {
        JSONObject response = parseObject(json);
        if (response == null) {
            return null;
        }
        SelectCityNode root = new SelectCityNode();
        root.setLevel(1);
        root.setVisible(true);
        addCityNodes(root, response.optJSONArray(DATA));
        return root;
    }

    private static void addCityNodes(SelectCityNode parent, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            SelectCityNode node = new SelectCityNode();
            node.setCode(object.optString(parent.getLevel() == 1 ? "province_id" : "id", "0"));
            node.setName(object.optString("name", ""));
            node.setLevel(parent.getLevel() + 1);
            node.setParent(parent);
            addCityNodes(node, object.optJSONArray(parent.getLevel() == 1 ? "cityList" : "countryList"));
            node.setExpanded(node.getChildren().isEmpty());
            parent.getChildren().add(node);
        }
    }

    /**
     * The group (or line) tree with its people: nodes {"id", "name", "sortIndex", "children",
     * "users"}, under a root of level 1 without name that is always shown and has no arrow.
     * A node with neither sub-nodes nor people is a leaf.
     */
    public static SelectPersonNode parsePersonTree(String json) {
        JSONObject response = parseObject(json);
        if (response == null) {
            return null;
        }
        SelectPersonNode root = new SelectPersonNode();
        root.setLevel(1);
        root.setForceShow(true);
        addPersonNodes(root, response.optJSONArray(DATA));
        return root;
    }

    public static SelectPersonNode parsePersonNode(String json) {
        return parsePersonTree(json);
    }

    /**
     * The agent or customer accounts, grouped the same way as the colleagues.
     */
    public static SelectPersonNode parseSelectPersonTree(String json, Context context) {
        return parsePersonTree(json);
    }

    private static void addPersonNodes(SelectPersonNode parent, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            SelectPersonNode node = new SelectPersonNode();
            node.setId(object.optString("id", "0"));
            node.setName(object.optString("name", ""));
            node.sortIndex = object.optInt("sortIndex", 0);
            node.setLevel(parent.getLevel() + 1);
            node.setParent(parent);
            node.setChildItems(toBeans(object.optJSONArray("users"), SelectPersonChildItemBean.class));
            addPersonNodes(node, object.optJSONArray("children"));
            node.setLeaf(node.getSubNodes().isEmpty() && node.getChildItems().isEmpty());
            parent.getSubNodes().add(node);
        }
    }

    // ---------------------------------------------------------------- tables

    private static List<String> toCells(Object row) {
        List<String> cells = new ArrayList<>();
        if (row instanceof JSONArray) {
            JSONArray array = (JSONArray) row;
            for (int i = 0; i < array.length(); i++) {
                cells.add(array.isNull(i) ? "" : array.optString(i, ""));
            }
        } else if (row instanceof JSONObject) {
            JSONObject object = (JSONObject) row;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                cells.add(object.isNull(key) ? "" : object.optString(key, ""));
            }
        }
        return cells;
    }

    private static List<List<String>> toRows(JSONArray array) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(toCells(array.opt(i)));
        }
        return rows;
    }

    /**
     * A report table: the header row (data.tableHead) first, then the rows of data.tableData.
     */
    public static List<List<String>> parseTableData(JSONObject response) {
        List<List<String>> rows = new ArrayList<>();
        JSONObject data = dataObject(response);
        if (data == null) {
            return rows;
        }
        if (data.optJSONArray("tableHead") != null) {
            rows.add(toCells(data.optJSONArray("tableHead")));
        }
        rows.addAll(toRows(data.optJSONArray("tableData")));
        return rows;
    }

    /**
     * A paged report table: the header cells go into headers, the page's rows
     * (data.page.paginationData) are returned.
     */
    public static List<List<String>> parseTableData(JSONObject response, ArrayList<String> headers) {
        JSONObject data = dataObject(response);
        if (data != null && data.optJSONArray("tableHead") != null) {
            headers.addAll(toCells(data.optJSONArray("tableHead")));
        }
        return toRows(dataRecords(response));
    }

    /**
     * The rows of a paged table (data.paginationData), each an array of cells or a record whose
     * values are the cells. A report that sends its header (data.tableHead) with every page has
     * it as the first row.
     */
    public static List<List<String>> parseTableRows(JSONObject response, int mode) {
        List<List<String>> rows = new ArrayList<>();
        JSONObject data = dataObject(response);
        if (data == null) {
            return rows;
        }
        JSONArray records = dataRecords(response);
        if (records.length() != 0 && data.optJSONArray("tableHead") != null) {
            rows.add(toCells(data.optJSONArray("tableHead")));
        }
        rows.addAll(toRows(records));
        return rows;
    }

    public static String parseTableTitle(JSONObject response) {
        return getDataString(response, "tableTitle");
    }

    /**
     * The day scores of a month: data.tableTitle and the rows of data.tableData.
     */
    public static TitledRows parseTableData2(JSONObject response) {
        JSONObject data = dataObject(response);
        if (data == null) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        for (List<String> cells : toRows(data.optJSONArray("tableData"))) {
            rows.add(cells.toArray(new String[0]));
        }
        return new TitledRows(data.optString("tableTitle", ""), rows);
    }

    /**
     * The records of a custom table, each an array of fields (DefinedBean).
     */
    public static List<TableListItemBean> parseTableList(JSONObject response) {
        List<TableListItemBean> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            list.add(new TableListItemBean(toBeans(records.optJSONArray(i), DefinedBean.class)));
        }
        return list;
    }

    /**
     * Several groups of fields (arrays of DefinedBean) held in one value.
     */
    public static List<List<DefinedBean>> parseDefinedLists(String value) {
        List<List<DefinedBean>> lists = new ArrayList<>();
        JSONArray groups = parseArray(value);
        for (int i = 0; i < groups.length(); i++) {
            lists.add(toBeans(groups.optJSONArray(i), DefinedBean.class));
        }
        return lists;
    }

    // ---------------------------------------------------------------- counts and maps

    private static String text(JSONObject object, String key) {
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }

    private static List<String> textList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i, ""));
        }
        return list;
    }

    private static Map<String, String> textMap(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, text(object, key));
            }
        }
        return map;
    }

    private static Map<String, Integer> countMap(JSONObject object) {
        Map<String, Integer> map = new LinkedHashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optInt(key, 0));
            }
        }
        return map;
    }

    /**
     * Counts per code: data {"1": 3, "11": 1, ...}.
     */
    public static Map<String, Integer> parseCodeCounts(JSONObject response) {
        return countMap(dataObject(response));
    }

    /**
     * The counters shown above a list: data.headInfo {"unhanlder": 2, ...}.
     */
    public static Map<String, Integer> parseHeadCounts(JSONObject response) {
        JSONObject data = dataObject(response);
        return countMap(data == null ? null : data.optJSONObject("headInfo"));
    }

    public static Map<String, String> parseHeadInfoStrings(JSONObject response) {
        JSONObject data = dataObject(response);
        return textMap(data == null ? null : data.optJSONObject("headInfo"));
    }

    /**
     * The unread counts of the asked ids: data.{id}; ids the answer lacks are left out.
     */
    public static Map<String, String> parseUnreadCounts(JSONObject response, List<String> ids) {
        Map<String, String> map = new LinkedHashMap<>();
        JSONObject data = dataObject(response);
        for (int i = 0; data != null && ids != null && i < ids.size(); i++) {
            if (data.has(ids.get(i))) {
                map.put(ids.get(i), text(data, ids.get(i)));
            }
        }
        return map;
    }

    public static Map<String, String> parseModelCounts(JSONObject response, List<String> ids) {
        return parseUnreadCounts(response, ids);
    }

    /**
     * "data" as key to text (counts per user, a summary, ...).
     */
    public static Map<String, String> parseStringMap(JSONObject response) {
        return textMap(dataObject(response));
    }

    public static Map<String, String> parseUserCounts(JSONObject response) {
        return parseStringMap(response);
    }

    public static Map<String, String> parseVisitSummary(JSONObject response) {
        return parseStringMap(response);
    }

    public static List<String> parseStringList(JSONObject response) {
        return textList(response == null ? null : response.optJSONArray(DATA));
    }

    /**
     * The sent messages per sender of a month: [name, count, "monthCount,month,userId"]; the
     * last cell also carries what a tap on it opens.
     */
    public static List<List<String>> parseSendCounts(JSONObject response, String month) {
        List<List<String>> rows = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record == null) {
                continue;
            }
            List<String> row = new ArrayList<>();
            row.add(text(record, "name"));
            row.add(String.valueOf(record.optInt("count", 0)));
            row.add(record.optInt("month_count", 0) + "," + month + "," + text(record, "user_id"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * The statuses of a type as key and label: records {"key", "label", "extra"}.
     */
    public static List<StatusBean> parseStatusList(JSONObject response) {
        List<StatusBean> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                StatusBean bean = new StatusBean(text(record, "key"), text(record, "label"));
                bean.setExtra(text(record, "extra"));
                list.add(bean);
            }
        }
        return list;
    }

    public static List<StatusBean> parseSalaryMatches(JSONObject response) {
        return parseStatusList(response);
    }

    /**
     * The twelve months of a year with their targets: key "yyyy-MM", label the order_sum of the
     * answer's record {"year_month", "order_sum"} for that month, "" where it has none.
     */
    public static List<StatusBean> parseDataStatusList(JSONObject response, String year) {
        Map<String, String> sums = new LinkedHashMap<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                sums.put(text(record, "year_month"), text(record, "order_sum"));
            }
        }
        List<StatusBean> list = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            String key = year + (month < 10 ? "-0" : "-") + month;
            list.add(new StatusBean(key, sums.containsKey(key) ? sums.get(key) : ""));
        }
        return list;
    }

    public static List<StatusBean> parsePaginationStatusList(JSONObject response, String year) {
        return parseDataStatusList(response, year);
    }

    // ---------------------------------------------------------------- coordinates, scans

    /**
     * The converted points, in the order sent: "points" [{"lat", "lng"}].
     */
    public static List<CoordinatePair> parsePoints(JSONObject response) {
        List<CoordinatePair> points = new ArrayList<>();
        JSONArray array = response == null ? null : response.optJSONArray("points");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject point = array.optJSONObject(i);
            if (point != null) {
                points.add(new CoordinatePair(point.optDouble("lat", 0), point.optDouble("lng", 0)));
            }
        }
        return points;
    }

    /**
     * A business-card recognition answer {"code": "0", "result": {...}} is a success when its
     * code is "0".
     */
    public static boolean isSuccessCode(String json) {
        JSONObject object = parseObject(json);
        return object != null && "0".equals(object.optString("code", null));
    }

    public static boolean isValid(String json) {
        return isSuccessCode(json);
    }

    public static boolean isValidResult(String json) {
        return isSuccessCode(json);
    }

    /**
     * The fields read off a business card: the "result" object of the recognition answer.
     */
    public static ScanResultBean parseScanResult(String json) {
        JSONObject object = parseObject(json);
        ScanResultBean bean = toBean(object == null ? null : object.optJSONObject("result"), ScanResultBean.class);
        if (bean != null) {
            // The screens read the same card field under different names.
            bean.companyName = bean.companyName == null ? bean.company : bean.companyName;
            bean.position = bean.position == null ? bean.job : bean.position;
            bean.department = bean.department == null ? bean.depart : bean.department;
            bean.cellphone = bean.cellphone == null ? bean.mobile : bean.cellphone;
            bean.phone = bean.phone == null ? bean.mobile : bean.phone;
            bean.telephone = bean.telephone == null ? bean.tel : bean.telephone;
        }
        return bean;
    }

    // ---------------------------------------------------------------- colleagues, people

    /**
     * The contacts, one record each (user_id, connect_id, photo, title, addressBook_name,
     * company_name, first_name, phone, ...).
     */
    public static List<ColleagueItemBean> parseColleagueList(String response) {
        return toBeans(dataRecords(response), ColleagueItemBean.class);
    }

    public static List<ColleagueItemBean> parseColleagueList(JSONObject response) {
        return toBeans(dataRecords(response), ColleagueItemBean.class);
    }

    public static List<ColleagueItemBean> parseColleagueList2(JSONObject response) {
        return parseColleagueList(response);
    }

    /**
     * The colleagues of every group ({"name", "users": [...]}) in one list, each with the name
     * of its group.
     */
    public static List<ColleagueItemBean> parseGroupedColleagues(String response) {
        List<ColleagueItemBean> list = new ArrayList<>();
        JSONArray groups = dataRecords(response);
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group == null) {
                continue;
            }
            for (ColleagueItemBean bean : toBeans(group.optJSONArray("users"), ColleagueItemBean.class)) {
                bean.groupsName = text(group, "name");
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * The group chats the user is in; the members listed leave out the user.
     */
    public static List<ChatJoinItemBean> parseChatJoinList(JSONObject response, String userId) {
        List<ChatJoinItemBean> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record == null) {
                continue;
            }
            List<ColleagueItemBean> members = new ArrayList<>();
            for (ColleagueItemBean member : toBeans(record.optJSONArray("members"), ColleagueItemBean.class)) {
                if (userId == null || !userId.equals(member.getUser_id())) {
                    members.add(member);
                }
            }
            list.add(new ChatJoinItemBean(record.optLong("groupId", 0), record.optInt("dialogId", 0),
                    record.optInt("memberCount", 0), record.optInt("sortIndex", 0), text(record, "name"),
                    text(record, "avatar"), text(record, "remark"), text(record, "lastMessage"),
                    text(record, "time"), text(record, "creator"), members));
        }
        return list;
    }

    public static List<ChatItemBean> parseChatList(JSONObject response) {
        List<ChatItemBean> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r == null) {
                continue;
            }
            list.add(new ChatItemBean(r.optInt("dialogId", 0), text(r, "name"), text(r, "remark"),
                    text(r, "icon"), text(r, "time"), r.optInt("count", 0), r.optInt("type", 0),
                    r.optInt("unread", 0), r.optInt("top", 0), text(r, "avatar"), text(r, "lastTime"),
                    text(r, "lastContent"), text(r, "summary"), r.optInt("status", 0), r.optInt("flag", 0),
                    text(r, "nickname"), text(r, "sourceUrl"), text(r, "extra")));
        }
        return list;
    }

    // ---------------------------------------------------------------- module lists

    /**
     * The day and month groups of the attendance rules: records {"title", "items": ["900-1800"]}.
     */
    public static List<AttendanceGroup> parseAttendanceGroups(JSONObject response) {
        List<AttendanceGroup> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                list.add(new AttendanceGroup(text(record, "title"), textList(record.optJSONArray("items"))));
            }
        }
        return list;
    }

    /**
     * One month's attendance per person. Without leave the leave count is the text the list
     * compares with to hide that row.
     */
    public static List<AttendanceMonthItem> parseAttendanceRecords(JSONObject response, Context context) {
        List<AttendanceMonthItem> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r == null) {
                continue;
            }
            List<String> applyoffList = textList(r.optJSONArray("applyoffList"));
            String applyoffNum = applyoffList.isEmpty()
                    ? context.getString(R.string.attendance_applyoff_count_text) : text(r, "applyoffNum");
            AttendanceMonthItem item = new AttendanceMonthItem(text(r, "name"), text(r, "userId"),
                    text(r, "group"), text(r, "hours"), text(r, "lateNum"), text(r, "earlyNum"), applyoffNum,
                    text(r, "absenteeismNum"), text(r, "days"), applyoffList, text(r, "logoUrl"),
                    textList(r.optJSONArray("lateList")), textList(r.optJSONArray("earlyList")),
                    textList(r.optJSONArray("absenteeismList")));
            item.onClockCount = r.optString("onClockCount", "0");
            item.offClockCount = r.optString("offClockCount", "0");
            item.onExceptionCount = r.optString("onExceptionCount", "0");
            item.offExceptionCount = r.optString("offExceptionCount", "0");
            item.onClockReasons = textMap(r.optJSONObject("onClockReasons"));
            item.offClockReasons = textMap(r.optJSONObject("offClockReasons"));
            item.overtimeHours = r.optString("overtimeHours", "0.00");
            item.overtimeList = textList(r.optJSONArray("overtimeList"));
            item.travelDays = r.optString("travelDays", "0.0");
            item.travelList = textList(r.optJSONArray("travelList"));
            list.add(item);
        }
        return list;
    }

    public static List<CardConfirmItem> parseCardItems(JSONObject response) {
        return toBeans(dataRecords(response), CardConfirmItem.class);
    }

    private static CustomerAnalyseItem toCustomerAnalyseItem(JSONObject r) {
        return new CustomerAnalyseItem(text(r, "customerId"), text(r, "customerName"), text(r, "lastVisitTime"),
                text(r, "creator"), text(r, "latestStatus"), textList(r.optJSONArray("labels")));
    }

    private static List<CustomerAnalyseItem> toCustomerAnalyseItems(JSONArray records) {
        List<CustomerAnalyseItem> list = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            if (records.optJSONObject(i) != null) {
                list.add(toCustomerAnalyseItem(records.optJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * The customers of a visit report (plan list, check-in list, status log or paged success
     * list): records {"customerId", "customerName", "lastVisitTime", "creator", "latestStatus",
     * "labels"}.
     */
    public static List<CustomerAnalyseItem> parseCustomerList(String response) {
        return toCustomerAnalyseItems(dataRecords(response));
    }

    public static List<CustomerAnalyseItem> parseCustomersByName(String response) {
        return toCustomerAnalyseItems(dataRecords(response));
    }

    public static List<CustomerAnalyseItem> parseCustomersByUsername(String response) {
        return toCustomerAnalyseItems(dataRecords(response));
    }

    public static List<CustomerAnalyseItem> parsePaginatedCustomers(String response) {
        return toCustomerAnalyseItems(dataRecords(response));
    }

    public static List<GoodItemBean> parseGoodsList(String response) {
        return toBeans(dataRecords(response), GoodItemBean.class);
    }

    /**
     * The goods of a goods field, whose value is an array of goods.
     */
    public static List<GoodItemBean> parseGoodItems(String value, Context context) {
        return toBeans(parseArray(value), GoodItemBean.class);
    }

    /**
     * The handling steps of a custom table record, whose value is an array of
     * {"viewType", "displayOrder", "fieldKey", "fieldLabel", "defaultValue", "hint", "unit",
     * "format", "regex", "extra", "options", "remark", "children": [fields]}.
     */
    public static List<FieldConfig> parseHandleItems(String value) {
        List<FieldConfig> list = new ArrayList<>();
        JSONArray array = parseArray(value);
        for (int i = 0; i < array.length(); i++) {
            JSONObject r = array.optJSONObject(i);
            if (r == null) {
                continue;
            }
            list.add(new FieldConfig(r.optInt("viewType", 0), r.optInt("displayOrder", 0), text(r, "fieldKey"),
                    text(r, "fieldLabel"), text(r, "defaultValue"), text(r, "hint"), text(r, "unit"),
                    text(r, "format"), text(r, "regex"), text(r, "extra"), text(r, "options"), text(r, "remark"),
                    toBeans(r.optJSONArray("children"), DefinedBean.class)));
        }
        return list;
    }

    public static List<GoodsMineBuyItemBean> parseMineBuyList(JSONObject response) {
        List<GoodsMineBuyItemBean> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r != null) {
                list.add(new GoodsMineBuyItemBean(text(r, "phone"), text(r, "remark"), text(r, "sendDate"),
                        text(r, "sendAddress"), text(r, "contacts"), text(r, "orderSum"), text(r, "orderDate"),
                        toBeans(r.optJSONArray("goodItems"), GoodItemBean.class)));
            }
        }
        return list;
    }

    /**
     * The goods of the finance view, each with its own rows in "list".
     */
    public static List<OrderFinanceGoodItemBean> parseOrderFinanceGoods(JSONObject response) {
        return toBeans(dataRecords(response), OrderFinanceGoodItemBean.class);
    }

    /**
     * The same goods with the rows of each one following it in a single list.
     */
    public static List<OrderFinanceGoodItemBean> parseOrderFinanceGoodsFlat(JSONObject response) {
        List<OrderFinanceGoodItemBean> list = new ArrayList<>();
        for (OrderFinanceGoodItemBean item : parseOrderFinanceGoods(response)) {
            list.add(item);
            list.addAll(item.list);
        }
        return list;
    }

    public static List<OrderSendReadyPickPickBean> parseOrderSendPickList(JSONObject response) {
        return toBeans(dataRecords(response), OrderSendReadyPickPickBean.class);
    }

    public static List<TrackBean> parseTrackList(JSONObject response) {
        return toBeans(dataRecords(response), TrackBean.class);
    }

    public static List<TrackBean> parseTrackList2(JSONObject response) {
        return parseTrackList(response);
    }

    /**
     * One day of the month per record {"date", "doorCount", "phoneCount", "interviewCount"}, after
     * a month header row (type 0) dated startDate with the month's totals.
     */
    public static List<VisitItem> parseVisitStats(JSONObject response, String startDate) {
        List<VisitItem> days = new ArrayList<>();
        VisitItem month = new VisitItem();
        month.type = 0;
        month.date = startDate;
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r == null) {
                continue;
            }
            VisitItem day = new VisitItem();
            day.type = 1;
            day.date = text(r, "date");
            day.doorCount = r.optInt("doorCount", 0);
            day.phoneCount = r.optInt("phoneCount", 0);
            day.interviewCount = r.optInt("interviewCount", 0);
            day.visitCount = day.doorCount + day.phoneCount + day.interviewCount;
            day.count = day.visitCount;
            month.doorCount += day.doorCount;
            month.phoneCount += day.phoneCount;
            month.interviewCount += day.interviewCount;
            days.add(day);
        }
        List<VisitItem> list = new ArrayList<>();
        if (!days.isEmpty()) {
            month.visitCount = month.doorCount + month.phoneCount + month.interviewCount;
            month.count = month.visitCount;
            list.add(month);
            list.addAll(days);
        }
        return list;
    }

    /**
     * The scores of the day (or month) per person.
     */
    public static List<DailyManageItem> parseDailyManageList(JSONObject response) {
        return toBeans(dataRecords(response), DailyManageItem.class);
    }

    public static List<DailyManageItem> parseDailyReports(JSONObject response) {
        return parseDailyManageList(response);
    }

    /**
     * The places around the picked point; on the first page the point's own address comes
     * first, already selected.
     */
    public static List<LocationItem> buildLocationItems(ReverseGeoCodeResult result, int pageIndex) {
        List<LocationItem> list = new ArrayList<>();
        if (pageIndex == 0 && !TextUtils.isEmpty(result.getAddress())) {
            LocationItem item = new LocationItem();
            item.name = result.getAddress();
            item.address = result.getAddress();
            item.latLng = result.getLocation();
            item.selected = true;
            list.add(item);
        }
        for (PoiInfo poi : result.getPoiList()) {
            LocationItem item = new LocationItem();
            item.name = poi.name;
            item.address = poi.address;
            item.latLng = poi.location;
            list.add(item);
        }
        return list;
    }

    /**
     * The share settings under data.{key}: {"shareTypes", "contentKeys", "fieldIds",
     * "fieldKeys"}, each a list of texts.
     */
    public static ShareContentBean parseShareInfo(JSONObject response, String key) {
        JSONObject data = dataObject(response);
        ShareContentBean bean = toBean(data == null ? null : data.optJSONObject(key), ShareContentBean.class);
        return bean == null ? new ShareContentBean() : bean;
    }

    /**
     * The unread and new counts of the approval types (holidayUnreadCount, turn1Count, ...).
     */
    public static ReadCountBean parseUnreadPushCounts(JSONObject response) {
        return toBean(dataObject(response), ReadCountBean.class);
    }

    // ---------------------------------------------------------------- sales progress

    /**
     * The customer row of the sales progress: data {"title": ..., "items": [{"key", "value"}]}.
     */
    public static SalesPanelData parseTableSummary(JSONObject response) {
        SalesPanelData item = new SalesPanelData();
        JSONObject data = dataObject(response);
        if (data == null) {
            return item;
        }
        item.title = text(data, "title");
        JSONArray entries = data.optJSONArray("items");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                SalesPanelData.PanelEntry detail = item.new PanelEntry();
                detail.key = text(entry, "key");
                detail.value = text(entry, "value");
                item.items.add(detail);
            }
        }
        return item;
    }

    /**
     * A chart row of the sales progress (shipments, order customers): the same {"key", "value"}
     * items as parseTableSummary.
     */
    public static SalesPanelData parseSalesProgress(JSONObject response, Context context, int type) {
        return parseTableSummary(response);
    }

    // ---------------------------------------------------------------- details

    /**
     * Progress or reply entries {"name", "content", "time", "user", "remark", "progress",
     * "total", "count", "attachments"}.
     */
    private static List<ProgressBean> toProgressBeans(JSONArray array) {
        List<ProgressBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject r = array.optJSONObject(i);
            if (r != null) {
                list.add(new ProgressBean(text(r, "name"), text(r, "content"), text(r, "time"), text(r, "user"),
                        text(r, "remark"), r.optInt("progress", 0), r.optInt("total", 0), r.optInt("count", 0),
                        toBeans(r.optJSONArray("attachments"), AttachFileBean.class)));
            }
        }
        return list;
    }

    /**
     * An internal task: data {"headPhoto", "name", "content", "status", "doneTime", "createTime",
     * "attachments", "customers", "progressList", "replyList"}.
     */
    public static TaskDetail parseTaskDetail(JSONObject response) {
        JSONObject d = dataObject(response);
        if (d == null) {
            return null;
        }
        return new TaskDetail(text(d, "headPhoto"), text(d, "name"), text(d, "content"), d.optInt("status", 0),
                text(d, "doneTime"), text(d, "createTime"), toBeans(d.optJSONArray("attachments"), AttachFileBean.class),
                toBeans(d.optJSONArray("customers"), TaskPlanCustomerItemBean.class),
                toProgressBeans(d.optJSONArray("progressList")), toProgressBeans(d.optJSONArray("replyList")));
    }

    /**
     * A customer task, with the fields of TaskDetailBean under "data".
     */
    public static TaskDetailBean parseTaskDetail2(JSONObject response) {
        JSONObject d = dataObject(response);
        if (d == null) {
            return null;
        }
        return new TaskDetailBean(text(d, "taskId"), text(d, "title"), text(d, "content"), text(d, "startDate"),
                text(d, "endDate"), text(d, "creator"), text(d, "state"), d.optInt("type", 0),
                toBeans(d.optJSONArray("customers"), TaskPlanCustomerItemBean.class),
                toBeans(d.optJSONArray("attachments"), AttachFileBean.class),
                toProgressBeans(d.optJSONArray("progressList")), toProgressBeans(d.optJSONArray("latestProgress")),
                text(d, "remark"));
    }

    /**
     * A plan, with the fields of PlanInfoBean under "data".
     */
    public static PlanInfoBean parsePlanInfo(JSONObject response) {
        JSONObject d = dataObject(response);
        if (d == null) {
            return null;
        }
        return new PlanInfoBean(text(d, "title"), text(d, "number"), text(d, "date"), text(d, "startTime"),
                text(d, "endTime"), text(d, "content"), text(d, "address"), text(d, "remark"), text(d, "creator"),
                text(d, "customerName"), text(d, "area"), text(d, "typeName"), text(d, "reviewer"),
                text(d, "ownerName"), d.optInt("type", 0), d.optInt("state", 0),
                toBeans(d.optJSONArray("customers"), TaskPlanCustomerItemBean.class),
                toBeans(d.optJSONArray("attachments"), AttachFileBean.class),
                toProgressBeans(d.optJSONArray("progressList")), toProgressBeans(d.optJSONArray("replyList")));
    }

    /**
     * An order, with the fields of OrderInfoBean under "data".
     */
    public static OrderInfoBean parseOrderInfo(JSONObject response, Context context) {
        JSONObject d = dataObject(response);
        if (d == null) {
            return null;
        }
        OrderInfoBean order = new OrderInfoBean(text(d, "orderId"), d.optInt("status", 0), d.optInt("orderType", 0),
                text(d, "customerName"), text(d, "contactPhone"), text(d, "deliveryAddress"), text(d, "remark"),
                text(d, "createDate"), text(d, "updateDate"), text(d, "payType"), text(d, "customerId"),
                text(d, "orderSum"), text(d, "realSum"), text(d, "sendDate"), text(d, "sendAddress"),
                text(d, "contactName"), text(d, "distance"), text(d, "memo"), text(d, "orderDate"),
                text(d, "expressNo"), toBeans(d.optJSONArray("incomeLogs"), InComeLogBean.class),
                toBeans(d.optJSONArray("sendList"), OrderSendBean.class),
                toBeans(d.optJSONArray("goodsList"), GoodItemBean.class),
                toBeans(d.optJSONArray("attachFiles"), AttachFileBean.class),
                toBeans(d.optJSONArray("reviewLogs"), OrderReviewLogsItemBean.class),
                toBean(d.optJSONObject("contact"), ContactItemBean.class), text(d, "areaName"), text(d, "areaId"),
                text(d, "sendPerson"), text(d, "sendPersonPhone"), d.optInt("payStatus", 0), d.optInt("allotCount", 0),
                text(d, "reason"), text(d, "statusText"), d.optInt("orderSource", 0), d.optInt("orderState", 0),
                d.optInt("priority", 0));
        order.setIncomeSum(text(d, "incomeSum"));
        order.setPostDate(text(d, "postDate"));
        order.createTime = text(d, "createTime");
        order.customerCode = text(d, "customerCode");
        order.sendTime = text(d, "sendTime");
        return order;
    }

    // ---------------------------------------------------------------- projects

    /**
     * The sub-projects of parent (records {"project_id", "project_name", "rate", "time_desc",
     * "status", "child_count"}) one level below it; a project without sub-projects is a leaf.
     */
    public static List<ProjectNode> parseProjects(JSONObject response, ProjectNode parent) {
        List<ProjectNode> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r == null) {
                continue;
            }
            ProjectNode node = new ProjectNode();
            node.setId(text(r, "project_id"));
            node.setName(text(r, "project_name"));
            node.setRate(r.optString("rate", "0"));
            node.setTimeDesc(r.optString("time_desc", "0"));
            node.setStatus(r.optInt("status", 0));
            node.setLeaf(r.optInt("child_count", 0) == 0);
            node.setSortIndex(i);
            node.setParent(parent);
            node.setDepth(parent == null ? 1 : parent.getDepth() + 1);
            list.add(node);
        }
        return list;
    }

    /**
     * The same, with the project being moved (projectId) hidden so that it can't become its own
     * parent.
     */
    public static List<ProjectNode> parseProjectList(JSONObject response, ProjectNode parent, String projectId) {
        List<ProjectNode> list = parseProjects(response, parent);
        for (ProjectNode node : list) {
            if (node.getId().equals(projectId)) {
                node.setHidden(true);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- related table data

    /**
     * One related row, an array of fields {"relation_id", "type", "ename", "title", "value",
     * "data", "editdata"}; its "defined_data_id" field carries the row id in "data". The row's
     * own (defined_) fields are not posted again. Pictures (types 11 and 12, a value of
     * attachments) are loaded when an image loader is given.
     */
    private static RelationDataItemBean toRelationDataItem(JSONArray fields, ImageLoader imageLoader) {
        RelationDataItemBean item = new RelationDataItemBean();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.optJSONObject(i);
            if (f == null) {
                continue;
            }
            String ename = text(f, "ename");
            if ("defined_data_id".equals(ename)) {
                item.setDataid(text(f, "data"));
            }
            int type = f.optInt("type", 0);
            item.getRelationItemBeansMap().put(f.optInt("relation_id", 0), new RelationItemBean(f.optInt("relation_id", 0),
                    type, ename, text(f, "title"), text(f, "value"), text(f, "data"), text(f, "editdata"),
                    !ename.startsWith("defined_")));
            if (imageLoader != null && (type == 11 || type == 12)) {
                List<UploadBitmapBean> bitmaps = new ArrayList<>();
                for (AttachFileBean attach : toBeans(parseArray(text(f, "value")), AttachFileBean.class)) {
                    Bitmap bitmap = imageLoader.loadImageSync(attach.getAttach_storage());
                    if (bitmap != null) {
                        bitmaps.add(new UploadBitmapBean(attach.getAttach_id(), bitmap));
                    }
                }
                if (!bitmaps.isEmpty()) {
                    item.getRelationBitmapMap().put(ename, bitmaps);
                }
            }
        }
        return item;
    }

    /**
     * The related rows stored in a related-data field's value.
     */
    public static List<RelationDataItemBean> parseRelationDataItems(String value, ImageLoader imageLoader) {
        List<RelationDataItemBean> list = new ArrayList<>();
        JSONArray rows = parseArray(value);
        for (int i = 0; i < rows.length(); i++) {
            list.add(toRelationDataItem(rows.optJSONArray(i), imageLoader));
        }
        return list;
    }

    /**
     * The saved related rows of a field, less those already removed on this screen.
     */
    public static List<RelationDataItemBean> parseRelationItems(JSONObject response, int fieldId, IDaoweiApplication application) {
        List<String> removed = new ArrayList<>();
        List<RelationDataItemBean> removedItems = application.getRelationItemsMap().get(fieldId);
        for (int i = 0; removedItems != null && i < removedItems.size(); i++) {
            removed.add(removedItems.get(i).getDataid());
        }
        List<RelationDataItemBean> list = new ArrayList<>();
        JSONArray rows = dataRecords(response);
        for (int i = 0; i < rows.length(); i++) {
            RelationDataItemBean item = toRelationDataItem(rows.optJSONArray(i), null);
            if (!removed.contains(item.getDataid())) {
                list.add(item);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- order returns

    /**
     * The goods of a return order's details (data.goodsList, as parseOrderReturnInfo reads them).
     */
    public static List<OrderGoodDetailItemBean> parseOrderGoodDetails(JSONObject response) {
        JSONObject d = dataObject(response);
        return toBeans(d == null ? null : d.optJSONArray("goodsList"), OrderGoodDetailItemBean.class);
    }

    /**
     * The orders a return can be made for: records {"customerName", "customerId", "orderId",
     * "orderSum", "orderDate", "returnedSum", "returnAmount", "goodsList"}.
     */
    public static List<SelectOrderListItemBean> parseOrderList(JSONObject response) {
        List<SelectOrderListItemBean> list = new ArrayList<>();
        JSONArray records = dataRecords(response);
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (r != null) {
                list.add(new SelectOrderListItemBean(text(r, "customerName"), text(r, "customerId"), text(r, "orderId"),
                        text(r, "orderSum"), text(r, "orderDate"), text(r, "returnedSum"), text(r, "returnAmount"),
                        toBeans(r.optJSONArray("goodsList"), OrderGoodDetailItemBean.class)));
            }
        }
        return list;
    }

    public static OrderReturnOrderInfoBean parseOrderReturnInfo(JSONObject response) {
        return toBean(dataObject(response), OrderReturnOrderInfoBean.class);
    }
}
