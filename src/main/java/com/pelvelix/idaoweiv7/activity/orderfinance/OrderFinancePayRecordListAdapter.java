/*
 * Fills a list with pay-record rows, one per CostInfoBean, or shows an empty-state row when the
 * first element is a String. setItems must be called before the list asks for a count or a view.
 * Each row shows the amount, the confirm status, the pay date, a payee picked by the stored
 * freshCuType value, the memo, attachments split into a media grid and a file list, and who
 * entered the record. Long-pressing a row that the current user entered and that is still
 * unconfirmed offers edit and delete, and records that row's bean for getSelectedBean.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 往来详情PayRecord(付款方)列表Adapter
 */
public class OrderFinancePayRecordListAdapter extends BaseAdapter {

	/**
	 * Item ids passed to menu.add for the edit and delete entries, so a menu-selection handler can
	 * tell the two apart.
	 */
	public static final int MENU_EDIT_ID = 12;
	public static final int MENU_DELETE_ID = 13;

	private Context context;
	/**
	 * Untyped so it can hold either CostInfoBean rows or a String placeholder for the empty case;
	 * getView casts the element at each position.
	 */
	private List<?> items;
	// 长按选中的Bean
	private CostInfoBean selectedBean;
	private LayoutInflater inflater;
	/**
	 * The list this adapter feeds; getView switches its footer off for the empty layout and on for
	 * real rows.
	 */
	private XListView listView;
	private PrefsStore preferenceStore;

	public OrderFinancePayRecordListAdapter(Context context, XListView listView) {
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		preferenceStore = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A list holding only the String placeholder still yields one row, which getView renders
		// as the empty layout.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of reaching items.get.
		if (position >= getCount())
			return null;
		else
			return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果查询到的数据为空，显示默认的布局
		if ((items.get(0).getClass().toString()).equals("class java.lang.String")) {
			// The empty layout is inflated anew on each call without reusing convertView, and both
			// footer flags are switched off, whereas real rows switch them back on below.
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}else {
			listView.setFooterView(true,true);
			ViewHolder holder;
			if (convertView == null) {
				// 采用layout形式
				convertView = inflater.inflate(R.layout.activity_order_finance_pay_record_list_item, null);
				// Binding happens once per inflated row; recycled rows reuse the holder stored in
				// the view tag, so each field set below keeps whatever a previous row left unless
				// this call overwrites it.
				holder = new ViewHolder(convertView);
				//为View设置一个Holder
				convertView.setTag(holder);
			} else {
				//取出holder
				holder = (ViewHolder)convertView.getTag();

			}

			// The cast assumes every element is a CostInfoBean once the first one is not a String.
			final CostInfoBean costInfoBean = (CostInfoBean) items.get(position);

			// 往来金额
			holder.itemTvAmount.setText(costInfoBean.payout_sum_str);
			//往来的确认状态 0是未确认
			int status = costInfoBean.status;
			// Status 0 shows the unconfirmed label and colors and hides the confirmer line; any
			// other value counts as confirmed.
			if (status == 0) {
				//Visibility.GONE 不可见并且在使用该控件时不为其分配空间
				holder.itemTvConfirmUser.setVisibility(View.GONE);
				holder.itemTvStatus.setText(R.string.advertising_deliveryorders_list_status_loading_confirm);
				holder.itemTvStatus.setTextColor(ContextCompat.getColor(context,R.color.order_finance_unconfirm_status_color));
				holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_unconfirm_status_shape);
			} else {
				//Visibility.VISIBLE 可见的表示视图是可见的
				holder.itemTvConfirmUser.setVisibility(View.VISIBLE);
				holder.itemTvStatus.setText(R.string.order_confirm_sure);
				holder.itemTvStatus.setTextColor(ContextCompat.getColor(context,R.color.order_finance_confirm_status_color));
				holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_confirm_status_shape);
				String confirmTiem = "";
				if (!TextUtils.isEmpty(costInfoBean.confirm_time) && costInfoBean.confirm_time.contains(":")){
					// Cuts the time at its last colon, so "10:30:45" becomes "10:30"; an empty
					// value or one without a colon leaves no time in the confirm line.
					confirmTiem = costInfoBean.confirm_time.substring(0,costInfoBean.confirm_time.lastIndexOf(":"));
				}
				holder.itemTvConfirmUser.setText(costInfoBean.confirmUser.name+" "+context.getString(R.string.order_finance_at)+confirmTiem+ " "+ context.getString(R.string.order_confirm_not_sure_text));
			}
			//付款时间
			holder.itemTvPaydate.setText(costInfoBean.bill_date);
			// A freshCuType of 1 shows the name of the bean's obj, and 0 shows the first related
			// customer's name, or empty text if there is none.
			int cuType = preferenceStore.getInt("freshCuType");
			if (cuType == 1){
				holder.itemTvPayee.setText(costInfoBean.obj.name);
			}else if (cuType == 0){
				if (costInfoBean.relationCustomers.size() > 0 ){
					holder.itemTvPayee.setText(costInfoBean.relationCustomers.get(0).customer_name);
				}else {
					holder.itemTvPayee.setText("");
				}
			}
			// 备注信息
			if (TextUtils.isEmpty(costInfoBean.memo)) {
				holder.itemLlMemo.setVisibility(View.GONE);
			} else {
				holder.itemLlMemo.setVisibility(View.VISIBLE);
				holder.itemTvMemo.setText(costInfoBean.memo);
			}

