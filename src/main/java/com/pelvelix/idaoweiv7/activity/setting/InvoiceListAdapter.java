/*
 * Lists saved invoice headers, each row showing title, tax number and the optional bank, account,
 * address, phone and email fields, plus a QR code built from those fields. Rows are recycled
 * through an InvoiceViewHolder stored as the view tag. Tapping delete opens a confirmation dialog
 * that hands the bean to InvoiceListActivity.deleteInvoice, so the adapter must be created with
 * that activity. Tapping edit starts InvoiceAddActivity for a result, passing flag 1 and the bean.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票抬头列表适配器
 */
public class InvoiceListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * Public and replaced by reference in setItems; callers refresh the list with
	 * notifyDataSetChanged.
	 */
	public List<InvoiceListItemBean> items = new ArrayList<>();
	/**
	 * Request code passed to startActivityForResult for the edit screen; the host activity
	 * receives it back in onActivityResult.
	 */
	private final int requestCode = 11;


	public InvoiceListAdapter(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(this.activity);
	}

	public void setItems(List<InvoiceListItemBean> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
		InvoiceViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new InvoiceViewHolder();
			view = mInflater.inflate(R.layout.activity_invoice_list_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.invoice_list_item_tv_title);//发票抬头
			holder.numberView = (TextView) view.findViewById(R.id.invoice_list_item_tv_number);//税号
			holder.bankView = (TextView) view.findViewById(R.id.invoice_list_item_tv_bank);//开户行
			holder.cardNoView = (TextView) view.findViewById(R.id.invoice_list_item_tv_cardno);//银行账号
			holder.addressView = (TextView) view.findViewById(R.id.invoice_list_item_tv_address);//地址
			holder.teleView = (TextView) view.findViewById(R.id.invoice_list_item_tv_tele);//电话
			holder.emailView = (TextView) view.findViewById(R.id.invoice_list_item_tv_email);//电子邮箱
			holder.phoneView = (TextView) view.findViewById(R.id.invoice_list_item_tv_phone);//手机
			holder.dividerView = (TextView) view.findViewById(R.id.invoice_list_item_view);//分割线
			holder.bankLayout = (LinearLayout) view.findViewById(R.id.invoice_list_item_ll_bank);//开户行布局(无返回字段处理)
			holder.cardNoLayout = (LinearLayout) view.findViewById(R.id.invoice_list_item_ll_cardno);
			holder.addressLayout = (LinearLayout) view.findViewById(R.id.invoice_list_item_ll_address);
			holder.teleLayout = (LinearLayout) view.findViewById(R.id.invoice_list_item_ll_tele);
			holder.emailLayout = (LinearLayout) view.findViewById(R.id.invoice_list_item_ll_email);
			holder.phoneLayout = (LinearLayout) view.findViewById(R.id.invoice_list_item_ll_phone);
			holder.codeImage = (ImageView) view.findViewById(R.id.invoice_list_item_iv_code);//二维码
			holder.deleteImage = (ImageView) view.findViewById(R.id.invoice_list_item_iv_delete);//删除
			holder.editImage = (ImageView) view.findViewById(R.id.invoice_list_item_iv_motify);//修改
			view.setTag(holder);//设置tag标记
		} else {
			holder = (InvoiceViewHolder) convertView.getTag();
			view = convertView;
		}
		
		// The bean is final so the click lambdas below capture this row's bean. Because the
		// listeners are reset on every bind, a recycled row never acts on its previous item.
		final InvoiceListItemBean bean = items.get(position);
		holder.titleView.setText(bean.title);
		holder.numberView.setText(bean.number);
		// Each optional field hides its whole row layout when empty. Visibility is set in both
		// branches because a recycled view may still carry the other state.
		if(!TextUtils.isEmpty(bean.bank)) {//开户行字段
			holder.bankLayout.setVisibility(View.VISIBLE);
			holder.bankView.setText(bean.bank);
		}else{
			holder.bankLayout.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(bean.card_no)) {//银行账号字段
			holder.cardNoLayout.setVisibility(View.VISIBLE);
			holder.cardNoView.setText(bean.card_no);
		}else{
			holder.cardNoLayout.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(bean.address)) {//地址字段
			holder.addressLayout.setVisibility(View.VISIBLE);
			holder.addressView.setText(bean.address);
		}else{
			holder.addressLayout.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(bean.tele)) {//电话字段
			holder.teleLayout.setVisibility(View.VISIBLE);
			holder.teleView.setText(bean.tele);
		}else{
			holder.teleLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(bean.email)) {//电子邮箱字段
			holder.emailLayout.setVisibility(View.VISIBLE);
			holder.emailView.setText(bean.email);
		}else{
			holder.emailLayout.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(bean.phone)) {//手机字段
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.phoneView.setText(bean.phone);
		}else{
			holder.phoneLayout.setVisibility(View.GONE);
		}
		
		// The QR text is the title and tax number followed by two combined segments, each joined
		// with a single space: address with phone, then bank with account. For address "A" and no
		// phone the segment is "A "; for only phone "T" it is " T"; with both empty it is empty.
		StringBuffer codeBuffer = new StringBuffer();
		codeBuffer.append("11" + bean.title + "→2" + bean.number + "→3");
		if (!TextUtils.isEmpty(bean.address)) {
			if (!TextUtils.isEmpty(bean.tele)) {
				codeBuffer.append(bean.address + " " + bean.tele);
			} else {
				codeBuffer.append(bean.address + " ");
			}
		} else {
			if (!TextUtils.isEmpty(bean.tele)) {
				codeBuffer.append(" " + bean.tele);
			}
		}
		codeBuffer.append("→4");
		if (!TextUtils.isEmpty(bean.bank)) {
			if (!TextUtils.isEmpty(bean.card_no)) {
				codeBuffer.append(bean.bank + " " + bean.card_no);
			} else {
				codeBuffer.append(bean.bank + " ");
			}
		} else {
			if (!TextUtils.isEmpty(bean.card_no)) {
				codeBuffer.append(" " + bean.card_no);
			}
		}
		//拼接完成发票信息，+ "→AALIPAY_Ufa/TIBK9danTIRJAKnpiYseas/xAohz→"，是固定的
		codeBuffer.append("→AALIPAY_Ufa/TIBK9danTIRJAKnpiYseas/xAohz→");
		//生成二维码信息
		holder.codeImage.setImageBitmap(AppUtils.createQrCodeWithLogo(codeBuffer.toString(), activity));
		
		holder.deleteImage.setOnClickListener(v -> showDeleteDialog(bean));//点击触发对话框，删除发票
		//点击跳转修改页面，可以在启动后返回
		holder.editImage.setOnClickListener(v -> {
            Intent intent = new Intent(activity, InvoiceAddActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("bean", bean);
            activity.startActivityForResult(intent,requestCode);
        });
		
		// The last row sets its divider INVISIBLE, which keeps its space. Other rows set it GONE,
		// which removes it from the layout.
		if (position == items.size() - 1) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * 删除确认对话框
	 */
	private void showDeleteDialog(final InvoiceListItemBean bean) {
		// Bottom-styled dialog stretched to full width; tapping outside it dismisses it.
		final Dialog dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancleButton = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmButton = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView contentView = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		contentView.setText(activity.getString(R.string.delete_content));
		// The dialog is cancelled first. The cast requires the adapter's activity to be an
		// InvoiceListActivity; otherwise a ClassCastException is thrown.
		confirmButton.setOnClickListener(v -> {
            dialog.cancel();
            ((InvoiceListActivity) activity).deleteInvoice(bean);
        });
		cancleButton.setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}
	
	class InvoiceViewHolder{
		TextView titleView;
		TextView numberView;
		TextView bankView;
		TextView cardNoView;
		TextView addressView;
		TextView teleView;
		TextView emailView;
		TextView phoneView;
		TextView dividerView;
		LinearLayout bankLayout;
		LinearLayout cardNoLayout;
		LinearLayout addressLayout;
		LinearLayout teleLayout;
		LinearLayout emailLayout;
		LinearLayout phoneLayout;
		ImageView codeImage;
		ImageView deleteImage;
		ImageView editImage;
		
	}

}
