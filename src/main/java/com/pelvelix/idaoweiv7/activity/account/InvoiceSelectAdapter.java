/*
 * Turns saved InvoiceListItemBean entries into selectable ListView rows. Each row shows title and
 * number, plus bank, card number, address, tele, email and phone rows only when those fields are
 * non-empty. Views are cached in an InvoiceSelectViewHolder kept as the row's tag, and every
 * optional row is toggled both ways on each bind. A long-press on a row's content area builds
 * edit/delete items (ids 57 and 58) only for entries whose user_id equals the stored "user_id".
 * That entry is then recorded as selectedItem for the caller to read through getSelectedItem.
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
import com.pelvelix.idaoweiv7.activity.setting.InvoiceListItemBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectAdapter extends BaseAdapter {
	// 上下文对象
	private Context context;
	// 用户数据缓存对象SharedPreferences
	private PrefsStore preferences;
	// 界面布局装载器对象
	private LayoutInflater inflater;
	// 列表数据
	public List<InvoiceListItemBean> items = new ArrayList<InvoiceListItemBean>();
	// 选择的子Item数据
	private InvoiceListItemBean selectedItem;
	

	/**
	 * 构造方法
	 * 创建并初始化界面布局装载器对象
	 * @param context
	 */
	public InvoiceSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The same preference store as InvoiceOutAdapter; only its "user_id" is read, inside the
		// context-menu listener.
		preferences = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	/**
	 * 设置列表数据
	 * @param items
	 */
	public void setItems(List<InvoiceListItemBean> items) {
		this.items = items;
	}
	
	/**
	 * 获取选择的子Item数据
	 * @return
	 */
	public InvoiceListItemBean getSelectedItem() {
		// Returns the entry whose menu was last built for the current user. It is null before the
		// first one and is not cleared afterwards.
		return selectedItem;
	}

	/**
	 * 获取列表Item的总个数
	 */
	@Override
	public int getCount() {
		// Safe to call before setItems because items starts empty; setting it to null would make
		// this throw.
		return items.size();
	}
	
	/**
	 * 根据索引获取列表Item的内容
	 */
	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if(position >= getCount())	return null;
		return items.get(position);
	}
	
	/**
	 * 获取列表Item的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 获取列表Item的界面布局
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InvoiceSelectViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new InvoiceSelectViewHolder();
			// Inflated without a parent, so the root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.activity_select_invoice_list_item, null);
			
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_title);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_number);
			viewHolder.tvBank = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_bank);
			viewHolder.tvCardNo = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_cardno);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_address);
			viewHolder.tvTele = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_tele);
			viewHolder.tvEmail = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_email);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.select_invoice_list_item_tv_phone);
			
			viewHolder.llBank = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_bank);
			viewHolder.llCardNo = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_cardno);
			viewHolder.llAddress = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_address);
			viewHolder.llTele = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_tele);
			viewHolder.llEmail = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_email);
			viewHolder.llPhone = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_phone);
			viewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.select_invoice_list_item_ll_content);
			
			viewHolder.ivLine1 = (ImageView) convertView.findViewById(R.id.select_invoice_list_item_iv_line1);
			viewHolder.ivLine2 = (ImageView) convertView.findViewById(R.id.select_invoice_list_item_iv_line2);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (InvoiceSelectViewHolder)convertView.getTag();
		}

		// Declared final so the anonymous menu listener below can capture this row's entry.
		final InvoiceListItemBean bean = items.get(position);
		viewHolder.tvTitle.setText(bean.title);
		viewHolder.tvNumber.setText(bean.number);
		
		// Each optional row is set to VISIBLE or GONE on every bind, so a reused row never keeps a
		// field from an earlier entry.
		if(!TextUtils.isEmpty(bean.bank)) {
			viewHolder.llBank.setVisibility(View.VISIBLE);
			viewHolder.tvBank.setText(bean.bank);
		}
		else {
			viewHolder.llBank.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(bean.card_no)) {
			viewHolder.llCardNo.setVisibility(View.VISIBLE);
			viewHolder.tvCardNo.setText(bean.card_no);
		}
		else {
			viewHolder.llCardNo.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(bean.address)) {
			viewHolder.llAddress.setVisibility(View.VISIBLE);
			viewHolder.tvAddress.setText(bean.address);
		}
		else {
			viewHolder.llAddress.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(bean.tele)) {
			viewHolder.llTele.setVisibility(View.VISIBLE);
			viewHolder.tvTele.setText(bean.tele);
		}
		else {
			viewHolder.llTele.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(bean.email)) {
			viewHolder.llEmail.setVisibility(View.VISIBLE);
			viewHolder.tvEmail.setText(bean.email);
		}
		else {
			viewHolder.llEmail.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(bean.phone)) {
			viewHolder.llPhone.setVisibility(View.VISIBLE);
			viewHolder.tvPhone.setText(bean.phone);
		}
		else {
			viewHolder.llPhone.setVisibility(View.GONE);
		}

		// Entries with an empty user_id have any earlier menu listener removed by this bind.
		if(!TextUtils.isEmpty(bean.user_id)) {
			viewHolder.llContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// 仅本人创建的发票信息可编辑、删除
					if(preferences.getString("user_id").equals(bean.user_id)) {
						// Set only when the menu is built for the user's own entry. A later
						// long-press on someone else's entry shows no menu and leaves the earlier
						// selection in place.
						selectedItem = bean;
						menu.add(0, 57, 0, context.getString(R.string.edit));
						menu.add(0, 58, 0, context.getString(R.string.delete));
					}
				}
			});
		}
		else {
			viewHolder.llContent.setOnCreateContextMenuListener(null);
		}
		
		// ivLine2 is always hidden. ivLine1 is hidden only on the last row, so with 3 items
		// position 2 has no divider.
		viewHolder.ivLine2.setVisibility(View.GONE);
		if(position == items.size() - 1) {
			viewHolder.ivLine1.setVisibility(View.GONE);
		}
		else {
			viewHolder.ivLine1.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	/**
	 * 发票信息列表项视图类
	 */
	class InvoiceSelectViewHolder {
		TextView tvTitle;	//名称
		TextView tvNumber;	//税号
		TextView tvBank;	//开户银行
		TextView tvCardNo;	//银行账号
		TextView tvAddress;	//地址
		TextView tvTele;	//电话
		TextView tvEmail;	//邮箱
		TextView tvPhone;	//手机
		LinearLayout llBank;
		LinearLayout llCardNo;
		LinearLayout llAddress;
		LinearLayout llTele;
		LinearLayout llEmail;
		LinearLayout llPhone;
		/**
		 * The row area that carries the context-menu listener.
		 */
		LinearLayout llContent;
		ImageView ivLine1;
		ImageView ivLine2;
	}
}
