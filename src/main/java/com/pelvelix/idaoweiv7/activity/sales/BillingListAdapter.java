/*
 * Binds billing records to list rows, each showing an optional request block (invoice type,
 * content, amount, invoice details, remark and attachments) and an optional block of issued
 * entries. The issued entries go to a nested InvoiceOutListAdapter that shares this adapter's
 * fragment. The caller supplies data through setBillingItems and then refreshes the list itself.
 * When a request row's context menu is built for the current user's own request, that row is
 * stored so a menu handler can fetch it with getSelectedItem and act on MENU_EDIT_ID or
 * MENU_DELETE_ID.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyDashLineView;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class BillingListAdapter extends BaseAdapter {
	/**
	 * Item ids for the edit and delete entries that getView adds to a request row's context menu;
	 * a menu-selection handler can match on them.
	 */
	public static final int MENU_EDIT_ID = 31;
	public static final int MENU_DELETE_ID = 32;
	/**
	 * Starts as an empty list so getCount returns 0 before any data is set.
	 */
	private List<BillingItemBean> billingItems = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private SalesContractBillingFragment fragment;
	/**
	 * Written while a context menu is being built, so it holds the last owned request row whose
	 * menu was opened; it is never cleared.
	 */
	private BillingItemBean selectedItem;
	private PrefsStore prefs;

	public BillingListAdapter(Context context, SalesContractBillingFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(this.context);
		// The preferences are read only for "user_id", which decides whether the edit and delete
		// menu entries appear.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	/**
	 * Keeps the caller's list reference without notifying the view, so the caller must call
	 * notifyDataSetChanged. A null list would make getCount throw.
	 */
	public void setBillingItems(List<BillingItemBean> billingItems) {
		this.billingItems = billingItems;
	}

	@Override
	public int getCount() {
		return billingItems.size();
	}

	@Override
	public Object getItem(int position) {

		// Positions at or past the end give null instead of throwing; negative positions are not
		// guarded.
		if (position >= getCount())
			return null;
		else
			return billingItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows. Recycled rows reuse the holder from
		// the tag and keep their old state, so every visibility below must be set again on each
		// bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_sales_contract_billing_list_item, null);

			holder.tvDate = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_date);
			holder.tvInvoiceType = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoicetype);
			holder.tvContentType = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_contenttype);
			holder.tvBusinessType = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_businesstype);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_money);
			holder.tvInvoiceTitle = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_title);
			holder.tvInvoiceNumber = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_number);
			holder.tvInvoiceAddress = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_address);
			holder.tvInvoiceTele = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_tele);
			holder.tvInvoiceBank = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_bank);
			holder.tvInvoiceCardNo = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_cardno);
			holder.tvInvoiceEmail = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_email);
			holder.tvInvoicePhone = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_invoice_phone);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_remark);
			holder.tvWriteBilling = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_write_billing);
			holder.tvView = (TextView) convertView.findViewById(R.id.sales_contract_billing_list_item_view);

			holder.llBillingRequest = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_billing_request);
			holder.llBilling = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_billing);
			holder.llInvoiceTitle = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_title);
			holder.llInvoiceNumber = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_number);
			holder.llInvoiceAddress = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_address);
			holder.llInvoiceTele = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_tele);
			holder.llInvoiceBank = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_bank);
			holder.llInvoiceCardNo = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_cardno);
			holder.llInvoiceEmail = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_email);
			holder.llInvoicePhone = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_invoice_phone);
			holder.llRemark = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_remark);
			holder.llFile = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_file);
			holder.llWriteBilling = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_write_billing);

			holder.ivLine = (ImageView) convertView.findViewById(R.id.sales_contract_billing_list_item_line);
			holder.ivRequestEmptyLine = (ImageView) convertView.findViewById(R.id.sales_contract_billing_list_item_request_empty_line);
			holder.invoiceOutListView = (MyListView) convertView.findViewById(R.id.sales_contract_billing_list_item_listview);

			holder.dashLine = (MyDashLineView) convertView.findViewById(R.id.sales_contract_billing_list_item_mdlv_line);

			holder.llFiles = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_list_item_ll_files);
			// The attachment views sit inside the llFiles container, so they are looked up from it
			// rather than from the row root.
			holder.tvFileLine = (TextView) holder.llFiles.findViewById(R.id.file_show_file_line);
			holder.attachGridView = (MyGridView) holder.llFiles.findViewById(R.id.file_show_pic_voice_video_gridview);
			holder.fileListView = (MyListView) holder.llFiles.findViewById(R.id.file_show_file_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BillingItemBean billingItem = billingItems.get(position);
		// Rows whose apply_id is "0" hide the whole request block and show only the empty-request
		// line, leaving just the issued-entries part.
		if ("0".equals(billingItem.apply_id)) {
			holder.llBillingRequest.setVisibility(View.GONE);
			holder.ivRequestEmptyLine.setVisibility(View.VISIBLE);
		} else {
			holder.llBillingRequest.setVisibility(View.VISIBLE);
			holder.ivRequestEmptyLine.setVisibility(View.GONE);
			String inputtime = billingItem.create_time;
			String time = "";
			// Keeps only the text before the first space, so "a b c" becomes "a". Values with no
			// space, including empty or null ones, pass through unchanged.
			if (!TextUtils.isEmpty(inputtime) && inputtime.contains(" ")) {
				inputtime = inputtime.substring(0, inputtime.indexOf(" "));
				time = inputtime;
			} else {
				time = inputtime;
			}
			holder.tvDate.setText(billingItem.submitUserName + "  " + time + " " + context.getString(R.string.post));
			// invoice_type is a 1-based index into the string array, so "2" picks element 1.
			// Non-numeric text throws NumberFormatException, and 0 or a value past the array
			// length throws an index exception.
			holder.tvInvoiceType.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(billingItem.invoice_type) - 1]);
			holder.tvContentType.setText(billingItem.invoice_content);
			holder.tvBusinessType.setText(billingItem.business_content);
			holder.tvMoney.setText(billingItem.money);
			// Title and tax number rows appear whenever invoiceBasic exists, even if they are
			// empty. The six other rows appear only when their text is non-empty, and all eight
			// hide when invoiceBasic is null.
			if (billingItem.invoiceBasic != null) {
				holder.llInvoiceTitle.setVisibility(View.VISIBLE);
				holder.llInvoiceNumber.setVisibility(View.VISIBLE);
				holder.tvInvoiceTitle.setText(billingItem.invoiceBasic.title);
				holder.tvInvoiceNumber.setText(billingItem.invoiceBasic.number);
				if (!TextUtils.isEmpty(billingItem.invoiceBasic.address)) {
					holder.llInvoiceAddress.setVisibility(View.VISIBLE);
					holder.tvInvoiceAddress.setText(billingItem.invoiceBasic.address);
				} else {
					holder.llInvoiceAddress.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(billingItem.invoiceBasic.tele)) {
					holder.llInvoiceTele.setVisibility(View.VISIBLE);
					holder.tvInvoiceTele.setText(billingItem.invoiceBasic.tele);
				} else {
					holder.llInvoiceTele.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(billingItem.invoiceBasic.bank)) {
					holder.llInvoiceBank.setVisibility(View.VISIBLE);
					holder.tvInvoiceBank.setText(billingItem.invoiceBasic.bank);
				} else {
					holder.llInvoiceBank.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(billingItem.invoiceBasic.card_no)) {
					holder.llInvoiceCardNo.setVisibility(View.VISIBLE);
					holder.tvInvoiceCardNo.setText(billingItem.invoiceBasic.card_no);
				} else {
					holder.llInvoiceCardNo.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(billingItem.invoiceBasic.email)) {
					holder.llInvoiceEmail.setVisibility(View.VISIBLE);
					holder.tvInvoiceEmail.setText(billingItem.invoiceBasic.email);
				} else {
					holder.llInvoiceEmail.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(billingItem.invoiceBasic.phone)) {
					holder.llInvoicePhone.setVisibility(View.VISIBLE);
					holder.tvInvoicePhone.setText(billingItem.invoiceBasic.phone);
				} else {
					holder.llInvoicePhone.setVisibility(View.GONE);
				}
			} else {
				holder.llInvoiceTitle.setVisibility(View.GONE);
				holder.llInvoiceNumber.setVisibility(View.GONE);
				holder.llInvoiceAddress.setVisibility(View.GONE);
				holder.llInvoiceTele.setVisibility(View.GONE);
				holder.llInvoiceBank.setVisibility(View.GONE);
				holder.llInvoiceCardNo.setVisibility(View.GONE);
				holder.llInvoiceEmail.setVisibility(View.GONE);
				holder.llInvoicePhone.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(billingItem.remark)) {
				holder.llRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText(billingItem.remark);
			} else {
				holder.llRemark.setVisibility(View.GONE);
			}

			//附件
			List<AttachFileBean> list = billingItem.files;
			// files must be non-null; an empty list hides the whole attachment block.
			if (list.size() != 0) {
				holder.llFile.setVisibility(View.VISIBLE);
				List<AttachFileBean> imgList = new ArrayList<>();
				List<AttachFileBean> fileList = new ArrayList<>();
				List<AttachFileBean> voiceList = new ArrayList<>();
				List<AttachFileBean> vidioList = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					AttachFileBean model = list.get(i);
					// Type 1 goes to voice, 2 to images, 4 to video, and every other value (3, 0,
					// negatives) falls through to the plain file list.
					if (model.getAttach_type() == 1) {
						voiceList.add(model);
					} else if (model.getAttach_type() == 2) {
						imgList.add(model);
					} else if (model.getAttach_type() == 4) {
						vidioList.add(model);
					} else {
						fileList.add(model);
					}
				}
				// The grid shows only when at least one image, voice or video attachment exists;
				// plain files alone leave it hidden.
				if (imgList.size() == 0 && voiceList.size() == 0 && vidioList.size() == 0) {
					holder.attachGridView.setVisibility(View.GONE);
				} else {
					holder.attachGridView.setVisibility(View.VISIBLE);
					AttachPicVoiceVideoShowAdapter adapter;
					adapter = new AttachPicVoiceVideoShowAdapter(context);
					holder.attachGridView.setNumColumns(3);
					// Cell size is the screen width minus 119dp, split across the three columns.
					// For a 1080 px screen at density 3, 119dp is 357 px, so each cell is (1080 -
					// 357) / 3, about 241 px.
					adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 119.0f)) / 3);
					// The adapter takes the lists in the order video, voice, image, which differs
					// from the order they were filled.
					adapter.setAttachLists(vidioList, voiceList, imgList);
					holder.attachGridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// The separator line above the file list is hidden in every case.
				holder.tvFileLine.setVisibility(View.GONE);
				if (fileList.size() != 0) {
					holder.fileListView.setVisibility(View.VISIBLE);
					AttachFileAdapter adapter1;
					// A fresh adapter is built on every bind, so nothing from a recycled row's
					// previous adapter carries over.
					adapter1 = new AttachFileAdapter(context, 0);
					adapter1.setFiles(fileList);
					holder.fileListView.setAdapter(adapter1);
					adapter1.notifyDataSetChanged();
				} else {
					holder.fileListView.setVisibility(View.GONE);
				}
			} else {
				holder.llFile.setVisibility(View.GONE);
			}


		}
		// invoiceOutList must be non-null for every row, including rows whose apply_id is "0",
		// because it is read outside the request branch.
		List<InvoiceOutListItemBean> list = billingItem.invoiceOutList;
		if (list.size() != 0) {
			holder.dashLine.setVisibility(View.VISIBLE);
			holder.invoiceOutListView.setVisibility(View.VISIBLE);
			// The separator between the request block and the issued entries shows only when both
			// blocks exist.
			if ("0".equals(billingItem.apply_id)) {
				holder.ivLine.setVisibility(View.GONE);
			} else {
				holder.ivLine.setVisibility(View.VISIBLE);
			}
			holder.llWriteBilling.setVisibility(View.VISIBLE);
			// The nested adapter receives the fragment so that its rows can call back into the
			// same screen.
			InvoiceOutListAdapter adapter = new InvoiceOutListAdapter(context, fragment);
			adapter.setItems(list);
			holder.invoiceOutListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			holder.dashLine.setVisibility(View.GONE);
			holder.invoiceOutListView.setVisibility(View.GONE);
		}

		// The last row keeps tvView as INVISIBLE, which still takes up its space as bottom
		// padding; other rows collapse it with GONE.
		if (position == billingItems.size() - 1) {
			holder.tvView.setVisibility(View.INVISIBLE);
		} else {
			holder.tvView.setVisibility(View.GONE);
		}

		// Only rows with a request get a context menu and an edit action; rows whose apply_id is
		// "0" hide the edit action instead.
		if (!"0".equals(billingItem.apply_id)) {
			holder.llBilling.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
				// The menu gets entries only when the stored user id equals the row's user_id and
				// no issued entries exist yet. Otherwise the menu stays empty and selectedItem
				// keeps its earlier value.
				if (prefs.getString("user_id").equals(billingItem.user_id) &&
						billingItem.invoiceOutList.size() == 0) {// 本人提交的申请
					// The row is recorded while the menu is built, because the later item-selected
					// callback receives only the menu item, not the row.
					selectedItem = billingItem;
					menu.add(0, MENU_EDIT_ID, 0, context.getString(R.string.edit));
					menu.add(0, MENU_DELETE_ID, 0, context.getString(R.string.delete));
				}
			});

			// Tapping the edit action passes this row's item straight to the fragment, with no
			// ownership check.
			holder.tvWriteBilling.setOnClickListener(v -> fragment.startEdit(billingItem));
		} else {
			holder.tvWriteBilling.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns the last owned request row whose context menu was opened, or null if no such menu
	 * has been built yet.
	 */
	public BillingItemBean getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Caches the view lookups for one row so recycled views skip findViewById; it is stored in the
	 * row's tag.
	 */
	class ViewHolder {
		TextView tvDate;//时间
		TextView tvInvoiceType;//发票类型
		TextView tvContentType;//发票内容
		TextView tvBusinessType;//业务内容
		TextView tvMoney;//发票金额
		TextView tvInvoiceTitle;//发票抬头
		TextView tvInvoiceNumber;//税号
		TextView tvInvoiceAddress;//地址
		TextView tvInvoiceTele;//电话
		TextView tvInvoiceBank;//开户银行
		TextView tvInvoiceCardNo;//银行卡号
		TextView tvInvoiceEmail;//电子邮箱
		TextView tvInvoicePhone;//联系人电话
		TextView tvRemark;//开票备注
		/**
		 * Edit action for the request, whose visibility is set in the apply_id check at the end of
		 * getView.
		 */
		TextView tvWriteBilling;
		/**
		 * Spacer that is INVISIBLE on the last row and GONE on all others.
		 */
		TextView tvView;
		TextView tvFileLine;
		LinearLayout llBillingRequest;
		LinearLayout llBilling;
		LinearLayout llInvoiceTitle;
		LinearLayout llInvoiceNumber;
		LinearLayout llInvoiceAddress;
		LinearLayout llInvoiceTele;
		LinearLayout llInvoiceBank;
		LinearLayout llInvoiceCardNo;
		LinearLayout llInvoiceEmail;
		LinearLayout llInvoicePhone;
		LinearLayout llRemark;
		LinearLayout llFile;
		LinearLayout llWriteBilling;
		LinearLayout llFiles;

		ImageView ivLine;
		ImageView ivRequestEmptyLine;
		MyListView invoiceOutListView;
		/**
		 * Grid for images, voice and video, sized to three columns in getView.
		 */
		MyGridView attachGridView;//图片，语音，视频
		MyListView fileListView;//文件

		MyDashLineView dashLine;
	}

}
