/*
 * Lists tag names as rows and, unless built with mode 2, opens a course or article list filtered
 * to the tapped tag. The mode is fixed at construction, and setTags must run before the list asks
 * for its count.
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
import com.pelvelix.idaoweiv7.activity.quora.QuoraTagBean;

import java.util.List;

public class KnowledgeHallTagAdapter extends BaseAdapter{

    private Context context;
    private List<QuoraTagBean> tags;
    private int mode; // 0课程 1文章 2不可点击
    private LayoutInflater inflater;

    KnowledgeHallTagAdapter(Context context, int mode){

        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
    }

    public void setTags(List<QuoraTagBean> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount(){
        return tags.size();
    }

    @Override
    public Object getItem(int position){
        if(position >= getCount()){
            return null;
        }
        return tags.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        TagViewHolder holder;
        if(convertView == null) {
            holder = new TagViewHolder();
            convertView = inflater.inflate(R.layout.activity_connection_info_labellist_item, null);
            holder.tagView = (TextView) convertView.findViewById(R.id.knowledge_hall_course_info_tv_label);
            convertView.setTag(holder);
        }else{
            holder = (TagViewHolder)convertView.getTag();
        }

        holder.tagView.setVisibility(View.VISIBLE);
        holder.tagView.setText(tags.get(position).tag_name);
        // In mode 2 no listener is set; because the mode never changes, no reused row carries one
        // over from an earlier bind.
        if (mode != 2) {
            holder.tagView.setOnClickListener(view -> {
                Intent intent;
                // Mode 0 opens the course list; every other clickable mode, including 1, opens the
                // article list.
                if (mode == 0) {
                    intent = new Intent(context, KnowledgeHallCourseActivity.class);
                } else {
                    intent = new Intent(context, KnowledgeHallArticleActivity.class);
                }
                // Both targets get flag 1 with the tag's id and name; the tag is read from tags at
                // click time, so whatever list is in place then is used.
                intent.putExtra("flag", 1);
                intent.putExtra("tag_id", tags.get(position).tag_id);
                intent.putExtra("tag_name", tags.get(position).tag_name);
                context.startActivity(intent);
            });
        }

        return convertView;
    }

    class TagViewHolder{
        TextView tagView;
    }
}
