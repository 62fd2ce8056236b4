/*
 * Binds a list of customer contacts to rows that show a photo, name, title with group, and the
 * first phone and telephone number, and handles the call button on each row. A contact with a
 * single phone and no telephone opens the dialer directly. Otherwise showCallDialog lists every
 * number to pick from. Before dialing, for customer types other than 1 and 9, recordVisit posts a
 * visit to the server. Depending on the contact's type and the flags from setConnectFlags, a
 * recent-contact row is also written to the local database. setContacts must be called before the
 * list asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseManager2;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionRecentlyItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;

public class ContactsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private PrefsStore prefs;
	private List<ContactItemBean> contacts;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncHttpClient httpClient;
	/**
	 * Holds the latest number-picker dialog so its item and cancel listeners can close it; each
	 * showCallDialog call replaces it.
	 */
	private Dialog callDialog;
	/**
	 * Customer type from the constructor; the values 1 and 9 turn off visit posting and
	 * recent-contact recording when calling, but dialing still happens.
	 */
	private int customerType;
	/**
	 * Set by setConnectFlags; if either is true, a call to a type-2 contact is recorded as a
	 * recent contact, and neither affects type-3 contacts.
	 */
	private boolean connectEnabled,recordEnabled;

	public ContactsAdapter(Context ctx,int type) {
		customerType=type;
		context = ctx;
		inflater = LayoutInflater.from(context);
		// Preferences supply the user id, photo base URL, product id and token used below; the
		// HTTP client comes from SingleAsyncHttpClient rather than being created here.
		prefs = new PrefsStore(context, "IDaoweiV7");
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
	}

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int position) {
		// Returns null rather than throwing when the position is past the end of the list.
		if (position >= getCount())
			return null;
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ContactViewHolder {
		public TextView nameTv;
		public TextView titleTv;
		public TextView phoneTv;
		public TextView contactTelTv;
		public ImageView callIv;
		public CircleImageView photoIv;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ContactViewHolder holder = null;
		// A null view means there is no row to recycle, so one is inflated and its holder stored;
		// otherwise the holder kept in the tag is reused.
		if (view == null) {
			holder = new ContactViewHolder();
			view = inflater.inflate(R.layout.activity_customer_contacts_item, null);
			holder.photoIv = view.findViewById(R.id.customer_contacts_item_photo);
			holder.nameTv = view.findViewById(R.id.customer_contacts_item_name);
			holder.titleTv = view.findViewById(R.id.customer_contacts_item_title);
			holder.phoneTv = view.findViewById(R.id.customer_contacts_item_phone);
			holder.contactTelTv = view.findViewById(R.id.customer_contacts_item_contact_tel);
			holder.callIv = view.findViewById(R.id.customer_contacts_item_call);
			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}
		final ContactItemBean contactItemBean = contacts.get(position);
		holder.nameTv.setText(contactItemBean.name);
		String group_name= contactItemBean.group_name;
		// The group name is appended after " - " only when present; title "Manager" with group
		// "Sales" shows "Manager - Sales".
		if(!TextUtils.isEmpty(group_name)){
			holder.titleTv.setText(contactItemBean.title+" - "+group_name);
		}else{
			holder.titleTv.setText(contactItemBean.title);
		}
		String phone = contactItemBean.phone;
		// phone may hold several comma-separated numbers, and the row shows only the first:
		// "111,222" shows "111", and the rest are offered by the call dialog.
		if(phone.contains(",")){
			String phoneArray[]=phone.split(",");
			holder.phoneTv.setText(phoneArray[0]);
		}else{
			holder.phoneTv.setText(phone);
		}
		String contact_tel = contactItemBean.contact_tel;
		// The telephone line is hidden when empty and must be set back to VISIBLE otherwise,
		// because a recycled row may have hidden it.
		if(!TextUtils.isEmpty(contact_tel)){
			holder.contactTelTv.setVisibility(View.VISIBLE);
			if (contact_tel.contains(",")) {
				String phoneArray[] = contact_tel.split(",");
				holder.contactTelTv.setText(phoneArray[0]);
			} else {
				holder.contactTelTv.setText(contact_tel);
			}
		}else{
			holder.contactTelTv.setVisibility(View.GONE);
		}
		String photo = contactItemBean.photo;
		// A photo value not starting with "http" is treated as relative and prefixed with the
		// stored "headphotosrc" base; empty values reach the image loader unchanged.
		if(!TextUtils.isEmpty(photo) && !photo.startsWith("http")){
			photo = prefs.getString("headphotosrc") + photo;
		}
		imageLoader.displayImage(photo, holder.photoIv,
				ImageOptions.getHeadPhotoOptions());
		holder.callIv.setOnClickListener(v -> {
			// If there is more than one number to choose from (a comma in phone, or any
			// telephone), the picker dialog opens; only a single phone dials straight away.
			if(contactItemBean.phone.contains(",") || !TextUtils.isEmpty(contactItemBean.contact_tel)){
				showCallDialog(contactItemBean);
			}else{
				if(customerType!=1 && customerType!=9){
					recordVisit(contactItemBean);
					//拨打电话时记录最近联系人
					if(contactItemBean.type==2){
						// For type-2 contacts the record is written when either flag is set, and
						// the dialed-number field receives the whole phone value.
						if(connectEnabled || recordEnabled) {
							ConnectionRecentlyItemBean connectionListItemBean = new ConnectionRecentlyItemBean(
									0,
									contactItemBean.connect_id,
									1,
									prefs.getString("user_id"),
									contactItemBean.name,
									contactItemBean.title,
									contactItemBean.company_name,
									contactItemBean.basic.customer_name,
									AppUtils.getDateHourMinute(),
									contactItemBean.phone,
									contactItemBean.contact_tel,
									contactItemBean.phone,
									contactItemBean.isHaveAccount,
									contactItemBean.photo,
									contactItemBean.create_date,
									contactItemBean.create_address,
									contactItemBean.link_uid,
									contactItemBean.type,
									"",0,
									contactItemBean.link_cid);
							DatabaseManager2.getInstance(context).insertConnection(connectionListItemBean);
						}
					}else if(contactItemBean.type==3){
						// Wrapping both sides in commas matches whole ids only. With user_id
						// "12,34" and current user "34", the code looks for ",34," in ",12,34,"
						// and matches; with current user "3" it looks for ",3," and does not.
						if(("," + contactItemBean.user_id + ",").contains("," + prefs.getString("user_id") + ",")){
							ConnectionRecentlyItemBean connectionListItemBean = new ConnectionRecentlyItemBean(
									0,
									contactItemBean.connect_id,
									1,
									prefs.getString("user_id"),
									contactItemBean.name,
									contactItemBean.title,
									contactItemBean.company_name,
									contactItemBean.basic.customer_name,
									AppUtils.getDateHourMinute(),
									contactItemBean.phone,
									contactItemBean.contact_tel,
									contactItemBean.phone,
									contactItemBean.isHaveAccount,
									contactItemBean.photo,
									contactItemBean.create_date,
									contactItemBean.create_address,
									contactItemBean.link_uid,
									contactItemBean.type,
									"",0,
									contactItemBean.link_cid);
							DatabaseManager2.getInstance(context).insertConnection(connectionListItemBean);
						}
					}
				}
				//直接跳转拨号界面
				Uri uri = Uri.parse("tel:" + contactItemBean.phone);
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
				context.startActivity(callIntent);
			}
		});
		return view;
	}
	/**
	 * Builds one entry per number, each prefixed with a label string, phones first and then
	 * telephones, and shows them in a bottom dialog. Picking an entry records the call as in
	 * getView and opens the dialer with that number. For example, phone "111,222" and telephone
	 * "333" give three entries.
	 */
	private void showCallDialog(ContactItemBean contactItemBean) {
		String phone = contactItemBean.phone;
		String contact_tel = contactItemBean.contact_tel;
		final List<String> list = new ArrayList<>();
		if(!TextUtils.isEmpty(phone)) {
			if(phone.contains(",")) {
				String phoneList[]=phone.split(",");
				for (String aPhoneList : phoneList) {
					list.add(context.getString(R.string.connection_list_call_tv_phone) + aPhoneList);
				}
			}else{
				list.add(context.getString(R.string.connection_list_call_tv_phone)+phone);
			}
		}
		if(!TextUtils.isEmpty(contact_tel)){
			if(contact_tel.contains(",")) {
				String contactTele[]=contact_tel.split(",");
				for (String aContactTele : contactTele) {
					list.add(context.getString(R.string.connection_list_call_tv_tel) + aContactTele);
				}
			}else{
				list.add(context.getString(R.string.connection_list_call_tv_tel)+contact_tel);
			}
		}

		callDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		callDialog.setContentView(R.layout.dialog_clock_reasons_picker);
		callDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		callDialog.setCanceledOnTouchOutside(true);
		ListView lv = callDialog.findViewById(R.id.dialog_clcok_reasons_listview);
		Button cancleBtn = callDialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
		ImageView ivLine = callDialog.findViewById(R.id.dialog_clcok_reasons_iv_line);
		TextView tvTitle = callDialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
		TextView tv_bg = callDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);
		//没有号码时显示无号码提示
		if(list.size()==0){
			// With no numbers the list stays empty, the title says there is no phone, and the
			// divider is hidden.
			tvTitle.setText(R.string.connection_list_call_tv_no_phone);
			ivLine.setVisibility(View.GONE);
		}else{
			tvTitle.setText(R.string.connection_list_tv_choose_number);
			ivLine.setVisibility(View.VISIBLE);
		}
		cancleBtn.setText(R.string.canle);
		ClockReasonAdapter adapter = new ClockReasonAdapter(context);
		adapter.setDisplayMode(1);
		adapter.setItems(list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv.setOnItemClickListener((adapterView, view, i, l) -> {
			// The entry still carries its label, so the number is taken as the text after its
			// first colon. If there is no colon, indexOf gives -1 and the whole entry is used.
			String phoneCall = list.get(i);
			// Same recording rules as the direct path in getView, except the dialed-number field
			// stores the chosen number instead of the whole phone value.
			if(customerType!=1 && customerType!=9){
				recordVisit(contactItemBean);
				//拨打电话时记录最近联系人
				if (contactItemBean.type == 2) {
					if (connectEnabled || recordEnabled) {
						ConnectionRecentlyItemBean connectionListItemBean = new ConnectionRecentlyItemBean(0,
								contactItemBean.connect_id,
								1,
								prefs.getString("user_id"),
								contactItemBean.name,
								contactItemBean.title,
								contactItemBean.company_name,
								contactItemBean.basic.customer_name,
								AppUtils.getDateHourMinute(),
								contactItemBean.phone,
								contactItemBean.contact_tel,
								phoneCall.substring(phoneCall.indexOf(":") + 1, phoneCall.length()),
								contactItemBean.isHaveAccount,
								contactItemBean.photo,
								contactItemBean.create_date,
								contactItemBean.create_address,
								contactItemBean.link_uid,
								contactItemBean.type,
								"",0,
								contactItemBean.link_cid);
						DatabaseManager2.getInstance(context).insertConnection(connectionListItemBean);
					}
				} else if (contactItemBean.type == 3) {
					if(("," + contactItemBean.user_id + ",").contains("," + prefs.getString("user_id") + ",")){
						ConnectionRecentlyItemBean connectionListItemBean = new ConnectionRecentlyItemBean(0,
								contactItemBean.connect_id,
								1,
								prefs.getString("user_id"),
								contactItemBean.name,
								contactItemBean.title,
								contactItemBean.company_name,
								contactItemBean.basic.customer_name,
								AppUtils.getDateHourMinute(),
								contactItemBean.phone,
								contactItemBean.contact_tel,
								phoneCall.substring(phoneCall.indexOf(":") + 1, phoneCall.length()),
								contactItemBean.isHaveAccount,
								contactItemBean.photo,
								contactItemBean.create_date,
								contactItemBean.create_address,
								contactItemBean.link_uid,
								contactItemBean.type,
								"",0,
								contactItemBean.link_cid);
						DatabaseManager2.getInstance(context).insertConnection(connectionListItemBean);
					}
				}
			}
			//直接跳转拨号界面
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCall.substring(phoneCall.indexOf(":") + 1, phoneCall.length())));
			context.startActivity(callIntent);
			// Closes the picker once the dialer has been started.
			callDialog.cancel();
		});
		cancleBtn.setOnClickListener(arg0 -> callDialog.cancel());
		// Taps on the background view close the dialog as well, alongside the cancel button and
		// outside touches.
		tv_bg.setOnClickListener(arg0 -> callDialog.cancel());
		callDialog.show();
	}

	public void setContacts(List<ContactItemBean> contacts) {
		this.contacts = contacts;
	}

	/**
	 * The first argument sets connectEnabled and the second sets recordEnabled; both matter only
	 * for type-2 contacts.
	 */
	public void setConnectFlags(boolean enabled1,boolean enabled2) {
		this.connectEnabled = enabled1;
		this.recordEnabled=enabled2;
	}

	/**
	 * Posts a phone visit (visit_type 2) for the contact's linked customer, with connect_id as the
	 * person met; it does nothing when there is no network.
	 */
	private void recordVisit(ContactItemBean contactItemBean){
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("customer_id", contactItemBean.link_cid);
			params.put("visit_type", String.valueOf(2));
			params.put("meetwith", contactItemBean.connect_id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the model id appended directly.
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			CookieSpecBase specBase = new BrowserCompatSpec();
			// Cookies from the persistent store are formatted into browser-compatible request
			// headers and sent with the post.
			List<Header> cookies = specBase.formatCookies(new PersistentCookieStore(context).getCookies());
			String requestUrl = ApiUrls.siteBaseUrl+ApiUrls.visitAddUrl;
			httpClient.post(null, requestUrl, cookies, params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					// When the request finishes, requests bound to this context are cancelled,
					// with interruption allowed, before the default finish handling runs.
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}
			});
		}
	}
}
