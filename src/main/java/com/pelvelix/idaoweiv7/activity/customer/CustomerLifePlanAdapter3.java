/*
 * Binds a list of transfer records to timeline rows, or to a placeholder row when the list holds
 * strings. Each row shows the operator's name and avatar, a sentence built from string resources
 * plus the record's target names, transfer type and set type, and a time and a date cut from the
 * operation timestamp. Rows are recycled through a view holder kept in the view tag, and the
 * connector lines and header view depend on the row's position.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 客户生命周期适配器
 *
 */
public class CustomerLifePlanAdapter3 extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private List<?> items;
	private LayoutInflater inflater;
	private XListView listView;
	public final int requestCode = 51;
	private PrefsStore preferences;
	public CustomerLifePlanAdapter3(Context context, XListView listView) {
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		// The store opened under this name supplies the "headphotosrc" prefix that getView puts in
		// front of relative avatar paths.
		preferences = new PrefsStore(context, "IDaoweiV7");
	}

	/**
	 * 设置适配器数据
	 *
	 * @param items
	 */
	public void setItems(List<?> items) {
		// items must be set before the list asks for its count, because getCount reads it
		// directly.
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		return position < getCount() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Only element 0's runtime class is checked. If it is a String, every row inflates the
		// empty placeholder and passes false, false to setFooterView. Otherwise every element is
		// cast to the transfer bean below.
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer,null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			CustomerLifePlanViewHolder holder;
			if (convertView == null) {
				holder = new CustomerLifePlanViewHolder();
				view = inflater.inflate(R.layout.activity_customer_life_plan_list_item,null);
				holder.topView = view.findViewById(R.id.customer_life_plan_list_item_topview);
				holder.timeView = view.findViewById(R.id.customer_life_plan_list_item_time);
				holder.dateView = view.findViewById(R.id.customer_life_plan_list_item_date);
				holder.usernameView = view.findViewById(R.id.customer_life_plan_list_item_username);
				holder.titleView = view.findViewById(R.id.customer_life_plan_list_item_title);
				holder.topLine = view.findViewById(R.id.customer_life_plan_list_item_line1);
				holder.bottomLine = view.findViewById(R.id.customer_life_plan_list_item_line2);
				holder.userPhoto = view.findViewById(R.id.customer_life_plan_list_item_userphoto);
				view.setTag(holder);
			} else {
				holder = (CustomerLifePlanViewHolder) convertView.getTag();
				view = convertView;
			}
			CustomerLifeTransferBean bean = (CustomerLifeTransferBean) items.get(position);
			// The last row shows only the bottom connector line and every other row only the top
			// one. Both are set on each bind because recycled rows keep the old visibility.
			if (position == items.size() -1){
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			}else{
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.GONE);
			}
			// Only the first row shows the header view, and the explicit GONE branch clears it on
			// recycled rows.
			if (position == 0){
				holder.topView.setVisibility(View.VISIBLE);
			}else{
				holder.topView.setVisibility(View.GONE);
			}
			holder.usernameView.setText(bean.user.name);
			String photoPath = bean.user.extInfo.photo;
			// Relative photo paths get the stored prefix. Empty paths and paths starting with
			// "http" go to the image loader unchanged.
			if(!TextUtils.isEmpty(photoPath) && !photoPath.startsWith("http")){
				photoPath = preferences.getString("headphotosrc") + photoPath;
			}
			imageLoader.displayImage(photoPath, holder.userPhoto, ImageOptions.getHeadPhotoOptions());


			StringBuilder sb = new StringBuilder();
			sb.append(context.getString(R.string.will_do) + " ");
			if (!TextUtils.isEmpty(bean.be_u_names)){
				if (bean.be_u_names.contains(",")){
					String[] be_u_namesArray = bean.be_u_names.split(",");
					// With more than three comma-separated names, only the first three are listed,
					// followed by the wait text, the total count and the person text. For example,
					// "a,b,c,d,e" becomes "a,b,c" + wait + "5" + person. Three or fewer names, or
					// a single name, are appended as given.
					if (be_u_namesArray.length > 3){
						sb.append(be_u_namesArray[0]);
						sb.append(",");
						sb.append(be_u_namesArray[1]);
						sb.append(",");
						sb.append(be_u_namesArray[2]);
						sb.append(context.getString(R.string.customer_life_transfer_wait));
						sb.append(be_u_namesArray.length);
						sb.append(context.getString(R.string.person));
					}else{
						sb.append(bean.be_u_names);
					}
				}else{
					sb.append(bean.be_u_names);
				}
			}
			sb.append(" ");
			// transfer_type 0 picks the remove text and any other value the add text. set_type 1
			// picks the belong text and any other value the look text.
			if (bean.transfer_type == 0){
				sb.append(context.getString(R.string.customer_life_transfer_remove));
			}else{
				sb.append(context.getString(R.string.customer_life_transfer_add));
			}
			if (bean.set_type == 1){
				sb.append(context.getString(R.string.customer_life_transfer_belong));
			}else{
				sb.append(context.getString(R.string.customer_life_transfer_look));
			}
			holder.titleView.setSingleLine(false);
			holder.titleView.setText(sb.toString());
			String date = bean.operate_date;
			// operate_date is read as "yyyy-MM-dd HH:mm:ss". The time label takes the text between
			// the first space and the last colon ("HH:mm"), and the date label takes the text
			// before the first space.
			holder.timeView.setText(date.substring(date.indexOf(" ")+1,date.lastIndexOf(":")));
			holder.dateView.setText(date.substring(0,date.indexOf(" ")));
		}
		return view;
	}

	class CustomerLifePlanViewHolder {
		TextView topView;
		TextView timeView; //时间
		TextView dateView; //日期
		TextView usernameView; //转让人
		TextView titleView; //移交标题
		ImageView topLine; //竖线，上面的
		ImageView bottomLine; //竖线，下面的
		CircleImageView userPhoto; //头像
	}

}
