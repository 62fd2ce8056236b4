/*
 * Feeds a list of course authors into a list view, one row per author with a round photo and a
 * name. setAuthors must be called before the list asks for rows, because getCount reads the list's
 * size directly. getView reuses rows through a holder kept in each view's tag. It loads photos
 * through the shared ImageLoader, using the token and productid read from PrefsStore.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class KnowledgeHallAuthorAdapter extends BaseAdapter{

    private Context context;
    private List<KnowledgeHallCourseAuthorBean> authors;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;

    KnowledgeHallAuthorAdapter(Context context){

        this.context = context;
        prefs = new PrefsStore(context,"IDaoweiV7");
        inflater = LayoutInflater.from(this.context);
    }

    public void setAuthors(List<KnowledgeHallCourseAuthorBean> authors) {
        this.authors = authors;
    }

    @Override
    public int getCount(){
        return authors.size();
    }

    @Override
    public Object getItem(int position){
        // Positions at or past the end return null instead of raising an index exception.
        if(position >= getCount()){
            return null;
        }
        return authors.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        AuthorViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its looked-up views are
        // cached in the tag so later binds skip findViewById.
        if(convertView == null) {
            holder = new AuthorViewHolder();
            convertView = inflater.inflate(R.layout.activity_knowledge_hall_course_info_author_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.knowledge_hall_course_info_author_item_tv_name);
            holder.photoView = (CircleImageView) convertView.findViewById(R.id.knowledge_hall_course_info_author_item_ci_photo);
            convertView.setTag(holder);
        }else{
            holder = (AuthorViewHolder)convertView.getTag();
        }

        //作者头像&姓名
        if(authors.get(position).files.size()!=0) {
            // The photo URL joins the site base path and the attachment download path with the
            // stored token, the stored productid and the attach id of the author's first file.
            imageLoader.displayImage(ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "min=1&token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + authors.get(position).files.get(0).getAttach_id(), holder.photoView, ImageOptions.getHeadPhotoOptions());
        }else{
            // Cancelling first stops a load still pending for this recycled view from later
            // replacing the default logo with another author's photo.
            imageLoader.cancelDisplayTask(holder.photoView);
            holder.photoView.setImageResource(R.mipmap.default_logo);
        }
        holder.nameView.setText(authors.get(position).author_name);

        return convertView;
    }

    class AuthorViewHolder{
        TextView nameView;
        CircleImageView photoView;
    }
}
