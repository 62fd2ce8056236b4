/*
 * Adapts a list of reason fields to check-box rows. Each row shows the name, a check state taken
 * from a shared list of selected ids, and an info icon that opens a memo dialog when the field has
 * a memo. The field list and selected ids are held by reference and set from outside. The adapter
 * never changes them, so callers update them and then call notifyDataSetChanged.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckStatusListAdapter extends BaseAdapter {

	private List<FieldBean> fieldList = new ArrayList<FieldBean>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Ids of checked rows, replaced by setSelectedIds with the caller's list. That list must not
	 * be null, because getView calls contains on it.
	 */
	private List<String> selectedIds = new ArrayList<>();
	
	public CheckStatusListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setFieldList(List<FieldBean> fieldList) {
		this.fieldList = fieldList;
	}
	public void setSelectedIds(List<String> selectedIds){
		this.selectedIds=selectedIds;
	}
	@Override
	public int getCount() {
		return fieldList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing; negative positions are not checked.
		if (position >= getCount()) {
			return null;
		} else {
			return fieldList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_check_status_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FieldBean fieldBean = fieldList.get(position);
		viewHolder.itemName.setText(fieldBean.codeitem_name);
		// The check state is recomputed on every bind, so a recycled row never keeps a stale tick.
		if(selectedIds.contains(fieldBean.code_item_id)){
			viewHolder.itemCb.setChecked(true);
		}else{
			viewHolder.itemCb.setChecked(false);
		}
		if (TextUtils.isEmpty(fieldBean.memo)) {
			// INVISIBLE keeps the icon's space so names stay aligned. An invisible view receives
			// no clicks, so a listener left over from a recycled row cannot fire.
			viewHolder.itemRemarkInfo.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.itemRemarkInfo.setVisibility(View.VISIBLE);
			viewHolder.itemRemarkInfo.setOnClickListener(v -> {
                showMemoDialog(fieldBean.memo);
            });
		}

		return convertView;
	}

	/**显示备注说明
	 */
	private void showMemoDialog(String reason) {
		 // Builds a full-width dialog from dialog_notice with the title and divider shown and the
		 // cancel wrapper and its line hidden. Its single button closes it, and tapping outside
		 // closes it too.
		 Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);

		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);

		Button btnSure = (Button) dialog
				.findViewById(R.id.dialog_notice_confirm);
		TextView title = (TextView) dialog
				.findViewById(R.id.dialog_notice_title);
		TextView line = (TextView) dialog.findViewById(R.id.dialog_notice_line);
		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_notice_content);
		TextView tvLine = (TextView) dialog
				.findViewById(R.id.dialog_notice_tv_line);
		MaterialRippleLayout closeViewWrapper = (MaterialRippleLayout) dialog
				.findViewById(R.id.dialog_notice_mrl_cancle);
		title.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		title.setText(R.string.intruduce_text);
		content.setText(reason);
		btnSure.setText(R.string.location_help_close);
		closeViewWrapper.setVisibility(View.GONE);
		tvLine.setVisibility(View.GONE);
		btnSure.setOnClickListener(v -> dialog.dismiss());
		dialog.show();

	}

	/**
	 * ButterKnife binds these fields in the constructor, and the holder is stored as each row's
	 * tag.
	 */
	static class ViewHolder {
		@BindView(R.id.check_status_item_cb)
		CheckBox itemCb;
		@BindView(R.id.check_status_item_name)
		TextView itemName;
		@BindView(R.id.check_status_item_remark_info)
		ImageView itemRemarkInfo;
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
