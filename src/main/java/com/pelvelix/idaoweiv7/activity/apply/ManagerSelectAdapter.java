/*
 * Fills a list of manager rows. setManagers supplies the rows and setSelectedManagers the ones
 * already chosen, and getView binds each ManagerBean's name, title and photo into a recycled row
 * view. In mode 7 or 9 each row shows a checkbox that follows the bean's isChecked flag, and
 * getView sets that flag when the bean's user_id appears in the selected list. Photo paths that
 * are not full URLs are prefixed with a base path stored in preferences.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ManagerSelectAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int mode;
	private ImageLoader imageLoader;
	private PrefsStore prefs;

	private List<ManagerBean> managers = new ArrayList<>();
	private List<ManagerBean> selectedManagers = new ArrayList<>();

	public ManagerSelectAdapter(Context ctx, int postMode) {
		this.context = ctx;
		this.mode = postMode;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageLoader.getInstance();
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	/**
	 * Stores the list reference as given; getCount and getView read it on every call.
	 */
	public void setManagers(List<ManagerBean> managers) {
		this.managers = managers;
	}

	public void setSelectedManagers(List<ManagerBean> selectedManagers) {
		this.selectedManagers = selectedManagers;
	}

	@Override
	public int getCount() {
		return managers.size();
	}

	@Override
	public Object getItem(int index) {
		// Indexes past the end yield null instead of an exception.
		if (index >= this.getCount()) {
			return null;
		} else {
			return this.managers.get(index);
		}
	}

	@Override
	public long getItemId(int index) {
		return index;
	}	
	
	class ManagerListViewHolder {
		TextView nameText;
		TextView titleText;
		TextView line1Text;
		TextView line2Text;
		CircleImageView logoImage;
		CheckBox selectCheckBox;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final int position = index;
		View rowView;
		ManagerListViewHolder holder;
		
		// A row is inflated only when there is no view to recycle; the holder stored as the tag
		// lets a reused row skip the findViewById lookups.
		if (convertView == null) {
			holder = new ManagerListViewHolder();
			rowView = inflater.inflate(R.layout.activity_select_manager_item, null);
			holder.nameText = (TextView) rowView.findViewById(R.id.select_manager_item_name);
			holder.titleText = (TextView) rowView.findViewById(R.id.select_manager_item_title); //职位
			holder.line1Text = (TextView) rowView.findViewById(R.id.select_manager_item_line1);
			holder.line2Text = (TextView) rowView.findViewById(R.id.select_manager_item_line2);
			holder.logoImage = (CircleImageView) rowView.findViewById(R.id.select_manager_item_iv_logo);
			holder.selectCheckBox = (CheckBox)rowView.findViewById(R.id.select_manager_item_cb_select);// 是否选择
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ManagerListViewHolder) rowView.getTag();
		}
		
		ManagerBean manager = managers.get(position);

		holder.nameText.setText(manager.name);

		ManagerBean.ExtInfo extInfo = manager.extInfo;

		String title = extInfo.title;
		String logoUrl = extInfo.photo;

		if(!TextUtils.isEmpty(title)) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(title);
		} else {
			holder.titleText.setVisibility(View.GONE);
		}

		// A path without an http prefix is treated as relative: for photo "a.png" the loaded URL
		// is the stored "headphotosrc" value followed by "a.png".
		if(!TextUtils.isEmpty(logoUrl)) {
			if(!logoUrl.startsWith("http")) {
				logoUrl = prefs.getString("headphotosrc")+logoUrl;
			}
			imageLoader.displayImage(logoUrl,holder.logoImage, ImageOptions.getHeadPhotoOptions());
		} else {
			// Cancelling any load still pending for this recycled image view keeps an earlier
			// row's photo from arriving after the default logo is set.
			imageLoader.cancelDisplayTask(holder.logoImage);
			holder.logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_logo));
		}

		if (mode == 7 || mode == 9) {
			// Matching is by user_id, and the flag is written onto the ManagerBean itself, so it
			// stays set on that bean after the row scrolls away.
			for (int i = 0;i<selectedManagers.size();i++){
				if (manager.user_id.equals(selectedManagers.get(i).user_id)){
					manager.isChecked = true;
				}
			}

			holder.selectCheckBox.setVisibility(View.VISIBLE);
			holder.selectCheckBox.setChecked(manager.isChecked);
		} else {
			holder.selectCheckBox.setVisibility(View.GONE);
		}

		// The last row shows line1 and hides line2; every other row does the reverse.
		if(position == (managers.size()-1)){
			holder.line1Text.setVisibility(View.VISIBLE);
			holder.line2Text.setVisibility(View.GONE);
		}else{
			holder.line1Text.setVisibility(View.GONE);
			holder.line2Text.setVisibility(View.VISIBLE);
		}
		
		return rowView;
	}

}
