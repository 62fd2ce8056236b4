package com.pelvelix.idaoweiv7.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器（今日任务、未完成任务、任务管理的今日任务）。
 * items holds TaskBean rows, or a list whose first element is a String for the no-data row.
 */
public class TaskListAdapter extends BaseAdapter {
    /** 复制任务内容的菜单id，所在界面的onContextItemSelected读取"taskitemcontent" */
    public static final int MENU_COPY = 2;
    /** 打开任务详情的请求码，所在界面收到结果后重新加载 */
    public static final int REQUEST_TASK_INFO = 12;

    protected List<?> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;
    protected XListView listView;
    protected PrefsStore prefs;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * @param mode 打开详情时的入口标识：0今日任务，1未完成任务，5任务管理（查看接收人的任务）
     */
    public TaskListAdapter(XListView listView, final Activity activity, final int mode) {
        this(listView, activity);
        // Rows start at 1, because position 0 is the XListView header.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position <= 0 || position > items.size() || !(items.get(position - 1) instanceof TaskBean)) {
                return;
            }
            TaskBean bean = (TaskBean) items.get(position - 1);
            Intent intent = new Intent(activity, TaskInfoActivity.class);
            intent.putExtra("recv_id", bean.recv_id);
            intent.putExtra("mainuid", mode == 5 ? bean.recv_userid : bean.promulgator);
            intent.putExtra("flag", mode);
            bean.isReply = 0;
            bean.isread = 1;
            activity.startActivityForResult(intent, REQUEST_TASK_INFO);
            notifyDataSetChanged();
        });
        // 长按复制任务内容
        listView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            if (position <= 0 || position > items.size() || !(items.get(position - 1) instanceof TaskBean)) {
                return;
            }
            prefs.putString("taskitemcontent", ((TaskBean) items.get(position - 1)).task_content);
            menu.add(0, MENU_COPY, 0, activity.getString(R.string.copy));
        });
    }

    protected TaskListAdapter(XListView listView, Context context) {
        this.listView = listView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Keeps the caller's list; call notifyDataSetChanged afterwards.
     */
    public void setBeans(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected boolean isEmptyList() {
        return items.size() != 0 && items.get(0) instanceof String;
    }

    /**
     * The bean shown at a position; the section adapter orders rows by date.
     */
    protected TaskBean getBean(int position) {
        return (TaskBean) items.get(position);
    }

    /**
     * The date header of the row, or null when the row has none.
     */
    protected String getHeader(int position) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 无数据时显示空视图并关闭底部加载
        if (isEmptyList()) {
            listView.setFooterView(false, false);
            return inflater.inflate(R.layout.listview_empty_footer, null);
        }
        listView.setFooterView(true, true);
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.activity_task_list_item, null);
            holder = new ViewHolder();
            holder.headerText = convertView.findViewById(R.id.task_list_item_header);
            holder.statusImage = convertView.findViewById(R.id.task_list_item_status);
            holder.timeText = convertView.findViewById(R.id.task_list_item_time);
            holder.photoImage = convertView.findViewById(R.id.task_list_item_photo);
            holder.nameText = convertView.findViewById(R.id.task_list_item_name);
            holder.contentText = convertView.findViewById(R.id.task_list_item_content);
            holder.flagImage = convertView.findViewById(R.id.task_list_item_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TaskBean bean = getBean(position);

        String header = getHeader(position);
        if (header == null) {
            holder.headerText.setVisibility(View.GONE);
        } else {
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(header);
        }

        // 状态：0、2未完成，1已安排，3已完成
        if (bean.task_status == 1) {
            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
        } else if (bean.task_status == 3) {
            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
        } else {
            holder.statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
        }

        // "yyyy-MM-dd HH:mm:ss" is shown as "MM-dd HH:mm"; other values as they are.
        String time = bean.complete_date;
        if (!TextUtils.isEmpty(time) && time.contains("-") && time.contains(":")) {
            time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        }
        holder.timeText.setText(time);

        // 接收人
        if (TextUtils.isEmpty(bean.recv_username)) {
            holder.nameText.setVisibility(View.GONE);
            holder.photoImage.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.photoImage.setVisibility(View.VISIBLE);
            holder.nameText.setText(bean.recv_username);
            String photo = bean.recv_photo;
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, holder.photoImage, ImageOptions.getHeadPhotoOptions());
        }

        holder.contentText.setText(bean.task_content);
        // 未读任务内容加粗
        holder.contentText.getPaint().setFakeBoldText(bean.isread == 0);

        // 新回复小红点
        holder.flagImage.setVisibility(bean.isReply == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView headerText;
        ImageView statusImage;
        TextView timeText;
        CircleImageView photoImage;
        TextView nameText;
        TextView contentText;
        ImageView flagImage;
    }
}
