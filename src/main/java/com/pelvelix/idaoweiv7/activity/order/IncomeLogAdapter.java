/*
 * Binds a list of InComeLogBean records to rows showing a name, an amount and a shortened time.
 * Each row gets a context menu that offers a delete entry only when the stored "user_id"
 * preference equals the record's user_id. Building that menu stores the record in selectedBean, so
 * code handling DELETE_MENU_ID can read the chosen record from getSelectedBean(). When mode is 5,
 * the row shows a fixed string resource in place of the user name.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class IncomeLogAdapter extends RecyclerView.Adapter<IncomeLogAdapter.IncomeLogViewHolder> {
    private Context context;
    private List<InComeLogBean> items = new ArrayList<>();
    private int mode;
    private PrefsStore prefs;
    /**
     * Set only when a menu is built for the current user's own row. Rows owned by others leave the
     * previous value in place.
     */
    private InComeLogBean selectedBean;

    public IncomeLogAdapter(Context context) {
        this.context = context;
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Keeps the given list itself and does not notify the adapter. The list must be non-null
     * because getItemCount calls size() on it.
     */
    public void setItems(List<InComeLogBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read on each bind, and only the value 5 changes what a row shows. Rows already on screen
     * keep their text until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public IncomeLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_orderinfo_pay_item, parent, false);
        return new IncomeLogViewHolder(view);
    }

    public InComeLogBean getSelectedBean() {
        return selectedBean;
    }

    @Override
    public void onBindViewHolder(@NonNull IncomeLogViewHolder holder, int position) {
        final InComeLogBean info = items.get(position);
        if (mode == 5) {
            holder.nameView.setText(R.string.wechat_account);
        } else {
            holder.nameView.setText(info.userName);
        }
        holder.sumView.setText(String.valueOf(info.income_sum));
        // Drops the part after the last ':', so "10:30:15" shows as "10:30"; a date with no ':'
        // is shown whole.
        String date = info.income_date;
        int cut = date == null ? -1 : date.lastIndexOf(":");
        holder.timeView.setText(cut < 0 ? date : date.substring(0, cut));
        // Attached again on every bind, capturing this position's record. The user id is read from
        // preferences when the menu opens, not at bind time.
        holder.container.setOnCreateContextMenuListener((menu, v, menuInfo) ->
        {
            String userId = prefs.getString("user_id");
            if (userId.equals(info.user_id)) // 本人
            {
                selectedBean = info;
                menu.add(0, DELETE_MENU_ID, 0, context.getString(R.string.delete));// groupId, itemId, order, title
            }
        });
    }

    class IncomeLogViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView sumView;
        LinearLayout container;
        public IncomeLogViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.orderinfo_pay_item_name);
            timeView = itemView.findViewById(R.id.orderinfo_pay_item_time);
            sumView = itemView.findViewById(R.id.orderinfo_pay_item_sum);
            container = itemView.findViewById(R.id.orderinfo_pay_item_ll);
        }
    }
    /**
     * Item id of the delete entry, for matching when a context-menu item is selected.
     */
    public static final int DELETE_MENU_ID = 30001;
}
