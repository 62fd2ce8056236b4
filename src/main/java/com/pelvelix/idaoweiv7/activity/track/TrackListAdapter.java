/*
 * Feeds a ListView with one row per TrackBean. getView recycles a row through the ViewHolder kept
 * in the view tag, then fills it in one of two ways. A stay point (point_type -99) gets a time
 * range and a duration. An ordinary point gets its time, action name, field-work badge, client and
 * location icons and battery. Both kinds then get notes, the trailing spacer and click handlers.
 * When the stored "user_id" matches the userId given to setUserId, rows show an edit icon and
 * tapping the top opens the note editor; otherwise taps open the map. setTrackList and setUserId
 * only store values, so the owner must call notifyDataSetChanged afterwards.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater;
    private List<TrackBean> trackList = new ArrayList<>();
    /**
     * Gets its bounds once in the constructor, since setCompoundDrawables draws nothing for a
     * drawable without bounds.
     */
    private Drawable motifyIcon;
    private PrefsStore prefs;
    /**
     * Id of the user whose track is listed; getView compares it with the stored "user_id" to
     * decide whether notes may be edited.
     */
    private String userId;

    public TrackListAdapter(Activity activity)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        //初始化motifi图标
        motifyIcon = ContextCompat.getDrawable(this.activity, R.mipmap.icon_daily_summery_motify_small);
        motifyIcon.setBounds(0, 0, motifyIcon.getMinimumWidth(), motifyIcon.getMinimumHeight());
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
    }


    public void setTrackList(List<TrackBean> trackList)
    {
        // Keeps the caller's list itself, so later changes to it show up at the next refresh.
        this.trackList = trackList;
    }

    @Override
    public int getCount()
    {
        return trackList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end return null rather than throwing.
        if(position >= getCount())
        {
            return null;
        }

        return trackList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids do not stay stable across list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // First use inflates the row and stores its holder in the tag; recycled rows reuse that
        // holder, so view lookups run once per row view.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_track_list_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        TrackBean item = trackList.get(position);

        //判断是否是停留点
        if(item.point_type == -99)
        {
            //设置时间和停留时长
            StringBuilder timeBuilder = new StringBuilder();
            String clientDate = item.clientdate;
            if(!android.text.TextUtils.isEmpty(clientDate))
            {
                // For stay points, clientdate holds the start as a unix time. It is formatted
                // first and then cut to the part between the first space and the last colon, which
                // turns "yyyy-MM-dd HH:mm:ss" into "HH:mm". Text lacking a space or a colon is
                // kept whole.
                clientDate = AppUtils.formatUnixTime(clientDate,"yyyy-MM-dd HH:mm:ss");
                if(clientDate.contains(" ") && clientDate.contains(":"))
                {
                    clientDate = clientDate.substring(clientDate.indexOf(" ") + 1,clientDate.lastIndexOf(":"));
                }
            }

            // Here battery holds the stay's end time and goes through the same formatting and cut.
            String battery = item.battery;
            if(!android.text.TextUtils.isEmpty(battery))
            {
                battery = AppUtils.formatUnixTime(battery,"yyyy-MM-dd HH:mm:ss");
                if(battery.contains(" ") && battery.contains(":"))
                {
                    battery = battery.substring(battery.indexOf(" ") + 1,battery.lastIndexOf(":"));
                }
            }
            timeBuilder.append(clientDate + " ~ " + battery);
            holder.itemTime.setText(timeBuilder.toString());

            StringBuilder durationBuilder = new StringBuilder();
            durationBuilder.append("（");

            // client_type is the stay length in seconds. Hours are used only from 3600 s up
            // (duration / 60 above 59). 5400 s gives 90 minutes, so hour 1 and mins 30. 3600 s
            // gives hour 1 and mins 0, so only hours show. 1800 s shows 30 minutes, and anything
            // under 60 s shows 0 minutes.
            int duration = item.client_type;
            int hour = duration / 60 > 59 ? duration / 3600 : 0;
            int mins = duration / 60 > 59 ? duration / 60 - hour * 60 : duration / 60;
            if((duration / 60) > 59)
            {
                durationBuilder.append(hour);
                durationBuilder.append(activity.getString(R.string.hour));
                if(mins > 0)
                {
                    durationBuilder.append(mins);
                    durationBuilder.append(activity.getString(R.string.mins));
                }
            }
            else
            {
                durationBuilder.append(duration / 60);
                durationBuilder.append(activity.getString(R.string.mins));
            }
            durationBuilder.append("）");
            holder.itemPointtype.setText(durationBuilder.toString());

            // Each of these views is hidden or shown explicitly because a recycled row may still
            // carry the other kind's state.
            holder.itemIsout.setVisibility(View.GONE);
            holder.itemClienttype.setVisibility(View.GONE);
            holder.itemLocationtype.setVisibility(View.GONE);
            holder.itemBattery.setVisibility(View.GONE);
            holder.itemStay.setText(R.string.stay_text);
            holder.itemStay.setVisibility(View.VISIBLE);
            // A stay point's address comes from the note's ext_info, falling back to the hint
            // text.
            if(!android.text.TextUtils.isEmpty(item.notes.ext_info))
            {
                holder.itemAddress.setText(item.notes.ext_info);
            }
            else
            {
                holder.itemAddress.setText(R.string.track_no_address_desc_hint);
            }
        }
        else
        {
            //设置时间
            String clientDate = item.clientdate;
            if(!android.text.TextUtils.isEmpty(clientDate))
            {
                // An ordinary point's clientdate is already a date-time string. It is not
                // formatted, only cut between the first space and the last colon.
                if(clientDate.contains(" ") && clientDate.contains(":"))
                {
                    clientDate = clientDate.substring(clientDate.indexOf(" ") + 1,clientDate.lastIndexOf(":"));
                }
            }
            holder.itemTime.setText(clientDate);

            //设置点类型
            if(item.point_type < TrackActionNames.actionNames.length)
            {
                // point_type indexes TrackActionNames.actionNames; values at or beyond its length
                // show an empty label.
                holder.itemPointtype.setText(TrackActionNames.actionNames[item.point_type]);
            }
            else
            {
                holder.itemPointtype.setText("");
            }

            if(item.is_out == 1)
            {
                holder.itemIsout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.itemIsout.setVisibility(View.GONE);
            }

            //设置客户端类型
            holder.itemClienttype.setVisibility(View.VISIBLE);
            // client_type 0 selects the iOS icon; any other value selects the Android icon.
            if(item.client_type == 0)
            {
                holder.itemClienttype.setImageResource(R.mipmap.icon_track_clienttype_ios);
            }
            else
            {
                holder.itemClienttype.setImageResource(R.mipmap.icon_track_clienttype_android);
            }

            //设置定位方式
            holder.itemLocationtype.setVisibility(View.VISIBLE);
            if(item.gps_status == 0)
            {
                holder.itemLocationtype.setImageResource(R.mipmap.icon_track_pointtype_gps);
            }
            else
            {
                holder.itemLocationtype.setImageResource(R.mipmap.icon_track_pointtype_wifi);
            }

            //设置电池电量
            holder.itemBattery.setVisibility(View.VISIBLE);
            holder.itemBattery.setText(item.battery);
            holder.itemStay.setVisibility(View.GONE);

            //设置定位
            if(!android.text.TextUtils.isEmpty(item.locationinfo))
            {
                holder.itemAddress.setText(item.locationinfo);
            }
            else
            {
                holder.itemAddress.setText(R.string.track_no_address_desc_hint);
            }
        }

        //设置备注
        if(TextUtils.isEmpty(item.notes.item_info)&& TextUtils.isEmpty(item.notes.remark))
        {
            // The note line and text are hidden only when item_info and remark are both empty.
            holder.itemNoteLine.setVisibility(View.GONE);
            holder.itemNote.setVisibility(View.GONE);
        }
        else
        {
            holder.itemNoteLine.setVisibility(View.VISIBLE);
            holder.itemNote.setVisibility(View.VISIBLE);
            // With both present they are joined by a full-width semicolon; otherwise whichever one
            // is non-empty is shown alone.
            if(!TextUtils.isEmpty(item.notes.item_info))
            {
                if(!TextUtils.isEmpty(item.notes.remark))
                {
                    holder.itemNote.setText(item.notes.item_info + "；" + item.notes.remark);
                }
                else
                {
                    holder.itemNote.setText(item.notes.item_info);
                }
            }
            else
            {
                holder.itemNote.setText(item.notes.remark);
            }
        }

        //设置empty view
        if(position == (trackList.size() - 1))
        {
            // Only the last row keeps its spacer, as INVISIBLE, which still takes layout space, so
            // the list ends with a gap; all other rows use GONE.
            holder.itemEmpty.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.itemEmpty.setVisibility(View.GONE);
        }

        // Each call sets new listeners, so a recycled row never keeps the handlers of its previous
        // position. The click handlers cast the activity to TrackActivity, so this adapter works
        // only inside that activity.
        if(prefs.getString("user_id").equals(userId))
        {
            holder.itemPointtype.setCompoundDrawables(null,null,motifyIcon,null);
            // The lambdas capture item and position from this call, so each click acts on the row
            // currently shown.
            holder.itemLlTop.setOnClickListener(new ActivityClickListener(v -> ((TrackActivity)activity).onNoteClick(item)));
            holder.itemAddress.setOnClickListener(new ActivityClickListener(v -> ((TrackActivity)activity).showMapAt(position)));
        }
        else
        {
            holder.itemLlTop.setOnClickListener(new ActivityClickListener(v -> ((TrackActivity)activity).showMapAt(position)));
            holder.itemAddress.setOnClickListener(new ActivityClickListener(v -> ((TrackActivity)activity).showMapAt(position)));
        }

        return convertView;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    static class ViewHolder
    {
        @BindView(R.id.track_list_item_time)
        TextView itemTime;
        @BindView(R.id.track_list_item_pointtype)
        TextView itemPointtype;
        @BindView(R.id.track_list_item_isout)
        TextView itemIsout;
        @BindView(R.id.track_list_item_clienttype)
        ImageView itemClienttype;
        @BindView(R.id.track_list_item_locationtype)
        ImageView itemLocationtype;
        @BindView(R.id.track_list_item_battery)
        TextView itemBattery;
        @BindView(R.id.track_list_item_stay)
        TextView itemStay;
        @BindView(R.id.track_list_item_note_line)
        ImageView itemNoteLine;
        @BindView(R.id.track_list_item_note)
        TextView itemNote;
        @BindView(R.id.track_list_item_ll_top)
        LinearLayout itemLlTop;
        @BindView(R.id.track_list_item_address)
        TextView itemAddress;
        @BindView(R.id.track_list_item_empty)
        TextView itemEmpty;

        ViewHolder(View view)
        {
            ButterKnife.bind(this,view);
        }
    }
}
