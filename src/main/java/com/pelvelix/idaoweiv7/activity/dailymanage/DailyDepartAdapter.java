/*
 * Shows a department tree as a list of group rows, each able to expand into a nested list of its
 * members, with a flag for members who have new daily reports. Callers build the tree with
 * addNode, which flattens it depth-first into allNodes and visibleNodes and gathers every member
 * into childItems. toggleNode and filterByLevel then change which nodes are in visibleNodes. When
 * getView draws an expanded group, it creates a DailyDepartMemberAdapter for that group and calls
 * loadCounts. loadCounts fetches counts only for members not yet in userCounts and shares that map
 * with the member adapter. Tapping a member opens DailyReportListActivity for that person.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportListActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 部门团队列表adapter
 */
@SuppressLint("InflateParams")
public class DailyDepartAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows currently shown. getCount, getItem, getView and toggleNode all index into this list, so
     * a position is only valid until the list is next rebuilt.
     */
    private List<SelectPersonNode> visibleNodes = new ArrayList<>();
    /**
     * Every node added through addNode, in depth-first order. refreshVisibleNodes and
     * filterByLevel rebuild visibleNodes from it, so rows keep this order.
     */
    private List<SelectPersonNode> allNodes = new ArrayList<>();
    /**
     * Members of every added node, appended in the same order as the nodes. getChildItems returns
     * this list as is.
     */
    private List<SelectPersonChildItemBean> childItems = new ArrayList<>();
    /**
     * Keys are the node id followed by the parent id as plain text, e.g. ids "5" and "2" give
     * "52". Entries are added only when a group is drawn expanded, and clear does not remove them.
     */
    private Map<String, View> groupViews = new HashMap<>(); // 分组id对应的人员列表view

    private PrefsStore prefs;
    private AsyncHttpClient httpClient; // 异步联网组件
    /**
     * Keys are user ids and values are count text. The map only grows, through loadCounts and
     * addUserCounts, and survives clear, so loadCounts never requests a user already in it again.
     */
    private Map<String, String> userCounts = new HashMap<>(); // 异步获取的用户新日志数

    public DailyDepartAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The client comes from SingleAsyncHttpClient, so it is shared with other users of that
        // class. onFinish in loadCounts cancels requests on it by context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // Read in loadCounts for the productid, token and modelid request values.
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * 刷新visibleNodes
     */
    private void refreshVisibleNodes() {
        // Rebuilt from allNodes in order, so nodes are only filtered here, never reordered.
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            SelectPersonNode n = allNodes.get(i);
            // 根节点或父节点未折叠的节点加入可见列表
            if (!n.isVisible() || n.isForceShow())
                visibleNodes.add(n);
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked; a negative position still reaches visibleNodes.get and
        // throws.
        if (position >= getCount())
            return null;
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Rows are inflated once and their child views cached in the holder. Every branch below
        // sets the visibility of each holder view, so a recycled row keeps nothing from the group
        // it showed before.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.activity_daily_depart, null);
            holder.groupName = (TextView) convertView.findViewById(R.id.daily_depart_groupname);
            holder.line = (TextView) convertView.findViewById(R.id.daily_depart_line);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.daily_depart_state);
            holder.memberList = (MyListView) convertView.findViewById(R.id.daily_depart_personlistview);
            holder.container = (LinearLayout) convertView.findViewById(R.id.daily_depart_ll);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final SelectPersonNode node = visibleNodes.get(position);
        // 设置分组名称
        String deptName = node.getName();
        // A row with an empty name hides its whole header container, but its member list is still
        // handled below.
        if (!TextUtils.isEmpty(deptName)) {
            holder.container.setVisibility(View.VISIBLE);
            holder.groupName.setText(deptName);
        } else {
            holder.container.setVisibility(View.GONE);
        }
        // 设置展开收起图标
        // 非叶子、非根节点显示图标
        if (!node.isLeaf() && !node.isForceShow()) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.INVISIBLE);
        }

        // 展开
        if (node.isExpanded() && !node.isForceShow()) {
            holder.stateIcon.setImageResource(R.mipmap.icon_state_up);
            // 获取节点下所有人员
            final List<SelectPersonChildItemBean> personInfo = node.getChildItems();
            // A group with no members hides the list and divider even when expanded.
            if (personInfo.size() != 0) {// 展开分组，加载数据
                holder.memberList.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                // 记录分组对应的人员列表
                groupViews.put(node.getId() + node.getParent().getId(), holder.memberList);
                // A new member adapter is made on every bind of an expanded row. It holds
                // personInfo itself, so click positions below index the same list it draws.
                DailyDepartMemberAdapter memberAdapter = new DailyDepartMemberAdapter(context);
                memberAdapter.setItems(personInfo, node.sortIndex);
                holder.memberList.setAdapter(memberAdapter); // 为当前组设置adapter
                memberAdapter.notifyDataSetChanged();
                // 获取用户是否有新日志信息
                loadCounts(personInfo, memberAdapter);
                // 设置人员单击事件
                holder.memberList.setOnItemClickListener((adapterView, itemView, position1, id) -> {
                    // Opens the report list for the tapped member, with flag 1 plus that member's
                    // user id, name and client id as extras.
                    Intent intent = new Intent(context, DailyReportListActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("userid", personInfo.get(position1).getUserId());
                    intent.putExtra("username", personInfo.get(position1).getName());
                    intent.putExtra("clientid", personInfo.get(position1).getClientId());
                    context.startActivity(intent);
                });
            } else { // 隐藏人员列表
                holder.memberList.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
            }
        } else { // 收起分组
            // Collapsed and forceShow groups show the down icon and hide the member list and
            // divider.
            holder.stateIcon.setImageResource(R.mipmap.icon_state_down);
            holder.memberList.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 添加节点到adapter，按节点树结构递归添加子节点
     *
     * @param node 将要添加的节点
     */
    public void addNode(SelectPersonNode node) {
        // Nodes are appended to both lists depth-first, each parent before its sub-nodes. Nothing
        // here calls notifyDataSetChanged, so callers refresh the list themselves after adding.
        visibleNodes.add(node);
        allNodes.add(node);
        childItems.addAll(node.getChildItems());
        // 非根的叶子节点不再遍历子节点
        if (!(node.isLeaf() && !node.isForceShow())) {
            // Example: a forceShow root with a leaf sub-node A and a sub-node B holding C adds
            // root, A, B, C. A's sub-nodes are not visited because A is a leaf without forceShow.
            int count = node.getSubNodes().size();
            for (int i = 0; i < count; i++) {
                // The cast assumes every sub-node is a SelectPersonNode; anything else throws
                // ClassCastException.
                addNode((SelectPersonNode) node.getSubNodes().get(i));
            }
        }
    }

    /**
     * 返回此adapter中所有的人员
     *
     * @return 所有人员childItems
     */
    public List<SelectPersonChildItemBean> getChildItems() {
        // Returns the internal list itself, so callers see later additions and clears.
        return childItems;
    }

    /**
     * @return 获取new数据
     */
    public Map<String, String> getUserCounts() {
        // Returns the live map, the same one handed to member adapters.
        return userCounts;
    }

    /**
     * 只显示level不大于指定level的节点
     *
     * @param level 节点级别
     */
    public void filterByLevel(int level) {
        // Example with level 1: level 0 nodes are expanded, level 1 nodes collapsed, and deeper
        // nodes left out. The expansion flags stay set on the nodes afterwards.
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            SelectPersonNode n = allNodes.get(i);
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) {
                    // 低于level级别的节点，全部展开
                    n.setExpanded(true);

                } else {
                    // 等于level级别的节点，全部折叠
                    n.setExpanded(false);
                }
                visibleNodes.add(n);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * @param count 获到的new数据，添加到treenodeadapter
     */
    public void addUserCounts(Map<String, String> count) {
        // Merged into the same cache loadCounts reads, so users added here are not requested
        // again.
        userCounts.putAll(count);
    }

    /**
     * 清空Adapter
     */
    public void clear() {
        // userCounts and groupViews are kept, and no notifyDataSetChanged is sent.
        visibleNodes.clear();
        allNodes.clear();
        childItems.clear();
    }

    /**
     * 切换节点状态（展开/折叠）
     *
     * @param index 所在位置
     */
    public void toggleNode(int index) {
        // index is a position in the current visibleNodes, such as the tapped row. Leaves and
        // forceShow nodes are left unchanged.
        SelectPersonNode n = visibleNodes.get(index);
        if (!n.isLeaf() && !n.isForceShow()) {
            // 取反折叠状态
            n.setExpanded(!n.isExpanded());
            // 刷新可见节点
            refreshVisibleNodes();
            notifyDataSetChanged();
            // This is the same key getView builds. The entry exists only if the group was drawn
            // expanded before, and its stored list is shown or hidden right away to match the new
            // state.
            String code = n.getId() + n.getParent().getId();
            if (groupViews.containsKey(code)) {
                View v = groupViews.get(code);
                if (n.isExpanded()) {// 显示
                    v.setVisibility(View.VISIBLE);

                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取new数据
     *
     * @param nodes 用户人员
     */
    private void loadCounts(final List<SelectPersonChildItemBean> nodes,
                            DailyDepartMemberAdapter memberAdapter) {
        // Offline, nothing is fetched and the member adapter keeps its own empty count map, so no
        // flags show.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        RequestParams params = new RequestParams();
        // 过滤已有的 userCounts的值
        List<SelectPersonChildItemBean> filterNodes = new ArrayList<>();
        List<SelectPersonChildItemBean> rnodes = new ArrayList<>();
        // Works on a copy, so removeAll below leaves the group's own member list unchanged.
        filterNodes.addAll(nodes);
        // 找出已获取过数据的人员
        for (int i = 0; i < filterNodes.size(); i++) {
            if (userCounts.containsKey(filterNodes.get(i).getUserId())) {
                rnodes.add(filterNodes.get(i));
            }
        }
        // 从当前节点中移除已获取过的
        filterNodes.removeAll(rnodes);
        // 没有元素就不需要向服务器请求了
        if (filterNodes.size() == 0) {
            // Every member is cached already, so the shared map is handed over directly with no
            // request.
            memberAdapter.setCounts(userCounts);
            memberAdapter.notifyDataSetChanged();
            return;
        }
        // Builds a comma-separated id list, e.g. ids 7, 9 and 15 give "7,9,15".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < filterNodes.size(); i++) {
            if (i == 0) {
                sb.append(filterNodes.get(i).getUserId());
            } else {
                sb.append("," + filterNodes.get(i).getUserId());
            }
        }
        params.put("uids", sb.toString());
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", prefs.getString("productid"));
        // The token sent is the stored token with the model id appended.
        params.put("token", prefs.getString("token") + prefs.getString("modelid"));
        // Stored cookies are formatted with the browser-compatible cookie spec and passed to the
        // post call with the form parameters.
        CookieSpecBase bc = new BrowserCompatSpec();
        List<Cookie> list = new PersistentCookieStore(context).getCookies();
        httpClient.post(null, ApiUrls.siteBaseUrl
                + ApiUrls.dailyPointsUrl, bc.formatCookies(list), params, null,
                new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        // Cancels every request on the shared client tied to this context, with
                        // interruption allowed, before the base handler finishes.
                        DailyDepartAdapter.this.httpClient.cancelRequests(DailyDepartAdapter.this.context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Counts are merged only for status 200 with an OK result. Otherwise
                        // setCounts is never called on this member adapter, and it shows no flags,
                        // even for users already cached.
                        if (statusCode == 200) {
                            // 判断请求成功，将数据加入到状态数据对象中
                            if (JsonDataParser.isResultOk(response)) {
                                // 添加用户是否有提醒
                                Map<String, String> userMap = JsonDataParser.parseStringMap(response);
                                DailyDepartAdapter.this.userCounts.putAll(userMap);
                                // The adapter's own map is passed, not a copy, so counts merged
                                // later by other groups reach this member adapter on its next
                                // redraw.
                                memberAdapter.setCounts(DailyDepartAdapter.this.userCounts);
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }

    /**
     * Caches the child views of one group row. It is filled once on inflation and reused through
     * the view tag.
     */
    class GroupViewHolder {
        TextView groupName;
        TextView line;
        ImageView stateIcon;
        MyListView memberList;
        LinearLayout container;
    }

}
