/*
 * Supplies a ListView with daily summaries grouped by daily_date, and shows a date header on the
 * first row of each group. After setItems, notifyDataSetChanged rebuilds three parallel
 * structures: the per-date bean lists, the order of dates, and the row where each date starts.
 * getView then finds each row's bean through getSectionForPosition and getPositionForSection, not
 * from the raw list, so the sections must be rebuilt before views are requested. A list whose
 * first element is a String is drawn as an empty footer. Row clicks open other screens or call
 * back into the host activity for scoring and assists.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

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
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryAddActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryBean;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryShareActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部日志或报告的列表的适配器
 */
public class DailyManageSummaryListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Holds either DailySummeryBean rows or, for the empty state, a list whose first element is a
     * String. getCount uses its size in both cases. setItems replaces the reference directly,
     * without copying the list.
     */
    private List<?> items = new ArrayList<>();

    /**
     * Maps each date to its beans, in the order they appear in items. After buildSections its keys
     * are exactly the entries of sectionDates.
     */
    private Map<String, List<DailySummeryBean>> beansByDate = new HashMap<>();
    /**
     * Lists the distinct dates in the order first seen. The index into this list is the section
     * number used by SectionIndexer.
     */
    private List<String> sectionDates = new ArrayList<>();
    /**
     * Holds the row position where each section starts, in parallel with sectionDates. The values
     * strictly increase because every section holds at least one bean, and getSectionForPosition
     * relies on that when it binary-searches them.
     */
    private List<Integer> sectionPositions = new ArrayList<>();

    /**
     * The host screen. It serves as the Context for inflating rows and building intents, as the
     * receiver of score-dialog and assist-toggle calls, and as the starter of activities whose
     * results come back to it.
     */
    private DailyManageSummeryActivity activity;
    /**
     * The shared ImageLoader singleton. It loads author photos into the recycled photo view of
     * each row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    /**
     * On every bind this supplies the current user_id, the score_setting flag and the headphotosrc
     * base path.
     */
    private PrefsStore prefs;
    /**
     * Used only in getView, to switch the list footer between the empty state and the normal
     * state.
     */
    private XListView listView;

    public DailyManageSummaryListAdapter(DailyManageSummeryActivity activity, XListView listView) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.prefs = new PrefsStore(this.activity, "IDaoweiV7");
        this.listView = listView;
    }

    /**
     * Groups items by daily_date, keeping the first-seen order of dates and of beans within each
     * date. It then records each group's first row as a running total. Example: dates A, A, B, A
     * give sectionDates [A, B], a list of three beans for A and one for B, and sectionPositions
     * [0, 3]. Row 3 then shows the B bean even though items holds an A bean at index 3. Every
     * element is cast to DailySummeryBean, so this must not run on the String placeholder list.
     */
    private void buildSections() {
        // All three structures are cleared first, so no date from an earlier list survives the
        // rebuild.
        beansByDate.clear();
        sectionDates.clear();
        sectionPositions.clear();

        for (int i = 0; i < items.size(); i++) {
            DailySummeryBean s = (DailySummeryBean) items.get(i);
            String date = s.daily_date;
            // A date seen before only appends to its existing list. That list was created when the
            // date was first added, so beansByDate.get never returns null here.
            if (sectionDates.contains(date)) {
                beansByDate.get(date).add(s);
            } else {
                sectionDates.add(date);
                List<DailySummeryBean> list = new ArrayList<>();
                list.add(s);
                beansByDate.put(date, list);
            }
        }

        // Each section starts where the previous one ended. The last start plus the size of the
        // last list therefore equals items.size().
        int position = 0;
        for (int i = 0; i < sectionDates.size(); i++) {
            sectionPositions.add(position);
            position += beansByDate.get(sectionDates.get(i)).size();
        }
    }

    /**
     * Only swaps the backing list. The sections stay stale until notifyDataSetChanged runs, and
     * getView reads the sections, not items.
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
        // A position at or beyond the count returns null instead of throwing. Otherwise the
        // element comes from items in its raw order, which can differ from the grouped order that
        // getView draws.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A section index outside the built sections returns -1 instead of a row position.
        if (sectionIndex < 0 || sectionIndex >= sectionDates.size()) {
            return -1;
        }
        return sectionPositions.get(sectionIndex);
    }

    /**
     * Returns the section whose start is the largest value not greater than position. When
     * position is itself a section start, binarySearch returns that index; otherwise it returns
     * -(insertion point) - 1, and -index - 2 turns that into insertion point - 1. Example with
     * starts [0, 3, 5]: position 3 finds index 1. Position 4 gets -3, so -(-3) - 2 = 1. Position 6
     * gets -4, giving 2. A position outside the item range returns -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return -1;
        }

        // toArray builds a fresh Object[] of boxed Integers on each call. Their natural order is
        // ascending, which the binary search requires.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        // The section labels are the raw daily_date strings, in the same order as their start
        // positions.
        return sectionDates.toArray();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds each row from the grouped structures, so buildSections must have run for the
        // current items. In the placeholder case a new footer layout is inflated every time and
        // convertView is ignored. In the data case convertView and its tagged ViewHolder are
        // reused, which is why most settings below are written on both sides of a branch: the
        // previous bean's state must not stay in a recycled row.
        View view = null;
        // Detects the placeholder list by comparing the runtime class name of the first element.
        // Any String counts, whatever its content.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            // The footer mode is set on every call, so the most recently drawn row decides the
            // footer state.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);

            ViewHolder holder;
            // On first inflation the holder is stored in the view's tag; a recycled convertView
            // gets its holder back from there without new view lookups.
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_dailymanage_summery_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Maps the list position to its section, then to the offset inside that date's list.
            // Example with starts [0, 3]: position 4 falls in section 1 at offset 4 - 3 = 1, which
            // is the second bean of the second date.
            int section = getSectionForPosition(position);
            final DailySummeryBean item = beansByDate.get(sectionDates.get(section)).get(position - getPositionForSection(section));

            String date = sectionDates.get(section);
            // The header text is set on every row, including rows whose header is hidden just
            // below.
            holder.itemDateText.setText(date + " " + AppUtils.getChineseWeekday(date));

            // Only the first row of a date shows the header, so each date appears once above its
            // group.
            if (getPositionForSection(section) == position) {
                holder.itemLlHeader.setVisibility(View.VISIBLE);
            } else {
                holder.itemLlHeader.setVisibility(View.GONE);
            }

            // 加载用户头像
            String photo = item.user.extInfo.photo;
            // A photo path that does not start with http is treated as relative and prefixed with
            // the stored headphotosrc base. An empty path goes to the loader unchanged.
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, holder.itemCiPhoto, ImageOptions.getHeadPhotoOptions());

            // The photo, the name and the title (when shown) all open the author's own summary
            // list.
            holder.itemCiPhoto.setOnClickListener(v -> openPersonSummaries(item));

            holder.itemTvUsername.setText(item.user.name);
            holder.itemTvUsername.setOnClickListener(v -> openPersonSummaries(item));

            if (TextUtils.isEmpty(item.user.extInfo.title)) {
                holder.itemTvTitle.setVisibility(View.GONE);
            } else {
                holder.itemTvTitle.setVisibility(View.VISIBLE);
                holder.itemTvTitle.setText(item.user.extInfo.title);
                holder.itemTvTitle.setOnClickListener(v -> openPersonSummaries(item));
            }

            // An entry with codeitem_id 0 is drawn without content. The content block and the
            // share action are hidden, and the remaining controls depend on whether a scorer is
            // recorded.
            if (item.codeitem_id == 0) {
                holder.itemLlSummaryContent.setVisibility(View.GONE);
                holder.itemIvStreetShareLine.setVisibility(View.GONE);
                holder.itemMrlShare.setVisibility(View.GONE);

                // A non-empty scorer name counts as scored. The score and scorer are shown, and
                // the bottom action bar replaces the inline texts.
                if (!TextUtils.isEmpty(item.scoreUser.name)) {
                    holder.itemLlScore.setVisibility(View.VISIBLE);
                    holder.itemTvSetscore.setVisibility(View.GONE);
                    holder.itemTvAddSummery.setVisibility(View.GONE);

                    holder.itemTvScore.setText(String.valueOf(item.score));
                    holder.itemTvScorename.setText(item.scoreUser.name);

                    holder.itemLine.setVisibility(View.VISIBLE);
                    holder.itemLlBottom.setVisibility(View.VISIBLE);
                    holder.itemBottomView2.setVisibility(View.VISIBLE);
                    holder.itemBottomView.setVisibility(View.GONE);

                    // The current user cannot score their own entry, and a score_setting of "0"
                    // turns scoring off for everyone. In either case the owner still gets the
                    // post-summary action, which opens the editor with flag 0. Other users may
                    // score only when isCanscore is 1, and the dialog opens with the existing
                    // score.
                    if (prefs.getString("user_id").equals(item.comp_user_id) || "0".equals(prefs.getString("score_setting"))) {
                        holder.itemMrlSetscore.setVisibility(View.GONE);

                        if (prefs.getString("user_id").equals(item.comp_user_id)) {
                            holder.itemMrlAddSummery.setVisibility(View.VISIBLE);
                            holder.itemTvAddSummeryText.setText(R.string.post_summery);
                            holder.itemLlAddSummery.setOnClickListener(v -> openSummaryEditor(item, 0));
                            holder.itemIvStreetAssistLine.setVisibility(View.VISIBLE);
                        } else {
                            holder.itemMrlAddSummery.setVisibility(View.GONE);
                            holder.itemIvStreetAssistLine.setVisibility(View.GONE);
                        }
                    } else {
                        holder.itemMrlAddSummery.setVisibility(View.GONE);

                        if (item.isCanscore == 1) {
                            holder.itemMrlSetscore.setVisibility(View.VISIBLE);
                            holder.itemIvStreetAssistLine.setVisibility(View.VISIBLE);
                            holder.itemLlSetscore.setOnClickListener(v -> activity.showScoreDialog(item, item.score));
                        } else {
                            holder.itemMrlSetscore.setVisibility(View.GONE);
                            holder.itemIvStreetAssistLine.setVisibility(View.GONE);
                        }
                    }

                    holder.itemTvAssistcount.setText(activity.getString(R.string.assist) + "（" + item.assist_count + "）");
                    // assist_uids is a comma-separated list of ids. Wrapping both it and the user
                    // id in commas makes the match whole-id only. Example: with assist_uids
                    // "3,12", user 12 matches ",12," inside ",3,12,", while user 2 does not,
                    // although "2" is a substring. The toggle passes 0 when the user has already
                    // assisted and 1 otherwise.
                    if (("," + item.assist_uids + ",").contains("," + prefs.getString("user_id") + ",")) {
                        holder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assisted);
                        holder.itemIvAssist.setOnClickListener(v -> activity.toggleAssist(item, 0, holder.itemIvAssist));
                    } else {
                        holder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assist);
                        holder.itemIvAssist.setOnClickListener(v -> activity.toggleAssist(item, 1, holder.itemIvAssist));
                    }

                    // The assist row opens the same reply screen as the reply row. Only the icon
                    // toggles the assist.
                    holder.itemLlAssist.setOnClickListener(v -> openReply(item, holder.itemIvUnread));

                    // The unread dot follows newReplyCount, which openReply resets to 0 when the
                    // user opens the replies.
                    if (item.newReplyCount > 0) {
                        holder.itemIvUnread.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemIvUnread.setVisibility(View.GONE);
                    }

                    holder.itemTvReplycount.setText(activity.getString(R.string.interaction) + "（" + item.replyCount + "）");
                    holder.itemLlReply.setOnClickListener(v -> openReply(item, holder.itemIvUnread));
                } else {
                    // For an unscored entry without content, the inline set-score and post-summary
                    // texts take the place of the bottom bar. The score dialog starts from 0.0
                    // because no score exists yet.
                    holder.itemLlScore.setVisibility(View.GONE);

                    if (prefs.getString("user_id").equals(item.comp_user_id) || "0".equals(prefs.getString("score_setting"))) {
                        holder.itemTvSetscore.setVisibility(View.GONE);

                        if (prefs.getString("user_id").equals(item.comp_user_id)) {
                            holder.itemTvAddSummery.setVisibility(View.VISIBLE);
                            holder.itemTvAddSummery.setText(R.string.post_summery);
                            holder.itemTvAddSummery.setOnClickListener(v -> openSummaryEditor(item, 0));
                        } else {
                            holder.itemTvAddSummery.setVisibility(View.GONE);
                        }
                    } else {
                        holder.itemTvAddSummery.setVisibility(View.GONE);

                        if (item.isCanscore == 1) {
                            holder.itemTvSetscore.setVisibility(View.VISIBLE);
                            holder.itemTvSetscore.setOnClickListener(v -> activity.showScoreDialog(item, 0.0));
                        } else {
                            holder.itemTvSetscore.setVisibility(View.GONE);
                        }
                    }

                    // Hiding the divider and the action bar here also undoes what a recycled
                    // scored or content row had made visible.
                    holder.itemLine.setVisibility(View.GONE);
                    holder.itemLlBottom.setVisibility(View.GONE);
                    holder.itemBottomView2.setVisibility(View.GONE);
                    holder.itemBottomView.setVisibility(View.VISIBLE);
                }
            } else {
                // For an entry with content, the row shows the body, a posted/updated line, the
                // score if a scorer is set, and the full bottom bar including share.
                holder.itemLlSummaryContent.setVisibility(View.VISIBLE);

                // Entries with daily_type 2 render their custom fields instead of the fixed
                // sections. The container is emptied first because a recycled row still holds the
                // previous bean's field views.
                if (item.daily_type == 2) {
                    holder.itemLlDefault.setVisibility(View.GONE);
                    holder.itemLlDefine.setVisibility(View.VISIBLE);
                    holder.itemLlDefine.removeAllViews();
                    com.pelvelix.idaoweiv7.definedutil.DefineEditUtil.addFieldViews(activity, item.fields, holder.itemLlDefine);
                } else {
                    holder.itemLlDefault.setVisibility(View.VISIBLE);
                    holder.itemLlDefine.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(item.summary)) {
                        holder.itemTvSummery.setVisibility(View.VISIBLE);
                        holder.itemTvSummeryText.setVisibility(View.VISIBLE);
                        holder.itemTvSummery.setText(item.summary);

                        // Times each press on this text. A release within 500 ms of the press
                        // returns false, so the TextView handles it as usual. A longer press
                        // returns true, which consumes the release, so the TextView's own handling
                        // of that up event is skipped after the long press has opened the copy
                        // menu. Both timestamps are adapter fields shared by all rows and blocks.
                        holder.itemTvSummery.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    lastTouchUpTime = System.currentTimeMillis();

                                    if (lastTouchUpTime - lastTouchDownTime < 500) {
                                        return false;
                                    }
                                    return true;
                            }
                            return false;
                        });

                        // A long press opens this view's context menu, which the listener below
                        // fills. Returning true ends further long-click handling.
                        holder.itemTvSummery.setOnLongClickListener(v -> {
                            holder.itemTvSummery.showContextMenu();
                            return true;
                        });

                        // The text is recorded when the menu is built, not when an item is chosen.
                        // copiedText therefore holds the block whose menu was opened most
                        // recently. The single entry uses MENU_COPY_ID.
                        holder.itemTvSummery.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            copiedText = item.summary;
                            menu.add(0, MENU_COPY_ID, 0, activity.getString(R.string.copy));
                        });
                    } else {
                        holder.itemTvSummery.setVisibility(View.GONE);
                        holder.itemTvSummeryText.setVisibility(View.GONE);
                    }

                    // The think, problem, suggest and plan blocks repeat the summary pattern. Each
                    // shows its text and label only when the text is non-empty, uses the same
                    // press timing, and has a long-press copy menu that records that block's own
                    // text.
                    if (!TextUtils.isEmpty(item.think)) {
                        holder.itemTvThink.setVisibility(View.VISIBLE);
                        holder.itemTvThinkText.setVisibility(View.VISIBLE);
                        holder.itemTvThink.setText(item.think);

                        holder.itemTvThink.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    lastTouchUpTime = System.currentTimeMillis();

                                    if (lastTouchUpTime - lastTouchDownTime < 500) {
                                        return false;
                                    }
                                    return true;
                            }
                            return false;
                        });

                        holder.itemTvThink.setOnLongClickListener(v -> {
                            holder.itemTvThink.showContextMenu();
                            return true;
                        });

                        holder.itemTvThink.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            copiedText = item.think;
                            menu.add(0, MENU_COPY_ID, 0, activity.getString(R.string.copy));
                        });
                    } else {
                        holder.itemTvThink.setVisibility(View.GONE);
                        holder.itemTvThinkText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.problem)) {
                        holder.itemTvQuestion.setVisibility(View.VISIBLE);
                        holder.itemTvQuestionText.setVisibility(View.VISIBLE);
                        holder.itemTvQuestion.setText(item.problem);

                        holder.itemTvQuestion.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    lastTouchUpTime = System.currentTimeMillis();

                                    if (lastTouchUpTime - lastTouchDownTime < 500) {
                                        return false;
                                    }
                                    return true;
                            }
                            return false;
                        });

                        holder.itemTvQuestion.setOnLongClickListener(v -> {
                            holder.itemTvQuestion.showContextMenu();
                            return true;
                        });

                        holder.itemTvQuestion.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            copiedText = item.problem;
                            menu.add(0, MENU_COPY_ID, 0, activity.getString(R.string.copy));
                        });
                    } else {
                        holder.itemTvQuestion.setVisibility(View.GONE);
                        holder.itemTvQuestionText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.suggest)) {
                        holder.itemTvSugestion.setVisibility(View.VISIBLE);
                        holder.itemTvSugestionText.setVisibility(View.VISIBLE);
                        holder.itemTvSugestion.setText(item.suggest);

                        holder.itemTvSugestion.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    lastTouchUpTime = System.currentTimeMillis();

                                    if (lastTouchUpTime - lastTouchDownTime < 500) {
                                        return false;
                                    }
                                    return true;
                            }
                            return false;
                        });

                        holder.itemTvSugestion.setOnLongClickListener(v -> {
                            holder.itemTvSugestion.showContextMenu();
                            return true;
                        });

                        holder.itemTvSugestion.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            copiedText = item.suggest;
                            menu.add(0, MENU_COPY_ID, 0, activity.getString(R.string.copy));
                        });
                    } else {
                        holder.itemTvSugestion.setVisibility(View.GONE);
                        holder.itemTvSugestionText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(item.plan)) {
                        holder.itemTvTommerowPlan.setVisibility(View.VISIBLE);
                        holder.itemTvTommerowPlanText.setVisibility(View.VISIBLE);
                        holder.itemTvTommerowPlan.setText(item.plan);

                        holder.itemTvTommerowPlan.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    lastTouchUpTime = System.currentTimeMillis();

                                    if (lastTouchUpTime - lastTouchDownTime < 500) {
                                        return false;
                                    }
                                    return true;
                            }
                            return false;
                        });

                        holder.itemTvTommerowPlan.setOnLongClickListener(v -> {
                            holder.itemTvTommerowPlan.showContextMenu();
                            return true;
                        });

                        holder.itemTvTommerowPlan.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                            copiedText = item.plan;
                            menu.add(0, MENU_COPY_ID, 0, activity.getString(R.string.copy));
                        });
                    } else {
                        holder.itemTvTommerowPlan.setVisibility(View.GONE);
                        holder.itemTvTommerowPlanText.setVisibility(View.GONE);
                    }

                    // Splits attachments by attach_type. Type 2 goes to fileLists_1, type 1 to
                    // fileLists_3, type 4 to fileLists_4, and every other value to fileLists_2.
                    // The first three lists feed the grid and fileLists_2 feeds the document list.
                    List<AttachFileBean> fileLists = item.files;
                    if (fileLists.size() != 0) {
                        holder.itemLlFiles.setVisibility(View.VISIBLE);
                        holder.itemTvFiles.setVisibility(View.VISIBLE);
                        List<AttachFileBean> fileLists_1 = new ArrayList<>();
                        List<AttachFileBean> fileLists_2 = new ArrayList<>();
                        List<AttachFileBean> fileLists_3 = new ArrayList<>();
                        List<AttachFileBean> fileLists_4 = new ArrayList<>();
                        for (int i = 0; i < fileLists.size(); i++) {
                            AttachFileBean bean = fileLists.get(i);
                            if (bean.getAttach_type() == 1) {
                                fileLists_3.add(bean);
                            } else if (bean.getAttach_type() == 2) {
                                fileLists_1.add(bean);
                            } else if (bean.getAttach_type() == 4) {
                                fileLists_4.add(bean);
                            } else {
                                fileLists_2.add(bean);
                            }
                        }

                        // The grid and its separator are hidden only when no attachment has type
                        // 1, 2 or 4.
                        if (fileLists_1.size() == 0 && fileLists_3.size() == 0 && fileLists_4.size() == 0) {
                            holder.itemGridView.setVisibility(View.GONE);
                            holder.itemTvFileLine.setVisibility(View.GONE);
                        } else {
                            holder.itemGridView.setVisibility(View.VISIBLE);

                            AttachPicVoiceVideoShowAdapter gridAdapter = new AttachPicVoiceVideoShowAdapter(activity);
                            // Fits four cells per grid row: the screen width minus 67 dp, divided
                            // by 4. Example: on a 1080 px screen where 67 dp converts to 201 px,
                            // each cell is (1080 - 201) / 4, about 219 px.
                            gridAdapter.setItemSize((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 67.0F)) / 4);
                            // The grid adapter receives the type 4, type 1 and type 2 lists, in
                            // that order.
                            gridAdapter.setAttachLists(fileLists_4, fileLists_3, fileLists_1);
                            holder.itemGridView.setAdapter(gridAdapter);
                            gridAdapter.notifyDataSetChanged();

                            // The separator under the grid appears only when documents are listed
                            // below it.
                            if (fileLists_2.size() != 0) {
                                holder.itemTvFileLine.setVisibility(View.VISIBLE);
                            } else {
                                holder.itemTvFileLine.setVisibility(View.GONE);
                            }
                        }

                        if (fileLists_2.size() != 0) {
                            holder.itemFileListView.setVisibility(View.VISIBLE);
                            holder.itemTvFileLine2.setVisibility(View.VISIBLE);
                            // A new adapter is built on every bind, so a recycled row never shows
                            // another bean's files.
                            AttachFileAdapter adapter = new AttachFileAdapter(activity, 0);
                            adapter.setFiles(fileLists_2);
                            holder.itemFileListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            holder.itemFileListView.setVisibility(View.GONE);
                            holder.itemTvFileLine2.setVisibility(View.GONE);
                        }

                    } else {
                        holder.itemLlFiles.setVisibility(View.GONE);
                        holder.itemTvFiles.setVisibility(View.GONE);
                        holder.itemTvFileLine2.setVisibility(View.GONE);
                    }
                }

                // Builds the posted/updated line from create_date and update_date by keeping the
                // text between the first '-' and the last ':'. For a value shaped yyyy-MM-dd
                // HH:mm:ss this keeps MM-dd HH:mm, dropping the year and the seconds. A value
                // without both characters is left out instead of cut.
                String cDate = item.create_date;
                String uDate = item.update_date;
                StringBuilder date1 = new StringBuilder();
                if (!TextUtils.isEmpty(cDate) && cDate.contains("-") && cDate.contains(":")) {
                    date1.append(cDate.substring(cDate.indexOf("-") + 1, cDate.lastIndexOf(":")));
                    date1.append(" " + activity.getString(R.string.post));
                }
                if (!TextUtils.isEmpty(uDate) && uDate.contains("-") && uDate.contains(":")) {
                    String date2 = uDate.substring(uDate.indexOf("-") + 1, uDate.lastIndexOf(":"));
                    // A full-width semicolon separates the update part from the posted part.
                    date1.append("；");
                    date1.append(date2);
                    date1.append(" " + activity.getString(R.string.update_text));
                }
                holder.itemTvCreatedate.setText(date1.toString());

                // The inline set-score and post-summary texts belong only to the layout without
                // content, so they are hidden here in case this row was recycled from that layout.
                holder.itemTvSetscore.setVisibility(View.GONE);
                holder.itemTvAddSummery.setVisibility(View.GONE);

                // The score and scorer name are shown whenever a scorer is recorded, whatever the
                // permission rule below decides.
                if (!TextUtils.isEmpty(item.scoreUser.name)) {
                    holder.itemLlScore.setVisibility(View.VISIBLE);
                    holder.itemTvScore.setText(String.valueOf(item.score));
                    holder.itemTvScorename.setText(item.scoreUser.name);
                } else {
                    holder.itemLlScore.setVisibility(View.GONE);
                }

                holder.itemLine.setVisibility(View.VISIBLE);
                holder.itemLlBottom.setVisibility(View.VISIBLE);
                holder.itemBottomView2.setVisibility(View.VISIBLE);
                holder.itemBottomView.setVisibility(View.GONE);

                // Share is offered only for entries with content; the no-content branch hides it.
                holder.itemIvStreetShareLine.setVisibility(View.VISIBLE);
                holder.itemMrlShare.setVisibility(View.VISIBLE);

                // Applies the same permission rule as the no-content case. Here the owner's action
                // opens the editor with flag 1 and passes the bean, labelled with the modify
                // string.
                if (prefs.getString("user_id").equals(item.comp_user_id) || "0".equals(prefs.getString("score_setting"))) {
                    holder.itemMrlSetscore.setVisibility(View.GONE);

                    if (prefs.getString("user_id").equals(item.comp_user_id)) {
                        holder.itemMrlAddSummery.setVisibility(View.VISIBLE);
                        holder.itemTvAddSummeryText.setText(R.string.motify);
                        holder.itemLlAddSummery.setOnClickListener(v -> openSummaryEditor(item, 1));
                        holder.itemIvStreetAssistLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemMrlAddSummery.setVisibility(View.GONE);
                        holder.itemIvStreetAssistLine.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemMrlAddSummery.setVisibility(View.GONE);

                    if (item.isCanscore == 1) {
                        holder.itemMrlSetscore.setVisibility(View.VISIBLE);
                        holder.itemIvStreetAssistLine.setVisibility(View.VISIBLE);
                        holder.itemLlSetscore.setOnClickListener(v -> activity.showScoreDialog(item, item.score));
                    } else {
                        holder.itemMrlSetscore.setVisibility(View.GONE);
                        holder.itemIvStreetAssistLine.setVisibility(View.GONE);
                    }
                }

                holder.itemTvAssistcount.setText(activity.getString(R.string.assist) + "（" + item.assist_count + "）");
                // Uses the same whole-id membership test as in the scored no-content branch.
                if (("," + item.assist_uids + ",").contains("," + prefs.getString("user_id") + ",")) {
                    holder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assisted);
                    holder.itemIvAssist.setOnClickListener(v -> activity.toggleAssist(item, 0, holder.itemIvAssist));
                } else {
                    holder.itemIvAssist.setImageResource(R.mipmap.icon_daily_assist);
                    holder.itemIvAssist.setOnClickListener(v -> activity.toggleAssist(item, 1, holder.itemIvAssist));
                }

                holder.itemLlAssist.setOnClickListener(v -> openReply(item, holder.itemIvUnread));

                if (item.newReplyCount > 0) {
                    holder.itemIvUnread.setVisibility(View.VISIBLE);
                } else {
                    holder.itemIvUnread.setVisibility(View.GONE);
                }

                holder.itemTvReplycount.setText(activity.getString(R.string.interaction) + "（" + item.replyCount + "）");
                holder.itemLlReply.setOnClickListener(v -> openReply(item, holder.itemIvUnread));

                // Share hands the whole bean to the share screen; no result is requested back.
                holder.itemLlShare.setOnClickListener(v -> {
                    Intent intent2 = new Intent(activity, DailySummeryShareActivity.class);
                    intent2.putExtra("bean", item);
                    activity.startActivity(intent2);
                });
            }
        }

        return view;
    }

    /**
     * Caches the row's views so a recycled row skips the lookups. The generated binding class
     * assigns these fields by name, so renaming a field requires a matching change there.
     */
    static class ViewHolder {
        @BindView(R.id.dailymanage_summery_list_item_date_text) TextView itemDateText;
        @BindView(R.id.dailymanage_summery_list_item_ll_header) LinearLayout itemLlHeader;
        @BindView(R.id.dailymanage_summery_list_item_ci_photo) CircleImageView itemCiPhoto;
        @BindView(R.id.dailymanage_summery_list_item_tv_username) TextView itemTvUsername;
        @BindView(R.id.dailymanage_summery_list_item_tv_title) TextView itemTvTitle;
        @BindView(R.id.dailymanage_summery_list_item_tv_score) TextView itemTvScore;
        @BindView(R.id.dailymanage_summery_list_item_tv_scorename) TextView itemTvScorename;
        @BindView(R.id.dailymanage_summery_list_item_ll_score) LinearLayout itemLlScore;
        @BindView(R.id.dailymanage_summery_list_item_tv_setscore) TextView itemTvSetscore;
        @BindView(R.id.dailymanage_summery_list_item_tv_addsummery) TextView itemTvAddSummery;
        @BindView(R.id.dailymanage_summery_list_item_tv_summery) TextView itemTvSummery;
        @BindView(R.id.dailymanage_summery_list_item_tv_summery_text) TextView itemTvSummeryText;
        @BindView(R.id.dailymanage_summery_list_item_tv_think) TextView itemTvThink;
        @BindView(R.id.dailymanage_summery_list_item_tv_think_text) TextView itemTvThinkText;
        @BindView(R.id.dailymanage_summery_list_item_tv_question) TextView itemTvQuestion;
        @BindView(R.id.dailymanage_summery_list_item_tv_question_text) TextView itemTvQuestionText;
        @BindView(R.id.dailymanage_summery_list_item_tv_sugestion) TextView itemTvSugestion;
        @BindView(R.id.dailymanage_summery_list_item_tv_sugestion_text) TextView itemTvSugestionText;
        @BindView(R.id.dailymanage_summery_list_item_tv_tommerow_plan) TextView itemTvTommerowPlan;
        @BindView(R.id.dailymanage_summery_list_item_tv_tommerow_plan_text) TextView itemTvTommerowPlanText;
        @BindView(R.id.dailymanage_summery_list_item_tv_files) TextView itemTvFiles;//附件
        @BindView(R.id.file_show_file_line) TextView itemTvFileLine;//图片、语音、其他文档分割线
        @BindView(R.id.dailymanage_summery_list_item_tv_file_line) TextView itemTvFileLine2;//图片、语音、其他文档分割线
        @BindView(R.id.file_show_pic_voice_video_gridview) MyGridView itemGridView;//图片语音视频显示列表
        @BindView(R.id.file_show_file_listview) MyListView itemFileListView;//其他文档显示列表
        @BindView(R.id.dailymanage_summery_list_item_ll_files) LinearLayout itemLlFiles;
        @BindView(R.id.dailymanage_summery_list_item_ll_summary_content) LinearLayout itemLlSummaryContent;
        @BindView(R.id.dailymanage_summery_list_item_ll_setscore) LinearLayout itemLlSetscore;
        @BindView(R.id.dailymanage_summery_list_item_iv_street_assist_line) ImageView itemIvStreetAssistLine;
        @BindView(R.id.dailymanage_summery_list_item_iv_unread) ImageView itemIvUnread;
        @BindView(R.id.dailymanage_summery_list_item_tv_replycount) TextView itemTvReplycount;
        @BindView(R.id.dailymanage_summery_list_item_tv_assistcount) TextView itemTvAssistcount;
        @BindView(R.id.dailymanage_summery_list_item_ll_reply) LinearLayout itemLlReply;
        @BindView(R.id.dailymanage_summery_list_item_ll_assist) LinearLayout itemLlAssist;
        @BindView(R.id.dailymanage_summery_list_item_ll_share) LinearLayout itemLlShare;
        @BindView(R.id.dailymanage_summery_list_item_iv_assist) ImageView itemIvAssist;
        @BindView(R.id.dailymanage_summery_list_item_mrl_setscore) MaterialRippleLayout itemMrlSetscore;
        @BindView(R.id.dailymanage_summery_list_item_mrl_addsummery) MaterialRippleLayout itemMrlAddSummery;
        @BindView(R.id.dailymanage_summery_list_item_mrl_share) MaterialRippleLayout itemMrlShare;
        @BindView(R.id.dailymanage_summery_list_item_ll_bottom) LinearLayout itemLlBottom;
        @BindView(R.id.dailymanage_summery_list_item_ll_default) LinearLayout itemLlDefault;
        @BindView(R.id.dailymanage_summery_list_item_ll_define) LinearLayout itemLlDefine;
        @BindView(R.id.dailymanage_summery_list_item_ll_addsummery) LinearLayout itemLlAddSummery;
        @BindView(R.id.dailymanage_summery_list_item_tv_addsummery_text) TextView itemTvAddSummeryText;
        @BindView(R.id.dailymanage_summery_list_item_line) ImageView itemLine;
        @BindView(R.id.dailymanage_summery_list_item_iv_street_share_line) ImageView itemIvStreetShareLine;
        @BindView(R.id.dailymanage_summery_list_item_bootom_view) TextView itemBottomView;
        @BindView(R.id.dailymanage_summery_list_item_bootom_view2) TextView itemBottomView2;
        @BindView(R.id.dailymanage_summery_list_item_tv_createdate) TextView itemTvCreatedate;

        ViewHolder(View view) {
            // ButterKnife.bind locates DailyManageSummaryListAdapter$ViewHolder_ViewBinding and
            // fills every @BindView field. It throws if any id is missing from the row.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Clears the unread count on the bean and hides the dot before leaving, so a redraw of the row
     * stays cleared without a reload. It starts the reply screen with request code 15 and flag 2,
     * passing the daily id, the date as the title, and the bean. The result goes to the host
     * activity.
     */
    private void openReply(DailySummeryBean item, ImageView iv_unread) {
        if (item.newReplyCount > 0) {
            item.newReplyCount = 0;
            iv_unread.setVisibility(View.GONE);
        }

        Intent intent2 = new Intent(activity, MarketReplyActivity.class);
        intent2.putExtra("did", item.daily_id);
        intent2.putExtra("title", item.daily_date);
        intent2.putExtra("bean", item);
        intent2.putExtra("flag", 2);
        activity.startActivityForResult(intent2, 15);
    }

    /**
     * Opens the author's list keyed by comp_user_id, passing the author's name for display and
     * forwarding isCanscore unchanged.
     */
    private void openPersonSummaries(DailySummeryBean item) {
        Intent intent = new Intent(activity, DailyManagePersonSummeryListActivity.class);
        intent.putExtra("name", item.user.name);
        intent.putExtra("id", item.comp_user_id);
        intent.putExtra("isCanscore", item.isCanscore);
        activity.startActivity(intent);
    }

    /**
     * Flag 0, used by the post action, passes only the date. Flag 1, used by the modify action,
     * also passes the bean. Both modes return to the host activity with request code 14.
     */
    private void openSummaryEditor(DailySummeryBean item, int flag) {
        Intent intent = new Intent(activity, DailySummeryAddActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("date", item.daily_date);
        if (flag == 1) {
            intent.putExtra("bean", item);
        }
        activity.startActivityForResult(intent, 14);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the sections before the list asks for views, so callers must use this method
        // after setItems. The placeholder list skips grouping because buildSections casts every
        // element to a bean. The check reads items.get(0), so the list must hold at least one
        // element.
        if (!"class java.lang.String".equals(items.get(0).getClass().toString())) {
            buildSections();
        }

        super.notifyDataSetChanged();
    }

    /**
     * Holds the text of the block whose copy menu was built most recently; it is null until a menu
     * is opened. getCopiedText exposes it.
     */
    private String copiedText;
    /**
     * The item id given to the copy entry in every block's context menu.
     */
    private final int MENU_COPY_ID = 1001;

    public String getCopiedText() {
        return copiedText;
    }

    /**
     * Press times in milliseconds, shared by every text block's touch listener. Only their
     * difference on release is used.
     */
    private long lastTouchDownTime;
    private long lastTouchUpTime;
}
