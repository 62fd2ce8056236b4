package com.pelvelix.idaoweiv7.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvelix.idaoweiv7.ncalendar.listener.OnCalendarChangedListener;
import com.pelvelix.idaoweiv7.ncalendar.listener.OnCalendarMonthWeekChangeListener;
import com.pelvelix.idaoweiv7.ncalendar.utils.CalendarDateUtil;

import org.joda.time.DateTime;

import java.text.DateFormatSymbols;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 日程日历：顶部一行星期，下面是月视图（6行）或周视图（1行），周日在前。
 * 点击日期选中它；左右滑动切换到上/下一个月（周视图为上/下一周）；向上滑动收成周视图，向下滑动展开成月视图。
 * 选中日期改变时回调 OnCalendarChangedListener（初次显示时也回调一次今天），标记了的日期下方画一个小圆点。
 */
public class NCalendar extends View {

    /** onCalendarMonthWeekChanged 的参数：月视图、周视图 */
    public static final int MONTH = 0;
    public static final int WEEK = 1;

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] weekNames = new String[COLUMNS];
    private final GestureDetector gestureDetector;
    private final float headerHeight;
    private final float rowHeight;

    private DateTime selectedDate = new DateTime().withTimeAtStartOfDay();
    private boolean weekMode = false;
    private final Set<String> points = new HashSet<>();
    private OnCalendarChangedListener calendarChangedListener;
    private OnCalendarMonthWeekChangeListener monthWeekChangeListener;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(30);
        rowHeight = dp(44);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < COLUMNS; i++) {
            // DateFormatSymbols 的下标 1 为周日
            weekNames[i] = shortWeekdays[i + 1];
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (e.getY() < headerHeight) {
                    return false;
                }
                int column = Math.min(COLUMNS - 1, (int) (e.getX() / getWidth() * COLUMNS));
                int row = (int) ((e.getY() - headerHeight) / rowHeight);
                selectDate(getFirstCellDate().plusDays(row * COLUMNS + column));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    int step = velocityX < 0 ? 1 : -1;
                    selectDate(weekMode ? selectedDate.plusWeeks(step) : selectedDate.plusMonths(step));
                } else {
                    setWeekMode(velocityY < 0);
                }
                return true;
            }
        });
        // 初次显示时通知一次当前选中的日期（今天）
        post(this::notifyDateChanged);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        calendarChangedListener = listener;
    }

    public void setOnCalendarMonthWeekChangeListener(OnCalendarMonthWeekChangeListener listener) {
        monthWeekChangeListener = listener;
    }

    /**
     * 设置要标记圆点的日期（yyyy-MM-dd）
     */
    public void setPoint(List<String> dates) {
        points.clear();
        points.addAll(dates);
        invalidate();
    }

    private void selectDate(DateTime date) {
        selectedDate = date.withTimeAtStartOfDay();
        invalidate();
        notifyDateChanged();
    }

    private void notifyDateChanged() {
        if (calendarChangedListener != null) {
            calendarChangedListener.onCalendarChanged(selectedDate);
        }
    }

    private void setWeekMode(boolean weekMode) {
        if (this.weekMode != weekMode) {
            this.weekMode = weekMode;
            requestLayout();
            invalidate();
            if (monthWeekChangeListener != null) {
                monthWeekChangeListener.onCalendarMonthWeekChanged(weekMode ? WEEK : MONTH);
            }
        }
    }

    /** 第一格的日期：周视图为选中日期所在周的周日，月视图为当月1日所在周的周日 */
    private DateTime getFirstCellDate() {
        DateTime start = weekMode ? selectedDate : selectedDate.withDayOfMonth(1);
        return start.minusDays(start.getDayOfWeek() % 7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (headerHeight + rowHeight * (weekMode ? 1 : ROWS));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) getWidth() / COLUMNS;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(weekNames[i], cellWidth * (i + 0.5f), headerHeight / 2 + textOffset, textPaint);
        }
        DateTime today = new DateTime().withTimeAtStartOfDay();
        DateTime date = getFirstCellDate();
        int rows = weekMode ? 1 : ROWS;
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        for (int i = 0; i < rows * COLUMNS; i++, date = date.plusDays(1)) {
            float cx = cellWidth * (i % COLUMNS + 0.5f);
            float cy = headerHeight + rowHeight * (i / COLUMNS + 0.5f);
            boolean selected = date.equals(selectedDate);
            if (selected) {
                circlePaint.setColor(Color.parseColor("#3399FF"));
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            if (selected) {
                textPaint.setColor(Color.WHITE);
            } else if (!weekMode && !CalendarDateUtil.isSameMonth(date, selectedDate)) {
                textPaint.setColor(Color.LTGRAY);
            } else if (date.equals(today)) {
                textPaint.setColor(Color.parseColor("#3399FF"));
            } else {
                textPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy + textOffset, textPaint);
            if (points.contains(date.toString("yyyy-MM-dd"))) {
                circlePaint.setColor(selected ? Color.WHITE : Color.parseColor("#FF7043"));
                canvas.drawCircle(cx, cy + radius * 0.7f, radius / 8, circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
