/*
 * Binds visit records to list rows. Each row shows the visit type icon, the time span, the
 * visitor, and a detail block of reason, contact, target, relation customer, sales chance and
 * contract, followed by nested lists of extra info, contacts and custom tables. The owner supplies
 * the data through setItems before the list binds. If the first element is a String, every
 * position is drawn as an empty placeholder instead. The mode fixed at construction decides which
 * action buttons and unread flags appear and which extras go to the screens that are started. Two
 * context menus are built per row, and they leave the chosen record and the copy text in
 * contextBean and copyText, which getContextBean and getCopyText return.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitExtraTableAdapter;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

import org.json.JSONObject;

public class VisitRecordInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private VisitRecordInfoActivity activity;
	/**
	 * Holds either record beans or, for the placeholder case, String entries; getView tells the
	 * two apart only by the class of element 0.
	 */
	private List<?> items;
	/**
	 * Selects row behaviour. Modes 4 and 5 hide add, reply and share. Modes 0, 1, 3, 6, 7 and 8
	 * may show the unread flag. Modes 2 through 8 add flag 1 when a table is opened. Modes 6, 7
	 * and 8 are sent to the reply screen as 4.
	 */
	private int mode;
	/**
	 * Item ids for the context menus built in getView; public so code that handles a chosen menu
	 * item can match against them.
	 */
	public final static int MENU_SUMMARY = 0x0D;
	public final static int MENU_LARGE_FILE = 0x0E;
	public final static int MENU_COPY = 0x0F;
	public final static int MENU_RESERVED = 0x10;
	public final static int MENU_UPDATE_VISIT = 0x11;
	private PrefsStore prefs;
	/**
	 * Visit form settings parsed once in the constructor; only visitAttachFile is read, to decide
	 * whether the large-file menu item is offered.
	 */
	private VisitFormBean visitRule;
	/**
	 * The hosting list, whose footer getView switches on for real records and off for the
	 * placeholder.
	 */
	private XListView listView;
	
	public VisitRecordInfoAdapter(VisitRecordInfoActivity activity, XListView listView, int mode) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.listView = listView;
		this.mode = mode;
		prefs = new PrefsStore(this.activity, "IDaoweiV7");
		try {
			// The stored "visitrule" string is parsed as JSON and its "list" object is mapped to a
			// VisitFormBean; a missing or malformed value throws and is only logged.
			visitRule = JsonUtils.parseDataNamedObject(new JSONObject(prefs.getString("visitrule")),"list",VisitFormBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fallback keeps visitRule non-null so the add menu can read visitAttachFile without a
		// check.
		if(visitRule == null){
			visitRule = new VisitFormBean();
		}
	}

	/**
	 * Record whose add menu was most recently built; it is assigned inside onCreateContextMenu, so
	 * it always reflects the last menu opened.
	 */
	private VisitRecordInfoItemBean contextBean;
	/**
	 * Text assembled for the copy item the last time the detail menu was built; it keeps its
	 * previous value when the newly built text is blank.
	 */
	private String copyText;

	public VisitRecordInfoItemBean getContextBean() {
		return contextBean;
	}
	public String getCopyText() {
		return copyText;
	}

	@Override
	public int getCount() {
		// setItems must have been called first; with no list assigned this throws.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		View view = convertView;
		// The kind of the whole list is decided from element 0 alone. A String there gives the
		// placeholder layout for every position, with no holder and no listeners.
		String classStr = items.get(0).getClass().toString();
		if("class java.lang.String".equals(classStr)){
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			// Footer is switched off while only the placeholder is shown.
			listView.setFooterView(false, false);
		}else{
			listView.setFooterView(true, true);
			// Only fresh views pay for the lookups; recycled views reuse the holder stored as
			// their tag. Each visibility below is set in both branches, so a recycled row never
			// keeps another record's state.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.activity_visitrecord_info_item, null);
				holder.visitDetail = (TextView) view.findViewById(R.id.visitrecord_info_item_visitdetail);
				holder.visitPerson = (TextView) view.findViewById(R.id.visitrecord_info_item_visitperson);
				holder.reason = (TextView) view.findViewById(R.id.visitrecord_info_item_reason);
				holder.meetWith = (TextView) view.findViewById(R.id.visitrecord_info_item_meetwith);
				holder.target = (TextView) view.findViewById(R.id.visitrecord_info_item_tergat);
				holder.chance = (TextView) view.findViewById(R.id.visitrecord_info_item_chance);
				holder.contract = (TextView) view.findViewById(R.id.visitrecord_info_item_contract);
				holder.relationCustomer = (TextView) view.findViewById(R.id.visitrecord_info_item_relationcustomer);
				holder.replyCount = (TextView) view.findViewById(R.id.visitrecord_info_item_replycount);
				holder.contactText = (TextView) view.findViewById(R.id.visitrecord_info_item_tv_contact_text);
				holder.tableText = (TextView) view.findViewById(R.id.visitrecord_info_item_tv_table_text);
				holder.visitListView = (MyListView) view.findViewById(R.id.visitrecord_info_item_listview);
				holder.tableListView = (MyListView) view.findViewById(R.id.visitrecord_info_item_table_listview);
				holder.contactListView = (MyListView) view.findViewById(R.id.visitrecord_info_item_contact_listview);
				holder.llDetail = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll);
                holder.llReason = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_reason);
                holder.llMeetWith = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_meetwith);
                holder.llTarget = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_tergat);
                holder.llChance = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_chance);
                holder.llContract = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_contract);
                holder.llRelationCustomer = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_relationcustomer);
				holder.llAdd = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_add);
                holder.llReply = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_reply);
                holder.llShare = (LinearLayout) view.findViewById(R.id.visitrecord_info_item_ll_share);
                holder.mrlAdd = (MaterialRippleLayout) view.findViewById(R.id.visitrecord_info_item_mrl_add);
				holder.mrlReply = (MaterialRippleLayout) view.findViewById(R.id.visitrecord_info_item_mrl_reply);
                holder.mrlShare = (MaterialRippleLayout) view.findViewById(R.id.visitrecord_info_item_mrl_share);
				holder.typeIcon = (ImageView) view.findViewById(R.id.visitrecord_info_item_type);
				holder.flagIcon = (ImageView) view.findViewById(R.id.visitrecord_info_item_flag);
                holder.chanceContractLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_chance_contract_relation_customer_iv_line);
				holder.tableLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_table_line);
				holder.lineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_line);
				holder.streetLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_street_line);
                holder.chanceLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_chance_line);
                holder.contractLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_contract_line);
				holder.contactLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_contact_line);
				holder.shareStreetLineIv = (ImageView) view.findViewById(R.id.visitrecord_info_item_iv_share_street_line);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Past the String check, every element is cast to a visit record bean.
			final VisitRecordInfoItemBean bean = (VisitRecordInfoItemBean) items.get(position);
			
			final int finalVisitType = bean.visit_type;
			String timef = bean.checkin_time;
			String timet = bean.checkout_time;
			// Types 1 and 3 show a check-in to check-out span plus a duration; any other type gets
			// the phone icon and only the check-in time.
			if (finalVisitType == 1 || finalVisitType == 3) {
				if (finalVisitType == 1) {
					holder.typeIcon.setImageResource(R.mipmap.icon_doorvisit_blue);
				} else if (finalVisitType == 3) {
					holder.typeIcon.setImageResource(R.mipmap.icon_interview_blue);
				}
				
				// 处理签出时间为null时的显示样式
				String timetFinal = TextUtils.isEmpty(timet) || "null".equals(timet) ? timet : timet.substring(0, timet.lastIndexOf(":"));
				// Seconds are dropped by cutting at the last colon. For example, check-in
				// "09:05:30" and check-out "10:40:00" render as date, "09:05 - 10:40", two spaces,
				// then the duration. A check-out that is empty or the text "null" is shown
				// unchanged.
				holder.visitDetail.setText(bean.checkin_date + " " + timef.substring(0, timef.lastIndexOf(":")) + " - "
						+ timetFinal + "  " + bean.durationDesc);
			} else {
				holder.typeIcon.setImageResource(R.mipmap.icon_phonevisit_blue);
				holder.visitDetail.setText(bean.checkin_date + " " + timef.substring(0, timef.lastIndexOf(":")));
			}
			holder.visitPerson.setText(bean.visitUser.name);


            // 拜访原因、拜访对象、拜访目标
            String activityName = bean.activity_name;
            String meetwithName = bean.meetwithName;
            String targetDesc = bean.target_desc;
            final SalesChanceItemBean chanceVo = bean.chanceVo;
            final SalesContractItemBean contractVo = bean.contractVo;
            String relationCustomerName = bean.relation_cusname;
            // tag is true when the detail block would be empty. That means no reason, target,
            // chance, contract or relation customer, and either a type-2 visit, whose contact is
            // never shown, or no contact name.
            boolean tag = TextUtils.isEmpty(activityName) && (finalVisitType == 2 || TextUtils.isEmpty(meetwithName))
                    && TextUtils.isEmpty(targetDesc) && chanceVo == null && contractVo == null && TextUtils.isEmpty(relationCustomerName);
            if(!tag) {
                holder.llDetail.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activityName)) {
                    holder.llReason.setVisibility(View.VISIBLE);
                    holder.reason.setText(activityName);
                } else {
                    holder.llReason.setVisibility(View.GONE);
                }
                if (finalVisitType != 2 && !TextUtils.isEmpty(meetwithName)) {
                    holder.llMeetWith.setVisibility(View.VISIBLE);
                    holder.meetWith.setText(meetwithName);
                } else {
                    holder.llMeetWith.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(targetDesc)) {
                    holder.llTarget.setVisibility(View.VISIBLE);
                    holder.target.setText(targetDesc);
                } else {
                    holder.llTarget.setVisibility(View.GONE);
                }
                // The whole chance/contract/relation section, including its top separator, is
                // hidden when all three are absent.
                if(chanceVo == null && contractVo == null && TextUtils.isEmpty(relationCustomerName)) {
                    holder.chanceContractLineIv.setVisibility(View.GONE);
                    holder.llChance.setVisibility(View.GONE);
                    holder.llContract.setVisibility(View.GONE);
                    holder.llRelationCustomer.setVisibility(View.GONE);
                } else {
                    holder.chanceContractLineIv.setVisibility(View.VISIBLE);
                    // Separator rule: with a relation customer, both the chance and contract
                    // separators show. Without one, the chance separator is hidden, and the
                    // contract separator shows only when a chance sits above the contract. For
                    // example, a chance and a contract with no relation customer hide chanceLineIv
                    // and show contractLineIv.
                    if(!TextUtils.isEmpty(relationCustomerName)) {
                        holder.llRelationCustomer.setVisibility(View.VISIBLE);
                        holder.relationCustomer.setText(relationCustomerName);
                        holder.chanceLineIv.setVisibility(View.VISIBLE);
                        holder.contractLineIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.llRelationCustomer.setVisibility(View.GONE);
                        if(chanceVo != null) {
                            holder.chanceLineIv.setVisibility(View.GONE);
                            if(contractVo != null) {
                                holder.contractLineIv.setVisibility(View.VISIBLE);
                            } else {
                                holder.contractLineIv.setVisibility(View.GONE);
                            }
                        } else {
                            holder.chanceLineIv.setVisibility(View.GONE);
                            holder.contractLineIv.setVisibility(View.GONE);
                        }
                    }
                    if(chanceVo != null) {
                        holder.llChance.setVisibility(View.VISIBLE);
                        holder.chance.setText(chanceVo.title);
                        // The listener is reattached on every bind, so a recycled row opens the
                        // current record's chance; position 0 and flag 2 are fixed extras.
                        holder.llChance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(activity, SalesChanceInfoActivity.class);
                                intent.putExtra("bean", chanceVo);
                                intent.putExtra("position", 0);
                                intent.putExtra("flag", 2);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        holder.llChance.setVisibility(View.GONE);
                    }
                    if(contractVo != null) {
                        holder.llContract.setVisibility(View.VISIBLE);
                        holder.contract.setText(contractVo.title);
                        // Same pattern as the chance row, but it opens the contract screen with
                        // flag 1.
                        holder.llContract.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(activity, SalesContractInfoActivity.class);
                                intent.putExtra("bean", contractVo);
                                intent.putExtra("position", 0);
                                intent.putExtra("flag", 1);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        holder.llContract.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }


			// The unread flag appears only in these modes and only while isread is 0; the reply
			// click sets isread to 1 and refreshes, so the next bind hides it.
			if(mode == 0
                    || mode == 1
                    || mode == 3
                    || mode == 6
                    || mode == 7
                    || mode == 8){
                if(bean.isread == 0){
                    holder.flagIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.flagIcon.setVisibility(View.GONE);
                }
            }else{
                holder.flagIcon.setVisibility(View.GONE);
            }
			// The add action appears only on the current user's own records: the stored user_id
			// must equal the visitor's id, and modes 4 and 5 never show it.
			if(mode != 4 && mode != 5 && prefs.getString("user_id").equals(bean.visitUser.user_id)){
                holder.mrlAdd.setVisibility(View.VISIBLE);
                holder.streetLineIv.setVisibility(View.VISIBLE);
			}else{
                holder.mrlAdd.setVisibility(View.GONE);
                holder.streetLineIv.setVisibility(View.GONE);
			}
			// Reply and share use the same mode test; the reply label appends the reply count
			// inside full-width parentheses.
			if(mode != 4 && mode != 5){
			    holder.mrlReply.setVisibility(View.VISIBLE);
				holder.lineIv.setVisibility(View.VISIBLE);
                holder.replyCount.setText(activity.getString(R.string.interaction) + "（"+bean.reply_count+"）");
                holder.mrlShare.setVisibility(View.VISIBLE);
                holder.shareStreetLineIv.setVisibility(View.VISIBLE);
			}else{
                holder.mrlReply.setVisibility(View.GONE);
				holder.lineIv.setVisibility(View.GONE);
                holder.mrlShare.setVisibility(View.GONE);
                holder.shareStreetLineIv.setVisibility(View.GONE);
			}
			
			List<VisitRecordInfoExtraBean> visitExList = bean.visitExList;
			// A new adapter is created on every bind rather than kept in the holder; a null or
			// empty extra list hides the nested view.
			if (visitExList != null && visitExList.size() != 0) {
				holder.visitListView.setVisibility(View.VISIBLE);
				VisitInfoAdapter infoAdapter = new VisitInfoAdapter(activity, finalVisitType, 0);
				infoAdapter.setRecords(visitExList);
				holder.visitListView.setAdapter(infoAdapter);
				infoAdapter.notifyDataSetChanged();
			} else {
				holder.visitListView.setVisibility(View.GONE);
			}

			// Only the size is tested here, so connectionBasicExList must be non-null, unlike the
			// other two nested lists, which are null-checked.
			if (bean.connectionBasicExList.size() != 0) {
				holder.contactText.setVisibility(View.VISIBLE);
				holder.contactListView.setVisibility(View.VISIBLE);
				holder.contactLineIv.setVisibility(View.VISIBLE);
				ConnectionAdapter connectionAdapter = new ConnectionAdapter(activity);
				connectionAdapter.setConnections(bean.connectionBasicExList);
				holder.contactListView.setAdapter(connectionAdapter);
				connectionAdapter.notifyDataSetChanged();
				holder.contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public  void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped position indexes connectionBasicExList directly, which lines
						// up because the nested adapter was given that same list.
						activity.openContactMoreInfo(bean.visit_id, bean.connectionBasicExList.get(position).connect_id,
								bean.connectionBasicExList.get(position).name, bean.connectionBasicExList.get(position).title,
								bean.connectionBasicExList.get(position).photo, bean.connectionBasicExList.get(position).group_name);
					}
				});
			} else {
				holder.contactText.setVisibility(View.GONE);
				holder.contactListView.setVisibility(View.GONE);
				holder.contactLineIv.setVisibility(View.GONE);
			}
			
			final List<VisitRecordInfoExtraTableItemBean> definedTableInfoList = bean.definedTableInfoList;
			if (definedTableInfoList != null && definedTableInfoList.size() != 0) {
				holder.tableText.setVisibility(View.VISIBLE);
				holder.tableListView.setVisibility(View.VISIBLE);
				holder.tableLineIv.setVisibility(View.VISIBLE);
				VisitExtraTableAdapter tableAdapter = new VisitExtraTableAdapter(activity);
				tableAdapter.setTableItems(definedTableInfoList);
				holder.tableListView.setAdapter(tableAdapter);
				tableAdapter.notifyDataSetChanged();
				holder.tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public  void onItemClick(AdapterView<?> parent, View view, int position,
											 long id) {
						Intent intent = new Intent(activity, TableInfoActivity.class);
						VisitRecordInfoExtraTableItemBean visitRecordInfoExtraTableItemBean = definedTableInfoList.get(position);
						intent.putExtra("did", visitRecordInfoExtraTableItemBean.defined_dataId);
						// Only modes 0 and 1 omit the flag extra for the table screen.
						if (mode == 2 || mode == 3
								|| mode == 4 || mode == 5
								|| mode == 6 || mode == 7
								|| mode == 8) {
							intent.putExtra("flag", 1);
						}
						intent.putExtra("tid", visitRecordInfoExtraTableItemBean.table_id);
						activity.startActivity(intent);
					}
				});
			} else {
				holder.tableText.setVisibility(View.GONE);
				holder.tableListView.setVisibility(View.GONE);
				holder.tableLineIv.setVisibility(View.GONE);
			}

			// The anonymous listeners below need a final reference to this row's holder.
			final ViewHolder finalHolder = holder;
            holder.llAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A plain click opens the context menu registered below; building that menu
					// records this row's bean as contextBean.
					finalHolder.llAdd.showContextMenu();
				}
			});

            holder.llReply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marked read locally before leaving, so the unread flag is gone when the list
					// is redrawn.
					bean.isread = 1;
					Intent intent1 = new Intent(activity, VisitReplyActivity.class);
					intent1.putExtra("visit_id", bean.visit_id);
					intent1.putExtra("customer_name", bean.basicVo.customer_name);
					intent1.putExtra("durtion", bean.durationDesc);
					intent1.putExtra("visittype", bean.visit_type);
					// Modes 6, 7 and 8 are collapsed to 4 for the reply screen; every other mode
					// passes through unchanged.
					if(mode == 6 || mode == 7 || mode == 8){
                        intent1.putExtra("mflag", 4);
                    }else{
                        intent1.putExtra("mflag", mode);
                    }

					String timef = bean.checkin_time;
					String timet = bean.checkout_time;
					if (bean.visit_type == 1 || bean.visit_type == 3) {
						// Same time formatting as the row header, but without the duration, which
						// travels separately as "durtion".
						String timetFinal = TextUtils.isEmpty(timet)||"null".equals(timet) ? timet : timet.substring(0, timet.lastIndexOf(":"));
						intent1.putExtra("timedesc", bean.checkin_date + " " + timef.substring(0, timef.lastIndexOf(":")) + " - " + timetFinal);
					} else {
						intent1.putExtra("timedesc", bean.checkin_date + " " + timef.substring(0, timef.lastIndexOf(":")));
					}
					activity.startActivity(intent1);
					// Redraws the rows so the cleared unread flag takes effect.
					notifyDataSetChanged();
				}
			});
            holder.llShare.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
                    Intent intent1 = new Intent(activity, VisitShareActivity.class);
                    // The whole record bean is handed to the share screen as a single extra.
                    intent1.putExtra("bean", bean);
                    activity.startActivity(intent1);
				}
			});

			holder.llAdd.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					contextBean = bean;
					// Summary is always offered. Update and large file are offered only for visit
					// types 1 and 3. Large file is dropped only when visitAttachFile is exactly
					// "0"; null or any other value keeps it.
					menu.add(0, MENU_SUMMARY, 0, activity.getString(R.string.visit_add_summery));
					if (bean.visit_type == 1 || bean.visit_type == 3) {
						menu.add(0, MENU_UPDATE_VISIT, 0, activity.getString(R.string.visit_add_contact_update_visit));
						boolean flag = "0".equals(visitRule.visitAttachFile);
						if (!flag) {
							menu.add(0, MENU_LARGE_FILE, 0, activity.getString(R.string.visit_add_large_file));
						}
					}
				}
			});


			holder.llDetail.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					 // Returning true consumes the long press after showing the detail menu.
					 finalHolder.llDetail.showContextMenu();
					 return true;
				}
			});
            holder.llDetail.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					int finalVisitType = bean.visit_type;
					// Each present part is appended as its label plus its value, with a space
					// before every part after the reason. If the reason is absent, the text starts
					// with a space; for example, a target alone gives a space, the target label,
					// then the target text.
					StringBuffer stringBuffer = new StringBuffer();
					String activityName = bean.activity_name;
					if (!TextUtils.isEmpty(activityName)) {
						stringBuffer.append(activity.getString(R.string.visit_reason_text));
						stringBuffer.append(activityName);
					}
					if(finalVisitType != 2) {
                        String meetwithName = bean.meetwithName;
                        if (!TextUtils.isEmpty(meetwithName)) {
                            stringBuffer.append(" ");
                            stringBuffer.append(activity.getString(R.string.select_contact_title));
                            stringBuffer.append(meetwithName);
                        }
                    }
					String targetDesc = bean.target_desc;
					if (!TextUtils.isEmpty(targetDesc)) {
						stringBuffer.append(" ");
						stringBuffer.append(activity.getString(R.string.visit_tergat_text));
						stringBuffer.append(targetDesc);
					}
                    String relationCustomerName = bean.relation_cusname;
                    if (!TextUtils.isEmpty(relationCustomerName)) {
                        stringBuffer.append(" ");
                        stringBuffer.append(activity.getString(R.string.visit_relation));
                        stringBuffer.append(relationCustomerName);
                    }
					if(bean.chanceVo != null) {
                        stringBuffer.append(" ");
						stringBuffer.append(activity.getString(R.string.chance_text));
                        stringBuffer.append(bean.chanceVo.title);
                    }
					if(bean.contractVo != null) {
                        stringBuffer.append(" ");
                        stringBuffer.append(activity.getString(R.string.contract_text));
                        stringBuffer.append(bean.contractVo.title);
                    }
					// The trim only decides whether Copy is offered; copyText itself keeps any
					// leading space.
					if(!TextUtils.isEmpty(stringBuffer.toString().trim())) {
                        copyText = stringBuffer.toString();
                        menu.add(0, MENU_COPY, 0, activity.getString(R.string.copy));
                    }
				}
			});
		}
		return view;
	}

    /**
     * Stores the given list reference as is and does not notify; callers refresh the list
     * themselves afterwards.
     */
    public void setItems(List<?> items) {
		this.items = items;
	}
	
	/**
	 * Cached view lookups for one record row, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		MaterialRippleLayout mrlAdd;
        MaterialRippleLayout mrlReply;
        MaterialRippleLayout mrlShare;
		LinearLayout llDetail;
		LinearLayout llReason;
		LinearLayout llMeetWith;
		LinearLayout llTarget;
		LinearLayout llChance;
		LinearLayout llContract;
		LinearLayout llRelationCustomer;
		LinearLayout llAdd;
		LinearLayout llReply;
		LinearLayout llShare;
		MyListView tableListView;
		MyListView visitListView;
		MyListView contactListView;
		TextView visitDetail;
		TextView visitPerson;
		TextView reason;
		TextView meetWith;
		TextView target;
		TextView chance;
		TextView contract;
		TextView relationCustomer;
		TextView replyCount;
		TextView contactText;
		TextView tableText;
		ImageView typeIcon;
		ImageView flagIcon;
		ImageView tableLineIv;
		ImageView chanceContractLineIv;
		ImageView lineIv;
		ImageView streetLineIv;
        ImageView chanceLineIv;
        ImageView contractLineIv;
		ImageView contactLineIv;
        ImageView shareStreetLineIv;
	}
}
