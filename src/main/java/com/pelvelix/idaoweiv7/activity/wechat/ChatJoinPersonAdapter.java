/*
 * Fills a grid of participant cells: one avatar-and-name cell per colleague, followed by an "add"
 * button cell and, in some cases, a "minus" button cell. getCount decides whether the minus cell
 * appears, using the join bean's dialog id and sort index and whether the first person matches the
 * stored "user_id". getView draws the cell for each position from that same layout. The list comes
 * from setPersons and is shared by reference with getPersons.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与人物列表适配器
 */
public class ChatJoinPersonAdapter extends BaseAdapter {

    /**
     * Uses the shared ImageLoader instance, so avatars in this grid go through the same loader as
     * the rest of the app.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Context 				context;
    private LayoutInflater	        inflater;
    private PrefsStore              prefs;
    private List<ColleagueItemBean> persons = new ArrayList<>();
    private ChatJoinItemBean        chatJoinBean;

    public ChatJoinPersonAdapter(Context context,ChatJoinItemBean chatJoinItemBean){
        this.chatJoinBean = chatJoinItemBean;
        this.context = context;
        inflater = LayoutInflater.from(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    //修改person列表数据
    public void setPersons(List<ColleagueItemBean> persons){
        // Only the reference is replaced; the grid does not redraw until the caller calls
        // notifyDataSetChanged.
        this.persons = persons;
    }
    
    /**
     * Returns size+1 for the add cell alone, or size+2 for add plus minus. Only dialog id 1 can
     * show the minus cell. With sort index <= 0, minus is hidden only when the sole person is the
     * current user. With sort index > 0, minus is shown only when the first person is the current
     * user and at least one other person follows. Example: dialog 1, sort 2, persons [me, A, B]
     * gives 5 cells.
     */
    @Override
    public int getCount() {
        if(this.chatJoinBean.getDialogId()==1){
            if(this.chatJoinBean.getSortIndex()<=0){
                // With an empty list the size check fails, so this returns 2: add and minus.
                if(persons.size()==1&&prefs.getString("user_id").equals(this.persons.get(0).getUser_id())){
                    return persons.size()+1;
                }else{
                    return persons.size()+2;
                }
            }else{
                // An empty list here yields just the add cell.
                if(persons.size()>0){
                    if(prefs.getString("user_id").equals(this.persons.get(0).getUser_id())){
                        if(persons.size()==1){
                            return persons.size()+1;
                        }else{
                            return persons.size()+2;
                        }
                    }else{
                        return persons.size()+1;
                    }
                }else{
                    return persons.size()+1;
                }
            }
        }else{
            // Any dialog id other than 1 shows only the add button.
            return persons.size() + 1;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonViewHolder holder;
        View rootView = convertView;
        // Inflates and attaches a holder only for new cells; recycled cells reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new PersonViewHolder();
            rootView = inflater.inflate(R.layout.activity_chat_joinperson_grid_item, null);
            holder.nameView = (TextView) rootView.findViewById(R.id.chat_joinperson_detail_gridview_item_name);
            holder.logoView = (CircleImageView) rootView.findViewById(R.id.chat_joinperson_detail_gridview_item_logo);
            rootView.setTag(holder);
        }
        else {
            holder = (PersonViewHolder) convertView.getTag();
        }
        // Positions past the people map to buttons: index size is add and index size+1 is minus.
        // Example: with 3 persons, position 3 is add and position 4 is minus. The name is made
        // invisible rather than gone, so button cells keep the same height as person cells.
        if(position == persons.size()+1){
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chat_minus_person_button_selector));
        }else if(position == persons.size()){
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chat_add_person_button_selector));
        }else{
            holder.nameView.setVisibility(View.VISIBLE);
            ColleagueItemBean item = persons.get(position);
            holder.nameView.setText(item.getAddressBook_name());
            String photoUrl = item.getPhoto();
            // A non-empty photo path that doesn't start with "http" is treated as relative and
            // gets the stored "headphotosrc" prefix. An empty path goes to the loader unchanged.
            if (!TextUtils.isEmpty(photoUrl)) {
                if (!photoUrl.startsWith("http")) {
                    photoUrl = prefs.getString("headphotosrc") + photoUrl;
                }
            }
            imageLoader.displayImage(photoUrl, holder.logoView, ImageOptions.getHeadPhotoOptions());
        }
        return rootView;
    }

    public List<ColleagueItemBean> getPersons(){
        return persons;
    }

    @Override
    public ColleagueItemBean getItem(int position) {
        // The add and minus cells have no bean, so their positions return null.
        if (position >= persons.size()) {
            return null;
        }
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PersonViewHolder {
        TextView         nameView;
        CircleImageView  logoView;
    }
}
