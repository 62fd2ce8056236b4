package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.List;

/**
 * 价值矩阵联系人列表适配器. A list of Strings means every row is the no-data row.
 */
public class ValueMatrixListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<?> items;
    private PrefsStore prefs;

    public ValueMatrixListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.prefs = new PrefsStore(context, "IDaoweiV7");
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first element decides the row type for every position.
        if (items.get(0) instanceof String) {
            return inflater.inflate(R.layout.listview_empty_footer, null);
        }
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.activity_value_matrix_list_item, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.value_matrix_list_item_iv_photo);
            holder.name = (TextView) convertView.findViewById(R.id.value_matrix_list_item_tv_name);
            holder.groupName = (TextView) convertView.findViewById(R.id.value_matrix_list_item_tv_groupname);
            holder.customerName = (TextView) convertView.findViewById(R.id.value_matrix_list_item_tv_customername);
            holder.userName = (TextView) convertView.findViewById(R.id.value_matrix_list_item_tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ValueMatrixListItemBean bean = (ValueMatrixListItemBean) items.get(position);
        String photo = bean.connection.photo;
        // Relative photo paths get the stored headphotosrc prefix, as on the status screen.
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = prefs.getString("headphotosrc") + photo;
        }
        ImageLoader.getInstance().displayImage(photo, holder.photo, ImageOptions.getHeadPhotoOptions());
        holder.name.setText(bean.connection.name);
        String groupName = bean.connection.group_name == null ? "" : bean.connection.group_name;
        String title = bean.connection.title == null ? "" : bean.connection.title;
        holder.groupName.setText((groupName + " " + title).trim());
        holder.customerName.setText(bean.connection.customer_name);
        holder.userName.setText(bean.username);
        return convertView;
    }

    private static class ViewHolder {
        ImageView photo;
        TextView name;
        TextView groupName;
        TextView customerName;
        TextView userName;
    }
}