			// 附件信息
			List<AttachFileBean> sysAttaches = costInfoBean.sysAttaches;
			// An empty attachment list hides the whole file area and skips the grid and file-list
			// setup.
			if (sysAttaches.size() != 0) {
				holder.itemLlFile.setVisibility(View.VISIBLE);
				List<AttachFileBean> imgs = new ArrayList<AttachFileBean>();
				List<AttachFileBean> files = new ArrayList<AttachFileBean>();
				List<AttachFileBean> voices = new ArrayList<AttachFileBean>();
				List<AttachFileBean> videos = new ArrayList<AttachFileBean>();
				// Sorts attachments by type: 1 to voices, 2 to imgs, 4 to videos and anything else
				// to files. For example, types 2, 2 and 3 give two imgs and one file, so the grid,
				// the divider line and the file list are all shown.
				for (int j = 0; j < sysAttaches.size(); j++) {
					AttachFileBean attachFileBean2 = sysAttaches.get(j);
					if (attachFileBean2.getAttach_type() == 1) {
						voices.add(attachFileBean2);
					} else if (attachFileBean2.getAttach_type() == 2) {
						imgs.add(attachFileBean2);
					} else if (attachFileBean2.getAttach_type() == 4) {
						videos.add(attachFileBean2);
					} else {
						files.add(attachFileBean2);
					}
				}

				// With no images, voices or videos, both the grid and the divider are hidden, and
				// only the file list can appear.
				if (imgs.size() == 0 && voices.size() == 0 && videos.size() == 0) {
					holder.fileGridview.setVisibility(View.GONE);
					holder.fileLine.setVisibility(View.GONE);
				} else {
					holder.fileGridview.setVisibility(View.VISIBLE);
					// 使用适配器
					AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
					holder.fileGridview.setNumColumns(3);
					// Three columns share the screen width minus a fixed 119dp margin; if the
					// width is 1080 and the dp value converts to 357, each item gets about (1080 -
					// 357) / 3 = 241.
					adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 119.0F)) / 3);
					adapter.setAttachLists(videos,voices,imgs);
					holder.fileGridview.setAdapter(adapter);
					adapter.notifyDataSetChanged();


					// The divider between the grid and the file list shows only when both media
					// and files are present.
					if (files.size() != 0) {
						holder.fileLine.setVisibility(View.VISIBLE);
					} else {
						holder.fileLine.setVisibility(View.GONE);
					}
				}

				if (files.size() != 0) {
					holder.fileListview.setVisibility(View.VISIBLE);
					AttachFileAdapter adapter = new AttachFileAdapter(context,0);
					adapter.setFiles(files);
					holder.fileListview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else
					holder.fileListview.setVisibility(View.GONE);
			} else {
				holder.itemLlFile.setVisibility(View.GONE);
			}

			//录入时间
			String insterTime = "";
			if (!TextUtils.isEmpty(costInfoBean.update_time) && costInfoBean.update_time.contains(":")){
				// The same colon trimming as the confirm time, applied to update_time for the
				// entry line.
				insterTime = costInfoBean.update_time.substring(0,costInfoBean.update_time.lastIndexOf(":"));
			}
			holder.itemTvWriteUser.setText(costInfoBean.user.name+" "+context.getString(R.string.order_finance_at)+insterTime+" "+context.getString(R.string.order_finance_write));

			// 为条目添加长按事件
			holder.itemLlContent.setOnCreateContextMenuListener((menu, v1, menuInfo) -> {

				//当时录入人时 才可以进行编辑 删除 当前为初始化状态
				if (preferenceStore.getString("user_id").equals(costInfoBean.user.user_id) && costInfoBean.status == 0){
					// The bean is stored only when the menu is offered, so getSelectedBean keeps
					// the last row that passed the owner and status check, even after the menu
					// closes.
					selectedBean = costInfoBean;
					int groupId = 0;
					menu.add(groupId, MENU_EDIT_ID, 0, context.getString(R.string.edit));
					menu.add(groupId, MENU_DELETE_ID, 0, context.getString(R.string.delete));
				}

			});
		}
		return convertView;
	}

	/**
	 * Returns null until a qualifying row has been long-pressed, and afterwards the bean from the
	 * latest such long-press.
	 */
	public CostInfoBean getSelectedBean() {
		return selectedBean;
	}

	/**
	 * 条目控件封装内部类
	 */
	static class ViewHolder {
		@BindView(R.id.order_finance_pay_record_list_item_tv_amount)
		TextView itemTvAmount;
		@BindView(R.id.order_finance_pay_record_list_item_tv_status)
		TextView itemTvStatus;
		@BindView(R.id.order_finance_pay_record_list_item_tv_paydate)
		TextView itemTvPaydate;
		@BindView(R.id.order_finance_pay_record_list_item_tv_payee)
		TextView itemTvPayee;
		@BindView(R.id.order_finance_pay_record_list_item_tv_memo)
		TextView itemTvMemo;
		@BindView(R.id.order_finance_pay_record_list_item_ll_memo)
		LinearLayout itemLlMemo;
		@BindView(R.id.file_show_pic_voice_video_gridview)
		MyGridView fileGridview;
		@BindView(R.id.file_show_file_line)
		TextView fileLine;
		@BindView(R.id.file_show_file_listview)
		MyListView fileListview;
		@BindView(R.id.order_finance_pay_record_list_item_ll_file)
		LinearLayout itemLlFile;
		@BindView(R.id.order_finance_pay_record_list_item_tv_write_user)
		TextView itemTvWriteUser;
		@BindView(R.id.order_finance_pay_record_list_item_tv_confirm_user)
		TextView itemTvConfirmUser;
		@BindView(R.id.order_finance_pay_record_list_item_ll_content)
		LinearLayout itemLlContent;

		ViewHolder(View view) {
			// Fills the annotated fields from the given view, so the holder must be built on a row
			// layout that contains all thirteen ids.
			ButterKnife.bind(this,view);
		}
	}
}
