/*
 * Shows one month as a grid of 6 rows by 7 weekday columns inside a two-page ViewFlipper.
 * Horizontal flings and the navigation methods move between months. Each move swaps currentPage to
 * the hidden page, refills it through refreshDays, flips to it with a slide or zoom animation and
 * then reports the 1-based month to the date-change listener. refreshDays writes each cell's
 * yyyy-MM-dd key into the shared dayStrings table. The click listener and the mark, background and
 * type maps all use that key. Days before minDay are grayed and get no click listener, so minDay
 * must be set before refreshDays runs; init calls loadMinDay first for this reason.
 */
package com.pelvelix.idaoweiv7.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可左右滑动翻月的日历控件
 */
public class MyCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    /**
     * ARGB colors: the title bar, the page and cell background (also used for the week title
     * text), normal day text, and gray text for other months' days and days before minDay.
     */
    public static final int TITLE_COLOR = Color.parseColor("#ff237ba0");
    public static final int BG_COLOR = Color.parseColor("#ffffffff");
    public static final int TEXT_COLOR = Color.parseColor("#ff333333");
    public static final int GRAY_TEXT_COLOR = Color.parseColor("#ffcccccc");
    // 上一月/下一月动画
    private Animation pushLeftInAnimation;
    /**
     * init gives the four push animations a 400 ms duration; nextMonth uses the pushLeft pair and
     * previousMonth uses the pushRight pair.
     */
    private Animation pushLeftOutAnimation;
    private Animation pushRightInAnimation;
    private Animation pushRightOutAnimation;
    // 回到今天动画
    private Animation zoomInAnimation;
    /**
     * The zoom pair is used only by goToToday and keeps the duration set in its resource.
     */
    private Animation zoomOutAnimation;
    private GestureDetector gestureDetector; // 手势器
    /**
     * year is the full year, for example 2024, and month is 0-based (0 to 11); currentDate is
     * built from them as new Date(year - 1900, month, 1).
     */
    private int year; // 当前年
    private int month; // 当前月
    /**
     * Captured once in init; goToToday returns to these, not to the current clock.
     */
    private int todayYear; //  today年
    private int todayMonth; // today月
    /**
     * Six rows are enough for every month: a 31-day month starting on Saturday needs 6 + 31 = 37
     * cells, which is more than 5 rows of 7.
     */
    private int rowCount = 6; // 行数
    private int columnCount = 7; // 列数
    // 二缓
    private LinearLayout firstPage;
    private LinearLayout secondPage;
    /**
     * Holds the yyyy-MM-dd key of each cell of the page refreshed last, indexed [row][col]; both
     * pages share this one table.
     */
    private String[][] dayStrings = new String[6][7];  // 日期
    /**
     * The page that getDayCell and refreshDays write into; it switches between firstPage and
     * secondPage on every flip.
     */
    private LinearLayout currentPage;

    /**
     * Starts at Sunday so column index equals Date.getDay(), where 0 is Sunday.
     */
    private String[] weekTitles = {"日", "一", "二", "三", "四", "五", "六"};
    private Date currentDate;  // 当前日期

    private Date today = new Date();
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;
    /**
     * Stays null until loadMinDay parses successfully or setMinDay is called; refreshDays compares
     * every visible day against it.
     */
    private Date minDay = null;

    /**
     * Maps a date key to the drawable resource shown as a marker at the bottom of that day's cell.
     */
    private Map<String, Integer> markedDays = new HashMap<String, Integer>();
    /**
     * Values are passed to setBackgroundResource in refreshDays, so they are drawable resource
     * IDs, not color ints.
     */
    private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
    /**
     * Type code per date key: 1 adds the all-day label under the number, 2 the morning label, 3
     * the afternoon label.
     */
    private Map<String, Integer> dayTypes = new HashMap<String, Integer>();

    public MyCalendar(Context context) {
        super(context);
        init(context);
    }

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds both pages before the first refreshDays, because getDayCell reads the child views
     * that buildGrid creates.
     */
    private void init(Context context) {
        setBackgroundColor(MyCalendar.BG_COLOR);
        gestureDetector = new GestureDetector(context, this);

        // 绑定动画，实现翻页效果
        pushLeftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_push_left_in);
        pushLeftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_push_left_out);
        pushRightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_push_right_in);
        pushRightOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_push_right_out);

        zoomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_calendar_zoomout);

        pushLeftInAnimation.setDuration(400);
        pushLeftOutAnimation.setDuration(400);
        pushRightInAnimation.setDuration(400);
        pushRightOutAnimation.setDuration(400);

        firstPage = new LinearLayout(getContext());
        firstPage.setOrientation(LinearLayout.VERTICAL);
        firstPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        secondPage = new LinearLayout(getContext());
        secondPage.setOrientation(LinearLayout.VERTICAL);
        secondPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // Starts on firstPage, the first child added, which is the one ViewFlipper shows at first.
        currentPage = firstPage;

        addView(firstPage);
        addView(secondPage);

        // Both pages get the same structure, so getDayCell's child indexes work on whichever page
        // is current.
        buildGrid(firstPage); // 第一页 布局
        buildGrid(secondPage); // 第二页 布局

        // Date.getYear returns years since 1900, hence the +1900; getMonth is already 0-based.
        year = today.getYear() + 1900;
        todayYear = today.getYear() + 1900;
        month = today.getMonth();
        todayMonth = today.getMonth();

        // Pinned to day 1 so that refreshDays can read the weekday of the month's first day from
        // currentDate.getDay().
        currentDate = new Date(year - 1900, month, 1);

        loadMinDay(); // 限制日期
        refreshDays(); // 刷新 日期栏
    }

    /**
     * 动态生成日历Grid
     */
    private void buildGrid(LinearLayout calendarPage) {
        // Page child 0 is this title bar with weight 1 and child 1 is the row container with
        // weight 7, so the titles take 1/8 of the height; getDayCell depends on the row container
        // being at index 1.
        LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1); // 星期标题栏
        LinearLayout weekTitleLayout = new LinearLayout(getContext());

        weekTitleLayout.setBackgroundColor(TITLE_COLOR);
        weekTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        weekTitleLayout.setLayoutParams(weekParams);
        calendarPage.addView(weekTitleLayout);
        // 星期标题
        for (int i = 0; i < columnCount; i++) {
            TextView weekTitle = new TextView(getContext());
            weekTitle.setGravity(Gravity.CENTER);
            weekTitle.setText(weekTitles[i]);
            weekTitle.setTextColor(MyCalendar.BG_COLOR);
            weekTitle.setTextSize(14);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
            weekTitle.setLayoutParams(textParams);

            weekTitleLayout.addView(weekTitle);
        }

        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 7); // 日期栏
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setLayoutParams(rowLayoutParams);
        calendarPage.addView(rowLayout);

        // Adds 6 equal-weight rows of 7 equal-weight cells. Cells start empty: refreshDays adds
        // the day TextView at child index 0 when first needed, and updateMarkIcon puts the marker
        // at index 1.
        for (int day = 0; day < rowCount; day++) {
            LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
            LinearLayout columnLayout = new LinearLayout(getContext()); // 格子布局

            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
            columnLayout.setLayoutParams(columnLayoutParams);
            rowLayout.addView(columnLayout);


            for (int week = 0; week < columnCount; week++) {
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
                RelativeLayout cell = new RelativeLayout(getContext());

                cell.setLayoutParams(cellParams);
                cell.setPadding(6, 6, 6, 6);
                cell.setBackgroundColor(MyCalendar.BG_COLOR);

                columnLayout.addView(cell);
            }
        }

    }

    /**
     * 获取当月天数
     */
    private int getDaysInMonth(int year, int month) {
        // Takes the year as years since 1900 and a 0-based month, for example (124, 1) becomes
        // February 2024 and returns 29. clear() drops the current time's fields so only year and
        // month decide the result.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year + 1900);
        calendar.set(Calendar.MONTH, month);

        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        return daysInMonth;
    }

    /**
     * 获取相应cell
     */
    private RelativeLayout getDayCell(int row, int col) {
        // Row container at page child 1, then the row, then the cell; only currentPage is
        // searched.
        return (RelativeLayout) ((LinearLayout) ((LinearLayout) currentPage.getChildAt(1)).getChildAt(row)).getChildAt(col);
    }

    /**
     * 刷新日历
     */
    private void refreshDays() {
        // Weekday of the 1st (0 to 6), which is also the number of previous-month cells at the
        // start of row 0.
        int startDay = currentDate.getDay();
        int maxDay = getDaysInMonth(currentDate.getYear(), currentDate.getMonth());
        int dayCounter = 1;
        int dayCounterNextMonth = 1;

        // regular days
        for (int row = 0; row < rowCount; row++) {

            for (int col = 0; col < columnCount; col++) {
                // Taken only at row 0, col 0 when the month does not start on Sunday; it fills
                // columns 0 to startDay-1 in one pass.
                if ((row == 0) && (col == 0) && (startDay != 0)) {
                    // Previous Month
                    int maxDayPrevMonth = 0;
                    int date = 0;
                    int month = 0;
                    int year = 0;

                    // The previous month of January is December of the year before; these local
                    // year and month values shadow the fields and are in Date style (years since
                    // 1900).
                    if (currentDate.getMonth() == 0) {
                        maxDayPrevMonth = getDaysInMonth(currentDate.getYear() - 1, 11);
                        // Example: startDay 3 with a 31-day previous month gives date 29, so the
                        // three leading cells show 29, 30, 31.
                        date = maxDayPrevMonth - startDay + 1;
                        month = 11;
                        year = currentDate.getYear() - 1;
                    } else {
                        maxDayPrevMonth = getDaysInMonth(currentDate.getYear(), currentDate.getMonth() - 1);
                        date = maxDayPrevMonth - startDay + 1;
                        month = currentDate.getMonth() - 1;
                        year = currentDate.getYear();
                    }
                    for (int i = 0; i < startDay; i++) {
                        RelativeLayout cell = getDayCell(row, i);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        cell.setGravity(Gravity.CENTER);
                        View child;
                        // Reuses the TextView from an earlier refresh if one exists, so each cell
                        // keeps exactly one text child at index 0.
                        if (cell.getChildCount() > 0) {
                            child = cell.getChildAt(0);
                        } else {
                            child = new TextView(getContext());
                            child.setLayoutParams(params);
                            ((TextView) child).setGravity(Gravity.CENTER);
                            cell.addView(child);
                        }
                        ((TextView) child).setText(Integer.toString(date + i));
                        ((TextView) child).setTextColor(MyCalendar.GRAY_TEXT_COLOR);
                        ((TextView) child).setTextSize(17);
                        // 赋值，过去日期不可选
                        Date thisDay = new Date(year, month, date + i);
                        dayStrings[row][i] = formatDate(thisDay);
                        // Both values are midnight times, so a day equal to minDay stays clickable
                        // and only earlier days are disabled.
                        if (thisDay.getTime() < minDay.getTime()) {
                            ((TextView) child).setTextColor(MyCalendar.GRAY_TEXT_COLOR);
                            cell.setOnClickListener(null);
                        } else {
                            setDayClickListener(cell);
                            // Previous-month cells lose their old background unless their key is
                            // in dayBgColors.
                            if (dayBgColors.get(dayStrings[row][i]) == null) {
                                child.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        updateMarkIcon(cell, row, i);
                    }
                    // Setting col to startDay-1 makes the loop's col++ resume at startDay; for
                    // example, with startDay 3 the next cell handled is column 3, which holds the
                    // 1st.
                    col = startDay - 1;
                } else {
                    RelativeLayout cell = getDayCell(row, col);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    cell.setGravity(Gravity.CENTER);
                    View child;
                    if (cell.getChildCount() > 0) {
                        child = cell.getChildAt(0);
                    } else {
                        child = new TextView(getContext());
                        child.setLayoutParams(params);
                        ((TextView) child).setGravity(Gravity.CENTER);
                        cell.addView(child);
                    }
                    // Current-month days run while dayCounter is within maxDay; the cells after
                    // that get next-month days numbered from 1.
                    if (dayCounter <= maxDay) {
                        // regular day 当前月份
                        dayStrings[row][col] = formatDate(new Date(currentDate.getYear(), currentDate.getMonth(), dayCounter));
                        ((TextView) child).setText(Integer.toString(dayCounter));
                        ((TextView) child).setTextSize(17);
                        ((TextView) child).setTextColor(MyCalendar.TEXT_COLOR);
                        ((TextView) child).setBackgroundColor(Color.TRANSPARENT);

                        // 添加day click监听
                        Date thisDay = new Date(currentDate.getYear(), currentDate.getMonth(), dayCounter);
                        if (thisDay.getTime() < minDay.getTime()) {
                            ((TextView) child).setTextColor(MyCalendar.GRAY_TEXT_COLOR);
                            cell.setOnClickListener(null);
                        } else {
                            setDayClickListener(cell);
                            if (dayBgColors.get(dayStrings[row][col]) != null) {
                                // Unboxes the type code for this key; the setCalendarDayBgColor
                                // methods write both maps together so that the entry is present.
                                int daytype = dayTypes.get(dayStrings[row][col]);
                                String fulldatestring = Integer.toString(dayCounter);
                                // 1 全天；2 上午；3 下午
                                if (daytype == 1) {
                                    fulldatestring = Integer.toString(dayCounter) + "\n" + getResources().getString(R.string.dialog_applyoff_picker_all_text);
                                } else if (daytype == 2) {
                                    fulldatestring = Integer.toString(dayCounter) + "\n" + getResources().getString(R.string.dialog_applyoff_picker_morning_text);
                                } else if (daytype == 3) {
                                    fulldatestring = Integer.toString(dayCounter) + "\n" + getResources().getString(R.string.dialog_applyoff_picker_afternoon_text);
                                }
                                // The string is longer than the bare number only when type 1, 2 or
                                // 3 added a label; any other code shows the plain number.
                                if (fulldatestring.length() > Integer.toString(dayCounter).length()) {
                                    SpannableString spannableString = new SpannableString(fulldatestring);
                                    // 日期数字用大字体
                                    spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.bigwordstyle), 0, Integer.toString(dayCounter).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // 换行后的类型文字用小字体
                                    spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.smallwordstyle), Integer.toString(dayCounter).length() + 1, fulldatestring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // 设置进去
                                    ((TextView) child).setText(spannableString, TextView.BufferType.SPANNABLE);
                                } else {
                                    ((TextView) child).setText(Integer.toString(dayCounter));
                                }

                                ((TextView) child).setTextColor(Color.WHITE);
                                ((TextView) child).setBackgroundResource(dayBgColors.get(dayStrings[row][col]));
                            }
                        }

                        updateMarkIcon(cell, row, col);
                        dayCounter++;
                    } else {
                        // 下个月份的日期
                        if (currentDate.getMonth() == 11) {
                            dayStrings[row][col] = formatDate(new Date(currentDate.getYear() + 1, 0, dayCounterNextMonth));
                        } else {
                            dayStrings[row][col] = formatDate(new Date(currentDate.getYear(), currentDate.getMonth() + 1, dayCounterNextMonth));
                        }
                        ((TextView) child).setText(Integer.toString(dayCounterNextMonth));
                        ((TextView) child).setTextSize(17);
                        ((TextView) child).setTextColor(MyCalendar.GRAY_TEXT_COLOR);
                        if (dayBgColors.get(dayStrings[row][col]) == null) {
                            child.setBackgroundColor(Color.TRANSPARENT);
                        }
                        updateMarkIcon(cell, row, col);
                        dayCounterNextMonth++;
                    }
                }
            }
        }

    }

    /**
     * Takes a 1-based month: (2024, 3) sets month to 2 and currentDate to 1 March 2024. It redraws
     * the current page with no animation, no page swap and no listener call.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month - 1;
        currentDate = new Date(this.year - 1900, this.month, 1);
        refreshDays();
    }

    public int getYear() {
        // Converts back to the full year; getMonth below likewise returns a 1-based month.
        return currentDate.getYear() + 1900;
    }

    public int getMonth() {
        return currentDate.getMonth() + 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to the gesture detector before the children. The gesture callbacks here
        // all return false, so taps still reach the day cells while flings change the month.
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("SimpleDateFormat")
    public void loadMinDay() {
        try {
            // Days before the date that AppUtils.getToday returns, parsed as yyyy-MM-dd, become
            // gray and unclickable.
            minDay = new SimpleDateFormat("yyyy-MM-dd").parse(AppUtils.getToday());
        } catch (ParseException e) {
            // If parsing fails, minDay keeps its previous value.
            e.printStackTrace();
        }
    }

    public OnCalendarClickListener getClickListener() {
        return clickListener;
    }

    public OnCalendarDateChangedListener getDateChangedListener() {
        return dateChangedListener;
    }

    public Date getToday() {
        return today;
    }

    /**
     * The key must be in formatDate's yyyy-MM-dd form to match.
     */
    public boolean isMarked(String dateString) {
        return markedDays.get(dateString) != null;
    }

    public void markDay(Date day, int resId) {
        String dateString = formatDate(day);
        markDay(dateString, resId);
    }

    /**
     * Each single mark redraws the grid; the markDays variants put all entries first and then
     * redraw once.
     */
    public void markDay(String dateString, int resId) {
        markedDays.put(dateString, resId);
        refreshDays();
    }

    public void markDays(Date[] days, int resId) {
        for (Date day : days) {
            String dateString = formatDate(day);
            markedDays.put(dateString, resId);
        }
        refreshDays();
    }

    public void markDays(List<String> daylist, int resId) {
        for (int i = 0; i < daylist.size(); i++) {
            String dateString = daylist.get(i);
            markedDays.put(dateString, resId);
        }
        refreshDays();
    }

    /**
     * The page is swapped before refreshDays so the new month fills the hidden page while the
     * visible one animates out. With two children, showPrevious and showNext both land on the
     * other page.
     */
    public synchronized void previousMonth() {
        // swaps two screen
        if (currentPage == firstPage) {
            currentPage = secondPage;
        } else {
            currentPage = firstPage;
        }
        // 设置动画
        this.setInAnimation(pushRightInAnimation);
        this.setOutAnimation(pushRightOutAnimation);

        // 改变month值
        if (this.month == 0) {
            this.year--;
            this.month = 11;
        } else {
            --this.month;
        }

        currentDate = new Date(this.year - 1900, this.month, 1);
        refreshDays();
        showPrevious();

        if (dateChangedListener != null) {
            // The listener receives the full year and a 1-based month.
            dateChangedListener.onDateChanged(this.year, this.month + 1);
        }
    }

    public synchronized void nextMonth() {
        if (currentPage == firstPage) {
            currentPage = secondPage;
        } else {
            currentPage = firstPage;
        }

        this.setInAnimation(pushLeftInAnimation);
        this.setOutAnimation(pushLeftOutAnimation);

        // 改变month值
        if (this.month == 11) {
            this.year++;
            this.month = 0;
        } else {
            ++this.month;
        }

        currentDate = new Date(this.year - 1900, this.month, 1);
        refreshDays();
        showNext();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this.year, this.month + 1);
        }
    }

    public void removeDayColor(Date day) {
        String dayString = formatDate(day);
        removeDayColor(dayString);
    }

    public void removeDayColor(String day) {
        // Removes both the background and the type so the date shows as a plain number again.
        dayBgColors.remove(day);
        dayTypes.remove(day);
        refreshDays();
    }

    public void setCalendarDayBgColor(Date day, int color, int type2) {
        String selectedString = formatDate(day);
        setCalendarDayBgColor(selectedString, color, type2);
    }

    /**
     * color is a drawable resource ID for setBackgroundResource; type2 is the 1/2/3 label code.
     */
    public void setCalendarDayBgColor(String day, int color, int type2) {
        dayBgColors.put(day, color);
        dayTypes.put(day, type2);
        refreshDays();
    }

    /**
     * type2 is read in parallel by index, so it needs at least as many entries as day.
     */
    public void setCalendarDayBgColor(String[] day, int color, List<Integer> type2) {
        for (int i = 0; i < day.length; i++) {
            dayBgColors.put(day[i], color);
            dayTypes.put(day[i], type2.get(i));
        }
        refreshDays();
    }

    public void setCalendarDaysBgColor(List<String> daylist, int color, List<Integer> type2) {
        for (int i = 0; i < daylist.size(); i++) {
            dayBgColors.put(daylist.get(i), color);
            dayTypes.put(daylist.get(i), type2.get(i));
        }
        refreshDays();
    }

    /**
     * Returns the live map, so a caller's changes show up at the next refreshDays.
     */
    public Map<String, Integer> getDayBgColors() {
        return dayBgColors;
    }

    public void setDayBgColorMap(Map<String, Integer> dayBgColors) {
        // Stores the caller's map itself and does not redraw.
        this.dayBgColors = dayBgColors;
    }

    public Map<String, Integer> getDayTypes() {
        return dayTypes;
    }

    public void setDayTypeMap(Map<String, Integer> dayTypes2) {
        this.dayTypes = dayTypes2;
    }

    /**
     * Does not redraw; the new limit applies at the next refreshDays.
     */
    public void setMinDay(Date minDay) {
        this.minDay = minDay;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    public void setThisday(Date date) {
        // Only getToday reads this field; goToToday uses todayYear and todayMonth from init
        // instead.
        today = date;
    }

    public void unmarkDay(String day) {
        markedDays.remove(day);
        refreshDays();
    }

    public void unmarkDay(Date day) {
        String dateString = formatDate(day);
        unmarkDay(dateString);
    }

    /**
     * click day cell
     */
    public void setDayClickListener(RelativeLayout cell) {
        // Finds the column from the cell's index in its row and the row from that row's index in
        // the row container, which match dayStrings' indexes. The key is read at click time, so it
        // reflects the latest refresh.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup ll = (ViewGroup) v.getParent();
                int column = 0;
                int row = 0;
                for (int i = 0; i < ll.getChildCount(); i++) {
                    if (v.equals(ll.getChildAt(i))) {
                        column = i;
                        break;
                    }
                }

                for (int i = 0; i < ((ViewGroup) ll.getParent()).getChildCount(); i++) {
                    if (ll.equals(((ViewGroup) ll.getParent()).getChildAt(i))) {
                        row = i;
                        break;
                    }

                }
                if (MyCalendar.this.clickListener != null) {
                    MyCalendar.this.clickListener.onDayClick(row, column, dayStrings[row][column]);
                }
            }

        };
        cell.setOnClickListener(listener);
    }

    /**
     * 以指定动画切换到另一页并刷新当前年月
     */
    public synchronized void flipWithAnimation(Animation inAnimation, Animation outAnimation) {
        // Keeps year and month as they are, so the same month is redrawn on the other page with
        // the given animations.
        if (currentPage == firstPage) {
            currentPage = secondPage;
        } else {
            currentPage = firstPage;
        }

        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);

        currentDate = new Date(this.year - 1900, this.month, 1);
        refreshDays();
        showNext();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this.year, this.month + 1);
        }
    }

    /**
     * 格式化为 yyyy-MM-dd
     */
    private String formatDate(Date day) {
        // For example, 5 March 2024 gives "2024-03-05"; Date fields are converted from years since
        // 1900 and a 0-based month.
        String dateString = "" + padNumber(day.getYear() + 1900, 4) + "-" + padNumber(day.getMonth() + 1, 2) + "-" + padNumber(day.getDate(), 2);

        return dateString;
    }

    /**
     * 左侧补零到指定长度（2 或 4）
     */
    private static String padNumber(int number, int length) {
        // For example, (3, 2) gives "03" and (2024, 4) gives "2024".
        String result = "" + number;
        if (length == 2) {
            if (number < 10) {
                result = "0" + number;
            } else {
                result = "" + number;
            }
        }
        if (length == 4) {
            if (number < 10) {
                result = "000" + number;
            } else if ((number < 100) && (number > 10)) {
                result = "00" + number;
            } else if ((number < 1000) && (number > 100)) {
                result = "0" + number;
            } else {
                result = "" + number;
            }
        }
        return result;
    }

    /**
     * get day string value, Access to the calendar form data(0-5,0-6)
     */
    public String getDayString(int row, int column) {
        // Row 0 to 5 and column 0 to 6, as filled by the latest refreshDays.
        return dayStrings[row][column];
    }

    /**
     * 根据标记数据显示或移除格子底部的标记图标
     */
    private void updateMarkIcon(RelativeLayout tempCell, int i, int j) {
        // Child 0 is the day text and child 1 is the marker. A marker is added only when the cell
        // has none, an existing marker is kept as it is, and it is removed when the date is no
        // longer marked.
        int cellChildCount = tempCell.getChildCount();

        if (markedDays.get(dayStrings[i][j]) != null) {
            if (cellChildCount < 2) {
                // Places the marker centered horizontally at the bottom edge of the cell.
                RelativeLayout.LayoutParams markLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                markLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                markLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                markLayoutParams.setMargins(0, 0, 0, 0);

                ImageView marker = new ImageView(getContext());
                marker.setImageResource(markedDays.get(dayStrings[i][j]));
                marker.setLayoutParams(markLayoutParams);
                tempCell.addView(marker);
            }
        } else {
            if (cellChildCount > 1) {
                tempCell.removeView(tempCell.getChildAt(1));
            }
        }
    }

    /**
     * clear all data
     */
    public void clearAll() {
        // Unlike clearDayColors and clearMarks, this does not redraw; the old marks and colors
        // stay on screen until the next refreshDays.
        markedDays.clear();
        dayBgColors.clear();
        dayTypes.clear();
    }

    public void clearDayColors() {
        dayBgColors.clear();
        dayTypes.clear();
        refreshDays();
    }

    public void clearMarks() {
        markedDays.clear();
        refreshDays();
    }

    public void resetToToday() {
        // Reads the current clock, then redraws in place with no page swap, animation or listener
        // call.
        Date now = new Date();
        this.year = now.getYear() + 1900;
        this.month = now.getMonth();
        currentDate = new Date(this.year - 1900, this.month, 1);
        refreshDays();
    }

    public synchronized void goToToday() {
        // Goes to the month captured in init with the zoom animations, then notifies the listener
        // like the other flips.
        if (currentPage == firstPage) {
            currentPage = secondPage;
        } else {
            currentPage = firstPage;
        }

        this.setInAnimation(zoomInAnimation);
        this.setOutAnimation(zoomOutAnimation);

        this.year = this.todayYear;
        this.month = this.todayMonth;
        currentDate = new Date(this.year - 1900, this.month, 1);
        refreshDays();
        showNext();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this.year, this.month + 1);
        }
    }

    public interface OnCalendarClickListener {
        public void onDayClick(int row, int column, String dateString);

        public void onCalendarCleared();
    }

    public interface OnCalendarDateChangedListener {
        public void onDateChanged(int year, int month);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal travel of more than 100 px counts: moving left (start x greater than end x)
        // goes to the next month and moving right goes to the previous one. Only one of the two
        // tests can pass.
        if (e1.getX() - e2.getX() > 100) {
            // 监测左滑
            this.nextMonth(); // next Month
        }
        if (e1.getX() - e2.getX() < -100) {
            // 监测右滑

            this.previousMonth(); // previous Month
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes touches that reach this view itself to the same gesture detector.
        return gestureDetector.onTouchEvent(event);
    }
}
