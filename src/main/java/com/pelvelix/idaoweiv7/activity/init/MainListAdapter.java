package com.pelvelix.idaoweiv7.activity.init;

import android.app.Activity;

import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;

import java.util.List;
import java.util.Map;

/**
 * 首页模块分组的列表视图：逐行显示模块，图标、名称和角标同九宫格
 */
public class MainListAdapter extends ModelGridAdapter {

    public MainListAdapter(Activity activity, List<ModelItemBean> models) {
        super(activity, models);
    }

    /**
     * 各模块的角标数据，键为模块id
     */
    public void setStatusMap(Map<String, String> statusMap) {
        setFlags(statusMap);
    }
}
