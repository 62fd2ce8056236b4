/*
 * Feeds a photo grid where each UploadBitmapBean becomes a thumbnail with a delete button, and one
 * extra trailing cell acts as the add button. getCount works out the cell count from the photo
 * list, readOnly and the optional container, and as a side effect switches the container's
 * visibility. getView draws the add cell at the position equal to the photo count, and loads each
 * photo from its local bitmap, an http URL or an attachment download URL. Deleting removes from
 * the same list that setPhotos stored and getPhotos returns, then redraws the grid.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/** 上传照片
 *  功    能：上传照片的适配器
 *  类    名：UploadPhotoAdapter
 */
public class UploadPhotoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore prefs;
	private List<UploadBitmapBean> photos = new ArrayList<>();
	/**
	 * 0 shows a camera icon in the add cell; any other value shows a picture icon.
	 */
	private int mode; //上传照片模式 0拍照 1图片
	/**
	 * When set and at least one photo exists, the trailing add cell is left out.
	 */
	private boolean readOnly = false;
    /**
     * When given, this layout replaces the grid's add cell while there are no photos.
     */
    private LinearLayout container; //没有照片时操作按钮



	public UploadPhotoAdapter(Context context,LinearLayout container) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.prefs = new PrefsStore(this.context, "IDaoweiV7");
		this.container = container;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public int getCount() {
		// With a container: 0 photos gives 0 cells and shows the container; 3 editable photos give
		// 4 cells; 3 read-only photos give 3 cells. The container is hidden whenever there are
		// photos.
		if(container != null) {
			if(photos.size() == 0) {
				container.setVisibility(View.VISIBLE);
				return 0;
			}else if (readOnly && photos.size() >= 1) {
                container.setVisibility(View.GONE);
                return photos.size();
            }
            container.setVisibility(View.GONE);
            return photos.size() + 1;
		}else {
			// Without a container, an empty list still gives one add cell, even when read-only.
			if(photos.size() == 0) return 1; //默认有一个增加操作按钮
			else if (readOnly && photos.size() >= 1) return photos.size();
			return photos.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// The add cell's position returns null.
		if (position >= photos.size()) {
			return null;
		}
		return photos.get(position);
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UploadPhotoViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new UploadPhotoViewHolder();
			convertView = inflater.inflate(R.layout.activity_uploadphoto_grid_item, null);
			viewHolder.photoView = (ImageView) convertView.findViewById(R.id.uploadphoto_gridview_item_photo);
            viewHolder.cameraIcon = (ImageView) convertView.findViewById(R.id.uploadphoto_gridview_item_iv_camera);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.uploadphoto_gridview_item_delete);
			viewHolder.cameraLayout = (RelativeLayout)convertView.findViewById(R.id.uploadphoto_gridview_item_rel_camera);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UploadPhotoViewHolder) convertView.getTag();
		}

		{
			// The position equal to the photo count is the add cell; getCount adds exactly one
			// cell past the photos when it is shown.
			if (position == photos.size()) {
				viewHolder.cameraLayout.setVisibility(View.VISIBLE);
				viewHolder.photoView.setVisibility(View.GONE);
				// INVISIBLE keeps the delete button's space so the add cell lines up with photo
				// cells.
				viewHolder.deleteButton.setVisibility(View.INVISIBLE);
				//拍照
				if(mode == 0) {
				    viewHolder.cameraIcon.setImageResource(R.mipmap.icon_camera_small);
				}else { //图片
					viewHolder.cameraIcon.setImageResource(R.mipmap.icon_picture_small);
				}
			} else {
				viewHolder.cameraLayout.setVisibility(View.GONE);
				viewHolder.photoView.setVisibility(View.VISIBLE);
                String currentId = photos.get(position).getId();
				// A local file already has its bitmap in the bean. Any pending loader task on this
				// recycled view is cancelled first, so an earlier download cannot overwrite it.
				if (FileUtils.fileExists(currentId)) {
					imageLoader.cancelDisplayTask(viewHolder.photoView);
					viewHolder.photoView.setImageBitmap(photos.get(position).getBitmap());
				} else if(currentId.startsWith("http")) {   //网络url
					imageLoader.displayImage(currentId, viewHolder.photoView,ImageOptions.getDisplayOptions());
				}else { //attachment id
					// Any other id is treated as an attachment id and turned into a download URL
					// with the stored token and product id.
					String url_Id =  ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + prefs.getString("token") 
					+ "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + currentId;
					imageLoader.displayImage(url_Id, viewHolder.photoView,ImageOptions.getDisplayOptions());
				}

				viewHolder.deleteButton.setVisibility(View.VISIBLE);
				// The listener keeps the position from bind time. notifyDataSetChanged rebinds
				// every cell, so the remaining cells get their new positions.
				viewHolder.deleteButton.setOnClickListener(v -> {
					photos.remove(position);
					notifyDataSetChanged();
				});
			}
		}
		return convertView;
	}

	public void setPhotos(List<UploadBitmapBean> photos) {
		// Keeps the caller's list itself, so deletions made in the grid also show up in that list.
		this.photos = photos;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

    public List<UploadBitmapBean> getPhotos() {
		return photos;
	}

	class UploadPhotoViewHolder {
		ImageView photoView;
		ImageView deleteButton;
		ImageView cameraIcon;
		RelativeLayout cameraLayout;
	}
}
