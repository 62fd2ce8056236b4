/*
 * Binds a list of InvoiceOutListItemBean rows into invoice row views for a ListView, each built
 * from activity_sales_contract_billing_outinvoice_list_item and cached through an
 * InvoiceOutViewHolder stored in the view tag. The caller supplies the rows with setItems. getView
 * then fills type, content, money, the optional invoice details, code, number, remark, attachments
 * and the submitter line, hiding the layout of each empty field. Attachments are split by attach
 * type between a grid adapter for pictures, audio and video and a list adapter for other files. A
 * long-press context menu on a row offers edit and delete only when the stored user_id matches the
 * row's user_id, and it first hands that row to the SalesContractBillingFragment passed to the
 * constructor.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售合同订单开票
 */
public class InvoiceOutListAdapter extends BaseAdapter{

	/**
	 * Ids given to the edit and delete context menu entries; Android reports the chosen one back
	 * as the selected MenuItem's id.
	 */
	public static final int EDIT_MENU_ID = 35;
	public static final int DELETE_MENU_ID = 36;		
	/**
	 * Starts as an empty list so getCount returns 0 before setItems is first called.
	 */
	private List<InvoiceOutListItemBean> items=new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Preferences store opened under the name IDaoweiV7; the current user's user_id is read from
	 * it each time a row's context menu is built.
	 */
	private PrefsStore prefs;
	/**
	 * Receives the row bean through setOutItem just before edit and delete are added, so it holds
	 * the row the menu was opened on.
	 */
	private SalesContractBillingFragment fragment;
		
	public InvoiceOutListAdapter(Context context,SalesContractBillingFragment fragment) {
		this.context = context;
		this.fragment=fragment;
		inflater = LayoutInflater.from(this.context);
		prefs=new PrefsStore(this.context,"IDaoweiV7");
	}

	/**
	 * Replaces the list reference without copying or refreshing; the caller has to call
	 * notifyDataSetChanged for the list to redraw, and a null list makes getCount throw.
	 */
	public void setItems(List<InvoiceOutListItemBean> items){
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Positions at or past the end yield null instead of throwing; negative positions still
		// reach List.get.
		if (arg0 >= getCount()) {
			return null;
		}
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so an id follows the position rather than the row when
		// rows are inserted or removed.
		return arg0;
	}
	
