/*
 * Builds one list row per date of a person's daily summaries and routes each row's actions back to
 * the owning activity. getView first checks whether element 0 of the list is a String. If it is,
 * every row becomes an empty footer layout. Otherwise it reuses or creates a ViewHolder and fills
 * one of three layouts: an empty day (bindEmptyRow), a score-only row, or the full report with
 * text sections, attachments and dates. The "user_id" preference decides whether the viewer gets
 * add/modify or score actions. Score and assist taps call the activity directly, while add,
 * modify, reply and share start other screens. Touch timing and the copy text are adapter fields
 * shared by all rows.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryAddActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryBean;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryItemBean;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryShareActivity;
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

public class DailyManagePersonSummeryListAdapter extends BaseAdapter {

    /**
     * Owning screen. It serves as the Context for inflating views, reading strings and building
     * intents. It also receives showScoreDialog, toggleAssist and startActivityForResult, so
     * results for request codes 11 and 12 return to it.
     */
    private DailyManagePersonSummeryListActivity activity;
    /**
     * Holds either summary items (DailySummeryItemBean) or a list whose first element is a String.
     * getView picks its behaviour from element 0 alone, so the two kinds must not be mixed in one
     * list.
     */
    private List<?> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private PrefsStore prefs;
    /**
     * Kept so getView can switch the list's footer on or off, depending on whether real items are
     * being shown.
     */
    private XListView listView;
    /**
     * Id of the person whose summaries are listed. bindEmptyRow compares it with the viewer,
     * because an empty day has no summary bean that carries a user id.
     */
    private String ownerUserId;
    /**
     * Copied into the score bean that bindEmptyRow builds. A value of 0 hides the score action on
     * empty days.
     */
    private int canScore; // 是否可评分

    /**
     * Times of the latest ACTION_DOWN and ACTION_UP on any summary text view. One pair serves
     * every text view in every row.
     */
    private long lastDownTime, lastUpTime;
    /**
     * Text of the section whose context menu was created most recently. Each new copy menu
     * overwrites it.
     */
    private String copyText;
    /**
     * Item id of the single copy entry added to each text context menu. Code that handles the menu
     * selection must match this id and then read getCopyText.
     */
    private final int copyMenuId = 1001;
    /**
     * Returns the section captured when the last context menu was built, or null if no menu has
     * been opened yet.
     */
    public String getCopyText() {
        return copyText;
    }

    /**
     * The preferences store is opened once here and then read on every bind for "user_id" and
     * "score_setting".
     */
    public DailyManagePersonSummeryListAdapter(DailyManagePersonSummeryListActivity activity, XListView listView, String ownerUserId,int canScore) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        prefs = new PrefsStore(this.activity,"IDaoweiV7");
        this.listView = listView;
        this.ownerUserId = ownerUserId;
        this.canScore = canScore;
    }

    /**
     * Replaces the backing list by reference and does not notify the list view; the caller decides
     * when to refresh.
     */
    public void setDataList(List<?> mDataList) {
        this.dataList = mDataList;
    }

    @Override
    public int getCount() {
        // A String entry is counted too, so a list holding one String produces exactly one empty
        // footer row.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size return null instead of throwing. Negative positions are
        // not checked here.
        if (position >= getCount()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }
    /**
     * Branches are tried in this order: String list, missing summary bean, codeitem_id equal to 0,
     * then the full report.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null on the String branch. The other branches assign it before use, and listeners
        // capture it through final copies.
        DailySummeryItemBean bean = null;
        View view = convertView;
        // Only element 0 is inspected, so the whole list is treated as either all String or all
        // summary items.
        if (String.class.toString().equals(dataList.get(0).getClass().toString())) {
            // Inflated fresh each time, without convertView, because this layout differs from the
            // summary row.
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            // The XListView footer is switched with (false, false) while the empty layout shows,
            // and with (true, true) once real items are bound.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            ViewHolder viewHolder;
            // A recycled convertView already carries its holder in the tag, so views are inflated
            // and bound only when no view is supplied.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_dailymanage_person_summery_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // This cast relies on the String check above having excluded the other kind of list.
            bean = (DailySummeryItemBean) dataList.get(position);

            // The item's date, followed by the weekday name that AppUtils derives from it.
            viewHolder.itemTvDate.setText(bean.date+" " + AppUtils.getChineseWeekday(bean.date));
            final DailySummeryBean dailySummeryBean = bean.dailySummeryBean;

            // With no summary bean there is no report for this date, and the row falls through to
            // bindEmptyRow at the end.
            if (dailySummeryBean != null) {

                // With a code of 0, the summary body is hidden and only the score plus the bottom
                // bar are shown, but only when a scorer name exists. Otherwise the row is drawn as
                // an empty day.
                if (dailySummeryBean.codeitem_id == 0) {
                    if (!TextUtils.isEmpty(dailySummeryBean.scoreUser.name)) {
                        viewHolder.itemTvScore.setVisibility(View.VISIBLE);
                        viewHolder.itemTvScorename.setVisibility(View.VISIBLE);
                        viewHolder.itemTvScore.setText(String.valueOf(dailySummeryBean.score));
                        viewHolder.itemTvScorename.setText(dailySummeryBean.scoreUser.name);
                        viewHolder.itemLlSummery.setVisibility(View.GONE);
                        viewHolder.itemLlBottom.setVisibility(View.VISIBLE);

                        // Here ownership comes from the bean's comp_user_id: the viewer's own
                        // report gets the add button instead of scoring.
                        if(prefs.getString("user_id").equals(dailySummeryBean.comp_user_id)){ // 查看自己的总结，显示添加
                            viewHolder.itemRelNosummery.setVisibility(View.GONE);
                            viewHolder.itemIvNosummeryLine.setVisibility(View.GONE);
                            viewHolder.itemMrlSetscore.setVisibility(View.GONE);
                            viewHolder.itemIvStreetSetscoreLine.setVisibility(View.GONE);
                            viewHolder.itemMrlAdd.setVisibility(View.VISIBLE); //显示添加
                            viewHolder.itemIvAdd.setImageResource(R.mipmap.dailyreport_summery_add);
                            viewHolder.itemTvAdd.setText(R.string.summery_add_text);
                            viewHolder.itemIvStreetAssistLine.setVisibility(View.VISIBLE);
                            final DailySummeryItemBean finalBean = bean;
                            viewHolder.itemLlAdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flag 0 opens the add screen for this date without passing
                                    // the bean.
                                    startSummeryActivity(finalBean,0);
                                }
                            });
                        }else { //看别人总结时才可以评分
                            viewHolder.itemRelNosummery.setVisibility(View.VISIBLE);
                            viewHolder.itemIvNosummeryLine.setVisibility(View.VISIBLE);
                            viewHolder.itemTvSetscore.setVisibility(View.GONE);
                            // The score action is hidden when either the "score_setting"
                            // preference is "0" or this summary's isCanscore is 0; one of the two
                            // is enough.
                            if ("0".equals(prefs.getString("score_setting")) || dailySummeryBean.isCanscore == 0) { //后台设置了不能评分
                                viewHolder.itemMrlSetscore.setVisibility(View.GONE);
                                viewHolder.itemIvStreetSetscoreLine.setVisibility(View.GONE);
                            }else{
                                viewHolder.itemMrlSetscore.setVisibility(View.VISIBLE);
                                viewHolder.itemIvStreetSetscoreLine.setVisibility(View.VISIBLE);
                                // Listeners are set again on every bind because a recycled row
                                // still carries listeners from the previous item.
                                viewHolder.itemLlSetscore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.showScoreDialog(dailySummeryBean, dailySummeryBean.score);
                                    }
                                });
                            }
                            viewHolder.itemMrlAdd.setVisibility(View.GONE);
                            viewHolder.itemIvStreetAssistLine.setVisibility(View.GONE);
                        }
                        // Share stays hidden in score-only rows; only the full report shows it.
                        viewHolder.itemIvStreetShareLine.setVisibility(View.GONE);
                        viewHolder.itemMrlShare.setVisibility(View.GONE);
                        viewHolder.itemMrlAssist.setVisibility(View.VISIBLE);
                        viewHolder.itemIvStreetReplyLine.setVisibility(View.VISIBLE);
                        viewHolder.itemMrlReply.setVisibility(View.VISIBLE);
                        // Label and count joined with full-width parentheses, e.g. the assist text
                        // followed by "（3）" when assist_count is 3.
                        viewHolder.itemTvAssistcount.setText(activity.getString(R.string.assist)+"（"+dailySummeryBean.assist_count+"）");
                        // Commas are added around both sides so that only whole ids match. With
                        // assist_uids "5,12,30", user "12" gives ",12," inside ",5,12,30,", which
                        // is true. User "1" gives ",1,", which is not found, although a plain
                        // contains would have matched.
                        if (("," + dailySummeryBean.assist_uids + ",").contains("," + prefs.getString("user_id") + ",")) {
                            viewHolder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assisted);
                            final DailySummeryItemBean finalBean = bean;
                            final ViewHolder finalViewHolder = viewHolder;
                            viewHolder.itemIvAssist.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Action 0 is sent together with the item and the icon view.
                                    activity.toggleAssist(finalBean, 0, finalViewHolder.itemIvAssist); // 取消
                                }
                            });
                        } else {
                            viewHolder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assist);
                            final DailySummeryItemBean finalBean = bean;
                            final ViewHolder finalViewHolder1 = viewHolder;
                            viewHolder.itemIvAssist.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Action 1 is sent when the viewer is not yet among
                                    // assist_uids.
                                    activity.toggleAssist(finalBean, 1, finalViewHolder1.itemIvAssist);
                                }
                            });
                        }
                        final ViewHolder finalViewHolder2 = viewHolder;
                        // Tapping the assist area outside the icon opens the reply screen, the
                        // same as the reply area does; only the icon toggles assist.
                        viewHolder.itemLlAssist.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openReplyActivity(dailySummeryBean,finalViewHolder2.itemIvUnread);
                            }
                        });
                        // The unread dot follows newReplyCount. openReplyActivity sets that count
                        // to 0 locally when the screen opens.
                        if (dailySummeryBean.newReplyCount > 0) {
                            viewHolder.itemIvUnread.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.itemIvUnread.setVisibility(View.GONE);
                        }
                        viewHolder.itemTvReplycount.setText(activity.getString(R.string.interaction)+"（"+dailySummeryBean.replyCount+"）");
                        final ViewHolder finalViewHolder3 = viewHolder;
                        viewHolder.itemLlReply.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openReplyActivity(dailySummeryBean, finalViewHolder3.itemIvUnread);
                            }
                        });

                    } else {

                        // A code of 0 with an empty scorer name is rendered like a date without a
                        // summary.
                        bindEmptyRow(viewHolder,bean);
                    }
                } else {
                    // In the full report, scorer details are shown only when a name exists.
                    // Otherwise they are hidden explicitly, so a recycled row does not keep an
                    // earlier score.
                    if (!TextUtils.isEmpty(dailySummeryBean.scoreUser.name)) {
                        viewHolder.itemTvScore.setVisibility(View.VISIBLE);
                        viewHolder.itemTvScorename.setVisibility(View.VISIBLE);
                        viewHolder.itemTvScore.setText(String.valueOf(dailySummeryBean.score));
                        viewHolder.itemTvScorename.setText(dailySummeryBean.scoreUser.name);
                    } else {
                        viewHolder.itemTvScore.setVisibility(View.GONE);
                        viewHolder.itemTvScorename.setVisibility(View.GONE);
                    }
                    viewHolder.itemRelNosummery.setVisibility(View.GONE);
                    viewHolder.itemIvNosummeryLine.setVisibility(View.GONE);
                    viewHolder.itemLlSummery.setVisibility(View.VISIBLE);
                    //是否自定义日报
                    if(dailySummeryBean.daily_type==2){ //自定义日报
                        viewHolder.itemLlDefault.setVisibility(View.GONE);
                        viewHolder.itemLlDefine.setVisibility(View.VISIBLE);
                        // Cleared first because a recycled row would otherwise keep the previous
                        // item's field views and add new ones after them.
                        viewHolder.itemLlDefine .removeAllViews();
                        com.pelvelix.idaoweiv7.definedutil.DefineEditUtil.addFieldViews(activity,dailySummeryBean.fields,viewHolder.itemLlDefine);
                    }else{  //默认日报
                        viewHolder.itemLlDefault.setVisibility(View.VISIBLE);
                        viewHolder.itemLlDefine.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(dailySummeryBean.summary)) {
                            viewHolder.itemTvSummery.setVisibility(View.VISIBLE);
                            viewHolder.itemTvSummeryText.setVisibility(View.VISIBLE);
                            viewHolder.itemTvSummery.setText(dailySummeryBean.summary);
                            // Measures the press. For example, DOWN at 1000 ms and UP at 1650 ms
                            // gives 650, which is at least 500, so UP is consumed and no click
                            // follows the long press. UP at 1200 ms gives 200, so false is
                            // returned and normal handling continues.
                            viewHolder.itemTvSummery.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            lastDownTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            lastUpTime = System.currentTimeMillis();
                                            return lastUpTime - lastDownTime >= 500;
                                    }
                                    return false;
                                }
                            });

                            final ViewHolder finalViewHolder7 = viewHolder;
                            // A long press opens this view's context menu, and returning true
                            // stops further long-click handling.
                            viewHolder.itemTvSummery.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    finalViewHolder7.itemTvSummery.showContextMenu();
                                    return true;
                                }
                            });
                            viewHolder.itemTvSummery.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    // The section is captured when the menu is built, so the
                                    // selection handler copies the text of whichever view opened
                                    // the menu last.
                                    copyText = dailySummeryBean.summary;
                                    menu.add(0, copyMenuId, 0, activity.getString(R.string.copy));
                                }
                            });
                        } else {
                            viewHolder.itemTvSummery.setVisibility(View.GONE);
                            viewHolder.itemTvSummeryText.setVisibility(View.GONE);
                        }

                        // Same show, touch, long-press and copy wiring as the summary section,
                        // applied to think.
                        if (!TextUtils.isEmpty(dailySummeryBean.think)) {
                            viewHolder.itemTvThink.setVisibility(View.VISIBLE);
                            viewHolder.itemTvThinkText.setVisibility(View.VISIBLE);
                            viewHolder.itemTvThink.setText(dailySummeryBean.think);

                            viewHolder.itemTvThink.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            lastDownTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            lastUpTime = System.currentTimeMillis();
                                            return lastUpTime - lastDownTime >= 500;
                                    }
                                    return false;
                                }
                            });

                            final ViewHolder finalViewHolder11 = viewHolder;
                            viewHolder.itemTvThink.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    finalViewHolder11.itemTvThink.showContextMenu();
                                    return true;
                                }
                            });
                            viewHolder.itemTvThink.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    copyText = dailySummeryBean.think;
                                    menu.add(0, copyMenuId, 0, activity.getString(R.string.copy));
                                }
                            });
                        } else {
                            viewHolder.itemTvThink.setVisibility(View.GONE);
                            viewHolder.itemTvThinkText.setVisibility(View.GONE);
                        }

                        // Same wiring as the sections above, for problem, shown in the question
                        // views.
                        if (!TextUtils.isEmpty(dailySummeryBean.problem)) {
                            viewHolder.itemTvQuestion.setVisibility(View.VISIBLE);
                            viewHolder.itemTvQuestionText.setVisibility(View.VISIBLE);
                            viewHolder.itemTvQuestion.setText(dailySummeryBean.problem);
                            viewHolder.itemTvQuestion.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            lastDownTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            lastUpTime = System.currentTimeMillis();
                                            return lastUpTime - lastDownTime >= 500;
                                    }
                                    return false;
                                }
                            });

                            final ViewHolder finalViewHolder5 = viewHolder;
                            viewHolder.itemTvQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    finalViewHolder5.itemTvQuestion.showContextMenu();
                                    return true;
                                }
                            });
                            viewHolder.itemTvQuestion.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    copyText = dailySummeryBean.problem;
                                    menu.add(0, copyMenuId, 0, activity.getString(R.string.copy));
                                }
                            });
                        } else {
                            viewHolder.itemTvQuestion.setVisibility(View.GONE);
                            viewHolder.itemTvQuestionText.setVisibility(View.GONE);
                        }

                        // Same wiring again, for suggest.
                        if (!TextUtils.isEmpty(dailySummeryBean.suggest)) {
                            viewHolder.itemTvSugestion.setVisibility(View.VISIBLE);
                            viewHolder.itemTvSugestionText.setVisibility(View.VISIBLE);
                            viewHolder.itemTvSugestion.setText(dailySummeryBean.suggest);
                            viewHolder.itemTvSugestion.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            lastDownTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            lastUpTime = System.currentTimeMillis();
                                            return lastUpTime - lastDownTime >= 500;
                                    }
                                    return false;
                                }
                            });

                            final ViewHolder finalViewHolder6 = viewHolder;
                            viewHolder.itemTvSugestion.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    finalViewHolder6.itemTvSugestion.showContextMenu();
                                    return true;
                                }
                            });
                            viewHolder.itemTvSugestion.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    copyText = dailySummeryBean.suggest;
                                    menu.add(0, copyMenuId, 0, activity.getString(R.string.copy));
                                }
                            });
                        } else {
                            viewHolder.itemTvSugestion.setVisibility(View.GONE);
                            viewHolder.itemTvSugestionText.setVisibility(View.GONE);
                        }

                        // Same wiring again, for plan.
                        if (!TextUtils.isEmpty(dailySummeryBean.plan)) {
                            viewHolder.itemTvTommerowPlan.setVisibility(View.VISIBLE);
                            viewHolder.itemTvTommerowPlanText.setVisibility(View.VISIBLE);
                            viewHolder.itemTvTommerowPlan.setText(dailySummeryBean.plan);
                            viewHolder.itemTvTommerowPlan.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            lastDownTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            lastUpTime = System.currentTimeMillis();
                                            return lastUpTime - lastDownTime >= 500;
                                    }
                                    return false;
                                }
                            });

                            final ViewHolder finalViewHolder3 = viewHolder;
                            viewHolder.itemTvTommerowPlan.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    finalViewHolder3.itemTvTommerowPlan.showContextMenu();
                                    return true;
                                }
                            });
                            viewHolder.itemTvTommerowPlan.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                                    copyText = dailySummeryBean.plan;
                                    menu.add(0, copyMenuId, 0, activity.getString(R.string.copy));
                                }
                            });
                        } else {
                            viewHolder.itemTvTommerowPlan.setVisibility(View.GONE);
                            viewHolder.itemTvTommerowPlanText.setVisibility(View.GONE);
                        }
                        final List<AttachFileBean> files = dailySummeryBean.files;
                        // files is expected to be non-null. An empty list hides the whole
                        // attachment area.
                        if (files.size() != 0) {
                            viewHolder.itemLlFiles.setVisibility(View.VISIBLE);
                            viewHolder.itemTvFiles.setVisibility(View.VISIBLE);
                            List<AttachFileBean> otherFileList = new ArrayList<>();
                            List<AttachFileBean> picFileList = new ArrayList<>();
                            List<AttachFileBean> videoFileList = new ArrayList<>();
                            List<AttachFileBean> voiceFileList = new ArrayList<>();

                            // Splits attachments by type: 1 goes to voice, 2 to picture, 4 to
                            // video, and any other value goes to the plain file list.
                            for (int i = 0; i < files.size(); i++) {
                                AttachFileBean fileBean = files.get(i);
                                if (fileBean.getAttach_type() == 1) {
                                    voiceFileList.add(fileBean);
                                } else if (fileBean.getAttach_type() == 2) {
                                    picFileList.add(fileBean);
                                } else if (fileBean.getAttach_type() == 4) {
                                    videoFileList.add(fileBean);
                                } else {
                                    otherFileList.add(fileBean);
                                }
                            }

                            // With no picture, voice or video, the grid and its divider are
                            // hidden.
                            if (picFileList.size() == 0 && voiceFileList.size() == 0 && videoFileList.size() == 0) { // 图片、音视频gridview隐藏
                                viewHolder.itemGridView.setVisibility(View.GONE);
                                viewHolder.itemFileLine.setVisibility(View.GONE);
                            } else { //图片、音视频gridview显示
                                viewHolder.itemGridView.setVisibility(View.VISIBLE);
                                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(activity);
                                // Four cells fit across the width left after 67 dp. For example,
                                // on a 1080 px screen where 67 dp is 201 px, each cell is (1080 −
                                // 201) / 4, about 219 px.
                                adapter.setItemSize((AppUtils.getScreenWidth(activity)- AppUtils.dpToPx(activity,67.0F))/4);
                                adapter.setAttachLists(videoFileList, voiceFileList, picFileList);
                                viewHolder.itemGridView.setAdapter(adapter);
                                // A new grid adapter is created on every bind, so no attachment
                                // state carries over between recycled rows.
                                adapter.notifyDataSetChanged();

                                // The divider appears only when media and plain files are both
                                // present.
                                if (otherFileList.size() != 0) {
                                    viewHolder.itemFileLine.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.itemFileLine.setVisibility(View.GONE);
                                }
                            }
                            // Plain files go into their own list, with a separate divider and a
                            // new AttachFileAdapter each bind.
                            if (otherFileList.size() != 0) {
                                viewHolder.itemFileListView.setVisibility(View.VISIBLE);
                                viewHolder.itemFileLine2.setVisibility(View.VISIBLE);
                                AttachFileAdapter fileAdapter = new AttachFileAdapter(activity, 0);
                                fileAdapter.setFiles(otherFileList);
                                viewHolder.itemFileListView.setAdapter(fileAdapter);
                                fileAdapter.notifyDataSetChanged();
                            } else {
                                viewHolder.itemFileListView.setVisibility(View.GONE);
                                viewHolder.itemFileLine2.setVisibility(View.GONE);
                            }
                        } else {
                            // No attachments: the section and its labels are hidden.
                            viewHolder.itemLlFiles.setVisibility(View.GONE);
                            viewHolder.itemTvFiles.setVisibility(View.GONE);
                            viewHolder.itemFileLine2.setVisibility(View.GONE);
                        }

                    }
                    String createdate = dailySummeryBean.create_date;
                    String updatedate = dailySummeryBean.update_date;
                    StringBuilder sbMsg=new StringBuilder();
                    // Keeps the text from after the first "-" up to before the last ":". A value
                    // shaped like yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm. Values lacking either
                    // character are skipped.
                    if (!TextUtils.isEmpty(createdate) && createdate.contains("-") && createdate.contains(":")) {
                        createdate = createdate.substring(createdate.indexOf("-") + 1, createdate.lastIndexOf(":"));
                        sbMsg.append(createdate);
                        sbMsg.append(" "+activity.getString(R.string.post));
                    }
                    // Trimmed the same way and appended after "；" with the update label.
                    if (!TextUtils.isEmpty(updatedate) && updatedate.contains("-") && updatedate.contains(":")) {
                        updatedate = updatedate.substring(updatedate.indexOf("-") + 1, updatedate.lastIndexOf(":"));
                        sbMsg.append("；");
                        sbMsg.append(updatedate);
                        sbMsg.append(" "+activity.getString(R.string.update_text));
                    }
                    viewHolder.itemTvCreatedate.setText(sbMsg.toString());
                    viewHolder.itemLlBottom.setVisibility(View.VISIBLE);

                    // For the viewer's own report, the add button becomes modify and is launched
                    // with flag 1.
                    if(prefs.getString("user_id").equals(dailySummeryBean.comp_user_id)){ // 查看自己总结底部显示修改
                        viewHolder.itemMrlSetscore.setVisibility(View.GONE);
                        viewHolder.itemIvStreetSetscoreLine.setVisibility(View.GONE);
                        viewHolder.itemMrlAdd.setVisibility(View.VISIBLE);
                        viewHolder.itemIvAdd.setImageResource(R.mipmap.icon_daily_summery_motify);
                        viewHolder.itemTvAdd.setText(R.string.motify);
                        viewHolder.itemIvStreetAssistLine.setVisibility(View.VISIBLE);
                        final DailySummeryItemBean finalBean1 = bean;
                        viewHolder.itemLlAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startSummeryActivity(finalBean1,1);
                            }
                        });
                    }else{ //看别人总结底部显示评分

                        // Same score rule as the score-only branch: the preference set to "0" or
                        // an isCanscore of 0 hides it.
                        if ("0".equals(prefs.getString("score_setting")) || dailySummeryBean.isCanscore == 0) { //后台设置了不能评分
                            viewHolder.itemMrlSetscore.setVisibility(View.GONE);
                            viewHolder.itemIvStreetSetscoreLine.setVisibility(View.GONE);
                        }else{
                            viewHolder.itemMrlSetscore.setVisibility(View.VISIBLE);
                            viewHolder.itemIvStreetSetscoreLine.setVisibility(View.VISIBLE);
                            viewHolder.itemLlSetscore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.showScoreDialog(dailySummeryBean, dailySummeryBean.score);
                                }
                            });
                        }
                        viewHolder.itemMrlAdd.setVisibility(View.GONE);
                        viewHolder.itemIvStreetAssistLine.setVisibility(View.GONE);
                    }

                    viewHolder.itemMrlAssist.setVisibility(View.VISIBLE);
                    viewHolder.itemIvStreetReplyLine.setVisibility(View.VISIBLE);
                    // Only the full report shows share together with its divider.
                    viewHolder.itemIvStreetShareLine.setVisibility(View.VISIBLE);
                    viewHolder.itemMrlReply.setVisibility(View.VISIBLE);
                    viewHolder.itemMrlShare.setVisibility(View.VISIBLE);
                    viewHolder.itemTvAssistcount.setText(activity.getString(R.string.assist)+"（"+dailySummeryBean.assist_count+"）");

                    // Same comma-wrapped id match as above.
                    if (("," + dailySummeryBean.assist_uids + ",").contains("," + prefs.getString("user_id") + ",")) {
                        viewHolder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assisted);
                        final DailySummeryItemBean finalBean1 = bean;
                        final ViewHolder finalViewHolder = viewHolder;
                        viewHolder.itemIvAssist.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.toggleAssist(finalBean1, 0, finalViewHolder.itemIvAssist); // 取消
                            }
                        });
                    } else {
                        viewHolder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assist);
                        final DailySummeryItemBean finalBean = bean;
                        final ViewHolder finalViewHolder1 = viewHolder;
                        viewHolder.itemIvAssist.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.toggleAssist(finalBean, 1, finalViewHolder1.itemIvAssist);
                            }
                        });
                    }
                    final ViewHolder finalViewHolder2 = viewHolder;
                    // The assist area opens replies here too, matching the score-only branch.
                    viewHolder.itemLlAssist.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openReplyActivity(dailySummeryBean, finalViewHolder2.itemIvUnread);
                        }
                    });

                    if (dailySummeryBean.newReplyCount > 0) {
                        viewHolder.itemIvUnread.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.itemIvUnread.setVisibility(View.GONE);
                    }
                    viewHolder.itemTvReplycount.setText(activity.getString(R.string.interaction)+"（"+dailySummeryBean.replyCount+"）");
                    final ViewHolder finalViewHolder3 = viewHolder;
                    viewHolder.itemLlReply.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openReplyActivity(dailySummeryBean, finalViewHolder3.itemIvUnread);
                        }
                    });
                    // The bean is passed as an intent extra, so DailySummeryBean must be
                    // Serializable or Parcelable.
                    viewHolder.itemLlShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, DailySummeryShareActivity.class);
                            intent.putExtra("bean", dailySummeryBean);
                            activity.startActivity(intent);
                        }
                    });
                }
            } else {
               // A null summary bean is drawn as an empty day; bindEmptyRow may attach a new bean
               // to the item.
               bindEmptyRow(viewHolder, bean);
            }
        }
        return view;
    }

    /**
     * Widgets of one row. The fields are package-private so that the binding class can assign them
     * directly.
     */
    static class ViewHolder {
        @BindView(R.id.dailymanage_person_summery_list_item_tv_date)
        TextView itemTvDate;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_score)
        TextView itemTvScore;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_scorename)
        TextView itemTvScorename;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_setscore)
        TextView itemTvSetscore;
        @BindView(R.id.dailymanage_person_summery_list_item_rel_nosummery)
        RelativeLayout itemRelNosummery;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_summery_text)
        TextView itemTvSummeryText;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_summery)
        TextView itemTvSummery;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_think_text)
        TextView itemTvThinkText;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_think)
        TextView itemTvThink;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_question_text)
        TextView itemTvQuestionText;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_question)
        TextView itemTvQuestion;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_sugestion_text)
        TextView itemTvSugestionText;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_sugestion)
        TextView itemTvSugestion;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_tommerow_plan_text)
        TextView itemTvTommerowPlanText;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_tommerow_plan)
        TextView itemTvTommerowPlan;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_files)
        TextView itemTvFiles;
        @BindView(R.id.file_show_pic_voice_video_gridview)
        MyGridView itemGridView;
        @BindView(R.id.file_show_file_line)
        TextView itemFileLine;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_file_line)
        TextView itemFileLine2;
        @BindView(R.id.file_show_file_listview)
        MyListView itemFileListView;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_files)
        LinearLayout itemLlFiles;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_createdate)
        TextView itemTvCreatedate;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_summery)
        LinearLayout itemLlSummery;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_setscore)
        LinearLayout itemLlSetscore;
        @BindView(R.id.dailymanage_person_summery_list_item_mrl_setscore)
        MaterialRippleLayout itemMrlSetscore;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_street_setscore_line)
        ImageView itemIvStreetSetscoreLine;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_add)
        ImageView itemIvAdd;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_add)
        TextView itemTvAdd;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_add)
        LinearLayout itemLlAdd;
        @BindView(R.id.dailymanage_person_summery_list_item_mrl_add)
        MaterialRippleLayout itemMrlAdd;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_street_assist_line)
        ImageView itemIvStreetAssistLine;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_assist)
        ImageView itemIvAssist;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_assistcount)
        TextView itemTvAssistcount;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_assist)
        LinearLayout itemLlAssist;
        @BindView(R.id.dailymanage_person_summery_list_item_mrl_assist)
        MaterialRippleLayout itemMrlAssist;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_street_reply_line)
        ImageView itemIvStreetReplyLine;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_street_share_line)
        ImageView itemIvStreetShareLine;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_unread)
        ImageView itemIvUnread;
        @BindView(R.id.dailymanage_person_summery_list_item_tv_replycount)
        TextView itemTvReplycount;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_reply)
        LinearLayout itemLlReply;
        @BindView(R.id.dailymanage_person_summery_list_item_mrl_reply)
        MaterialRippleLayout itemMrlReply;
        @BindView(R.id.dailymanage_person_summery_list_item_mrl_share)
        MaterialRippleLayout itemMrlShare;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_bottom)
        LinearLayout itemLlBottom;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_share)
        LinearLayout itemLlShare;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_define)
        LinearLayout itemLlDefine;
        @BindView(R.id.dailymanage_person_summery_list_item_ll_default)
        LinearLayout itemLlDefault;
        @BindView(R.id.dailymanage_person_summery_list_item_iv_nosummery_line)
        ImageView itemIvNosummeryLine;

        /**
         * ButterKnife.bind runs the binding for this holder, so a missing or mistyped id throws
         * while the row is first inflated.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Draws a date that has no report. The viewer is compared with ownerUserId, because no summary
     * bean exists to supply comp_user_id.
     */
    private void bindEmptyRow(ViewHolder viewHolder, final DailySummeryItemBean bean) {
        viewHolder.itemTvScore.setVisibility(View.GONE);
        viewHolder.itemTvScorename.setVisibility(View.GONE);
        // When viewing your own list, the bottom bar shows only the add button. Assist, reply,
        // share and score are all hidden.
        if(prefs.getString("user_id").equals(ownerUserId)){ // 自己看自己,有添加按钮

            viewHolder.itemRelNosummery.setVisibility(View.GONE);
            viewHolder.itemIvNosummeryLine.setVisibility(View.GONE);
            viewHolder.itemLlBottom.setVisibility(View.VISIBLE);
            viewHolder.itemMrlSetscore.setVisibility(View.GONE);
            viewHolder.itemIvStreetSetscoreLine.setVisibility(View.GONE);
            viewHolder.itemIvStreetShareLine.setVisibility(View.GONE);
            viewHolder.itemMrlShare.setVisibility(View.GONE);
            viewHolder.itemMrlAdd.setVisibility(View.VISIBLE);
            viewHolder.itemIvAdd.setImageResource(R.mipmap.dailyreport_summery_add);
            viewHolder.itemTvAdd.setText(R.string.summery_add_text);
            viewHolder.itemIvStreetAssistLine.setVisibility(View.GONE);
            viewHolder.itemMrlAssist.setVisibility(View.GONE);
            viewHolder.itemIvStreetReplyLine.setVisibility(View.GONE);
            viewHolder.itemMrlReply.setVisibility(View.GONE);
            viewHolder.itemLlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 0 adds a summary for this item's date.
                    startSummeryActivity(bean,0);
                }
            });
        }else{ // 别人看自己，无添加按钮
            // When someone else views the list, the no-summary panel shows, the bottom bar is
            // hidden, and scoring depends on the rule below.
            viewHolder.itemRelNosummery.setVisibility(View.VISIBLE);
            viewHolder.itemIvNosummeryLine.setVisibility(View.GONE);
            viewHolder.itemLlBottom.setVisibility(View.GONE);

            // Uses the adapter-wide canScore, because there is no per-summary isCanscore for an
            // empty day.
            if ("0".equals(prefs.getString("score_setting")) || canScore == 0) { //不设置总结、禁止评分
                viewHolder.itemTvSetscore.setVisibility(View.GONE);
            }else{
                viewHolder.itemTvSetscore.setVisibility(View.VISIBLE);
                // 新建一个bean模拟，方便评分
                final DailySummeryBean dailySummeryBean = new DailySummeryBean();
                dailySummeryBean.daily_date = bean.date;
                dailySummeryBean.comp_user_id = dailySummeryBean.user_id = ownerUserId ;
                dailySummeryBean.isCanscore = canScore ;
                // Stored on the item, so later binds of this row find a non-null summary bean and
                // take the branches in getView instead of coming here.
                bean.dailySummeryBean = dailySummeryBean;
                viewHolder.itemTvSetscore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scoring starts from 0.0, since no earlier score exists.
                        activity.showScoreDialog(dailySummeryBean, 0.0);
                    }
                });
            }
        }
        // Both paths hide the summary body.
        viewHolder.itemLlSummery.setVisibility(View.GONE);
    }

    /**
     * Flag 0 adds and flag 1 modifies. Only modify passes the existing bean, so the add screen
     * receives just the date.
     */
    private void startSummeryActivity(DailySummeryItemBean finalBean, int flag){
        Intent intent = new Intent(activity, DailySummeryAddActivity.class);
        intent.putExtra("flag",flag); //0为添加、1修改
        intent.putExtra("date", finalBean.date);
        if(flag==1){ //修改
            intent.putExtra("bean",finalBean.dailySummeryBean);
        }
        // Request code 11 lets the activity recognise the result from the add or modify screen.
        activity.startActivityForResult(intent, 11);
    }

    /**
     * Opens the reply screen for a summary. Both the assist and reply areas call this.
     */
    private void openReplyActivity(DailySummeryBean bean, ImageView itemIvUnread) {
        // The unread count is cleared and the dot hidden before launching, so the row no longer
        // shows it after returning.
        if (bean.newReplyCount > 0) {
            bean.newReplyCount = 0;
            itemIvUnread.setVisibility(View.GONE);
        }
        Intent intent;
        intent = new Intent(activity, MarketReplyActivity.class);
        intent.putExtra("did", bean.daily_id);
        intent.putExtra("title", bean.daily_date);
        intent.putExtra("bean",bean);
        // Flag 2, together with did, title and the bean, is what the reply screen receives for a
        // daily summary.
        intent.putExtra("flag", 2);

        // Request code 12 separates reply results from add or modify results (11).
        activity.startActivityForResult(intent, 12);
    }
}
