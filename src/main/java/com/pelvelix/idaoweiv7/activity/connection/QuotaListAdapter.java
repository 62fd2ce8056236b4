/*
 * Shows ContactIndicatorBean entries as rows with a picture, the object name and the username, and
 * handles no clicks. setContacts must be called before the list is drawn, because getCount reads
 * its size. Picture paths that do not start with "http" get a prefix stored under "headphotosrc"
 * in preferences, the same rule ContactMoreInfoAdapter applies.
 */
package com.pelvelix.idaoweiv7.activity.connection;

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

public class QuotaListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private PrefsStore sharedPrefs;
    private ImageLoader imageLoader;
    private List<ContactIndicatorBean> contacts;

    public QuotaListAdapter(Context context) {
        this.context = context;
        sharedPrefs = new PrefsStore(context, "IDaoweiV7");
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(this.context);
    }

    public void setContacts(List<ContactIndicatorBean> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end returns null instead of throwing.
        if (i >= getCount()) {
            return null;
        }
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuotaViewHolder holder;
        if (convertView == null) {
            holder = new QuotaViewHolder();
            convertView = inflater.inflate(R.layout.activity_connection_info_quota_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.connection_info_quota_item_tv_name);
            holder.userNameText = (TextView) convertView.findViewById(R.id.connection_info_quota_item_tv_user_name);
            holder.picImage = (ImageView) convertView.findViewById(R.id.connection_info_quota_item_iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (QuotaViewHolder) convertView.getTag();
        }

        // For example, "p/1.jpg" is loaded as the stored prefix followed by "p/1.jpg"; an empty or
        // null path is handed to the image loader unchanged.
        String picUrl = contacts.get(position).obj_pic;
        if (!TextUtils.isEmpty(picUrl)) {
            if (!picUrl.startsWith("http")) {
                picUrl = sharedPrefs.getString("headphotosrc") + picUrl;
            }
        }
        imageLoader.displayImage(picUrl, holder.picImage, ImageOptions.getDisplayOptions());
        holder.nameText.setText(contacts.get(position).objname);
        holder.userNameText.setText(contacts.get(position).username);

        return convertView;
    }

    /**
     * Caches the three child views per inflated row, kept in the row's tag for reuse.
     */
    class QuotaViewHolder {
        TextView nameText;
        TextView userNameText;
        ImageView picImage;
    }
}
