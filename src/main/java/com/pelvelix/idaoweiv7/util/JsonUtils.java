/*
 * Pulls typed values out of server JSON responses. Each method walks org.json objects along a
 * fixed or caller-given key path, such as data, data.page.paginationData or a named field, and
 * then hands that node's text to fastjson to bind it to the requested class. Most steps check that
 * the key exists, is not JSON null and has the expected object or array type, so a mismatch leaves
 * the default. Most failures are caught and printed, so callers get null for a single object and
 * an empty list for lists.
 */
package com.pelvelix.idaoweiv7.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description JSON解析工具，基于fastjson转换为实体
 */
public class JsonUtils {

    /**
     * Binds response.data to clazz; a missing, null or non-object data, a null response or a
     * fastjson binding error all give null.
     */
    public static <T> T  parseDataObject(JSONObject response,
                                              Class<T> clazz) {
        T data = null;
        try {
            // isNull is true both for an absent key and for JSON null, and optJSONObject rules out
            // other types, so the getJSONObject below cannot throw.
            if (!response.isNull("data")&& response.optJSONObject("data") != null) {
                JSONObject jsonObject = response.getJSONObject("data");
                data = JSON.parseObject(jsonObject.toString(),clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses the whole string and binds its data array; empty or null text, malformed JSON or a
     * data field that is not an array all give an empty list.
     */
    public static <T> List<T> parseDataListFromString(String response, Class<T> clazz) {
        List<T> dataList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.isNull("data")&& jsonObject.optJSONArray("data") != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    dataList = JSON.parseArray(jsonArray.toString(),clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * For a body that is itself an array, such as "[{...},{...}]"; parsing it with org.json first
     * sends malformed or non-array text to the empty-list default.
     */
    public static <T> List<T> parseJsonArrayFromString(String response, Class<T> clazz) {
        List<T> dataList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                dataList = JSON.parseArray(jsonArray.toString(),clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

        /**
         * Like parseDataObject, but for a caller-chosen top-level key.
         */
        public static <T> T parseNamedObject(JSONObject response,
                                          String objectName,
                                          Class<T> clazz) {
        T item = null;
        try {
            if (!response.isNull(objectName)&& response.optJSONObject(objectName) != null) {
                JSONObject jsonObject = response.getJSONObject(objectName);
                item = JSON.parseObject(jsonObject.toString(),clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }



    /**
     * Binds the whole response with no key lookup; a null response or a binding exception gives
     * null.
     */
    public static <T> T parseObject(JSONObject response, Class<T> clazz) {
        T item = null;
        try {
           item = JSON.parseObject(response.toString(),clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Top-level array under arrayName; the list stays empty when that key is absent, null or not
     * an array.
     */
    public static <T> List<T> parseNamedList(JSONObject response,
                                     String arrayName,
                                     Class<T> clazz) {
        List<T> dataList = new ArrayList<>();
        try {
            if (!response.isNull(arrayName)&& response.optJSONArray(arrayName) != null) {
                JSONArray jsonArray = response.getJSONArray(arrayName);
               dataList = JSON.parseArray(jsonArray.toString(),clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Two levels, response.data.objectName, each checked to be an object; a miss at either level
     * gives null.
     */
    public static <T> T parseDataNamedObject(JSONObject response,
                                      String objectName,
                                      Class<T> clazz) {
        T item = null;
        try {
            if (!response.isNull("data") && response.optJSONObject("data") != null) {
                JSONObject jsonObject = response.getJSONObject("data");
                if (!jsonObject.isNull(objectName) && jsonObject.optJSONObject(objectName) != null) {
                    jsonObject = jsonObject.getJSONObject(objectName);
                    item = JSON.parseObject(jsonObject.toString(),clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Three levels: {"data":{"page":{"paginationData":[...]}}} yields the bound array items, and
     * any missing or mistyped level leaves the list empty.
     */
    public static <T> List<T> parsePaginationList(JSONObject response, Class<T> clazz) {
        List<T> dataList = new ArrayList<>();
        try {
            if (!response.isNull("data") && response.optJSONObject("data") != null) {
                JSONObject jsonObject = response.getJSONObject("data");
                if (!jsonObject.isNull("page") && jsonObject.optJSONObject("page") != null) {
                    jsonObject = jsonObject.getJSONObject("page");
                    if (!jsonObject.isNull("paginationData") && jsonObject.optJSONArray("paginationData") != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("paginationData");
                        dataList = JSON.parseArray(jsonArray.toString(),clazz);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取分页下列表数据集合
     */
    public static <T> List<T> parsePaginationData(JSONObject response, Class<T> clazz) {
        // Same walk as parsePaginationList without the page level, reading data.paginationData.
        List<T> dataList = new ArrayList<>();
        try {
            if (!response.isNull("data") && response.optJSONObject("data") != null) {
                JSONObject jsonObject = response.getJSONObject("data");
                if (!jsonObject.isNull("paginationData") && jsonObject.optJSONArray("paginationData") != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("paginationData");
                    dataList = JSON.parseArray(jsonArray.toString(),clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取JSON数据集合
     */
    public static <T> List<T> parseNamedListFromString(String response,
                                                                String objectName,
                                               Class<T> clazz) {
        // String form of parseNamedList: the text is parsed first, and empty text or bad JSON
        // gives an empty list.
        List<T> dataList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.isNull(objectName) && jsonObject.optJSONArray(objectName) != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray(objectName);
                    dataList = JSON.parseArray(jsonArray.toString(),clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取JSON下的data数据对象
     */
    public static <T> T parseDataObjectFromString(String response, Class<T> clazz) {
        // String form of parseDataObject; empty text, bad JSON or a data field that is not an
        // object gives null.
        T item = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.isNull("data") && jsonObject.optJSONObject("data") != null) {
                    jsonObject = jsonObject.getJSONObject("data");
                    item = JSON.parseObject(jsonObject.toString(), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Reads paginationName.paginationData from the top level, e.g. name "page" reads
     * {"page":{"paginationData":[...]}} rather than looking under data.
     */
    public static <T> List<T> parseNamedPaginationData(JSONObject response,
                                               String paginationName, Class<T> clazz) {
        List<T> dataList = new ArrayList<>();
        try {
            if (!response.isNull(paginationName) && response.optJSONObject(paginationName) != null) {
                JSONObject jsonObject = response.getJSONObject(paginationName);
                if (!jsonObject.isNull("paginationData") && jsonObject.optJSONArray("paginationData") != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("paginationData");
                    dataList = JSON.parseArray(jsonArray.toString(),clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取JSON数据数组集合
     */
    public static  <T> List<T> parseDataArray(JSONObject response, Class<T> clazz) {
        // Here data must be an array; an object under data leaves the list empty.
        List<T> dataList = new ArrayList<>();
        try {
            if (!response.isNull("data") && response.optJSONArray("data") != null) {
                JSONArray jsonArray = response.getJSONArray("data");
                dataList = JSON.parseArray(jsonArray.toString(),clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 获取JSON下的数据对象
     */
    public static <T> T parseNamedObjectFromString(String response,
                                                                String objectName,
                                                Class<T> clazz) {
        // String form of parseNamedObject.
        T item = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (!jsonObject.isNull(objectName) && jsonObject.optJSONObject(objectName) != null) {
                    jsonObject = jsonObject.getJSONObject(objectName);
                    item = JSON.parseObject(jsonObject.toString(),clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
    *@描述  返回data：{name：[1,2]}
    */
    public static <T> List<T> parseDataNamedList(JSONObject response,
                                                 String objectName,
                                           Class<T> clazz) {
        // The outer level is checked as an object and the inner one as an array; a mismatch at
        // either leaves the list empty.
        List<T> dataList = new ArrayList<>();
        try {
            if (!response.isNull("data") && response.optJSONObject("data") != null) {
                JSONObject jsonObject = response.getJSONObject("data");
                if (!jsonObject.isNull(objectName) && jsonObject.optJSONArray(objectName) != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray(objectName);
                    dataList = JSON.parseArray(jsonArray.toString(), clazz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * 解析data/key形式的字符串列表
     *
     * @param response 服务端返回数据
     * @param key 解析字段名称
     * @return 字符串列表
     */
    public static List<String> parseStringList(JSONObject response,
                                               String key) {
        // Reads data.key element by element with getString instead of fastjson, so each element
        // comes back in string form.
        List<String> valueList = new ArrayList<>();
        try {
            // data is not checked first: if it is absent or not an object, getJSONObject throws
            // JSONException, caught below, and the list stays empty; only JSONException is caught
            // in this method.
            JSONObject jsonObject = response.getJSONObject("data");
            if (!jsonObject.isNull(key) && jsonObject.optJSONArray(key) != null) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    valueList.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueList;
    }

    /**
     * 从JSON数据中获取图表数值
     */
    public static List<String> parseChartValues(JSONObject response) {
        // Flattens every chart entry's value array into one list:
        // {"data":{"chart":[{"value":["1","2"]},{"value":["3"]}]}} gives ["1","2","3"], and
        // entries without a value array are skipped.
        List<String> valueList = new ArrayList<>();
        try {
            JSONObject jsonObject = response.getJSONObject("data");
            if (!jsonObject.isNull("chart") && jsonObject.optJSONArray("chart") != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("chart");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused for each chart entry; an entry that is not an object
                    // throws JSONException, and the values gathered before it are still returned.
                    jsonObject = jsonArray.getJSONObject(i);
                    if (!jsonObject.isNull("value") && jsonObject.optJSONArray("value") != null) {
                        JSONArray array = jsonObject.getJSONArray("value");
                        for (int j = 0; j < array.length(); j++) {
                            valueList.add(array.getString(j));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueList;
    }
}
