/*
 * Binds a RecyclerView of sales dashboard cards, where each SalesPanelData item's id chooses both
 * the card layout and how the card is filled. onCreateViewHolder maps ids 1 to 5, 8 and 9 to a
 * chart card holding a pie chart, a legend list and a WebView, maps ids 6 and 7 to a 4×4 matrix
 * card, and maps any other id to a placeholder card that onBindViewHolder leaves as inflated.
 * Every card shows a spinner while its item's level is 0, then either its data or a no-data text,
 * and tapping a card that shows data opens a detail screen. The values passed to setQueryParams
 * and setGoodInfo are stored in fields and read when a card is tapped; the month is also read when
 * the funnel card is bound, so it must be set before that card appears.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.PieChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.PieChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageNewAddCustomerListActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.PieLegendAdapter;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChartActivity;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixActivity;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixIdsBean;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The view type is the item's own id, so getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree on the same id-to-holder mapping. A bind of loaded data rebuilds the card's chart
 * helper, legend adapter and click listener from scratch. Because holders are recycled across
 * positions, every view a card might show has to be set or hidden again on each bind. The no-data
 * branches do this by hiding the data views and clearing the click listener.
 */
public class SalesProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once in the constructor from the given context and reused by onCreateViewHolder for
     * every card layout, so no inflater lookup happens per holder.
     */
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so that getItemCount returns 0 and nothing is bound before setItems
     * is called. setItems replaces this reference instead of copying into it.
     */
    private List<SalesPanelData> items = new ArrayList<SalesPanelData>();
    /**
     * Used for three things: inflating through the inflater, looking up colors and strings while
     * binding, and starting the detail activities from the click listeners. It is held for the
     * adapter's whole lifetime.
     */
    private Context context;

    /**
     * These query fields are not copied into the click listeners at bind time. Each lambda reads
     * them through the adapter when the tap happens. For example, if setQueryParams is called
     * again after a card is bound, the next tap on that card sends the new user id and dates
     * without any rebind.
     */
    private String userId;
    private String userName;
    private String startDate;
    private String endDate;
    /**
     * The good id and name are only sent by the two matrix cards (types 6 and 7). They stay null
     * until setGoodInfo is called, and in that case the matrix intents carry null extras.
     */
    private String goodId;
    private String goodName;
    /**
     * Read in two places: at bind time to build the funnel card title (type 5), and at tap time as
     * the "month" extra for types 8 and 9. If it is still null when a type 5 item is bound,
     * month.indexOf throws a NullPointerException during the bind.
     */
    private String month;

    /**
     * Stores the context and derives the inflater from it. No items or query values are set here,
     * so the adapter shows nothing until setItems and a notify call follow.
     */
    public SalesProgressAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up on the next bind. This method does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged or a narrower notify method for the screen to update. A null list makes
     * getItemCount throw on its next call.
     */
    public void setItems(List<SalesPanelData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Counts the current list directly. An item whose id has no matching case still counts and
        // takes a position, and it is shown with the placeholder card.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's id unchanged as its view type. For example, an item with id 6 gets a
        // MatrixViewHolder and an item with id 10 gets an UnsupportedViewHolder. The casts in
        // onBindViewHolder depend on onCreateViewHolder having built the matching holder class for
        // each id.
        return items.get(position).id;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The view type is read again through getItemViewType, so each cast below matches the
        // holder that onCreateViewHolder created for this id. An id with no case here, such as one
        // served by the placeholder card, falls through the switch and nothing is bound. The
        // position parameter is final because the funnel card's page-finished callback captures
        // it.
        switch (getItemViewType(position)) {
            case 1:
                /*
                 * [新增客户数统计图]
                 * */
                ChartViewHolder holder1 = (ChartViewHolder) viewHolder;
                // The item is fetched after the holder cast. The title below is set before the
                // loading check, so the card header appears even while the spinner is showing.
                SalesPanelData item1 = items.get(position);

                holder1.nameText.setText(R.string.customer_newadd_title);
                // Level 0 means still loading, and only the spinner shows. Any other level
                // counts as loaded. From there, the item list decides between the chart and the
                // no-data text.
                if (item1.level == 0) {
                    holder1.progressBar.setVisibility(View.VISIBLE);
                    holder1.noDataText.setVisibility(View.GONE);
                    holder1.pieChartLayout.setVisibility(View.GONE);

                } else {
                    holder1.progressBar.setVisibility(View.GONE);
                    // Only this card type writes countText. The value is the item's count field
                    // converted with String.valueOf; for example, a count of 12 shows "12". It is
                    // written whenever the item is loaded, even when the no-data branch below is
                    // taken.
                    holder1.countText.setText(String.valueOf(item1.count));

                    // An empty entry list counts as "loaded but nothing to show". An empty list
                    // takes the no-data branch instead of drawing an empty pie.
                    if (item1.items.size() != 0) {
                        holder1.noDataText.setVisibility(View.GONE);
                        holder1.pieChartLayout.setVisibility(View.VISIBLE);
                        //设置饼状图数据
                        PieChartHelper pieChartHelper = new PieChartHelper(holder1.pieChart, context, 3);
                        // mValues holds the labels and mDatas the numbers, and both are filled by
                        // index from the same loop, so entry i of one list belongs to entry i of
                        // the other. For example, entries ("A","2.5") and ("B","4") give mValues
                        // ["A","B"] and mDatas [2.5, 4.0].
                        List<String> mValues = new ArrayList<String>();
                        List<Float> mDatas = new ArrayList<Float>();
                        for (int i = 0; i < item1.items.size(); i++) {
                            mValues.add(item1.items.get(i).key);
                            // Float.parseFloat trims surrounding whitespace, so " 3 " parses as
                            // 3.0. Text that is not a number throws NumberFormatException; nothing
                            // in this method catches it, so the bind itself fails.
                            mDatas.add(Float.parseFloat(item1.items.get(i).value));
                        }

                        // One color is added per label, in label order, so the legend can pair
                        // label i, value i and color i.
                        List<Integer> mColors = new ArrayList<Integer>();

                        for (int i = 0; i < mValues.size(); i++) {
                            // Colors repeat every ten labels because they are chosen by the
                            // remainder of the index divided by ten. For example, with 12 labels,
                            // index 10 reuses the color of index 0 and index 11 reuses the color
                            // of index 1.
                            switch (i % 10) {
                                case 0:
                                    // The first four slots come from color resources resolved
                                    // through the context. The remaining six are parsed from fixed
                                    // hex strings with Color.parseColor.
                                    mColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                                    break;
                                case 1:
                                    mColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                                    break;
                                case 2:
                                    mColors.add(ContextCompat.getColor(context, R.color.chart_middle_color));
                                    break;
                                case 3:
                                    mColors.add(ContextCompat.getColor(context, R.color.chart_green_color));
                                    break;
                                case 4:
                                    mColors.add(Color.parseColor("#819fec"));
                                    break;
                                case 5:
                                    mColors.add(Color.parseColor("#ff9393"));
                                    break;
                                case 6:
                                    mColors.add(Color.parseColor("#fea0e5"));
                                    break;
                                case 7:
                                    mColors.add(Color.parseColor("#fd80a9"));
                                    break;
                                case 8:
                                    mColors.add(Color.parseColor("#75e2ed"));
                                    break;
                                case 9:
                                    mColors.add(Color.parseColor("#d9e774"));
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The chart helper receives only the numbers and the labels. The color
                        // list built above is passed only to the legend adapter, which is created
                        // next.
                        pieChartHelper.setData(mDatas, mValues);

                        // A new legend adapter is created on each bind and set on the holder's
                        // list view. This replaces the adapter a recycled holder may still carry
                        // from another position.
                        PieLegendAdapter mPieLegendAdapter = new PieLegendAdapter(context);
                        mPieLegendAdapter.setData(mValues, mDatas, mColors);
                        mPieLegendAdapter.setMode(1);
                        holder1.legendList.setAdapter(mPieLegendAdapter);
                        // The adapter was just given its data and mode, so this notify makes the
                        // list view draw the new rows.
                        mPieLegendAdapter.notifyDataSetChanged();
                        // The listener is set only once data is shown, and it is wrapped in
                        // ActivityClickListener. Its extras read the adapter fields at tap time.
                        holder1.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, CustomerManageNewAddCustomerListActivity.class);
                            // This screen receives the user id and both dates, plus a group id
                            // that is always the literal "0". Unlike the other cards, it does not
                            // receive the user name.
                            intent.putExtra("userid", userId);
                            intent.putExtra("choiceStartDate", startDate);
                            intent.putExtra("choiceEndDate", endDate);
                            intent.putExtra("groupId", "0");
                            context.startActivity(intent);
                        }));

                    } else {
                        // The listener is cleared so that a recycled holder which earlier showed
                        // data for another item cannot still open that item's detail screen from a
                        // no-data card.
                        holder1.contentLayout.setOnClickListener(null);
                        holder1.noDataText.setVisibility(View.VISIBLE);
                        holder1.pieChartLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                /*
                 * [线索进展统计图]
                 * */
                ChartViewHolder holder2 = (ChartViewHolder) viewHolder;
                // Cases 2, 3, 4, 8 and 9 follow the same steps as case 1, except that they do not
                // write countText, they build a fixed two-entry color list, and they open
                // different screens.
                SalesPanelData item2 = items.get(position);

                // The title comes from a string resource, so a recycled chart holder always gets
                // the header that matches its current type.
                holder2.nameText.setText(R.string.sales_progress_clue_title);
                if (item2.level == 0) {
                    holder2.progressBar.setVisibility(View.VISIBLE);
                    holder2.noDataText.setVisibility(View.GONE);
                    holder2.pieChartLayout.setVisibility(View.GONE);

                } else {
                    holder2.progressBar.setVisibility(View.GONE);
                    // As in case 1, the loaded state is split by whether the entry list is empty.
                    if (item2.items.size() != 0) {
                        holder2.noDataText.setVisibility(View.GONE);
                        holder2.pieChartLayout.setVisibility(View.VISIBLE);
                        //设置饼状图数据
                        PieChartHelper pieChartHelper = new PieChartHelper(holder2.pieChart, context, 3);
                        List<String> mValues = new ArrayList<String>();
                        List<Float> mDatas = new ArrayList<Float>();
                        // The labels and numbers are paired by index in the same way as in case 1;
                        // a value that is not a number fails the bind through Float.parseFloat.
                        for (int i = 0; i < item2.items.size(); i++) {
                            mValues.add(item2.items.get(i).key);
                            mDatas.add(Float.parseFloat(item2.items.get(i).value));
                        }

                        // The color list gets exactly two resource colors, whatever the number of
                        // labels, and that list is what the legend adapter receives.
                        List<Integer> mColors = new ArrayList<Integer>();
                        mColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                        mColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                        pieChartHelper.setData(mDatas, mValues);

                        PieLegendAdapter mPieLegendAdapter = new PieLegendAdapter(context);
                        // Here setMode is called before setData, while case 1 calls them the other
                        // way round. The calls are not chained on each other's results.
                        mPieLegendAdapter.setMode(1);
                        mPieLegendAdapter.setData(mValues, mDatas, mColors);
                        holder2.legendList.setAdapter(mPieLegendAdapter);
                        mPieLegendAdapter.notifyDataSetChanged();
                        // A tap opens SalesClueListActivity with the user name, the user id and an
                        // integer flag of 2, all read from the adapter at tap time.
                        holder2.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, SalesClueListActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("flag", 2);
                            context.startActivity(intent);
                        }));

                    } else {
                        // The listener is cleared for the same reason as in case 1: a recycled
                        // holder must not keep a tap target from an earlier item.
                        holder2.contentLayout.setOnClickListener(null);
                        holder2.noDataText.setVisibility(View.VISIBLE);
                        holder2.pieChartLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                /*
                 * [商机进展统计图]
                 * */
                ChartViewHolder holder3 = (ChartViewHolder) viewHolder;
                // The bind steps match case 2; only the title resource and the screen opened on
                // tap differ.
                SalesPanelData item3 = items.get(position);

                holder3.nameText.setText(R.string.sales_progress_chance_title);
                if (item3.level == 0) {
                    holder3.progressBar.setVisibility(View.VISIBLE);
                    holder3.noDataText.setVisibility(View.GONE);
                    holder3.pieChartLayout.setVisibility(View.GONE);

                } else {
                    holder3.progressBar.setVisibility(View.GONE);

                    // A loaded item with no entries shows the no-data text and hides the chart
                    // container.
                    if (item3.items.size() != 0) {
                        holder3.noDataText.setVisibility(View.GONE);
                        holder3.pieChartLayout.setVisibility(View.VISIBLE);
                        //设置饼状图数据
                        PieChartHelper pieChartHelper = new PieChartHelper(holder3.pieChart, context, 3);
                        List<String> mValues = new ArrayList<String>();
                        List<Float> mDatas = new ArrayList<Float>();
                        // The labels and numbers come from the entry keys and values, paired by
                        // index, as in the cases before.
                        for (int i = 0; i < item3.items.size(); i++) {
                            mValues.add(item3.items.get(i).key);
                            mDatas.add(Float.parseFloat(item3.items.get(i).value));
                        }

                        List<Integer> mColors = new ArrayList<Integer>();
                        mColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                        mColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                        pieChartHelper.setData(mDatas, mValues);

                        PieLegendAdapter mPieLegendAdapter = new PieLegendAdapter(context);
                        mPieLegendAdapter.setMode(1);
                        mPieLegendAdapter.setData(mValues, mDatas, mColors);
                        holder3.legendList.setAdapter(mPieLegendAdapter);
                        mPieLegendAdapter.notifyDataSetChanged();
                        // A tap opens SalesChanceListActivity with flag 5. The funnel card (case
                        // 5) opens the same screen with the same extras.
                        holder3.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, SalesChanceListActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("flag", 5);
                            context.startActivity(intent);
                        }));

                    } else {
                        // The click target is cleared whenever this card shows no data.
                        holder3.contentLayout.setOnClickListener(null);
                        holder3.noDataText.setVisibility(View.VISIBLE);
                        holder3.pieChartLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                /*
                 * [合同进展统计图]
                 * */
                ChartViewHolder holder4 = (ChartViewHolder) viewHolder;
                // The bind steps match case 2; only the title resource and the screen opened on
                // tap differ.
                SalesPanelData item4 = items.get(position);

                holder4.nameText.setText(R.string.sales_progress_contract_title);
                if (item4.level == 0) {
                    holder4.progressBar.setVisibility(View.VISIBLE);
                    holder4.noDataText.setVisibility(View.GONE);
                    holder4.pieChartLayout.setVisibility(View.GONE);

                } else {
                    holder4.progressBar.setVisibility(View.GONE);

                    // An empty entry list gives the no-data state; otherwise the pie and legend
                    // are rebuilt from the entries.
                    if (item4.items.size() != 0) {
                        holder4.noDataText.setVisibility(View.GONE);
                        holder4.pieChartLayout.setVisibility(View.VISIBLE);
                        //设置饼状图数据
                        PieChartHelper pieChartHelper = new PieChartHelper(holder4.pieChart, context, 3);
                        List<String> mValues = new ArrayList<String>();
                        List<Float> mDatas = new ArrayList<Float>();
                        // Each entry's key becomes a label and its value, parsed as a float,
                        // becomes the slice size at the same index.
                        for (int i = 0; i < item4.items.size(); i++) {
                            mValues.add(item4.items.get(i).key);
                            mDatas.add(Float.parseFloat(item4.items.get(i).value));
                        }

                        List<Integer> mColors = new ArrayList<Integer>();
                        mColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                        mColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                        pieChartHelper.setData(mDatas, mValues);

                        PieLegendAdapter mPieLegendAdapter = new PieLegendAdapter(context);
                        mPieLegendAdapter.setMode(1);
                        mPieLegendAdapter.setData(mValues, mDatas, mColors);
                        holder4.legendList.setAdapter(mPieLegendAdapter);
                        mPieLegendAdapter.notifyDataSetChanged();
                        // A tap opens SalesContractListActivity with the user name, the user id
                        // and flag 4.
                        holder4.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, SalesContractListActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("flag", 4);
                            context.startActivity(intent);
                        }));

                    } else {
                        // The click target is cleared whenever this card shows no data.
                        holder4.contentLayout.setOnClickListener(null);
                        holder4.noDataText.setVisibility(View.VISIBLE);
                        holder4.pieChartLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 5:
                /*
                 * [销售漏斗图]
                 * */
                ChartViewHolder holder5 = (ChartViewHolder) viewHolder;
                //取下一个月的月份
                int nowMonth = Integer.parseInt(month.substring(month.indexOf("-") + 1));
                // nowMonth is parsed from the text after the first dash in month, then moved one
                // month forward, with 12 wrapping to 1. For example, a suffix of "03" parses as 3
                // and becomes 4, and "12" becomes 1. If month has no dash, indexOf returns -1 and
                // the whole string is parsed. Any non-numeric text throws NumberFormatException
                // from the bind.
                nowMonth = nowMonth == 12 ? 1 : nowMonth + 1;
                nowMonth = (double) nowMonth / (double) 10 < 1 ? nowMonth % 10 : nowMonth;
                // The header is the number followed by two string resources, so a nowMonth of 4
                // gives "4", then the month text, then the funnel text. The title is computed
                // before the loading check, so it shows while the spinner is visible.
                holder5.nameText.setText(String.valueOf(nowMonth) + context.getString(R.string.month_text)+context.getString(R.string.popview_salestarget_chart_funnel));
                // This card's content is a web page instead of a pie chart. Only the web view
                // container and the no-data text are switched.
                SalesPanelData item5 = items.get(position);
                // Level 0 shows only the spinner. The web view container stays hidden until
                // loaded data decides.
                if (item5.level == 0) {
                    holder5.progressBar.setVisibility(View.VISIBLE);
                    holder5.noDataText.setVisibility(View.GONE);
                    holder5.webViewLayout.setVisibility(View.GONE);

                } else {
                    holder5.progressBar.setVisibility(View.GONE);
                    // TextUtils.isEmpty is true for both null and "", so a missing URL in remark
                    // leads straight to the no-data state without reading extra.
                    if (TextUtils.isEmpty(item5.remark)) {
                        holder5.contentLayout.setOnClickListener(null);
                        holder5.noDataText.setVisibility(View.VISIBLE);
                        holder5.webViewLayout.setVisibility(View.GONE);
                    } else {
                        // The try block covers the JSON lookup, loading the page and setting the
                        // listeners. Any exception thrown here lands in the catch below and
                        // switches the card to no data.
                        try {
                            // org.json's getJSONArray throws JSONException when the "dataList" key
                            // is missing or is not an array. If extra is null, a
                            // NullPointerException is thrown instead. Both are caught by the
                            // Exception handler below.
                            JSONArray jrr = item5.extra.getJSONArray("dataList");
                            // An array with no elements means there is nothing to chart, so the
                            // page is not loaded at all.
                            if (jrr == null || jrr.length() <= 0) {
                                //不加载，显示无数据提示图标
                                holder5.contentLayout.setOnClickListener(null);
                                holder5.noDataText.setVisibility(View.VISIBLE);
                                holder5.webViewLayout.setVisibility(View.GONE);
                            } else {
                                //请求数据成功加载页面
                                holder5.noDataText.setVisibility(View.GONE);
                                // The container is made visible before loading so the WebView has
                                // room to lay out the page.
                                holder5.webViewLayout.setVisibility(View.VISIBLE);
                                // The URL in remark replaces the local funnel page that the
                                // holder's constructor loaded when the holder was created.
                                holder5.webView.loadUrl(item5.remark);
                                // A new client is installed on every bind. It replaces the client
                                // from an earlier bind of this holder, so only the latest bind's
                                // callback runs when a page finishes.
                                holder5.webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        // This uses the position captured when this bind ran. It
                                        // asks the RecyclerView to rebind that position, which
                                        // runs this case again for the item now at that index.
                                        notifyItemChanged(position);

                                        super.onPageFinished(view, url);
                                    }
                                });
                                // A tap opens SalesChanceListActivity with flag 5, the same target
                                // and extras that the clue-independent case 3 card sends.
                                holder5.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                                    Intent intent = new Intent(context, SalesChanceListActivity.class);
                                    intent.putExtra("username", userName);
                                    intent.putExtra("userid", userId);
                                    intent.putExtra("flag", 5);
                                    context.startActivity(intent);
                                }));
                            }
                        } catch (Exception e) {
                            //不加载，显示无数据提示图标
                            holder5.contentLayout.setOnClickListener(null);
                            // This handler is reached by any exception from the try block,
                            // including a missing or mistyped "dataList" key or a null extra. The
                            // card then shows the no-data text and has no tap target.
                            holder5.noDataText.setVisibility(View.VISIBLE);
                            holder5.webViewLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 6:
                /*
                 * [关系价值矩阵]
                 * */
                MatrixViewHolder holder6 = (MatrixViewHolder) viewHolder;
                // Cases 6 and 7 share the matrix layout and the same bind steps. They differ only
                // in the title resource, the y-axis label strings and the flag sent on tap.
                SalesPanelData item6 = items.get(position);
                // The check is made on title, but the text shown in parentheses is subtitle. When
                // title is null or empty, the header is the bare string resource.
                if (item6.title != null && !TextUtils.isEmpty(item6.title)) {
                    holder6.nameText.setText(context.getString(R.string.relation_value_matrix) + " ( " + item6.subtitle + " ) ");
                } else {
                    holder6.nameText.setText(context.getString(R.string.relation_value_matrix));
                }
                // While loading, the whole matrix area, including its axis labels, is hidden
                // behind the spinner.
                if (item6.level == 0) {
                    holder6.progressBar.setVisibility(View.VISIBLE);
                    holder6.noDataText.setVisibility(View.GONE);
                    holder6.dataLayout.setVisibility(View.GONE);

                } else {
                    holder6.progressBar.setVisibility(View.GONE);

                    // valueMatrix is looked up with string keys: "11" to "44" for the sixteen
                    // cells, and "x1" to "x4" and "y1" to "y4" for the axis totals. An empty map
                    // takes the no-data branch.
                    if (item6.valueMatrix.size() != 0) {
                        holder6.noDataText.setVisibility(View.GONE);
                        holder6.dataLayout.setVisibility(View.VISIBLE);
                        // The y-axis labels are written on every bind because case 7 puts
                        // different strings into the same four views. A recycled holder would
                        // otherwise keep the other card's labels.
                        holder6.yLabel4.setText(R.string.realy_important);
                        holder6.yLabel3.setText(R.string.very_important);
                        holder6.yLabel2.setText(R.string.project_choice_level_important);
                        holder6.yLabel1.setText(R.string.normal_important);
                        //设置矩阵数据
                        for (int i = 1; i < 5; i++) {
                            for (int j = 1; j < 5; j++) {
                                String key = i + String.valueOf(j);
                                // Both sizes start at 0 for every cell, but they are only applied
                                // when the cell's key is present in the map, and in that case they
                                // are always overwritten first.
                                float cellWidth = 0;
                                float countTextSize = 0;
                                if (item6.valueMatrix.containsKey(key)) {
                                    ValueMatrixIdsBean idsBean = item6.valueMatrix.get(key);
                                    //id数量
                                    int count = 1;
                                    // The count starts at 1 and is only replaced when basicIds has
                                    // a comma. So "7,9,12" gives 3, "7" gives 1, and an empty
                                    // string also gives 1. String.split drops trailing empty
                                    // pieces, so "7,9," gives 2.
                                    if (!TextUtils.isEmpty(idsBean.basicIds) && idsBean.basicIds.contains(",")) {
                                        count = idsBean.basicIds.split(",").length;
                                    }
                                    //数据数量越多，圆圈和文本越大
                                    if (item6.flag != item6.count) {
                                        // Scales linearly between count (the smallest id count) and flag. The circle
                                        // side runs from 40 to 70 and the text size from 10 to 14.
                                        // The float cast makes the division fractional instead of
                                        // integer. Example with item count 1, flag 5 and cell count 3:
                                        // width 40 + 30 × 2 / 4 = 55, text 10 + 4 × 2 / 4 = 12. A
                                        // count below the item count or above flag falls outside those
                                        // ranges.
                                        cellWidth = 40 + (float) (70 - 40) * (count - item6.count) / (item6.flag - item6.count);
                                        countTextSize = 10 + (float) (14 - 10) * (count - item6.count) / (item6.flag - item6.count);
                                    } else {
                                        // When flag equals count, the scaling formula would divide
                                        // by zero. With float arithmetic that gives Infinity or
                                        // NaN instead of an exception, so both sizes are fixed at
                                        // their maximum instead. For example, a count of 3 with
                                        // flag and item count both 5 gives 70 and 14.
                                        cellWidth = 70;
                                        countTextSize = 14;
                                    }
                                    // The key picks one of the sixteen cell views. Every branch
                                    // performs the same steps on its own view: text, circle
                                    // background, text color, size, text size, then visibility.
                                    switch (key) {
                                        case "14":
                                            holder6.cell14.setText(String.valueOf(count));
                                            holder6.cell14.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell14.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            // The width and height are set to the same value, so
                                            // the circle background fills a square. Math.round
                                            // rounds half up, so 52.5 becomes 53. Layout params
                                            // are in pixels, and setLayoutParams must be called
                                            // again for the new size to take effect.
                                            ViewGroup.LayoutParams imp1layoutParams = holder6.cell14.getLayoutParams();
                                            imp1layoutParams.width = Math.round(cellWidth);
                                            imp1layoutParams.height = Math.round(cellWidth);
                                            holder6.cell14.setLayoutParams(imp1layoutParams);
                                            // The one-argument TextView.setTextSize takes scaled
                                            // pixels, so the 10 to 14 range follows the user's
                                            // font scale, while the circle size is in raw pixels.
                                            holder6.cell14.setTextSize(countTextSize);
                                            // Visibility is set explicitly because the absent-key
                                            // branch may have hidden this view during an earlier
                                            // bind of the recycled holder.
                                            holder6.cell14.setVisibility(View.VISIBLE);
                                            break;
                                        case "13":
                                            holder6.cell13.setText(String.valueOf(count));
                                            holder6.cell13.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell13.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp2layoutParams = holder6.cell13.getLayoutParams();
                                            imp2layoutParams.width = Math.round(cellWidth);
                                            imp2layoutParams.height = Math.round(cellWidth);
                                            holder6.cell13.setLayoutParams(imp2layoutParams);
                                            holder6.cell13.setTextSize(countTextSize);
                                            holder6.cell13.setVisibility(View.VISIBLE);
                                            break;
                                        case "12":
                                            holder6.cell12.setText(String.valueOf(count));
                                            holder6.cell12.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell12.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp3layoutParams = holder6.cell12.getLayoutParams();
                                            imp3layoutParams.width = Math.round(cellWidth);
                                            imp3layoutParams.height = Math.round(cellWidth);
                                            holder6.cell12.setLayoutParams(imp3layoutParams);
                                            holder6.cell12.setTextSize(countTextSize);
                                            holder6.cell12.setVisibility(View.VISIBLE);
                                            break;
                                        case "11":
                                            holder6.cell11.setText(String.valueOf(count));
                                            holder6.cell11.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell11.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp4layoutParams = holder6.cell11.getLayoutParams();
                                            imp4layoutParams.width = Math.round(cellWidth);
                                            imp4layoutParams.height = Math.round(cellWidth);
                                            holder6.cell11.setLayoutParams(imp4layoutParams);
                                            holder6.cell11.setTextSize(countTextSize);
                                            holder6.cell11.setVisibility(View.VISIBLE);
                                            break;
                                        case "24":
                                            holder6.cell24.setText(String.valueOf(count));
                                            holder6.cell24.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell24.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp5layoutParams = holder6.cell24.getLayoutParams();
                                            imp5layoutParams.width = Math.round(cellWidth);
                                            imp5layoutParams.height = Math.round(cellWidth);
                                            holder6.cell24.setLayoutParams(imp5layoutParams);
                                            holder6.cell24.setTextSize(countTextSize);
                                            holder6.cell24.setVisibility(View.VISIBLE);
                                            break;
                                        case "23":
                                            holder6.cell23.setText(String.valueOf(count));
                                            holder6.cell23.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell23.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp6layoutParams = holder6.cell23.getLayoutParams();
                                            imp6layoutParams.width = Math.round(cellWidth);
                                            imp6layoutParams.height = Math.round(cellWidth);
                                            holder6.cell23.setLayoutParams(imp6layoutParams);
                                            holder6.cell23.setTextSize(countTextSize);
                                            holder6.cell23.setVisibility(View.VISIBLE);
                                            break;
                                        case "22":
                                            holder6.cell22.setText(String.valueOf(count));
                                            holder6.cell22.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell22.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp7layoutParams = holder6.cell22.getLayoutParams();
                                            imp7layoutParams.width = Math.round(cellWidth);
                                            imp7layoutParams.height = Math.round(cellWidth);
                                            holder6.cell22.setLayoutParams(imp7layoutParams);
                                            holder6.cell22.setTextSize(countTextSize);
                                            holder6.cell22.setVisibility(View.VISIBLE);
                                            break;
                                        case "21":
                                            holder6.cell21.setText(String.valueOf(count));
                                            holder6.cell21.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell21.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp8layoutParams = holder6.cell21.getLayoutParams();
                                            imp8layoutParams.width = Math.round(cellWidth);
                                            imp8layoutParams.height = Math.round(cellWidth);
                                            holder6.cell21.setLayoutParams(imp8layoutParams);
                                            holder6.cell21.setTextSize(countTextSize);
                                            holder6.cell21.setVisibility(View.VISIBLE);
                                            break;
                                        case "34":
                                            holder6.cell34.setText(String.valueOf(count));
                                            holder6.cell34.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell34.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp9layoutParams = holder6.cell34.getLayoutParams();
                                            imp9layoutParams.width = Math.round(cellWidth);
                                            imp9layoutParams.height = Math.round(cellWidth);
                                            holder6.cell34.setLayoutParams(imp9layoutParams);
                                            holder6.cell34.setTextSize(countTextSize);
                                            holder6.cell34.setVisibility(View.VISIBLE);
                                            break;
                                        case "33":
                                            holder6.cell33.setText(String.valueOf(count));
                                            holder6.cell33.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell33.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp10layoutParams = holder6.cell33.getLayoutParams();
                                            imp10layoutParams.width = Math.round(cellWidth);
                                            imp10layoutParams.height = Math.round(cellWidth);
                                            holder6.cell33.setLayoutParams(imp10layoutParams);
                                            holder6.cell33.setTextSize(countTextSize);
                                            holder6.cell33.setVisibility(View.VISIBLE);
                                            break;
                                        case "32":
                                            holder6.cell32.setText(String.valueOf(count));
                                            holder6.cell32.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell32.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp11layoutParams = holder6.cell32.getLayoutParams();
                                            imp11layoutParams.width = Math.round(cellWidth);
                                            imp11layoutParams.height = Math.round(cellWidth);
                                            holder6.cell32.setLayoutParams(imp11layoutParams);
                                            holder6.cell32.setTextSize(countTextSize);
                                            holder6.cell32.setVisibility(View.VISIBLE);
                                            break;
                                        case "31":
                                            holder6.cell31.setText(String.valueOf(count));
                                            holder6.cell31.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell31.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp12layoutParams = holder6.cell31.getLayoutParams();
                                            imp12layoutParams.width = Math.round(cellWidth);
                                            imp12layoutParams.height = Math.round(cellWidth);
                                            holder6.cell31.setLayoutParams(imp12layoutParams);
                                            holder6.cell31.setTextSize(countTextSize);
                                            holder6.cell31.setVisibility(View.VISIBLE);
                                            break;
                                        case "44":
                                            holder6.cell44.setText(String.valueOf(count));
                                            holder6.cell44.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell44.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp13layoutParams = holder6.cell44.getLayoutParams();
                                            imp13layoutParams.width = Math.round(cellWidth);
                                            imp13layoutParams.height = Math.round(cellWidth);
                                            holder6.cell44.setLayoutParams(imp13layoutParams);
                                            holder6.cell44.setTextSize(countTextSize);
                                            holder6.cell44.setVisibility(View.VISIBLE);
                                            break;
                                        case "43":
                                            holder6.cell43.setText(String.valueOf(count));
                                            holder6.cell43.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell43.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp14layoutParams = holder6.cell43.getLayoutParams();
                                            imp14layoutParams.width = Math.round(cellWidth);
                                            imp14layoutParams.height = Math.round(cellWidth);
                                            holder6.cell43.setLayoutParams(imp14layoutParams);
                                            holder6.cell43.setTextSize(countTextSize);
                                            holder6.cell43.setVisibility(View.VISIBLE);
                                            break;
                                        case "42":
                                            holder6.cell42.setText(String.valueOf(count));
                                            holder6.cell42.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell42.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp15layoutParams = holder6.cell42.getLayoutParams();
                                            imp15layoutParams.width = Math.round(cellWidth);
                                            imp15layoutParams.height = Math.round(cellWidth);
                                            holder6.cell42.setLayoutParams(imp15layoutParams);
                                            holder6.cell42.setTextSize(countTextSize);
                                            holder6.cell42.setVisibility(View.VISIBLE);
                                            break;
                                        case "41":
                                            holder6.cell41.setText(String.valueOf(count));
                                            holder6.cell41.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder6.cell41.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp16layoutParams = holder6.cell41.getLayoutParams();
                                            imp16layoutParams.width = Math.round(cellWidth);
                                            imp16layoutParams.height = Math.round(cellWidth);
                                            holder6.cell41.setLayoutParams(imp16layoutParams);
                                            holder6.cell41.setTextSize(countTextSize);
                                            holder6.cell41.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                } else {
                                    // A cell whose key is missing from the map is hidden. A
                                    // recycled holder would otherwise keep the circle and number
                                    // from the last item bound to it.
                                    switch (key) {
                                        case "14":
                                            holder6.cell14.setVisibility(View.GONE);
                                            break;
                                        case "13":
                                            holder6.cell13.setVisibility(View.GONE);
                                            break;
                                        case "12":
                                            holder6.cell12.setVisibility(View.GONE);
                                            break;
                                        case "11":
                                            holder6.cell11.setVisibility(View.GONE);
                                            break;
                                        case "24":
                                            holder6.cell24.setVisibility(View.GONE);
                                            break;
                                        case "23":
                                            holder6.cell23.setVisibility(View.GONE);
                                            break;
                                        case "22":
                                            holder6.cell22.setVisibility(View.GONE);
                                            break;
                                        case "21":
                                            holder6.cell21.setVisibility(View.GONE);
                                            break;
                                        case "34":
                                            holder6.cell34.setVisibility(View.GONE);
                                            break;
                                        case "33":
                                            holder6.cell33.setVisibility(View.GONE);
                                            break;
                                        case "32":
                                            holder6.cell32.setVisibility(View.GONE);
                                            break;
                                        case "31":
                                            holder6.cell31.setVisibility(View.GONE);
                                            break;
                                        case "44":
                                            holder6.cell44.setVisibility(View.GONE);
                                            break;
                                        case "43":
                                            holder6.cell43.setVisibility(View.GONE);
                                            break;
                                        case "42":
                                            holder6.cell42.setVisibility(View.GONE);
                                            break;
                                        case "41":
                                            holder6.cell41.setVisibility(View.GONE);
                                            break;
                                    }
                                }
                            }
                            // The axis totals are handled once per row index i, so the four x
                            // totals and the four y totals are each filled during the same outer
                            // loop pass as the row of cells.
                            String xKey = "x" + i;
                            String yKey = "y" + i;
                            if (item6.valueMatrix.containsKey(xKey)) {
                                ValueMatrixIdsBean idsBean = item6.valueMatrix.get(xKey);
                                //id数量
                                int count = 1;
                                // The same comma-count rule as for the cells applies. A present
                                // key with empty basicIds shows "(1)", while a missing key shows
                                // "(0)" in the branch below.
                                if (!TextUtils.isEmpty(idsBean.basicIds) && idsBean.basicIds.contains(",")) {
                                    count = idsBean.basicIds.split(",").length;
                                }
                                //设置x、y轴显示id数量
                                switch (xKey) {
                                    case "x4":
                                        holder6.countX4.setText("(" + count + ")");
                                        break;
                                    case "x3":
                                        holder6.countX3.setText("(" + count + ")");
                                        break;
                                    case "x2":
                                        holder6.countX2.setText("(" + count + ")");
                                        break;
                                    case "x1":
                                        holder6.countX1.setText("(" + count + ")");
                                        break;
                                }
                            } else {
                                // A missing axis key writes "(0)" instead of leaving the view
                                // alone, which also overwrites a total left over from a recycled
                                // holder.
                                switch (xKey) {
                                    case "x4":
                                        holder6.countX4.setText("(" + 0 + ")");
                                        break;
                                    case "x3":
                                        holder6.countX3.setText("(" + 0 + ")");
                                        break;
                                    case "x2":
                                        holder6.countX2.setText("(" + 0 + ")");
                                        break;
                                    case "x1":
                                        holder6.countX1.setText("(" + 0 + ")");
                                        break;
                                }
                            }
                            // The y totals use the same count rule and the same "(n)" and "(0)"
                            // formats as the x totals.
                            if (item6.valueMatrix.containsKey(yKey)) {
                                ValueMatrixIdsBean idsBean = item6.valueMatrix.get(yKey);
                                //id数量
                                int count = 1;
                                if (!TextUtils.isEmpty(idsBean.basicIds) && idsBean.basicIds.contains(",")) {
                                    count = idsBean.basicIds.split(",").length;
                                }
                                //设置x、y轴显示id数量
                                switch (yKey) {
                                    case "y4":
                                        holder6.countY4.setText("(" + count + ")");
                                        break;
                                    case "y3":
                                        holder6.countY3.setText("(" + count + ")");
                                        break;
                                    case "y2":
                                        holder6.countY2.setText("(" + count + ")");
                                        break;
                                    case "y1":
                                        holder6.countY1.setText("(" + count + ")");
                                        break;
                                }
                            } else {
                                switch (yKey) {
                                    case "y4":
                                        holder6.countY4.setText("(" + 0 + ")");
                                        break;
                                    case "y3":
                                        holder6.countY3.setText("(" + 0 + ")");
                                        break;
                                    case "y2":
                                        holder6.countY2.setText("(" + 0 + ")");
                                        break;
                                    case "y1":
                                        holder6.countY1.setText("(" + 0 + ")");
                                        break;
                                }
                            }
                        }
                        // A tap opens ValueMatrixActivity with flag 1. This card sends endDate,
                        // goodId and goodName but not startDate, all read from the adapter at tap
                        // time.
                        holder6.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, ValueMatrixActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("endDate", endDate);
                            intent.putExtra("goodId", goodId);
                            intent.putExtra("goodName", goodName);
                            intent.putExtra("flag", 1);
                            context.startActivity(intent);
                        }));

                    } else {
                        // With no matrix data, the tap target is cleared and the data area,
                        // including its axis views, is hidden.
                        holder6.contentLayout.setOnClickListener(null);
                        holder6.noDataText.setVisibility(View.VISIBLE);
                        holder6.dataLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 7:
                /*
                 * [商机矩阵]
                 * */
                MatrixViewHolder holder7 = (MatrixViewHolder) viewHolder;
                // The bind steps are the same as case 6 step for step; only the title resource,
                // the four y-label strings and the flag of 2 sent on tap differ.
                SalesPanelData item7 = items.get(position);
                // As in case 6, title decides whether subtitle is appended in parentheses.
                if (item7.title != null && !TextUtils.isEmpty(item7.title)) {
                    holder7.nameText.setText(context.getString(R.string.chance_value_matrix) + " ( " + item7.subtitle + " ) ");
                } else {
                    holder7.nameText.setText(context.getString(R.string.chance_value_matrix));
                }
                if (item7.level == 0) {
                    holder7.progressBar.setVisibility(View.VISIBLE);
                    holder7.noDataText.setVisibility(View.GONE);
                    holder7.dataLayout.setVisibility(View.GONE);

                } else {
                    holder7.progressBar.setVisibility(View.GONE);

                    if (item7.valueMatrix.size() != 0) {
                        holder7.noDataText.setVisibility(View.GONE);
                        holder7.dataLayout.setVisibility(View.VISIBLE);
                        // These four strings replace whatever labels case 6 may have left in a
                        // recycled matrix holder.
                        holder7.yLabel4.setText(R.string.contact_indicator_confidence_title4);
                        holder7.yLabel3.setText(R.string.contact_indicator_confidence_title3);
                        holder7.yLabel2.setText(R.string.contact_indicator_confidence_title2);
                        holder7.yLabel1.setText(R.string.contact_indicator_confidence_title1);
                        //设置矩阵数据
                        for (int i = 1; i < 5; i++) {
                            for (int j = 1; j < 5; j++) {
                                // Concatenation builds the keys "11" to "44" in row-major order;
                                // for example, i = 4 and j = 2 give "42".
                                String key = i + String.valueOf(j);
                                float cellWidth = 0;
                                float countTextSize = 0;
                                if (item7.valueMatrix.containsKey(key)) {
                                    ValueMatrixIdsBean idsBean = item7.valueMatrix.get(key);
                                    //id数量
                                    int count = 1;
                                    // The count is 1 unless basicIds has a comma, and then it is
                                    // the number of non-trailing comma-separated pieces.
                                    if (!TextUtils.isEmpty(idsBean.basicIds) && idsBean.basicIds.contains(",")) {
                                        count = idsBean.basicIds.split(",").length;
                                    }
                                    //数据数量越多，圆圈和文本越大
                                    if (item7.flag != item7.count) {
                                        // This is the same linear scaling as in case 6, reading
                                        // this item's count and flag. It runs only when the two
                                        // differ, so its divisor is never zero.
                                        cellWidth = 40 + (float) (70 - 40) * (count - item7.count) / (item7.flag - item7.count);
                                        countTextSize = 10 + (float) (14 - 10) * (count - item7.count) / (item7.flag - item7.count);
                                    } else {
                                        // If flag equals count, every present cell is drawn at the
                                        // largest size, 70 by 70 pixels with text size 14.
                                        cellWidth = 70;
                                        countTextSize = 14;
                                    }
                                    switch (key) {
                                        case "14":
                                            holder7.cell14.setText(String.valueOf(count));
                                            holder7.cell14.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell14.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp1layoutParams = holder7.cell14.getLayoutParams();
                                            imp1layoutParams.width = Math.round(cellWidth);
                                            imp1layoutParams.height = Math.round(cellWidth);
                                            holder7.cell14.setLayoutParams(imp1layoutParams);
                                            holder7.cell14.setTextSize(countTextSize);
                                            holder7.cell14.setVisibility(View.VISIBLE);
                                            break;
                                        case "13":
                                            holder7.cell13.setText(String.valueOf(count));
                                            holder7.cell13.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell13.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp2layoutParams = holder7.cell13.getLayoutParams();
                                            imp2layoutParams.width = Math.round(cellWidth);
                                            imp2layoutParams.height = Math.round(cellWidth);
                                            holder7.cell13.setLayoutParams(imp2layoutParams);
                                            holder7.cell13.setTextSize(countTextSize);
                                            holder7.cell13.setVisibility(View.VISIBLE);
                                            break;
                                        case "12":
                                            holder7.cell12.setText(String.valueOf(count));
                                            holder7.cell12.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell12.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp3layoutParams = holder7.cell12.getLayoutParams();
                                            imp3layoutParams.width = Math.round(cellWidth);
                                            imp3layoutParams.height = Math.round(cellWidth);
                                            holder7.cell12.setLayoutParams(imp3layoutParams);
                                            holder7.cell12.setTextSize(countTextSize);
                                            holder7.cell12.setVisibility(View.VISIBLE);
                                            break;
                                        case "11":
                                            holder7.cell11.setText(String.valueOf(count));
                                            holder7.cell11.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell11.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp4layoutParams = holder7.cell11.getLayoutParams();
                                            imp4layoutParams.width = Math.round(cellWidth);
                                            imp4layoutParams.height = Math.round(cellWidth);
                                            holder7.cell11.setLayoutParams(imp4layoutParams);
                                            holder7.cell11.setTextSize(countTextSize);
                                            holder7.cell11.setVisibility(View.VISIBLE);
                                            break;
                                        case "24":
                                            holder7.cell24.setText(String.valueOf(count));
                                            holder7.cell24.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell24.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp5layoutParams = holder7.cell24.getLayoutParams();
                                            imp5layoutParams.width = Math.round(cellWidth);
                                            imp5layoutParams.height = Math.round(cellWidth);
                                            holder7.cell24.setLayoutParams(imp5layoutParams);
                                            holder7.cell24.setTextSize(countTextSize);
                                            holder7.cell24.setVisibility(View.VISIBLE);
                                            break;
                                        case "23":
                                            holder7.cell23.setText(String.valueOf(count));
                                            holder7.cell23.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell23.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp6layoutParams = holder7.cell23.getLayoutParams();
                                            imp6layoutParams.width = Math.round(cellWidth);
                                            imp6layoutParams.height = Math.round(cellWidth);
                                            holder7.cell23.setLayoutParams(imp6layoutParams);
                                            holder7.cell23.setTextSize(countTextSize);
                                            holder7.cell23.setVisibility(View.VISIBLE);
                                            break;
                                        case "22":
                                            holder7.cell22.setText(String.valueOf(count));
                                            holder7.cell22.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell22.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp7layoutParams = holder7.cell22.getLayoutParams();
                                            imp7layoutParams.width = Math.round(cellWidth);
                                            imp7layoutParams.height = Math.round(cellWidth);
                                            holder7.cell22.setLayoutParams(imp7layoutParams);
                                            holder7.cell22.setTextSize(countTextSize);
                                            holder7.cell22.setVisibility(View.VISIBLE);
                                            break;
                                        case "21":
                                            holder7.cell21.setText(String.valueOf(count));
                                            holder7.cell21.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell21.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp8layoutParams = holder7.cell21.getLayoutParams();
                                            imp8layoutParams.width = Math.round(cellWidth);
                                            imp8layoutParams.height = Math.round(cellWidth);
                                            holder7.cell21.setLayoutParams(imp8layoutParams);
                                            holder7.cell21.setTextSize(countTextSize);
                                            holder7.cell21.setVisibility(View.VISIBLE);
                                            break;
                                        case "34":
                                            holder7.cell34.setText(String.valueOf(count));
                                            holder7.cell34.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell34.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp9layoutParams = holder7.cell34.getLayoutParams();
                                            imp9layoutParams.width = Math.round(cellWidth);
                                            imp9layoutParams.height = Math.round(cellWidth);
                                            holder7.cell34.setLayoutParams(imp9layoutParams);
                                            holder7.cell34.setTextSize(countTextSize);
                                            holder7.cell34.setVisibility(View.VISIBLE);
                                            break;
                                        case "33":
                                            holder7.cell33.setText(String.valueOf(count));
                                            holder7.cell33.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell33.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp10layoutParams = holder7.cell33.getLayoutParams();
                                            imp10layoutParams.width = Math.round(cellWidth);
                                            imp10layoutParams.height = Math.round(cellWidth);
                                            holder7.cell33.setLayoutParams(imp10layoutParams);
                                            holder7.cell33.setTextSize(countTextSize);
                                            holder7.cell33.setVisibility(View.VISIBLE);
                                            break;
                                        case "32":
                                            holder7.cell32.setText(String.valueOf(count));
                                            holder7.cell32.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell32.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp11layoutParams = holder7.cell32.getLayoutParams();
                                            imp11layoutParams.width = Math.round(cellWidth);
                                            imp11layoutParams.height = Math.round(cellWidth);
                                            holder7.cell32.setLayoutParams(imp11layoutParams);
                                            holder7.cell32.setTextSize(countTextSize);
                                            holder7.cell32.setVisibility(View.VISIBLE);
                                            break;
                                        case "31":
                                            holder7.cell31.setText(String.valueOf(count));
                                            holder7.cell31.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell31.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp12layoutParams = holder7.cell31.getLayoutParams();
                                            imp12layoutParams.width = Math.round(cellWidth);
                                            imp12layoutParams.height = Math.round(cellWidth);
                                            holder7.cell31.setLayoutParams(imp12layoutParams);
                                            holder7.cell31.setTextSize(countTextSize);
                                            holder7.cell31.setVisibility(View.VISIBLE);
                                            break;
                                        case "44":
                                            holder7.cell44.setText(String.valueOf(count));
                                            holder7.cell44.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell44.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp13layoutParams = holder7.cell44.getLayoutParams();
                                            imp13layoutParams.width = Math.round(cellWidth);
                                            imp13layoutParams.height = Math.round(cellWidth);
                                            holder7.cell44.setLayoutParams(imp13layoutParams);
                                            holder7.cell44.setTextSize(countTextSize);
                                            holder7.cell44.setVisibility(View.VISIBLE);
                                            break;
                                        case "43":
                                            holder7.cell43.setText(String.valueOf(count));
                                            holder7.cell43.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell43.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp14layoutParams = holder7.cell43.getLayoutParams();
                                            imp14layoutParams.width = Math.round(cellWidth);
                                            imp14layoutParams.height = Math.round(cellWidth);
                                            holder7.cell43.setLayoutParams(imp14layoutParams);
                                            holder7.cell43.setTextSize(countTextSize);
                                            holder7.cell43.setVisibility(View.VISIBLE);
                                            break;
                                        case "42":
                                            holder7.cell42.setText(String.valueOf(count));
                                            holder7.cell42.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell42.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp15layoutParams = holder7.cell42.getLayoutParams();
                                            imp15layoutParams.width = Math.round(cellWidth);
                                            imp15layoutParams.height = Math.round(cellWidth);
                                            holder7.cell42.setLayoutParams(imp15layoutParams);
                                            holder7.cell42.setTextSize(countTextSize);
                                            holder7.cell42.setVisibility(View.VISIBLE);
                                            break;
                                        case "41":
                                            holder7.cell41.setText(String.valueOf(count));
                                            holder7.cell41.setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                                            holder7.cell41.setTextColor(ContextCompat.getColor(context, R.color.valuematrix_chart_text_color));
                                            ViewGroup.LayoutParams imp16layoutParams = holder7.cell41.getLayoutParams();
                                            imp16layoutParams.width = Math.round(cellWidth);
                                            imp16layoutParams.height = Math.round(cellWidth);
                                            holder7.cell41.setLayoutParams(imp16layoutParams);
                                            holder7.cell41.setTextSize(countTextSize);
                                            holder7.cell41.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                } else {
                                    // Missing cell keys hide their views, so a recycled holder
                                    // does not show circles from a previous item.
                                    switch (key) {
                                        case "14":
                                            holder7.cell14.setVisibility(View.GONE);
                                            break;
                                        case "13":
                                            holder7.cell13.setVisibility(View.GONE);
                                            break;
                                        case "12":
                                            holder7.cell12.setVisibility(View.GONE);
                                            break;
                                        case "11":
                                            holder7.cell11.setVisibility(View.GONE);
                                            break;
                                        case "24":
                                            holder7.cell24.setVisibility(View.GONE);
                                            break;
                                        case "23":
                                            holder7.cell23.setVisibility(View.GONE);
                                            break;
                                        case "22":
                                            holder7.cell22.setVisibility(View.GONE);
                                            break;
                                        case "21":
                                            holder7.cell21.setVisibility(View.GONE);
                                            break;
                                        case "34":
                                            holder7.cell34.setVisibility(View.GONE);
                                            break;
                                        case "33":
                                            holder7.cell33.setVisibility(View.GONE);
                                            break;
                                        case "32":
                                            holder7.cell32.setVisibility(View.GONE);
                                            break;
                                        case "31":
                                            holder7.cell31.setVisibility(View.GONE);
                                            break;
                                        case "44":
                                            holder7.cell44.setVisibility(View.GONE);
                                            break;
                                        case "43":
                                            holder7.cell43.setVisibility(View.GONE);
                                            break;
                                        case "42":
                                            holder7.cell42.setVisibility(View.GONE);
                                            break;
                                        case "41":
                                            holder7.cell41.setVisibility(View.GONE);
                                            break;
                                    }
                                }
                            }
                            // The axis keys are built from the same row index as the cells; for
                            // example, i = 2 gives "x2" and "y2".
                            String xKey = "x" + i;
                            String yKey = "y" + i;
                            if (item7.valueMatrix.containsKey(xKey)) {
                                ValueMatrixIdsBean idsBean = item7.valueMatrix.get(xKey);
                                //id数量
                                int count = 1;
                                // A present axis key shows at least "(1)", even when basicIds is
                                // empty.
                                if (!TextUtils.isEmpty(idsBean.basicIds) && idsBean.basicIds.contains(",")) {
                                    count = idsBean.basicIds.split(",").length;
                                }
                                //设置x、y轴显示id数量
                                switch (xKey) {
                                    case "x4":
                                        holder7.countX4.setText("(" + count + ")");
                                        break;
                                    case "x3":
                                        holder7.countX3.setText("(" + count + ")");
                                        break;
                                    case "x2":
                                        holder7.countX2.setText("(" + count + ")");
                                        break;
                                    case "x1":
                                        holder7.countX1.setText("(" + count + ")");
                                        break;
                                }
                            } else {
                                // A missing x key shows "(0)".
                                switch (xKey) {
                                    case "x4":
                                        holder7.countX4.setText("(" + 0 + ")");
                                        break;
                                    case "x3":
                                        holder7.countX3.setText("(" + 0 + ")");
                                        break;
                                    case "x2":
                                        holder7.countX2.setText("(" + 0 + ")");
                                        break;
                                    case "x1":
                                        holder7.countX1.setText("(" + 0 + ")");
                                        break;
                                }
                            }
                            if (item7.valueMatrix.containsKey(yKey)) {
                                ValueMatrixIdsBean idsBean = item7.valueMatrix.get(yKey);
                                //id数量
                                int count = 1;
                                // The y totals follow the same count rule as the x totals.
                                if (!TextUtils.isEmpty(idsBean.basicIds) && idsBean.basicIds.contains(",")) {
                                    count = idsBean.basicIds.split(",").length;
                                }
                                //设置x、y轴显示id数量
                                switch (yKey) {
                                    case "y4":
                                        holder7.countY4.setText("(" + count + ")");
                                        break;
                                    case "y3":
                                        holder7.countY3.setText("(" + count + ")");
                                        break;
                                    case "y2":
                                        holder7.countY2.setText("(" + count + ")");
                                        break;
                                    case "y1":
                                        holder7.countY1.setText("(" + count + ")");
                                        break;
                                }
                            } else {
                                // A missing y key shows "(0)".
                                switch (yKey) {
                                    case "y4":
                                        holder7.countY4.setText("(" + 0 + ")");
                                        break;
                                    case "y3":
                                        holder7.countY3.setText("(" + 0 + ")");
                                        break;
                                    case "y2":
                                        holder7.countY2.setText("(" + 0 + ")");
                                        break;
                                    case "y1":
                                        holder7.countY1.setText("(" + 0 + ")");
                                        break;
                                }
                            }
                        }

                        // A tap opens the same ValueMatrixActivity as case 6 with the same extras,
                        // but with flag 2.
                        holder7.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, ValueMatrixActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("endDate", endDate);
                            intent.putExtra("goodId", goodId);
                            intent.putExtra("goodName", goodName);
                            intent.putExtra("flag", 2);
                            context.startActivity(intent);
                        }));

                    } else {
                        // The no-data state clears the tap target and hides the matrix area.
                        holder7.contentLayout.setOnClickListener(null);
                        holder7.noDataText.setVisibility(View.VISIBLE);
                        holder7.dataLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 8:
                /*
                 * [出货统计图]
                 * */
                ChartViewHolder holder8 = (ChartViewHolder) viewHolder;
                // Here the title is set before the item is fetched. Since the title depends only
                // on the case, the order does not change the result.
                holder8.nameText.setText(R.string.sales_progress_transfer_title);
                SalesPanelData item8 = items.get(position);

                if (item8.level == 0) {
                    holder8.progressBar.setVisibility(View.VISIBLE);
                    holder8.noDataText.setVisibility(View.GONE);
                    holder8.pieChartLayout.setVisibility(View.GONE);

                } else {
                    holder8.progressBar.setVisibility(View.GONE);

                    // The same three states apply as for the other pie cards: spinner, no-data
                    // text, or pie with legend.
                    if (item8.items.size() != 0) {
                        holder8.noDataText.setVisibility(View.GONE);
                        holder8.pieChartLayout.setVisibility(View.VISIBLE);
                        //设置饼状图数据
                        PieChartHelper pieChartHelper = new PieChartHelper(holder8.pieChart, context, 3);
                        List<String> mValues = new ArrayList<String>();
                        List<Float> mDatas = new ArrayList<Float>();
                        // Labels and parsed values are paired by index, as in the other pie cards.
                        for (int i = 0; i < item8.items.size(); i++) {
                            mValues.add(item8.items.get(i).key);
                            mDatas.add(Float.parseFloat(item8.items.get(i).value));
                        }

                        List<Integer> mColors = new ArrayList<Integer>();
                        mColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                        mColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                        pieChartHelper.setData(mDatas, mValues);

                        PieLegendAdapter mPieLegendAdapter = new PieLegendAdapter(context);
                        mPieLegendAdapter.setMode(1);
                        mPieLegendAdapter.setData(mValues, mDatas, mColors);
                        holder8.legendList.setAdapter(mPieLegendAdapter);
                        mPieLegendAdapter.notifyDataSetChanged();
                        // A tap opens SalesManageTargetChartActivity with the user name, the user
                        // id, the month field as read at tap time, and flag 9.
                        holder8.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, SalesManageTargetChartActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("month", month);
                            intent.putExtra("flag", 9);
                            context.startActivity(intent);
                        }));

                    } else {
                        // The click target is cleared whenever this card shows no data.
                        holder8.contentLayout.setOnClickListener(null);
                        holder8.noDataText.setVisibility(View.VISIBLE);
                        holder8.pieChartLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 9:
                /*
                 * [订单客户统计图]
                 * */
                ChartViewHolder holder9 = (ChartViewHolder) viewHolder;
                // This card uses the same steps as case 8 and opens the same screen, but with its
                // own title and flag 10.
                holder9.nameText.setText(R.string.sales_progress_order_customer_title);
                SalesPanelData item9 = items.get(position);

                if (item9.level == 0) {
                    holder9.progressBar.setVisibility(View.VISIBLE);
                    holder9.noDataText.setVisibility(View.GONE);
                    holder9.pieChartLayout.setVisibility(View.GONE);

                } else {
                    holder9.progressBar.setVisibility(View.GONE);

                    // An empty entry list gives the no-data state.
                    if (item9.items.size() != 0) {
                        holder9.noDataText.setVisibility(View.GONE);
                        holder9.pieChartLayout.setVisibility(View.VISIBLE);
                        //设置饼状图数据
                        PieChartHelper pieChartHelper = new PieChartHelper(holder9.pieChart, context, 3);
                        List<String> mValues = new ArrayList<String>();
                        List<Float> mDatas = new ArrayList<Float>();
                        // Each entry becomes a label and a parsed float at the same index; a
                        // non-numeric value fails the bind.
                        for (int i = 0; i < item9.items.size(); i++) {
                            mValues.add(item9.items.get(i).key);
                            mDatas.add(Float.parseFloat(item9.items.get(i).value));
                        }

                        List<Integer> mColors = new ArrayList<Integer>();
                        mColors.add(ContextCompat.getColor(context, R.color.chart_left_color));
                        mColors.add(ContextCompat.getColor(context, R.color.chart_right_color));
                        pieChartHelper.setData(mDatas, mValues);

                        PieLegendAdapter mPieLegendAdapter = new PieLegendAdapter(context);
                        mPieLegendAdapter.setData(mValues, mDatas, mColors);
                        mPieLegendAdapter.setMode(1);
                        holder9.legendList.setAdapter(mPieLegendAdapter);
                        mPieLegendAdapter.notifyDataSetChanged();
                        // A tap opens SalesManageTargetChartActivity with flag 10 and the same
                        // extras as case 8.
                        holder9.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                            Intent intent = new Intent(context, SalesManageTargetChartActivity.class);
                            intent.putExtra("username", userName);
                            intent.putExtra("userid", userId);
                            intent.putExtra("month", month);
                            intent.putExtra("flag", 10);
                            context.startActivity(intent);
                        }));

                    } else {
                        // The click target is cleared whenever this card shows no data.
                        holder9.contentLayout.setOnClickListener(null);
                        holder9.noDataText.setVisibility(View.VISIBLE);
                        holder9.pieChartLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Every known id gets one of two layouts, and any other id gets the placeholder layout, so
     * this method never returns null. The chosen holder class must match the cast used for that id
     * in onBindViewHolder.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
                // The parent is passed so that the inflated root receives layout params from the
                // RecyclerView. attachToRoot is false because the RecyclerView adds the view
                // itself. All seven chart ids share this layout, and each of these holders also
                // sets up a WebView.
                viewHolder = new ChartViewHolder(inflater.inflate(R.layout.activity_sales_progress_content_item, viewGroup, false));
                break;
            case 6:
            case 7:
                // Both matrix ids share one layout; the bind step decides the title, the y labels
                // and the tap flag.
                viewHolder = new MatrixViewHolder(inflater.inflate(R.layout.activity_sales_progress_content_matrix, viewGroup, false));
                break;
            default:
                // The placeholder holder finds no views and is never matched by a case in
                // onBindViewHolder, so its layout shows exactly as inflated.
                viewHolder = new UnsupportedViewHolder(inflater.inflate(R.layout.main_card_not_support_type, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The values are stored without notifying the RecyclerView. Taps read them when they happen. A
     * type 5 card reads month while binding, so this method must run before that card binds. The
     * month argument is stored under the field name month.
     */
    public void setQueryParams(String userId, String userName, String startDate, String endDate, String searchMonth) {
        this.userId = userId;
        this.userName = userName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.month = searchMonth;
    }

    /**
     * The values are used only in the extras of the two matrix cards, and they are read at tap
     * time, so they can be set after those cards are bound.
     */
    public void setGoodInfo(String goodId, String goodName) {
        this.goodId = goodId;
        this.goodName = goodName;
    }

    /**
     * Serves all seven chart ids. It holds the pie and legend views used by most of them, the
     * WebView used only by the funnel card, and the count text written only by type 1. Any view a
     * type does not touch keeps whatever visibility the layout or an earlier bind gave it.
     */
    class ChartViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        LinearLayout pieChartLayout;
        TextView nameText;
        TextView countText;
        TextView noDataText;
        PieChart pieChart;
        MyListView legendList;
        ProgressBar progressBar;
        LinearLayout webViewLayout;
        WebView webView;

        /**
         * The lint suppression covers the setJavaScriptEnabled call below. The WebView settings
         * are applied once per holder and persist when the holder is recycled.
         */
        @SuppressLint("SetJavaScriptEnabled")
        public ChartViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.sales_progress_content_item_ll_content);
            pieChartLayout = view.findViewById(R.id.sales_progress_content_item_ll_pieChart);
            nameText = view.findViewById(R.id.sales_progress_content_item_tv_name);
            countText = view.findViewById(R.id.sales_progress_content_item_count);
            noDataText = view.findViewById(R.id.sales_progress_content_item_tv_no_data);
            pieChart = view.findViewById(R.id.sales_progress_content_item_pieChart);
            legendList = view.findViewById(R.id.sales_progress_content_item_pieChart_list);
            progressBar = view.findViewById(R.id.sales_progress_content_item_progressBar);
            webViewLayout = view.findViewById(R.id.sales_progress_content_item_ll_webview);
            webView = view.findViewById(R.id.sales_progress_content_item_webview);

            // JavaScript is enabled for the pages loaded here. Zoom is supported while the
            // built-in zoom controls are turned off. LOAD_NO_CACHE makes every load fetch fresh
            // content instead of using the cache, and only horizontal scrolling shows a scroll
            // bar.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            // A plain WebChromeClient is installed, while the WebViewClient is set later, for each
            // bind, by the funnel case.
            webView.setWebChromeClient(new WebChromeClient());
            // Every chart holder starts with the packaged funnel page. A type 5 bind with data
            // replaces it with the URL in the item's remark; the pie cards never load anything
            // else into it.
            webView.loadUrl("file:///android_asset/html/funnel.html");
        }
    }


    /**
     * Cell view names follow the map keys: cellIJ shows the value stored under key "IJ", with the
     * row index first. countX1 to countX4 and countY1 to countY4 show the "(n)" axis totals, and
     * yLabel1 to yLabel4 hold the y-axis captions that each matrix type writes on bind.
     */
    class MatrixViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        RelativeLayout dataLayout;
        TextView nameText;
        TextView noDataText;
        TextView cell14;
        TextView cell13;
        TextView cell12;
        TextView cell11;
        TextView cell24;
        TextView cell23;
        TextView cell22;
        TextView cell21;
        TextView cell34;
        TextView cell33;
        TextView cell32;
        TextView cell31;
        TextView cell44;
        TextView cell43;
        TextView cell42;
        TextView cell41;
        TextView countY4;
        TextView countY3;
        TextView countY2;
        TextView countY1;
        TextView countX4;
        TextView countX3;
        TextView countX2;
        TextView countX1;
        TextView yLabel1;
        TextView yLabel2;
        TextView yLabel3;
        TextView yLabel4;
        ProgressBar progressBar;

        /**
         * Only view lookups happen here. Visibility, sizes and texts are all set in
         * onBindViewHolder, so a new holder shows its layout defaults until its first bind.
         */
        public MatrixViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.sales_progress_content_item_matrix_ll_content);
            dataLayout = view.findViewById(R.id.sales_progress_content_item_matrix_rel_data);
            nameText = view.findViewById(R.id.sales_progress_content_item_matrix_tv_name);
            noDataText = view.findViewById(R.id.sales_progress_content_item_matrix_tv_no_data);
            progressBar = view.findViewById(R.id.sales_progress_content_item_matrix_progressBar);
            cell14 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_14);
            cell13 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_13);
            cell12 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_12);
            cell11 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_11);
            cell24 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_24);
            cell23 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_23);
            cell22 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_22);
            cell21 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_21);
            cell34 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_34);
            cell33 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_33);
            cell32 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_32);
            cell31 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_31);
            cell44 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_44);
            cell43 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_43);
            cell42 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_42);
            cell41 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_41);
            countY4 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y4);
            countY3 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y3);
            countY2 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y2);
            countY1 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y1);
            countX4 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_x4);
            countX3 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_x3);
            countX2 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_x2);
            countX1 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_x1);
            yLabel1 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y1_text);
            yLabel2 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y2_text);
            yLabel3 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y3_text);
            yLabel4 = view.findViewById(R.id.sales_progress_content_item_matrix_tv_y4_text);

        }
    }

    /**
     * Holds the fallback card for ids with no case in onCreateViewHolder. It has no fields and no
     * bind code.
     */
    private class UnsupportedViewHolder extends RecyclerView.ViewHolder {

        UnsupportedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
