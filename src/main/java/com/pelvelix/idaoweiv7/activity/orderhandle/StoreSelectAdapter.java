/*
 * Backs a sectioned store picker. The stores list gives the row count, sectionPositions lists each
 * section's first row in ascending order, and groupedStores maps a section title to its stores.
 * Each row finds its section by binary search, takes the store at its offset from that section's
 * start, and shows the section header only on a section's first row. onScroll and
 * configurePinnedHeader keep the pinned header of a ColleagueListView in step with the first
 * visible row.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreSelectAdapter extends BaseAdapter implements SectionIndexer, ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    private Context context;
    private  List<GoodStoreItemBean> stores = new ArrayList<GoodStoreItemBean>();
    private  List<String> sectionTitles = new ArrayList<>();
    private  Map<String, List<GoodStoreItemBean>> groupedStores = new HashMap<String, List<GoodStoreItemBean>>();
    private  List<Integer> sectionPositions = new ArrayList<>();
    private int lastSection = -1;

    /**
     * The lists and map are kept by reference and must agree: the grouped lists, read in section
     * order, must cover the same rows as stores.
     */
    public StoreSelectAdapter(Context context, List<GoodStoreItemBean> list,List<String> sectionTitles,Map<String, List<GoodStoreItemBean>> groupedStores,List<Integer> sectionPositions) {
        this.context = context;
        this.stores = list;
        this.sectionTitles = sectionTitles;
        this.groupedStores = groupedStores;
        this.sectionPositions = sectionPositions;
    }


    // returns the header state code read by ColleagueListView (0, 1 or 2)
    @Override
    public int getPinnedHeaderState(int position) {
        // Row 0 reports state 0.
        if (position == 0) {
            return 0;
        }
        if (lastSection == -1 || lastSection != position) {
            lastSection = -1;
            int section = getSectionForPosition(position);
            int nextSectionPosition = getPositionForSection(section + 1);
            // With section starts [0, 4], row 3 is the last row of section 0 and reports 2; rows
            // in the final section report 1, since no next start exists.
            if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    public int getCount() {
        return stores.size();
    }

    public Object getItem(int position) {
        return stores.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        //指定索引转集合索引
        if (section < 0 || section >= sectionTitles.size()) {
            return -1;
        }
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        //集合索引转指定索引
        if (position < 0 || position >= stores.size()) {
            return -1;
        }
        // An exact hit means the row starts a section. Otherwise the insertion point minus one
        // gives the section containing the row: starts [0, 4] and row 6 give -3, and -(-3) - 2 =
        // 1.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles.toArray();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        StoreViewHolder storeViewHolder = null;
        if (null == view) {
            storeViewHolder = new StoreViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.activity_select_store_list_item, null);
            storeViewHolder.nameView = (TextView) view.findViewById(R.id.select_store_list_item_name);
            storeViewHolder.headerTextView = (TextView) view.findViewById(R.id.select_store_list_item_header_text);
            storeViewHolder.headerLayout = (RelativeLayout) view.findViewById(R.id.select_store_list_item_header_rel);
            view.setTag(storeViewHolder);
        } else {
            storeViewHolder = (StoreViewHolder) view.getTag();
        }
        int section = getSectionForPosition(position);
        if(section != -1){
            // The store comes from the grouped map, not from stores: row 6 in a section starting
            // at 4 reads index 2 of that section's list.
            GoodStoreItemBean goodStoreItemBean = groupedStores.get(sectionTitles.get(section)).get(position-getPositionForSection(section));
            storeViewHolder.nameView.setText(goodStoreItemBean.name);
            storeViewHolder.headerTextView.setText(sectionTitles.get(section));
            // The header shows only when the row is the first of its section.
            if (getPositionForSection(section) == position) {
                storeViewHolder.headerLayout.setVisibility(View.VISIBLE);
            } else {
                storeViewHolder.headerLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof ColleagueListView) {
            ((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        // The title is taken from getSections at the resolved index; rows outside the list resolve
        // to -1 and are skipped.
        if(section > -1){
            String title = (String) getSections()[section];
            TextView textView = (TextView) header.findViewById(R.id.colleaguelistview_header_text);
            textView.setText(title);
        }
    }

    class StoreViewHolder {
        TextView nameView;
        TextView headerTextView;
        RelativeLayout headerLayout;
    }
}
