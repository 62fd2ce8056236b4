/*
 * Supplies rows for a list of selectable people, each showing a round photo, a name and a
 * background that reflects the person's selected flag. The caller hands in the list through
 * setBeanList, and getCount, getItem and getView then read that list directly. getView recycles
 * rows by keeping a ViewHolder in each row's tag. It resolves relative photo paths against a base
 * address read from preferences and loads the image through the shared ImageLoader.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SchedulePersonListAdapter extends BaseAdapter {

    /**
     * Starts empty, so the adapter reports zero rows until setBeanList is called.
     */
    private List<SelectPersonChildItemBean> beanList = new ArrayList<>();

    private Context context;

    private LayoutInflater inflater;

    /**
     * Preferences store opened by name in the constructor; getView reads the photo base address
     * from it for every row that has a relative path.
     */
    private PrefsStore prefs;
    private ImageLoader imageLoader;

    public SchedulePersonListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up on
     * the next getCount or getView; a null list makes getCount throw.
     */
    public void setBeanList(List<SelectPersonChildItemBean> beanList) {
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null, for example getItem(3) with three people; negative
        // positions still reach List.get and throw.
        if (position >= getCount()) {
            return null;
        }
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled one is given; the holder travels with the
        // row in its tag, so later calls skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_schedule_person_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectPersonChildItemBean bean = beanList.get(position);
        holder.itemName.setText(bean.getName());
        String photourl = bean.getPhoto();
        // Relative photo paths are prefixed with the stored head photo base address
        if (!TextUtils.isEmpty(photourl)) {
            // Values starting with http, including https, are used unchanged, while a path such as
            // img/a.jpg becomes the stored base address followed by img/a.jpg; empty or null
            // values go to displayImage untouched.
            if (!photourl.startsWith("http")) {
                photourl = prefs.getString("headphotosrc") + photourl;
            }
        }
        imageLoader.displayImage(photourl, holder.itemLogo, ImageOptions.getHeadPhotoOptions());
        // Both branches set a color because a recycled row still carries the background of the
        // person it showed before.
        if(bean.isSelected()){
            holder.itemLl.setBackgroundColor(ContextCompat.getColor(context,R.color.gallery_person_selected_text_color));
        }else{
            holder.itemLl.setBackgroundColor(ContextCompat.getColor(context,R.color.plan_ready_do_item_operate_color));
        }
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.schedule_person_item_logo)
        CircleImageView itemLogo;
        @BindView(R.id.schedule_person_item_name)
        TextView itemName;
        @BindView(R.id.schedule_person_item_ll)
        LinearLayout itemLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
