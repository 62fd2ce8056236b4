/*
 * A form screen that creates or edits one invoice record and posts it to the server. initView
 * finds the eight input fields and wires the back and confirm buttons to onClick. initData then
 * reads the integer extra "flag" into mode, which picks the title, whether the fields are
 * prefilled from a serialized InvoiceListItemBean, and whether a cid is read. onClick checks six
 * required fields before submit, which chooses the add or update endpoint by mode. On an ok result
 * the activity returns result code 11 with an "ispost" extra and closes; any other outcome leaves
 * the form open.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述：添加/修改开发票信息
 */
public class InvoiceAddActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice_add;
	}

	private TextView titleView;

	/**
	 * 类型标志,0表示添加自己的,1和4表示修改,2和3表示为cid对应的对象添加
	 */
	private int mode;

	/**
	 * Of these eight fields, phone and email may be left empty; onClick requires text in the other
	 * six.
	 */
	private EditText etTitle, etNumber, etBank, etCardNo,
		 etAddress, etTele, etEmail, etPhone;
	private String cid;
	private InvoiceListItemBean invoiceBean;

	@Override
	protected void initView() {
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		TextView backView = (TextView) findView(R.id.include_topbar_tv_back);
		TextView sendView = (TextView) findView(R.id.include_topbar_tv_right_button);
		etTitle = (EditText) findView(R.id.invoice_add_et_title);
		etNumber = (EditText) findView(R.id.invoice_add_et_number);
		etBank = (EditText) findView(R.id.invoice_add_et_bank);
		etCardNo = (EditText) findView(R.id.invoice_add_et_cardno);
		etAddress = (EditText) findView(R.id.invoice_add_et_address);
		etTele = (EditText) findView(R.id.invoice_add_et_tele);
		etEmail = (EditText) findView(R.id.invoice_add_et_email);
		etPhone = (EditText) findView(R.id.invoice_add_et_phone);
		sendView.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		sendView.setVisibility(View.VISIBLE);
		// Both buttons route through ActivityClickListener to this activity's onClick, which tells
		// them apart by view id.
		backView.setOnClickListener(new ActivityClickListener(this));
		sendView.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing flag extra gives mode 0, so a caller that passes none, such as the plus button
		// of the invoice list, gets an empty form for the user's own invoice.
		mode = intent.getIntExtra("flag", 0);
		if (mode == 0) {
			titleView.setText(R.string.invoice_add_title);
		} else if(mode == 1) {
			titleView.setText(R.string.invoice_motify_title);
			// Mode 1 needs a serialized bean under "bean"; its fields prefill the form, and its
			// basic_id later names the record to update.
			invoiceBean = (InvoiceListItemBean) intent.getSerializableExtra("bean");
			etTitle.setText(invoiceBean.title);
			etNumber.setText(invoiceBean.number);
			etBank.setText(invoiceBean.bank);
			etCardNo.setText(invoiceBean.card_no);
			etAddress.setText(invoiceBean.address);
			etTele.setText(invoiceBean.tele);
			etEmail.setText(invoiceBean.email);
			etPhone.setText(invoiceBean.phone);
		} else if(mode == 2) {
			titleView.setText(R.string.invoice_add_title);
			// Modes 2 and 3 set up the same way: an empty form whose new record will be attached
			// to the passed cid.
			cid = intent.getStringExtra("cid");
		} else if(mode == 3) {
			titleView.setText(R.string.invoice_add_title);
			cid = intent.getStringExtra("cid");
		} else if(mode == 4) {
			// Mode 4 combines both setups: it reads cid and prefills from the bean, and submit
			// sends it to the update endpoint just as it does for mode 1.
			titleView.setText(R.string.invoice_motify_title);
			cid = intent.getStringExtra("cid");
			invoiceBean = (InvoiceListItemBean) intent.getSerializableExtra("bean");
			etTitle.setText(invoiceBean.title);
			etNumber.setText(invoiceBean.number);
			etBank.setText(invoiceBean.bank);
			etCardNo.setText(invoiceBean.card_no);
			etAddress.setText(invoiceBean.address);
			etTele.setText(invoiceBean.tele);
			etEmail.setText(invoiceBean.email);
			etPhone.setText(invoiceBean.phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back: {
				finish();
				break;
			}
			case R.id.include_topbar_tv_right_button:
				// Checks run in screen order and stop at the first empty field, which gets the
				// focus; because of the trim, a field holding only spaces counts as empty.
				String title = etTitle.getText().toString().trim();
				String number = etNumber.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					ToastCompat.makeToast(mContext,
							R.string.invoice_add_title_hint,
							Toast.LENGTH_SHORT).show();
					etTitle.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(number)) {
					ToastCompat.makeToast(mContext,
							R.string.invoice_add_number_hint,
							Toast.LENGTH_SHORT).show();
					etNumber.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(etBank.getText().toString().trim())) {
					ToastCompat.makeToast(mContext,
							R.string.invoice_add_bank_hint,
							Toast.LENGTH_SHORT).show();
					etBank.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(etCardNo.getText().toString().trim())) {
					ToastCompat.makeToast(mContext,
							R.string.invoice_add_cardno_hint,
							Toast.LENGTH_SHORT).show();
					etCardNo.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
					ToastCompat.makeToast(mContext,
							R.string.invoice_add_address_hint,
							Toast.LENGTH_SHORT).show();
					etAddress.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(etTele.getText().toString().trim())) {
					ToastCompat.makeToast(mContext,
							R.string.invoice_add_tele_hint,
							Toast.LENGTH_SHORT).show();
					etTele.requestFocus();
					return;
				}
				// Reached only when title, number, bank, card number, address and telephone all
				// hold text.
				submit();
				break;
		}
	}

	/**
	 * 描述：提交（添加或修改）发票信息
	 */
	private void submit() {
		// Without a network only a toast is shown and nothing is sent.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			String url = null;
			RequestParams rp = new RequestParams();
			// Mode picks the endpoint and the owner: 0 adds with objId set to the stored user_id
			// and type 1, 1 and 4 update the record named by basicId, and 2 and 3 add with objId
			// set to cid and type 2. Any other mode leaves url null.
			if (mode == 0) {
				url = ApiUrls.siteBaseUrl
						+ ApiUrls.invoiceAddUrl;
				rp.put("objId",
						mSharedPreferencesHelper.getString("user_id"));
				rp.put("type", "1");
			} else if(mode == 1 || mode == 4) {
				url = ApiUrls.siteBaseUrl
						+ ApiUrls.invoiceUpdateUrl;
				rp.put("basicId", invoiceBean.basic_id);
			} else if(mode == 2 || mode == 3) {
				url = ApiUrls.siteBaseUrl
						+ 	ApiUrls.invoiceAddUrl;
				rp.put("objId", cid);
				rp.put("type", "2");
			}
			// All eight form fields are sent in every mode, so an update replaces each stored
			// value with the current text.
			rp.put("title", etTitle.getText().toString().trim());
			rp.put("number",
					etNumber.getText().toString().trim());
			rp.put("bank", etBank.getText().toString().trim());
			rp.put("card_no",
					etCardNo.getText().toString().trim());
			rp.put("address",
					etAddress.getText().toString().trim());
			rp.put("tele", etTele.getText().toString()
					.trim());
			rp.put("phone",
					etPhone.getText().toString().trim());
			rp.put("email",
					etEmail.getText().toString().trim());
			rp.put("os", "1");
			rp.put("ver", "9.55");
			rp.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token followed directly by the stored modelid,
			// with no separator.
			rp.put("token", mSharedPreferencesHelper
					.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			// Cookies kept by PersistentCookieStore are formatted into a cookie header for the
			// request.
			CookieSpecBase bcs = new BrowserCompatSpec();
			this.mAsyncHttpClient.post(null, url,
					bcs.formatCookies(new PersistentCookieStore(mContext)
							.getCookies()),
					rp, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFinish() {
							AppUtils
									.dismissDialog(mProgressDialog);
							// When the request ends, by success or failure, the progress dialog
							// closes and the client cancels any requests still running for this
							// context.
							mAsyncHttpClient.cancelRequests(
									mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils
									.showDialog(mProgressDialog, InvoiceAddActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(
								int httpCode,
								JSONObject jsonobj) {
							// The server's message is shown for any 200 reply, but the form closes
							// only when JsonDataParser reports the result as ok.
							if (httpCode == HttpStatus.SC_OK) {
								ToastCompat.makeToast(
										mContext,
										JsonDataParser
												.getMessage(jsonobj),
										Toast.LENGTH_SHORT)
										.show();
								if (JsonDataParser.isResultOk(jsonobj)) {
									Intent intent = new Intent();
									intent.putExtra(
											"ispost",
											true);
									// The invoice list reloads when it gets this non-null intent
									// back; it checks its own request code, not this result code.
									InvoiceAddActivity.this.setResult(11, intent);
									InvoiceAddActivity.this.finish();
								}
							} else {
								ToastCompat.makeToast(
										mContext,
										R.string.data_fail,
										Toast.LENGTH_SHORT)
										.show();
							}
							super.onSuccess(httpCode,
									jsonobj);
						}
					});
		} else {
			ToastCompat.makeToast(mContext,
					R.string.no_net,
					Toast.LENGTH_SHORT).show();
		}
	}
}
