/*
 * Flattens a tree of SelectPersonNode groups into one list for a person picker, and draws each
 * group as a row with a checkbox, an expand icon and, when expanded, a nested list of its people.
 * addNode walks the tree depth-first into allData and listView and restores each person's checked
 * flag from the saved selection. toggleExpand and filterByLevel then rebuild listView from
 * allData. Selections live in maps keyed by node id followed by parent id: modes 0, 6, 7 and 19 to
 * 22 keep person ids in isSelectMap, and every other mode keeps person beans in isSelectBean.
 * setCheck and the nested list's click handler both update these maps, and mapCheck records when a
 * tap on a person overrides the group's checkbox.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录适配器
 */
public class SelectPersonAdapter extends BaseAdapter {

    private Context context = null;
    private PrefsStore ps;
    private LayoutInflater mInflater = null;
    /**
     * Rows handed to the ListView: a filtered view over allData that refreshVisibleNodes and
     * filterByLevel rebuild, so positions in getView and toggleExpand index this list.
     */
    private List<SelectPersonNode> listView = new ArrayList<>();   //显示数据
    /**
     * Every node added by addNode, in depth-first order with parents before their sub-nodes; only
     * clearAll empties it.
     */
    private List<SelectPersonNode> allData = new ArrayList<>();   //保存所有数据
    /**
     * Last nested child list bound for each node key, so toggleExpand can show or hide it at once,
     * without waiting for a rebind.
     */
    private Map<String, View> mapView = new HashMap<>();
    /**
     * Per-node override of the group checkbox: false after a person in the group is unticked, and
     * true once ticking people completes the group; setCheck(true) drops the entry so the node's
     * own checked flag applies again.
     */
    private Map<String, Boolean> mapCheck = new HashMap<>();
    /**
     * Selected person ids per node key, used in modes 0, 6, 7 and 19 to 22.
     */
    private Map<String, List<String>> isSelectMap = new HashMap<>();
    /**
     * Selected person beans per node key, used in every other mode; it is the caller's own map
     * once setSelectBean has run.
     */
    private Map<String, List<Object>> isSelectBean = new HashMap<>();
    /**
     * Set by setCheckType; in modes 2, 30 and 31 a value of 0 or 3 makes the checkbox of every
     * leaf row INVISIBLE.
     */
    private int checkType;
    /**
     * Forwarded to each nested child adapter; in this class a value of 1 hides group checkboxes
     * outside the id-only modes.
     */
    private int isPhone;           // 0:不显示 1:显示
    /**
     * String forwarded to the child adapter, which colors its occurrences in phone numbers.
     */
    private String space;

    /**
     * Mode taken from the constructor's key. It picks which selection map is used and which
     * checkboxes appear, and in mode 3 it removes one person from every node.
     */
    private int isSelect;

    /**
     * Stores the caller's map instance, so later ticks are written straight into it; addNode reads
     * it when restoring checks, so set it before adding nodes.
     */
    public void setSelectBean(Map<String, List<Object>> selectString) {
        isSelectBean = selectString;
    }

    /**
     * Returns the live id map, so it reflects every later tick.
     */
    public Map<String, List<String>> getSelectID() {
        return isSelectMap;
    }

    public SelectPersonAdapter(Context context, int key) {
        this.context = context;
        mInflater = LayoutInflater.from(SelectPersonAdapter.this.context);
        ps = new PrefsStore(context, "IDaoweiV7");
        isSelect = key;
    }

    /**
     * 只保留未隐藏的节点和根节点
     */
    private void refreshVisibleNodes() {
        listView.clear();
        // Walks allData rather than the tree, so visible rows keep the parent-first order that
        // addNode produced; a force-shown node stays even when hidden.
        for (int i = 0; i < allData.size(); i++) {
            SelectPersonNode node = allData.get(i);
            if (!node.isHidden() || node.isForceShow()) {
                listView.add(node);
            }
        }
    }

