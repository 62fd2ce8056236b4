/*
 * Turns a list of strings into rows of one shared row layout, and the display mode decides how
 * each string is drawn: plain, centered, last row highlighted, or a time column with parsed
 * clock-in and clock-off remarks. Callers set the items, the mode and reasonType, and getView
 * reads all three each time a row is drawn. Rows are recycled through a view holder kept in the
 * view's tag. Each branch resets only some properties, so a recycled row keeps any visibility,
 * gravity or color an earlier position set and this branch does not touch.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/** 适配器
 *  功    能：打卡及 我的考勤适配器
 *  类    名：ClockReasonAdapter
 */
public class ClockReasonAdapter extends BaseAdapter {

	private LayoutInflater inflater; 
	private Context context; 
	/**
	 * Values other than 0 to 3 match no case, so the recycled row is returned with whatever it
	 * showed before.
	 */
	private int displayMode = 0; //0正常 1居中 2末项高亮 3时间栏
	public List<String> items = new ArrayList<>();
	/**
	 * Only read in mode 3: 79 parses clock-on and clock-off remarks, 45 turns full-width
	 * semicolons into line breaks, and any other value shows the text after its first six
	 * characters.
	 */
	private int reasonType; //模块id，如79打卡

	public ClockReasonAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public void setReasonType(int type){
		reasonType = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing; negative positions still
		// reach List.get.
		if (position >= getCount()) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClockReasonViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ClockReasonViewHolder();
			// Inflating with a null parent ignores the layout params on the row's root element,
			// which is why the lint warning is suppressed.
			convertView = inflater.inflate(R.layout.activity_good_otherprice_item,null);
			viewHolder.content = (TextView) convertView.findViewById(R.id.good_other_price_item_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.clock_reason_item_tv_time);
			viewHolder.workOnFlag = (TextView) convertView.findViewById(R.id.clock_reason_item_tv_workOn_flag);
			viewHolder.workOnContent = (TextView) convertView.findViewById(R.id.clock_reason_item_tv_workOn_content);
			viewHolder.workOffFlag = (TextView) convertView.findViewById(R.id.clock_reason_item_tv_workOff_flag);
			viewHolder.workOffContent = (TextView) convertView.findViewById(R.id.clock_reason_item_tv_workOff_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ClockReasonViewHolder) convertView.getTag();
		}

		switch (displayMode)
		{
			case 0:	// 正常
			case 1:	// 居中
				// Modes 0 and 1 share the text code, and only mode 1 also centers the text
				// horizontally.
				if (displayMode == 1) {
					viewHolder.content.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				viewHolder.content.setText(items.get(position));
				break;
			case 2: // 增加格式
				// The last item gets the price color as plain text. Every other item gets the
				// title color plus a grey span.
				if (position == (items.size() - 1)) {
					viewHolder.content.setTextColor(ContextCompat.getColor(context,R.color.good_price_color));
					viewHolder.content.setText(items.get(position));
				} else {
					viewHolder.content.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
					String string = items.get(position);
					SpannableStringBuilder style = new SpannableStringBuilder(string);
					// The grey span runs from just after the first space up to the last space. For
					// "A B C" the first space is at 1 and the last at 3, so the span is [2,3) and
					// covers "B".
					style.setSpan(new ForegroundColorSpan(0xFF999999), string.indexOf(" ") + 1,string.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.content.setText(style);
				}
				break;
			case 3: //添加时间栏
				// Expects each item to start with a six-character time label; shorter strings make
				// substring throw.
				String time = items.get(position).substring(0, 6);
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText(time);
				String reason = items.get(position);
				if(reasonType == 79) {
					// For module 79 the plain content view is hidden, because the remarks go into
					// the on and off flag rows instead.
					viewHolder.content.setVisibility(View.GONE);
					//是否上班打卡
					if(reason.contains(context.getString(R.string.clock_workon))){
						viewHolder.workOnFlag.setVisibility(View.VISIBLE);
						viewHolder.workOnContent.setVisibility(View.VISIBLE);
						// The cast needs the flag view's background to be a GradientDrawable, so
						// the flag shape can be tinted with a color resource.
						GradientDrawable flagWorkOnBg = (GradientDrawable) viewHolder.workOnFlag.getBackground();
						flagWorkOnBg.setColor(ContextCompat.getColor(context,R.color.clock_work_on_flag_bgcolor));
						//打卡的备注原因
						String reasonContent1 = reason.substring(reason.indexOf("：")+1, reason.indexOf("】"));
						reasonContent1 = reasonContent1.replace("【","");
						viewHolder.workOnContent.setText(reasonContent1);
					}else {
						viewHolder.workOnFlag.setVisibility(View.GONE);
						viewHolder.workOnContent.setVisibility(View.GONE);
					}
					//是否下班打卡
					if(reason.contains(context.getString(R.string.clock_workoff))){
						viewHolder.workOffFlag.setVisibility(View.VISIBLE);
						viewHolder.workOffContent.setVisibility(View.VISIBLE);
						GradientDrawable flagWorkOffBg = (GradientDrawable) viewHolder.workOffFlag.getBackground();
						flagWorkOffBg.setColor(ContextCompat.getColor(context,R.color.clock_work_off_flag_bgcolor));
						//打卡的备注原因
						String reasonContent2 = reason.substring(reason.lastIndexOf("【"), reason.lastIndexOf("】"));
						reasonContent2 = reasonContent2.replace("【","");
						viewHolder.workOffContent.setText(reasonContent2);
					}else {
					    viewHolder.workOffFlag.setVisibility(View.GONE);
						viewHolder.workOffContent.setVisibility(View.GONE);
					}
				}else if(reasonType == 45) {
					viewHolder.content.setVisibility(View.VISIBLE);
					// Full-width semicolons become line breaks before the six-character time
					// prefix is cut off.
					if(reason.contains("；")) reason = reason.replace("；", "\n");
					// The first six characters are dropped because they are already shown in the
					// time view.
					viewHolder.content.setText(reason.substring(6, reason.length()));
				}else {
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.content.setText(reason.substring(6, reason.length()));
				}
			break;
		}
		return convertView;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	class ClockReasonViewHolder {
		TextView content;
		TextView time;
		TextView workOnFlag;
		TextView workOnContent;
		TextView workOffFlag;
		TextView workOffContent;
	}
}
