/*
 * Fills one grid of chat picture thumbnails. ChatPicRecordAdapter builds one of these for each
 * month group. Each cell loads either a local file or a server attachment through the shared
 * ImageLoader, saves downloaded images into the image directory, and draws a checked overlay for
 * items whose muted flag is set. The list passed to the constructor is kept by reference, so flags
 * that the owner changes on those beans show on the next bind.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPicGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChatItemBean> items = new ArrayList<>();
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ChatPicGridAdapter(Context context,List<ChatItemBean> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		prefs = new PrefsStore(this.context,"IDaoweiV7");
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemViewHolder holder;
		if(convertView == null){
			holder = new GridItemViewHolder();
			convertView = inflater.inflate(R.layout.activity_chat_pic_record_grid_item,null);
			holder.imageView = convertView.findViewById(R.id.chat_pic_record_grid_item_image);
			holder.selectedIcon = convertView.findViewById(R.id.chat_pic_record_grid_item_isselected);
			holder.textView = convertView.findViewById(R.id.chat_pic_record_grid_item_text);
			convertView.setTag(holder);
		}else{
			holder = (GridItemViewHolder)convertView.getTag();
		}

		final ChatItemBean item = items.get(position);

		holder.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// A top value of 1 with no summary id marks a picture still on the device, whose path
		// comes from getTime. Every other item is fetched from the server by its summary id.
		if(item.getTop() == 1 && TextUtils.isEmpty(item.getSummary())){//本地图片
			imageLoader.displayImage("file://" + item.getTime(), holder.imageView, ImageOptions.getDisplayOptions());
		}else {//云图片
			// The download URL carries the stored token and product id as query parameters, with
			// the attachment id taken from getSummary.
			String picUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl
					+ "token=" + prefs.getString("token")
					+ "&os=1"
					+ "&ver=9.55"
					+ "&productid=" + prefs.getString("productid")
					+ "&id=" + item.getSummary();
			// The listener acts only on completion. The start, failure and cancel callbacks are
			// empty, so a failed download saves nothing.
			imageLoader.displayImage(picUrl, holder.imageView, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// After display, the image is written once as "<summary>.jpg" in the image
					// directory at quality 100. An existing file is not overwritten.
					File file=new File(FileUtils.getImageDir());
					File imgFile=new File(file.getPath(), item.getSummary() + ".jpg");
					if (!imgFile.exists()) {
						Bitmap bitmap = imageLoader.loadImageSync(imageUri);
						ImageOptions.saveBitmap(item.getSummary()  + ".jpg", bitmap, 100);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		holder.imageView.setLayerType(View.LAYER_TYPE_NONE, null);

		//选中标识
		if(item.isMuted()){
			holder.selectedIcon.setImageResource(R.mipmap.icon_photo_checked);
			holder.textView.setBackgroundResource(R.mipmap.icon_transparent);
		}else {
			holder.selectedIcon.setImageBitmap(null);
			holder.textView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	private class GridItemViewHolder {
		ImageView imageView;
		ImageView selectedIcon;
		TextView textView;
	}
}
