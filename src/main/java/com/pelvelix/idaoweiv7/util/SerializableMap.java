/*
 * Serializable holder for two String-keyed maps, one of single values and one of lists; the
 * setters store the given map itself, and serializing it works only if the maps and their contents
 * are Serializable.
 */
package com.pelvelix.idaoweiv7.util;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 可序列化的Map
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> objectMap;//Map数据类型为String Object
    private Map<String, List<Object>> listMap;//Map数据类型为String List<Object>

    // 下面为objectMap和listMap的get/set方法
    public Map<String, List<Object>> getListMap() {
        return listMap;
    }
    public Map<String, Object> getObjectMap() {
        return objectMap;
    }
    public void setListMap(Map<String, List<Object>> datas) {
        this.listMap = datas;
    }
    public void setObjectMap(Map<String, Object> datas) {
        this.objectMap = datas;
    }

}
