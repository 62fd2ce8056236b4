/*
 * Binds the RecyclerView rows for colleagues whose birthdays are today or coming up. Each row
 * shows photo, name and group, plus a label for today, tomorrow or the day after, and a wish
 * button. The label compares the month-day part of each birthday with the today string given at
 * construction. The button state comes from a comma-separated list of user IDs in preferences: IDs
 * not in it get an active button that calls back into ColleagueBirthdayActivity, and IDs in it get
 * a greyed button with no click. As in the monthly list, setItems must be called before layout,
 * and tapping the photo opens ColleagueInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import app.constants.listener.ActivityClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ColleagueBirthdayTodayAdapter extends RecyclerView.Adapter<ColleagueBirthdayTodayAdapter.BirthdayTodayViewHolder> {


    private Context context;
    private List<ColleagueItemBean> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    /**
     * Receives the wish-button taps: sendBirthdayWish is called with the user ID and the row's
     * adapter position.
     */
    private ColleagueBirthdayActivity activity;
    /**
     * Month and day in the same form as the part of a birthday after its first dash, such as
     * "03-07". Rows compare against it as plain text.
     */
    private String today;
    public ColleagueBirthdayTodayAdapter(Context context,String today, ColleagueBirthdayActivity activity) {
        this.context = context;
        this.today = today;
        this.activity = activity;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Stores the list reference as given. It must be called before layout, since getItemCount
     * reads items directly.
     */
    public void setItems(List<ColleagueItemBean> data) {
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BirthdayTodayViewHolder holder, int position) {

        String photo = items.get(position).getPhoto();
        if (!TextUtils.isEmpty(photo)) {
            // Relative paths get the stored "headphotosrc" prefix; full "http" URLs are used
            // unchanged.
            if (!photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, holder.photo, ImageOptions.getHeadPhotoOptions());
        } else {
            // Cancelling stops a pending load for this recycled view from overwriting the default
            // image.
            imageLoader.cancelDisplayTask(holder.photo);
            holder.photo.setImageResource(R.mipmap.default_logo);
        }

        final ColleagueItemBean bean = items.get(position);
        holder.name.setText(bean.name);
        holder.group.setText(bean.groupsName);
        String birthday = bean.birthday;
        // Only birthdays containing a dash get a label. For "1990-03-07" the part after the first
        // dash is "03-07", and that text is compared with today.
        if(!TextUtils.isEmpty(birthday) && birthday.contains("-")){
            int start = birthday.indexOf("-");
            String item = birthday.substring(start + 1);
            if(item.equals(today)){
                //今天
                holder.date.setText(R.string.today);
            }else{
                // AppUtils.getDaysBetweenMonthDay gives the day count from today to the birthday;
                // only the results 1 and 2 set a label in this branch.
                int days = AppUtils.getDaysBetweenMonthDay(this.today,item);
                if(days == 2){
                    //后天
                    holder.date.setText(R.string.after_tomorrow);
                }else if(days == 1){
                    //明天
                    holder.date.setText(R.string.tomorrow);
                }
            }
        }

        // The stored value is a comma-separated list of user IDs that have already been sent a
        // wish.
        String birthdayUserIds = prefs.getString("birthday_userIds");
        // Wrapping both sides in commas matches whole IDs only. With "5,112" stored, ID "12" tests
        // ",5,112," for ",12,", is not found, and so its button stays active.
        if (!("," + birthdayUserIds + ",").contains("," + bean.getUser_id() + ",")) {
            holder.postLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.performance_info_review_btn_shape));
            holder.postIcon.setImageResource(R.mipmap.colleague_iv_birthday_send_wish);
            holder.postText.setTextColor(ContextCompat.getColor(context, R.color.white));
            //点击发送祝福
            holder.postLayout.setOnClickListener(new ActivityClickListener(v -> activity.sendBirthdayWish(bean.getUser_id(), position)));
        } else {
            holder.postLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.colleague_birthday_send_wish_press));
            holder.postIcon.setImageResource(R.mipmap.colleague_iv_birthday_send_wish_press);
            holder.postText.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            // Clearing the listener matters because views are recycled: a row reused from an
            // active one would otherwise still send a wish.
            holder.postLayout.setOnClickListener(null);
        }

        holder.photo.setOnClickListener(new ActivityClickListener(v -> {
            //跳转到员工信息页面
            Intent intent = new Intent(context, ColleagueInfoActivity.class);
            intent.putExtra("user_id", bean.getUser_id());
            context.startActivity(intent);
        }));
    }

    @NonNull
    @Override
    public BirthdayTodayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BirthdayTodayViewHolder(inflater.inflate(R.layout.activity_colleague_birthday_today_person_item, parent, false));
    }

    class BirthdayTodayViewHolder extends RecyclerView.ViewHolder {

        CircleImageView photo;//头像
        TextView name;//名称
        TextView group;//分组
        TextView date;//生日时间
        TextView postText;//祝福
        LinearLayout postLayout;//祝福布局
        ImageView postIcon;//祝福icon

        public BirthdayTodayViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.colleague_birthday_today_person_item_photo);
            name = itemView.findViewById(R.id.colleague_birthday_today_person_item_name);
            group = itemView.findViewById(R.id.colleague_birthday_today_person_item_group);
            date = itemView.findViewById(R.id.colleague_birthday_today_person_item_date);
            postText = itemView.findViewById(R.id.colleague_birthday_today_person_item_tv_post);
            postLayout = itemView.findViewById(R.id.colleague_birthday_today_person_item_ll_post);
            postIcon = itemView.findViewById(R.id.colleague_birthday_today_person_item_iv_post);
        }
    }
}
