/*
 * Lists a document's processing records (FieldConfig) and, in setItems, also writes a one-line
 * summary into the supplied infoView. Records with viewType 0 are plain entries read from
 * FieldConfig getters, and other records read their text from their first two children when there
 * are at least three. In modes 2 and 3, a long press on a row opens a context menu with modify and
 * delete. These entries appear only when the record's owner key equals the stored user_id, and
 * that record is then kept in selected for callers to read through getSelected.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.tablehandle.FieldConfig;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/********************************************************
 * 工作流-单据-单据详情-处理信息块
 ********************************************************/
public class TableProcessedAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	//处理信息块
	private TextView infoView;
	private List<FieldConfig> items=new ArrayList<>();
	/**
	 * Preferences opened under the "IDaoweiV7" name. Only the "user_id" key is read, to compare
	 * against each record's owner key.
	 */
	private PrefsStore prefs;
	//模式
	private int mode;
	/**
	 * Item ids given to menu.add, which the hosting screen can match against the chosen menu item.
	 */
	public static final int MENU_MODIFY = 31;
	public static final int MENU_DELETE = 32;
	/**
	 * Set only while a context menu is built, to the record whose menu opened. It stays set
	 * afterwards until another menu replaces it.
	 */
	private FieldConfig selected;
	
	public TableProcessedAdapter(Context context,TextView infoView,int mode) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.infoView=infoView;
		this.mode=mode;
		prefs = new PrefsStore(context, "IDaoweiV7");
	}
	/**
	 * 设置列表数据
	 * @param items
	 *            列表数据
	 */
	public void setItems(List<FieldConfig> items) {
		this.items = items;
		//处理信息块的文本
		List<String> names=new ArrayList<String>();
		List<String> texts=new ArrayList<String>();
		// Collects one summary entry per distinct owner key. Plain records use getFieldLabel and
		// others use the memo of their second child; a key already seen is skipped, so the first
		// record of each owner wins.
		for (int i = 0; i < items.size(); i++) {
			FieldConfig fieldConfig=items.get(i);
			//普通
			if (fieldConfig.getViewType()==0) {
				if (names.contains(fieldConfig.getFieldLabel())) {
					continue;
				}
				names.add(fieldConfig.getFieldLabel());
				if (!TextUtils.isEmpty(fieldConfig.getDefaultValue())) {
					// A plain entry reads "key[default]", or just the key when the default value
					// is empty.
					texts.add(fieldConfig.getFieldKey()+"["+fieldConfig.getDefaultValue()+"]");
				}else {
					texts.add(fieldConfig.getFieldKey());
				}
			}else {
				List<DefinedBean> definedBeans = fieldConfig.getChildren();
				// Records with fewer than three children add nothing to the summary.
				if (definedBeans.size()>=3) {
					DefinedBean definedBean =definedBeans.get(1);
					if (names.contains(definedBean.getMemo())) {
						continue;
					}
					names.add(definedBean.getMemo());
					texts.add(definedBean.getData());
				}
				
			}
		}
		StringBuffer stringBuffer=new StringBuffer();
		// Entries are joined with a full-width semicolon, so ["A[x]", "B"] becomes "A[x]；B".
		for (int i = 0; i < texts.size(); i++) {
			if (i==0) {
				stringBuffer.append(texts.get(i));
			}else {
				stringBuffer.append("；"+texts.get(i));
			}
		}
		// An empty item list gives an empty buffer, which clears infoView.
		if (!TextUtils.isEmpty(stringBuffer)) {
			infoView.setText(stringBuffer.toString());
		}else {
			infoView.setText("");
		}
		
	}
	public FieldConfig getSelected() {
		return selected;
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
    	TableProcessedViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TableProcessedViewHolder();
			convertView = inflater.inflate(R.layout.activity_table_info_prced_item, null);
			viewHolder.descView = (TextView) convertView.findViewById(R.id.table_info_prced_item_desc);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.table_info_prced_item_name);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.table_info_prced_item_arrow);
			viewHolder.line = (ImageView) convertView.findViewById(R.id.table_info_prced_item_line);
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.table_info_prced_item_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TableProcessedViewHolder) convertView.getTag();
		}
		
		FieldConfig fieldConfig=items.get(position);
		// Only the first row shows the line image, and every other row hides it because rows are
		// recycled.
		if (position==0) {
			viewHolder.line.setVisibility(View.VISIBLE);
		}else {
			viewHolder.line.setVisibility(View.GONE);
		}

		//普通
		if (fieldConfig.getViewType()==0) {
			// The mask is set before setText so phone numbers in the unit text become links.
			// Non-plain records use web links instead.
			viewHolder.descView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			viewHolder.descView.setText(fieldConfig.getUnit());
			StringBuffer nameBuffer=new StringBuffer();
			nameBuffer.append(fieldConfig.getFieldKey());
			if (!TextUtils.isEmpty(fieldConfig.getHint())) {
				nameBuffer.append("["+fieldConfig.getHint()+"]");
			}
			String format= fieldConfig.getFormat();
			// Appends the text between the first "-" and the last ":". For "a-b c:d", the start
			// index is 2 and the end index is 5, giving "b c".
			nameBuffer.append(" "+format.substring(format.indexOf("-")+1, format.lastIndexOf(":")));
			viewHolder.nameView.setText(nameBuffer.toString());
			//不可点击
			viewHolder.arrow.setVisibility(View.GONE);
		} else {
			List<DefinedBean> definedBeanList = fieldConfig.getChildren();
			if (definedBeanList.size()>=3) {
				viewHolder.descView.setAutoLinkMask(Linkify.WEB_URLS);
				viewHolder.descView.setText(definedBeanList.get(0).getValue());
				viewHolder.nameView.setText(definedBeanList.get(1).getValue());
				//可点击
				viewHolder.arrow.setVisibility(View.VISIBLE);
			}else {
				//不可点击
				viewHolder.arrow.setVisibility(View.GONE);
			}
			
		}
		
		// Outside modes 2 and 3 no listener is set, so long-pressing a row adds no menu entries.
		if (mode==2||mode==3) {
			//设置ContextMenu
			viewHolder.container.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {					
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					// 普通
					if (fieldConfig.getViewType()==0) {
						// Entries are added only when the stored user id equals the record's owner
						// key, so other users' records open with no entries.
						String userId=prefs.getString("user_id");
						if (userId.equals(fieldConfig.getFieldLabel())) {
							selected=fieldConfig;
							menu.add(0, MENU_MODIFY, 0, context.getString(R.string.motify));
							menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
						}
					} else {
						// The children are read again when the menu is built, so the ownership
						// check uses the record's children at that moment.
						List<DefinedBean> definedBeanList =fieldConfig.getChildren();
						if (definedBeanList.size()>=3) {
							DefinedBean definedBean =definedBeanList.get(1);
							String userId=prefs.getString("user_id");
							if (userId.equals(definedBean.getMemo())) {
								selected=fieldConfig;
								menu.add(0, MENU_MODIFY, 0, context.getString(R.string.motify));
								menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
							}
						}
						
					}

					
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * 获取列表数据
	 * @return
	 * 列表数据
	 */
	public List<FieldConfig> getItems() {
		// Returns the same list passed to setItems, not a copy.
		return items;
	}

	class TableProcessedViewHolder {
		//事件描述
		TextView descView;
    	//操作人
    	TextView nameView;
		//分割线及箭头
        ImageView line;
        ImageView arrow;
        //容器
        LinearLayout container;
	}

}
