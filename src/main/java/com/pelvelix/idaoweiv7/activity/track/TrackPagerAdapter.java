/*
 * Feeds a looping list of track cards. For a non-empty list getCount reports Integer.MAX_VALUE,
 * and each position maps to the point at position modulo the list size. Cards are built once and
 * kept in viewCache instead of reusing convertView; setTrackList clears the cache so cards are
 * rebuilt. Mode 0 shows the index or stay duration, the action name, the field-work badge and the
 * address. Mode 1 shows the address, a shortened time and a running number. A card's content is
 * filled only when it is first built, so setUserId must be called before cards are drawn.
 */
package com.pelvelix.idaoweiv7.activity.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 循环显示的轨迹适配器
 */
public class TrackPagerAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<TrackBean> trackList = new ArrayList<>();
	/**
	 * Cards already built, keyed by position; setTrackList empties it.
	 */
	private HashMap<Integer,View> viewCache = new HashMap<>();
	private Drawable icon;
	private PrefsStore prefs;
	private String userId;
	/**
	 * Set at construction and never changed; any value other than 0 or 1 leaves the card text as
	 * inflated.
	 */
	private int mode;//显示模式：0或1

	public TrackPagerAdapter(Context context, int mode)
	{
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(this.context);
		//初始化Motifi图标
		icon = ContextCompat.getDrawable(this.context, R.mipmap.icon_daily_summery_motify_small);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setTrackList(List<TrackBean> trackList)
	{
		this.trackList = trackList;
		this.viewCache.clear();
	}

	@Override
	public int getCount()
	{
		// An empty list reports zero items, so no card is requested and the modulo in getView
		// never sees a zero size.
		if(trackList.size() == 0)
		{
			return 0;
		}

		// The huge count makes the list appear endless while positions wrap. For example, with 5
		// points, position 12 shows point 12 % 5 = 2.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position)
	{
		return trackList.get(position % trackList.size());
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored; the cached card or a freshly built one is returned.
		final int pos = position % trackList.size();
		View convertView_ = viewCache.get(pos);
		TrackBean track = trackList.get(pos);
		if(convertView_ == null)
		{
			convertView_ = inflater.inflate(R.layout.activity_track_item,null);
			TextView trackAddress = (TextView)convertView_.findViewById(R.id.track_item_address);
			TextView trackType = (TextView)convertView_.findViewById(R.id.track_item_type);
			TextView trackIsOut = (TextView)convertView_.findViewById(R.id.track_item_isout);
			TextView trackIndex = (TextView)convertView_.findViewById(R.id.track_item_index);
			LinearLayout trackLL = (LinearLayout)convertView_.findViewById(R.id.track_item_ll);

			//显示不同模式下的轨迹内容
			if(mode == 0)
			{
				//判断是否允许更改备注
				if(prefs.getString("user_id").equals(userId))
				{
					// The edit icon appears only when the stored "user_id" equals userId.
					trackIndex.setCompoundDrawables(null,null,icon,null);
				}

				//判断是否是停留点
				if(track.point_type == -99)//停留点
				{
					//设置时间、停留时长
					StringBuilder builder = new StringBuilder();
					String clientDate = track.clientdate;
					if(!android.text.TextUtils.isEmpty(clientDate))
					{
						clientDate = AppUtils.formatUnixTime(clientDate,"yyyy-MM-dd HH:mm:ss");
						if(clientDate.contains(" ") && clientDate.contains(":"))
						{
							clientDate = clientDate.substring(clientDate.indexOf(" ") + 1,clientDate.lastIndexOf(":"));
						}
					}

					String battery = track.battery;
					if(!android.text.TextUtils.isEmpty(battery))
					{
						battery = AppUtils.formatUnixTime(battery,"yyyy-MM-dd HH:mm:ss");
						if(battery.contains(" ") && battery.contains(":"))
						{
							battery = battery.substring(battery.indexOf(" ") + 1,battery.lastIndexOf(":"));
						}
					}
					builder.append(clientDate + " ~ " + battery);
					builder.append("（");

					// Same rule as the list view: hours are used only from 3600 s up. 5400 s reads
					// as 1 hour 30 minutes, 3600 s as 1 hour, and 1800 s as 30 minutes.
					int duration = track.client_type;
					int hour = duration / 60 > 59 ? duration / 3600 : 0;
					int mins = duration / 60 > 59 ? duration / 60 - hour * 60 : duration / 60;
					if((duration / 60) > 59)
					{
						builder.append(hour);
						builder.append(context.getString(R.string.hour));
						if(mins > 0)
						{
							builder.append(mins);
							builder.append(context.getString(R.string.mins));
						}
					}
					else
					{
						builder.append(duration / 60);
						builder.append(context.getString(R.string.mins));
					}
					builder.append("）");
					trackIndex.setText(builder.toString());

					//隐藏外勤标识
					trackIsOut.setVisibility(View.GONE);

					//设置停留点
					trackType.setText(R.string.stay_text);

					//设置停留点地址
					if(!android.text.TextUtils.isEmpty(track.notes.ext_info))
					{
						// The text color is set in both branches so the hint looks distinct from a
						// real address.
						trackAddress.setTextColor(ContextCompat.getColor(context,R.color.text_color));
						trackAddress.setText(track.notes.ext_info);
					}
					else
					{
						trackAddress.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
						trackAddress.setText(R.string.track_no_address_desc_hint);
					}
				}
				else//非停留点
				{
					// Ordinary points show the track label followed by the bean's own index, not
					// the adapter position.
					trackIndex.setText(context.getString(R.string.track) + track.index);

					//设置是否外勤
					if(track.is_out == 1)
					{
						trackIsOut.setVisibility(View.VISIBLE);
					}
					else
					{
						trackIsOut.setVisibility(View.GONE);
					}

					if(track.point_type < TrackActionNames.actionNames.length)
					{
						trackType.setText(TrackActionNames.actionNames[track.point_type]);
					}
					else
					{
						trackType.setText("");
					}

					//设置地址
					if(!android.text.TextUtils.isEmpty(track.locationinfo))
					{
						trackAddress.setTextColor(ContextCompat.getColor(context,R.color.text_color));
						trackAddress.setText(track.locationinfo);
					}
					else
					{
						trackAddress.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
						trackAddress.setText(R.string.track_no_address_desc_hint);
					}
				}
			}
			else if(mode == 1)
			{
				//设置地址
				trackAddress.setText(track.locationinfo);
				//设置时间
				String clientDate = track.clientdate;
				if(!android.text.TextUtils.isEmpty(clientDate))
				{
					// In mode 1, clientdate is cut between the first hyphen and the last colon, so
					// "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm". The running number that follows
					// is pos + 1, so it repeats on each loop.
					if(clientDate.contains("-") && clientDate.contains(":"))
					{
						clientDate = clientDate.substring(clientDate.indexOf("-") + 1,clientDate.lastIndexOf(":"));
					}
				}
				trackType.setText(clientDate);
				//设置序号
				trackIndex.setText(context.getString(R.string.track) + (pos + 1));
			}

			ViewGroup.LayoutParams lp = trackLL.getLayoutParams();
			// Card width is six sevenths of the screen width. For example, 1080 px gives 6480 / 7
			// = 925 px after integer division.
			lp.width = AppUtils.getScreenWidth(context) * 6 / 7;
			trackLL.setLayoutParams(lp);
			//缓存视图
			viewCache.put(position,convertView_);
		}

		return convertView_;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

}
