/*
 * Binds MemberBean items into rows showing the member's name. When groupsname is non-empty, it
 * follows the name in 【】 brackets. The bracketed part is then recolored by a span that starts
 * where the name ends. Rows reuse a tagged holder, and the line view is made visible on every
 * bind.
 */
package com.pelvelix.idaoweiv7.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：SelectStatusAdapter
 */

public class SelectStatusAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before setItems. setItems swaps in the given reference as is.
     */
    public List<MemberBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public SelectStatusAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<MemberBean> list) {
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Past-the-end positions give null; negative positions still reach List.get.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectStatusViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SelectStatusViewHolder();
            convertView = inflater.inflate(R.layout.activity_select_status_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.select_status_item_name);
            viewHolder.lineView = (TextView) convertView.findViewById(R.id.select_status_tv_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectStatusViewHolder) convertView.getTag();
        }

        MemberBean member = items.get(position);
        // The name is captured before the text is set because its length is where the colored span
        // starts, so name must not be null.
        String name = member.name;
        if(!TextUtils.isEmpty(member.groupsname)) {
            // For example, name "ab" and groupsname "cd" give "ab【cd】", and the span below colors
            // characters 2 to 6, i.e. "【cd】".
            viewHolder.nameView.setText(member.name + "【" + member.groupsname + "】");
        } else {
            viewHolder.nameView.setText(member.name);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(viewHolder.nameView.getText().toString());
        // Without a group suffix, start equals end, so the span has zero length and no visible
        // color.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.attancemanage_color)), name.length(),viewHolder.nameView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.nameView.setText(style);
        // 横线
            viewHolder.lineView.setVisibility(View.VISIBLE);



        return convertView;
    }

    /**
     * Holds the two TextViews looked up once per inflated row and stored as its tag.
     */
    class SelectStatusViewHolder {
        TextView nameView;
        TextView lineView;
    }
}