	/**
	 * Caches every child view of one row so a recycled row skips the findViewById lookups.
	 */
	class InvoiceOutViewHolder{
		TextView invoiceTitle,invoiceNumber,invoiceType,contentType,businessType,money,address;
		TextView tele,bank,cardNo,email,phone,invoiceCode,invoiceNo,remark,person;
		LinearLayout titleLayout,numberLayout,addressLayout,teleLayout,bankLayout,cardNoLayout;
		LinearLayout emailLayout,phoneLayout,codeLayout,invoiceNoLayout,remarkLayout,fileLayout,outInvoiceLayout,filesLayout;
		ImageView divider;
		TextView fileLine;
		MyGridView picGrid;
		MyListView fileList;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		InvoiceOutViewHolder holder;
		// A new row is inflated only when the ListView has no view to recycle; otherwise the
		// holder saved with setTag is reused.
		if(view==null){
			holder=new InvoiceOutViewHolder();
			view = inflater.inflate(R.layout.activity_sales_contract_billing_outinvoice_list_item,null);
			holder.invoiceTitle=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_title);
			holder.invoiceNumber=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_number);
			holder.invoiceType=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoicetype);
			holder.contentType=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_contenttype);
			holder.businessType=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_businesstype);
			holder.money=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_money);
			holder.address=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_address);
			holder.tele=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_tele);
			holder.bank=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_bank);
			holder.cardNo=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_cardno);
			holder.email=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_email);
			holder.phone=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_phone);
			holder.invoiceCode=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_code);
			holder.invoiceNo=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_no);
			holder.remark=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_remark);
			holder.person=(TextView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_person);
			holder.outInvoiceLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_outinvoice);
			holder.titleLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_title);
			holder.numberLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_number);
			holder.addressLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_address);
			holder.teleLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_tele);
			holder.bankLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_bank);
			holder.cardNoLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_cardno);
			holder.emailLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_email);
			holder.phoneLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_phone);
			holder.codeLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_code);
			holder.invoiceNoLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_no);
			holder.remarkLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_remark);
			holder.fileLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_file);
			holder.divider=(ImageView) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_line);
			holder.filesLayout=(LinearLayout) view.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_files);
			// These three views sit inside the attachment block filesLayout, so they are looked up
			// under it rather than under the whole row.
			holder.fileLine = (TextView)holder.filesLayout.findViewById(R.id.file_show_file_line);
			holder.picGrid = (MyGridView)holder.filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
			holder.fileList = (MyListView)holder.filesLayout.findViewById(R.id.file_show_file_listview);
			view.setTag(holder);
		}else{
			holder=(InvoiceOutViewHolder) view.getTag();
		}
		
		final InvoiceOutListItemBean bean=items.get(arg0);
		// invoice_type is a 1-based index into the sales_contract_billing_invoicetype array: "1"
		// picks element 0 and "2" picks element 1. It must parse as an integer from 1 to the array
		// length, or parseInt or the array access throws.
		String invoiceTypes=context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(bean.invoice_type)-1];
		holder.invoiceType.setText(invoiceTypes);
		holder.contentType.setText(bean.invoice_content);
		holder.businessType.setText(bean.business_content);
		holder.money.setText(bean.money);

		// Every branch sets each layout's visibility explicitly, because a recycled row still
		// carries the visibility left by its previous bean. Without invoiceBasic, title, number
		// and all six contact layouts are hidden together.
		if(bean.invoiceBasic!=null){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.numberLayout.setVisibility(View.VISIBLE);
			holder.invoiceTitle.setText(bean.invoiceBasic.title);
			holder.invoiceNumber.setText(bean.invoiceBasic.number);
			if(!TextUtils.isEmpty(bean.invoiceBasic.address)){
				holder.addressLayout.setVisibility(View.VISIBLE);
				holder.address.setText(bean.invoiceBasic.address);
			}else{
				holder.addressLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.tele)){
				holder.teleLayout.setVisibility(View.VISIBLE);
				holder.tele.setText(bean.invoiceBasic.tele);
			}else{
				holder.teleLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.bank)){
				holder.bankLayout.setVisibility(View.VISIBLE);
				holder.bank.setText(bean.invoiceBasic.bank);
			}else{
				holder.bankLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.card_no)){
				holder.cardNoLayout.setVisibility(View.VISIBLE);
				holder.cardNo.setText(bean.invoiceBasic.card_no);
			}else{
				holder.cardNoLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.email)){
				holder.emailLayout.setVisibility(View.VISIBLE);
				holder.email.setText(bean.invoiceBasic.email);
			}else{
				holder.emailLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.phone)){
				holder.phoneLayout.setVisibility(View.VISIBLE);
				holder.phone.setText(bean.invoiceBasic.phone);
			}else{
				holder.phoneLayout.setVisibility(View.GONE);
			}
		}else{
			holder.titleLayout.setVisibility(View.GONE);
			holder.numberLayout.setVisibility(View.GONE);
			holder.addressLayout.setVisibility(View.GONE);
			holder.teleLayout.setVisibility(View.GONE);
			holder.bankLayout.setVisibility(View.GONE);
			holder.cardNoLayout.setVisibility(View.GONE);
			holder.emailLayout.setVisibility(View.GONE);
			holder.phoneLayout.setVisibility(View.GONE);
		}
		// Code, number and remark are shown whether or not invoiceBasic exists, each only when its
		// text is non-empty.
		if(!TextUtils.isEmpty(bean.invoice_code)){
			holder.codeLayout.setVisibility(View.VISIBLE);
			holder.invoiceCode.setText(bean.invoice_code);
		}else{
			holder.codeLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(bean.invoice_no)){
			holder.invoiceNoLayout.setVisibility(View.VISIBLE);
			holder.invoiceNo.setText(bean.invoice_no);
		}else{
			holder.invoiceNoLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(bean.remark)){
			holder.remarkLayout.setVisibility(View.VISIBLE);
			holder.remark.setText(bean.remark);
		}else{
			holder.remarkLayout.setVisibility(View.GONE);
		}
		// files must be non-null; an empty list hides the whole attachment area and skips both
		// adapters below.
		List<AttachFileBean> files=bean.files;
		if(files.size()==0){
			holder.fileLayout.setVisibility(View.GONE);
		}else{
			holder.fileLayout.setVisibility(View.VISIBLE);
			List<AttachFileBean> picList=new ArrayList<>();
			List<AttachFileBean> fileList=new ArrayList<>();
			List<AttachFileBean> audioList=new ArrayList<>();
			List<AttachFileBean> videoList=new ArrayList<>();
			// Sorts attachments by getAttach_type: 1 goes to audio, 2 to video, 4 to pictures, and
			// any other value, such as 0 or 3, to the plain file list.
			for (int i2 = 0; i2 < files.size(); i2++) {
				AttachFileBean file=files.get(i2);
				if (file.getAttach_type() == 1) {
					audioList.add(file);
				} else if (file.getAttach_type() == 2) {
					videoList.add(file);
				} else if (file.getAttach_type() == 4) {
					picList.add(file);
				} else {
					fileList.add(file);
				}
			}

			// Pictures, audio and video share one three-column grid, which is shown when any of
			// the three lists has entries.
			if (videoList.size() != 0 || audioList.size() != 0
					|| picList.size() != 0) {
				holder.picGrid.setVisibility(View.VISIBLE);
				AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(
						context);
				holder.picGrid.setNumColumns(3);
				int screenWidth = AppUtils.getScreenWidth(context);
				int dpToPx = AppUtils.dpToPx(context, 119.0F);
				// Cell width is the screen width minus the 119dp margin, split over three columns
				// with integer division. A 1080 px screen with a 358 px margin gives 722 / 3 = 240
				// px.
				int itemSize = (screenWidth - dpToPx) / 3;
				adapter.setItemSize(itemSize);
				adapter.setAttachLists(picList, audioList, videoList);
				holder.picGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				holder.picGrid.setVisibility(View.GONE);
			}
			
			// The line above the file list is hidden for every row.
			holder.fileLine.setVisibility(View.GONE);
			// Other attachments go to a separate list adapter. A fresh adapter is built on every
			// bind, so no adapter state carries over between recycled rows.
			if (fileList.size() != 0) {
				holder.fileList.setVisibility(View.VISIBLE);
				AttachFileAdapter adapter = new AttachFileAdapter(
						context,0);
				adapter.setFiles(fileList);
				holder.fileList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				holder.fileList.setVisibility(View.GONE);
			}
		}

		// Keeps only the text before the first space of create_time, so "abc def" becomes "abc".
		// Null, empty or space-free values pass through unchanged, and a null prints as "null" in
		// the person line.
		String time = bean.create_time;
		if(!TextUtils.isEmpty(time)&& time.contains(" ")){
			time = time.substring(0,time.indexOf(" "));
		}

		holder.person.setText(bean.submitUserName+"  "+time);
		// The divider is hidden only on the last row, so no separator trails the list.
		if(arg0==items.size()-1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind, replacing the one from the row's previous bean so
		// the menu always refers to the bean now shown.
		holder.outInvoiceLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu,View view,ContextMenu.ContextMenuInfo menuInfo) {
						// The menu gets no entries unless the stored user_id equals the row's
						// user_id. setOutItem runs before the entries are added, so the fragment
						// already holds this bean when an entry is picked.
						String user_id = prefs.getString("user_id");

						if(user_id.equals(bean.user_id)) {
							fragment.setOutItem(bean);
							menu.add(0, EDIT_MENU_ID, 0,context.getString(R.string.edit));//编辑
							menu.add(0, DELETE_MENU_ID, 0, context.getString(R.string.delete));//删除
						}
						}
		});
		return view;
	}
}
