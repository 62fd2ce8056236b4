/*
 * Renders each day of the daily-summary screen as one list row, choosing between an empty
 * placeholder, an "add summary" prompt and a full summary with attachments, score, assist, reply
 * and share controls. The hosting activity hands over the XListView in the constructor, then
 * supplies the data through setItems and the paging state through setFooterState. getView reads
 * both on every call and also toggles the XListView footer. Row actions call back into the
 * activity: add and modify start DailySummeryAddActivity with request code 11, replies open
 * MarketReplyActivity with code 12, assist calls the activity's sendAssist, and share starts
 * DailySummeryShareActivity. Long-pressing a text field stores that field's text for
 * getSelectedText and offers a copy menu item.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-adapter state is shared by all rows. The touch timestamps and selectedText are single
 * fields, so every row and every text field writes to the same values.
 */
public class DailyReportSummeryListAdapter extends BaseAdapter {

    // 要绑定的列表
    private List<?> items;
    /**
     * Created once from the activity and used for both the placeholder layout and the row layout.
     */
    private LayoutInflater inflater;
    private DailyReportSummeryActivity activity;
    /**
     * Preference store named "IDaoweiV7". Its "user_id" entry decides, on each bind, whether the
     * current user is among the assisters.
     */
    private PrefsStore prefs;
    /**
     * Its footer is switched on every getView call, based on footerState or on the placeholder
     * case.
     */
    private XListView listView;
    /**
     * A value of 0 shows the footer with both flags true; any other value hides it.
     */
    private int footerState;// 标记是否有更多
    private String selectedText;
    /**
     * One field for all rows and fields, so only the most recent press is measured.
     */
    private long lastDownTime; //手指按下的时间
    private long lastUpTime; //手指松开的时间
    /**
     * Item id given to the copy entry in every context menu this adapter builds.
     */
    private final int copyMenuId = 1001;

