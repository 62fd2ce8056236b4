/*
 * Backs a sectioned list of people (ManagerBean entries) that the caller has already grouped. The
 * flat list sets the row count, sectionPositions holds each section's first row in ascending
 * order, and groupedManagers maps each section title to that section's people.
 * getSectionForPosition and getPositionForSection translate between rows and sections, and
 * getView, the pinned-header state and configurePinnedHeader all build on them. Each row takes its
 * person from the grouped map at the row's offset within its section, so the three structures must
 * describe the same order. onScroll passes the first visible row to ColleagueListView so it can
 * update its pinned header.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewPersonAdapter extends BaseAdapter implements SectionIndexer, ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    private PrefsStore prefs;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int lastSection = -1;
    private List<ManagerBean> managers = new ArrayList<>();
    private  List<String> sectionTitles = new ArrayList<>();
    private  Map<String, List<ManagerBean>> groupedManagers = new HashMap<>();
    private  List<Integer> sectionPositions = new ArrayList<>();

    /**
     * Keeps the caller's collections by reference, so later changes to them show up here without
     * copying.
     */
    public ReviewPersonAdapter(Context context, List<ManagerBean> list,List<String> sectionTitles,Map<String, List<ManagerBean>> groupedManagers,List<Integer> sectionPositions) {
        this.context = context;
        prefs = new PrefsStore(context, "IDaoweiV7");
        this.managers = list;
        this.sectionTitles = sectionTitles;
        this.groupedManagers = groupedManagers;
        this.sectionPositions = sectionPositions;
    }

    // returns the header state code read by ColleagueListView (0, 1 or 2)
    @Override
    public int getPinnedHeaderState(int position) {
        // The first row always reports state 0.
        if (position == 0) {
            return 0;
        }
        if (lastSection == -1 || lastSection != position) {
            lastSection = -1;
            int section = getSectionForPosition(position);
            int nextSectionPosition = getPositionForSection(section + 1);
            // Returns 2 for the last row before the next section starts. With starts [0, 3, 7],
            // row 2 gives 2 and row 4 gives 1; rows in the last section give 1 because the next
            // section lookup returns -1.
            if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    public int getCount() {
        return managers.size();
    }

    public Object getItem(int position) {
        return managers.get(position);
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
        if (position < 0 || position >= managers.size()) {
            return -1;
        }
        // sectionPositions must be sorted ascending. With starts [0, 3, 7], row 5 is not found and
        // gets insertion point 2 (result -3), so -(-3) - 2 = 1. A row before the first start, or
        // an empty list, gives -1.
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
        PersonViewHolder holder = null;
        if (null == view) {
            holder = new PersonViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.activity_select_review_person_list_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.select_review_person_item_title);
            holder.nameView = (TextView) view.findViewById(R.id.select_review_person_item_name);
            holder.headerTextView = (TextView) view.findViewById(R.id.select_review_person_item_header_text);
            holder.logoView = (CircleImageView) view.findViewById(R.id.select_review_person_item_iv_logo);
            holder.headerLayout = (RelativeLayout) view.findViewById(R.id.select_review_person_item_header_rel);
            view.setTag(holder);
        } else {
            holder = (PersonViewHolder) view.getTag();
        }
        int section = getSectionForPosition(position);
        if(section != -1){
            // The offset within the section picks the person: row 5 in a section starting at 3
            // reads index 2 of that section's list.
            ManagerBean managerBean = groupedManagers.get(sectionTitles.get(section)).get(position-getPositionForSection(section));
            holder.nameView.setText(managerBean.name);
            ManagerBean.ExtInfo extInfo = managerBean.extInfo;
            String photo = extInfo.photo;
            String title = extInfo.title;
            // A relative photo path gets the stored "headphotosrc" prefix; absolute URLs and empty
            // values are used as given.
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo,holder.logoView, ImageOptions.getDisplayOptions());
            holder.headerTextView.setText(sectionTitles.get(section));
            if(!TextUtils.isEmpty(title)){
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(title);
            }else{
                holder.titleView.setVisibility(View.GONE);
            }

            // The section header shows only on the section's first row, so each title appears once
            // in the scrolling list.
            if (getPositionForSection(section) == position) {
                holder.headerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.headerLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pinned headers are updated only when the list is a ColleagueListView; other AbsListView
        // types are ignored.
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
        // Rows outside the list give section -1 and leave the header text unchanged.
        if(section > -1){
            String title = (String) getSections()[section];
            TextView textView = (TextView) header.findViewById(R.id.colleaguelistview_header_text);
            textView.setText(title);
        }
    }
    class PersonViewHolder {
        TextView titleView;
        TextView nameView;
        TextView headerTextView;
        CircleImageView logoView;
        RelativeLayout headerLayout;
    }
}
