/*
 * Lists candidate question tags and marks those already chosen. `setData` supplies the tags, and
 * `setSelectedTags` supplies the chosen ones. `getView` marks a row as selected when any chosen
 * tag has the same `tag_name`. A `tag_id` of "0" marks a tag typed by the user and not yet stored,
 * and it is worded and coloured differently while unselected. The last row shows a different
 * divider view from the others.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class TagSelectAdapter extends BaseAdapter {
	private List<QuoraTagBean> tags;
	/**
	 * Starts empty, so every tag shows unselected until `setSelectedTags` is called.
	 */
	private ArrayList<QuoraTagBean> selectedTags = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;

	public TagSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Must be called before the list asks for a count, because `tags` starts null.
	 */
	public void setData(List<QuoraTagBean> tags) {
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) return null;

		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TagViewHolder holder;
		if (convertView == null) {
			holder = new TagViewHolder();
			view = inflater.inflate(R.layout.activity_quora_select_lable_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.select_lable_item_name);
			holder.line1View = (TextView) view.findViewById(R.id.select_lable_item_line1);
			holder.line2View = (TextView) view.findViewById(R.id.select_lable_item_line2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TagViewHolder) view.getTag();
		}
		boolean isSelected = false;
		QuoraTagBean bean = tags.get(position);
		// Matching is by name, not id. A new tag named like an existing chosen tag therefore also
		// shows as added. Each row scans the whole selected list.
		for (int i = 0; i < selectedTags.size(); i++) {
			if (bean.tag_name.equals(selectedTags.get(i).tag_name)) {
				isSelected = true;
				break;
			}
		}

		// An unselected new tag shows the add-prompt text before its name in the selection colour.
		// Once selected, it looks like any chosen tag.
		if ("0".equals(bean.tag_id)) {    //新添加的标签
			if (isSelected == true) {
				holder.nameView.setText(bean.tag_name + " (" + context.getString(R.string.added) + ")");
				holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
			} else {
				holder.nameView.setText(context.getString(R.string.goodsmanage_good_add_note) + ": " + bean.tag_name);
				holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.quora_label_select_color));
			}

		} else {
			// Stored tags always use the normal colour, and selection only appends the "added"
			// suffix.
			holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
			if (isSelected == true)
				holder.nameView.setText(bean.tag_name + " (" + context.getString(R.string.added) + ")");
			else
				holder.nameView.setText(bean.tag_name);
		}
		// With 5 tags, row 4 shows `line2` and rows 0 to 3 show `line1`. Both are set on each bind
		// because rows are recycled.
		if (position == tags.size() - 1) {
			holder.line1View.setVisibility(View.GONE);
			holder.line2View.setVisibility(View.VISIBLE);
		} else {
			holder.line1View.setVisibility(View.VISIBLE);
			holder.line2View.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show on the next redraw.
	 */
	public void setSelectedTags(ArrayList<QuoraTagBean> selectedTags) {
		this.selectedTags = selectedTags;
	}

	class TagViewHolder{
		TextView nameView;
		TextView line1View;
		TextView line2View;
	}
}
