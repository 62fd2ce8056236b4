/*
 * Builds one list row per visit record on a customer's recent-visit screen. Each row shows the
 * visit time, the visitor, the reason, the meeting contact and target, any linked sales chance,
 * contract or third-party customer, and any extra-field, contact and custom-table sub-lists.
 * listType picks the behaviour: 1 and 3 show the unread flag, and 4 and 5 hide the add, reply and
 * share actions. The add button and the content block open context menus whose listeners fill
 * pendingBean and copiedText, and the host reads these through the getters when a MENU_ item is
 * chosen. Contact taps call back into the owning fragment, while the other taps start activities
 * directly.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoExtraTableItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitShareActivity;
import com.pelvelix.idaoweiv7.activity.visit.ConnectionAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitInfoAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitFormBean;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitExtraTableAdapter;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.List;

import org.json.JSONObject;

public class CustomerRecentVisitAdapter extends BaseAdapter {

    private Context context;
    private int listType;
    private LayoutInflater inflater = null;

    /**
     * Must be set through setVisitList before the adapter is attached, because getCount and
     * getView read it without a null check.
     */
    public List<VisitRecordInfoItemBean> visitList;
    /**
     * Item ids added to the context menus built in getView; whoever handles the chosen item tells
     * them apart by these values.
     */
    public static final int MENU_ADD_SUMMARY = 23;
    public static final int MENU_ADD_LARGE_FILE = 24;
    public static final int MENU_COPY_TEXT = 25;
    public static final int MENU_RESERVED = 26;
    public static final int MENU_UPDATE_CONTACT_VISIT = 27;

    /**
     * Parsed from the cached "visitrule" JSON in the constructor, or a new VisitFormBean when
     * parsing yields nothing, so the add-menu listener can read visitAttachFile without a null
     * check.
     */
    private VisitFormBean visitRule;
    /**
     * Set each time an add menu is built, so it always refers to the row whose add button opened
     * the current menu.
     */
    private VisitRecordInfoItemBean pendingBean;
    private CustomerRecentVisitFragment recentVisitFragment;
    private PrefsStore cache;
    /**
     * Replaced only when a content-block menu produces non-blank text, so a blank row leaves the
     * previous row's text in place.
     */
    private String copiedText;

    public VisitRecordInfoItemBean getPendingBean() {
        return pendingBean;
    }

    public String getCopiedText() {
        return copiedText;
    }

    public CustomerRecentVisitAdapter(Context context, int listType, CustomerRecentVisitFragment recentVisitFragment) {
        this.context = context;
        this.listType = listType;
        this.recentVisitFragment = recentVisitFragment;
        inflater = LayoutInflater.from(context);

        // The same store is used later in getView to compare the logged-in user_id with each
        // visit's author.
        cache = new PrefsStore(context, "IDaoweiV7");

        // Any failure while reading or parsing the rule is printed and swallowed, and the null
        // check below then supplies a default.
        try {
            JSONObject configObj = new JSONObject(cache.getString("visitrule"));
            visitRule = JsonUtils.parseDataNamedObject(configObj, "list", VisitFormBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (visitRule == null)
            visitRule = new VisitFormBean();
    }

    @Override
    public int getCount() {
        return visitList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions are not
        // guarded.
        if (position >= getCount())
            return null;
        else
            return visitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids change whenever visitList is reordered or
        // replaced.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: views are looked up once per inflated row and reused through
        // the tag on later binds.
        VisitRecordViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new VisitRecordViewHolder();
            // Inflating with a null parent is what the InflateParams suppression covers; the
            // root's layout params are not resolved against the list.
            convertView = inflater.inflate(R.layout.activity_visitrecord_info_item, null);

            mHolder.detailText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_visitdetail);// 内容
            mHolder.personText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_visitperson);// 名字
            mHolder.reasonText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_reason);// 内容
            mHolder.meetWithText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_meetwith);// 内容
            mHolder.targetText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_tergat);// 内容
            mHolder.chanceText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_chance);// 内容
            mHolder.contractText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_contract);// 内容

            mHolder.relationCustomerText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_relationcustomer);// 第三方客户
            mHolder.replyCountText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_replycount);// 回复数量
            mHolder.contactTitleText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_tv_contact_text);// 联系人
            mHolder.tableTitleText = (TextView) convertView.findViewById(R.id.visitrecord_info_item_tv_table_text);// 自定义表单

            mHolder.visitExListView = (MyListView) convertView.findViewById(R.id.visitrecord_info_item_listview);
            mHolder.tableListView = (MyListView) convertView.findViewById(R.id.visitrecord_info_item_table_listview);
            mHolder.contactListView = (MyListView) convertView.findViewById(R.id.visitrecord_info_item_contact_listview);

            mHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll);
            mHolder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_reason);
            mHolder.meetWithLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_meetwith);
            mHolder.targetLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_tergat);
            mHolder.chanceLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_chance);
            mHolder.contractLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_contract);
            mHolder.relationCustomerLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_relationcustomer);
            mHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_add);
            mHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_reply);
            mHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.visitrecord_info_item_ll_share);

            mHolder.addRipple = (MaterialRippleLayout) convertView.findViewById(R.id.visitrecord_info_item_mrl_add);
            mHolder.replyRipple = (MaterialRippleLayout) convertView.findViewById(R.id.visitrecord_info_item_mrl_reply);
            mHolder.shareRipple = (MaterialRippleLayout) convertView.findViewById(R.id.visitrecord_info_item_mrl_share);

            mHolder.typeImage = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_type);
            mHolder.flagImage = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_flag);
            mHolder.chanceContractLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_chance_contract_relation_customer_iv_line);//分割线
            mHolder.tableLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_table_line);//分割线
            mHolder.line = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_line);//分割线
            mHolder.streetLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_street_line);//分割线
            mHolder.chanceLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_chance_line);//分割线
            mHolder.contractLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_contract_line);//分割线
            mHolder.contactLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_contact_line);//分割线
            mHolder.shareStreetLine = (ImageView) convertView.findViewById(R.id.visitrecord_info_item_iv_share_street_line);//分割线

            convertView.setTag(mHolder);
        } else {
            // A recycled row keeps the visibility, text and listeners of whatever row it showed
            // before, so every branch below sets each view explicitly.
            mHolder = (VisitRecordViewHolder) convertView.getTag();
        }

        final VisitRecordInfoItemBean bean = visitList.get(position);
        int visitType = bean.visit_type; // 拜访类型
        String checkInTime = bean.checkin_time; // 签入时间
        String checkOutTime = bean.checkout_time; // 签出时间
        String visitDate = bean.checkin_date; // 拜访日期
        // Types 1 and 3 get a check-in to check-out range plus the duration text; every other type
        // gets only the check-in date and time.
        if (visitType != 1 && visitType != 3) {
            mHolder.typeImage.setImageResource(R.mipmap.icon_phonevisit_blue);
            // Cuts everything from the last colon, so "09:30:15" becomes "09:30"; checkin_time
            // must be non-null and contain a colon, or substring throws.
            mHolder.detailText.setText(visitDate + " " + checkInTime.substring(0, checkInTime.lastIndexOf(":")));
        } else {
            if (visitType == 1)
                mHolder.typeImage.setImageResource(R.mipmap.icon_doorvisit_blue);
            else
                mHolder.typeImage.setImageResource(R.mipmap.icon_interview_blue);
            // An empty or literal "null" checkout is printed as it stands; otherwise its seconds
            // are dropped the same way as the check-in time.
            if (!TextUtils.isEmpty(checkOutTime) && !"null".equals(checkOutTime)) {
                checkOutTime = checkOutTime.substring(0, checkOutTime.lastIndexOf(":"));
            }
            // For example, check-in "09:30:15" and checkout "10:15:00" give the visit date
            // followed by "09:30 - 10:15", two spaces, and durationDesc.
            mHolder.detailText.setText(visitDate + " " +
                    checkInTime.substring(0, checkInTime.lastIndexOf(":")) + " - " +
                    checkOutTime + "  " + bean.durationDesc);
        }

        // visitUser must be non-null here and in the author check further down.
        mHolder.personText.setText(bean.visitUser.name);

        String visitReason = bean.activity_name; // 拜访原因
        String meetWith = bean.meetwithName; // 面谈对象
        String tergat = bean.target_desc; // 目标
        SalesChanceItemBean chanceBean = bean.chanceVo;
        SalesContractItemBean contractBean = bean.contractVo;
        String relationName = bean.relation_cusname;

        // The content block is shown when at least one inner field will be visible; the meeting
        // contact counts only for types other than 2, matching its own check below.
        boolean show = false;
        if (!TextUtils.isEmpty(visitReason) || (visitType != 2 && !TextUtils.isEmpty(meetWith)) || !TextUtils.isEmpty(tergat) || chanceBean != null || contractBean != null || !TextUtils.isEmpty(relationName)) {
            show = true;
        }
        if (show) {
            mHolder.contentLayout.setVisibility(View.VISIBLE);
            // 原因
            if (!TextUtils.isEmpty(visitReason)) {
                mHolder.reasonLayout.setVisibility(View.VISIBLE);
                mHolder.reasonText.setText(visitReason);
            } else {
                mHolder.reasonLayout.setVisibility(View.GONE);
            }

            // 面谈对象
            if (visitType == 2 || TextUtils.isEmpty(meetWith)) {
                mHolder.meetWithLayout.setVisibility(View.GONE);
            } else {
                mHolder.meetWithLayout.setVisibility(View.VISIBLE);
                mHolder.meetWithText.setText(meetWith);
            }

            // 目标
            if (!TextUtils.isEmpty(tergat)) {
                mHolder.targetLayout.setVisibility(View.VISIBLE);
                mHolder.targetText.setText(tergat);
            } else {
                mHolder.targetLayout.setVisibility(View.GONE);
            }

            // 机会、合同、第三方客户
            if (chanceBean != null || contractBean != null || !TextUtils.isEmpty(relationName)) {
                mHolder.chanceContractLine.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(relationName)) {
                    mHolder.relationCustomerLayout.setVisibility(View.VISIBLE);
                    mHolder.relationCustomerText.setText(relationName);
                    mHolder.chanceLine.setVisibility(View.VISIBLE);
                    mHolder.contractLine.setVisibility(View.VISIBLE);
                } else {
                    mHolder.relationCustomerLayout.setVisibility(View.GONE);

                    if (chanceBean != null) {
                        mHolder.chanceLine.setVisibility(View.GONE);
                        if (contractBean != null) {
                            mHolder.contractLine.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.contractLine.setVisibility(View.GONE);
                        }
                    } else {
                        mHolder.chanceLine.setVisibility(View.GONE);
                        mHolder.contractLine.setVisibility(View.GONE);
                    }
                }

                // 机会
                if (chanceBean != null) {
                    mHolder.chanceLayout.setVisibility(View.VISIBLE);
                    mHolder.chanceText.setText(chanceBean.title);
                    // The listener is installed only when a chance exists; rows without one hide
                    // the layout, so a listener left over from a recycled row cannot be tapped.
                    mHolder.chanceLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(context, SalesChanceInfoActivity.class);
                        intent.putExtra("bean", chanceBean);
                        // Position is always 0 and flag is 2 for a chance (the contract below uses
                        // flag 1); the receiving activity interprets these values.
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 2);
                        context.startActivity(intent);
                    });
                } else {
                    mHolder.chanceLayout.setVisibility(View.GONE);
                }

                // 合同
                if (contractBean != null) {
                    mHolder.contractLayout.setVisibility(View.VISIBLE);
                    mHolder.contractText.setText(contractBean.title);
                    mHolder.contractLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(context, SalesContractInfoActivity.class);
                        intent.putExtra("bean", contractBean);
                        intent.putExtra("position", 0);
                        intent.putExtra("flag", 1);
                        context.startActivity(intent);
                    });
                } else {
                    mHolder.contractLayout.setVisibility(View.GONE);
                }
            } else {
                mHolder.chanceContractLine.setVisibility(View.GONE);
                mHolder.chanceLayout.setVisibility(View.GONE);
                mHolder.contractLayout.setVisibility(View.GONE);
                mHolder.relationCustomerLayout.setVisibility(View.GONE);
            }
        } else {
            mHolder.contentLayout.setVisibility(View.GONE);
        }

        // 判断拜访信息是否被查看
        if (listType == 1 || listType == 3) {
            if (bean.isread == 0) {
                mHolder.flagImage.setVisibility(View.VISIBLE);
            } else {
                mHolder.flagImage.setVisibility(View.GONE);
            }
        } else {
            mHolder.flagImage.setVisibility(View.GONE);
        }

        // The add button appears only when the cached user_id string equals the visit author's
        // user_id, and never in list types 4 and 5.
        if (listType != 4 && listType != 5 && cache.getString("user_id").equals(bean.visitUser.user_id)) {
            mHolder.addRipple.setVisibility(View.VISIBLE);
            mHolder.streetLine.setVisibility(View.VISIBLE);
        } else {
            mHolder.addRipple.setVisibility(View.GONE);
            mHolder.streetLine.setVisibility(View.GONE);
        }

        if (listType != 4 && listType != 5) {
            mHolder.replyRipple.setVisibility(View.VISIBLE);
            mHolder.line.setVisibility(View.VISIBLE);
            // Renders the interaction label followed by the count in full-width parentheses, for
            // example the label plus "（3）" for three replies.
            mHolder.replyCountText.setText(context.getString(R.string.interaction) + "（" + bean.reply_count + "）");
            mHolder.shareRipple.setVisibility(View.VISIBLE);
            mHolder.shareStreetLine.setVisibility(View.VISIBLE);
        } else {
            mHolder.replyRipple.setVisibility(View.GONE);
            mHolder.line.setVisibility(View.GONE);
            mHolder.shareRipple.setVisibility(View.GONE);
            mHolder.shareStreetLine.setVisibility(View.GONE);
        }

        List<VisitRecordInfoExtraBean> visitExList = bean.visitExList;
        // A null or empty extra-field list hides the sub-list; otherwise a new adapter is built on
        // every bind for this row's records.
        if (visitExList == null || visitExList.size() == 0)
            mHolder.visitExListView.setVisibility(View.GONE);
        else {
            mHolder.visitExListView.setVisibility(View.VISIBLE);
            VisitInfoAdapter visitInfoAdapter = new VisitInfoAdapter(context, visitType, 2);
            visitInfoAdapter.setRecords(visitExList);
            mHolder.visitExListView.setAdapter(visitInfoAdapter);
            visitInfoAdapter.notifyDataSetChanged();

        }

        // Unlike the other sub-lists, connectionBasicExList is not null-checked, so it must be a
        // non-null list.
        if (bean.connectionBasicExList.size() != 0) {
            mHolder.contactTitleText.setVisibility(View.VISIBLE);
            mHolder.contactListView.setVisibility(View.VISIBLE);
            mHolder.contactLine.setVisibility(View.VISIBLE);
            ConnectionAdapter connectionAdapter = new ConnectionAdapter(context);
            connectionAdapter.setConnections(bean.connectionBasicExList);
            mHolder.contactListView.setAdapter(connectionAdapter);
            connectionAdapter.notifyDataSetChanged();

            // position1 indexes this row's own contact list, which the lambda captures through
            // bean; basicVo must be non-null for the customer name.
            mHolder.contactListView.setOnItemClickListener((adapterView, itemView, position1, id) -> {
                // 选择联系人回调方法
                recentVisitFragment.openContactMoreInfo(bean.visit_id, bean.connectionBasicExList.get(position1).connect_id,
                        bean.connectionBasicExList.get(position1).name, bean.basicVo.customer_name,
                        bean.connectionBasicExList.get(position1).title,
                        bean.connectionBasicExList.get(position1).photo, bean.connectionBasicExList.get(position1).group_name);
            });
        } else {
            mHolder.contactTitleText.setVisibility(View.GONE);
            mHolder.contactListView.setVisibility(View.GONE);
            mHolder.contactLine.setVisibility(View.GONE);
        }

        //自定义表单
        final List<VisitRecordInfoExtraTableItemBean> definedTableInfoList = bean.definedTableInfoList;
        if (definedTableInfoList == null || definedTableInfoList.size() == 0) {
            mHolder.tableTitleText.setVisibility(View.GONE);
            mHolder.tableListView.setVisibility(View.GONE);
            mHolder.tableLine.setVisibility(View.GONE);
        } else {
            mHolder.tableTitleText.setVisibility(View.VISIBLE);
            mHolder.tableListView.setVisibility(View.VISIBLE);
            mHolder.tableLine.setVisibility(View.VISIBLE);
            VisitExtraTableAdapter visitExtraTableAdapter = new VisitExtraTableAdapter(context);
            visitExtraTableAdapter.setTableItems(definedTableInfoList);
            mHolder.tableListView.setAdapter(visitExtraTableAdapter);
            visitExtraTableAdapter.notifyDataSetChanged();

            // 查看表单详情
            mHolder.tableListView.setOnItemClickListener((adapterView, itemView, position12, id) -> {
                Intent intent = new Intent(context, TableInfoActivity.class);
                VisitRecordInfoExtraTableItemBean extraTableItemBean = definedTableInfoList.get(position12);
                intent.putExtra("did", extraTableItemBean.defined_dataId);
                if (listType == 3 || listType ==4 || listType ==5){
                    intent.putExtra("flag",1);
                }
                intent.putExtra("tid", extraTableItemBean.table_id);
                context.startActivity(intent);
            });
        }

        //点击添加按钮弹出菜单
        final VisitRecordViewHolder finalHolder = mHolder;
        // A plain tap on the add button opens the same context menu that is registered further
        // down.
        mHolder.addLayout.setOnClickListener(v -> finalHolder.addLayout.showContextMenu());

        // 查看回复信息
        mHolder.replyLayout.setOnClickListener(v -> {
            // Marks the visit read locally before leaving; the notifyDataSetChanged at the end
            // rebinds the rows, so the unread flag is hidden when the user returns.
            bean.isread = 1;
            Intent intent = new Intent(context, VisitReplyActivity.class);
            intent.putExtra("visit_id", bean.visit_id);
            intent.putExtra("customer_name", bean.basicVo.customer_name);
            intent.putExtra("durtion", bean.durationDesc);
            intent.putExtra("visittype", bean.visit_type);
            intent.putExtra("mflag", listType);
            // 时间
            String timeDesc = "";
            String checkInTime1 = bean.checkin_time; // 签入时间
            String checkOutTime1 = bean.checkout_time; // 签出时间
            int visitType1 = bean.visit_type; // 拜访类型
            if (visitType1 == 1 || visitType1 == 3) {
                if (!TextUtils.isEmpty(checkOutTime1) && !"null".equals(checkOutTime1)) {
                    checkOutTime1 = checkOutTime1.substring(0, checkOutTime1.lastIndexOf(":"));
                }
                timeDesc = bean.checkin_date + " " +
                        checkInTime1.substring(0, checkInTime1.lastIndexOf(":")) + " - " +
                        checkOutTime1;
            } else {
                timeDesc = bean.checkin_date + " " +
                        checkInTime1.substring(0, checkInTime1.lastIndexOf(":"));

            }
            intent.putExtra("timedesc", timeDesc);
            context.startActivity(intent);
            notifyDataSetChanged();
        });

        // 分享
        mHolder.shareLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, VisitShareActivity.class);
            intent.putExtra("bean", bean);
            context.startActivity(intent);
        });

        // 添加总结
        mHolder.addLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            // Recorded while the menu is built, so getPendingBean returns this row's visit when
            // the chosen item is handled.
            pendingBean = bean;
            menu.add(0, MENU_ADD_SUMMARY, 0, context.getString(R.string.visit_add_summery));
            int visitType12 = bean.visit_type;
            if (visitType12 == 1 || visitType12 == 3) {
                menu.add(0, MENU_UPDATE_CONTACT_VISIT, 0, context.getString(R.string.visit_add_contact_update_visit));
                if (!"0".equals(visitRule.visitAttachFile)) {
                    menu.add(0, MENU_ADD_LARGE_FILE, 0, context.getString(R.string.visit_add_large_file));
                }
            }
        });

        // 复制文本
        mHolder.contentLayout.setOnLongClickListener(v -> {
            finalHolder.contentLayout.showContextMenu();
            return true;
        });
        mHolder.contentLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            int visitType13 = bean.visit_type;
            // Joins the visible fields in display order: reason, meeting contact (except type 2),
            // target, third-party customer, chance and contract. Each later field is prefixed with
            // a space and its label; with no reason, the text starts with a space.
            StringBuffer buffer = new StringBuffer();
            String visitReason1 = bean.activity_name; // 拜访原因
            if (!TextUtils.isEmpty(visitReason1)) {
                buffer.append(context.getString(R.string.visit_reason_text));
                buffer.append(visitReason1);
            }
            if (visitType13 != 2) {
                String meetWith1 = bean.meetwithName; // 面谈对象
                if (!TextUtils.isEmpty(meetWith1)) {
                    buffer.append(" ");
                    buffer.append(context.getString(R.string.select_contact_title));
                    buffer.append(meetWith1);
                }
            }
            String tergat1 = bean.target_desc; // 目标
            if (!TextUtils.isEmpty(tergat1)) {
                buffer.append(" ");
                buffer.append(context.getString(R.string.visit_tergat_text));
                buffer.append(tergat1);
            }
            String relationName1 = bean.relation_cusname;
            if (!TextUtils.isEmpty(relationName1)) {
                buffer.append(" ");
                buffer.append(context.getString(R.string.visit_relation));
                buffer.append(relationName1);
            }
            if (bean.chanceVo != null) {
                buffer.append(" ");
                buffer.append(context.getString(R.string.chance_text));
                buffer.append(bean.chanceVo.title);
            }
            if (bean.contractVo != null) {
                buffer.append(" ");
                buffer.append(context.getString(R.string.contract_text));
                buffer.append(bean.contractVo.title);
            }
            String dataStr = buffer.toString();
            // The trim only decides whether to offer Copy; copiedText keeps the untrimmed text,
            // including any leading space.
            if (!TextUtils.isEmpty(dataStr.trim())) {
                copiedText = dataStr;
                menu.add(0, MENU_COPY_TEXT, 0, context.getString(R.string.copy));
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one inflated row; it lives in the row's tag and is reused whenever
     * that row is recycled.
     */
    class VisitRecordViewHolder {
        ImageView typeImage; // 拜访类型
        TextView detailText; // 描述
        TextView personText; // 拜访人名字
        TextView reasonText; // 拜访原因
        TextView meetWithText; // 面谈对象
        TextView targetText; // 目标
        ImageView flagImage; // 未读标志
        TextView chanceText; // 机会名称
        TextView contractText; // 合同名称
        TextView relationCustomerText; // 第三方客户
        TextView replyCountText; // 回复数量
        TextView contactTitleText;//联系人(发现更多联系人)
        TextView tableTitleText;//自定义表格

        MyListView tableListView;
        MyListView visitExListView;
        MyListView contactListView;

        ImageView chanceContractLine;
        ImageView tableLine;
        ImageView line;
        ImageView streetLine;
        ImageView chanceLine;
        ImageView contractLine;
        ImageView contactLine;
        ImageView shareStreetLine;

        LinearLayout contentLayout;
        LinearLayout reasonLayout;
        LinearLayout meetWithLayout;
        LinearLayout targetLayout;
        LinearLayout chanceLayout;
        LinearLayout contractLayout;
        LinearLayout relationCustomerLayout;
        LinearLayout addLayout; // 添加总结

        LinearLayout replyLayout; // 拜访信息回复
        LinearLayout shareLayout; // 分享
        MaterialRippleLayout addRipple; // 添加
        MaterialRippleLayout replyRipple; // 评论
        MaterialRippleLayout shareRipple; // 分享
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setVisitList(List<VisitRecordInfoItemBean> visitList) {
        this.visitList = visitList;
    }
}
