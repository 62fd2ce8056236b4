/*
 * Feeds an XListView with market trend rows for one customer's life cycle, one row per MarketTrend
 * in the list given through setItems. getView either shows a single empty-list layout, when the
 * first element is a String, or binds a recycled row through MarketViewHolder. A bound row shows
 * timeline lines, creator name, avatar, title and the creation date split into date and time.
 * Tapping a title opens MarketUploadInfoActivity through the owning fragment, so the result comes
 * back to that fragment under requestCode. setItems must run before the list asks for getCount,
 * since items starts out null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadInfoActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 客户生命周期-任务市场适配器类
 */
public class CustomerLifeMarketAdapter extends BaseAdapter {

    /**
     * Shared singleton loader that fetches each row's avatar into its CircleImageView.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance(); // ImageLoader的实例
    private List<?> items;
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;
    /**
     * Supplies the stored "headphotosrc" base that turns relative avatar paths into full ones.
     */
    private PrefsStore prefs; // 偏好设置
    /**
     * Handed to the fragment's startActivityForResult so the fragment can tell the upload-info
     * screen's result apart from others.
     */
    public final int requestCode = 51;

    private CustomerLifeMarketFragment fragment;

    public CustomerLifeMarketAdapter(final Context context, XListView listView, CustomerLifeMarketFragment fragment) {
        super();
        this.context = context;
        this.listView = listView;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the list set by setItems; a String placeholder list still counts its elements as
        // rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if(position >= getCount())return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        MarketViewHolder holder;

        // 未获取到数据列表，提示数据为空
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // Reached when the first element is a String, which marks the list as holding no real
            // trends; every position then gets this layout with no holder tag, and items must hold
            // at least one element whenever a row is drawn.
            v = inflater.inflate(R.layout.listview_empty_footer, null);

            listView.setFooterView(false,false);

        } else {
            listView.setFooterView(true,true);

            // 第一次加载，没有可复用的convertView
            if (convertView == null) {
                // 加载控件和控件绑定
                holder = new MarketViewHolder();
                // Inflated with a null parent; the holder caches the child lookups so later binds
                // of this view skip findViewById. The plan-item layout and ids are shared with
                // CustomerLifePlanAdapter.
                v = inflater.inflate(R.layout.activity_customer_life_plan_list_item, null);
                holder.topView = (TextView) v.findViewById(R.id.customer_life_plan_list_item_topview);
                holder.time = (TextView) v.findViewById(R.id.customer_life_plan_list_item_time);
                holder.date = (TextView) v.findViewById(R.id.customer_life_plan_list_item_date);
                holder.userName = (TextView) v.findViewById(R.id.customer_life_plan_list_item_username);
                holder.title = (TextView) v.findViewById(R.id.customer_life_plan_list_item_title);
                holder.line1 = (ImageView) v.findViewById(R.id.customer_life_plan_list_item_line1);
                holder.line2 = (ImageView) v.findViewById(R.id.customer_life_plan_list_item_line2);
                holder.userPhoto = (CircleImageView) v.findViewById(R.id.customer_life_plan_list_item_userphoto);

                // 绑定
                v.setTag(holder);

            } else {
                // 取出绑定的控件和实例
                holder = (MarketViewHolder) convertView.getTag();
                v = convertView;
            }

            // Once past the String check, every element is cast to MarketTrend.
            MarketTrend marketTrend = (MarketTrend) items.get(position); // 生命周期任务市场基本信息

            // Recycled rows keep their old visibility, so both lines are set in each branch: with
            // 3 items, positions 0 and 1 show line1 and position 2 shows line2.
            if(position == items.size()-1){
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }else{
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }

            // Only the first row shows the top view.
            if(position == 0){
                holder.topView.setVisibility(View.VISIBLE);
            }else {
                holder.topView.setVisibility(View.GONE);
            }

            holder.userName.setText(marketTrend.user.name);
            String headPicPath = marketTrend.user.extInfo.photo;
            //加载大头贴
            if (!TextUtils.isEmpty(headPicPath) && !headPicPath.startsWith("http")){
                // Relative paths get the stored base prefixed, so "p.jpg" becomes that base
                // followed by "p.jpg"; empty paths and those starting with "http" pass through
                // unchanged.
                headPicPath = prefs.getString("headphotosrc") + headPicPath;
            }
            imageLoader.displayImage(headPicPath, holder.userPhoto, ImageOptions.getHeadPhotoOptions()); // 加载头像
            holder.title.setText(marketTrend.title);
            String date = marketTrend.create_date;//创建时间
            // create_date is split on its first space and last colon: for the form "yyyy-MM-dd
            // HH:mm:ss" the time field shows "HH:mm" and the date field "yyyy-MM-dd", dropping the
            // seconds. The string must contain a space with a colon after it.
            holder.time.setText(date.substring(date.indexOf(" ")+1, date.lastIndexOf(":")));
            holder.date.setText(date.substring(0,date.indexOf(" ")));

            // The listener is set again on every bind, so a recycled title opens the trend it now
            // shows; the position extra lets the returned result be matched to this row.
            holder.title.setOnClickListener(v1->{
                Intent intent = new Intent(context, MarketUploadInfoActivity.class);
                intent.putExtra("oid",marketTrend.up_id);
                intent.putExtra("user_id", marketTrend.user_id);
                intent.putExtra("is_reply", marketTrend.is_reply);
                intent.putExtra("replyCount", marketTrend.replyCount);
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, requestCode);
            });
        }

        return v;
    }

    /**
     * Stored as the row view's tag; it only holds view references for reuse.
     */
    class MarketViewHolder {
        TextView time;// 创建时间
        TextView date;// 创建日期
        TextView userName;// 创建人
        TextView title;// 标题
        ImageView line1;// 曲线
        ImageView line2;// 割线
        TextView topView;
        CircleImageView userPhoto;//头像

    }
}
