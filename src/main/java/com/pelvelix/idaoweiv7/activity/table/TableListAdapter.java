/*
 * Renders document list rows from a list that holds either TableListItemBean entries or String
 * placeholders. When the first element is a String, every row becomes the empty-footer layout and
 * the XListView footer is switched off. For real rows, fixed slots (red dot, number, status, date,
 * submitter) are filled from DefinedBean fields matched by ename, and each other shown field gets
 * a new single-line TextView. listType and status come from the constructor and steer the red dot,
 * status text and checkbox, while checkMode is toggled from outside.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/********************************************************
 * 工作流-单据-单据列表
 ********************************************************/
public class TableListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Wildcard-typed because it carries either strings or TableListItemBean objects. It stays null
	 * until setItems is called, and getCount reads its size.
	 */
	private List<?> items;
	/**
	 * 0, 1 or 2 per the constructor doc. Only 0 drives the red dot and only 2 shows the checkbox.
	 */
	private int listType;
	private String status;
	private XListView listView;
	/**
	 * Read only when listType is 2, where it decides whether the checkbox is shown.
	 */
	private boolean checkMode=false;

	/**
	 * 构造方法
	 * @param context
	 * @param listView
	 * @param listType
	 * 列表类型 (type) 0待办 1已处理 2已关联
	 * @param status
	 * 状态
	 */
	public TableListAdapter(Context context, XListView listView, int listType,
			String status) {
		this.listType = listType;
		this.status = status;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
	}
	/**
	 * 设置列表数据
	 * @param items
	 *            列表数据
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view=null;
		
		// For String, the class's toString is "class java.lang.String". A String first element
		// marks the whole list as a placeholder, so each row gets a freshly inflated footer and
		// convertView is ignored.
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
				view= inflater.inflate(R.layout.listview_empty_footer, null);
				// The footer switch is set on every getView call, so it follows whichever kind of
				// list was drawn last.
				listView.setFooterView(false,false);
		}else{
			listView.setFooterView(true,true);
			
			TableListViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new TableListViewHolder();
				view = inflater.inflate(R.layout.activity_table_list_item,null);
				viewHolder.flagView = (ImageView) view.findViewById(R.id.table_list_item_flag);
				viewHolder.idView = (TextView) view.findViewById(R.id.table_list_item_id);
				viewHolder.statusView = (TextView) view.findViewById(R.id.table_list_item_status);
				viewHolder.container = (LinearLayout) view.findViewById(R.id.table_list_item_ll);
				viewHolder.dateView = (TextView) view.findViewById(R.id.table_list_item_date);
				viewHolder.usernameView = (TextView) view.findViewById(R.id.table_list_item_username);
				viewHolder.checkBox=(CheckBox) view.findViewById(R.id.table_list_item_cb);
				view.setTag(viewHolder);
			} else {
				viewHolder = (TableListViewHolder) convertView.getTag();
				view=convertView;
			}

			// Extra-field TextViews are added anew on each bind, so the container is cleared first
			// or a recycled row would keep the previous item's fields.
			viewHolder.container.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each added line sits 5 px below the one above.
			params.setMargins(0, 5, 0, 0);

			TableListItemBean tableListItemBean=(TableListItemBean) items.get(position);
			List<DefinedBean> definedBeans = tableListItemBean.items;
			// A null field list leaves the fixed slots as a recycled row last set them.
			for (int j = 0; definedBeans!=null&&j < definedBeans.size(); j++) {
				DefinedBean definedBean = definedBeans.get(j);
				// && binds tighter than ||. A field passes either when its ftype is none of the
				// listed exclusion codes, or when it has ftype 17, handle type 2 and data
				// beginning with "source:kehu".
				if (definedBean.getFtype()!=11&&definedBean.getFtype()!=12&&
						definedBean.getFtype()!=13&&definedBean.getFtype()!=14&&
						definedBean.getFtype()!=33&&definedBean.getFtype()!=15&&
						definedBean.getFtype()!=16&&definedBean.getFtype()!=24&&
						definedBean.getFtype()!= 28 && definedBean.getFtype()!= 31||
						definedBean.getFtype() == 17 && definedBean.getHandle_type() == 2 && !TextUtils.isEmpty(definedBean.getData()) && definedBean.getData().startsWith("source:kehu")) {
					// 待办红点数
					if ("reddot".equals(definedBean.getEname())) {
						// For list types other than 0 the flag is never touched here, so it keeps
						// whatever visibility the layout or a recycled row left.
						if (listType==0) {
							// A value of "0" shows the dot, and any other value hides it.
							if ("0".equals(definedBean.getValue())) {
								viewHolder.flagView.setVisibility(View.VISIBLE);
							}else {
								viewHolder.flagView.setVisibility(View.GONE);
							}
						}
					//编号
					}else if ("defined_data_id".equals(definedBean.getEname())) {
						viewHolder.idView.setText(definedBean.getTitle()+"："+definedBean.getValue());
					//状态
					}else if ("defined_status".equals(definedBean.getEname())) {
						// Only when status is "2" is the numeric code in getData mapped to a local
						// string: -1 refused, -2 transferred, -3 retracted, 0 loading, 1 handling,
						// 2 done. Otherwise the field's value text is shown. Integer.parseInt
						// throws NumberFormatException on non-numeric data, and a code outside
						// these six leaves the status text unchanged.
						if ("2".equals(status)) {
							switch (Integer.parseInt(definedBean.getData())) {
							case -1:
								viewHolder.statusView.setText(context.getString(R.string.apply_status_refrused));
							  	break;
							case -2:
								viewHolder.statusView.setText(context.getString(R.string.apply_status_transfered));
								break;
							case -3:
								viewHolder.statusView.setText(context.getString(R.string.apply_status_retract));
								break;
							case 0:
								viewHolder.statusView.setText(context.getString(R.string.apply_status_loading));
								break;
							case 1:
								viewHolder.statusView.setText(context.getString(R.string.apply_status_handling));
								break;
							case 2:
								viewHolder.statusView.setText(context.getString(R.string.apply_status_done));
								break;
							}
						}else {
							viewHolder.statusView.setText(definedBean.getValue());
						}
					//提交时间
					}else if ("defined_create_date".equals(definedBean.getEname())) {
						viewHolder.dateView.setText(definedBean.getTitle()+"："+definedBean.getValue());
					//提交人
					}else if ("defined_user_id".equals(definedBean.getEname())) {
						viewHolder.usernameView.setText(definedBean.getTitle()+"："+definedBean.getValue());
					}else{
						// Each remaining passing field gets its own line, "title：value", at 14sp,
						// single line, ending in an ellipsis when too long.
						TextView textView=new TextView(context);
						textView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
						textView.setTextSize(14);
						textView.setSingleLine(true);
						textView.setEllipsize(TextUtils.TruncateAt.END);
						textView.setText(definedBean.getTitle()+"："+definedBean.getValue());
						viewHolder.container.addView(textView, params);
					}
				}			
			}
		
			//已关联列表的勾选框
			if (listType==2) {
				if (checkMode) {
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					if (tableListItemBean.selected) {
						viewHolder.checkBox.setChecked(true);
					}else {
						viewHolder.checkBox.setChecked(false);
					}
				}else {
					viewHolder.checkBox.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}

	/**
	 * Tells callers whether rows are in selection mode. A change from setCheckMode shows on the
	 * next redraw.
	 */
	public boolean isCheckMode() {
		return checkMode;
	}
	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
	}
	
	class TableListViewHolder {
		//待办红点标识
		ImageView flagView;
		//状态
    	TextView statusView;
    	//编号
    	TextView idView;
    	//提交时间
    	TextView dateView;
    	//提交人
    	TextView usernameView;
    	//容器
    	LinearLayout container;
    	//可勾选Box
    	CheckBox checkBox;
	}
	
}
