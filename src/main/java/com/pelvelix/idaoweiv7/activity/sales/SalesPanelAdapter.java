/*
 * Binds a grid of strings to a scrollable table panel: row 0 is drawn as a header and every later
 * row as data cells. A data cell may pack a payload as segments joined by ";;;;"; only the last
 * segment is shown, while the earlier ones feed a click handler that, depending on panelType,
 * starts one of several detail screens with ids and dates taken from the payload. The grid is
 * handed in through setRows and read at every bind, and the column count comes from row 0, so rows
 * must be set and non-empty before the panel lays out. selectedColumns and clickable decide which
 * cells are tinted as links; type and date are read only by the click handlers of panel types 1
 * and 5.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.performance.PerformanceInfoOtherIndicatorActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseShowActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitByActivityAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitByPersonDurtionAnalyseActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesPanelAdapter extends PanelAdapter {

    /**
     * Outer list holds rows, inner lists hold cells; row 0 is the header, and every row needs at
     * least as many cells as row 0 because cells are read by column index up to the header's size.
     */
    private List<List<String>> rows = new ArrayList<>();
    private Context context;
    /**
     * Chooses per-screen behaviour: which click case runs (1 to 8), blank cells left empty for 5,
     * plain colour on the last row for 1, and bracket styling in column 0 for 2, 3, 6 and 7. Only
     * the four-argument constructor sets it; the one-argument constructor leaves it 0, which
     * matches no click case.
     */
    private int panelType;
    /**
     * Gates both the link colouring of selected columns and whether a click listener is attached
     * at all.
     */
    private boolean clickable = false;
    /**
     * Read only by panel type 5, which keeps the part up to and including its first "-" and
     * appends the row's first cell; with no "-", indexOf gives -1, the kept part is empty and only
     * the cell is used.
     */
    private String date;
    /**
     * Column indexes to tint as links: a comma-separated list such as "1,3", a single index, or
     * "-1" for every column after the first; null or empty tints none. Parsed again on every
     * data-cell bind.
     */
    private String selectedColumns;
    /**
     * Separate from panelType despite the constructor argument's name; only panel type 1 reads it,
     * sending flag 9 when it is 1 and 8 otherwise.
     */
    private int type;

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to that list, and
     * clearRows, act on the caller's list. The panel is not told to refresh here.
     */
    public void setRows(List<List<String>> rows) {
        this.rows = rows;
    }


    @Override
    public int getRowCount() {
        return rows.size();
    }

    /**
     * Empties the list last passed to setRows in place; getColumnCount then throws until a
     * non-empty list is set, since it reads row 0.
     */
    public void clearRows() {
        rows.clear();
    }

    /**
     * Sets the type field read by the panel type 1 click handler, not panelType.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Leaves panelType at 0 and selectedColumns null, so no column is tinted and any listener
     * attached after setClickable(true) falls through to the default case.
     */
    public SalesPanelAdapter(Context context) {
        this.context = context;
    }

    /**
     * The type argument is stored as panelType; the type field stays 0 until setType is called.
     */
    public SalesPanelAdapter(Context context, boolean isClickable, String selectedColumns, int type) {
        this.context = context;
        this.panelType = type;
        clickable = isClickable;
        this.selectedColumns = selectedColumns;
    }

    @Override
    public int getColumnCount() {
        // Table width is taken from the header row, so this throws if no rows are set.
        return rows.get(0).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int row, final int column) {
        PanelItemViewHolder textViewHolder = (PanelItemViewHolder) holder;
        try {
            // Narrow tables get wider cells: a row of fewer than 4 cells gets 150dp by 50dp,
            // otherwise 100dp by 50dp, so a 3-column table spans 450dp. Any exception here is
            // printed and binding goes on with the holder's previous layout params.
            if (rows.get(row).size() < 4) {
                textViewHolder.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 150.0F), AppUtils.dpToPx(context, 50.0F)));
            } else {
                textViewHolder.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 100.0F), AppUtils.dpToPx(context, 50.0F)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Header cells show the title view on the header background colour and hide the name view;
        // they get no click listener and no link colouring.
        if (row == 0) {
            textViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
            textViewHolder.nameView.setVisibility(View.GONE);
            textViewHolder.titleView.setVisibility(View.VISIBLE);
            textViewHolder.titleView.setText(rows.get(row).get(column));
            textViewHolder.line1View.setImageResource(R.color.table_line_color);
            textViewHolder.line2View.setImageResource(R.color.table_line_color);
        } else {
            textViewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            textViewHolder.nameView.setVisibility(View.VISIBLE);
            textViewHolder.titleView.setVisibility(View.GONE);
            textViewHolder.line1View.setImageResource(R.color.line);
            textViewHolder.line2View.setImageResource(R.color.line);

            // Rebuilt on each bind. With a 5-cell header, "-1" yields [1, 2, 3, 4], "1,3" yields
            // [1, 3] and "2" yields [2]. "-1" means all columns only as the whole string; inside a
            // list it is parsed as the index -1. Any entry parseInt cannot read, including one
            // with spaces, throws out of this method.
            List<Integer> columns = new ArrayList<>();//可点击的列
            if (!TextUtils.isEmpty(selectedColumns)) {
                if (selectedColumns.contains(",")) {
                    String[] temp = selectedColumns.split(",");
                    for (String s : temp) {
                        columns.add(Integer.parseInt(s));
                    }
                } else {
                    if ("-1".equals(selectedColumns)) {//所有列可点击
                        for (int i = 1; i < rows.get(0).size(); i++) {
                            columns.add(i);
                        }
                    } else {
                        columns.add(Integer.parseInt(selectedColumns));
                    }
                }
            }

            //取";;;;"分隔的最后一段作为显示文本
            String text = "";
            // For "ids;;;;30;;;;12" the shown text is "12". String.split drops trailing empty
            // segments, so "ids;;;;30;;;;" shows "30".
            if (!TextUtils.isEmpty(rows.get(row).get(column)) && rows.get(row).get(column).contains(";;;;")) {
                String[] temp = rows.get(row).get(column).split(";;;;");
                text = temp[temp.length - 1];
            } else {
                text = rows.get(row).get(column);
            }
            // Empty cells read "0" except in panel type 5, where they stay blank; the colour check
            // below then treats that "0" like any other zero.
            if (TextUtils.isEmpty(text) && panelType != 5) {
                text = "0";
            }
            textViewHolder.nameView.setText(text);
            // A cell looks like a link only when the adapter is clickable and its column is
            // selected; zero values ("0" or "0分钟") and, in panel type 1, the last row keep the
            // plain colour. The type 1 handler also skips that last row.
            if (clickable && columns.contains(column)) {
                if("0".equals(text) || "0分钟".equals(text) || (panelType==1&&row==rows.size()-1)){
                    textViewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                }else {
                    textViewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
                }
            } else {
                textViewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            }

            // In column 0 of panel types 2, 3, 6 and 7, everything from the first "[" to the end
            // is tinted with the hint colour and set to 10dp (the true flag means
            // density-independent units); in "Name[Team]" that is the "[Team]" part. The builder
            // starts from the name view's text, which equals text, so the indexes line up.
            if ((panelType == 2 || panelType == 3 || panelType == 6 || panelType == 7) && column == 0&&!TextUtils.isEmpty(text)&&text.contains("[")) {
                SpannableStringBuilder style = new SpannableStringBuilder(textViewHolder.nameView.getText().toString());
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.location_hint_color)), text.indexOf("["), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan(10, true), text.indexOf("["), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewHolder.nameView.setText(style);
            }

            // The listener is set on every data cell when clickable, whatever the selected
            // columns; each case checks the column itself. row and column are captured at bind
            // time and the cell is re-read from rows on click. Payloads look like
            // "f0,f1,...;;;;code;;;;value": the numeric code must match the case, a value of "0"
            // blocks the jump in most cases, and the comma fields of segment 0 become intent
            // extras.
            if (clickable) {
                textViewHolder.nameView.setOnClickListener(view -> {
                    switch (panelType) {
                        case 1: {
                            // Every row but the last, the same row drawn in plain colour above.
                            // Code 86; segment 0 holds id, groupId, choicedata, startdate and
                            // enddate in that order, so it needs five comma fields.
                            if(row!=rows.size()-1){
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 86 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, SalesChanceListActivity.class);
                                        if (type == 1) {
                                            intent.putExtra("flag", 9);
                                        } else {
                                            intent.putExtra("flag", 8);
                                        }
                                        intent.putExtra("id", values[0].split(",")[0]);
                                        intent.putExtra("groupId", values[0].split(",")[1]);
                                        intent.putExtra("choicedata", values[0].split(",")[2]);
                                        intent.putExtra("startdate", values[0].split(",")[3]);
                                        intent.putExtra("enddate", values[0].split(",")[4]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        case 2: {
                            // Column 1 (read directly as cell 1) opens the customer analysis
                            // screen as type 3 on code 30; column 2 opens it as type 4 on code 31.
                            // Field 0 is the start date and field 1 an id; the person/group switch
                            // sits in field 3 for column 1 but field 2 for column 2.
                            if (column == 1) {
                                String temp = rows.get(row).get(1);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 30 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 3);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        // When the switch field is "1" the id is a user and
                                        // group_id is "0"; otherwise user_id is "-1" and the id
                                        // goes to group_id.
                                        if ("1".equals(values[0].split(",")[3])) {
                                            intent.putExtra("user_id", values[0].split(",")[1]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[1]);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (column == 2) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 31 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 4);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        if ("1".equals(values[0].split(",")[2])) {
                                            intent.putExtra("user_id", values[0].split(",")[1]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[1]);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        case 3: {
                            // Column 0 opens the per-person duration analysis on code 32 with no
                            // zero check; fields are start date, id, user name, end date, then the
                            // switch, which also sets choiceType to 1 for a user or 2 for a group.
                            if (column == 0) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 32) {
                                        Intent intent = new Intent(context, VisitManageVisitByPersonDurtionAnalyseActivity.class);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        intent.putExtra("end_date", values[0].split(",")[3]);
                                        if ("1".equals(values[0].split(",")[4])) {
                                            intent.putExtra("user_id", values[0].split(",")[1]);
                                            intent.putExtra("group_id", "0");
                                            intent.putExtra("choiceType", 1);
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[1]);
                                            intent.putExtra("choiceType", 2);
                                        }
                                        intent.putExtra("user_name", values[0].split(",")[2]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (column == 1) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 63 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 5);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        intent.putExtra("end_date", values[0].split(",")[1]);
                                        if ("1".equals(values[0].split(",")[3])) {
                                            intent.putExtra("user_id", values[0].split(",")[2]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[2]);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (column == 2) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 64 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 6);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        intent.putExtra("end_date", values[0].split(",")[1]);
                                        if ("1".equals(values[0].split(",")[3])) {
                                            intent.putExtra("user_id", values[0].split(",")[2]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[2]);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        case 4: {
                            // Same screen and same types 3 and 4 as panel type 2, but on codes 65
                            // and 66 and with the switch in field 2 for both columns.
                            if (column == 1) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 65 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 3);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        if ("1".equals(values[0].split(",")[2])) {
                                            intent.putExtra("user_id", values[0].split(",")[1]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[1]);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (column == 2) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 66 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 4);
                                        intent.putExtra("start_date", values[0].split(",")[0]);
                                        if ("1".equals(values[0].split(",")[2])) {
                                            intent.putExtra("user_id", values[0].split(",")[1]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", values[0].split(",")[1]);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        case 5: {
                            // Only column 1, with no code check: segment 0 goes whole as data_id
                            // and segment 1 as score. The date extra joins the part of date up to
                            // its first "-" with the row's first cell, so date "A-B" and first
                            // cell "C" give "A-C".
                            if (column == 1) {
                                String temp = rows.get(row).get(1);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    Intent intent = new Intent(context, PerformanceInfoOtherIndicatorActivity.class);
                                    intent.putExtra("name", context.getString(R.string.performance_info_indicator1));
                                    intent.putExtra("data_id", values[0]);
                                    intent.putExtra("score", values[1]);
                                    intent.putExtra("flag", 1);
                                    intent.putExtra("date", date.substring(0, date.indexOf("-") + 1) + rows.get(row).get(0));
                                    context.startActivity(intent);
                                }
                            }
                        }
                        break;
                        case 6: {
                            // Any column but 0, on code 106; a zero here is written "0分钟". Fields
                            // are user, group, activity, start date and end date. username is
                            // column 0 cut before its first "[", so "Name[Team]" sends "Name", and
                            // activity_name is this column's header cell.
                            if (column != 0) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 106 && !"0分钟".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageVisitByActivityAnalyseResultActivity.class);
                                        intent.putExtra("user_id",values[0].split(",")[0]);
                                        intent.putExtra("group_id",values[0].split(",")[1]);
                                        intent.putExtra("activity_id",values[0].split(",")[2]);
                                        intent.putExtra("start_date",values[0].split(",")[3]);
                                        intent.putExtra("end_date",values[0].split(",")[4]);
                                        String nameTemp = rows.get(row).get(0);
                                        intent.putExtra("username", !TextUtils.isEmpty(nameTemp) && nameTemp.contains("[") ? nameTemp.substring(0, nameTemp.indexOf("[")) : nameTemp);
                                        intent.putExtra("activity_name",rows.get(0).get(column));
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        // Same as panel type 6 but on code 105 and with a plain "0" as the zero
                        // value.
                        case 7: {
                            if (column != 0) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 105 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageVisitByActivityAnalyseResultActivity.class);
                                        intent.putExtra("user_id",values[0].split(",")[0]);
                                        intent.putExtra("group_id",values[0].split(",")[1]);
                                        intent.putExtra("activity_id",values[0].split(",")[2]);
                                        intent.putExtra("start_date",values[0].split(",")[3]);
                                        intent.putExtra("end_date",values[0].split(",")[4]);
                                        String nameTemp = rows.get(row).get(0);
                                        intent.putExtra("username", !TextUtils.isEmpty(nameTemp) && nameTemp.contains("[") ? nameTemp.substring(0, nameTemp.indexOf("[")) : nameTemp);
                                        intent.putExtra("activity_name",rows.get(0).get(column));
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        // Any column but 0, on code 107: opens the customer analysis as type 16
                        // with user, status, start and end dates from fields 0 to 3; username is
                        // column 0 unchanged and status_name is the column's header cell.
                        case 8: {
                            if (column != 0) {
                                String temp = rows.get(row).get(column);
                                if (!TextUtils.isEmpty(temp) && temp.contains(";;;;")) {
                                    String[] values = temp.split(";;;;");
                                    if (Integer.parseInt(values[1]) == 107 && !"0".equals(values[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("user_id",values[0].split(",")[0]);
                                        intent.putExtra("status_id",values[0].split(",")[1]);
                                        intent.putExtra("start_date",values[0].split(",")[2]);
                                        intent.putExtra("end_date",values[0].split(",")[3]);
                                        intent.putExtra("username",rows.get(row).get(0));
                                        intent.putExtra("status_name",rows.get(0).get(column));
                                        intent.putExtra("type",16);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }
                        break;
                        default:
                            break;
                    }
                });
            }
        }
        // Runs for header and data rows alike: line1View shows only in the first column, while
        // line2View's visibility is never changed here.
        if (column == 0) {
            textViewHolder.line1View.setVisibility(View.VISIBLE);
        } else {
            textViewHolder.line1View.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself; the parent is still
        // passed so the layout's own root params are applied.
        return new PanelItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_sales_panel_item, parent, false));
    }

    /**
     * Looks up the five cell views once per inflated item so each bind only updates them.
     */
    private static class PanelItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView titleView;
        ImageView line1View;
        ImageView line2View;
        LinearLayout contentLayout;

        PanelItemViewHolder(View contentView) {
            super(contentView);
            nameView = (TextView) contentView.findViewById(R.id.sales_panel_item_name);
            titleView = (TextView) contentView.findViewById(R.id.sales_panel_item_title);
            line1View = (ImageView) contentView.findViewById(R.id.sales_panel_item_line1);
            line2View = (ImageView) contentView.findViewById(R.id.sales_panel_item_line2);
            contentLayout = (LinearLayout) contentView.findViewById(R.id.sales_panel_item_content);
        }

    }

}