    @Override
    public int getCount() {
        return listView.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Positions past the end give null instead of throwing.
        if (arg0 >= getCount()) {
            return null;
        } else {
            return listView.get(arg0);
        }
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Views are looked up once per inflated row and reused when the ListView recycles that row.
     */
    class SelectPersonHolder {
        CheckBox cb;
        TextView name;
        TextView line;
        ImageView state;
        MyListView list;
        LinearLayout ll;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        SelectPersonHolder holder;
        // 如果缓存convertView为空，则需要创建View
        if (view == null) {
            holder = new SelectPersonHolder();
            view = mInflater.inflate(R.layout.activity_check_person_item, null);
            holder.cb = view.findViewById(R.id.check_person_item_cb);
            holder.name = view.findViewById(R.id.check_person_item_groupname);
            holder.line = view.findViewById(R.id.check_person_item_line);
            holder.state = view.findViewById(R.id.check_person_item_state);
            holder.list = view.findViewById(R.id.check_person_item_personlistview);
            holder.ll = view.findViewById(R.id.check_person_item_ll);
            // The listener is attached only when a row is inflated, so it reads the node from the
            // checkbox tag, which is reset on every bind. By this point the click has already
            // toggled the box, so isChecked is the new state, and setCheck rewrites the node, its
            // sub-nodes and the maps before the whole list redraws.
            holder.cb.setOnClickListener(v -> {
                SelectPersonNode bean = (SelectPersonNode) v.getTag();
                setCheck(bean, ((CheckBox) v).isChecked());
                notifyDataSetChanged();
            });
            // 将布局缓存到convertView
            view.setTag(holder);
        } else {
            //取出缓存
            holder = (SelectPersonHolder) view.getTag();
        }
        final SelectPersonNode bean = listView.get(position);
        // 将数据填充上
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.name.setText(bean.getName());
        } else {
            holder.ll.setVisibility(View.GONE);
        }
        // A mapCheck entry can only turn the box off: the box shows ticked only when both the
        // node's flag and the entry are true. Example: a group ticked through setCheck and then
        // one person unticked keeps isChecked true but the entry false, so the box shows empty.
        if (!bean.isForceShow() && mapCheck.containsKey(bean.getId() + bean.getParent().getId())) {
            boolean isCheck = mapCheck.get(bean.getId() + bean.getParent().getId());
            if (bean.isChecked() && isCheck) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

        } else {
            holder.cb.setChecked(bean.isChecked());
        }
        // Read back by the checkbox click listener.
        holder.cb.setTag(bean);
        // Leaf and force-shown rows have no expand icon. INVISIBLE keeps the checkbox's space in
        // the row, while GONE collapses it.
        if (bean.isLeaf() || bean.isForceShow()) {
            holder.state.setVisibility(View.GONE);
            switch (isSelect) {
                case 0:
                case 6:
                case 7:
                case 19:
                case 20:
                case 21:
                case 22:
                    holder.cb.setVisibility(View.GONE);
                    break;
                // In these modes a force-shown row is the only kind of leaf row that can show a
                // checkbox, and only when checkType is not 0 or 3 and isPhone is not 1.
                case 2:
                case 30:
                case 31:
                    if (checkType == 0 || checkType == 3) {
                        holder.cb.setVisibility(View.INVISIBLE);
                    } else {
                        if (bean.isForceShow()) {
                            if (isPhone == 1) {
                                holder.cb.setVisibility(View.GONE);
                            } else {
                                holder.cb.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.cb.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                default:
                    holder.cb.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            holder.state.setVisibility(View.VISIBLE);

            // Group rows show their checkbox in every mode outside the id-only list, unless
            // isPhone is 1.
            switch (isSelect) {
                case 0:
                case 6:
                case 7:
                case 19:
                case 20:
                case 21:
                case 22:
                    holder.cb.setVisibility(View.GONE);
                    break;
                default:
                    if (isPhone == 1) {
                        holder.cb.setVisibility(View.GONE);
                    } else {
                        holder.cb.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
        // Force-shown nodes never open a nested list, even when they are flagged as expanded.
        if (bean.isExpanded() && !bean.isForceShow()) {
            holder.state.setImageResource(R.mipmap.icon_state_up);
            final List<SelectPersonChildItemBean> childList = (bean.getChildItems());
            if (childList.size() != 0) {
                holder.list.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                // Records this nested list for toggleExpand; the entry follows whichever row view
                // last bound this node.
                mapView.put(bean.getId() + bean.getParent().getId(), holder.list);
                // A new child adapter is built on every bind around the node's own child list, so
                // ticks change the same beans that addNode and setCheck read.
                final SelectPersonChildAdapter childadapter = new SelectPersonChildAdapter(context);
                childadapter.setHighlight(isPhone, space);
                childadapter.setItems(childList, bean.sortIndex);
                holder.list.setAdapter(childadapter);
                childadapter.notifyDataSetChanged();
                // Tapping a person flips both its bean and that row's checkbox, then updates this
                // node's entry in the selection map for the current mode.
                holder.list.setOnItemClickListener((parent, view1, position1, id) -> {
                    CheckBox ct = view1.findViewById(R.id.check_person_item_item_cb);
                    if (childList.get(position1).isChecked()) {
                        childList.get(position1).setChecked(false);
                        ct.setChecked(false);
                        switch (isSelect) {
                            case 0:
                            case 6:
                            case 7:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                                // List.remove(Object) drops only the first entry equal to this id.
                                isSelectMap.get(bean.getId() + bean.getParent().getId()).remove(childList.get(position1).getId());
                                break;
                            default:
                                //删除时需要按id匹配
                                List<Object> testBeanList = new ArrayList<>();
                                // Matches are collected first and removed afterwards, so the list
                                // is not changed while it is being walked; every stored bean
                                // carrying this id is removed, duplicates included.
                                for (int i = 0; i < isSelectBean.get(bean.getId() + bean.getParent().getId()).size(); i++) {
                                    if (((SelectPersonChildItemBean) isSelectBean.get(bean.getId() + bean.getParent().getId()).get(i)).getId().equals(childList.get(position1).getId())) {
                                        testBeanList.add(isSelectBean.get(bean.getId() + bean.getParent().getId()).get(i));
                                    }
                                }
                                isSelectBean.get(bean.getId() + bean.getParent().getId()).removeAll(testBeanList);
                                break;
                        }
                        // Unticking any person clears the group box and records false in mapCheck.
                        // That keeps the box clear on redraw even though the node's own flag is
                        // unchanged.
                        holder.cb.setChecked(false);
                        mapCheck.put(bean.getId() + bean.getParent().getId(), false);
                    } else {
                        childList.get(position1).setChecked(true);
                        ct.setChecked(true);
                        switch (isSelect) {
                            case 0:
                            case 6:
                            case 7:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                                // The node's id list is created on its first tick.
                                if (isSelectMap.containsKey(bean.getId() + bean.getParent().getId())) {
                                    isSelectMap.get(bean.getId() + bean.getParent().getId()).add(childList.get(position1).getId());
                                } else {
                                    List<String> iSelect = new ArrayList<>();
                                    iSelect.add((childList.get(position1).getId()));
                                    isSelectMap.put(bean.getId() + bean.getParent().getId(), iSelect);
                                }
                                // The group is ticked once the stored list is as long as the
                                // person list. Example: 3 people with 2 stored; ticking the third
                                // makes the size 3, so the box ticks if the node is checked or has
                                // no sub-nodes, and a node without sub-nodes also gets its own
                                // flag set.
                                int size = isSelectMap.get(bean.getId() + bean.getParent().getId()).size();
                                if (size == bean.getChildItems().size()) {
                                    if (bean.isChecked() || (bean.getSubNodes().size() == 0)) {
                                        holder.cb.setChecked(true);
                                        mapCheck.put(bean.getId() + bean.getParent().getId(), true);
                                        if (bean.getSubNodes().size() == 0) {
                                            bean.setChecked(true);
                                        }
                                    }
                                }
                                break;
                            default:
                                if ((isSelectBean.containsKey(bean.getId() + bean.getParent().getId()))) {
                                    isSelectBean.get(bean.getId() + bean.getParent().getId()).add(childList.get(position1));
                                } else {
                                    List<Object> iSelect = new ArrayList<>();
                                    iSelect.add((childList.get(position1)));
                                    isSelectBean.put(bean.getId() + bean.getParent().getId(), iSelect);
                                }
                                // Same completion check as the id branch, here counting stored
                                // beans.
                                int size1 = isSelectBean.get(bean.getId() + bean.getParent().getId()).size();
                                if (size1 == bean.getChildItems().size()) {
                                    if (bean.isChecked() || (bean.getSubNodes().size() == 0)) {
                                        holder.cb.setChecked(true);
                                        mapCheck.put(bean.getId() + bean.getParent().getId(), true);
                                        if (bean.getSubNodes().size() == 0) {
                                            bean.setChecked(true);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // Only the nested list is redrawn; the outer adapter is not notified, so the
                    // group box change above is applied to the view directly.
                    childadapter.notifyDataSetChanged();
                });
            } else {
                holder.list.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            }
        } else {
            // Collapsed rows hide the nested list and its divider.
            holder.state.setImageResource(R.mipmap.icon_state_down);
            holder.list.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * check becomes isPhone and ichar becomes space; both are forwarded to each nested child
     * adapter on bind.
     */
    public void setCheckParams(int check, String ichar) {
        isPhone = check;
        space = ichar;
    }

    public void setCheckType(int type) {
        checkType = type;
    }

    //更新列表
    public void addNode(SelectPersonNode node) {
        // Force-shown nodes skip selection restore. For other nodes every person is cleared first
        // and then re-ticked when their id appears in the node's stored ids or beans, so only
        // stored selections end up ticked.
        if (!node.isForceShow()) {
            for (int m = 0; m < node.getChildItems().size(); m++) {
                node.getChildItems().get(m).setChecked(false);
            }
            // Same key shape used everywhere: node id followed by parent id, which needs the node
            // to have a parent.
            String key = node.getId() + node.getParent().getId();
            switch (isSelect) {
                case 0:
                case 6:
                case 7:
                case 19:
                case 20:
                case 21:
                case 22:
                    if (isSelectMap.containsKey(key)) {
                        for (int m = 0; m < node.getChildItems().size(); m++) {
                            for (int n = 0; n < isSelectMap.get(key).size(); n++) {
                                if (node.getChildItems().get(m).getId().equals(isSelectMap.get(key).get(n))) {
                                    node.getChildItems().get(m).setChecked(true);
                                }
                            }
                        }
                        // When isPhone is 0, a full selection on a node with no sub-nodes also
                        // marks the node itself checked. Example: 4 people and 4 stored ids.
                        if (isPhone == 0) {
                            if (isSelectMap.get(key).size() == node.getChildItems().size()) {
                                if (node.getSubNodes().size() == 0) {
                                    node.setChecked(true);
                                }

                            }
                        }
                    }
                    break;
                default:
                    if (isSelectBean.containsKey(key)) {
                        for (int m = 0; m < node.getChildItems().size(); m++) {
                            for (int n = 0; n < isSelectBean.get(key).size(); n++) {
                                if (node.getChildItems().get(m).getId().equals(((SelectPersonChildItemBean) isSelectBean.get(key).get(n)).getId())) {
                                    node.getChildItems().get(m).setChecked(true);
                                }
                            }
                        }
                        if (isPhone == 0) {
                            if (isSelectBean.get(key).size() == node.getChildItems().size()) {
                                if (node.getSubNodes().size() == 0) {
                                    node.setChecked(true);
                                }

                            }
                        }
                    }
                    break;
            }
        }
        // In mode 3, each person whose id equals the "user_id" preference is dropped from the node
        // before it is listed.
        if (isSelect == 3) {
            List<SelectPersonChildItemBean> removeItem = new ArrayList<>();
            for (int m = 0; m < node.getChildItems().size(); m++) {
                if (ps.getString("user_id").equals(node.getChildItems().get(m).getId())) {
                    removeItem.add(node.getChildItems().get(m));
                }
            }
            node.getChildItems().removeAll(removeItem);
        }
        // The node enters both lists before its sub-nodes do, which gives the depth-first,
        // parent-first order.
        listView.add(node);
        allData.add(node);
        // Leaf nodes end the recursion unless they are force-shown; a force-shown leaf still has
        // its sub-nodes added.
        if (node.isLeaf() && !node.isForceShow()) {
            return;
        }
        for (int m = 0; m < node.getSubNodes().size(); m++) {
            addNode(node.getSubNodes().get(m));
        }
    }

    /**
     * 根据展开标记更新层级
     */
    public void filterByLevel(int level) {
        // Rebuilds the visible rows by depth alone and ignores hidden flags: nodes above the level
        // are expanded, nodes at it are collapsed, and deeper ones are left out. Example: level 1
        // shows level-0 nodes expanded and level-1 nodes collapsed.
        listView.clear();
        for (int i = 0; i < allData.size(); i++) {
            SelectPersonNode node = allData.get(i);
            if (node.getLevel() <= level) {
                if (node.getLevel() < level) {
                    node.setExpanded(true);
                } else {
                    node.setExpanded(false);
                }
                listView.add(node);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 删除所有数据
     */
    public void clearAll() {
        // Only the node lists are cleared. The selection maps and mapCheck are kept, so a
        // following addNode pass restores the same ticks.
        listView.clear();
        allData.clear();
    }

    /***
     * 选中或取消节点及其所有子节点
     * @param node  node
     * @param isCheck isCheck
     */
    private void setCheck(SelectPersonNode node, boolean isCheck) {
        // The node and all its people take the new state before the maps are rewritten.
        node.setChecked(isCheck);

        for (int m = 0; m < node.getChildItems().size(); m++) {
            node.getChildItems().get(m).setChecked(isCheck);
        }
        String key;
        // Root nodes have no parent and are keyed by their own id alone.
        if (node.getParent() != null) {
            key = node.getId() + node.getParent().getId();
        } else {
            key = node.getId();
        }
        // 以下模式只保存选中人员的id，其余模式保存人员对象
        if (isCheck) {
            switch (isSelect) {
                case 0:
                case 6:
                case 7:
                case 19:
                case 20:
                case 21:
                case 22:
                    // On tick, the node's entry is replaced by every current person, so the group
                    // counts as fully selected.
                    if (isSelectMap.containsKey(key)) {
                        isSelectMap.remove(key);
                    }
                    List<String> iSelect = new ArrayList<>();
                    for (int i = 0; i < node.getChildItems().size(); i++) {
                        iSelect.add((node.getChildItems().get(i).getId()));
                    }
                    isSelectMap.put(key, iSelect);
                    break;
                default:
                    if (isSelectBean.containsKey(key)) {
                        isSelectBean.remove(key);
                    }
                    List<Object> listSelect = new ArrayList<>();
                    for (int i = 0; i < node.getChildItems().size(); i++) {
                        listSelect.add(node.getChildItems().get(i));
                    }
                    isSelectBean.put(key, listSelect);
                    break;
            }
            // Dropping the override lets getView follow the node's own checked flag again.
            mapCheck.remove(key);
        } else {
            switch (isSelect) {
                case 0:
                case 6:
                case 7:
                case 19:
                case 20:
                case 21:
                case 22:
                    // On untick the node's whole entry is removed; mapCheck is left as it is.
                    if (isSelectMap.containsKey(key)) {
                        isSelectMap.remove(key);
                    }
                    break;
                default:
                    if (isSelectBean.containsKey(key)) {
                        isSelectBean.remove(key);
                    }
                    break;
            }

        }

        // Recursion gives every descendant node the same state and its own map entry.
        for (int i = 0; i < node.getSubNodes().size(); i++) {
            setCheck((node).getSubNodes().get(i), isCheck);
        }
    }

    public void toggleExpand(int position) {
        // Taps before any node is listed are ignored.
        if (listView.size() != 0) {
            SelectPersonNode node = listView.get(position);
            // Leaf and force-shown rows do not expand.
            if (node.isLeaf() || node.isForceShow()) {
                return;
            }
            node.setExpanded(!node.isExpanded());
            // Visible rows are rebuilt from allData after the flag flips, and then the list
            // redraws.
            refreshVisibleNodes();
            notifyDataSetChanged();
            String key = node.getId() + node.getParent().getId();
            // Also shows or hides the last bound nested list for this node directly.
            if (mapView.containsKey(key)) {
                View v = mapView.get(key);
                if (node.isExpanded()) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
}
