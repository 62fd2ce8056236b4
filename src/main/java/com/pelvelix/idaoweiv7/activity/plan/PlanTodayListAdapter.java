/*
 * Binds a flat list of plans, drawing one detailed card per PlanItemBean, or empty footer rows
 * when the list's first element is a String. A card shows the status icon, start and end times,
 * title, reply count, content cut to 100 characters, creation time, an unread dot, linked
 * customers, attachments split into a media grid and a file list, and progress entries or an empty
 * note. Tapping a customer opens CustomerInfoActivity. Tapping the summary area opens
 * PlanTaskSummeryActivity and tapping the content opens PlanInfoActivity, both for a result with
 * request code 12. listType is fixed at construction and decides the flag sent to those two
 * screens.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.task.PlanTaskSummeryActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerAdapter;
import com.pelvelix.idaoweiv7.activity.task.TaskPlanCustomerItemBean;
import com.pelvelix.idaoweiv7.activity.task.TaskSummaryAdapter2;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划列表
 */
public class PlanTodayListAdapter extends BaseAdapter
{
	/***数据列表***/
	private List<?> items;
	/***布局解析***/
	private LayoutInflater inflater;
	/***列表***/
	private XListView listView;
	/***上下文***/
	private Activity activity;
	/***列表类型***/
	private int listType;

	public PlanTodayListAdapter(XListView listView , Activity activity, int listType)
	{
		this.inflater = LayoutInflater.from(activity);
		this.listView = listView;
		this.activity = activity;
		this.listType = listType;
	}

