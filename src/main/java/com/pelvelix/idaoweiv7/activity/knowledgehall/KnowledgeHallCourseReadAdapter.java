/*
 * Shows a course's reading list as rows of titles, each opening MarketTrendInfoActivity when
 * tapped. setCourses swaps in the list the rows read from. getView reuses row views via a holder
 * in the tag, binds the title, and hides the divider under the final row only.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeHallCourseReadAdapter extends BaseAdapter{

    /**
     * Starts empty so getCount returns 0 before setCourses is called; being public, outside code
     * may also read or replace it.
     */
    public List<KnowledgeHallCourseInfoBean> courses = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public KnowledgeHallCourseReadAdapter(Context context){

        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setCourses(List<KnowledgeHallCourseInfoBean> courses) {
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseReadViewHolder holder;
        if(convertView == null) {
            holder = new CourseReadViewHolder();
            convertView = inflater.inflate(R.layout.activity_knowledge_hall_course_read_item, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.knowledge_hall_course_info_read_item_title);
            holder.lineView = (TextView)convertView.findViewById(R.id.knowledge_hall_course_info_read_item_line);
            convertView.setTag(holder);
        }else{
            holder = (CourseReadViewHolder) convertView.getTag();
        }

        // Final so the lambda can capture it; each bind replaces the row's listener, so a recycled
        // row always opens the course it currently shows.
        final KnowledgeHallCourseInfoBean course = courses.get(position);
        holder.titleView.setText(course.title);
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MarketTrendInfoActivity.class);
            // The target activity gets flag 3, the course's ext_info as url, its title, author
            // names and create date; the title is also sent as source.
            intent.putExtra("flag", 3);
            intent.putExtra("url", course.ext_info);
            intent.putExtra("title", course.title);
            intent.putExtra("author", course.author_names);
            intent.putExtra("pubDate", course.create_date);
            intent.putExtra("source", course.title);
            context.startActivity(intent);
        });
        // Both branches are needed because a recycled row that was last before may now sit
        // mid-list; with 5 courses only position 4 loses its divider.
        if(position == courses.size()-1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class CourseReadViewHolder{
        TextView titleView;
        TextView lineView;
    }
}
