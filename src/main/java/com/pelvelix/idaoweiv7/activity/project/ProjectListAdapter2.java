/*
 * Binds a list of project beans to XListView rows, or shows a single empty-footer layout when the
 * list holds strings instead of beans. setItems must run before the list asks for rows, because
 * getCount and getView read the items field directly. Each bean's title string acts as a field
 * filter: getView checks it for the keys level, handleUsers, customers, startdate and enddate, and
 * fills or hides the matching views. Rows are recycled through a ProjectViewHolder kept as the
 * view tag, so the flag, handler, customer, date, time and field views are shown or hidden on
 * every bind. The four priority icons are loaded and bounded once in the constructor and shared by
 * all rows.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 项目列表适配器
 */

public class ProjectListAdapter2 extends BaseAdapter {

    private Context context;
    private List<?> items;
    private LayoutInflater inflater;
    /**
     * Its footer is switched on or off from getView, depending on whether real project rows are
     * present.
     */
    private XListView listView;
    /**
     * Priority icons for levels 1 to 4, drawn at the right edge of the project name.
     */
    private Drawable normalIcon, importantIcon, urgentIcon, importantUrgentIcon;

    public ProjectListAdapter2(Context context, XListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        normalIcon = ContextCompat.getDrawable(context, R.mipmap.icon_project_level_normal);
        importantIcon = ContextCompat.getDrawable(context, R.mipmap.icon_project_level_important);
        urgentIcon = ContextCompat.getDrawable(context, R.mipmap.icon_project_level_urgent);
        importantUrgentIcon = ContextCompat.getDrawable(context, R.mipmap.icon_project_level_important_urgent);
        // setCompoundDrawables draws with each drawable's current bounds, so every icon is bounded
        // once here to its minimum size; with unset bounds the icons would not show.
        normalIcon.setBounds(0, 0, normalIcon.getMinimumWidth(), normalIcon.getMinimumHeight());
        importantIcon.setBounds(0, 0, importantIcon.getMinimumWidth(), importantIcon.getMinimumHeight());
        urgentIcon.setBounds(0, 0, urgentIcon.getMinimumWidth(), urgentIcon.getMinimumHeight());
        importantUrgentIcon.setBounds(0, 0, importantUrgentIcon.getMinimumWidth(), importantUrgentIcon.getMinimumHeight());
    }

