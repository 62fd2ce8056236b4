/*
 * Binds users who praised an item into RecyclerView rows showing a round head photo and a name.
 * setUsers replaces the list the rows read from, and the caller must notify the adapter
 * afterwards, since setUsers does not.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PraiseUserAdapter extends RecyclerView.Adapter<PraiseUserAdapter.PraiseViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount is 0 before setUsers is called.
     */
    private List<CommonUserBean> users = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;

    public PraiseUserAdapter(Context context){

        this.context = context;
        prefs = new PrefsStore(context,"IDaoweiV7");
    }

    public void setUsers(List<CommonUserBean> users) {
        this.users = users;
    }

    @Override
    public void onBindViewHolder(@NonNull PraiseViewHolder holder, int position) {
        CommonUserBean user = users.get(position);
        String headPhoto = user.extInfo.photo;
        // Relative paths get the stored headphotosrc prefix, so "a.jpg" becomes that prefix plus
        // "a.jpg"; paths starting with "http" and empty or null values pass through unchanged.
        if(!TextUtils.isEmpty(headPhoto) && !headPhoto.startsWith("http")){
            headPhoto = prefs.getString("headphotosrc")+headPhoto;
        }
        imageLoader.displayImage(headPhoto, holder.photoView, ImageOptions.getHeadPhotoOptions());
        holder.nameView.setText(user.name);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public PraiseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attach false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_praise_item, viewGroup, false);
        return new PraiseViewHolder(view);
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder{
        CircleImageView photoView;
        TextView nameView;

        public PraiseViewHolder(View rootView){
            super(rootView);

            nameView = (TextView)rootView.findViewById(R.id.praise_item_tv_name);
            photoView = (CircleImageView)rootView.findViewById(R.id.praise_item_ci_photo);
        }
    }
}
