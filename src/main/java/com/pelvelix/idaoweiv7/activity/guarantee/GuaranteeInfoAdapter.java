/*
 * Renders the log entries of one guarantee process node as list rows, choosing each row's layout
 * from the entry's node_type and from whether the entry is still pending (status 0) for the
 * logged-in user, whose id is read from the preference store. A pending entry owned by the current
 * user shows a single action button that calls back into GuaranteeInfoActivity (openEditor,
 * openDispatch, openReview or openAddTask). Other entries show the acting user, a trimmed time and
 * the node-specific content, and tapping them leads to openLogDetail or openTaskDetail. Rows are
 * recycled through a ViewHolder, so each branch sets the visibility and listeners of the views it
 * relies on. setItems only swaps the list, so the caller must call notifyDataSetChanged to redraw.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;

import app.constants.listener.ActivityClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuaranteeInfoAdapter extends BaseAdapter {

    private Context context;
    private GuaranteeInfoActivity activity;
    /**
     * Preference store named "IDaoweiV7", read for the login user_id, the photo base path
     * "headphotosrc", and the token and productid used in the signature image URL.
     */
    private PrefsStore prefs;
    private LayoutInflater inflater;
    private List<GuaranteeTodoListTableLogBean> items = new ArrayList<>();
    /**
     * Node descriptor handed unchanged to every activity callback; rows never read it themselves.
     */
    private GuaranteeNodeInfoBean nodeInfo;
    /**
     * Constructor-supplied index, identical for every row, forwarded to openLogDetail; it is not
     * the row index i that getView receives.
     */
    private int position;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public GuaranteeInfoAdapter(Context context, GuaranteeInfoActivity activity, GuaranteeNodeInfoBean nodeInfo, int position) {
        this.context = context;
        this.activity = activity;
        this.nodeInfo = nodeInfo;
        this.position = position;
        inflater = LayoutInflater.from(context);
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Only replaces the reference, with no copy and no refresh. Before this is called the list is
     * empty, so getCount returns 0; passing null would make getCount throw a NullPointerException.
     */
    public void setItems(List<GuaranteeTodoListTableLogBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are stable only while the list order stays
        // unchanged.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view and holder are built only when the ListView has nothing to recycle; otherwise
        // the holder stored in the view's tag is reused, so every view below may still carry state
        // from another row.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            // The layout is inflated with a null root, so its root layout_ attributes are not
            // resolved against the list; this is what the InflateParams suppression covers.
            convertView = inflater.inflate(R.layout.activity_guarantee_info_recycler_item_item, null);
            viewHolder.photo = (CircleImageView) convertView.findViewById(R.id.guarantee_info_item_item_ci_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_name);
            viewHolder.group = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_group);
            viewHolder.time = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_time);
            viewHolder.postContentShow = (LinearLayout) convertView.findViewById(R.id.guarantee_info_item_item_ll_post_content_show);
            viewHolder.postContent = (LinearLayout) convertView.findViewById(R.id.guarantee_info_item_item_ll_post_content);
            viewHolder.line = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_line);
            viewHolder.operate = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_operate);
            viewHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.guarantee_info_item_item_ll_user);
            viewHolder.status = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_status);
            viewHolder.operateLayout = (MaterialRippleLayout) convertView.findViewById(R.id.guarantee_info_item_item_mrl_operate);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.guarantee_info_item_item_iv_arrow);
            viewHolder.sign = (ImageView) convertView.findViewById(R.id.guarantee_info_item_item_iv_sign);
            viewHolder.taskContent = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_task_content);
            viewHolder.taskArrow = (ImageView) convertView.findViewById(R.id.guarantee_info_item_item_iv_task_arrow);
            viewHolder.taskListView = (MyListView) convertView.findViewById(R.id.guarantee_info_item_item_task_listview);
            viewHolder.userReason = (TextView) convertView.findViewById(R.id.guarantee_info_item_item_tv_user_reason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GuaranteeTodoListTableLogBean info = items.get(i);
        // node_type  节点类型 1、发布 2、派单 3、审批 8、流程任务
        // status 为 0 且当前用户不是该节点的处理人时,则不显示
        if(info.status == 0 && !prefs.getString("user_id").equals(info.user.user_id)){
            viewHolder.userLayout.setVisibility(View.GONE);
            viewHolder.postContentShow.setVisibility(View.GONE);
            viewHolder.operate.setVisibility(View.GONE);
            viewHolder.operateLayout.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.sign.setVisibility(View.GONE);
            viewHolder.userReason.setVisibility(View.GONE);
        } else {
            viewHolder.userLayout.setVisibility(View.VISIBLE);
            // Drops any listener left by a previous binding of this recycled view; only completed
            // publish rows and visit-plan tasks attach a new one below.
            viewHolder.userLayout.setOnClickListener(null);
            // 图片
            String photoUrl = info.user.extInfo.photo;
            // Relative photo paths are prefixed with the stored base path, for example "a.jpg"
            // becomes headphotosrc + "a.jpg"; empty or absolute "http" URLs are passed to the
            // loader unchanged.
            if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                photoUrl = prefs.getString("headphotosrc") + photoUrl;
            }
            imageLoader.displayImage(photoUrl, viewHolder.photo, ImageOptions.getDisplayOptions());
            // 姓名
            viewHolder.name.setText(info.user.name);
            // 部门
            viewHolder.group.setText(info.user.groupsname);
            // 时间
            String timeStr = info.create_date;
            // Cuts the string at its last colon to drop seconds, so "10:15:30" becomes "10:15"; a
            // value without a colon is kept as is.
            if (!TextUtils.isEmpty(timeStr) && timeStr.contains(":")) {
                timeStr = timeStr.substring(0, timeStr.lastIndexOf(":"));
            }
            if (info.node_type == 1) {
                viewHolder.status.setVisibility(View.GONE);
                viewHolder.sign.setVisibility(View.GONE);
                viewHolder.taskContent.setVisibility(View.GONE);
                viewHolder.userReason.setVisibility(View.GONE);
                viewHolder.taskListView.setVisibility(View.GONE);
                // When the current user still has to publish, only the post button shows and the
                // user area is hidden; the tap opens the editor for this entry.
                if (info.status == 0 && prefs.getString("user_id").equals(info.user.user_id)) {
                    viewHolder.operate.setText(R.string.post);
                    viewHolder.operate.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout.setVisibility(View.VISIBLE);
                    viewHolder.postContentShow.setVisibility(View.GONE);
                    viewHolder.userLayout.setVisibility(View.GONE);
                    // 发布
                    viewHolder.operate.setOnClickListener(v -> {
                        activity.openEditor(nodeInfo, info);
                    });
                } else {
                    // The completed publish line reads time, the post label, and the table name in
                    // 《》 brackets.
                    viewHolder.time.setText(timeStr + " " + context.getString(R.string.post) + "《" + info.tableName + "》");
                    viewHolder.userLayout.setVisibility(View.VISIBLE);
                    viewHolder.operate.setVisibility(View.GONE);
                    viewHolder.operateLayout.setVisibility(View.GONE);
                    // Views added by an earlier binding must be removed first, otherwise field
                    // rows would accumulate each time the view is recycled.
                    if (viewHolder.postContent != null) {
                        viewHolder.postContent.removeAllViews();
                    }
                    // An entry with no private defined fields shows the arrow instead of a content
                    // block.
                    if (info.privateDefinedMap.size() == 0) {
                        viewHolder.postContentShow.setVisibility(View.GONE);
                        viewHolder.arrow.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.postContentShow.setVisibility(View.VISIBLE);
                        // postContent is made visible again because a process-task row (node type
                        // 8) may have hidden it on the same recycled view.
                        viewHolder.postContent.setVisibility(View.VISIBLE);
                        viewHolder.arrow.setVisibility(View.GONE);
                        // tableType 0 delegates rendering of privateDefinedMap to
                        // DefinedFieldViews; any other value builds text rows from info.ext by
                        // hand.
                        if (info.node_info_obj.tableType == 0) {
                            // 自定义表单
                            DefinedFieldViews.addDefinedViews(context, info.privateDefinedMap, viewHolder.postContent);
                        } else {
                            // 系统推荐表单
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Each generated row gets a 5 pixel top margin; setMargins takes raw
                            // pixels, not dp.
                            layoutParams.setMargins(0, 5, 0, 0);
                            for (int j = 0; j < info.ext.size(); j++) {
                                DefinedBean definedBean = info.ext.get(j);
                                // A field is shown unless its ftype is 11, 12, 13, 14, 15, 16 or
                                // 33; ftype 17 appears only with handle_type 2 and data starting
                                // with "source:kehu".
                                if(!(definedBean.getFtype()==11 || definedBean.getFtype()==12
                                        || definedBean.getFtype()==13 || definedBean.getFtype()==14
                                        || definedBean.getFtype()==33 || definedBean.getFtype()==15
                                        || definedBean.getFtype()==16) ||
                                        (definedBean.getFtype()==17 && definedBean.getHandle_type()==2&& !TextUtils.isEmpty(definedBean.getData())&& definedBean.getData().startsWith("source:kehu"))
                                ){
                                    TextView tv = new TextView(context);
                                    tv.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                                    tv.setTextSize(14f);
                                    // ftype 2 values may wrap but are cut to 50 characters plus
                                    // "...", so an 80-character value shows its first 50
                                    // characters; all other types stay on one ellipsized line.
                                    if(definedBean.getFtype()==2){
                                        String str = definedBean.getValue();
                                        if(str.length() > 50){
                                            str = str.substring(0,50) + "...";
                                        }
                                        tv.setText(definedBean.getTitle() + "：" + str);
                                    } else {
                                        tv.setSingleLine(true);
                                        tv.setEllipsize(TextUtils.TruncateAt.END);
                                        tv.setText(definedBean.getTitle() + "：" + definedBean.getValue());
                                    }
                                    viewHolder.postContent.addView(tv,layoutParams);
                                }
                            }
                        }
                        // 点击查看详情
                        viewHolder.postContent.setOnClickListener(v -> {
                            boolean isDoUser = prefs.getString("user_id").equals(info.user.user_id);
                            activity.openLogDetail(info, position, isDoUser);
                        });
                    }
                    // 点击查看详情
                    viewHolder.userLayout.setOnClickListener(v -> {
                        boolean isDoUser = prefs.getString("user_id").equals(info.user.user_id);
                        activity.openLogDetail(info, position, isDoUser);
                    });
                }
                // 派单
            } else if (info.node_type == 2) {
                viewHolder.postContentShow.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.GONE);
                viewHolder.userReason.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
                viewHolder.sign.setVisibility(View.GONE);
                // A pending dispatch for the current user shows only the choose-person button,
                // which passes this entry's log_id to openDispatch.
                if (info.status == 0 && prefs.getString("user_id").equals(info.user.user_id)) {
                    viewHolder.operate.setText(R.string.salesmanage_chart_choice_person_text);
                    viewHolder.operate.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout.setVisibility(View.VISIBLE);
                    viewHolder.userLayout.setVisibility(View.GONE);
                    // 派单
                    viewHolder.operate.setOnClickListener(v -> {
                        activity.openDispatch(nodeInfo,info.log_id);
                    });
                } else {
                    viewHolder.userLayout.setVisibility(View.VISIBLE);
                    viewHolder.operate.setVisibility(View.GONE);
                    viewHolder.operateLayout.setVisibility(View.GONE);
                    // Each ext entry adds one line: time, the dispatch label, two spaces and its
                    // users' names joined by commas, plus its memo on a following line if present.
                    // Two entries with users A,B and C give "t label  A,B" newline "t label  C".
                    StringBuilder builder = new StringBuilder();
                    for(int j=0;j<info.ext.size();j++) {
                        builder.append(timeStr).append(" ").append(context.getString(R.string.guarantee_info_item_dispatch_text)).append("  ");
                        for(int k=0;k<info.ext.get(j).users.size();k++){
                            if(k==0){
                                builder.append(info.ext.get(j).users.get(k).name);
                            } else {
                                builder.append(",").append(info.ext.get(j).users.get(k).name);
                            }
                        }
                        if(!TextUtils.isEmpty(info.ext.get(j).getMemo())){
                            builder.append("\n").append(info.ext.get(j).getMemo());
                        }
                        // A newline separates entries but none follows the last, so the text has
                        // no trailing blank line.
                        if(j!= info.ext.size()-1){
                            builder.append("\n");
                        }
                    }
                    viewHolder.time.setText(builder.toString());
                }

                // 审批
            } else if (info.node_type == 3) {
                viewHolder.postContentShow.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
                // A pending approval for the current user shows only the reply button; openReview
                // receives this entry's log_id.
                if (info.status == 0 && prefs.getString("user_id").equals(info.user.user_id)) {
                    viewHolder.operate.setText(R.string.reply_text);
                    viewHolder.operate.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout.setVisibility(View.VISIBLE);
                    viewHolder.userLayout.setVisibility(View.GONE);
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.userReason.setVisibility(View.GONE);
                    viewHolder.sign.setVisibility(View.GONE);
                    // 审批
                    viewHolder.operate.setOnClickListener(v -> {
                        activity.openReview(nodeInfo,info.log_id);
                    });
                } else {
                    viewHolder.status.setVisibility(View.VISIBLE);
                    viewHolder.userLayout.setVisibility(View.VISIBLE);
                    viewHolder.operate.setVisibility(View.GONE);
                    viewHolder.operateLayout.setVisibility(View.GONE);
                    viewHolder.userReason.setVisibility(View.GONE);
                    viewHolder.time.setText(timeStr + " " + context.getString(R.string.approval));
                    // log_info is a JSON string whose optional "status" and "memo" keys default to
                    // 0 and an empty string when absent.
                    if (!TextUtils.isEmpty(info.log_info)) {
                        try {
                            JSONObject jsonObject = new JSONObject(info.log_info);
                            int status = 0;
                            if(jsonObject.has("status")){
                                status = jsonObject.getInt("status");
                            }
                            String memo = "";
                            if(jsonObject.has("memo")){
                                memo = jsonObject.getString("memo");
                            }
                            StringBuilder builder = new StringBuilder();
                            // Status 1, 2 and 3 pick the refused, agreed and reply labels; any
                            // other value leaves the label empty, so only the memo part, if any,
                            // is shown.
                            switch (status) {
                                case 1:
                                    builder.append(context.getString(R.string.approval_refrused));
                                    break;
                                case 2:
                                    builder.append(context.getString(R.string.approval_agree));
                                    break;
                                case 3:
                                    builder.append(context.getString(R.string.guarantee_info_item_reply_status));
                                    break;
                            }
                            if(!TextUtils.isEmpty(memo)){
                                builder.append(" ").append("|").append(" ").append(memo);
                            }
                            // The colored ranges are fixed character offsets (0 to 3 or 0 to 2),
                            // not measured from the label strings, so changing those string
                            // resources changes which characters get colored.
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(builder.toString());
                            switch (status) {
                                case 1:
                                    stringBuilder.setSpan(new ForegroundColorSpan(0xFFFC2828), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 拒绝
                                    break;
                                case 2:
                                    stringBuilder.setSpan(new ForegroundColorSpan(0xFF31972B), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 同意
                                    break;
                                case 3:
                                    stringBuilder.setSpan(new ForegroundColorSpan(0xFF2BC46C), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 回复
                                    break;
                            }
                            if(!TextUtils.isEmpty(memo)){
                                // With a memo the text is label + " | " + memo, and characters 3
                                // to 5 receive the separator color.
                                stringBuilder.setSpan(new ForegroundColorSpan(0xFFDBDBDB), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 竖线
                            }
                            viewHolder.status.setText(stringBuilder);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        viewHolder.status.setText("");
                    }
                    // 查看审批签名
                    if(info.exts.signFiles.size() != 0){
                        viewHolder.sign.setVisibility(View.VISIBLE);
                        String imgUrl = ApiUrls.siteBaseUrl +
                                ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id="
                                + info.exts.signFiles.get(0).getAttach_id();
                        imageLoader.displayImage(imgUrl, viewHolder.sign, ImageOptions.getDisplayOptions());
                        // Tapping the thumbnail opens ImageShowActivity with the whole signFiles
                        // list, starting at index 0 with flag 2, which requires the list to be
                        // Serializable.
                        viewHolder.sign.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context,ImageShowActivity.class);
                            intent.putExtra("imagelist", (Serializable)info.exts.signFiles);
                            intent.putExtra("position",0);
                            intent.putExtra("flag", 2);
                            context.startActivity(intent);
                        }));
                    } else {
                        viewHolder.sign.setVisibility(View.GONE);
                    }
                }

                // 流程任务
            } else if (info.node_type == 8){
                viewHolder.status.setVisibility(View.GONE);
                viewHolder.userReason.setVisibility(View.GONE);
                viewHolder.sign.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
                viewHolder.postContent.setVisibility(View.GONE);
                // A pending task for the current user shows the post button, which opens the
                // add-task screen for this entry.
                if(info.status == 0 && prefs.getString("user_id").equals(info.user.user_id)){
                    viewHolder.operate.setText(R.string.post);
                    viewHolder.operate.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout.setVisibility(View.VISIBLE);
                    viewHolder.postContentShow.setVisibility(View.GONE);
                    viewHolder.userLayout.setVisibility(View.GONE);
                    // 发布任务
                    viewHolder.operate.setOnClickListener(v -> {
                        activity.openAddTask(nodeInfo,info);
                    });
                } else{
                    viewHolder.time.setText(timeStr + " " + context.getString(R.string.post));
                    viewHolder.userLayout.setVisibility(View.VISIBLE);
                    viewHolder.operate.setVisibility(View.GONE);
                    viewHolder.operateLayout.setVisibility(View.GONE);
                    viewHolder.postContentShow.setVisibility(View.VISIBLE);
                    viewHolder.taskArrow.setVisibility(View.GONE);
                    viewHolder.taskListView.setVisibility(View.GONE);
                    // Clears a listener from a previous binding; only the visit-plan case sets it
                    // again.
                    viewHolder.taskContent.setOnClickListener(null);
                    // The task type chooses between a single text line (9, 14, 15) and an embedded
                    // list (1, 3, 4, 16, 17); any other type leaves both task views hidden.
                    switch (info.node_info_obj.taskType){

                        // 拜访计划流程任务
                        case 9:
                            viewHolder.taskContent.setText(context.getString(R.string.visit_plan));
                            viewHolder.taskContent.setVisibility(View.VISIBLE);
                            viewHolder.taskArrow.setVisibility(View.VISIBLE);
                            // 进入拜访计划任务流程页面详情
                            viewHolder.taskContent.setOnClickListener(v -> {
                                boolean isDoUser = prefs.getString("user_id").equals(info.user.user_id);
                                activity.openTaskDetail(nodeInfo, info, isDoUser,0);
                            });
                            viewHolder.userLayout.setOnClickListener(v -> {
                                boolean isDoUser = prefs.getString("user_id").equals(info.user.user_id);
                                activity.openTaskDetail(nodeInfo, info, isDoUser,0);
                            });
                            break;

                        // Types 14 and 15 show a transfer-customer title only, with no click
                        // target.
                        case 14:
                            viewHolder.taskContent.setText(context.getString(R.string.guarantee_transfer_customer_title_text));
                            viewHolder.taskContent.setVisibility(View.VISIBLE);
                            break;

                        case 15:
                            viewHolder.taskContent.setText(context.getString(R.string.guarantee_transfer_customer_title2_text));
                            viewHolder.taskContent.setVisibility(View.VISIBLE);
                            break;

                        // 以列表展示的任务
                        case 1:
                        case 3:
                        case 4:
                        case 16:
                        case 17:
                            // A new GuaranteeTaskAdapter is created on every bind, so the embedded
                            // list always matches this row's taskDomain even on a recycled view.
                            GuaranteeTaskAdapter taskAdapter = new GuaranteeTaskAdapter(info.node_info_obj.taskType,context);
                            taskAdapter.setTaskDomains(info.exts.taskDomain);
                            viewHolder.taskListView.setAdapter(taskAdapter);
                            taskAdapter.notifyDataSetChanged();
                            viewHolder.taskListView.setVisibility(View.VISIBLE);
                            viewHolder.taskContent.setVisibility(View.GONE);
                            // 点击查看任务详情
                            viewHolder.taskListView.setOnItemClickListener((adapterView, view, i1, l) -> {
                                if(info.exts.taskDomain.get(i1) != null){
                                    boolean isDoUser = prefs.getString("user_id").equals(info.user.user_id);
                                    activity.openTaskDetail(nodeInfo, info, isDoUser,i1);
                                }
                            });
                            // 原因
                            if (!TextUtils.isEmpty(info.node_info_obj.exts.task.reason)){
                                viewHolder.userReason.setVisibility(View.VISIBLE);
                                viewHolder.userReason.setText(info.node_info_obj.exts.task.reason);
                            } else {
                                viewHolder.userReason.setVisibility(View.GONE);
                            }
                            break;
                    }
                }

            } else {
                viewHolder.userLayout.setVisibility(View.GONE);
                viewHolder.postContentShow.setVisibility(View.GONE);
                viewHolder.operate.setVisibility(View.GONE);
                viewHolder.operateLayout.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
                viewHolder.sign.setVisibility(View.GONE);
                viewHolder.userReason.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText(R.string.guarantee_info_item_normal_text);
            }
        }
        // 分隔线
        if(i != items.size()-1){
            viewHolder.line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated view, avoiding repeated findViewById calls
     * during recycling.
     */
    class ViewHolder{
        CircleImageView photo;   // 头像
        TextView name;    // 姓名
        TextView group;   // 部门
        TextView time;    // 时间
        TextView line;    // 分隔线
        TextView operate; // 操作
        TextView status;  // 审批状态
        LinearLayout postContentShow;   // 发布内容区域
        LinearLayout postContent;       // 发布的内容
        LinearLayout userLayout;        // 用户信息
        ImageView arrow;    // 箭头
        MaterialRippleLayout operateLayout;// 操作背景布局
        ImageView sign;     // 签名
        TextView taskContent;   // 流程任务内容
        ImageView taskArrow;    // 流程内容箭头
        MyListView taskListView;// 列表内容
        TextView userReason;    // 原因
    }
}
