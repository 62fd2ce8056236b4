/*
 * Binds question items to XListView rows. When the first item is a String, that string is shown as
 * a single message row and the list footer is turned off. Question rows show a shortened title, a
 * horizontal tag strip whose taps open that tag's question list, the author photo, name and
 * trimmed time. Mode 0 also shows shortened content and the reply count.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class QuoraFindQaAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private PrefsStore preferences;
	/**
	 * Kept only to switch its footer on or off, depending on whether real items are shown.
	 */
	private XListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds question beans, or a String as the first element for the message case. setItems must
	 * be called before the list asks for its count.
	 */
	public List<?> items; // 数据
	private int mode; // 模式

	class FindQaViewHolder {
		TextView title; // 标题
		TextView content; // 内容
		HorizontalListView tagList; // 标签
		CircleImageView photo; // 头像
		TextView userName; // 姓名
		TextView time; // 时间
		TextView replyCount; // 回复数
		TextView replyCountText; // 回复数文字
	}
	
	public QuoraFindQaAdapter(Context context,XListView listView,int mode) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView=listView;
		this.mode=mode;
		preferences = new PrefsStore(this.context,"IDaoweiV7");
	}
	
	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FindQaViewHolder holder;
		View view;

		// Only the first element's class is checked, by comparing its toString with "class
		// java.lang.String". The message row is inflated fresh on each call and carries no holder
		// tag.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false,false);
			TextView noLocationTipTextView = view.findViewById(R.id.xlistview_footer_hint_textview);
			noLocationTipTextView.setText((String)items.get(0));
		} else{
			// Real data turns the footer back on at every bind.
			listView.setFooterView(true,true);
			//有数据时
			if (convertView == null) {
				holder = new FindQaViewHolder();
				view = inflater.inflate(R.layout.activity_quora_findqa_list_item, null);
				holder.title = view.findViewById(R.id.quora_findqa_list_item_title);
				holder.tagList = view.findViewById(R.id.quora_findqa_list_item_hlistview);
				holder.content = view.findViewById(R.id.quora_findqa_list_item_content);
				holder.photo = view.findViewById(R.id.quora_findqa_list_item_photo);
				holder.userName = view.findViewById(R.id.quora_findqa_list_item_name);
				holder.time = view.findViewById(R.id.quora_findqa_list_item_time);
				holder.replyCount = view.findViewById(R.id.quora_findqa_list_item_reply_count);
				holder.replyCountText = view.findViewById(R.id.quora_findqa_list_item_reply_count_text);
				view.setTag(holder);
			} else {
				holder = (FindQaViewHolder) convertView.getTag();
				view = convertView;
			}
			final QuoraItemBean bean = (QuoraItemBean) items.get(position);
			// 标题
			String title = bean.title;
			// Titles over 50 characters are cut to their first 50 plus "......"; a 60-character
			// title shows 50 characters and the dots.
			if(title.length() > 50) {
				holder.title.setText(title.substring(0, 50) + "......");
			} else {
				holder.title.setText(title);
			}
			// 标签
			final List<QuoraTagBean> tags = bean.tagList;
			// tagList must not be null; an empty list hides the tag strip.
			if(tags.size() == 0){
				holder.tagList.setVisibility(View.GONE);
			}else{
				holder.tagList.setVisibility(View.VISIBLE);
				QuoraTagAdapter adapter = new QuoraTagAdapter(context);
				adapter.setTags(tags);
				holder.tagList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				holder.tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent = new Intent(context,QuoraFindQaByTagListActivity.class);
						// The tag bean is cast to Serializable so it can travel as an Intent
						// extra.
						intent.putExtra("bean",(Serializable) tags.get(i));
						context.startActivity(intent);
					}
				});
			}
			// Any mode other than 0 hides the content, the reply count and its label. The mode is
			// fixed per adapter, so recycled rows never need them shown again.
			if(mode == 0){
				// 内容
				String content = bean.content;
				if(TextUtils.isEmpty(content)){
					holder.content.setVisibility(View.GONE);
				}else{
					holder.content.setVisibility(View.VISIBLE);
					// Same truncation rule as the title, with a 70-character limit.
					if(content.length() > 70) {
						holder.content.setText(content.substring(0, 70) + "......");
					} else {
						holder.content.setText(content);
					}
				}
                // 回复
				String reply = bean.reply_count;
				holder.replyCount.setText(reply);

			}else{
				holder.content.setVisibility(View.GONE);
				holder.replyCount.setVisibility(View.GONE);
				holder.replyCountText.setVisibility(View.GONE);
			}
			// 头像
			String photo = bean.user.extInfo.photo;
			// Relative photo paths get the stored "headphotosrc" base; "http" URLs and empty
			// values are used unchanged.
			if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")){
				photo = preferences.getString("headphotosrc") + photo;
			}
			imageLoader.displayImage(photo, holder.photo, ImageOptions.getHeadPhotoOptions());
			// 姓名
			holder.userName.setText(bean.user.name);
			// 时间
			String time = bean.create_date;
			// Drops everything from the last colon on, turning a time ending 12:30:45 into one
			// ending 12:30.
			holder.time.setText(time.substring(0,time.lastIndexOf(":")));
		}
		return view;
	}
}
