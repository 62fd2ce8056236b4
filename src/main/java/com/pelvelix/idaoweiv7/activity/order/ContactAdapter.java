/*
 * Feeds a ListView with contact rows. The caller hands in a list through setItems, and getView
 * fills one row per position, reusing recycled row views. Each row gets an avatar, a name, a title
 * line and two optional phone lines from the ContactItemBean at that position. Relative avatar
 * paths are completed with the "headphotosrc" value read from the "IDaoweiV7" preferences store
 * built in the constructor, and images load through the shared ImageLoader singleton.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 描述: 用作联系人列表的显示。
 */
public class ContactAdapter extends BaseAdapter {
	//上下文
	private Context context;
	// 布局填充器
	private LayoutInflater inflater;
	// 联系人信息集合
	public List<ContactItemBean> items = new ArrayList<>();
	// 声明ImageLoader对象
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 存储类
	private PrefsStore prefs;
	
	public ContactAdapter(Context context) {
        this.context = context;
        inflater =  LayoutInflater.from(this.context);
        prefs = new PrefsStore(context,"IDaoweiV7");
    }

    /**
     * Stores the given list reference as is, with no copy and no refresh; notifyDataSetChanged
     * must follow for the ListView to redraw with it.
     */
    public void setItems(List<ContactItemBean> items) {
        this.items = items;
    }

	@Override
	public int getCount() {
		return items.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if(position >= getCount()){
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
		View  v = null;
			ContactViewHolder holder;
			// Only a fresh row is inflated and has its children looked up; a recycled convertView
			// already carries its ContactViewHolder in its tag, so the findViewById calls run once
			// per row view.
			if(convertView == null){
				holder = new ContactViewHolder();
				
				v = inflater.inflate(R.layout.activity_select_customer_contact_item, null);
				holder.photo = (CircleImageView)v.findViewById(R.id.select_customer_contact_item_photo);
				holder.name = (TextView)v.findViewById(R.id.select_customer_contact_item_name);
				holder.title = (TextView)v.findViewById(R.id.select_customer_contact_item_title);
				holder.phone = (TextView)v.findViewById(R.id.select_customer_contact_item_phone);
				holder.tel = (TextView)v.findViewById(R.id.select_customer_contact_item_tel);
				
				v.setTag(holder);
				
			}else{
				v = convertView;
				holder = (ContactViewHolder) v.getTag();
			}
			
			ContactItemBean item = items.get(position);
			// 设置联系人头像
			String photo = item.photo;
			// Non-empty paths without an "http" prefix are treated as relative and prefixed with
			// the stored base, e.g. base "B/" and photo "p.jpg" give "B/p.jpg". Empty or absolute
			// values pass through unchanged.
			if(!TextUtils.isEmpty(photo) && !photo.startsWith("http")){
				photo = prefs.getString("headphotosrc")+photo;
			}
			imageLoader.displayImage(photo, holder.photo, ImageOptions.getDisplayOptions());
			// 设置联系人姓名
			holder.name.setText(item.name);
			// 显示联系人的职位
			String groupName = item.group_name;
			// With a group name the title line reads "group - title"; without one it shows the
			// title alone.
			if(TextUtils.isEmpty(groupName)) {
				holder.title.setText(item.title);
			} else {
				holder.title.setText(groupName + " - " + item.title);
			}
			// 联系人的手机
			if(!TextUtils.isEmpty(item.phone)) {
				// Both branches set visibility because rows are recycled: a row last used for a
				// contact without a mobile number would otherwise stay hidden.
				holder.phone.setVisibility(View.VISIBLE);
				holder.phone.setText(context.getString(R.string.customer_contact_phone) +"："+item.phone);
			} else {
				holder.phone.setVisibility(View.GONE);
			}
			// 联系人的电话
			if(!TextUtils.isEmpty(item.contact_tel)) {
				holder.tel.setVisibility(View.VISIBLE);
				holder.tel.setText(context.getString(R.string.visit_phone) +"："+item.contact_tel);
			} else {
				holder.tel.setVisibility(View.GONE);
			}
		return v;
	}

    class ContactViewHolder{
		CircleImageView photo;
		TextView name;
		TextView title;
		TextView phone;
		TextView tel;
	}
}
