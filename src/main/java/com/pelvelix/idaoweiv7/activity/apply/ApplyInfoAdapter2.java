/*
 * Binds approval records (ApplyInfoBean) to rows of the year-item layout, choosing the row content
 * by the kind code passed to the constructor: 1 leave, 2 report, 3 travel, 4 expense, 5 overtime,
 * 6 clock reissue. Callers replace the list through setItems. getView reuses each row's view
 * holder, fills the shared date field from create_time, then fills the type and content fields
 * according to the kind. Hourly leave times are built by appendTimeRange, and the last row gets a
 * different separator line from the others.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批信息-列表适配器
 * 1:请假
 * 2:汇报
 * 3:出差
 * 4:报销
 * 5:加班
 * 6:补签
 */
public class ApplyInfoAdapter2 extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    public List<ApplyInfoBean> items = new ArrayList<>();
    /**
     * Fixed for the adapter's life, so every row takes the same branch in getView. A code outside
     * 1 to 6 leaves the type and content fields as the layout or a recycled row left them.
     */
    private int type;
    private Context context;
    private LayoutInflater inflater;

    public ApplyInfoAdapter2(Context context, int type) {
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps a reference to the given list. Nothing here asks the list to redraw, so refreshing is
     * left to the caller.
     */
    public void setItems(List<ApplyInfoBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyInfoViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. The holder is then kept in the
        // view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ApplyInfoViewHolder();
            // 获取list_item布局文件的视图
            convertView = inflater.inflate(R.layout.activity_apply_info_year_item, null);
            // 获取控件对象
            viewHolder.contentView = convertView.findViewById(R.id.apply_info_year_item_content);
            viewHolder.dateView = convertView.findViewById(R.id.apply_info_year_item_date);
            viewHolder.typeView = convertView.findViewById(R.id.apply_info_year_item_type);
            viewHolder.line2View = convertView.findViewById(R.id.apply_info_year_item_line2);
            viewHolder.line1View = convertView.findViewById(R.id.apply_info_year_item_line1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ApplyInfoViewHolder) convertView.getTag();
        }

        ApplyInfoBean applyInfoBean = items.get(position);
        //时间
        String createTime = applyInfoBean.create_time;
        if (!TextUtils.isEmpty(createTime)) {
            // Keeps the text between the first dash and the first space, so a value shaped
            // "yyyy-MM-dd HH:mm:ss" becomes "MM-dd". An empty value is shown as is.
            createTime = createTime.substring(createTime.indexOf("-") + 1, createTime.indexOf(" "));
        }
        viewHolder.dateView.setText(createTime);

        // For leave, the type line shows the leave type name plus the total day count. holidy_date
        // holds one or more comma-separated entries.
        if (type == 1) {
            /**请假**/
            //请假类型
            viewHolder.typeView.setText(applyInfoBean.type_name + " - " + context.getString(R.string.totle_text) + applyInfoBean.holidyDayCount);

            /**请假日期信息**/
            String holidy_date = applyInfoBean.holidy_date;
            //如果存在  ","
            if (holidy_date.contains(",")) {
                //请假小时
                boolean isHour = false;
                // Day entries collect in stringBuffer, each followed by a full-width comma, and
                // hourly entries collect in hourBuilder. Every non-empty entry resets isHour, so
                // the last such entry decides which buffer is shown.
                StringBuffer stringBuffer = new StringBuffer();
                StringBuilder hourBuilder = new StringBuilder();

                String[] holidyDate = holidy_date.split(",");
                for (String value : holidyDate) {
                    if (!TextUtils.isEmpty(value)) {
                        //如果存在 :4: 请假小时
                        if (value.contains(":4:")) {
                            isHour = true;
                            // An entry shaped "yyyy-MM-dd:4:930" splits into the date, "4" and the
                            // time "930". The date is cut to "MM-dd ", and appendTimeRange adds
                            // "9:30~".
                            String[] hourDate = value.split(":");

                            String startDate = hourDate[0];
                            startDate = startDate.substring(startDate.indexOf("-") + 1);
                            hourBuilder.append(startDate);
                            hourBuilder.append(" ");

                            appendTimeRange(hourDate[2], hourBuilder);
                        } else {
                            // A day entry drops everything up to its first dash, so "yyyy-MM-dd"
                            // becomes "MM-dd".
                            String date = value.substring(value.indexOf("-") + 1);
                            stringBuffer.append(date);
                            //分割
                            stringBuffer.append("，");
                            isHour = false;
                        }
                    }
                }

                //是否是小时
                if (isHour) {
                    // Each time range ends in "~", so cutting at the last "~" removes the trailing
                    // mark: "MM-dd 9:30~" becomes "MM-dd 9:30".
                    String hourNString = hourBuilder.substring(0, hourBuilder.lastIndexOf("~"));
                    viewHolder.contentView.setText(context.getString(R.string.applyoff_date_text) + hourNString);
                } else {
                    // Likewise drops the full-width comma after the last day entry.
                    viewHolder.contentView.setText(context.getString(R.string.applyoff_date_text) + stringBuffer.substring(0, stringBuffer.lastIndexOf("，")));
                }
            } else {
                // A single entry without commas is shown with the part up to its first dash
                // removed.
                holidy_date = holidy_date.substring(holidy_date.indexOf("-") + 1);
                viewHolder.contentView.setText(context.getString(R.string.applyoff_date_text) + holidy_date);
            }
        } else if (type == 2) {
            /**汇报**/
            //汇报类型
            viewHolder.typeView.setText(applyInfoBean.type_name);
            //汇报内容
            viewHolder.contentView.setText(context.getString(R.string.request_add_tv_remark_hint) + "：" + applyInfoBean.request_info);
        } else if (type == 3) {
            /**出差**/
            //出差时间
            viewHolder.contentView.setText(context.getString(R.string.travel_add_tv_godate) + "：" + applyInfoBean.go_date + " " + applyInfoBean.go_time);
            //返程城市 和 出差天数
            String fromcityname = applyInfoBean.fromcityname;
            String daynum = applyInfoBean.daynum;
            // The type line shows "from → to" only when a departure city exists. The day total is
            // added only when daynum is neither empty nor "0".
            if (!TextUtils.isEmpty(fromcityname)) {
                if (TextUtils.isEmpty(daynum) || "0".equals(daynum)) {
                    viewHolder.typeView.setText(fromcityname + " → " + applyInfoBean.cityname);
                } else {
                    viewHolder.typeView.setText(fromcityname + " → " + applyInfoBean.cityname + "   " + context.getString(R.string.totle_text) + daynum + context.getString(R.string.day));
                }
            } else {
                if (!TextUtils.isEmpty(daynum) && !"0".equals(daynum)) {
                    viewHolder.typeView.setText(applyInfoBean.cityname + "   " + context.getString(R.string.totle_text) + daynum + context.getString(R.string.day));
                } else {
                    viewHolder.typeView.setText(applyInfoBean.cityname);
                }
            }
        } else if (type == 4) {
            /**报销**/
            //报销类型
            viewHolder.typeView.setText(applyInfoBean.type_name);
            //总计金额
            viewHolder.contentView.setText(context.getString(R.string.cost_add_tv_money_text) + AppUtils.formatDecimal(applyInfoBean.payout_sum));
        } else if (type == 5) {
            /**加班**/
            //加班时长（分钟转小时）
            NumberFormat df = new DecimalFormat("0.00");//格式化小数
            // Duration arrives in minutes and is shown in hours with two decimals: "90" gives 1.5,
            // shown as "1.50". If the text does not parse, the stack trace is printed and "0.00"
            // is shown.
            double duration = 0d;
            try {
                duration = Double.parseDouble(applyInfoBean.duration) / 60;
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.typeView.setText(context.getString(R.string.work_overtime) + " - " + context.getResources().getString(R.string.totle_text) + df.format(duration) + context.getString(R.string.hour));
            String startTime = applyInfoBean.start_time;
            // Keeps the part from the first space on, space included, so "yyyy-MM-dd HH:mm"
            // becomes " HH:mm" and the content reads "<date> HH:mm ~ HH:mm". A value without a
            // space is shown whole.
            if (!TextUtils.isEmpty(startTime) && applyInfoBean.start_time.contains(" ")) {
                startTime = applyInfoBean.start_time.substring(applyInfoBean.start_time.indexOf(" "));
            }
            String endTime = applyInfoBean.end_time;
            if (!TextUtils.isEmpty(endTime) && applyInfoBean.end_time.contains(" ")) {
                endTime = applyInfoBean.end_time.substring(applyInfoBean.end_time.indexOf(" "));
            }
            viewHolder.contentView.setText(context.getString(R.string.work_overtime_date) + "：" + applyInfoBean.overtime_datetime + startTime + " ~" + endTime);
        } else if (type == 6) {
            /**补签**/
            // 补签类型
            viewHolder.typeView.setText(applyInfoBean.clockOrderName);

            //申请时间
            String addDatetime = applyInfoBean.add_datetime;
            // Drops the seconds by cutting at the last colon, so "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd HH:mm".
            if (!TextUtils.isEmpty(addDatetime) && addDatetime.contains(":")) {
                addDatetime = addDatetime.substring(0, addDatetime.lastIndexOf(":"));
            }
            viewHolder.contentView.setText(context.getString(R.string.reissue_clock_add_tv_time) + "：" + addDatetime);
        }

        //设置最后一条item显示分割线,其他item隐藏分割线
        if (position == items.size() - 1) {
            // The last row shows line1 and hides line2, and every other row does the reverse. Both
            // views are set on each bind because a recycled view keeps the previous row's
            // visibility.
            viewHolder.line1View.setVisibility(View.VISIBLE);
            viewHolder.line2View.setVisibility(View.GONE);
        } else {
            viewHolder.line1View.setVisibility(View.GONE);
            viewHolder.line2View.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ApplyInfoViewHolder {
        public TextView contentView;
        public TextView dateView;
        public TextView typeView;
        public TextView line1View;
        public TextView line2View;
    }

    /**
     * 审批信息请假小时，拼接时间
     *
     * @param time
     * @param hourBuilder
     */
    private void appendTimeRange(String time, StringBuilder hourBuilder) {
        //时
        hourBuilder.append(Integer.parseInt(time) / 100);
        //:
        hourBuilder.append(":");
        //分
        int min = Integer.parseInt(time) % 100;
        // time is an integer written as hour and minute digits. For example, 930 gives 930 / 100 =
        // 9 and 930 % 100 = 30, so "9:30~" is appended. Minutes under 10 get a leading zero, so
        // 905 gives "9:05~". Text that is not an integer makes parseInt throw
        // NumberFormatException.
        if (min < 10) {
            hourBuilder.append("0");
        }
        hourBuilder.append(min);
        //~
        hourBuilder.append("~");
    }
}
