/*
 * Binds a RecyclerView of colleagues for the month's birthday list. Each row shows a head photo,
 * name and group, and in display mode 0 also a month-and-day date cut from the birthday string.
 * The caller builds the adapter with a context and a mode, then passes a list through setItems
 * before the view asks for a count. Photo paths that are relative are joined to a prefix stored in
 * preferences. Tapping the photo opens ColleagueInfoActivity for that colleague's user ID.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import app.constants.listener.ActivityClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Description：本月生日适配器
 *
 */
public class ColleagueBirthdayMonthAdapter extends RecyclerView.Adapter<ColleagueBirthdayMonthAdapter.BirthdayMonthViewHolder> {


    private Context context;
    private List<ColleagueItemBean> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    /**
     * Zero shows the date column; any other value hides both the date and the group text. The mode
     * is fixed at construction, so rows of one adapter never switch between the two layouts.
     */
    private int displayMode;

    public ColleagueBirthdayMonthAdapter(Context context,int displayMode) {
        this.context=context;
        this.displayMode = displayMode;
        inflater =LayoutInflater.from(context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Stores the list reference as given. It must be called before layout, because getItemCount
     * reads items directly, and the caller must notify the adapter after changing the list.
     */
    public void setItems(List<ColleagueItemBean> data){
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BirthdayMonthViewHolder holder, int position) {

        String photo = items.get(position).getPhoto();
        // Paths not starting with "http" are treated as relative and prefixed with the stored
        // "headphotosrc" value: "a/b.jpg" becomes that prefix followed by "a/b.jpg".
        if (!TextUtils.isEmpty(photo)){
            if (!photo.startsWith("http")){
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, holder.photo, ImageOptions.getHeadPhotoOptions());
        }else {
            // Cancelling first stops a load still pending for this recycled view from replacing
            // the default image.
            imageLoader.cancelDisplayTask(holder.photo);
            holder.photo.setImageResource(R.mipmap.default_logo);
        }

        final ColleagueItemBean bean = items.get(position);
        holder.name.setText(bean.name);
        holder.group.setText(bean.groupsName);
        if(displayMode == 0){
            holder.date.setVisibility(View.VISIBLE);
            // Expects a birthday with at least three dash-separated parts. "1990-03-07" gives
            // month "3" and day "7" once the leading zeros are dropped, and the text is the month,
            // the month_text string, then the day.
            String month = bean.birthday.split("-")[1];
            if (month.startsWith("0")){
                month = month.substring(1);
            }
            String day = bean.birthday.split("-")[2];
            if (day.startsWith("0")){
                day = day.substring(1);
            }
            holder.date.setText(month + context.getString(R.string.month_text) + day);
        }else{
            holder.date.setVisibility(View.GONE);
            holder.group.setVisibility(View.GONE);
        }

        //点击头像
        holder.photo.setOnClickListener(new ActivityClickListener(v -> {
            //跳转到员工信息页面
            Intent intent = new Intent(context, ColleagueInfoActivity.class);
            intent.putExtra("user_id", bean.getUser_id());
            context.startActivity(intent);
        }));
    }

    @NonNull
    @Override
    public BirthdayMonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BirthdayMonthViewHolder(inflater.inflate(R.layout.activity_colleague_birthday_month_person_item, parent, false));
    }

    class BirthdayMonthViewHolder extends RecyclerView.ViewHolder{

        CircleImageView photo;//头像
        TextView  name;//名称
        TextView  group;//分组
        TextView  date;//生日时间

        public BirthdayMonthViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.colleague_birthday_month_person_item_photo);
            name = itemView.findViewById(R.id.colleague_birthday_month_person_item_name);
            group = itemView.findViewById(R.id.colleague_birthday_month_person_item_group);
            date = itemView.findViewById(R.id.colleague_birthday_month_person_item_date);
        }
    }

}
