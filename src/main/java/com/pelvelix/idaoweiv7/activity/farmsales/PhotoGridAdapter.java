/*
 * Shows a group's attachments as thumbnails in a grid. Each one is loaded through the shared
 * ImageLoader from a download URL built with the stored token and product id. Tapping a thumbnail
 * opens ImageShowActivity with the whole list and the tapped position. A long press builds a
 * context menu: save is offered when the full-size URL has a file in the disk cache, and delete
 * when editMode is 1. When delete is offered, the group position and the attachment are passed to
 * setSelectedAttach on the activity.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * Item ids of the context menu entries, so the menu selection handler can tell save from
	 * delete.
	 */
	public static final int MENU_SAVE = 1;
	public static final int MENU_DELETE = 2;
	private Context context;
	private LayoutInflater inflater;
	private FarmSalesInfoOperateInfoActivity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<AttachFileBean> attachList = new ArrayList<>();
	private	PrefsStore preferences;
	private int editMode;
	private int groupPosition;

	PhotoGridAdapter(int groupPosition,int editMode, Context context, FarmSalesInfoOperateInfoActivity activity) {
		this.context = context;
		this.groupPosition = groupPosition;
		this.editMode = editMode;
		this.activity = activity;
		inflater = LayoutInflater.from(this.context);
		// Token and productid are read from this named store each time a URL is built.
		preferences = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setAttachList(List<AttachFileBean> attachList) {
		this.attachList = attachList;
	}

	@Override
	public int getCount() {
		return attachList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return attachList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = inflater.inflate(R.layout.activity_farmsales_photo_info_image_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.farmsales_photo_info_image_item);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		{
			final AttachFileBean bean = attachList.get(position);
			// This URL differs from the long-press one only by the min=1 parameter; both end with
			// the attachment id.
			String pictureUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "min=1&token="
					+ preferences.getString("token")
					+ "&os=1&ver=9.55&productid="
					+ preferences.getString("productid")
					+ "&id=" + bean.getAttach_id();
			imageLoader.displayImage(pictureUrl, holder.imageView, ImageOptions.getDisplayOptions());
			holder.imageView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
				// 设置长按时弹出窗口可操作的菜单项
				String oldPictureUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token="
						+ preferences.getString("token")
						+ "&os=1&ver=9.55&productid="
						+ preferences.getString("productid")
						+ "&id=" + bean.getAttach_id();
				// Looks up the disk cache for the URL without min=1. The file's path is stored
				// under farmsalesimage before the existence check, so it is written even when the
				// file does not exist.
				File file = imageLoader.getDiskCache().get(oldPictureUrl);
				preferences.putString("farmsalesimage",file.getPath());
				// Cached file: save always, plus delete in edit mode. No cached file: delete in
				// edit mode only, otherwise nothing is added.
				if (file.exists()) {
					if (editMode == 1) {
						menu.add(0, MENU_SAVE, 0, context.getString(R.string.save));
						menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
						activity.setSelectedAttach(groupPosition, bean);
					} else {
						menu.add(0, MENU_SAVE, 0, context.getString(R.string.save));
					}
				} else {
					if (editMode == 1) {
						menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
						activity.setSelectedAttach(groupPosition, bean);
					}
				}
			});

			holder.imageView.setOnClickListener(v -> {
				Intent intent = new Intent(context, ImageShowActivity.class);
				// Passes the whole attachment list, cast to Serializable, with the tapped position
				// and flag 0.
				intent.putExtra("imagelist", (Serializable)attachList);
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

	class PhotoViewHolder {
		ImageView imageView;
	}
}
