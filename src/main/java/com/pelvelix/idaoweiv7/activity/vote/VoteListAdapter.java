/*
 * Turns a list into ListView rows in one of two modes, chosen by the runtime type of the first
 * element. A list whose first element is a String produces the no-data layout and hides the list's
 * footer. Any other list is cast to VoteBean and filled into recycled rows through a ViewHolder,
 * with reminder dot, topic, trimmed end time, creator photo and name, create time and open status.
 * setData has to be called before the list asks for rows, and the list must not be empty.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 投票列表适配器
 */
public class VoteListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list so that the same adapter can hold either the String no-data list or VoteBean items.
     * getView casts each element according to the type of element 0.
     */
    private List<?> data;
    private LayoutInflater inflater;
    private PrefsStore prefHelper;
    private XListView listView;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public VoteListAdapter(Context context, XListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.prefHelper = new PrefsStore(this.context,
                "IDaoweiV7");
        this.listView = listView;
    }

    public void setData(List<?> data) {
        // Keeps the caller's list object without copying it, so changes the caller makes to that
        // list show up after notifyDataSetChanged.
        this.data = data;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {

        // Positions past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }

        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // Compares the class name of the first element with String's. Every row then follows that
        // mode, so mixed lists are not handled.
        if (data.get(0).getClass().toString().equals("class java.lang.String")) {
            convertView = inflater.inflate(R.layout.listview_empty_footer,
                    null);
            // In no-data mode the list footer is turned off, so the list shows no loading footer
            // under the no-data row. Vote mode turns it back on.
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_vote_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VoteBean voteBean = (VoteBean) data.get(position);
            // 是否显示提醒标记
            if (voteBean.isRemind == 0 && voteBean.isNotice == 0) {
                holder.itemRedPoint.setVisibility(View.GONE);
            } else {
                holder.itemRedPoint.setVisibility(View.VISIBLE);
            }
            // 设置投票主题
            holder.itemTopic.setText(voteBean.title);
            // 格式化截止时间
            String endTime = voteBean.stop_time;
            // Drops everything from the last colon onward, so a stop time ending in "09:15:30" is
            // shown as "09:15". Values without a colon are shown unchanged.
            if (!TextUtils.isEmpty(endTime) && endTime.contains(":")) {
                endTime = endTime.substring(0, endTime.lastIndexOf(":"));
            }
            // 设置截至时间
            holder.itemEndtime.setText(context.getString(R.string.vote_add_endtime) + "：" + endTime);
            // 设置创建人头像
            String headPic = voteBean.user.extInfo.photo;
            // Photo paths that do not start with http are treated as relative and get the stored
            // headphotosrc prefix. Full URLs and empty values pass through unchanged.
            if (!TextUtils.isEmpty(headPic) && !headPic.startsWith("http"))
                headPic = prefHelper.getString("headphotosrc")
                        + headPic;
            imageLoader.displayImage(headPic, holder.itemHeadphoto, ImageOptions.getHeadPhotoOptions());
            // 创建人姓名
            holder.itemCreateUsername.setText(voteBean.user.name);
            // 创建时间
            String createTime = voteBean.create_time;
            // Unlike the end time, there is no guard here, so create_time has to be non-null and
            // contain a colon. For example, "09:15:30" is shown as "09:15".
            holder.itemCreateTime.setText(createTime.substring(0,createTime.lastIndexOf(":")));
            // 开启状态
            if (voteBean.isOver == 0){
                holder.itemStatus.setVisibility(View.VISIBLE);
            }else{
                holder.itemStatus.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Holds one row's views so a recycled convertView can reuse them without looking them up
     * again. It is stored as the row's tag.
     */
    static class ViewHolder {
        @BindView(R.id.vote_list_item_red_point)
        ImageView itemRedPoint;
        @BindView(R.id.vote_list_item_topic)
        TextView itemTopic;
        @BindView(R.id.vote_list_item_endtime)
        TextView itemEndtime;
        @BindView(R.id.vote_list_item_headphoto)
        CircleImageView itemHeadphoto;
        @BindView(R.id.vote_list_item_create_username)
        TextView itemCreateUsername;
        @BindView(R.id.vote_list_item_create_time)
        TextView itemCreateTime;
        @BindView(R.id.vote_list_item_status)
        TextView itemStatus;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
