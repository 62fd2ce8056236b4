/*
 * Shows a table of analysis figures in which each table row is one adapter item, drawn as a
 * GridView holding that row's cell strings. The caller supplies the rows through setRows, and can
 * set a report kind through the constructor and a choice value through setChoiceFlag; getView
 * reads all of these when it binds a row. Row 0 is a header: it gets its own background and never
 * reacts to taps. Each bound row passes its cells to a new PlanAnalyseAdapter2. When the adapter
 * was built clickable, a per-row listener splits the tapped cell into its packed parameters and
 * starts the activity chosen by the report kind and the tapped column.
 */
package com.pelvelix.idaoweiv7.activity.planmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesListInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.performance.PerformanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetTrendsListActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsSendHistoryActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseShowActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitOutdoorDaysAnalyseActivity;

import java.util.List;

/**
 * Outer list adapter with one item per table row; the cells inside a row are laid out by a nested
 * GridView and its own PlanAnalyseAdapter2.
 */
public class PlanAnalyseAdapter extends BaseAdapter {
    /**
     * Used to inflate row views, resolve background colours, build every navigation Intent and
     * call startActivity, so it must stay valid for as long as rows can be tapped.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Table data: the outer list holds rows and each inner list holds that row's cells in column
     * order. Index 0 is the header row, and for type 2 the last index is the totals row. The
     * reference is kept as given and read again at bind time and at tap time.
     */
    private List<List<String>> rows;
    /**
     * Not read anywhere in this class; it is only forwarded to every PlanAnalyseAdapter2 created
     * in getView.
     */
    private String label;
    /**
     * Report kind, fixed at construction. It picks the click branch in getView, and the value 2
     * also turns on the totals-row background. It stays 0 when the one-argument constructor is
     * used, but then clickable is false, so the switch is never reached.
     */
    private int type;
    /**
     * Forwarded as an Intent extra by the SMS branch and by most of the target-trend and
     * customer-analyse branches. It stays 0 until setChoiceFlag is called.
     */
    private int choiceFlag;
    /**
     * Set only by the four-argument constructor and never changed afterwards, so an instance
     * either attaches a tap listener to every row it binds or to none.
     */
    private boolean clickable=false;

    /**
     * The listeners read this field when a cell is tapped, not when a row is bound, so a new value
     * applies to the next tap without calling notifyDataSetChanged.
     */
    public void setChoiceFlag(int choiceFlag) {
        this.choiceFlag = choiceFlag;
    }

    /**
     * Display-only form: clickable stays false, type stays 0 and label stays null, so rows get no
     * tap handling and the type-2 totals colouring never applies.
     */
    public PlanAnalyseAdapter(Context context){
        this.context=context;
        inflater=LayoutInflater.from(this.context);
    }

    /**
     * clickable decides whether rows get a tap listener at all; type selects both the totals
     * colouring (type 2) and which columns navigate where; label is only passed through to the
     * cell adapters.
     */
    public PlanAnalyseAdapter(Context context,boolean clickable,String label,int type){
        this.context=context;
        inflater=LayoutInflater.from(this.context);
        this.type=type;
        this.clickable=clickable;
        this.label=label;
    }

    /**
     * Must be called before the adapter is attached, because getCount reads rows.size(). Later
     * edits to the same list show up after notifyDataSetChanged, since the list is not copied
     * here.
     */
    public void setRows(List<List<String>> rows) {
        this.rows=rows;
    }

