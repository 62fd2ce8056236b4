/*
 * Shows a grid of drawable resource ids, one ImageView cell per id, reusing inflated cells through
 * a holder stored in each view's tag. Count and items both come straight from the array given to
 * the constructor.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;

public class EmojiGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public  int[]		   emojiIds;

	public EmojiGridAdapter(Context context, int[] emojiIds) {
		inflater = LayoutInflater.from(context);
		this.emojiIds = emojiIds;
	}

	@Override
	public int getCount() {
		return emojiIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id as a boxed Integer, or null for an index at or past the array
		// length.
		if (position >= getCount()) {
			return null;
		}
		return emojiIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder = null;
		View rootView = convertView;
		if (convertView == null) {
			holder = new EmojiViewHolder();
			rootView = inflater.inflate(R.layout.emoji_expression, null);
			holder.emojiView = (ImageView) rootView.findViewById(R.id.chat_emoji);
			rootView.setTag(holder);
		}
		else {
			holder = (EmojiViewHolder) convertView.getTag();
		}
		// Set on every call, so a recycled cell never keeps the previous emoji.
		holder.emojiView.setImageResource(emojiIds[position]);
		return rootView;
	}

	class EmojiViewHolder {
		ImageView emojiView;
	}
}
