/*
 * Fills a list of knowledge-hall trailer entries, one row per item. The owning screen passes in
 * the XListView and the activity, then supplies data through setItems. getView then does one of
 * two things. If the first item is a String, it treats the whole list as empty and shows a
 * placeholder row. Otherwise it formats each bean's title, author names, course time, status badge
 * and optional image. A tap on that image goes back to the activity's share dialog.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class KnowledgeHallTrailerAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Kept so getView can switch the list's footer off for the placeholder row and back on for
     * real rows.
     */
    private XListView listView;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Backed by the "IDaoweiV7" store; getView reads "token" and "productid" from it to build each
     * image URL.
     */
    private PrefsStore prefs;

    /**
     * Receives showShareDialog when a row's image is tapped.
     */
    private KnowledgeHallTrailerActivity activity;

    /**
     * Holds either real KnowledgeHallTrailerListItemBean rows or a String placeholder as its first
     * element; getView checks only element 0 to choose between the two.
     */
    public List<?> items;

    KnowledgeHallTrailerAdapter(Context context, XListView listView, KnowledgeHallTrailerActivity activity){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.activity = activity;
        prefs = new PrefsStore(context,"IDaoweiV7");
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up on the next refresh.
     */
    public void setItems(List<?> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // setItems must have been called before the list asks for a count, since the size is read
        // straight from items.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end give null instead of an index error.
        if (i >= getCount()) {
            return null;
        } else {
            return items.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id does not follow an item when the list changes
        // order.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The class-name string of element 0 is compared, so a single String first item turns
        // every row into the empty layout with the footer disabled.
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            // 取消脚布局
            listView.setFooterView(false, false);
        } else {
            // 恢复脚布局
            listView.setFooterView(true, true);
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_knowledge_hall_trailer_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = convertView.findViewById(R.id.knowledge_hall_trailer_item_tv_title);
                viewHolder.authorView = convertView.findViewById(R.id.knowledge_hall_trailer_item_tv_author);
                viewHolder.timeView = convertView.findViewById(R.id.knowledge_hall_trailer_item_tv_time);
                viewHolder.statusView = convertView.findViewById(R.id.knowledge_hall_trailer_item_tv_status);
                viewHolder.imageView = convertView.findViewById(R.id.knowledge_hall_trailer_item_iv_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            KnowledgeHallTrailerListItemBean item = (KnowledgeHallTrailerListItemBean) items.get(position);

            viewHolder.titleView.setText(item.title);

            StringBuilder author = new StringBuilder();
            // Joins author names with commas and puts none after the last; an empty authorList
            // gives an empty string after the label.
            for(int i=0;i<item.authorList.size();i++) {
                if(i==item.authorList.size() - 1) {
                    author.append(item.authorList.get(i).author_name);
                }else{
                    author.append(item.authorList.get(i).author_name);
                    author.append(",");
                }
            }
            viewHolder.authorView.setText(context.getString(R.string.knowledge_hall_trailer_item_author)+"："+author.toString());

            String course_date = item.course_date;

            String date;
            // The date is the text before the first space; without a space it is empty, and that
            // empty string is still passed to getChineseWeekday.
            if(course_date.contains(" ")){
                date  = course_date.substring(0,course_date.indexOf(" "));
            }else{
                date = "";
            }
            StringBuilder time  = new StringBuilder();
            time.append(date).append("（").append(AppUtils.getChineseWeekday(date))
                    .append("）");

            String t = "";
            // t is the hour, taken between the first space and the first colon; for a time part
            // "19:30:00", t is "19".
            if(course_date.contains(":")){
                t = course_date.substring(course_date.indexOf(" ")+1, course_date.indexOf(":"));
            }
            // Before 12 the early label is followed by hour:minute as stored, so "09:15:00" shows
            // the early label and "09:15". At 18 or later the late label is followed by the hour
            // minus 12 and ":minute", so "19:30:00" gives the late label and "7:30". Hours 12 to
            // 17 show "14:00" with no label.
            if(Integer.parseInt(t) < 12){
                time.append(context.getString(R.string.knowledge_hall_trailer_item_early))
                        .append(course_date.substring(course_date.indexOf(" ")+1, course_date.lastIndexOf(":")));
            }else{
                if(Integer.parseInt(t) >= 18){
                    time.append(context.getString(R.string.knowledge_hall_trailer_item_late))
                            .append((Integer.parseInt(t) - 12))
                            .append(course_date.substring(course_date.indexOf(":"), course_date.lastIndexOf(":")));
                }else{
                    time.append(course_date.substring(course_date.indexOf(" ")+1, course_date.lastIndexOf(":")));
                }
            }

            viewHolder.timeView.setText(context.getString(R.string.time_text)+time.toString());

            // 根据当前时间与课程时间设置状态
            if(!AppUtils.isDateTimeEarlier(AppUtils.getDateTime(),course_date)){
                viewHolder.statusView.setText(R.string.knowledge_hall_trailer_status1);
                viewHolder.statusView.setBackgroundResource(R.drawable.knowledge_hall_trailer_item_shape2);
            }else{
                if(!AppUtils.isOverOneHourApart(AppUtils.getDateTime(),course_date)){
                    viewHolder.statusView.setText(R.string.project_status_loading);
                    viewHolder.statusView.setBackgroundResource(R.drawable.knowledge_hall_trailer_item_shape2);
                }else{
                    viewHolder.statusView.setText(R.string.knowledge_hall_trailer_status2);
                    viewHolder.statusView.setBackgroundResource(R.drawable.knowledge_hall_trailer_item_shape1);
                }
            }

            // Only the first attachment is shown; its attach id ends the download URL along with
            // the stored token and productid.
            if(item.files.size()!= 0){
                viewHolder.imageView.setVisibility(View.VISIBLE);
                String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55"
                        + "&productid=" + prefs.getString("productid")+ "&id="+item.files.get(0).getAttach_id();
                imageLoader.displayImage(url, viewHolder.imageView, ImageOptions.getDisplayOptions());
                viewHolder.imageView.setOnClickListener(view -> {
                    activity.showShareDialog(item);
                });
            }else{
                // The image is hidden explicitly because a recycled row may still show the
                // previous item's image.
                viewHolder.imageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the five row views for a recycled row; it is stored as the row's tag.
     */
    class ViewHolder {
        TextView titleView;
        TextView authorView;
        TextView timeView;
        TextView statusView;
        FullRoundAngleImageView imageView;
    }
}