	@Override
	public int getCount()
	{
		// With the String placeholder list this is the placeholder list's size, and every row then
		// becomes the empty footer.
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		if(position >= getCount())
		{
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setItems(List<?> items)
	{
		this.items = items;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Checked on every bind. A String first element turns each row into the empty footer and
		// calls setFooterView(false,false); otherwise the adapter calls setFooterView(true,true).
		if(items.get(0).getClass().toString().equals("class java.lang.String"))
		{
			convertView = inflater.inflate(R.layout.listview_empty_footer,null);
			listView.setFooterView(false,false);
			return convertView;
		}
		else
		{
			listView.setFooterView(true,true);
			PlanTodayViewHolder holder;
			if (convertView == null) {
				holder = new PlanTodayViewHolder();
				convertView = inflater.inflate(R.layout.activity_plantoday_list_item, null);
				holder.statusImage = (ImageView) convertView.findViewById(R.id.plantoday_list_item_iv_status);

				holder.startTimeText = (TextView) convertView.findViewById(R.id.plantoday_list_item_starttime);
				holder.endTimeText = (TextView) convertView.findViewById(R.id.plantoday_list_item_endtime);

				holder.contentText = (TextView) convertView.findViewById(R.id.plantoday_list_item_content);
				holder.titleText = (TextView) convertView.findViewById(R.id.plantoday_list_item_title);
				holder.createDateText = (TextView) convertView.findViewById(R.id.plantoday_list_item_createdate);
				holder.customerLineText = (TextView) convertView.findViewById(R.id.plantoday_list_item_customerline);
				holder.replyCountText = (TextView) convertView.findViewById(R.id.plantoday_list_item_replycount);
				holder.customersListView = (MyListView) convertView.findViewById(R.id.plantoday_list_item_customers_listview);

				holder.flagImage = (ImageView) convertView.findViewById(R.id.plantoday_list_item_flag);

				holder.summaryLayout = (LinearLayout) convertView.findViewById(R.id.plantoday_list_item_ll_summery);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.plantoday_list_item_ll_content);
				//附件列表
				holder.filesLayout = (LinearLayout)convertView.findViewById(R.id.plantoday_list_item_ll_files);
				holder.emptyText = (TextView) convertView.findViewById(R.id.plantoday_list_item_empty);
				holder.summaryListView = (MyListView) convertView.findViewById(R.id.plantoday_list_item_summery_listview);
				//图片、声音、视频附件列表
				holder.picVoiceVideoGrid = (MyGridView)convertView.findViewById(R.id.file_show_pic_voice_video_gridview);
				//其他附件列表
				holder.fileListView = (MyListView)convertView.findViewById(R.id.file_show_file_listview);
				holder.fileLineText = (TextView)convertView.findViewById(R.id.file_show_file_line);
				convertView.setTag(holder);
			} else {
				holder = (PlanTodayViewHolder) convertView.getTag();
			}
			PlanItemBean item = (PlanItemBean) items.get(position);


			// Both branches set visibility because a recycled card may have been showing the dot.
			if(item.isReply==1){
				holder.flagImage.setVisibility(View.VISIBLE);
			}else {
				holder.flagImage.setVisibility(View.GONE);
			}

			String stime=item.planDate;
			// Drops the text up to the first dash and from the last colon onward. For a planDate
			// shaped like A-B-C D:E:F, this shows B-C D:E.
			String subStartTime=stime.substring(stime.indexOf("-")+1,stime.lastIndexOf(":"));
			holder.startTimeText.setText(subStartTime);
			String endtime=item.end_date;

			// An empty end_date hides the end time instead of cutting the string.
			if(!TextUtils.isEmpty(endtime)) {
				holder.endTimeText.setVisibility(View.VISIBLE);
				String subEndTime = endtime.substring(endtime.indexOf("-")+1,endtime.lastIndexOf(":"));
				holder.endTimeText.setText(subEndTime);
			}else {
				holder.endTimeText.setVisibility(View.GONE);
			}
			String createDate = item.createDate;
			// createDate is trimmed the same way only when it contains both a dash and a colon.
			// Otherwise it is shown whole, followed by the create label.
			if (!TextUtils.isEmpty(createDate) && createDate.contains("-") && createDate.contains(":")) {
				createDate = createDate.substring(createDate.indexOf("-") + 1, createDate.lastIndexOf(":"));
			}
			holder.createDateText.setText(createDate+" "+activity.getString(R.string.create));

			int status = item.plan_status;
			// Status 0 and 2 share the undone icon, 1 shows the arrangement icon and 3 the done
			// icon. Any other value leaves the image as it was.
			if(status == 0 || status ==2)
			{
				holder.statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icon_undone));
			}
			else if(status == 1)
			{
				holder.statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icon_arrangment));
			}
			else if(status == 3)
			{
				holder.statusImage.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.icon_done));
			}

			holder.titleText.setText(item.title);
			holder.replyCountText.setText("（"+item.replyCount+"）");

			String planContent=item.planContent;
			// Content longer than 100 characters shows its first 100 plus "...". For example, 150
			// characters display as 100 and the ellipsis, while exactly 100 show in full.
			if(planContent.length()>100){

				holder.contentText.setText(planContent.substring(0,100)+"...");

			}else {
				holder.contentText.setText(planContent);
			}


			final List<TaskPlanCustomerItemBean> customers =  item.customers;
			// A null or empty customer list hides both the customer divider and the customer list.
			if(customers != null && customers.size() != 0)
			{
				holder.customerLineText.setVisibility(View.VISIBLE);
				holder.customersListView.setVisibility(View.VISIBLE);
				TaskPlanCustomerAdapter customerAdapter = new TaskPlanCustomerAdapter(activity);
				customerAdapter.setItems(customers);
				holder.customersListView.setAdapter(customerAdapter);
				customerAdapter.notifyDataSetChanged();
				holder.customersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent intent = new Intent(activity, CustomerInfoActivity.class);
						// Sends the tapped customer's id with flag 3 to CustomerInfoActivity.
						intent.putExtra("customerid",customers.get(position).customer_id);
						intent.putExtra("flag", 3);
						activity.startActivity(intent);
					}
				});
			}
			else
			{
				holder.customerLineText.setVisibility(View.GONE);
				holder.customersListView.setVisibility(View.GONE);
			}
			// Listeners are set again on each bind, so a recycled card acts on its current plan,
			// which the listener captures as item.
			holder.summaryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PlanTaskSummeryActivity.class);
					// listType 0 sends flag 3, listType 1 sends flag 4, and any other listType
					// sends no flag.
					if(listType==0) {
						intent.putExtra("flag", 3);
					}else if(listType==1) {
						intent.putExtra("flag", 4);
					}
					intent.putExtra("planId", item.planId);
					activity.startActivityForResult(intent,12);
					notifyDataSetChanged();
				}
			});
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PlanInfoActivity.class);
					intent.putExtra("planId", item.planId);
					intent.putExtra("flag", listType);
					// isReply is cleared before notifyDataSetChanged so the unread dot is gone
					// when the list redraws.
					item.isReply=0;
					activity.startActivityForResult(intent,12);
					notifyDataSetChanged();
				}
			});

			//附件列表
			List<AttachFileBean> attachFileLists = item.files;
			if (attachFileLists != null && attachFileLists.size() != 0) {
				holder.filesLayout.setVisibility(View.VISIBLE);
				List<AttachFileBean> attachVideoLists = new ArrayList<>();
				List<AttachFileBean> attachFileListsTemp = new ArrayList<>();
				List<AttachFileBean> attachVoiceLists = new ArrayList<>();
				List<AttachFileBean> attachPicLists = new ArrayList<>();
				// Attachment type 1 goes to voice, 2 to video and 4 to pictures. Every other type
				// goes to the plain file list.
				for (int i = 0; i < attachFileLists.size(); i++) {
					AttachFileBean bean = attachFileLists.get(i);
					if (bean.getAttach_type() == 1) {//声音
						attachVoiceLists.add(bean);
					} else if (bean.getAttach_type() == 2) {//视频
						attachVideoLists.add(bean);
					} else if (bean.getAttach_type() == 4) {//图片
						attachPicLists.add(bean);
					} else {//其他附件
						attachFileListsTemp.add(bean);
					}
				}
				// With no media, both the grid and the file divider are hidden. With media, the
				// divider shows only if plain files also exist, separating the grid from the file
				// list.
				if (attachVideoLists.size() == 0 && attachVoiceLists.size() == 0 && attachPicLists.size() == 0) {//无图片，声音，视频
					holder.picVoiceVideoGrid.setVisibility(View.GONE);
					holder.fileLineText.setVisibility(View.GONE);
				} else {//有图片，声音，视频
					holder.picVoiceVideoGrid.setVisibility(View.VISIBLE);
					AttachPicVoiceVideoShowAdapter picVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(activity);
					// Each cell is a quarter of the screen width minus 70dp. On a 1080px screen
					// where 70dp comes to 210px, each cell is (1080 - 210) / 4 = 217px, because
					// integer division drops the half.
					int itemSize = (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity,70.0f))/4;
					picVoiceVideoShowAdapter.setItemSize(itemSize);
					picVoiceVideoShowAdapter.setAttachLists(attachPicLists,attachVoiceLists,attachVideoLists);
					holder.picVoiceVideoGrid.setAdapter(picVoiceVideoShowAdapter);
					picVoiceVideoShowAdapter.notifyDataSetChanged();
					if (attachFileListsTemp.size() != 0) {//有其他文件，显示分界线
						holder.fileLineText.setVisibility(View.VISIBLE);
					} else {//无其他文件，不显示分界线
						holder.fileLineText.setVisibility(View.GONE);
					}
				}

				//其他文件
				if (attachFileListsTemp.size() != 0) {
					holder.fileListView.setVisibility(View.VISIBLE);
					// Plain files go to an AttachFileAdapter built with 0 as its second argument.
					// When there are none, the file list is hidden.
					AttachFileAdapter tempAdapter = new AttachFileAdapter(activity,0);
					tempAdapter.setFiles(attachFileListsTemp);
					holder.fileListView.setAdapter(tempAdapter);
					tempAdapter.notifyDataSetChanged();
				} else {
					holder.fileListView.setVisibility(View.GONE);
				}
			} else {
				holder.filesLayout.setVisibility(View.GONE);
			}

			// progress is read without a null check, so it must be a non-null list. With entries
			// it is shown through TaskSummaryAdapter2 and the empty note is hidden; with none,
			// only the empty note shows.
			if(item.progress.size()!=0){

				holder.summaryListView.setVisibility(View.VISIBLE);
				holder.emptyText.setVisibility(View.GONE);

				TaskSummaryAdapter2 summaryAdapter = new TaskSummaryAdapter2(activity,67,4);
				summaryAdapter.setItems(item.progress);
				holder.summaryListView.setAdapter(summaryAdapter);
				summaryAdapter.notifyDataSetChanged();
			}else {

				holder.summaryListView.setVisibility(View.GONE);
				holder.emptyText.setVisibility(View.VISIBLE);

			}
			return convertView;
		}
	}

	class  PlanTodayViewHolder
	{
		/***计划状态***/
		ImageView statusImage;
		/***客户列表***/
		MyListView customersListView;
		/***计划开始时间***/
		TextView startTimeText;
		/***计划结束时间***/
		TextView endTimeText;
		/***计划内容***/
		TextView contentText;
		/***计划标题***/
		TextView titleText;
		/***创建时间***/
		TextView createDateText;
		/***分界线***/
		TextView customerLineText;
		/***评论数***/
		TextView replyCountText;
		/***小红点***/
		ImageView flagImage;

		LinearLayout summaryLayout;
		LinearLayout contentLayout;

		TextView emptyText;
		/** 计划进度 **/
		MyListView summaryListView;
		//附件列表
		LinearLayout filesLayout;
		//图片、声音、视频列表
		MyGridView picVoiceVideoGrid;
		//文件列表
		MyListView fileListView;
		//分界线
		TextView fileLineText;
	}
}
