/*
 * Feeds a list of roll-call rows, one per LocationManagePointBean, showing name, location count,
 * last location time and address, roll-call state and avatar. setData swaps in the shown rows, the
 * separate list handed to the map screen, and a joined user id string. getView recycles rows
 * through a ViewHolder kept in the view tag and wires three click targets: the avatar opens the
 * colleague's info, the track area opens that person's track, and the map area opens a
 * multi-person map at this row's last point. setData does not call notifyDataSetChanged, so the
 * caller must trigger a redraw after it.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.track.TrackActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**************************************************************
 * 点名数据显示adapter
 **************************************************************/
public class LocationManagePointAdapter extends BaseAdapter {
    /**
     * Used for inflating, string and drawable lookup, and for starting every screen the row clicks
     * open.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read only for "headphotosrc", the prefix put in front of relative avatar paths.
     */
    private PrefsStore preferences;
    /**
     * Starts as an empty list so getCount returns 0 before setData is called.
     */
    private List<LocationManagePointBean> points = new ArrayList<LocationManagePointBean>();//list数组
    /**
     * Sent whole to the map screen from any row's map click, independent of which row was tapped.
     */
    private List<LocationManagePointBean> mapPoints = new ArrayList<LocationManagePointBean>();//看轨迹的list数组
    /**
     * Passed on unchanged as the "uids" extra of the map screen.
     */
    private String userIds;//拼接人的ID
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**************************************************************
     * 构造方法
     **************************************************************/
    public LocationManagePointAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        preferences = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**************************************************************
     * 数据设置
     **************************************************************/
    public void setData(List<LocationManagePointBean> points,List<LocationManagePointBean> mapPoints,String userIds) {
        // Lists are stored as given, not copied; a null points list would make getCount throw.
        this.points = points;
        this.mapPoints = mapPoints;
        this.userIds = userIds;
    }

    /**************************************************************
     * get list的大小
     **************************************************************/
    @Override
    public int getCount() {
        return points.size();
    }

    /**************************************************************
     * get每一个item的对象
     **************************************************************/
    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception; negative positions still
        // reach List.get.
        if (position >= getCount()) {
            return null;
        }
        return points.get(position);
    }

    /**************************************************************
     * 绑定ViewHolder
     **************************************************************/
    static class ViewHolder {
        @BindView(R.id.locationmanage_point_item_iv_logo)//头像
        CircleImageView item_logo;
        @BindView(R.id.locationmanage_point_item_tv_name)//姓名
        TextView item_name;
        @BindView(R.id.locationmanage_point_item_iv_ispoint)//点名
        ImageView item_ispoint;
        @BindView(R.id.locationmanage_point_item_tv_pointcount)//定位数量
        TextView item_pointcount;
        @BindView(R.id.locationmanage_point_item_track)//轨迹
        LinearLayout item_ll_track;
        @BindView(R.id.locationmanage_point_item_tv_latesttime)//最后定位时间
        TextView item_latesttime;
        @BindView(R.id.locationmanage_point_item_tv_address)//地址
        TextView item_address;
        @BindView(R.id.locationmanage_point_item_map)//地图查看
        LinearLayout item_ll_map;
        @BindView(R.id.locationmanage_point_item_line)//线条
        ImageView item_line;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**************************************************************
     * get view方法
     **************************************************************/
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without a parent and keep their holder as tag; recycled rows reuse
        // that holder, so every view and listener below is set on each call to avoid showing
        // values left over from an earlier row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_locationmanage_point_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        final LocationManagePointBean bean = points.get(position);
        //姓名
        holder.item_name.setText(bean.user.name);
        //定位数量
        holder.item_pointcount.setText(bean.user.locsCount + context.getString(R.string.locationmanage_location_count));
        //最后的定位中的时间拼接截取处理
        String lastTime = bean.lastpoint.clientdate;
        // Keeps the text from after the first space up to the last colon, dropping the date and
        // the seconds: a value shaped like "yyyy-MM-dd HH:mm:ss" becomes "HH:mm". With no space,
        // indexOf gives -1, so "HH:mm:ss" becomes "HH:mm"; empty or colon-free values are shown as
        // they are.
        if (!TextUtils.isEmpty(lastTime) && lastTime.contains(":")) {
            lastTime = lastTime.substring(lastTime.indexOf(" ") + 1,lastTime.lastIndexOf(":"));
        }
        //最后定位时间 
        holder.item_latesttime.setText(context.getString(R.string.last_locationtime) + "：" + lastTime);
        //地址
        holder.item_address.setText(bean.lastpoint.locationinfo);
        //是否点过名
        if (bean.ispoint == 0) {
            holder.item_ispoint.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_offline));
        } else {
            holder.item_ispoint.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_online));
        }
        //头像路径处理
        String logo = bean.user.extInfo.photo;
        // Paths not starting with "http" (which also covers https) get the stored prefix; null or
        // empty paths go to the loader unchanged.
        if (!TextUtils.isEmpty(logo) && !logo.startsWith("http")) {
            logo = preferences.getString("headphotosrc") + logo;
        }
        imageLoader.displayImage(logo, holder.item_logo, ImageOptions.getHeadPhotoOptions());
        // The separator line shows only under the last row.
        if (position == points.size() - 1) {
            holder.item_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_line.setVisibility(View.GONE);
        }
        //点击头像进入个人信息
        holder.item_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ColleagueInfoActivity.class);
                intent.putExtra("user_id", bean.user.user_id);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
            }
        });
        //进入个人的轨迹页面
        holder.item_ll_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrackActivity.class);
                intent.putExtra("clientId",bean.user.client_id);
                intent.putExtra("user_id",bean.user.user_id);
                intent.putExtra("name",bean.user.name);
                intent.putExtra("flag",1);
                context.startActivity(intent);
            }
        });
        //进入多人查看地图轨迹的页面
        holder.item_ll_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocationManageMapActivity.class);
                // toArray sends the whole map list as an Object array; lat and lng are this row's
                // Baidu coordinates as strings, "0" when the row has no last point.
                intent.putExtra("list", mapPoints.toArray());
                intent.putExtra("uids",userIds);
                intent.putExtra("lat", bean.lastpoint.bd_latitude);
                intent.putExtra("lng", bean.lastpoint.bd_longitude);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**************************************************************
     * 获取item的id
     **************************************************************/
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a bean when the list changes.
        return position;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LocationManagePointBean> getPoints() {
        return points;
    }
}
