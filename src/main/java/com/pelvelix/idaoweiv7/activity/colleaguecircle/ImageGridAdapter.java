/*
 * Fills a grid of at most nine image cells from a list of attachments, loading each picture
 * through the shared ImageLoader. Each download URL is built from the token and product id kept in
 * preferences. When there are more than nine attachments, the ninth cell carries a "+ N" overlay.
 * Tapping a cell opens ImageShowActivity with the whole list and the tapped index. A cell's
 * context menu offers a save entry only when the download URL without min=1 already has a file in
 * the loader's disk cache, and that file's path is written to preferences.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<AttachFileBean> attachments = new ArrayList<>();
    private LayoutInflater inflater;
    private PrefsStore prefs;

    public ImageGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // This preferences store supplies the token and product id for every URL and receives the
        // cached path written by the context menu.
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setAttachments(List<AttachFileBean> attachments) {
        // Keeps the caller's list itself, without copying it or notifying observers.
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        int count;
        // Caps the grid at nine cells; with 12 attachments getCount returns 9, and the extra
        // images are represented by the overlay on the last cell.
        if(attachments.size() > 9) {
            count = 9;
        }else{
            count = attachments.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the capped count return null, even when the list holds more items.
        if(position >= getCount()) {
            return null;
        }
        return attachments.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView=inflater.inflate(R.layout.activity_colleaguecircle_image_item,null);
            holder.imageView = convertView.findViewById(R.id.colleaguecircle_image_item_pic);
            holder.moreBackground = convertView.findViewById(R.id.colleaguecircle_image_item_more_bg);
            holder.moreCount = convertView.findViewById(R.id.colleaguecircle_image_item_more);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder)convertView.getTag();
        }
        {
            // Visibility is set on every branch because a recycled cell may still show the overlay
            // from an earlier position.
            if (position == 8) {
                if (attachments.size() > 9) {
                    holder.moreCount.setVisibility(View.VISIBLE);
                    holder.moreBackground.setVisibility(View.VISIBLE);
                    // N counts the ninth image itself plus the hidden ones: 12 attachments give "+
                    // 4", standing for images 9 through 12.
                    holder.moreCount.setText("+ " + String.valueOf(attachments.size() - 8));
                }else{
                    holder.moreCount.setVisibility(View.GONE);
                    holder.moreBackground.setVisibility(View.GONE);
                }
            }else{
                holder.moreCount.setVisibility(View.GONE);
                holder.moreBackground.setVisibility(View.GONE);
            }
            final AttachFileBean bean = attachments.get(position);
            // Grid cells load this URL with min=1; the context menu below builds the same URL
            // without it.
            String url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl+ "min=1&token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + bean.getAttach_id();
            imageLoader.displayImage(url, holder.imageView, ImageOptions.getDisplayOptions());
            holder.imageView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                String url1 = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + bean.getAttach_id();
                // The disk cache is looked up under the URL without min=1, so the save entry
                // appears only once that file has already been downloaded.
                File file = imageLoader.getDiskCache().get(url1);
                if (file.exists()) {
                    // The path is stored under colleaguecircleimage just before menu item 2 is
                    // added, so the stored value belongs to the cell whose menu was opened last.
                    prefs.putString("colleaguecircleimage", file.getPath());
                    menu.add(0, 2, 0, context.getString(R.string.save));

                }
            });
            holder.imageView.setOnClickListener(v -> {
                Intent intent = new Intent(context, ImageShowActivity.class);
                // Sends the whole attachment list, including any items beyond the nine shown,
                // together with the tapped index and flag 0.
                intent.putExtra("imagelist", (Serializable) attachments);
                intent.putExtra("position", position);
                intent.putExtra("flag", 0);
                context.startActivity(intent);
            });
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ImageViewHolder{
        ImageView imageView;
        ImageView moreBackground;
        TextView moreCount;
    }
}
