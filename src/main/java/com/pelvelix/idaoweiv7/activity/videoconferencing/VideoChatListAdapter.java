/*
 * Feeds plain chat strings to a ListView for the video meeting text chat, one row per string.
 * setItems swaps in the backing list, and getView inflates the row layout only when no view is
 * recycled, caching its text view in a holder kept as the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议 文字聊天
 */
public class VideoChatListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items = new ArrayList<>();

    private LayoutInflater inflater;

    public VideoChatListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards for the rows to redraw.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null rather than throwing.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoChatListHolder videoChatListHolder;
        // A null convertView means there is no row to reuse, so the layout is inflated and a
        // holder attached; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            videoChatListHolder = new VideoChatListHolder();
            convertView = inflater.inflate(R.layout.activity_video_chat_list_item, null);
            videoChatListHolder.titleView = convertView.findViewById(R.id.video_chat_list_item_content);
            convertView.setTag(videoChatListHolder);
        } else {
            videoChatListHolder = (VideoChatListHolder) convertView.getTag();
        }
        videoChatListHolder.titleView.setText(items.get(position));
        return convertView;
    }

    class VideoChatListHolder {
        TextView titleView;
    }
}
