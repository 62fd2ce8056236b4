/*
 * Feeds a ListView with single-choice rows split into titled sections, and also drives a pinned
 * section header. Positions are flat indexes into values. sectionStarts holds each section's first
 * position, and a row's text and hint map are found by section title in sectionRows and
 * sectionItemMaps, at the row's offset from that start. getView draws a detailed row with hint
 * lines when itemMaps is non-empty, and otherwise a recycled plain row.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SectionedRadioAdapter extends BaseAdapter implements SectionIndexer, ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition = -1;

    /**
     * getView reads this only to test whether it is empty, while the hint data itself comes from
     * sectionItemMaps.
     */
    private List<Map<String, String>> itemMaps = new ArrayList<Map<String, String>>();

    private List<String> values = new ArrayList<String>();
    private List<String> sectionTitles = new ArrayList<String>();
    private Map<String, List<String>> sectionRows = new HashMap<String, List<String>>();
    /**
     * Must be ascending, with one entry per title in sectionTitles order. For example, sections of
     * sizes 3, 4 and 2 give [0, 3, 7].
     */
    private List<Integer> sectionStarts = new ArrayList<Integer>();
    /**
     * Has no default, so it stays null until setData runs, and the detailed branch of getView
     * reads it.
     */
    private Map<String, List<Map<String, String>>> sectionItemMaps;
    private List<String> highlightKeys = new ArrayList<String>();

    public SectionedRadioAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置界面的指标数据
     *
     */
    public void setData(List<Map<String, String>> itemMaps,
                        List<String> values,
                        List<String> sectionTitles,
                        Map<String, List<String>> sectionRows,
                        List<Integer> sectionStarts,
                        Map<String, List<Map<String, String>>> sectionItemMaps,
                        List<String> highlightKeys) {
        // Stores the references only, with no consistency check between the lists and no
        // notification to observers.
        this.itemMaps = itemMaps;
        this.values = values;
        this.sectionTitles = sectionTitles;
        this.sectionRows = sectionRows;
        this.sectionStarts = sectionStarts;
        this.sectionItemMaps = sectionItemMaps;
        this.highlightKeys = highlightKeys;
    }

    /**
     * 得到数据的总条数
     */
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for an out-of-range section, and getPinnedHeaderState relies on this for the
        // section after the last one.
        if (section >= 0 && section < sectionTitles.size()) {
            return sectionStarts.get(section);
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position >= 0 && position < values.size()) {
            // Finds the last section whose start is at or below position. A miss returns
            // -(insertion point)-1, so negating and subtracting 2 steps back one slot. With starts
            // [0, 3, 7], position 5 gives -3 and then 1, and position 3 is found directly at 1. If
            // equal starts exist, either matching index may come back.
            int indexInArray = Arrays.binarySearch(sectionStarts.toArray(), position);
            if (indexInArray < 0) {
                indexInArray = -indexInArray - 2;
            }
            return indexInArray;
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles.toArray();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // -1 here means the position is outside values or before the first start, and both
        // branches then return the view without setting row text.
        int section = getSectionForPosition(position);
        if (itemMaps != null && itemMaps.size() != 0) {
            // The detailed branch inflates a fresh row each call because it appends text views to
            // llParent, and reusing convertView would stack them.
            View view = inflater.inflate(R.layout.activity_table_add_radio_select_item, null);
            LinearLayout llParent = (LinearLayout) view.findViewById(R.id.table_add_radio_select_item_ll);
            RelativeLayout rlHeader = (RelativeLayout) view.findViewById(R.id.table_add_radio_select_item_header_rel);
            TextView tvHeader = (TextView) view.findViewById(R.id.table_add_radio_select_item_header_text);
            if (section != -1) {
                tvHeader.setText(sectionTitles.get(section));
                // Only a section's first row shows the header. With starts [0, 3, 7], position 3
                // shows it and positions 4 to 6 hide it.
                if (getPositionForSection(section) == position) {
                    rlHeader.setVisibility(View.VISIBLE);
                } else {
                    rlHeader.setVisibility(View.GONE);
                }
                //value
                String value = sectionRows.get(sectionTitles.get(section)).get(position - getPositionForSection(section));
                LinearLayout.LayoutParams lpTextview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams lpTextview2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpTextview.setMargins(0, 5, 0, 0);
                lpTextview2.setMargins(0, 5, 0, 0);
                //value
                TextView tvValue = new TextView(context);
                tvValue.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                tvValue.setTextSize(15);
                tvValue.setText(value);
                llParent.addView(tvValue, lpTextview);
                //其它信息
                Map<String, String> map = sectionItemMaps.get(sectionTitles.get(section)).get(position - getPositionForSection(section));
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String val = entry.getValue();
                    // A hint line needs non-empty text that differs from the row value and a key
                    // listed in highlightKeys.
                    if (!TextUtils.isEmpty(val) &&
                            !value.equals(val) &&
                            highlightKeys.contains(entry.getKey())) {
                        TextView tv = new TextView(context);
                        tv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                        tv.setTextSize(12);
                        tv.setText(val);
                        llParent.addView(tv, lpTextview2);
                    }
                }
            }
            return view;
        } else {
            ViewHolder viewHolder;
            View view;
            // The holder is stored as the row's tag, so its views are looked up only once per
            // inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_table_add_radio_select_list_item, null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.table_add_radio_item_tv_name);
                viewHolder.headerView = (TextView) view.findViewById(R.id.table_add_radio_item_header_text);
                viewHolder.headerLayout = (RelativeLayout) view.findViewById(R.id.table_add_radio_item_header_rel);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            if (section != -1) {
                viewHolder.titleView.setText(sectionRows.get(sectionTitles.get(section)).get(position - getPositionForSection(section)));
                viewHolder.headerView.setText(sectionTitles.get(section));
                // Visibility is set both ways because a recycled row may still show the header
                // from its earlier position.
                if (getPositionForSection(section) == position) {
                    viewHolder.headerLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.headerLayout.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a ColleagueListView gets its pinned header updated from the first visible position.
        if (view instanceof ColleagueListView) {
            ((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Position 0, or a position equal to selectedPosition, returns 0 before any section
        // lookup.
        if (position == 0 || (selectedPosition != -1 && selectedPosition == position))
        {
            return 0;
        }

        // Any other position first clears selectedPosition. It then returns 2 for the row just
        // before the next section start and 1 otherwise. With starts [0, 3, 7], position 6 gives 2
        // and position 4 gives 1, and the last section always gives 1 because the next start is
        // -1.
        selectedPosition = -1;
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        // 当前位置是本分组的最后一项
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // For a -1 section the header keeps whatever text it last had.
        int section = getSectionForPosition(position);
        if (section > -1) {
            String title = (String) getSections()[section];
            ((TextView) header.findViewById(R.id.colleaguelistview_header_text)).setText(title);
        }
    }

    /**
     * Holds the plain row's title, header text and header layout, so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView titleView;
        TextView headerView;
        RelativeLayout headerLayout;
    }

}