    @Override
    public int getCount() {
        // The header row counts as an item, so a list of three rows shows a header plus two data
        // rows.
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end instead of letting List.get throw;
        // otherwise it returns the row's own cell list.
        if(i>=getCount())return null;
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows carry no identifier of their own, so the position doubles as the item id.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // ViewHolder pattern: the GridView is looked up once per inflated view and cached in the
        // view's tag, so recycled views skip findViewById.
        if (convertView == null) {
            holder=new ViewHolder();
            // Inflated with a null parent, which the SuppressLint annotation permits; as with any
            // inflation without a root, layout parameters declared on the layout's root element
            // are not applied.
            convertView = inflater.inflate(R.layout.activity_planmanage_analyse_item, null);
            holder.gridView=(GridView)convertView.findViewById(R.id.planmanage_analyse_item_gridview);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // The header test comes first, so in a type-2 table that has only one row, that row gets
        // the header colour rather than the totals colour.
        if(position==0){
            holder.gridView.setBackgroundColor(ContextCompat.getColor(context,R.color.good_store_bg_color));
        }else if(type==2&&position==rows.size()-1){
            holder.gridView.setBackgroundColor(ContextCompat.getColor(context,R.color.sms_analyse_total_bg));
        }else{
            // An explicit white is needed because a recycled view still carries the colour of
            // whatever row it showed before, for example the header colour.
            holder.gridView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        // Setting the column count to the row's cell count puts all of its cells on a single grid
        // line. Rows of different lengths therefore get different column counts; a four-cell row
        // gets four columns.
        holder.gridView.setNumColumns(rows.get(position).size());
        // A new cell adapter is built on every bind, so nothing carries over between the rows a
        // recycled view has shown.
        PlanAnalyseAdapter2 gridAdapter=new PlanAnalyseAdapter2(context,clickable,label);
        // Passes the row's cells, its index, the report type and whether it is the last row, so
        // the cell adapter knows where the row sits in the table.
        gridAdapter.setData(rows.get(position),position,type,position==rows.size()-1);
        holder.gridView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        // The listener is replaced on every bind of a clickable instance, so the position captured
        // below always matches the row the recycled view now shows.
        if(clickable){
            // clickable cells hold their parameters joined with ";;;;"
            holder.gridView.setOnItemClickListener((adapterView, view, pos, l) -> {
                // Header-row taps are ignored for every type. Taps in column combinations not
                // matched below, and report types with no case, fall through without doing
                // anything.
                if(position>0) {
                    // Most branches expect the tapped cell to hold "params;;;;code;;;;value". They
                    // navigate only when the code equals the one that column expects and the value
                    // is not the string "0". params is itself a comma list that the branch unpacks
                    // into extras by position.
                    switch (type){
                        // Types 0 and 1 react only to column 1, whose cell holds "id;;;;code". For
                        // example, "A12;;;;51" opens OrderInfoActivity with oid "A12".
                        case 0:
                        case 1:
                            if(pos==1){
                                String client=rows.get(position).get(pos);
                                // Cells without the separator are plain values and are ignored; an
                                // empty cell fails the first test before contains is called.
                                if(!TextUtils.isEmpty(client)&&client.contains(";;;;")){
                                    String[] clients=client.split(";;;;");
                                    // The second field must parse as an integer, and only 51 leads
                                    // anywhere in this branch.
                                    if(Integer.parseInt(clients[1])==51){
                                        Intent intent=new Intent(context,OrderInfoActivity.class);
                                        intent.putExtra("oid",clients[0]);
                                        // The flag extra is the only thing that differs between
                                        // the two types: 6 for type 0 and 0 for type 1.
                                        if(type==0){
                                            intent.putExtra("flag",6);
                                        }else{
                                            intent.putExtra("flag",0);
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 2 reacts to column 2 on any row except the last, which is the
                        // totals row coloured above. This cell is not checked for the ";;;;"
                        // separator; it is read directly as a comma list.
                        case 2:
                            if(position!=rows.size()-1&&pos==2){
                                Intent intent=new Intent(context,SmsSendHistoryActivity.class);
                                intent.putExtra("type",choiceFlag);
                                // Fields are taken by index from column 2: "x,d,u" gives date "d"
                                // and uid "u", and field 0 is not used. The name extra comes from
                                // column 0 of the same row, and the type extra comes from
                                // choiceFlag.
                                intent.putExtra("uid",rows.get(position).get(2).split(",")[2]);
                                intent.putExtra("name",rows.get(position).get(0));
                                intent.putExtra("date",rows.get(position).get(2).split(",")[1]);
                                context.startActivity(intent);
                            }
                            break;
                        // Types 3, 4 and 5 react to column 4, whose cell holds
                        // "user,group,count,start,end;;;;code", and navigate when the code is 33
                        // or 34. There is no check against a "0" value here.
                        case 3:
                        case 4:
                        case 5:
                            if(pos==4){
                                String client=rows.get(position).get(pos);
                                if(!TextUtils.isEmpty(client)&&client.contains(";;;;")){
                                    String[] clients=client.split(";;;;");
                                    int flag=Integer.parseInt(clients[1]);
                                    if(flag==33||flag==34){
                                        Intent intent=new Intent(context,VisitManageCustomerAnalyseShowActivity.class);
                                        // Only the type extra depends on the report type: 3 sends
                                        // 1, 4 sends 2, and 5 sends 7.
                                        if(type==3) {
                                            intent.putExtra("type", 1);
                                        }else if(type==4){
                                            intent.putExtra("type", 2);
                                        }else{
                                            intent.putExtra("type", 7);
                                        }
                                        // The five comma fields map to extras in order. For
                                        // example, "u,g,5,s,e;;;;33" sends user_id "u", group_id
                                        // "g", count "5", start_date "s" and end_date "e".
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("count", clients[0].split(",")[2]);
                                        intent.putExtra("start_date", clients[0].split(",")[3]);
                                        intent.putExtra("end_date", clients[0].split(",")[4]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 6 reacts to column 2, whose cell holds
                        // "start,end,id,mode;;;;67;;;;value". It opens the customer-analyse screen
                        // with type 15 unless value is the string "0".
                        case 6:
                            if (pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    // The "0" test compares strings, so a value written as "00" or
                                    // "0.0" still navigates.
                                    if (Integer.parseInt(clients[1]) == 67 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 15);
                                        intent.putExtra("start_date", clients[0].split(",")[0]);
                                        intent.putExtra("end_date", clients[0].split(",")[1]);
                                        // The mode field decides what id means. With "1", it is
                                        // sent as user_id and group_id is "0"; otherwise user_id
                                        // is "-1" and id goes out as group_id. For example,
                                        // "s,e,9,2;;;;67;;;;4" sends user_id "-1" and group_id
                                        // "9".
                                        if ("1".equals(clients[0].split(",")[3])) {
                                            intent.putExtra("user_id", clients[0].split(",")[2]);
                                            intent.putExtra("group_id", "0");
                                        } else {
                                            intent.putExtra("user_id", "-1");
                                            intent.putExtra("group_id", clients[0].split(",")[2]);
                                        }
                                        context.startActivity(intent);
                                    }

                                }
                            }
                            break;
                        // Type 7 uses columns 0 and 1. Column 0 needs code 71 and opens the
                        // customer-analyse screen with type 8; column 1 needs code 72 and uses
                        // type 9. Both unpack "user,group,start,end".
                        case 7:
                            if (pos == 0) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    // Both the code and a non-"0" value are required;
                                    // "u,g,s,e;;;;71;;;;0" does nothing.
                                    if (Integer.parseInt(clients[1]) == 71 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 8);
                                        // The four comma fields map in order to user_id, group_id,
                                        // start_date and end_date; no count extra is sent in this
                                        // layout.
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 9);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            }
                            break;
                        // Type 8 sends the same extras as type 7 but from columns 1 and 2, and
                        // never from the last row, which a type-8 table leaves inert.
                        case 8:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    // Column 1 here plays the part of type 7's column 0: code 71
                                    // leads to customer-analyse type 8.
                                    if (Integer.parseInt(clients[1]) == 71 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 8);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (position != rows.size() - 1 && pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 9);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 9 opens the target-trends list from columns 1, 2 and 3, which
                        // expect codes 68, 69 and 70 and send flag 0, 1 and 2. choiceFlag is
                        // forwarded, and the last row is excluded.
                        case 9:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 68 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 0);
                                        // Read from the field at tap time, so it reflects the
                                        // latest setChoiceFlag call.
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (position != rows.size() - 1 && pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 69 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 1);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (position != rows.size() - 1 && pos == 3) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 70 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 10 has the same column-to-flag mapping as type 9 but also accepts
                        // taps on the last row.
                        case 10:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    // Column 1 requires code 68 and a value other than "0", and
                                    // sends flag 0.
                                    if (Integer.parseInt(clients[1]) == 68 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 0);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 69 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 1);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (pos == 3) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 70 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 11 uses columns 0 and 1. Code 71 opens customer-analyse type 11 and
                        // code 72 opens type 12, with choiceFlag forwarded and the comma fields
                        // read as "user,group,start,end".
                        case 11:
                            if (pos == 0) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 71 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 11);
                                        // Unlike types 7 and 8, this destination also receives
                                        // choiceFlag.
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 12);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 12 sends the same extras as type 11, shifted to columns 1 and 2, on
                        // every data row.
                        case 12:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 71 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 11);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            } else if (pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 12);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 13 matches type 12 except that the last row is not clickable.
                        case 13:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 71 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 11);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (position != rows.size() - 1 && pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 12);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 14 reacts to column 1 with code 67 and opens customer-analyse type
                        // 14. Its comma fields are ordered "start,end,user", unlike the
                        // "user,group,..." order used by most other branches.
                        case 14:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 67 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 14);
                                        // group_id is always "0" here; the target is chosen only
                                        // by the user field.
                                        intent.putExtra("group_id","0");
                                        intent.putExtra("start_date", clients[0].split(",")[0]);
                                        intent.putExtra("end_date", clients[0].split(",")[1]);
                                        intent.putExtra("user_id", clients[0].split(",")[2]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 15 opens the target-trends list: column 0 needs code 75 and sends
                        // flag 3, column 1 needs code 76 and sends flag 4. Instead of a "0" test,
                        // the third field must hold a non-zero percentage.
                        case 15:
                            if (pos == 0) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    // The percentage is the text between the full-width opening
                                    // bracket and the "%" sign, parsed as a float. For "8【12.5%】",
                                    // that text is "12.5", so the tap navigates; for "8【0.0%】",
                                    // the value is 0, so nothing happens. The value must contain
                                    // both markers in that order.
                                    if (Integer.parseInt(clients[1]) == 75 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 3);
                                        // choiceFlag is sent as the literal 4 here and in type 16,
                                        // not taken from the field.
                                        intent.putExtra("choiceFlag", 4);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 76 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 4);
                                        intent.putExtra("choiceFlag", 4);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 16 matches type 15 shifted to columns 1 and 2, with the last row
                        // excluded.
                        case 16:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 75 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 3);
                                        intent.putExtra("choiceFlag", 4);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (position != rows.size() - 1 && pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 76 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 4);
                                        intent.putExtra("choiceFlag", 4);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 17 uses the same percentage test on columns 0 and 1 with codes 75
                        // and 76, but sends flags 5 and 6 and forwards the choiceFlag field.
                        case 17:
                            if (pos == 0) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 75 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 5);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 76 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 6);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            }
                            break;
                        // Type 18 matches type 17 shifted to columns 1 and 2, on every data row.
                        case 18:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 75 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 5);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 76 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 6);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 19 matches type 18 but ignores taps on the last row.
                        case 19:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 75 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 5);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            } else if (position != rows.size() - 1 && pos == 2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 76 && Float.parseFloat(clients[2].substring(clients[2].indexOf("【") + 1, clients[2].indexOf("%"))) != 0) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 6);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 20 reacts to column 1 and needs only the separator; there is no
                        // code or value check. The first field is sent as develop_id with flag 1.
                        case 20:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    Intent intent = new Intent(context, FarmSalesListInfoActivity.class);
                                    intent.putExtra("flag",1);
                                    intent.putExtra("develop_id", clients[0]);
                                    context.startActivity(intent);

                                }
                            }
                            break;
                        // Type 21 reacts to column 1 on every row but the last; the first field
                        // becomes data_id for the performance detail screen, with no code check.
                        case 21:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    Intent intent = new Intent(context, PerformanceInfoActivity.class);
                                    intent.putExtra("data_id", clients[0]);
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        // Type 22 reacts only to column 0, which needs code 72 and a value other
                        // than "0", and opens customer-analyse type 12 with choiceFlag.
                        case 22:
                            if (pos == 0) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 12);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 23 sends the same extras as type 22, but from column 1 and never on
                        // the last row.
                        case 23:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 12);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }

                                }
                            }
                            break;
                        // Type 24 sends the same extras as type 23 but also accepts taps on the
                        // last row.
                        case 24:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 72 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 12);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 25 reacts to column 1 except on the last row; code 70 with a value
                        // other than "0" opens the target-trends list with flag 2.
                        case 25:
                            if (position != rows.size() - 1 && pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 70 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 26 matches type 25 but includes the last row.
                        case 26:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (Integer.parseInt(clients[1]) == 70 && !"0".equals(clients[2])) {
                                        Intent intent = new Intent(context, SalesManageTargetTrendsListActivity.class);
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("choiceFlag", choiceFlag);
                                        intent.putExtra("user_id", clients[0].split(",")[0]);
                                        intent.putExtra("group_id", clients[0].split(",")[1]);
                                        intent.putExtra("start_date", clients[0].split(",")[2]);
                                        intent.putExtra("end_date", clients[0].split(",")[3]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 27 uses a different layout: column 1 holds
                        // "user;;;;start;;;;end;;;;count", with no comma fields and no code. The
                        // tap navigates unless count is "0", and the name extra comes from column
                        // 0.
                        case 27:
                            if (pos == 1) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    // For example, "7;;;;s;;;;e;;;;3" opens the outdoor-days
                                    // screen for user "7" from "s" to "e"; the same cell ending in
                                    // ";;;;0" does nothing.
                                    if (!"0".equals(clients[3])) {
                                        Intent intent = new Intent(context, VisitManageVisitOutdoorDaysAnalyseActivity.class);
                                        intent.putExtra("flag", 1);
                                        intent.putExtra("name", rows.get(position).get(0));
                                        intent.putExtra("user_id", clients[0]);
                                        intent.putExtra("start_date", clients[1]);
                                        intent.putExtra("end_date", clients[2]);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // Type 28 reacts to columns 1 and 2, whose cells hold "user;;;;count". The
                        // tap navigates unless count is "0", and it opens customer-analyse type
                        // 17.
                        case 28:
                            if (pos == 1||pos==2) {
                                String client = rows.get(position).get(pos);
                                if (!TextUtils.isEmpty(client) && client.contains(";;;;")) {
                                    String[] clients = client.split(";;;;");
                                    if (!"0".equals(clients[1])) {
                                        Intent intent = new Intent(context, VisitManageCustomerAnalyseShowActivity.class);
                                        intent.putExtra("type", 17);
                                        // Both dates come from the row's column 0 text, so the
                                        // destination covers the single period named in that row's
                                        // first cell.
                                        intent.putExtra("start_date", rows.get(position).get(0));
                                        intent.putExtra("end_date", rows.get(position).get(0));
                                        intent.putExtra("user_id", clients[0]);
                                        intent.putExtra("group_id","0");
                                        // The count extra marks which column was tapped: "1" for
                                        // column 1 and "3" for column 2.
                                        if(pos==1) {
                                            intent.putExtra("count", "1");
                                        }else{
                                            intent.putExtra("count", "3");
                                        }
                                        context.startActivity(intent);
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        }
        // The same row view is returned whether it was inflated or recycled; its listener and
        // adapter have been replaced during this bind.
        return convertView;
    }


    /**
     * Holds the row's GridView in the view tag so rebinding a recycled row avoids another lookup.
     */
    class ViewHolder{
        GridView gridView;
    }

}