    /**
     * Only sets up collaborators. items stays null until setItems is called, so setItems must run
     * before the list asks for a count.
     */
    public DailyReportSummeryListAdapter(DailyReportSummeryActivity activity, XListView listView) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
        this.listView = listView;
    }

    /**
     * Replaces the list reference as given. A list whose first element is a String puts every row
     * into the empty-placeholder layout (see getView).
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is exactly the list size, including a placeholder String element.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing. Any other position goes
        // straight to List.get.
        if (position >= getCount())
            return null;
        else
            return items.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot rather than a particular day once the
        // list changes.
        return position;
    }

    /**
     * InflateParams is suppressed because both layouts are inflated with a null parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The empty case is decided from the first element alone. If items.get(0) is a String,
        // every position inflates a fresh empty-footer layout and the recycled view is ignored.
        // getView is reached only when getCount is above zero, so index 0 exists.
        View details_rows = null;
        // 加载空白
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // 刷新控件FOOTER的显示

            details_rows = inflater.inflate(R.layout.listview_empty_footer, null);
            // Placeholder rows always hide the footer, whatever footerState holds.
            listView.setFooterView(false, false);

        } else {
            // 刷新控件FOOTER的显示
            if (footerState == 0) {
                // 还有更多，显示footer
                listView.setFooterView(true, true);
            } else {
                // 没有更多，不显示footer
                listView.setFooterView(false, false);
            }

            // The footer call just above runs for every non-placeholder row, so a setFooterState
            // change shows on the next bind. The position is copied into a final local for the
            // lookup below.
            final int i = position;
            ViewHolder holder;
            // A new row and holder are created only when there is no view to recycle. Otherwise
            // the holder is taken back from the tag. Because holders are reused, each branch below
            // sets visibility, text and listeners explicitly, or a recycled row would show the
            // previous day's state.
            if (view == null) {
                details_rows = inflater.inflate(R.layout.activity_dailyreport_summery_list_item, null);
                holder = new ViewHolder(details_rows);
                details_rows.setTag(holder);
            } else {
                details_rows = view;
                holder = (ViewHolder) details_rows.getTag();
            }
            // In the non-placeholder case, every element must be a DailySummeryItemBean, or this
            // cast fails.
            final DailySummeryItemBean bean = (DailySummeryItemBean) items.get(i);
            // Shows the raw date followed by AppUtils.getChineseWeekday of the same string,
            // separated by a space.
            holder.dailyreportSummeryListItemTvDate.setText(bean.date + " " + AppUtils.getChineseWeekday(bean.date));
            // A null summary bean sends the row to showAddOnly, further down.
            final DailySummeryBean dailySummeryBean = bean.dailySummeryBean;
            // 日报汇总Bean
            if (dailySummeryBean != null) {
                // Any codeitem_id other than 0 takes the full-display branch. With 0, the row
                // stays in add mode. Only when a scorer name is present does it also show the
                // score, assist and reply controls, and share stays hidden.
                if (dailySummeryBean.codeitem_id == 0) { // 0：未汇总日报，显示添加汇总; 1 :已汇总日报，显示汇总内容
                    // 日汇总被点评总数
                    if (!TextUtils.isEmpty(dailySummeryBean.scoreUser.name)) {
                        holder.dailyreportSummeryListItemTvScore.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemTvScoreName.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemTvScore.setText(String.valueOf(dailySummeryBean.score));
                        holder.dailyreportSummeryListItemTvScoreName
                                .setText(dailySummeryBean.scoreUser.name);
                        // The summary body is hidden and the add button keeps its add icon and
                        // text, even though a score is shown.
                        holder.dailyreportSummeryListItemLlSummery.setVisibility(View.GONE);
                        holder.dailyreportSummeryListItemIvAdd.setImageResource(R.mipmap.dailyreport_summery_add);
                        holder.dailyreportSummeryListItemTvAdd.setText(R.string.summery_add_text);
                        holder.dailyreportSummeryListItemIvStreetAssistLine.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemIvStreetReplyLine.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemMrlAssist.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemMrlReply.setVisibility(View.VISIBLE);
                        holder.itemIvStreetShareLine.setVisibility(View.GONE);
                        holder.itemMrlShare.setVisibility(View.GONE);
                        // 设置协点总数
                        holder.dailyreportSummeryListItemTvAssistCount.setText(activity.getString(R.string.assist) + "（" + dailySummeryBean.assist_count + "）");

                        // Both sides are wrapped in commas so that only whole ids match. For
                        // example, with assist_uids "3,17,25", user "17" finds ",17," in
                        // ",3,17,25," and is true, while user "7" looks for ",7," and is false,
                        // although the bare list contains the character 7.
                        boolean isAssist = ("," + dailySummeryBean.assist_uids + ",").contains("," + prefs.getString("user_id") + ",");
                        // 给支持点赞图标
                        if (isAssist) {
                            holder.dailyreportSummeryListItemIvAssist.setImageResource(R.mipmap.icon_daily_assisted);
                            // The activity receives 0 when the user is already listed and 1 when
                            // not, together with the row bean and the icon view.
                            holder.dailyreportSummeryListItemIvAssist.setOnClickListener(view1 ->
                                    activity.sendAssist(bean, 0, holder.dailyreportSummeryListItemIvAssist));
                        } else {
                            holder.dailyreportSummeryListItemIvAssist.setImageResource(R.mipmap.icon_daily_assist);
                            holder.dailyreportSummeryListItemIvAssist.setOnClickListener(view1 ->
                                    activity.sendAssist(bean, 1, holder.dailyreportSummeryListItemIvAssist));
                        }
                        // 跳转日报回复界面
                        holder.dailyreportSummeryListItemLlAssist.setOnClickListener(view1 -> openReply(dailySummeryBean, holder.dailyreportSummeryListItemIvUnread));
                        // 添加日报汇总
                        holder.dailyreportSummeryListItemLlAdd.setOnClickListener(view1 -> {
                            // Add intent: flag 0 plus the row's date, started for result with
                            // request code 11, the same as in showAddOnly.
                            Intent intent = new Intent(activity, DailySummeryAddActivity.class);
                            intent.putExtra("flag", 0);
                            intent.putExtra("date", bean.date);
                            activity.startActivityForResult(intent, 11);
                        });
                        // The unread marker follows newReplyCount. Any positive count shows it,
                        // and zero or a negative value hides it.
                        if (dailySummeryBean.newReplyCount > 0) {
                            holder.dailyreportSummeryListItemIvUnread.setVisibility(View.VISIBLE);
                        } else {
                            holder.dailyreportSummeryListItemIvUnread.setVisibility(View.GONE);
                        }
                        // Label text, a full-width opening parenthesis, the count, then a
                        // full-width closing one. For example, replyCount 3 shows the interaction
                        // label followed by "（3）".
                        holder.dailyreportSummeryListItemTvReply.setText(activity.getString(R.string.interaction) + "（" + dailySummeryBean.replyCount + "）");
                        // Both the assist container and the reply container open the reply screen
                        // through openReply. The assist icon alone carries the sendAssist
                        // listener.
                        holder.dailyreportSummeryListItemLlReply.setOnClickListener(view1 -> openReply(dailySummeryBean, holder.dailyreportSummeryListItemIvUnread));
                    } else {
                        // No scorer name: the row falls back to the plain add prompt.
                        showAddOnly(holder, bean);
                    }
                } else {
                    // 日汇总被点评总数
                    if (!TextUtils.isEmpty(dailySummeryBean.scoreUser.name)) {
                        // The score and the scorer's name are shown only when the name is
                        // non-empty. Otherwise both views are hidden in the else branch below.
                        holder.dailyreportSummeryListItemTvScore.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemTvScoreName.setVisibility(View.VISIBLE);
                        holder.dailyreportSummeryListItemTvScore.setText(String.valueOf(dailySummeryBean.score));
                        holder.dailyreportSummeryListItemTvScoreName
                                .setText(dailySummeryBean.scoreUser.name);
                    } else {
                        holder.dailyreportSummeryListItemTvScore.setVisibility(View.GONE);
                        holder.dailyreportSummeryListItemTvScoreName.setVisibility(View.GONE);
                    }
                    // Full display always shows the summary block, then fills either the
                    // defined-field container or the five default text fields.
                    holder.dailyreportSummeryListItemLlSummery.setVisibility(View.VISIBLE);
                    // 自定义日报汇总
                    if (dailySummeryBean.daily_type == 2) {
                        // daily_type 2 switches to the defined-field container and hides the
                        // default fields. Any other type uses the default fields.
                        holder.itemLlDefault.setVisibility(View.GONE);
                        holder.itemLlDefine.setVisibility(View.VISIBLE);
                        // Cleared before adding, so a recycled row does not stack the previous
                        // day's field views on top of the new ones.
                        holder.itemLlDefine.removeAllViews();
                        com.pelvelix.idaoweiv7.definedutil.DefineEditUtil.addFieldViews(activity, dailySummeryBean.fields, holder.itemLlDefine);
                    } else {
                        // The default layout shows each of summary, think, problem, suggest and
                        // plan only when its text is non-empty, so a recycled row drops fields
                        // this day lacks.
                        holder.itemLlDefault.setVisibility(View.VISIBLE);
                        holder.itemLlDefine.setVisibility(View.GONE);
                        // 日汇总内容
                        if(!TextUtils.isEmpty(dailySummeryBean.summary)){
                            holder.dailyreportSummeryListItemTvSummery.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvSummeryText.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvSummery.setText(dailySummeryBean.summary);
                            // Records the press time on DOWN. On UP, a hold of at least 500 ms
                            // returns true, which consumes the release so the TextView does not
                            // also handle it after the long-press menu. For example, DOWN at t and
                            // UP at t+620 gives 620, so the release is consumed, while UP at t+200
                            // returns false and the TextView handles it normally. Other actions
                            // also return false.
                            holder.dailyreportSummeryListItemTvSummery.setOnTouchListener((v, event) -> {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        lastDownTime = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        lastUpTime = System.currentTimeMillis();
                                        if (lastUpTime - lastDownTime >= 500) {
                                            return true;
                                        }
                                        return false;
                                }
                                return false;
                            });
                            // A long click opens the context menu on this view directly. Returning
                            // true marks the long click as handled.
                            holder.dailyreportSummeryListItemTvSummery.setOnLongClickListener(v -> {
                                holder.dailyreportSummeryListItemTvSummery.showContextMenu();
                                return true;
                            });
                            // Menu creation copies this field's text into selectedText, so
                            // getSelectedText always refers to the field whose menu opened last.
                            // The copy entry uses group 0, id copyMenuId and order 0.
                            holder.dailyreportSummeryListItemTvSummery.setOnCreateContextMenuListener((contextMenu, view1, contextMenuInfo) -> {
                                selectedText = dailySummeryBean.summary;
                                contextMenu.add(0,copyMenuId,0, activity.getString(R.string.copy));
                            });
                        }else{
                            // Both the content view and its label are hidden when the text is
                            // empty.
                            holder.dailyreportSummeryListItemTvSummery.setVisibility(View.GONE);
                            holder.dailyreportSummeryListItemTvSummeryText.setVisibility(View.GONE);
                        }
                        // 日汇总心得
                        if(!TextUtils.isEmpty(dailySummeryBean.think)){
                            // Same long-press and copy pattern as the summary field, with think as
                            // the copied text.
                            holder.dailyreportSummeryListItemTvThink.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvThinkText.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvThink.setText(dailySummeryBean.think);
                            holder.dailyreportSummeryListItemTvThink.setOnTouchListener((v, event) -> {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        lastDownTime = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        lastUpTime = System.currentTimeMillis();
                                        if (lastUpTime - lastDownTime >= 500) {
                                            return true;
                                        }
                                        return false;
                                }
                                return false;
                            });
                            holder.dailyreportSummeryListItemTvThink.setOnLongClickListener(v -> {
                                holder.dailyreportSummeryListItemTvThink.showContextMenu();
                                return true;
                            });
                            holder.dailyreportSummeryListItemTvThink.setOnCreateContextMenuListener((contextMenu, view1, contextMenuInfo) -> {
                                selectedText = dailySummeryBean.think;
                                contextMenu.add(0,copyMenuId,0, activity.getString(R.string.copy));
                            });
                        }else{
                            holder.dailyreportSummeryListItemTvThink.setVisibility(View.GONE);
                            holder.dailyreportSummeryListItemTvThinkText.setVisibility(View.GONE);
                        }
                        // 日汇总问题
                        if(!TextUtils.isEmpty(dailySummeryBean.problem)){
                            // Same pattern again, copying problem.
                            holder.dailyreportSummeryListItemTvQuestion.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvQuestionText.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvQuestion.setText(dailySummeryBean.problem);
                            holder.dailyreportSummeryListItemTvQuestion.setOnTouchListener((v, event) -> {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        lastDownTime = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        lastUpTime = System.currentTimeMillis();
                                        if (lastUpTime - lastDownTime >= 500) {
                                            return true;
                                        }
                                        return false;
                                }
                                return false;
                            });
                            holder.dailyreportSummeryListItemTvQuestion.setOnLongClickListener(v -> {
                                holder.dailyreportSummeryListItemTvQuestion.showContextMenu();
                                return true;
                            });
                            holder.dailyreportSummeryListItemTvQuestion.setOnCreateContextMenuListener((contextMenu, view1, contextMenuInfo) -> {
                                selectedText = dailySummeryBean.problem;
                                contextMenu.add(0,copyMenuId,0, activity.getString(R.string.copy));
                            });
                        }else{
                            holder.dailyreportSummeryListItemTvQuestion.setVisibility(View.GONE);
                            holder.dailyreportSummeryListItemTvQuestionText.setVisibility(View.GONE);
                        }
                        // 日汇总建议
                        if(!TextUtils.isEmpty(dailySummeryBean.suggest)){
                            // Same pattern, copying suggest.
                            holder.dailyreportSummeryListItemTvSugestion.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvSugestionText.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvSugestion.setText(dailySummeryBean.suggest);
                            holder.dailyreportSummeryListItemTvSugestion.setOnTouchListener((v, event) -> {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        lastDownTime = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        lastUpTime = System.currentTimeMillis();
                                        if (lastUpTime - lastDownTime >= 500) {
                                            return true;
                                        }
                                        return false;
                                }
                                return false;
                            });
                            holder.dailyreportSummeryListItemTvSugestion.setOnLongClickListener(v -> {
                                holder.dailyreportSummeryListItemTvSugestion.showContextMenu();
                                return true;
                            });
                            holder.dailyreportSummeryListItemTvSugestion.setOnCreateContextMenuListener((contextMenu, view1, contextMenuInfo) -> {
                                selectedText = dailySummeryBean.suggest;
                                contextMenu.add(0,copyMenuId,0, activity.getString(R.string.copy));
                            });
                        }else{
                            holder.dailyreportSummeryListItemTvSugestion.setVisibility(View.GONE);
                            holder.dailyreportSummeryListItemTvSugestionText.setVisibility(View.GONE);
                        }
                        // 日汇总计划
                        if(!TextUtils.isEmpty(dailySummeryBean.plan)){
                            // Same pattern, copying plan.
                            holder.dailyreportSummeryListItemTvTommerowPlan.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvTommerowPlanText.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvTommerowPlan.setText(dailySummeryBean.plan);
                            holder.dailyreportSummeryListItemTvTommerowPlan.setOnTouchListener((v, event) -> {
                                int action = event.getAction();
                                switch (action) {
                                    case MotionEvent.ACTION_DOWN:
                                        lastDownTime = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        lastUpTime = System.currentTimeMillis();
                                        if (lastUpTime - lastDownTime >= 500) {
                                            return true;
                                        }
                                        return false;
                                }
                                return false;
                            });
                            holder.dailyreportSummeryListItemTvTommerowPlan.setOnLongClickListener(v -> {
                                holder.dailyreportSummeryListItemTvTommerowPlan.showContextMenu();
                                return true;
                            });
                            holder.dailyreportSummeryListItemTvTommerowPlan.setOnCreateContextMenuListener((contextMenu, view1, contextMenuInfo) -> {
                                selectedText = dailySummeryBean.plan;
                                contextMenu.add(0,copyMenuId,0, activity.getString(R.string.copy));
                            });
                        }else{
                            holder.dailyreportSummeryListItemTvTommerowPlan.setVisibility(View.GONE);
                            holder.dailyreportSummeryListItemTvTommerowPlanText.setVisibility(View.GONE);
                        }
                        // 显示附件
                        List<AttachFileBean> files = dailySummeryBean.files;
                        // Requires files to be non-null. An empty list hides the attachment
                        // section in the else branch.
                        if (files.size() != 0) {
                            holder.dailyreportSummeryListItemLlFiles.setVisibility(View.VISIBLE);
                            holder.dailyreportSummeryListItemTvFiles.setVisibility(View.VISIBLE);
                            List<AttachFileBean> picList = new ArrayList<>();
                            List<AttachFileBean> otherList = new ArrayList<>();
                            List<AttachFileBean> videoList = new ArrayList<>();
                            List<AttachFileBean> audioList = new ArrayList<>();
                            // Splits attachments by attach_type: 1 goes to videoList, 2 to
                            // picList, 4 to audioList and any other value to otherList. For
                            // example, types 2, 2, 5 give two pictures and one other file.
                            for (int k = 0; k < files.size(); k++) {
                                AttachFileBean tempBean = files.get(k);
                                if (tempBean.getAttach_type() == 1) {
                                    videoList.add(tempBean);
                                } else if (tempBean.getAttach_type() == 2) {
                                    picList.add(tempBean);
                                } else if (tempBean.getAttach_type() == 4) {
                                    audioList.add(tempBean);
                                } else
                                    otherList.add(tempBean);
                            }

                            // With no pictures, videos or audio, the grid and the separator line
                            // above the file list are both hidden.
                            if (picList.size() == 0 && videoList.size() == 0 && audioList.size() == 0) {
                                holder.dailyreportSummeryListItemGridView.setVisibility(View.GONE);
                                holder.dailyreportSummeryListItemTvFileLine.setVisibility(View.GONE);
                            } else {
                                holder.dailyreportSummeryListItemGridView.setVisibility(View.VISIBLE);
                                AttachPicVoiceVideoShowAdapter attachPicVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(activity);
                                // 设置item的宽度
                                int columnWidth = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 67.0F)) / 4;
                                attachPicVoiceVideoShowAdapter.setItemSize(columnWidth);
                                // Lists are handed over in the order audio, video, picture. A new
                                // grid adapter is built on every bind.
                                attachPicVoiceVideoShowAdapter.setAttachLists(audioList, videoList, picList);
                                holder.dailyreportSummeryListItemGridView.setAdapter(attachPicVoiceVideoShowAdapter);
                                attachPicVoiceVideoShowAdapter.notifyDataSetChanged();
                                // This separator shows only when media and other files are both
                                // present.
                                if (otherList.size() != 0) {
                                    holder.dailyreportSummeryListItemTvFileLine.setVisibility(View.VISIBLE);
                                } else {
                                    holder.dailyreportSummeryListItemTvFileLine.setVisibility(View.GONE);
                                }
                            }
                            // Non-media files are listed through a new AttachFileAdapter built
                            // with argument 0. Its line is shown or hidden together with the list.
                            if (otherList.size() != 0) {
                                holder.dailyreportSummeryListItemFileListView.setVisibility(View.VISIBLE);
                                holder.itemTvFileLine.setVisibility(View.VISIBLE);
                                AttachFileAdapter attachFileAdapter = new AttachFileAdapter(activity, 0);
                                attachFileAdapter.setFiles(otherList);
                                holder.dailyreportSummeryListItemFileListView.setAdapter(attachFileAdapter);
                                attachFileAdapter.notifyDataSetChanged();
                            } else {
                                holder.dailyreportSummeryListItemFileListView.setVisibility(View.GONE);
                                holder.itemTvFileLine.setVisibility(View.GONE);
                            }
                        } else {
                            // No attachments: the section container, its title and the other-files
                            // line are hidden. The grid and file-list views keep whatever
                            // visibility they had before.
                            holder.dailyreportSummeryListItemLlFiles.setVisibility(View.GONE);
                            holder.dailyreportSummeryListItemTvFiles.setVisibility(View.GONE);
                            holder.itemTvFileLine.setVisibility(View.GONE);
                        }
                    }
                    // 记录汇总时间
                    String create_date = dailySummeryBean.create_date;
                    String update_date = dailySummeryBean.update_date;
                    // Builds the time line from the create and update strings, with each part
                    // optional.
                    StringBuilder dailySummeryTime = new StringBuilder();
                    if (!TextUtils.isEmpty(create_date)) {
                        if (create_date.contains("-") && create_date.contains(":")) {
                            // Keeps the text from just after the first '-' up to the last ':'. For
                            // example, a value shaped like "YYYY-MM-DD HH:MM:SS" becomes "MM-DD
                            // HH:MM". Strings lacking either a '-' or a ':' are left out entirely.
                            create_date = create_date.substring(create_date.indexOf("-") + 1, create_date.lastIndexOf(":"));
                            dailySummeryTime.append(create_date);
                            dailySummeryTime.append(" " + activity.getString(R.string.post));
                        }
                    }
                    if (!TextUtils.isEmpty(update_date)) {
                        if (update_date.contains("-") && update_date.contains(":")) {
                            update_date = update_date.substring(update_date.indexOf("-") + 1, update_date.lastIndexOf(":"));
                            // The update part always starts with a full-width semicolon, so when
                            // the create part was skipped the line begins with "；".
                            dailySummeryTime.append("；").append(update_date).append(" " + activity.getString(R.string.update_text));
                        }
                    }
                    holder.itemTvCreatedate.setText(dailySummeryTime.toString());
                    // 修改
                    holder.dailyreportSummeryListItemIvAdd.setImageResource(R.mipmap.icon_daily_summery_motify);
                    holder.dailyreportSummeryListItemTvAdd.setText(R.string.motify);
                    holder.dailyreportSummeryListItemLlAdd.setOnClickListener(v -> {
                        // Modify intent: flag 1, the whole summary bean and the date, started with
                        // the same request code 11 as adding.
                        Intent addIntent = new Intent(activity, DailySummeryAddActivity.class);// 跳转到添加界面修改进去
                        addIntent.putExtra("flag", 1);
                        addIntent.putExtra("bean", dailySummeryBean);
                        addIntent.putExtra("date", bean.date);
                        activity.startActivityForResult(addIntent, 11);
                    });
                    // Full display shows all three action areas, and their separators, including
                    // share.
                    holder.dailyreportSummeryListItemIvStreetAssistLine.setVisibility(View.VISIBLE);
                    holder.dailyreportSummeryListItemIvStreetReplyLine.setVisibility(View.VISIBLE);
                    holder.itemIvStreetShareLine.setVisibility(View.VISIBLE);
                    holder.itemMrlShare.setVisibility(View.VISIBLE);
                    holder.dailyreportSummeryListItemMrlAssist.setVisibility(View.VISIBLE);
                    holder.dailyreportSummeryListItemMrlReply.setVisibility(View.VISIBLE);
                    // 设置协点总数
                    holder.dailyreportSummeryListItemTvAssistCount.setText(activity.getString(R.string.assist) + "（" + dailySummeryBean.assist_count + "）");

                    // Same whole-id comma check as in the scored add-mode branch.
                    boolean isAssist = ("," + dailySummeryBean.assist_uids + ",").contains("," + prefs.getString("user_id") + ",");
                    // 给支持点赞图标
                    if (isAssist) {
                        holder.dailyreportSummeryListItemIvAssist.setImageResource(R.mipmap.icon_daily_assisted);
                        holder.dailyreportSummeryListItemIvAssist.setOnClickListener(view1 ->
                                activity.sendAssist(bean, 0, holder.dailyreportSummeryListItemIvAssist));
                    } else {
                        holder.dailyreportSummeryListItemIvAssist.setImageResource(R.mipmap.icon_daily_assist);
                        holder.dailyreportSummeryListItemIvAssist.setOnClickListener(view1 ->
                                activity.sendAssist(bean, 1, holder.dailyreportSummeryListItemIvAssist));
                    }
                    // 跳转日报回复界面
                    holder.dailyreportSummeryListItemLlAssist.setOnClickListener(view1 -> openReply(dailySummeryBean, holder.dailyreportSummeryListItemIvUnread));
                    // The unread marker is set the same way as in the scored add-mode branch.
                    if (dailySummeryBean.newReplyCount > 0) {
                        holder.dailyreportSummeryListItemIvUnread.setVisibility(View.VISIBLE);
                    } else {
                        holder.dailyreportSummeryListItemIvUnread.setVisibility(View.GONE);
                    }
                    holder.dailyreportSummeryListItemTvReply.setText(activity.getString(R.string.interaction) + "（" + dailySummeryBean.replyCount + "）");
                    holder.dailyreportSummeryListItemLlReply.setOnClickListener(view1 -> openReply(dailySummeryBean, holder.dailyreportSummeryListItemIvUnread));
                    // 分享
                    holder.itemLlShare.setOnClickListener(v -> {
                        // Share passes only the summary bean and is started without expecting a
                        // result.
                        Intent shareIntent = new Intent(activity, DailySummeryShareActivity.class);
                        shareIntent.putExtra("bean", dailySummeryBean);
                        activity.startActivity(shareIntent);
                    });
                }
            } else {
                // No summary bean at all: plain add prompt.
                showAddOnly(holder, bean);
            }
        }
        // Either the placeholder view or the bound row.
        return details_rows;
    }

    // 设置底部footer状态
    public void setFooterState(int footerState) {
        // Read only during getView, so the footer changes when rows are next bound.
        this.footerState = footerState;
    }

    /**
     * Returns the text stored by the most recent context-menu creation. It is null until any menu
     * has opened.
     */
    public String getSelectedText(){
        return selectedText;
    }

    // 只显示添加汇总
    private void showAddOnly(ViewHolder holder, DailySummeryItemBean bean) {
        // Hides the score, the summary body, and the assist, reply and share areas with their
        // separators. The unread marker is not touched.
        holder.dailyreportSummeryListItemTvScore.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemTvScoreName.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemLlSummery.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemIvStreetAssistLine.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemIvStreetReplyLine.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemMrlAssist.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemMrlReply.setVisibility(View.GONE);
        holder.itemIvStreetShareLine.setVisibility(View.GONE);
        holder.itemMrlShare.setVisibility(View.GONE);
        holder.dailyreportSummeryListItemIvAdd.setImageResource(R.mipmap.dailyreport_summery_add);
        holder.dailyreportSummeryListItemTvAdd.setText(R.string.summery_add_text);
        // Same add intent as the scored branch: flag 0, the date and request code 11.
        holder.dailyreportSummeryListItemLlAdd.setOnClickListener(v -> {
            Intent addIntent = new Intent(activity, DailySummeryAddActivity.class);// 跳转到添加界面
            addIntent.putExtra("flag", 0);
            addIntent.putExtra("date", bean.date);
            activity.startActivityForResult(addIntent, 11);
        });
    }

    // 跳转日报回复界面
    private void openReply(DailySummeryBean dailySummeryBean, ImageView ivUnread) {
        // Clears the count on the bean itself as well as hiding the marker, so rebinding this row
        // keeps the marker hidden. A count of 0 or less skips both steps.
        if (dailySummeryBean.newReplyCount > 0) {
            dailySummeryBean.newReplyCount = 0;
            ivUnread.setVisibility(View.GONE);
        }
        Intent intent = new Intent(activity, MarketReplyActivity.class);
        // The reply screen receives daily_id as "did", daily_date as "title", the bean and flag 1,
        // and is started with request code 12.
        intent.putExtra("did", dailySummeryBean.daily_id);
        intent.putExtra("title", dailySummeryBean.daily_date);
        intent.putExtra("bean", dailySummeryBean);
        intent.putExtra("flag", 1);
        activity.startActivityForResult(intent, 12);
    }

    /**
     * One holder per inflated row, stored as the row's tag. Its constructor fills every field
     * through the generated binding class.
     */
    static class ViewHolder {
        @BindView(R.id.dailyreport_summery_list_item_tv_date)
        TextView dailyreportSummeryListItemTvDate;
        @BindView(R.id.dailyreport_summery_list_item_tv_score)
        TextView dailyreportSummeryListItemTvScore;// 点评分数
        @BindView(R.id.dailyreport_summery_list_item_tv_scorename)
        TextView dailyreportSummeryListItemTvScoreName;// 点评者姓名
        @BindView(R.id.dailyreport_summery_list_item_tv_summery)
        TextView dailyreportSummeryListItemTvSummery;// 日汇总
        @BindView(R.id.dailyreport_summery_list_item_tv_summery_text)
        TextView dailyreportSummeryListItemTvSummeryText;// 日汇总
        @BindView(R.id.dailyreport_summery_list_item_tv_think)
        TextView dailyreportSummeryListItemTvThink;// 日汇总心得
        @BindView(R.id.dailyreport_summery_list_item_tv_think_text)
        TextView dailyreportSummeryListItemTvThinkText;// 日汇总心得
        @BindView(R.id.dailyreport_summery_list_item_tv_question)
        TextView dailyreportSummeryListItemTvQuestion;// 日汇总问题
        @BindView(R.id.dailyreport_summery_list_item_tv_question_text)
        TextView dailyreportSummeryListItemTvQuestionText;// 日汇总问题
        @BindView(R.id.dailyreport_summery_list_item_tv_sugestion)
        TextView dailyreportSummeryListItemTvSugestion;// 日汇总建议
        @BindView(R.id.dailyreport_summery_list_item_tv_sugestion_text)
        TextView dailyreportSummeryListItemTvSugestionText;// 日汇总建议
        @BindView(R.id.dailyreport_summery_list_item_tv_tommerow_plan)
        TextView dailyreportSummeryListItemTvTommerowPlan;// 日汇总计划
        @BindView(R.id.dailyreport_summery_list_item_tv_tommerow_plan_text)
        TextView dailyreportSummeryListItemTvTommerowPlanText;// 日汇总计划
        @BindView(R.id.dailyreport_summery_list_item_tv_files)
        TextView dailyreportSummeryListItemTvFiles;// 附件
        @BindView(R.id.dailyreport_summery_list_item_ll_files)
        LinearLayout dailyreportSummeryListItemLlFiles;// 附件列表
        @BindView(R.id.dailyreport_summery_list_item_iv_add)
        ImageView dailyreportSummeryListItemIvAdd;// 加号
        @BindView(R.id.dailyreport_summery_list_item_tv_add)
        TextView dailyreportSummeryListItemTvAdd;// 添加日报汇总
        @BindView(R.id.dailyreport_summery_list_item_ll_add)
        LinearLayout dailyreportSummeryListItemLlAdd;// 添加日报汇总按钮
        @BindView(R.id.dailyreport_summery_list_item_iv_street_assist_line)
        ImageView dailyreportSummeryListItemIvStreetAssistLine;// 协助分隔线
        @BindView(R.id.dailyreport_summery_list_item_iv_street_reply_line)
        ImageView dailyreportSummeryListItemIvStreetReplyLine;// 互动分隔线
        @BindView(R.id.dailyreport_summery_list_item_iv_unread)
        ImageView dailyreportSummeryListItemIvUnread;// 未读回复提示
        @BindView(R.id.dailyreport_summery_list_item_iv_assist)
        ImageView dailyreportSummeryListItemIvAssist;// 协助图标
        @BindView(R.id.dailyreport_summery_list_item_ll_reply)
        LinearLayout dailyreportSummeryListItemLlReply;// 互动点击
        @BindView(R.id.dailyreport_summery_list_item_ll_assist)
        LinearLayout dailyreportSummeryListItemLlAssist;// 协助点击
        @BindView(R.id.dailyreport_summery_list_item_mrl_assist)
        MaterialRippleLayout dailyreportSummeryListItemMrlAssist;// 协助点击
        @BindView(R.id.dailyreport_summery_list_item_mrl_reply)
        MaterialRippleLayout dailyreportSummeryListItemMrlReply;// 互动点击
        @BindView(R.id.dailyreport_summery_list_item_tv_assistcount)
        TextView dailyreportSummeryListItemTvAssistCount;// 设置协助总数
        @BindView(R.id.dailyreport_summery_list_item_tv_replycount)
        TextView dailyreportSummeryListItemTvReply;// 设置互动总数
        @BindView(R.id.dailyreport_summery_list_item_ll_summery)
        LinearLayout dailyreportSummeryListItemLlSummery;// 日汇总view
        /**
         * Bound to file_show_file_line. It is shown only when the media grid and the other-files
         * list are both visible.
         */
        @BindView(R.id.file_show_file_line)
        TextView dailyreportSummeryListItemTvFileLine;
        /**
         * Shown and hidden together with the other-files list.
         */
        @BindView(R.id.dailyreport_summery_list_item_tv_file_line)
        TextView itemTvFileLine;// 其他文件line
        @BindView(R.id.dailyreport_summery_list_item_tv_createdate)
        TextView itemTvCreatedate;// 汇总时间
        /**
         * MyGridView and MyListView are project view classes. Each bind gives them a new adapter.
         */
        @BindView(R.id.file_show_pic_voice_video_gridview)
        MyGridView dailyreportSummeryListItemGridView;
        @BindView(R.id.file_show_file_listview)
        MyListView dailyreportSummeryListItemFileListView;
        @BindView(R.id.dailyreport_summery_list_item_ll_default)
        LinearLayout itemLlDefault;
        @BindView(R.id.dailyreport_summery_list_item_ll_define)
        LinearLayout itemLlDefine;
        @BindView(R.id.dailyreport_summery_list_item_ll_share)
        LinearLayout itemLlShare;// 分享view
        @BindView(R.id.dailyreport_summery_list_item_iv_street_share_line)
        ImageView itemIvStreetShareLine;// 分享分隔线
        @BindView(R.id.dailyreport_summery_list_item_mrl_share)
        MaterialRippleLayout itemMrlShare;// 分享点击

        /**
         * Binds all fields at once, so every listed id must exist in the row layout passed in, or
         * construction fails.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
