package com.pelvelix.idaoweiv7.activity.task;

import android.content.Context;
import android.widget.SectionIndexer;

import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按完成日期分组的任务列表适配器（任务列表、任务管理列表）。Row clicks are handled by the
 * screen, which finds the bean through getSectionMap, getSectionKeys and getPositionForSection.
 * The groups are rebuilt in notifyDataSetChanged, so rows appended to the list show after it.
 */
public class TaskSectionAdapter extends TaskListAdapter implements SectionIndexer {
    /** 日期 -> 当天的任务 */
    private Map<String, List<TaskBean>> sectionMap = new HashMap<>();
    /** 日期，按首次出现的顺序 */
    private List<String> sectionKeys = new ArrayList<>();
    /** 每个日期组第一行的位置 */
    private List<Integer> sectionPositions = new ArrayList<>();

    public TaskSectionAdapter(XListView listView, Context context) {
        super(listView, context);
    }

    public void setItems(List<?> items) {
        setBeans(items);
    }

    public Map<String, List<TaskBean>> getSectionMap() {
        return sectionMap;
    }

    public List<String> getSectionKeys() {
        return sectionKeys;
    }

    @Override
    public void notifyDataSetChanged() {
        buildSections();
        super.notifyDataSetChanged();
    }

    /**
     * Groups the rows by the date part of complete_date; for example dates A, A, B give keys
     * [A, B] and positions [0, 2].
     */
    private void buildSections() {
        sectionMap.clear();
        sectionKeys.clear();
        sectionPositions.clear();
        if (isEmptyList()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            TaskBean bean = (TaskBean) items.get(i);
            String date = bean.complete_date == null ? "" : bean.complete_date;
            if (date.contains(" ")) {
                date = date.substring(0, date.indexOf(" "));
            }
            if (!sectionMap.containsKey(date)) {
                sectionKeys.add(date);
                sectionMap.put(date, new ArrayList<TaskBean>());
            }
            sectionMap.get(date).add(bean);
        }
        int position = 0;
        for (String key : sectionKeys) {
            sectionPositions.add(position);
            position += sectionMap.get(key).size();
        }
    }

    @Override
    public Object[] getSections() {
        return sectionKeys.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sectionPositions.size()) {
            return -1;
        }
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        // A miss gives -(insertion point) - 1, so -index - 2 is the last section start below it.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    protected TaskBean getBean(int position) {
        int section = getSectionForPosition(position);
        return sectionMap.get(sectionKeys.get(section)).get(position - getPositionForSection(section));
    }

    @Override
    protected String getHeader(int position) {
        int section = getSectionForPosition(position);
        if (getPositionForSection(section) != position) {
            return null;
        }
        String date = sectionKeys.get(section);
        return date + " " + AppUtils.getChineseWeekday(date);
    }
}
