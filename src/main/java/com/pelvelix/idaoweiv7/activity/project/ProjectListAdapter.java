/*
 * Binds the main project list: each ProjectListItemBean becomes a row with its name, level icon,
 * handlers, date range, progress rate, time description and a column of custom fields. The bean's
 * title string works as a column switch, so level, handleUsers, startdate and enddate are shown
 * only when title contains that word. The progress colours and the time description depend on
 * status 0, 1 or 2. Custom field lines are built as new TextViews on each bind. setItems only
 * stores the reference, so the caller must refresh the view.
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
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The four level icons are loaded once and shared by every row.
     */
    private Drawable normalIcon;
    private Drawable importantIcon;
    private Drawable urgentIcon;
    private Drawable importantUrgentIcon;
    private List<ProjectListItemBean> items;

    public ProjectListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        normalIcon = ContextCompat.getDrawable(this.context, R.mipmap.icon_project_level_normal);
        importantIcon = ContextCompat.getDrawable(this.context, R.mipmap.icon_project_level_important);
        urgentIcon = ContextCompat.getDrawable(this.context, R.mipmap.icon_project_level_urgent);
        importantUrgentIcon = ContextCompat.getDrawable(this.context, R.mipmap.icon_project_level_important_urgent);

        // setCompoundDrawables draws each drawable at its own bounds, so the bounds are set here
        // to the minimum size; without this step the icons would have empty bounds.
        normalIcon.setBounds(0, 0, normalIcon.getMinimumWidth(), normalIcon.getMinimumHeight());
        importantIcon.setBounds(0, 0, importantIcon.getMinimumWidth(), importantIcon.getMinimumHeight());
        urgentIcon.setBounds(0, 0, urgentIcon.getMinimumWidth(), urgentIcon.getMinimumHeight());
        importantUrgentIcon.setBounds(0, 0, importantUrgentIcon.getMinimumWidth(), importantUrgentIcon.getMinimumHeight());
    }

    /**
     * Must run before the list is shown, because items starts null and getCount calls size() on
     * it.
     */
    public void setItems(List<ProjectListItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectItemViewHolder vholder = null;
        if (convertView == null) {
            vholder = new ProjectItemViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_item, null);
            vholder.nameView = convertView.findViewById(R.id.project_item_project_name);
            vholder.handleUsersView = convertView.findViewById(R.id.project_item_handleusers);
            vholder.dateView = convertView.findViewById(R.id.project_item_date);
            vholder.rateView = convertView.findViewById(R.id.project_item_rate);
            vholder.timeDescView = convertView.findViewById(R.id.project_item_time_desc);
            vholder.flagIcon = convertView.findViewById(R.id.project_item_flag);
            vholder.arrowIcon = convertView.findViewById(R.id.project_item_arrow);
            vholder.container = convertView.findViewById(R.id.project_item_ll);
            convertView.setTag(vholder);
        } else {
            vholder = (ProjectItemViewHolder) convertView.getTag();
        }

        ProjectListItemBean projectListItemBean = items.get(position);

        // The flag shows when either is_reply or is_report is non-zero.
        if ((projectListItemBean.is_reply == 0) && (projectListItemBean.is_report == 0)) {
            vholder.flagIcon.setVisibility(ImageView.GONE);
        } else {
            vholder.flagIcon.setVisibility(ImageView.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        if (projectListItemBean.isRelation == 0) {
            vholder.arrowIcon.setVisibility(ImageView.INVISIBLE);
        } else {
            vholder.arrowIcon.setVisibility(ImageView.VISIBLE);
        }

        vholder.nameView.setText(projectListItemBean.project_name);

        // This is a substring test, so a title containing "level" anywhere turns the icon on.
        // Levels 1 to 4 pick the normal, important, urgent and important-plus-urgent icons.
        if (projectListItemBean.title.contains("level")) {
            switch (projectListItemBean.level) {
                case 1:
                    vholder.nameView.setCompoundDrawables(null, null, normalIcon, null);
                    break;
                case 2:
                    vholder.nameView.setCompoundDrawables(null, null, importantIcon, null);
                    break;
                case 3:
                    vholder.nameView.setCompoundDrawables(null, null, urgentIcon, null);
                    break;
                case 4:
                    vholder.nameView.setCompoundDrawables(null, null, importantUrgentIcon, null);
                    break;
            }
        } else {
            vholder.nameView.setCompoundDrawables(null, null, null, null);
        }

        if (projectListItemBean.title.contains("handleUsers")) {
            vholder.handleUsersView.setVisibility(TextView.VISIBLE);
            // handleUsers must be non-null whenever title contains "handleUsers", since its size()
            // is read.
            List<CommonUserBean> users = projectListItemBean.handleUsers;
            StringBuilder userNameBuffer = new StringBuilder();

            // Names are joined by commas, each followed by its group in brackets when the group is
            // non-empty: user A in group G and user B with no group give "A[G],B".
            for (int k = 0; k < users.size(); k++)
            {
                if (k == 0)
                {
                    userNameBuffer.append(users.get(k).name);
                }
                else
                {
                    userNameBuffer.append("," + users.get(k).name);
                }
                if (!TextUtils.isEmpty(users.get(k).groupsname))
                {
                    userNameBuffer.append("[" + users.get(k).groupsname + "]");
                }
            }

            vholder.handleUsersView.setText(context.getString(R.string.project_handle_person)+"："+userNameBuffer);
        } else {
            vholder.handleUsersView.setVisibility(TextView.GONE);
        }

        // Each date counts only when title names it, and an empty start and end hide the line.
        // With both dates the text is start, the visit_end_title text, two spaces, end, then the
        // sales_contract_status_over text; with only start it is start plus the visit_end_title
        // text; with only end it is end plus the sales_contract_status_over text.
        String start = "", end = "";
        if(projectListItemBean.title.contains("startdate"))
            start = projectListItemBean.startdate;
        if(projectListItemBean.title.contains("enddate"))
            end = projectListItemBean.enddate;

        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end))
        {
            vholder.dateView.setVisibility(TextView.GONE);
        }
        else
        {
            vholder.dateView.setVisibility(TextView.VISIBLE);
            if (!TextUtils.isEmpty(start))
            {
                if (!TextUtils.isEmpty(end))
                {
                    vholder.dateView.setText(start + context.getString(R.string.visit_end_title) + "  " + end + context.getString(R.string.sales_contract_status_over));
                }
                else
                {
                    vholder.dateView.setText(start + context.getString(R.string.visit_end_title));
                }
            }
            else {
                vholder.dateView.setText(end + context.getString(R.string.sales_contract_status_over));
            }
        }
        vholder.rateView.setText(projectListItemBean.rate + "%");
        // Rate and time description share one colour per status: status 0 uses main_title_color, 1
        // uses project_status_done and 2 uses sales_target_percent_color.
        if (projectListItemBean.status == 0) {
            vholder.rateView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            vholder.timeDescView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
        } else if (projectListItemBean.status == 1) {
            vholder.rateView.setTextColor(ContextCompat.getColor(context, R.color.project_status_done));
            vholder.timeDescView.setTextColor(ContextCompat.getColor(context, R.color.project_status_done));
        } else if (projectListItemBean.status == 2) {
            vholder.rateView.setTextColor(ContextCompat.getColor(context, R.color.sales_target_percent_color));
            vholder.timeDescView.setTextColor(ContextCompat.getColor(context, R.color.sales_target_percent_color));
        }

        // An empty time_desc hides the view, and for status 2 the cancelled text replaces
        // time_desc.
        if (TextUtils.isEmpty(projectListItemBean.time_desc)) {
            vholder.timeDescView.setVisibility(TextView.GONE);
        } else {
            vholder.timeDescView.setVisibility(TextView.VISIBLE);
            if ((projectListItemBean.status == 0) || (projectListItemBean.status == 1)) {
                vholder.timeDescView.setText(projectListItemBean.time_desc);
            } else if (projectListItemBean.status == 2) {
                vholder.timeDescView.setText(R.string.project_status_cancle);
            }
        }

        // fields must be non-null. The container is cleared before it is rebuilt because a
        // recycled row still holds the previous item's field views. If every field is of a skipped
        // type, the container stays visible but empty.
        if (projectListItemBean.fields.size() != 0) {
            // One LayoutParams with a 4 dp top margin is shared by every field view added in this
            // bind.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtils.dpToPx(context, 4.0F), 0, 0);
            vholder.container.setVisibility(LinearLayout.VISIBLE);
            vholder.container.removeAllViews();
            for (int k = 0; k < projectListItemBean.fields.size(); k++) {
                DefinedBean definedFieldBean = projectListItemBean.fields.get(k);
                // Fields of types 11, 12, 13, 14, 16 and 33 are not listed.
                if ((definedFieldBean.getFtype() == 11)
                        || (definedFieldBean.getFtype() == 12)
                        || (definedFieldBean.getFtype() == 13)
                        || (definedFieldBean.getFtype() == 14)
                        || (definedFieldBean.getFtype() == 33)
                        || (definedFieldBean.getFtype() == 16)) {
                    continue;
                } else {
                    TextView textView = new TextView(context);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    // The size is in sp, the default unit for setTextSize.
                    textView.setTextSize(12);
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // Each field line reads the title, "：", then the value JsonDataParser extracts
                    // from the field data, kept to one line and cut with an ellipsis at the end.
                    textView.setText(definedFieldBean.getTitle() + "：" + JsonDataParser.getValueField(definedFieldBean.getFieldData()));
                    vholder.container.addView(textView, params);
                }
            }
        } else {
            vholder.container.setVisibility(LinearLayout.GONE);
        }

        return convertView;
    }

    /**
     * Row view cache kept on the row tag.
     */
    class ProjectItemViewHolder {
        TextView nameView;
        TextView handleUsersView;
        TextView dateView;
        TextView rateView;
        TextView timeDescView;
        ImageView flagIcon;
        ImageView arrowIcon;
        LinearLayout container;
    }
}
