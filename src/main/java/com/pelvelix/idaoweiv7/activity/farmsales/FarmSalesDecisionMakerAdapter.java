/*
 * Lists contacts with an avatar, a name and a title line, and can add a checkbox to each row for
 * picking people. Items arrive as an untyped list through setItems, but getView casts each element
 * to ContactItemBean. In checkable mode each checkbox reflects whether the contact's connect_id is
 * in the list from setSelectedIds, so that setter must run before rows are drawn. Photo values not
 * starting with http get a prefix read from preferences before the shared ImageLoader displays
 * them.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FarmSalesDecisionMakerAdapter extends BaseAdapter {

    /**
     * Defaults to false, so rows hide the checkbox until setCheckable(true) is called.
     */
    private boolean checkable = false;
    /**
     * Read only in checkable mode, where contains is called on it, so it must be non-null then.
     */
    private List<String> selectedIds;
    /**
     * Wildcard list. Every element must be a ContactItemBean, or the cast in getView throws
     * ClassCastException.
     */
    private List<?> items;
    private Context context;
    private ImageLoader imageLoader;
    private PrefsStore preferences;
    private LayoutInflater inflater;

    public FarmSalesDecisionMakerAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        // Preference store from which getView reads the headphotosrc prefix.
        this.preferences = new PrefsStore(this.context,
                "IDaoweiV7");
        this.inflater = LayoutInflater.from(context);
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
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
        DecisionMakerViewHolder holder = null;
        if( convertView == null ) {
            holder = new DecisionMakerViewHolder();
            convertView = inflater.inflate(R.layout.activity_farmsales_decision_maker_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.farmsales_decision_maker_item_tv_name);
            holder.groupView = (TextView) convertView.findViewById(R.id.farmsales_decision_maker_item_tv_group);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.farmsales_decision_maker_item_cb);
            holder.lineView = (TextView) convertView.findViewById(R.id.farmsales_decision_maker_item_tv_line);
            holder.photoView = (CircleImageView) convertView.findViewById(R.id.farmsales_decision_maker_item_photo);

            convertView.setTag(holder);
        } else {
            holder = (DecisionMakerViewHolder) convertView.getTag();
        }

        ContactItemBean bean = (ContactItemBean) items.get(position);
        // Both branches fill the name and title line the same way. They differ only in showing and
        // setting the checkbox.
        if (checkable){//需要选择
            holder.nameView.setText(bean.name);
            // Shows only the title when group_name is empty, otherwise "title - group"; title
            // "Manager" with group "Sales" gives "Manager - Sales".
            if (TextUtils.isEmpty(bean.group_name)) {
                holder.groupView.setText(bean.title);
            } else {
                holder.groupView.setText(bean.title + " - " + bean.group_name);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is set both ways on every call because a recycled row keeps the
            // previous row's state.
            if (selectedIds.contains(bean.connect_id)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {//不需要选择
            holder.checkBox.setVisibility(View.GONE);
            holder.nameView.setText(bean.name);
            if (TextUtils.isEmpty(bean.group_name)) {
                holder.groupView.setText(bean.title);
            } else {
                holder.groupView.setText(bean.title + " - " + bean.group_name);
            }
        }
        String photoUrl = bean.photo;
        // Non-empty values not starting with http are joined directly to the stored prefix with no
        // separator added: prefix "P" and photo "a.jpg" give "Pa.jpg". Empty values pass through
        // unchanged.
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = preferences.getString("headphotosrc") + photoUrl;
        }
        imageLoader.displayImage(photoUrl, holder.photoView, ImageOptions.getHeadPhotoOptions());

        // Hides the divider under the last row only.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Affects rows drawn after the call, so existing rows change only after the adapter is
     * notified.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    class DecisionMakerViewHolder {
        TextView nameView;
        TextView groupView;
        TextView lineView;
        CheckBox checkBox;
        CircleImageView photoView;
    }
}
