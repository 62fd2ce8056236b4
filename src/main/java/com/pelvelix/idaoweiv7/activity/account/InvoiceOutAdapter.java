/*
 * Turns a list of InvoiceOutListItemBean into ListView rows. Each row shows the invoice header,
 * the type, content, business type and money, the linked contract and order, the remark, the
 * attachments and a line about who submitted it. Views are looked up once per inflated row and
 * kept in an InvoiceOutViewHolder stored as the row's tag. Every bind sets the visibility of each
 * optional block, so a recycled row shows nothing left over from its previous item. A long-press
 * on the row builds an edit/delete context menu only when the stored user_id equals the bean's
 * user_id. In that case it also passes the bean to the fragment through setSelectedOutBean.
 */
package com.pelvelix.idaoweiv7.activity.account;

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
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOutAdapter extends BaseAdapter {
	// 上下文对象
	private Context context;
	/**
	 * Receives the bean of whichever row last built its context menu for the current user.
	 */
	private AccountCustomerInfoInvoiceFragment fragment;
	// 用户数据缓存对象SharedPreferences
	private PrefsStore preferences;
	// 界面布局装载器对象
	private LayoutInflater inflater;
	// 列表数据
	private List<InvoiceOutListItemBean> invoiceList;
	
	/**
	 * 构造方法 创建并初始化界面布局装载器对象
	 * @param context
	 */
	public InvoiceOutAdapter(Context context, AccountCustomerInfoInvoiceFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(this.context);
		// getView reads the current "user_id" from this store when it decides whether a row gets
		// edit and delete items.
		preferences = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	/**
	 * 设置列表数据
	 * @param invoiceList
	 */
	public void setInvoiceList(List<InvoiceOutListItemBean> invoiceList) {
		// Keeps the caller's list object as it is, with no copy. getCount and getView read it
		// directly, so a non-null list must be set before the ListView queries the adapter.
		this.invoiceList = invoiceList;
	}

	/**
	 * 获取列表Item的总个数
	 */
	@Override
	public int getCount() {
		// Throws a NullPointerException if setInvoiceList has not yet been given a list.
		return invoiceList.size();
	}
	
	/**
	 * 根据索引获取列表Item的内容
	 */
	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of reaching List.get.
		if(position >= getCount())	return null;
		return invoiceList.get(position);
	}
	
	/**
	 * 获取列表Item的id
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}
	
	/**
	 * 获取列表Item的界面布局
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InvoiceOutViewHolder viewHolder = null;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back from the tag.
		if(convertView == null) {
			viewHolder = new InvoiceOutViewHolder();
			// Inflated without a parent, so the root's layout_ attributes are not applied; the
			// lint warning for this is suppressed on the method.
			convertView = inflater.inflate(R.layout.activity_sales_contract_billing_outinvoice_list_item, null);
			
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_title);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_number);
			viewHolder.tvInvoiceType = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoicetype);
			viewHolder.tvContentType = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_contenttype);
			viewHolder.tvBusinessType = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_businesstype);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_money);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_address);
			viewHolder.tvTele = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_tele);
			viewHolder.tvBank = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_bank);
			viewHolder.tvCardNo = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_cardno);
			viewHolder.tvEmail = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_email);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_phone);
			viewHolder.tvCode = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_code);
			viewHolder.tvNo = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_no);
			viewHolder.tvRemark = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_remark);
			viewHolder.tvContract = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_contract);
			viewHolder.tvOrder = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_invoice_order);

			viewHolder.llOutInvoice = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_outinvoice);
			viewHolder.llTitle = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_title);
			viewHolder.llNumber = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_number);
			viewHolder.llAddress = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_address);
			viewHolder.llTele = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_tele);
			viewHolder.llBank = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_bank);
			viewHolder.llCardNo = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_cardno);
			viewHolder.llEmail = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_email);
			viewHolder.llPhone = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_phone);
			viewHolder.llCode = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_code);
			viewHolder.llNo = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_no);
			viewHolder.llRemark = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_remark);
			viewHolder.llFile = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_file);
			viewHolder.llContract = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_contract);
			viewHolder.llOrder = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_invoice_order);
			viewHolder.llPoster = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_poster);
			viewHolder.tvPoster = (TextView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_tv_poster);

			viewHolder.ivLine = (ImageView) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_line);
			
			// 附件列表
			viewHolder.llFiles = (LinearLayout) convertView.findViewById(R.id.sales_contract_billing_outinvoice_list_item_ll_files);
			// These three attachment views are looked up inside llFiles instead of the whole row,
			// because they belong to the attachment block.
			viewHolder.tvFileLine = (TextView) viewHolder.llFiles.findViewById(R.id.file_show_file_line);
			viewHolder.gvPicVoiceVideo = (MyGridView) viewHolder.llFiles.findViewById(R.id.file_show_pic_voice_video_gridview);
			viewHolder.lvFile = (MyListView) viewHolder.llFiles.findViewById(R.id.file_show_file_listview);

			// The tag is what lets the else branch below restore this holder for a reused row.
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (InvoiceOutViewHolder)convertView.getTag();
		}
		
		InvoiceOutListItemBean bean = invoiceList.get(position);
		// Sets baseline visibilities for a reused row; ivLine is decided again further down from
		// the row's position.
		viewHolder.ivLine.setVisibility(View.VISIBLE);
		viewHolder.llOutInvoice.setVisibility(View.VISIBLE);
		viewHolder.llPoster.setVisibility(View.GONE);
		viewHolder.tvPoster.setVisibility(View.VISIBLE);
		/* 发票抬头 */
		if(null != bean.invoiceBasic){
			viewHolder.llTitle.setVisibility(View.VISIBLE);
			viewHolder.llNumber.setVisibility(View.VISIBLE);
			// Title and number are shown even when empty; each field below is shown only when
			// non-empty.
			viewHolder.tvTitle.setText(bean.invoiceBasic.title);
			viewHolder.tvNumber.setText(bean.invoiceBasic.number);

			if(!TextUtils.isEmpty(bean.invoiceBasic.address)) {
				viewHolder.llAddress.setVisibility(View.VISIBLE);
				viewHolder.tvAddress.setText(bean.invoiceBasic.address);
			}
			else {
				viewHolder.llAddress.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.tele)) {
				viewHolder.llTele.setVisibility(View.VISIBLE);
				viewHolder.tvTele.setText(bean.invoiceBasic.tele);
			}
			else {
				viewHolder.llTele.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.bank)) {
				viewHolder.llBank.setVisibility(View.VISIBLE);
				viewHolder.tvBank.setText(bean.invoiceBasic.bank);
			}
			else {
				viewHolder.llBank.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.card_no)) {
				viewHolder.llCardNo.setVisibility(View.VISIBLE);
				viewHolder.tvCardNo.setText(bean.invoiceBasic.card_no);
			}
			else {
				viewHolder.llCardNo.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.email)) {
				viewHolder.llEmail.setVisibility(View.VISIBLE);
				viewHolder.tvEmail.setText(bean.invoiceBasic.email);
			}
			else {
				viewHolder.llEmail.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.invoiceBasic.phone)) {
				viewHolder.llPhone.setVisibility(View.VISIBLE);
				viewHolder.tvPhone.setText(bean.invoiceBasic.phone);
			}
			else {
				viewHolder.llPhone.setVisibility(View.GONE);
			}
		}else {
			viewHolder.llTitle.setVisibility(View.GONE);
			viewHolder.llNumber.setVisibility(View.GONE);
			viewHolder.llAddress.setVisibility(View.GONE);
			viewHolder.llTele.setVisibility(View.GONE);
			viewHolder.llBank.setVisibility(View.GONE);
			viewHolder.llCardNo.setVisibility(View.GONE);
			viewHolder.llEmail.setVisibility(View.GONE);
			viewHolder.llPhone.setVisibility(View.GONE);
		}

		
		// invoice_type is read as a 1-based index into the invoice type string array: "1" picks
		// element 0 and "2" picks element 1. It must hold an integer from 1 to the array's length,
		// otherwise parseInt or the array access throws.
		viewHolder.tvInvoiceType.setText(context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)[Integer.parseInt(bean.invoice_type) - 1]);
		viewHolder.tvContentType.setText(bean.invoice_content);
		viewHolder.tvBusinessType.setText(bean.business_content);
		viewHolder.tvMoney.setText(bean.money);

		if(!TextUtils.isEmpty(bean.invoice_code)) {
			viewHolder.llCode.setVisibility(View.VISIBLE);
			viewHolder.tvCode.setText(bean.invoice_code);
		}
		else {
			viewHolder.llCode.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(bean.invoice_no)) {
			viewHolder.llNo.setVisibility(View.VISIBLE);
			viewHolder.tvNo.setText(bean.invoice_no);
		}
		else {
			viewHolder.llNo.setVisibility(View.GONE);
		}

		// bean.obj must be non-null here. The contract row is keyed on contract_id being non-empty
		// but displays the contract's title.
		if(!TextUtils.isEmpty(bean.obj.contract_id)) {
			viewHolder.llContract.setVisibility(View.VISIBLE);
			viewHolder.tvContract.setText(bean.obj.title);
		} else{
			viewHolder.llContract.setVisibility(View.GONE);
		}

		// The order row displays the raw order_id itself.
		if(!TextUtils.isEmpty(bean.obj.order_id)) {
			viewHolder.llOrder.setVisibility(View.VISIBLE);
			viewHolder.tvOrder.setText(bean.obj.order_id);
		}else {
			viewHolder.llOrder.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(bean.remark)) {
			viewHolder.llRemark.setVisibility(View.VISIBLE);
			viewHolder.tvRemark.setText(bean.remark);
		}
		else {
			viewHolder.llRemark.setVisibility(View.GONE);
		}
		
		/* 附件 */
		List<AttachFileBean> allAttachList = bean.files;
		List<AttachFileBean> fileList;
		// bean.files must be non-null; an empty list hides the whole attachment block.
		if(allAttachList.size() != 0) {
			viewHolder.llFile.setVisibility(View.VISIBLE);
			List<AttachFileBean> picList = new ArrayList<AttachFileBean>();
			fileList = new ArrayList<AttachFileBean>();
			List<AttachFileBean> voiceList = new ArrayList<AttachFileBean>();
			List<AttachFileBean> movieList = new ArrayList<AttachFileBean>();
			for(int i = 0; i < allAttachList.size(); i++) {
				AttachFileBean attach = allAttachList.get(i);
				// Sorts by attach type: 1 goes to voiceList, 2 to picList, 4 to movieList, and any
				// other value, 3 included, to fileList.
				if(attach.getAttach_type() == 1) {
					voiceList.add(attach);
				}
				else if(attach.getAttach_type() == 2) {
					picList.add(attach);
				}
				else if(attach.getAttach_type() == 4) {
					movieList.add(attach);
				}
				else {
					fileList.add(attach);
				}
			}
			// With no picture, voice or video entries, both the grid and the separator line are
			// hidden. The separator is shown only when media and plain files are both present.
			if(picList.size() == 0 && voiceList.size() == 0 && movieList.size() == 0) {
				viewHolder.gvPicVoiceVideo.setVisibility(View.GONE);
				viewHolder.tvFileLine.setVisibility(View.GONE);
			}
			else {
				viewHolder.gvPicVoiceVideo.setVisibility(View.VISIBLE);
				
				// A new grid adapter is made on every bind, so a recycled row never keeps another
				// invoice's attachments.
				AttachPicVoiceVideoShowAdapter attachPicVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(context);
				viewHolder.gvPicVoiceVideo.setNumColumns(3);
				int width = AppUtils.getScreenWidth(context);
				int margin = AppUtils.dpToPx(context, 119.0F);
				// The cell size is the screen width minus 119dp, split over 3 columns with integer
				// division. For example, at 1080px wide and density 3, 119dp is 357px, and (1080 -
				// 357) / 3 = 241px per cell.
				attachPicVoiceVideoShowAdapter.setItemSize((width - margin) / 3);
				
				// The three lists are passed in the order video, voice, picture.
				attachPicVoiceVideoShowAdapter.setAttachLists(movieList, voiceList, picList);
				viewHolder.gvPicVoiceVideo.setAdapter(attachPicVoiceVideoShowAdapter);
				attachPicVoiceVideoShowAdapter.notifyDataSetChanged();
				
				if(fileList.size() != 0) {
					viewHolder.tvFileLine.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tvFileLine.setVisibility(View.GONE);
				}
			}
			
			if(fileList.size() != 0) {
				viewHolder.lvFile.setVisibility(View.VISIBLE);
				// Plain files get their own list adapter, also rebuilt on each bind, for the same
				// reason as the grid above.
				AttachFileAdapter attachFileAdapter = new AttachFileAdapter(context, 0);
				attachFileAdapter.setFiles(fileList);
				viewHolder.lvFile.setAdapter(attachFileAdapter);
				attachFileAdapter.notifyDataSetChanged();
			}
			else {
				viewHolder.lvFile.setVisibility(View.GONE);
			}
		}
		else {
			viewHolder.llFile.setVisibility(View.GONE);
		}
		
		/* 提交人信息 */
		String time = "";
		// Cuts create_time at its last colon to drop the seconds, so "10:30:45" becomes "10:30". A
		// value with no colon leaves time as "".
		if(!TextUtils.isEmpty(bean.create_time) && bean.create_time.contains(":")){
			time = bean.create_time.substring(0, bean.create_time.lastIndexOf(":"));
		}
		// The label is followed by a full-width colon, the submitter name, two spaces and the
		// trimmed time; string concatenation writes a null name as "null".
		viewHolder.tvPoster.setText(context.getString(R.string.sales_contract_payrecord_pay_write_person)+"："+ bean.submitUserName +"  "+ time);
		
		// Only the last row hides its divider, so a list of 3 hides ivLine at position 2.
		if(position == invoiceList.size() - 1) {
			viewHolder.ivLine.setVisibility(View.GONE);
		}
		else {
			viewHolder.ivLine.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind, so a recycled row's menu always refers to the
		// bean bound here.
		viewHolder.llOutInvoice.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// 仅本人提交的发票可编辑、删除
					if(preferences.getString("user_id").equals(bean.user_id)) {
						// The bean is handed to the fragment each time the menu is built for the
						// user's own invoice. Ids 55 and 56 keep these items apart from the 57 and
						// 58 used by InvoiceSelectAdapter.
						fragment.setSelectedOutBean(bean);
						menu.add(0, 55, 0, context.getString(R.string.edit));
						menu.add(0, 56, 0, context.getString(R.string.delete));
					}
			}
		});
		
		return convertView;
	}

	/**
	 * 发票列表项视图类
	 */
	class InvoiceOutViewHolder {
		TextView tvTitle;	//发票抬头
		TextView tvNumber;	//税号
		TextView tvInvoiceType;	//发票类型
		TextView tvContentType;	//内容
		TextView tvBusinessType;	//行业
		TextView tvMoney;	//金额
		TextView tvAddress;	//地址
		TextView tvTele;	//电话
		TextView tvBank;	//开户银行
		TextView tvCardNo;	//银行账号
		TextView tvEmail;	//邮箱
		TextView tvPhone;	//手机
		TextView tvCode;	//发票代码
		TextView tvNo;	//发票号码
		TextView tvRemark;	//备注
		TextView tvContract; // 关联合同
		TextView tvOrder; // 关联订单

		/**
		 * The outer row container; it carries the context-menu listener.
		 */
		LinearLayout llOutInvoice;
		
		LinearLayout llAddress;
		LinearLayout llTele;
		LinearLayout llBank;
		LinearLayout llCardNo;
		LinearLayout llEmail;
		LinearLayout llPhone;
		LinearLayout llCode;
		LinearLayout llNo;
		LinearLayout llRemark;
		LinearLayout llFile;
		LinearLayout llContract;
		LinearLayout llOrder;
		LinearLayout llTitle;
		LinearLayout llNumber;
		/**
		 * Hidden on every bind, while tvPoster is still filled with the submitter line.
		 */
		LinearLayout llPoster;
		
		TextView tvPoster;	//提交人信息
		/**
		 * Separator between the media grid and the plain file list.
		 */
		TextView tvFileLine;

		ImageView ivLine;

		/**
		 * Lookup root for the three attachment views below; visibility is toggled through llFile.
		 */
		LinearLayout llFiles;
		MyGridView gvPicVoiceVideo;
		MyListView lvFile;
	}
}
