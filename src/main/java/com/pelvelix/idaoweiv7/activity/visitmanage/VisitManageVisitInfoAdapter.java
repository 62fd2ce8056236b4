/*
 * Renders a visit list in which each row shows one VisitRecordInfoItemBean: customer, address, a
 * visit-type icon with time text, detail lines, an unread marker, a reply count, and nested lists
 * of visit actions, related contacts and custom tables. Taps on the row open the related detail
 * screens. If the data list's first element is a String, every position shows an empty footer
 * placeholder instead. The mode given at construction decides whether the visitor's name is shown,
 * whether the add button appears, and which flag values are sent to opened screens. Context menus
 * built here store copyText or pendingBean, which the getters expose to whoever handles the chosen
 * MENU_ item id.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.ConnectionAdapter;
import com.pelvelix.idaoweiv7.activity.visit.CustomerLocationBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitFormBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitInfoAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraTableItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitShareActivity;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

import org.json.JSONObject;

public class VisitManageVisitInfoAdapter extends BaseAdapter {
	/**
	 * Serves as the inflater context and the source of string resources. It also starts every
	 * detail screen and receives contact taps through openContactInfo.
	 */
	private VisitManageVisitInfoActivity activity;
	/**
	 * Holds either visit beans or a placeholder list whose first element is a String. getView
	 * checks element 0 to decide which kind it has.
	 */
	public List<?> dataList;
	private LayoutInflater inflater;
	/**
	 * This outer list's footer is switched off while the placeholder shows and switched back on
	 * whenever a real row is bound.
	 */
	private XListView listView;
	/**
	 * Modes 0 and 3 leave the visitor's name out of the time line. Mode 3 also shows the add
	 * button and sends flag 0 or mflag 0 to opened screens; other modes send 1, 4 or 6 depending
	 * on the screen.
	 */
	private int mode;
	class VisitInfoViewHolder {
		LinearLayout customerInfoLayout, contentLayout, reasonLayout, meetWithLayout, targetLayout, relationCustomerLayout, chanceLayout, contractLayout, replyLayout, addLayout, shareLayout;
		TextView customerNameView, addressNameView, visitDetailView, reasonView, meetWithView, targetView, relationCustomerView, chanceView, contractView, replyCountView, contactTextView, tableTextView;
		MyListView listView, tableListView, contactListView;
		ImageView typeIcon, chanceContractLineIcon, chanceLineIcon, contractLineIcon, tableLineIcon, streetLineIcon, flagIcon, contactLineIcon;
		MaterialRippleLayout addRippleLayout;
	}
	/**
	 * Item ids given to the context-menu entries that getView builds.
	 */
	public static final int MENU_ADD_SUMMARY = 13;
	public static final int MENU_ADD_LARGE_FILE = 14;
	public static final int MENU_COPY = 15;
	public static final int MENU_RESERVED_16 = 16;
	public static final int MENU_ADD_CONTACT_UPDATE = 17;
	public VisitManageVisitInfoAdapter(VisitManageVisitInfoActivity activity, XListView listView, int mode) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.listView = listView;
		this.mode = mode;
		// cacheHelper and visitRule are declared near the end of the class but are first filled
		// here.
		cacheHelper = new PrefsStore(this.activity, "IDaoweiV7");
		try {
			// Reads the cached visitrule JSON string and parses its list object into a
			// VisitFormBean. A missing or malformed cache entry throws, and the exception is only
			// printed.
			visitRule = JsonUtils.parseDataNamedObject(new JSONObject(cacheHelper.getString("visitrule")), "list", VisitFormBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ensures visitRule is non-null whether parsing threw or returned null, so the add-menu
		// check can read visitAttachFile without a guard.
		visitRule = visitRule != null ? visitRule : new VisitFormBean();
	}
	/**
	 * Does not notify the list; the caller must call notifyDataSetChanged after replacing the
	 * data.
	 */
	public void setData(List<?> dataList) {
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		// Throws if setData was never called or was given null.
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		if (position >= this.getCount()) {
			return null;
		}
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Compares the runtime class name of element 0 with String's. A String there marks the
		// whole list as a placeholder, so every position inflates a fresh empty footer and hides
		// the XListView footer. Requires a non-empty dataList.
		if ("class java.lang.String".equals(dataList.get(0).getClass().toString())) {
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			// The footer is re-enabled on every real bind, which undoes the placeholder state once
			// beans arrive.
			listView.setFooterView(true, true);
			final VisitInfoViewHolder viewHolder;
			// Holder pattern: all views are looked up once per inflated row and reused through the
			// tag on recycled rows.
			if (convertView == null) {
				viewHolder = new VisitInfoViewHolder();
				convertView = inflater.inflate(R.layout.activity_visitmanage_visitinfo_item, null);
				viewHolder.customerInfoLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_customerinfo);
				viewHolder.contentLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll);
				viewHolder.reasonLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_reason);
				viewHolder.meetWithLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_meetwith);
				viewHolder.targetLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_tergat);
				viewHolder.relationCustomerLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_relationcustomer);
				viewHolder.chanceLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_chance);
				viewHolder.contractLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_contract);
				viewHolder.replyLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_reply);
				viewHolder.addLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_add);
				viewHolder.shareLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_ll_share);
				viewHolder.customerNameView = convertView.findViewById(R.id.visitmanage_visitinfo_item_customername);
				viewHolder.addressNameView = convertView.findViewById(R.id.visitmanage_visitinfo_item_addressname);
				viewHolder.visitDetailView = convertView.findViewById(R.id.visitmanage_visitinfo_item_visitdetail);
				viewHolder.reasonView = convertView.findViewById(R.id.visitmanage_visitinfo_item_reason);
				viewHolder.meetWithView = convertView.findViewById(R.id.visitmanage_visitinfo_item_meetwith);
				viewHolder.targetView = convertView.findViewById(R.id.visitmanage_visitinfo_item_tergat);
				viewHolder.relationCustomerView = convertView.findViewById(R.id.visitmanage_visitinfo_item_relationcustomer);
				viewHolder.chanceView = convertView.findViewById(R.id.visitmanage_visitinfo_item_chance);
				viewHolder.contractView = convertView.findViewById(R.id.visitmanage_visitinfo_item_contract);
				viewHolder.replyCountView = convertView.findViewById(R.id.visitmanage_visitinfo_item_replycount);
				viewHolder.contactTextView = convertView.findViewById(R.id.visitmanage_visitinfo_item_tv_contact_text);
				viewHolder.tableTextView = convertView.findViewById(R.id.visitmanage_visitinfo_item_tv_table_text);
				viewHolder.listView = convertView.findViewById(R.id.visitmanage_visitinfo_item_listview);
				viewHolder.tableListView = convertView.findViewById(R.id.visitmanage_visitinfo_item_table_listview);
				viewHolder.contactListView = convertView.findViewById(R.id.visitmanage_visitinfo_item_contact_listview);
				viewHolder.typeIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_type);
				viewHolder.chanceContractLineIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_chance_contract_relation_customer_iv_line);
				viewHolder.chanceLineIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_iv_chance_line);
				viewHolder.contractLineIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_iv_contract_line);
				viewHolder.tableLineIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_iv_table_line);
				viewHolder.streetLineIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_iv_street_line);
				viewHolder.contactLineIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_iv_contact_line);
				viewHolder.flagIcon = convertView.findViewById(R.id.visitmanage_visitinfo_item_flag);
				viewHolder.addRippleLayout = convertView.findViewById(R.id.visitmanage_visitinfo_item_mrl_add);
				convertView.setTag(viewHolder);
			} else viewHolder = (VisitInfoViewHolder) convertView.getTag();
			// Outside placeholder mode, every element must be a VisitRecordInfoItemBean or this
			// cast throws.
			final VisitRecordInfoItemBean bean = (VisitRecordInfoItemBean) dataList.get(position);
			viewHolder.customerNameView.setText(bean.basicVo.customer_name);
			// 地址
			CustomerLocationBean customerLocation = bean.customerLocationMap;
			// The address is hidden when the location type is 1 or the name is empty.
			// customerLocationMap must be non-null.
			if (customerLocation.type == 1 || TextUtils.isEmpty(customerLocation.name)) {
				viewHolder.addressNameView.setVisibility(View.GONE);
			} else {
				viewHolder.addressNameView.setVisibility(View.VISIBLE);
				viewHolder.addressNameView.setText(bean.customerLocationMap.name);
			}
			int visitType = bean.visit_type;
			String startTime = bean.checkin_time;
			String endTime = bean.checkout_time;
			String date = bean.checkin_date;
			// 拜访类型与时间
			if (visitType == 1 || visitType == 3) {
				if (visitType == 1) {
					viewHolder.typeIcon.setImageResource(R.mipmap.icon_doorvisit);
				} else {
					viewHolder.typeIcon.setImageResource(R.mipmap.icon_interview);
				}
				// Drops the seconds from the checkout time, so "10:30:00" becomes "10:30". An
				// empty value or the literal "null" is kept unchanged and printed after the dash
				// as is.
				endTime = !TextUtils.isEmpty(endTime) && !"null".equals(endTime) ? endTime.substring(0, endTime.lastIndexOf(":")) : endTime;
				// checkin_time must contain a colon, since lastIndexOf returning -1 makes
				// substring throw. With start "09:05:00" and end "10:30:00", the text reads date,
				// then "09:05 - 10:30", then durationDesc. Modes other than 0 and 3 put
				// visitUser.name in front.
				if (mode == 0 || mode == 3)
					viewHolder.visitDetailView.setText(date + " " + startTime.substring(0, startTime.lastIndexOf(":")) + " - " + endTime + "  " + bean.durationDesc);
				else
					viewHolder.visitDetailView.setText(bean.visitUser.name + "    " + date + " " + startTime.substring(0, startTime.lastIndexOf(":")) + " - " + endTime + "  " +
							bean.durationDesc);
			} else {
				viewHolder.typeIcon.setImageResource(R.mipmap.icon_phonevisit);
				if (mode == 0 || mode == 3)
					viewHolder.visitDetailView.setText(date + " " + startTime.substring(0, startTime.lastIndexOf(":")));
				else
					viewHolder.visitDetailView.setText(bean.visitUser.name + "    " + date + " " + startTime.substring(0, startTime.lastIndexOf(":")));
			}
			String reason = bean.activity_name;
			String meetWith = bean.meetwithName;
			String tergat = bean.target_desc;
			SalesChanceItemBean chanceBean = bean.chanceVo;
			SalesContractItemBean contractBean = bean.contractVo;
			String relationCustomer = bean.relation_cusname;
			// flag is true when any detail section has content. Meet-with counts only for types
			// other than 2, matching its own check below, so contentLayout is hidden entirely when
			// nothing inside it would show.
			boolean flag = !TextUtils.isEmpty(reason) || ((visitType != 2 && !TextUtils.isEmpty(meetWith)) || !TextUtils.isEmpty(tergat) || chanceBean != null || contractBean != null || !TextUtils
					.isEmpty(relationCustomer));
			if (flag) {
				viewHolder.contentLayout.setVisibility(View.VISIBLE);
				if (! TextUtils.isEmpty(reason)) {
					viewHolder.reasonLayout.setVisibility(View.VISIBLE);
					viewHolder.reasonView.setText(reason);
				} else viewHolder.reasonLayout.setVisibility(View.GONE);

				if (visitType != 2 && !TextUtils.isEmpty(meetWith)) {
					viewHolder.meetWithLayout.setVisibility(View.VISIBLE);
					viewHolder.meetWithView.setText(meetWith);
				} else viewHolder.meetWithLayout.setVisibility(View.GONE);

				if (! TextUtils.isEmpty(tergat)) {
					viewHolder.targetLayout.setVisibility(View.VISIBLE);
					viewHolder.targetView.setText(tergat);
				} else viewHolder.targetLayout.setVisibility(View.GONE);

				// With no chance, no contract and no related customer, the whole block and its
				// divider are hidden.
				if (chanceBean == null && contractBean == null && TextUtils.isEmpty(relationCustomer)) {
					viewHolder.chanceContractLineIcon.setVisibility(View.GONE);
					viewHolder.chanceLayout.setVisibility(View.GONE);
					viewHolder.contractLayout.setVisibility(View.GONE);
					viewHolder.relationCustomerLayout.setVisibility(View.GONE);
				} else {
					viewHolder.chanceContractLineIcon.setVisibility(View.VISIBLE);
					// Without a related customer, chanceLineIcon stays hidden and contractLineIcon
					// shows only when both a chance and a contract exist. With a related customer,
					// both lines show.
					if (TextUtils.isEmpty(relationCustomer)) {
						viewHolder.relationCustomerLayout.setVisibility(View.GONE);
						if (chanceBean != null) {
							viewHolder.chanceLineIcon.setVisibility(View.GONE);
							if (contractBean != null) {
								viewHolder.contractLineIcon.setVisibility(View.VISIBLE);
							} else {
								viewHolder.contractLineIcon.setVisibility(View.GONE);
							}
						} else {
							viewHolder.chanceLineIcon.setVisibility(View.GONE);
							viewHolder.contractLineIcon.setVisibility(View.GONE);
						}
					} else {
						viewHolder.relationCustomerLayout.setVisibility(View.VISIBLE);
						viewHolder.relationCustomerView.setText(relationCustomer);
						viewHolder.chanceLineIcon.setVisibility(View.VISIBLE);
						viewHolder.contractLineIcon.setVisibility(View.VISIBLE);
					}
					// Listeners are reattached on every bind, so a recycled row opens the bean it
					// currently displays. The chance screen receives position 0 and flag 2.
					if (chanceBean != null) {
						viewHolder.chanceLayout.setVisibility(View.VISIBLE);
						viewHolder.chanceView.setText(chanceBean.title);
						viewHolder.chanceLayout.setOnClickListener(v -> {
							Intent intent = new Intent(activity, SalesChanceInfoActivity.class);
							intent.putExtra("bean", chanceBean);
							intent.putExtra("position", 0);
							intent.putExtra("flag", 2);
							activity.startActivity(intent);
						});
					} else viewHolder.chanceLayout.setVisibility(View.GONE);

					// The contract screen receives the contract bean with position 0 and flag 1.
					if (contractBean != null) {
						viewHolder.contractLayout.setVisibility(View.VISIBLE);
						viewHolder.contractView.setText(contractBean.title);
						viewHolder.contractLayout.setOnClickListener(v -> {
							Intent intent = new Intent(activity, SalesContractInfoActivity.class);
							intent.putExtra("bean", contractBean);
							intent.putExtra("position", 0);
							intent.putExtra("flag", 1);
							activity.startActivity(intent);
						});
					} else viewHolder.contractLayout.setVisibility(View.GONE);
				}
			} else viewHolder.contentLayout.setVisibility(View.GONE);

			// isread 0 shows the unread marker. A tap on the reply area sets isread to 1 and
			// refreshes the list, which hides the marker.
			if (bean.isread == 0)
				viewHolder.flagIcon.setVisibility(View.VISIBLE);
			else
				viewHolder.flagIcon.setVisibility(View.GONE);

			// Appends the reply count in full-width parentheses after the interaction label, for
			// example label（3）.
			viewHolder.replyCountView.setText(activity.getString(R.string.interaction) + "（" + bean.reply_count + "）");
			// Only mode 3 shows the add button. A tap on it opens addLayout's context menu, whose
			// entries are built by the create-menu listener set further down.
			if (mode == 3) {
				viewHolder.addRippleLayout.setVisibility(View.VISIBLE);
				viewHolder.streetLineIcon.setVisibility(View.VISIBLE);
				viewHolder.addLayout.setOnClickListener(v -> viewHolder.addLayout.showContextMenu());
			} else {
				viewHolder.addRippleLayout.setVisibility(View.GONE);
				viewHolder.streetLineIcon.setVisibility(View.GONE);
			}
			// 拜访行动
			List<VisitRecordInfoExtraBean> visitExList = bean.visitExList;
			// A null or empty action list hides the nested list. Otherwise a new VisitInfoAdapter
			// is created on each bind, with the visit type and 1.
			if (visitExList == null || visitExList.size() == 0) {
				viewHolder.listView.setVisibility(View.GONE);
			} else {
				viewHolder.listView.setVisibility(View.VISIBLE);
				VisitInfoAdapter adapter = new VisitInfoAdapter(activity, visitType, 1);
				adapter.setRecords(visitExList);
				viewHolder.listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			// 相关人员
			if (bean.connectionBasicExList.size() != 0) {
				viewHolder.contactTextView.setVisibility(View.VISIBLE);
				viewHolder.contactListView.setVisibility(View.VISIBLE);
				viewHolder.contactLineIcon.setVisibility(View.VISIBLE);
				ConnectionAdapter connectionAdapter = new ConnectionAdapter(activity);
				connectionAdapter.setConnections(bean.connectionBasicExList);
				viewHolder.contactListView.setAdapter(connectionAdapter);
				connectionAdapter.notifyDataSetChanged();
				// A contact tap passes the visit id, the contact's id, name, title, photo and
				// group, and the customer id and name to openContactInfo.
				viewHolder.contactListView.setOnItemClickListener((parent1, view, contactPosition, id) -> activity.openContactInfo(bean.visit_id, bean.connectionBasicExList.get(contactPosition).connect_id,
						bean.connectionBasicExList.get(contactPosition).name, bean.basicVo.customer_id, bean.basicVo.customer_name, bean.connectionBasicExList.get(contactPosition).title,
						bean.connectionBasicExList.get(contactPosition).photo, bean.connectionBasicExList.get(contactPosition).group_name));
			} else {
				viewHolder.contactTextView.setVisibility(View.GONE);
				viewHolder.contactListView.setVisibility(View.GONE);
				viewHolder.contactLineIcon.setVisibility(View.GONE);
			}

			// 自定义表单
			final List<VisitRecordInfoExtraTableItemBean> definedTableInfoList = bean.definedTableInfoList;
			// Custom tables follow the same hide-or-bind pattern, using a fresh
			// VisitExtraTableAdapter on each bind.
			if (definedTableInfoList == null || definedTableInfoList.size() == 0) {
				viewHolder.tableTextView.setVisibility(View.GONE);
				viewHolder.tableListView.setVisibility(View.GONE);
				viewHolder.tableLineIcon.setVisibility(View.GONE);
			} else {
				viewHolder.tableTextView.setVisibility(View.VISIBLE);
				viewHolder.tableListView.setVisibility(View.VISIBLE);
				viewHolder.tableLineIcon.setVisibility(View.VISIBLE);
				VisitExtraTableAdapter visitExtraTableAdapter = new VisitExtraTableAdapter(activity);
				visitExtraTableAdapter.setTableItems(definedTableInfoList);
				viewHolder.tableListView.setAdapter(visitExtraTableAdapter);
				visitExtraTableAdapter.notifyDataSetChanged();
				// A table tap sends the tapped item's defined_dataId as did and table_id as tid,
				// with flag 0 in mode 3 and 1 otherwise.
				viewHolder.tableListView.setOnItemClickListener((parent1, view, position1, id) -> {
					Intent intent = new Intent(activity, TableInfoActivity.class);
					VisitRecordInfoExtraTableItemBean item = definedTableInfoList.get(position1);
					intent.putExtra("did", item.defined_dataId);
					if (mode == 3) intent.putExtra("flag", 0);
					else intent.putExtra("flag", 1);
					intent.putExtra("tid", item.table_id);
					activity.startActivity(intent);
				});
			}
			// Marks the bean read before opening replies. notifyDataSetChanged then rebinds the
			// rows so the unread marker disappears. mflag is 0 in mode 3 and 4 otherwise.
			viewHolder.replyLayout.setOnClickListener(v -> {
				bean.isread = 1;
				Intent intent = new Intent(activity, VisitReplyActivity.class);
				intent.putExtra("visit_id", bean.visit_id);
				intent.putExtra("customer_name", bean.basicVo.customer_name);
				intent.putExtra("durtion", bean.durationDesc);
				intent.putExtra("visittype", bean.visit_type);
				if (mode == 3) {
					intent.putExtra("mflag", 0);
				} else {
					intent.putExtra("mflag", 4);
				}
				String startTime1 = bean.checkin_time;
				String endTime1 = bean.checkout_time;
				int visitType1 = bean.visit_type;
				// Rebuilds the row's time text without durationDesc, read from the bean at tap
				// time. The same seconds trimming and the same colon precondition apply as for the
				// row text.
				if (visitType1 == 1 || visitType1 == 3) {
					endTime1 = !TextUtils.isEmpty(endTime1) && !"null".equals(endTime1) ? endTime1.substring(0, endTime1.lastIndexOf(":")) : endTime1;
					intent.putExtra("timedesc", bean.checkin_date + " " + startTime1.substring(0, startTime1.lastIndexOf(":")) + " - " + endTime1);
				} else {
					intent.putExtra("timedesc", bean.checkin_date + " " + startTime1.substring(0, startTime1.lastIndexOf(":")));
				}
				activity.startActivity(intent);
				notifyDataSetChanged();
			});
			// Passes the whole visit bean to the share screen under the key bean.
			viewHolder.shareLayout.setOnClickListener(v -> {
				Intent intent = new Intent(activity, VisitShareActivity.class);
				intent.putExtra("bean", bean);
				activity.startActivity(intent);
			});
			// Opens the customer's visit records with the customer id and name, using flag 0 in
			// mode 3 and 6 otherwise.
			viewHolder.customerInfoLayout.setOnClickListener(v -> {
				Intent intent = new Intent(activity, VisitRecordInfoActivity.class);
				if (mode == 3)
					intent.putExtra("flag", 0);
				else
					intent.putExtra("flag", 6);
				intent.putExtra("customer_id", bean.basicVo.customer_id);
				intent.putExtra("customer_name", bean.basicVo.customer_name);
				activity.startActivity(intent);
			});
			// A long press on the detail block opens its context menu; returning true consumes the
			// press.
			viewHolder.contentLayout.setOnLongClickListener(v -> {
				viewHolder.contentLayout.showContextMenu();
				return true;
			});
			// Builds copyable text from the same fields the block shows, each after its label
			// string and separated by spaces. For example, reason "Demo" and target "Quote" give
			// reason-label + "Demo" + " " + target-label + "Quote". copyText keeps only the text
			// of the most recent menu that had content.
			viewHolder.contentLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
				int visitType1 = bean.visit_type;
				StringBuffer sb = new StringBuffer();
				String activityName = bean.activity_name;
				if (! TextUtils.isEmpty(activityName)) {
					sb.append(activity.getString(R.string.visit_reason_text));
					sb.append(activityName);
				}
				// Meet-with is left out for type 2, matching the row display.
				if (  (visitType1 != 2) && (! TextUtils.isEmpty(bean.meetwithName) )) {
					sb.append(" ");
					sb.append(activity.getString(R.string.select_contact_title));
					sb.append(bean.meetwithName);
				}
				String targetDesc = bean.target_desc;
				if (! TextUtils.isEmpty(targetDesc)) {
					sb.append(" ");
					sb.append(activity.getString(R.string.visit_tergat_text));
					sb.append(targetDesc);
				}
				String relationCusName = bean.relation_cusname;
				if (! TextUtils.isEmpty(relationCusName)) {
					sb.append(" ");
					sb.append(activity.getString(R.string.visit_relation));
					sb.append(relationCusName);
				}
				if (bean.chanceVo != null) {
					sb.append(" ");
					sb.append(activity.getString(R.string.chance_text));
					sb.append(bean.chanceVo.title);
				}
				if (bean.contractVo != null) {
					sb.append(" ");
					sb.append(activity.getString(R.string.contract_text));
					sb.append(bean.contractVo.title);
				}
				// The Copy entry is added only when the combined text is not blank, so an empty
				// block produces no menu items.
				if (! TextUtils.isEmpty(sb.toString().trim())) {
					copyText = sb.toString();
					menu.add(0, MENU_COPY, 0, activity.getString(R.string.copy));
				}
			});

			// Stores this row's bean in pendingBean so the handler of the chosen item knows which
			// visit it concerns. Add summary is always offered.
			viewHolder.addLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
				pendingBean = bean;
				menu.add(0, MENU_ADD_SUMMARY, 0, activity.getString(R.string.visit_add_summery));
				int visitType1 = bean.visit_type;
				// Types 1 and 3 also get the contact-update entry. They get the large-file entry
				// unless visitRule.visitAttachFile is exactly "0"; a missing value also allows it.
				if (visitType1 == 1 || visitType1 == 3) {
					menu.add(0, MENU_ADD_CONTACT_UPDATE, 0, activity.getString(R.string.visit_add_contact_update_visit));
					if (! "0".equals(visitRule.visitAttachFile))
						menu.add(0, MENU_ADD_LARGE_FILE, 0, activity.getString(R.string.visit_add_large_file));
				}
			});
		}
		// In placeholder mode this is the freshly inflated footer, not the recycled view.
		return convertView;
	}
	private PrefsStore cacheHelper;
	/**
	 * Set in the constructor and never null after it; read only when the add menu is built.
	 */
	private VisitFormBean visitRule;
	/**
	 * Returns the bean whose add menu was opened most recently, or null before any add menu has
	 * been shown.
	 */
	public VisitRecordInfoItemBean getPendingBean() {
		return pendingBean;
	}

	private VisitRecordInfoItemBean pendingBean;

	/**
	 * Returns the text from the most recently built non-blank copy menu, or null until one has
	 * been built.
	 */
	public String getCopyText() {
		return copyText;
	}

	private String copyText;
}
