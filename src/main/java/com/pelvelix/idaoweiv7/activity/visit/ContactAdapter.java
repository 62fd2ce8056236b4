/*
 * Binds a list of customer contacts to checkable list rows, each showing a round photo, name,
 * title line, optional mobile and landline rows, and a check box. Callers hand in the contacts and
 * the selected connect ids together through setData, and getView rebuilds each row from them. The
 * selection is decided only by whether a contact's connect_id is in that id list, and each bind
 * writes the answer back into the contact's isChecked flag.
 */
package com.pelvelix.idaoweiv7.activity.visit;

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

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private PrefsStore prefs;

    public List<ContactItemBean> contacts; //客户联系人列表
    private ArrayList<String> checkedIds; //选中的联系人

    public ContactAdapter(Context context) {
        imageLoader = ImageLoader.getInstance();
        this.contacts = new ArrayList<ContactItemBean>();
        this.checkedIds = new ArrayList<String>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Opens the "IDaoweiV7" preference store, which getView reads for the "headphotosrc"
        // prefix that turns relative photo paths into full URLs.
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Keeps both references as given, without copying and without calling notifyDataSetChanged, so
     * the caller must refresh the list. checkedIds must not be null, because getView calls size()
     * on it for every row.
     */
    public void setData(List<ContactItemBean> beans, ArrayList<String> checkedIds) {
        contacts = beans;
        this.checkedIds = checkedIds;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position at or past the end instead of throwing.
        return position >= getCount() ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow a contact when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_check_customer_contact_item, null);
            holder.photoView = (CircleImageView) convertView.findViewById(R.id.check_customer_contact_item_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.check_customer_contact_item_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.check_customer_contact_item_title);
            holder.phoneView = (TextView) convertView.findViewById(R.id.check_customer_contact_item_phone);
            holder.telView = (TextView) convertView.findViewById(R.id.check_customer_contact_item_tel);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_customer_contact_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactItemBean bean = contacts.get(position);
        String photoUrl = bean.photo;
        // A relative photo such as "a.jpg" becomes the stored "headphotosrc" prefix plus "a.jpg".
        // A value that starts with "http", or an empty one, goes to the image loader unchanged.
        if(!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")){
            photoUrl = prefs.getString("headphotosrc")+bean.photo;
        }
        imageLoader.displayImage(photoUrl, holder.photoView, ImageOptions.getHeadPhotoOptions());
        holder.nameView.setText(bean.name);
        // With a group, the line reads "group - title"; without one it is the title alone.
        if(TextUtils.isEmpty(bean.group_name)) {
            holder.titleView.setText(bean.title);
        } else {
            holder.titleView.setText(bean.group_name + " - " + bean.title);
        }

        //手机
        if (!TextUtils.isEmpty(bean.phone)) {
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.phoneView.setText(context.getString(R.string.customer_contact_phone) + "：" + bean.phone);
        } else {
            holder.phoneView.setVisibility(View.GONE);
        }
        //电话
        if (!TextUtils.isEmpty(bean.contact_tel)) {
            holder.telView.setVisibility(View.VISIBLE);
            holder.telView.setText(context.getString(R.string.visit_phone) + "：" + bean.contact_tel);
        } else {
            holder.telView.setVisibility(View.GONE);
        }

        // checkedIds is what decides the selection: each bind overwrites bean.isChecked from list
        // membership, so a flag changed elsewhere is lost the next time the row is drawn.
        if(checkedIds.size() != 0 && checkedIds.contains(bean.connect_id)) {
            bean.isChecked = true;
            holder.checkBox.setChecked(true);
        } else {
            bean.isChecked = false;
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView photoView;
        TextView nameView;
        TextView titleView;
        TextView phoneView;
        TextView telView;
        CheckBox checkBox;
    }
}
