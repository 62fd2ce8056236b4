/*
 * Feeds a list view with StatusBean rows, each showing a round logo image and a name. The owner
 * hands in the list through setStatusBeans and reads the same list object back through
 * getStatusBeans. getView reuses recycled rows through a holder kept in the view tag, shortens the
 * key text and turns the extra text into an image address before ImageLoader shows it.
 */
package com.pelvelix.idaoweiv7.activity.sms;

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
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class LocationNoPointAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount returns zero before setStatusBeans is called.
     */
    private List<StatusBean> statusBeans = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;

    public LocationNoPointAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Preferences store that getView reads for the prefix put in front of relative image
        // paths.
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setStatusBeans(List<StatusBean> statusBeans) {
        // Stores the caller's list by reference, so changes the caller later makes to it appear on
        // the next redraw.
        this.statusBeans = statusBeans;
    }


    @Override
    public int getCount() {
        return statusBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return statusBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NoPointViewHolder holder;
        if (view == null) {
            holder = new NoPointViewHolder();
            view = inflater.inflate(R.layout.activity_locationmanage_nopoint_item, null);
            holder.logoView = (CircleImageView) view.findViewById(R.id.locationmanage_nopoint_item_iv_logo);
            holder.nameView = (TextView) view.findViewById(R.id.locationmanage_nopoint_item_tv_name);
            view.setTag(holder);
        } else {
            holder = (NoPointViewHolder) view.getTag();
        }

        StatusBean statusBean = statusBeans.get(position);
        String name = statusBean.getKey();
        // Names longer than five characters are cut to their first five plus an ellipsis, e.g.
        // "ABCDEFG" becomes "ABCDE..."; empty or null names go to setText unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 5) {
            holder.nameView.setText(name.substring(0, 5) + "...");
        } else {
            holder.nameView.setText(name);
        }

        String headPhotoSource = statusBean.getExtra();
        // Paths not starting with http are treated as relative and get the stored headphotosrc
        // prefix; empty paths are passed on as they are.
        if (!TextUtils.isEmpty(headPhotoSource) && !headPhotoSource.startsWith("http")) {
            headPhotoSource = prefs.getString("headphotosrc") + headPhotoSource;
        }
        imageLoader.displayImage(headPhotoSource, holder.logoView, ImageOptions.getDisplayOptions());

        return view;
    }

    public List<StatusBean> getStatusBeans() {
        return this.statusBeans;
    }

    class NoPointViewHolder {
        CircleImageView logoView;
        TextView nameView;
    }
}
