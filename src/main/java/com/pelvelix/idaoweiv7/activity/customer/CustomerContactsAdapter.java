/*
 * Builds the rows of a customer's contact list, showing name, title with group, one or two phone
 * numbers and a photo loaded from a local file path or a default logo. Each row's call button
 * dials straight away when the contact has only `phone`. When `contactTel` is also set,
 * `showCallDialog` opens a bottom dialog. That dialog stores the contact and the dialog in fields,
 * and its buttons route back to this adapter's `onClick`, which reads those fields to dial the
 * chosen number. So `showCallDialog` must run before `onClick` can act. `setContacts` must be
 * called before the list asks for rows, because `getCount` reads `contacts.size()`.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Serves as the list adapter and also as the click target of the two-number dialog's buttons.
 */
public class CustomerContactsAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the dialog most recently opened by `showCallDialog`; each call replaces it, and
	 * `onClick` cancels whichever one is current.
	 */
	private Dialog dialog;
	/**
	 * Provides the rows for `getCount`, `getItem` and `getView`; it is assigned only through
	 * `setContacts`.
	 */
	private List<ContactInfoBean> contacts;
	/**
	 * Holds the contact whose dialog is open; it is written in `showCallDialog` and read in
	 * `onClick` to build the dial URI.
	 */
	private ContactInfoBean selectedContact;
	//图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public CustomerContactsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setContacts(List<ContactInfoBean> contacts)
	{
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position){
		// Positions at or past the end give null; for example, with 3 contacts, position 3 returns
		// null.
		if (position >= getCount()) {
			return null;
		}

		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ContactsViewHolder holder;
		View view;

		// A recycled row keeps its holder in the tag, so the `findViewById` lookups run only when
		// a row is first inflated.
		if (convertView == null)
		{
			holder = new ContactsViewHolder();
			view = inflater.inflate(R.layout.activity_customer_contacts_item, null);

			holder.photoView = (CircleImageView) view.findViewById(R.id.customer_contacts_item_photo);
			holder.nameText = (TextView) view.findViewById(R.id.customer_contacts_item_name);
			holder.titleText = (TextView) view.findViewById(R.id.customer_contacts_item_title);
			holder.phoneText = (TextView) view.findViewById(R.id.customer_contacts_item_phone);
			holder.callButton = (ImageView) view.findViewById(R.id.customer_contacts_item_call);

			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ContactsViewHolder) view.getTag();
		}

		// `bean` is final so the call-button listener below can capture this row's contact.
		final ContactInfoBean bean = contacts.get(position);

		holder.nameText.setText(bean.name);
		
		String secondName = bean.groupName;
		//有第二个值时用" - "拼接
		if(!TextUtils.isEmpty(secondName)){
			// A group name is appended after the title, for example "Manager" and "Sales" become
			// "Manager - Sales".
			holder.titleText.setText(bean.title + " - " + secondName);
		}else{
			holder.titleText.setText(bean.title);
		}
		
		//第二联系电话信息，用空格分隔
		String second_tel = bean.contactTel;
		// With contactTel present the row reads phone, three spaces, then contactTel.
		if(!TextUtils.isEmpty(second_tel)){
			holder.phoneText.setText(bean.phone + "   " + second_tel);
		}else{
			holder.phoneText.setText(bean.phone);
		}

		//头像
		if(!TextUtils.isEmpty(bean.photo)) {
			// `photo` is treated as a local file path, so it is prefixed with the file scheme
			// before loading.
			imageLoader.displayImage("file://" + bean.photo, holder.photoView, ImageOptions.getDisplayOptions());
		} else {
			// Cancelling any pending load first stops a recycled row from later receiving the
			// previous contact's photo over the default logo.
			imageLoader.cancelDisplayTask(holder.photoView);
			holder.photoView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_logo));
		}

		//拨打电话
		holder.callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨打电话
				if(!TextUtils.isEmpty(bean.contactTel)) {
					// With two numbers the user chooses one in the dialog; with only `phone`, the
					// dialer opens at once.
					showCallDialog(bean);
				} else {
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.phone));
					context.startActivity(phoneIntent);
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by view id for the dialog built in `showCallDialog`; each branch cancels the
		// dialog before anything else.
		switch (v.getId())
		{
		// The dialog reuses the photo-choosing layout. The camera button dials phone, the photos
		// button dials contactTel, and the background or cancel only close it.
		case R.id.chooseimg_btn_camare:
			dialog.cancel();
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedContact.phone));
			context.startActivity(callIntent);
			break;
			
		case R.id.chooseimg_btn_photos:
			dialog.cancel();
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedContact.contactTel));
			context.startActivity(phoneIntent);
			break;
			
		case R.id.chooseimg_tv_bg:
			dialog.cancel();
			break;
			
		case R.id.chooseimg_btn_canle:
			dialog.cancel();
			break;
			
		default:
			break;
		}
	}

	public List<ContactInfoBean> getContacts()
	{
		return contacts;
	}

	private void showCallDialog(ContactInfoBean bean)
	{
		// The contact is stored before the dialog is shown because `onClick` reads it later to
		// choose the number.
		selectedContact = bean;
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_photo_chooseing);
		Window window = dialog.getWindow();
		// The window fills the screen, and the full-screen background view `chooseimg_tv_bg`
		// cancels the dialog when tapped, as `onClick` handles.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(true);

		Button choiseCameraBtn = (Button) dialog.findViewById(R.id.chooseimg_btn_camare);
		Button choisePhotoBtn = (Button) dialog.findViewById(R.id.chooseimg_btn_photos);
		Button choiseCanle = (Button) dialog.findViewById(R.id.chooseimg_btn_canle);
		TextView choiseBg = (TextView) dialog.findViewById(R.id.chooseimg_tv_bg);

		// The two choice buttons are relabelled with the contact's `phone` and `contactTel`, in
		// the same order `onClick` dials them.
		choiseCameraBtn.setText(bean.phone);
		choisePhotoBtn.setText(bean.contactTel);

		// Each button is wrapped in `ActivityClickListener` with this adapter as the target, whose
		// `onClick` switches on the button's id.
		choiseCameraBtn.setOnClickListener(new ActivityClickListener(this));
		choisePhotoBtn.setOnClickListener(new ActivityClickListener(this));
		choiseCanle.setOnClickListener(new ActivityClickListener(this));
		choiseBg.setOnClickListener(new ActivityClickListener(this));

		dialog.show();
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row.
	 */
	class ContactsViewHolder
	{
		CircleImageView photoView;
		TextView nameText;
		TextView titleText;
		TextView phoneText;
		ImageView callButton;
	}
}
