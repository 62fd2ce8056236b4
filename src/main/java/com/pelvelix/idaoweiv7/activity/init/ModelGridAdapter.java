package com.pelvelix.idaoweiv7.activity.init;

import android.app.Activity;

import com.pelvelix.idaoweiv7.cardutil.CardConfirmItem;
import com.pelvelix.idaoweiv7.cardutil.MainGridAdapter;
import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页模块分组中的九宫格：每个模块按首页常用功能卡片的同一规则显示图标、名称和角标
 */
public class ModelGridAdapter extends MainGridAdapter {

    public ModelGridAdapter(Activity activity, List<ModelItemBean> models) {
        super(activity);
        List<CardConfirmItem> items = new ArrayList<>();
        for (ModelItemBean model : models) {
            CardConfirmItem item = new CardConfirmItem();
            // 自定义流程模块的id加100000，与常用功能卡片和角标数据的键一致
            item.type = String.valueOf(model.type == 2 ? model.id + 100000 : model.id);
            item.max = model.name;
            item.name = model.icon;
            items.add(item);
        }
        setCardList(items);
    }

    /**
     * 各模块的角标数据，键为模块id
     */
    public void setFlags(Map<String, String> flags) {
        setExtraMap(flags);
    }
}
