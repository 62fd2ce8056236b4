/*
 * Shows the organisation tree as an expandable list: each top-level node is a group whose child
 * items are people, and tapping a person opens ColleagueInfoActivity for that user. initData first
 * tries the JSON cached under colleaguelinelist and uses it when it was saved less than a day ago
 * and yields at least one group. Otherwise requestData posts to the tree endpoint, shows the
 * result and caches it when non-empty. The inner adapter reads the shared groups field directly,
 * so new data reaches the list by replacing groups and then notifying the adapter.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 组织架构
 */

public class ColleagueLineActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    @BindView(R.id.colleague_line_listview)
    ExpandableListView mListView;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    /**
     * Top-level nodes of the parsed tree. It starts empty, so the adapter reports zero groups
     * before any data arrives.
     */
    private List<SelectPersonNode> groups = new ArrayList<>(); //  数据源
    private ColleagueLineAdapter adapter;
    /**
     * Created in initView and used by the adapter for every row it inflates.
     */
    private LayoutInflater inflater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_line;
    }

    /**
     * Creates the adapter before any data is known. It is only attached to the list once groups
     * has been filled, either from the cache here or in requestData.
     */
    @Override
    protected void initData() {
        tvTitle.setText(R.string.colleague_line_title);
        adapter = new ColleagueLineAdapter();
        String strList = mSharedPreferencesHelper.getString("colleaguelinelist");
        String strListTime = mSharedPreferencesHelper.getString("colleaguelinelistTime");
        if (!TextUtils.isEmpty(strList)) {
            // Whole days since the cache was saved; a value of 1 or more forces a fresh request.
            int day = AppUtils.getDaysBetweenDates(strListTime, AppUtils.getDateTime());
            if (day >= 1) {
                requestData();
            } else {
                groups = JsonDataParser.parsePersonTree(strList).getSubNodes();
                // A cached tree with no sub-nodes is treated the same as having no cache.
                if (groups.size() == 0) {
                    requestData();
                } else {
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            requestData();
        }
    }

    @Override
    protected void initView() {
        // Binding must come before the listener below and before initData, because both use
        // mListView and tvTitle.
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(context);
        mListView.setOnChildClickListener(this);
    }
    /**
     * Hands back navigation to the hosting ColleagueActivity; the cast throws if the parent is of
     * another type.
     */
    @Override
    public void onBackPressed() {
        ColleagueActivity parentActivity = (ColleagueActivity) ColleagueLineActivity.this.getParent();
        parentActivity.goBack();
    }

    /**
     * Looks the person up directly in groups by the two positions and opens the detail screen with
     * flag 1. Returning false leaves the click unconsumed by this handler.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        SelectPersonChildItemBean bean = groups.get(groupPosition).getChildItems().get(childPosition);
        Intent intent = new Intent(context, ColleagueInfoActivity.class);
        intent.putExtra("user_id", bean.getUserId());
        intent.putExtra("flag", 1);
        context.startActivity(intent);
        return false;
    }

    /**
     * 组织架构-请求网络数据
     */
    private void requestData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("is_manager", "-1");
            params.put("more", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The stored token and model id are joined into a single token parameter.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase specBase = new BrowserCompatSpec();
            // 添加cookie到请求头
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.lineTreeUrl, specBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ColleagueLineActivity.this);
                    super.onStart();
                }

                // Unlike the cache path, the adapter is attached and notified even when the reply
                // has no groups, so an empty list is shown. Only non-empty replies are cached.
                @Override
                public void onSuccess(int statusCode, JSONObject json) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(json)) {
                            // The tree is parsed from the whole JSON text, and only its first
                            // level of sub-nodes is kept.
                            SelectPersonNode node = JsonDataParser.parsePersonTree(json.toString());
                            groups = node.getSubNodes();
                            mListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            if (groups.size() != 0) {
                                //保存数据到本地
                                mSharedPreferencesHelper.putString("colleaguelinelist", json.toString());
                                mSharedPreferencesHelper.putString("colleaguelinelistTime", AppUtils.getDateTime());
                            }
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, json);
                }

                // Runs after success or failure: closes the progress dialog and cancels the
                // remaining requests of this context.
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over the outer groups list. It keeps no copy, so its counts and rows follow whatever
     * groups currently holds.
     */
    class ColleagueLineAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Child rows are the group's own person items; deeper sub-nodes of a group are not listed.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return getGroup(groupPosition).getChildItems().size();
        }

        @Override
        public SelectPersonNode getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public SelectPersonChildItemBean getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).getChildItems().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions: the group index, and the child index within its group.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses convertView when one is given. Shows the group name, its person count wrapped in
         * 【】, and a down arrow when collapsed or an up arrow when expanded. A group with 5 child
         * items shows 【, 5, the person string, then 】.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the layout params on the row's root element are
                // not applied.
                convertView = inflater.inflate(R.layout.activity_colleague_line_group_item, null);
            }
            TextView colleague_line_group_item_name = (TextView) convertView.findViewById(R.id.colleague_line_group_item_name);
            TextView colleague_line_group_item_count = (TextView) convertView.findViewById(R.id.colleague_line_group_item_count);
            ImageView colleague_line_group_item_state = (ImageView) convertView.findViewById(R.id.colleague_line_group_item_state);


            SelectPersonNode bean = getGroup(groupPosition);
            colleague_line_group_item_name.setText(bean.getName());
            colleague_line_group_item_count.setText("【" + bean.getChildItems().size() + getString(R.string.person) + "】");
            if (!isExpanded) {
                colleague_line_group_item_state.setImageResource(R.mipmap.icon_state_down);
            } else {
                colleague_line_group_item_state.setImageResource(R.mipmap.icon_state_up);
            }

            return convertView;
        }

        /**
         * Fills a person row: name, the title only when it is non-empty, the avatar, and a choice
         * of divider. A photo value that does not start with http is treated as relative and
         * prefixed with the stored headphotosrc, so a.jpg becomes headphotosrc + a.jpg. A full URL
         * or an empty value goes to the image loader unchanged.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_colleague_depart_item_item, null);
            }
            TextView colleague_depart_item_item_name = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_name);
            TextView colleague_depart_item_item_title = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_title);
            TextView colleague_depart_item_item_line = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_line);
            TextView colleague_depart_item_item_line2 = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_line2);
            CircleImageView colleague_depart_item_item_iv_logo = (CircleImageView) convertView.findViewById(R.id.colleague_depart_item_item_iv_logo);

            SelectPersonChildItemBean bean = getChild(groupPosition, childPosition);

            colleague_depart_item_item_name.setText(bean.getName());
            String icon = bean.getPhoto();
            if (!TextUtils.isEmpty(bean.getTitle())) {
                colleague_depart_item_item_title.setVisibility(View.VISIBLE);
                colleague_depart_item_item_title.setText(bean.getTitle());
            } else {
                colleague_depart_item_item_title.setVisibility(View.GONE);
            }
            String url = icon;
            if (!TextUtils.isEmpty(icon) && !icon.startsWith("http")) {
                url = mSharedPreferencesHelper.getString("headphotosrc") + icon;
            }
            mImageLoader.displayImage(url, colleague_depart_item_item_iv_logo, ImageOptions.getDisplayOptions());

            // The last child shows the second divider instead of the first, so a group's final row
            // ends with a different separator.
            if (isLastChild) {
                colleague_depart_item_item_line.setVisibility(View.GONE);
                colleague_depart_item_item_line2.setVisibility(View.VISIBLE);
            } else {
                colleague_depart_item_item_line.setVisibility(View.VISIBLE);
                colleague_depart_item_item_line2.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Selecting the newly expanded group scrolls it to the top of the list.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
            mListView.setSelectedGroup(groupPosition);
        }
    }
}
