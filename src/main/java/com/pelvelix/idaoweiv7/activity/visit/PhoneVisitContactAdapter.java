/*
 * Lists a customer's contacts with name, title, one number and a check box. Tapping the number
 * first saves the contact into the recent-connections table through DatabaseManager2 and then
 * opens the dialer with the number shown. The check box only reflects each bean's isChecked flag.
 * getData returns the same list object that setData stored. Rows are recycled through a holder in
 * the view tag.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.database.DatabaseManager2;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionRecentlyItemBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class PhoneVisitContactAdapter extends BaseAdapter
{
	public List<ContactItemBean> contacts = new ArrayList<ContactItemBean>(); // 联系人列表数据

	private LayoutInflater inflater;
	private Context context;
	private PrefsStore preferences;

	public PhoneVisitContactAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The store is opened once here, and user_id is read from it at tap time rather than now.
		preferences = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setData(List<ContactItemBean> items)
	{
		// Replaces the public contacts list with the caller's list object.
		this.contacts = items;
	}

	@Override
	public int getCount()
	{
		return contacts.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PhoneVisitContactHolder holder = null;
		if (null == convertView)
		{
			holder = new PhoneVisitContactHolder();
			convertView = inflater.inflate(R.layout.activity_phonevisit_contact_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.phonevisit_contact_item_tv_name);
			holder.title = (TextView) convertView.findViewById(R.id.phonevisit_contact_item_tv_title);
			holder.phone = (TextView) convertView.findViewById(R.id.phonevisit_contact_item_tv_phone);
			holder.line = (TextView) convertView.findViewById(R.id.phonevisit_contact_item_line);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.phonevisit_contact_item_cb_check);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PhoneVisitContactHolder) convertView.getTag();
		}
		final ContactItemBean bean = contacts.get(position);
		holder.name.setText(bean.name);
		// Nothing in this adapter writes the check state back to the bean.
		holder.checkBox.setChecked(bean.isChecked);

		String title = bean.title; // 获取职位
		if (!TextUtils.isEmpty(title))
		{
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(title); // 设置职位
		}
		else
		{
			holder.title.setVisibility(View.GONE);
		}

		String phone = bean.phone;
		String contact_tel = bean.contact_tel;

		// The mobile number wins over contact_tel. With phone empty and contact_tel 123, the row
		// shows 123, and with both empty the number view is hidden.
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(contact_tel)) // 手机号码 、 电话号码
		{
			holder.phone.setVisibility(View.GONE);
		}
		else
		{
			holder.phone.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(phone))
			{
				holder.phone.setText(phone); // 设置手机号码
			}
			else
			{
				holder.phone.setText(contact_tel); // 设置联系电话
			}
		}

		// holder is assigned twice, so it isn't effectively final and the lambda cannot capture
		// it, which is why this final copy exists.
		final PhoneVisitContactHolder holderRef = holder;
		// The listener is replaced on every bind, so a recycled row records and dials its current
		// bean.
		holder.phone.setOnClickListener(v -> {
			String connect_id = bean.connect_id;
			String userId = preferences.getString("user_id");
			String name = bean.name;
			String title1 = bean.title;
			String company_name = bean.company_name;
			// bean.basic must be non-null, or the tap throws before anything is saved.
			String customer_name = bean.basic.customer_name;
			String dateTime = AppUtils.getDateHourMinute();
			String phone1 = bean.phone;
			String contact_tel1 = bean.contact_tel;
			int isHaveAccount = bean.isHaveAccount;
			String photo = bean.photo;
			String create_date = bean.create_date;
			String create_address = bean.create_address;
			String link_uid = bean.link_uid;
			int type = bean.type;
			String link_cid = bean.link_cid;

			// 添加最新联系
			ConnectionRecentlyItemBean recentlyItemBean = new ConnectionRecentlyItemBean(0,connect_id, 1, userId,
					name, title1, company_name, customer_name, dateTime,phone1, contact_tel1, phone1, isHaveAccount,
					photo, create_date, create_address, link_uid, type, "", 0, link_cid);
			// The contact is saved before the dialer opens. phone1 is passed twice, and the time
			// comes from AppUtils.getDateHourMinute at the moment of the tap.
			DatabaseManager2.getInstance(context).insertConnection(recentlyItemBean); // 添加到最近联系人表中

			// 打开拨打电话
			Uri uri = Uri.parse("tel:" + holderRef.phone.getText().toString());
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(phoneIntent);
		});

		// 隐藏最后一项分割线
		if (position == contacts.size() - 1)
		{
			// Only the last row drops its divider. Both branches set visibility because recycled
			// rows keep their old state.
			holder.line.setVisibility(View.GONE);
		}
		else
		{
			holder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	public List<ContactItemBean> getData()
	{
		// Returns the live list, not a copy, so check flags set on its beans are visible to the
		// caller.
		return contacts;
	}

	@Override
	public ContactItemBean getItem(int position)
	{
		// Positions at or past the end return null.
		if (position >= getCount())
		{ 
			return null;
		}
		else
		{
			return contacts.get(position);
		}
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class PhoneVisitContactHolder
	{
		TextView name; // 姓名
		TextView title; // 职位
		TextView phone; // 手机号码
		TextView line; // 分割线
		CheckBox checkBox; // CheckBox
	}
}
