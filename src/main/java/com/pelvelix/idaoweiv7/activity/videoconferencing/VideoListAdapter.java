/*
 * Renders the meeting list in an XListView, as ongoing meetings or history depending on the type
 * passed to setData. If the first data element is a String, the list counts as empty: each row
 * becomes an empty placeholder and the list's footer is switched off. Otherwise each element must
 * be a VideoMeetingInfo, the footer is switched on and a recycled row is filled in. Ongoing rows
 * show the creator, start time and title, plus a join marker when the current user appears in
 * join_uids; history rows show the creator and title, with the date and time below.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频会议列表适配器
 */
public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private List<?> dataList;
    private XListView listView;
    private LayoutInflater inflater;
    private PrefsStore userPrefs;
    /**
     * 0 selects the ongoing layout in getView; any other value selects history.
     */
    private int listType; // 列表类型

    public VideoListAdapter(Context context, XListView listView, PrefsStore prefs) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.userPrefs = prefs;
    }

    /**
     * Replaces the list reference and type without notifying, so notifyDataSetChanged must follow.
     */
    public void setData(List<?> dataList, int type) {
        this.dataList = dataList;
        this.listType = type;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Compares the runtime class name of element 0 as text, so a list holding a String
        // placeholder shows as empty; this branch inflates a new view on each call and ignores
        // convertView.
        if ("class java.lang.String".equals(dataList.get(0).getClass().toString())) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            view = convertView;
            listView.setFooterView(true, true);
            VideoListHolder videoListHolder;
            if (convertView == null) {
                videoListHolder = new VideoListHolder();
                view = inflater.inflate(R.layout.activity_videoconferencing_list_item, null);

                videoListHolder.titleView = view.findViewById(R.id.videoconferencing_list_item_title);
                videoListHolder.timeView = view.findViewById(R.id.videoconferencing_list_item_time);
                videoListHolder.joinView = view.findViewById(R.id.videoconferencing_list_item_join);
                videoListHolder.line1View = view.findViewById(R.id.videoconferencing_list_item_line1);
                videoListHolder.line2View = view.findViewById(R.id.videoconferencing_list_item_line2);

                view.setTag(videoListHolder);
            } else {
                videoListHolder = (VideoListHolder) view.getTag();
            }

            VideoMeetingInfo meetingInfo = (VideoMeetingInfo) dataList.get(position);

            if (listType == 0) { // 进行中
                String time = meetingInfo.create_date;
                // Keeps the part between the first space and the last colon, so "yyyy-MM-dd
                // HH:mm:ss" becomes "HH:mm"; with no space indexOf returns -1 and the cut starts
                // at 0, so "10:30:00" becomes "10:30".
                if (!TextUtils.isEmpty(time) && time.contains(":")) {
                    time = time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":"));
                }
                if (TextUtils.isEmpty(meetingInfo.title)) {
                    videoListHolder.titleView.setText(meetingInfo.createUserVo.name + " - " + time + "    "
                            + context.getString(R.string.videoconferencing_no_title));
                } else {
                    videoListHolder.titleView.setText(meetingInfo.createUserVo.name + " - " + time + "    " + meetingInfo.title);
                }
                videoListHolder.timeView.setText(context.getString(R.string.expect_text) + meetingInfo.durationDesc);
                // join_uids holds ";"-separated "type:ids" entries whose ids are comma-separated;
                // a value without ";" is taken as a single entry.
                String joinUserIds = meetingInfo.join_uids;
                if (!TextUtils.isEmpty(joinUserIds)) {
                    List<String> joinUserList = new ArrayList<>();
                    if (joinUserIds.contains(";")) {
                        Collections.addAll(joinUserList, joinUserIds.split(";"));
                    } else {
                        joinUserList.add(joinUserIds);
                    }
                    boolean needShow = false;
                    for (String joinUserId : joinUserList) {
                        // Entries that are empty, lack a colon, or do not split into exactly two
                        // parts are skipped, e.g. "1:" splits to one part and "1:2:3" to three.
                        if (TextUtils.isEmpty(joinUserId) || !joinUserId.contains(":")) {
                            continue;
                        }
                        String[] strings = joinUserId.split(":");
                        if (strings.length == 2) {
                            if ("1".equals(strings[0])) { // 说明1是用户ID
                                // Type "1" is checked against the stored user_id and every other
                                // type against connect_id; wrapping both sides in commas matches
                                // whole ids only, so "1:12,345" matches user_id 345 but not 34.
                                if (("," + strings[1] + ",").contains("," + userPrefs.getString("user_id") + ",")) {
                                    needShow = true;
                                    break;
                                }
                            } else {
                                if (("," + strings[1] + ",").contains("," + userPrefs.getString("connect_id") + ",")) {
                                    needShow = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (needShow) {
                        videoListHolder.joinView.setVisibility(View.VISIBLE);
                    } else {
                        videoListHolder.joinView.setVisibility(View.GONE);
                    }
                } else {
                    videoListHolder.joinView.setVisibility(View.GONE);
                }
            } else { // 历史
                // History rows never show the join marker.
                videoListHolder.joinView.setVisibility(View.GONE);
                String time = meetingInfo.create_date;
                if (!TextUtils.isEmpty(time) && time.contains(":")) {
                    // Drops only the seconds, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
                    time = time.substring(0, time.lastIndexOf(":"));
                }
                if (TextUtils.isEmpty(meetingInfo.title)) {
                    videoListHolder.titleView.setText(meetingInfo.createUserVo.name + " - " + context.getString(R.string.videoconferencing_no_title));
                } else {
                    videoListHolder.titleView.setText(meetingInfo.createUserVo.name + " - " + meetingInfo.title);
                }
                videoListHolder.timeView.setText(time);
            }

            // The last row shows line2 and hides line1, and every other row does the reverse; both
            // are set each time because rows are recycled.
            if (position == dataList.size() - 1) {
                videoListHolder.line2View.setVisibility(View.VISIBLE);
                videoListHolder.line1View.setVisibility(View.GONE);
            } else {
                videoListHolder.line2View.setVisibility(View.GONE);
                videoListHolder.line1View.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    class VideoListHolder {
        TextView titleView;
        TextView timeView;
        TextView joinView;
        TextView line1View;
        TextView line2View;
    }
}