    /**
     * Stores the given list reference as is; it must be non-null before getCount or getView is
     * called.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= getCount()) return null;
        return items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only item 0 is checked: when it is a String, every position inflates the empty-footer
        // layout and the list footer is turned off, so no bean cast happens.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ProjectViewHolder holder;
            if (convertView == null) {
                holder = new ProjectViewHolder();
                convertView = inflater.inflate(R.layout.activity_project_item, null);
                holder.projectNameView = convertView.findViewById(R.id.project_item_project_name);
                holder.handleUsersView = convertView.findViewById(R.id.project_item_handleusers);
                holder.customersView = convertView.findViewById(R.id.project_item_customers);
                holder.dateView = convertView.findViewById(R.id.project_item_date);
                holder.rateView = convertView.findViewById(R.id.project_item_rate);
                holder.timeDescView = convertView.findViewById(R.id.project_item_time_desc);
                holder.flagView = convertView.findViewById(R.id.project_item_flag);
                holder.fieldsLayout = convertView.findViewById(R.id.project_item_ll);

                convertView.setTag(holder);
            } else {
                holder = (ProjectViewHolder) convertView.getTag();
            }

            // Once item 0 is not a String, every item is cast to ProjectListItemBean.
            ProjectListItemBean bean = (ProjectListItemBean) items.get(position);

            // The flag shows when either is_reply or is_report is nonzero.
            if (bean.is_reply == 0 && bean.is_report == 0) {
                holder.flagView.setVisibility(View.GONE);
            } else {
                holder.flagView.setVisibility(View.VISIBLE);
            }

            holder.projectNameView.setText(bean.project_name);

            // The title is matched by substring, so a title such as "level,rate" with level 3 puts
            // the urgent icon after the name; levels outside 1 to 4 set no drawable.
            if (bean.title.contains("level")) {
                int level = bean.level;
                if (level == 1) {
                    holder.projectNameView.setCompoundDrawables(null, null, normalIcon, null);
                } else if (level == 2) {
                    holder.projectNameView.setCompoundDrawables(null, null, importantIcon, null);
                } else if (level == 3) {
                    holder.projectNameView.setCompoundDrawables(null, null, urgentIcon, null);
                } else if (level == 4) {
                    holder.projectNameView.setCompoundDrawables(null, null, importantUrgentIcon, null);
                }
            } else {
                holder.projectNameView.setCompoundDrawables(null, null, null, null);
            }

            if (bean.title.contains("handleUsers")) {
                holder.handleUsersView.setVisibility(View.VISIBLE);
                List<CommonUserBean> handleUsers = bean.handleUsers;
                StringBuilder handleUsersBuilder = new StringBuilder();
                // Names are joined with commas, each followed by its group name in brackets when
                // present; users A in group Sales and B with no group give "A[Sales],B".
                for (int i = 0; i < handleUsers.size(); i++) {
                    if (i == 0) {
                        handleUsersBuilder.append(handleUsers.get(i).name);
                    } else {
                        handleUsersBuilder.append("," + handleUsers.get(i).name);
                    }
                    if (!TextUtils.isEmpty(handleUsers.get(i).groupsname)) {
                        handleUsersBuilder.append("[" + handleUsers.get(i).groupsname + "]");
                    }
                }
                // The handler line is the string resource, a full-width colon and the joined
                // names.
                holder.handleUsersView.setText(context.getString(R.string.project_handle_person) + "：" + handleUsersBuilder);
            } else {
                holder.handleUsersView.setVisibility(View.GONE);
            }

            if (bean.title.contains("customers")) {
                // An empty customer list hides the view even when the title asks for customers.
                if (bean.customers.size() != 0) {
                    holder.customersView.setVisibility(View.VISIBLE);
                    StringBuilder customersBuilder = new StringBuilder();
                    for (int i = 0; i < bean.customers.size(); i++) {
                        if (i == 0) {
                            // Only customer_name is used; customers are joined with commas and no
                            // group suffix.
                            customersBuilder.append(bean.customers.get(i).customer_name);
                        } else {
                            customersBuilder.append("," + bean.customers.get(i).customer_name);
                        }
                    }
                    holder.customersView.setText(context.getString(R.string.customer) + "：" + customersBuilder);
                } else {
                    holder.customersView.setVisibility(View.GONE);
                }
            } else {
                holder.customersView.setVisibility(View.GONE);
            }

            // Both dates start empty, so a date whose key is missing from the title counts as
            // absent below.
            String startDate = "", endDate = "";
            if (bean.title.contains("startdate"))
                startDate = bean.startdate;
            if (bean.title.contains("enddate"))
                endDate = bean.enddate;

            // Four cases: none hides the view; start only adds the start suffix; end only adds the
            // end suffix; both show start plus suffix, two spaces, then end plus suffix.
            if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                holder.dateView.setVisibility(View.GONE);
            } else {
                holder.dateView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(startDate)) {
                    if (!TextUtils.isEmpty(endDate)) {
                        holder.dateView.setText(startDate + context.getString(R.string.visit_end_title) + "  " + endDate + context.getString(R.string.sales_contract_status_over));
                    } else {
                        holder.dateView.setText(startDate + context.getString(R.string.visit_end_title));
                    }
                } else {
                    holder.dateView.setText(endDate + context.getString(R.string.sales_contract_status_over));
                }
            }

            // rate is shown as text with a percent sign appended.
            holder.rateView.setText(bean.rate + "%");
            int status = bean.status;
            // Status 0, 1 and 2 each pick one color, applied to both the rate and the time
            // description.
            if (status == 0) {
                holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
                holder.timeDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            } else if (status == 1) {
                holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.project_status_done));
                holder.timeDescView.setTextColor(ContextCompat.getColor(context, R.color.project_status_done));
            } else if (status == 2) {
                holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.sales_target_percent_color));
                holder.timeDescView.setTextColor(ContextCompat.getColor(context, R.color.sales_target_percent_color));
            }

            if (TextUtils.isEmpty(bean.time_desc)) {
                holder.timeDescView.setVisibility(View.GONE);
            } else {
                holder.timeDescView.setVisibility(View.VISIBLE);
                // Status 0 and 1 show time_desc itself; status 2 shows the fixed cancel string
                // instead.
                if (status == 0 || status == 1) {
                    holder.timeDescView.setText(bean.time_desc);
                } else if (status == 2) {
                    holder.timeDescView.setText(R.string.project_status_cancle);
                }
            }

            if (bean.fields.size() != 0) {
                // One LayoutParams instance, full width, content height and a 4 dp top margin, is
                // shared by every field TextView added below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, AppUtils.dpToPx(context, 4.0F), 0, 0);
                holder.fieldsLayout.setVisibility(View.VISIBLE);
                // The recycled layout may still hold the previous row's field views, so it is
                // cleared before adding.
                holder.fieldsLayout.removeAllViews();
                for (int i = 0; i < bean.fields.size(); i++) {
                    DefinedBean field = bean.fields.get(i);
                    // Field types 11, 12, 13, 14, 16 and 33 are skipped; every other field becomes
                    // one single-line, end-ellipsized row of title, full-width colon and formatted
                    // data.
                    if (field.getFtype() != 11 &&
                            field.getFtype() != 12 &&
                            field.getFtype() != 13 &&
                            field.getFtype() != 14 &&
                            field.getFtype() != 33 &&
                            field.getFtype() != 16
                            ) {
                        TextView fieldView = new TextView(context);
                        fieldView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                        fieldView.setTextSize(12);
                        fieldView.setSingleLine(true);
                        fieldView.setEllipsize(TextUtils.TruncateAt.END);

                        fieldView.setText(field.getTitle() + "：" + JsonDataParser.formatFieldData(field.getFieldData()));
                        holder.fieldsLayout.addView(fieldView, params);
                    }
                }
            } else {
                holder.fieldsLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    /**
     * Caches the row's child views after the first findViewById calls, so recycled rows skip the
     * lookups.
     */
    class ProjectViewHolder {
        TextView projectNameView;
        TextView handleUsersView;
        TextView dateView;
        TextView rateView;
        TextView timeDescView;
        TextView customersView;
        ImageView flagView;
        LinearLayout fieldsLayout;
    }
}
