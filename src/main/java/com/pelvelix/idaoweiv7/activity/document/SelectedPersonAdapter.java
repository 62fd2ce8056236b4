/*
 * Shows the selected colleagues as avatar-and-name cells, followed by one extra cell with an
 * empty-person icon. getCount always reports one more than the number of selected people, and
 * getView draws that trailing cell with the icon and no name. Photos with relative paths get the
 * stored headphotosrc base prefixed before loading.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档共享-已选人员列表适配器
 */
public class SelectedPersonAdapter extends BaseAdapter {
    /**
     * Replaced by reference in setItems; it starts empty, so the adapter first shows only the
     * placeholder cell.
     */
    private List<ColleagueItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private PrefsStore preferences;

    public SelectedPersonAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
        this.preferences = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setItems(List<ColleagueItemBean> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // Both branches give items.size() + 1. With 2 people the count is 3, and position 2 is the
        // placeholder.
        if(items.size()==0){
            return 1;
        }else{
            return items.size()+1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Only positions below items.size() map to a person; the trailing placeholder cell has no
        // item of its own.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_document_share_selected_item,null);
            holder.logo = (FullRoundAngleImageView) convertView.findViewById(R.id.doucument_share_selected_item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.doucument_share_selected_item_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The first condition is a special case of the second, and both draw the placeholder.
        if(position==0&&items.size()==0){
            holder.logo.setImageResource(R.mipmap.icon_select_person_empty);
            // The name is hidden so the placeholder shows only the icon; the person branch shows
            // it again because cells are recycled.
            holder.name.setVisibility(View.GONE);
        }else if(position==items.size()){
            holder.logo.setImageResource(R.mipmap.icon_select_person_empty);
            holder.name.setVisibility(View.GONE);
        }else{
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(items.get(position).getAddressBook_name());
            String photo = items.get(position).getPhoto();
            // Relative photo paths get the stored headphotosrc base, and paths starting with http
            // are used as they are.
            if(!TextUtils.isEmpty(photo)&&!photo.startsWith("http")){
                photo=preferences.getString("headphotosrc")+photo;
            }
            imageLoader.displayImage(photo, holder.logo, ImageOptions.getHeadPhotoOptions());
        }
        return convertView;
    }

    /**
     * Holds the two child views looked up once per inflated cell, stored as the cell's tag.
     */
    class ViewHolder{
        FullRoundAngleImageView logo;
        TextView name;
    }
}
