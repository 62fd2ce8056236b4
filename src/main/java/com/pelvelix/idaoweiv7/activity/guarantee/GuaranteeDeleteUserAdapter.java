/*
 * Lists users in a plain adapter view, one row each, with name, account and group labels and a
 * divider between rows. The caller supplies the list through setUsers. getView recycles rows
 * through a holder kept in the view tag and rebinds every field on each call.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeDeleteUserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so counting works before setUsers is called.
     */
    private List<CommonUserBean> users = new ArrayList<>();

    public GuaranteeDeleteUserAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setUsers(List<CommonUserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing.
        if (position >= getCount())
            return null;
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        DeleteUserHolder holder;
        View view = v;
        // A new row is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        if (v == null) {
            holder = new DeleteUserHolder();
            // Inflated with no parent, which is why the InflateParams lint warning is suppressed.
            view = inflater.inflate(R.layout.activity_guarantee_delete_user_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.guarantee_delete_user_item_tv_name);
            holder.accountText = (TextView) view.findViewById(R.id.guarantee_delete_user_item_tv_account);
            holder.groupText = (TextView) view.findViewById(R.id.guarantee_delete_user_item_tv_group);
            holder.lineText = (TextView) view.findViewById(R.id.guarantee_delete_user_item_tv_line);
            view.setTag(holder);
        } else {
            holder = (DeleteUserHolder) view.getTag();
        }

        CommonUserBean userBean = users.get(position);

        // Each label is a localized prefix joined to a user field; only the name puts a full-width
        // colon between them.
        holder.nameText.setText(context.getString(R.string.selfinfo_name) + "：" + userBean.name);
        holder.accountText.setText(context.getString(R.string.regist_select_role_account_text) + userBean.username);
        holder.groupText.setText(context.getString(R.string.visitmanage_customer_on_map_visit_choice_group_hint) + userBean.groupsname);

        // The divider shows under every row but the last. With three users, rows 0 and 1 show it
        // and row 2 hides it. Visibility is set both ways because recycled rows keep their
        // previous state.
        if (position != users.size() - 1) {
            holder.lineText.setVisibility(View.VISIBLE);
        } else {
            holder.lineText.setVisibility(View.GONE);
        }

        return view;
    }

    class DeleteUserHolder {
        TextView nameText;
        TextView accountText;
        TextView groupText;
        TextView lineText;
    }
}
