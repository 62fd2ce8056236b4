/*
 * Renders rows of approval records in an XListView, with one row layout shared by six kinds of
 * record chosen by listType, and a placeholder row when there is no data. getView first checks
 * whether the list holds a String placeholder. Otherwise it reuses a row through ViewHolder, casts
 * the item to the bean type for its listType pair, and fills in avatar, name, group, summary text
 * and the unread flag. It then works out a status badge from the record's review logs and switches
 * the divider line on the last row. PrefsStore supplies both the avatar URL prefix and the current
 * user id used to match review logs.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ApprovedListAdapter extends BaseAdapter {
	/**
	 * Stays null until setItems is called, and getCount calls items.size() directly, so setItems
	 * has to run before the adapter is attached to the list view.
	 */
	public List<?> items;
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private PrefsStore settings;
	/**列表类型，决定条目的数据类型：1/5 假勤  2/6 其他申请  3/7 差旅  4/8 报销  9/10 加班  11/12 补卡 **/
	private int listType = 0;
	/**
	 * Kept so getView can switch the XListView footer off for the placeholder row and back on for
	 * real rows, on every call.
	 */
	private XListView listView;

	/**
	 * Package-private constructor; the inflater comes from the given context, and the other
	 * arguments are stored as they are for use in getView.
	 */
	ApprovedListAdapter(Context context,XListView listView, int listType, PrefsStore settings, ImageLoader imageLoader) {
		this.context = context;
		this.listType = listType;
		this.listView = listView;
		this.imageLoader = imageLoader;
		this.settings = settings;
		inflater=LayoutInflater.from(this.context);
	}

	/**
	 * Only swaps the list reference and does not notify observers, so the caller has to refresh
	 * the adapter after calling this.
	 */
	public void setItems(List<?> items){
		this.items=items;
	}
	
	
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null instead of throwing for a position at or past the end of the list.
	 */
	public Object getItem(int position) {
		if(position>=getCount())
			return null;
		else{
			return items.get(position);
		}
	}

	/**
	 * Uses the row position as its id, so ids follow positions rather than record identity.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Builds one row: either the empty-data placeholder, or a recycled data row filled from the
	 * record at position by a branch chosen by listType, followed by shared status-badge and
	 * divider logic.
	 */
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A String as the first element marks the whole list as no data, which is checked by
		// comparing the class name text. In this case every position inflates a fresh empty
		// footer, convertView is not reused, and the list footer is disabled.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){//没有数据
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}
		else{
			// Re-enables the footer each time a data row is drawn, undoing what the placeholder
			// branch did.
			listView.setFooterView(true,true);
			ViewHolder  viewHolder;
			// Standard holder pattern: the views are looked up once per inflated row and cached in
			// its tag, so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.activity_approved_list_item, null);
				viewHolder.nameView = (TextView)(view.findViewById(R.id.approved_list_item_tv_name));
				viewHolder.timeView = (TextView)(view.findViewById(R.id.approved_list_item_tv_time));
				viewHolder.contentView = (TextView)(view.findViewById(R.id.approved_list_item_tv_content));
				viewHolder.statusView = (TextView)(view.findViewById(R.id.approved_list_item_tv_status));
				viewHolder.groupView = (TextView)(view.findViewById(R.id.approved_list_item_tv_group));
				viewHolder.lineView = (TextView)(view.findViewById(R.id.approved_list_item_tv_line));
				viewHolder.line2View = (TextView)(view.findViewById(R.id.approved_list_item_tv_line2));
				viewHolder.logoView = (CircleImageView)(view.findViewById(R.id.approved_list_item_ci_logo));
				viewHolder.flagView = (ImageView)(view.findViewById(R.id.approved_list_item_iv_flag));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Starts empty so that a listType matching no branch below leaves no logs, which sends
			// the row to the branch that hides status and time.
			List<ReviewLogsBean> reviewLogs = new ArrayList<>();

			// Lower value of each pair (1, 2, 3, 4, 9, 11) shows the flag only for unread replies
			// and takes its status from the current user's log. The higher value also raises the
			// flag when ispush is 1 and shows the creation time.
			if(listType == 1 || listType == 5){
				ApplyRecord itemRecord = (ApplyRecord)items.get(position);

				String userPhoto = itemRecord.userPhoto;
				// Relative photo paths get the stored headphotosrc prefix, e.g. "a.jpg" becomes
				// prefix + "a.jpg". Anything starting with "http" (including https) is left as is,
				// and an empty value is passed through unchanged.
				if(!TextUtils.isEmpty(userPhoto)&&!userPhoto.startsWith("http")){
					userPhoto = settings.getString("headphotosrc")+userPhoto;
				}
				imageLoader.displayImage(userPhoto,viewHolder.logoView,ImageOptions.getHeadPhotoOptions());

				viewHolder.nameView.setText(itemRecord.username);

				if(TextUtils.isEmpty(itemRecord.userGroupname)){
					viewHolder.groupView.setVisibility(View.GONE);
				}else{
					viewHolder.groupView.setVisibility(View.VISIBLE);
					// Spaces out each hyphen in the group path, e.g. "Sales-East" becomes "Sales -
					// East". A lone "-" is a literal in the regex, so replaceAll behaves like a
					// plain replace here.
					viewHolder.groupView.setText(itemRecord.userGroupname.replaceAll("-"," - "));
				}

				// Summary is the type name, then the localized total label and the day count,
				// joined with " - ".
				viewHolder.contentView.setText(itemRecord.type_name+" - "+context.getString(R.string.totle_text)+itemRecord.holidyDayCount);
				reviewLogs = itemRecord.reviewLogs;
				if(listType == 1){
					if(itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
				}else{
					if(itemRecord.ispush == 1 || itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
					String time = itemRecord.create_time;
					if(!TextUtils.isEmpty(time)&&time.contains(":")){
						// Cuts the text after the last colon to drop the seconds, e.g. "10:30:15"
						// becomes "10:30". Text with no colon is shown unchanged.
						time = time.substring(0, time.lastIndexOf(":"));
					}
					// Made visible here, but the status logic below can hide it again when the
					// record has no review logs.
					viewHolder.timeView.setVisibility(View.VISIBLE);
					viewHolder.timeView.setText(time);
				}
			}else if(listType == 2 || listType == 6){
				ApplyListItemBean itemRecord = (ApplyListItemBean)items.get(position);

				String userPhoto = itemRecord.userPhoto;
				if(!TextUtils.isEmpty(userPhoto)&&!userPhoto.startsWith("http")){
					userPhoto = settings.getString("headphotosrc")+userPhoto;
				}
				imageLoader.displayImage(userPhoto,viewHolder.logoView,ImageOptions.getHeadPhotoOptions());

				viewHolder.nameView.setText(itemRecord.username);

				if(TextUtils.isEmpty(itemRecord.userGroupname)){
					viewHolder.groupView.setVisibility(View.GONE);
				}else{
					viewHolder.groupView.setVisibility(View.VISIBLE);
					viewHolder.groupView.setText(itemRecord.userGroupname.replaceAll("-"," - "));
				}

				viewHolder.contentView.setText(itemRecord.type_name);
				reviewLogs = itemRecord.reviewLogs;
				if(listType == 2){
					if(itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
				}else {
					if(itemRecord.ispush == 1 || itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
					String time = itemRecord.create_time;
					if(!TextUtils.isEmpty(time)&&time.contains(":")){
						time = time.substring(0, time.lastIndexOf(":"));
					}
					viewHolder.timeView.setVisibility(View.VISIBLE);
					viewHolder.timeView.setText(time);
				}
			}else if(listType == 3 || listType == 7){
				TravelApplyBean itemRecord = (TravelApplyBean)items.get(position);

				String userPhoto = itemRecord.userPhoto;
				if(!TextUtils.isEmpty(userPhoto)&&!userPhoto.startsWith("http")){
					userPhoto = settings.getString("headphotosrc")+userPhoto;
				}
				imageLoader.displayImage(userPhoto,viewHolder.logoView,ImageOptions.getHeadPhotoOptions());

				viewHolder.nameView.setText(itemRecord.username);

				if(TextUtils.isEmpty(itemRecord.userGroupname)){
					viewHolder.groupView.setVisibility(View.GONE);
				}else{
					viewHolder.groupView.setVisibility(View.VISIBLE);
					viewHolder.groupView.setText(itemRecord.userGroupname.replaceAll("-"," - "));
				}
				reviewLogs = itemRecord.reviewLogs;

				// Builds "from→to" when a departure city exists, otherwise only the destination.
				// For example "A" and "B" with daynum "3" give "A→B - " + total label + "3" + day
				// label.
				StringBuilder sb = new StringBuilder();
                String fromcityname = itemRecord.fromcityname;
				if(!TextUtils.isEmpty(fromcityname)){
					sb.append(fromcityname);
					sb.append("→");
					sb.append(itemRecord.cityname);
				}else{
					sb.append(itemRecord.cityname);
				}
				String num = itemRecord.daynum;
				// The day segment is left out for empty, "0" or "0.0", so a zero-length trip shows
				// only the cities.
				if(!TextUtils.isEmpty(num)&&!"0".equals(num)&&!"0.0".equals(num)){
					sb.append(" - ");
					sb.append(context.getString(R.string.totle_text));
					sb.append(num);
					sb.append(context.getString(R.string.day));
				}

				viewHolder.contentView.setText(sb.toString());
				if(listType == 3){
					if(itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
				}else{
					if(itemRecord.ispush == 1 || itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
					String time = itemRecord.create_time;
					if(!TextUtils.isEmpty(time)&&time.contains(":")){
						time = time.substring(0, time.lastIndexOf(":"));
					}
					viewHolder.timeView.setVisibility(View.VISIBLE);
					viewHolder.timeView.setText(time);
				}
			}else if(listType == 4 || listType == 8){
				PayoutListItemBean itemRecord = (PayoutListItemBean)items.get(position);

				// Expense records keep the applicant's photo and name under a nested user object
				// instead of flat fields.
				String userPhoto = itemRecord.user.extInfo.photo;
				if(!TextUtils.isEmpty(userPhoto)&&!userPhoto.startsWith("http")){
					userPhoto = settings.getString("headphotosrc")+userPhoto;
				}
				imageLoader.displayImage(userPhoto,viewHolder.logoView,ImageOptions.getHeadPhotoOptions());

				viewHolder.nameView.setText(itemRecord.user.name);

				if(TextUtils.isEmpty(itemRecord.userGroupname)){
					viewHolder.groupView.setVisibility(View.GONE);
				}else{
					viewHolder.groupView.setVisibility(View.VISIBLE);
					viewHolder.groupView.setText(itemRecord.userGroupname.replaceAll("-"," - "));
				}

				// The amount goes through AppUtils.formatAmount before the currency label is
				// appended.
				viewHolder.contentView.setText(itemRecord.type_name+" - "+context.getString(R.string.totle_text)+ AppUtils.formatAmount(itemRecord.payout_sum)+context.getString(R.string.yuan));
				reviewLogs = itemRecord.reviewLogs;
				if(listType == 4){
					if(itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
				}else {
					if(itemRecord.ispush == 1 || itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
					String time = itemRecord.create_time;
					if(!TextUtils.isEmpty(time)&&time.contains(":")){
						time = time.substring(0, time.lastIndexOf(":"));
					}
					viewHolder.timeView.setVisibility(View.VISIBLE);
					viewHolder.timeView.setText(time);
				}
			}else if(listType == 9 ||listType == 10){
				ApprovingOvertimeBean itemRecord = (ApprovingOvertimeBean) items.get(position);
				String userPhoto = itemRecord.userPhoto;
				if(!TextUtils.isEmpty(userPhoto)&&!userPhoto.startsWith("http")){
					userPhoto = settings.getString("headphotosrc")+userPhoto;
				}
				imageLoader.displayImage(userPhoto,viewHolder.logoView,ImageOptions.getHeadPhotoOptions());
				viewHolder.nameView.setText(itemRecord.username);
				if(TextUtils.isEmpty(itemRecord.userGroupname)){
					viewHolder.groupView.setVisibility(View.GONE);
				}else{
					viewHolder.groupView.setVisibility(View.VISIBLE);
					viewHolder.groupView.setText(itemRecord.userGroupname.replaceAll("-"," - "));
				}
				// duration is divided by 60 and printed with two decimals, e.g. "90" gives "1.50".
				// If parsing fails the exception is logged and the row shows "0.00".
				NumberFormat format = new DecimalFormat("0.00");
				double duration = 0d;
				try {
					duration = Double.parseDouble(itemRecord.duration)/60d;
				}catch(Exception e){
					e.printStackTrace();
				}
				viewHolder.contentView.setText(context.getString(R.string.work_overtime) + " - " + context.getString(R.string.totle_text)+format.format(duration)+context.getString(R.string.hour));
				reviewLogs = itemRecord.reviewLogs;
				if(listType == 9){
					if(itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
				}else{
					if(itemRecord.ispush == 1 || itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
					String time = itemRecord.create_time;
					if(!TextUtils.isEmpty(time)&&time.contains(":")){
						time = time.substring(0, time.lastIndexOf(":"));
					}
					viewHolder.timeView.setVisibility(View.VISIBLE);
					viewHolder.timeView.setText(time);
				}
			}else if(listType == 11 ||listType == 12){
				ReissueClockListItemBean itemRecord = (ReissueClockListItemBean) items.get(position);
				String userPhoto = itemRecord.userPhoto;
				if(!TextUtils.isEmpty(userPhoto)&&!userPhoto.startsWith("http")){
					userPhoto = settings.getString("headphotosrc")+userPhoto;
				}
				imageLoader.displayImage(userPhoto,viewHolder.logoView,ImageOptions.getHeadPhotoOptions());
				viewHolder.nameView.setText(itemRecord.username);
				if(TextUtils.isEmpty(itemRecord.userGroupname)){
					viewHolder.groupView.setVisibility(View.GONE);
				}else{
					viewHolder.groupView.setVisibility(View.VISIBLE);
					viewHolder.groupView.setText(itemRecord.userGroupname.replaceAll("-"," - "));
				}
				// Reissue rows show the order name with add_datetime cut back to the minute, in
				// the same way as the creation time.
				String currentTime = itemRecord.add_datetime;
				if(!TextUtils.isEmpty(currentTime)&&currentTime.contains(":")){
                    currentTime = currentTime.substring(0, currentTime.lastIndexOf(":"));
                }
				viewHolder.contentView.setText(itemRecord.clockOrderName + " - " + currentTime);
				reviewLogs = itemRecord.reviewLogs;
				if(listType == 11){
					if(itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
				}else{
					if(itemRecord.ispush == 1 || itemRecord.unReadReply > 0){
						viewHolder.flagView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.flagView.setVisibility(View.GONE);
					}
					String time = itemRecord.create_time;
					if(!TextUtils.isEmpty(time)&&time.contains(":")){
						time = time.substring(0, time.lastIndexOf(":"));
					}
					viewHolder.timeView.setVisibility(View.VISIBLE);
					viewHolder.timeView.setText(time);
				}
			}
			// The badge depends on the review logs: lower list types look for the current user's
			// decision, higher ones look only at the final log entry.
			if(reviewLogs.size()!=0){
				if(listType == 1 || listType == 2 || listType == 3 || listType == 4 || listType == 9 || listType == 11){
					int status = 0;
					String updateTime = "";
					// Walks from the last log entry backwards and stops at the first entry by the
					// current user with status -2, -1, 1 or 2. For logs [other:1, me:-1, me:0],
					// index 2 is skipped because its status is 0, and index 1 gives -1 together
					// with its trimmed update_time.
					for (int i = reviewLogs.size() - 1; i >= 0; i--) {
						ReviewLogsBean reviewLogsBean = reviewLogs.get(i);
						int logStatus = reviewLogsBean.status;
						boolean applying = reviewLogsBean.user_id.equals(settings.getString("user_id"))
								&&(logStatus==-2
								||logStatus==-1
								||logStatus==1
								||logStatus==2);
						if(applying){
							status = logStatus;
							updateTime = reviewLogsBean.update_time;
							if(!TextUtils.isEmpty(updateTime)&&updateTime.contains(":")){
								updateTime = updateTime.substring(0, updateTime.lastIndexOf(":"));
							}
							break;
						}
					}
					// A status of 0 means no matching entry was found, so the default case hides
					// both badge and time. Statuses 1 and 2 show the same text and colour.
					switch (status) {
						case -2:
							viewHolder.statusView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setText(updateTime);
							viewHolder.statusView.setText(context.getString(R.string.apply_status_transfered));
							viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.task_done_time_color));
							break;
						case -1:
							viewHolder.statusView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setText(updateTime);
							viewHolder.statusView.setText(context.getString(R.string.apply_status_refrused));
							viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.apply_status_retract));
							break;
						case 1:
							viewHolder.statusView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setText(updateTime);
							viewHolder.statusView.setText(context.getString(R.string.apply_status_done));
							viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
							break;
						case 2:
							viewHolder.statusView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setVisibility(View.VISIBLE);
							viewHolder.timeView.setText(updateTime);
							viewHolder.statusView.setText(context.getString(R.string.apply_status_done));
							viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
							break;
						default:
							viewHolder.statusView.setVisibility(View.GONE);
							viewHolder.timeView.setVisibility(View.GONE);
							break;
					}
				}else{
					// Higher list types read only the last entry's status. Only 4 shows the paid
					// badge, and the time view keeps the creation time set above.
					int status = reviewLogs.get(reviewLogs.size()-1).status;
					if(status==4){
						viewHolder.statusView.setVisibility(View.VISIBLE);
						viewHolder.statusView.setText(context.getString(R.string.apply_status_payed));
						viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
					}else{
						viewHolder.statusView.setVisibility(View.GONE);
					}
				}
			}else{
				// With no logs both views are hidden, including the creation time that higher list
				// types set above.
				viewHolder.statusView.setVisibility(View.GONE);
				viewHolder.timeView.setVisibility(View.GONE);
			}
			// The last row swaps the normal divider for line2View; both are set on every call, so
			// recycled rows never keep the wrong one.
			if(position == items.size()-1){
				viewHolder.lineView.setVisibility(View.GONE);
				viewHolder.line2View.setVisibility(View.VISIBLE);
			}else{
				viewHolder.lineView.setVisibility(View.VISIBLE);
				viewHolder.line2View.setVisibility(View.GONE);
			}
		}
		return view;
	}
	

	/**
	 * Caches the row's child views. It is stored as the row tag and read back from convertView
	 * when the row is recycled.
	 */
	class ViewHolder{
		public CircleImageView logoView;
		public ImageView flagView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		TextView statusView;
		TextView groupView;
		TextView lineView;
		TextView line2View;
	}

}
