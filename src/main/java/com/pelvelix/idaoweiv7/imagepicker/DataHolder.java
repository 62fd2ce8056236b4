package com.pelvelix.idaoweiv7.imagepicker;

import java.util.HashMap;
import java.util.Map;

/******************************************************************
 * 类描    述：  界面间传递大数据（不经过Intent）
 ******************************************************************/
public class DataHolder {
    private static final DataHolder instance = new DataHolder();
    private final Map<String, Object> data = new HashMap<>();

    public static DataHolder getInstance() {
        return instance;
    }

    public void save(String key, Object object) {
        data.put(key, object);
    }

    public Object retrieve(String key) {
        return data.get(key);
    }
}
