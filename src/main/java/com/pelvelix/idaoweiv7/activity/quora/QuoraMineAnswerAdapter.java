/*
 * Binds the user's own answers to an XListView. Each row shows an answer excerpt and a question
 * title, both cut at 50 characters, plus a reply time trimmed at its last colon, assist and reply
 * counts, and two new-activity badges. If the first element of items is a String, every row
 * becomes an empty placeholder and the list footer is switched off; otherwise the footer is
 * switched on. Tapping a row's text or counts opens a screen and clears both of the bean's new
 * flags before redrawing. setItems must run before the list asks for a count.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 功能：问答列表Adapter
 */
public class QuoraMineAnswerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private Fragment fragment;
    private XListView listView;

    /**
     * Holds either answer beans or a String marker meaning "no data". It stays null until setItems
     * is called.
     */
    public List<?> items = null;

    public void setItems(List<?> items) {
        this.items = items;
    }

    public QuoraMineAnswerAdapter(Context context, XListView listView, Fragment fragment) {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setItems was never called or was given null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Past the end this returns null instead of letting List.get throw. Negative positions
        // still reach get.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // The empty state is detected by comparing the first element's class name with String's,
        // which requires a non-empty list because get(0) throws on an empty one. In this branch
        // the placeholder is inflated fresh on every call and convertView is ignored.
        if (String.class.toString().equals(items.get(0).getClass().toString())){ //无数据

            view = inflater.inflate(R.layout.listview_empty_footer, null);
            // Called with false, false here and with true, true in the data branch, so the footer
            // follows whichever state was drawn last.
            listView.setFooterView(false,false);

        } else {

            listView.setFooterView(true,true);
            //视图容器
            final ViewHolder holder;
            // A holder is built only when a row is newly inflated. Recycled rows carry their
            // holder in the tag, so findViewById runs once per row view.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_quora_mine_myanswer_list_item, null);
                holder.assistFlag = (ImageView) view.findViewById(R.id.quora_mine_myanswer_list_item_assist_flag);
                holder.replyFlag = (ImageView) view.findViewById(R.id.quora_mine_myanswer_list_item_reply_flag);
                holder.content = (TextView) view.findViewById(R.id.quora_mine_myanswer_list_item_content);
                holder.title = (TextView) view.findViewById(R.id.quora_mine_myanswer_list_item_title);
                holder.time = (TextView) view.findViewById(R.id.quora_mine_myanswer_list_item_time);
                holder.assist = (TextView) view.findViewById(R.id.quora_mine_myanswer_list_item_assist);
                holder.reply = (TextView) view.findViewById(R.id.quora_mine_myanswer_list_item_reply);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Once the first element is not a String, every element is cast to
            // QuoraAnswerItemBean.
            final QuoraAnswerItemBean bean = (QuoraAnswerItemBean) items.get(position);

            String content = bean.content;
            int length = content.length();
            // Example: a 60-character answer shows its first 50 characters followed by "......",
            // while a 50-character answer is shown whole.
            if (length > 50) {
                String mCutString = content.substring(0, 50);
                holder.content.setText(mCutString + "......");
            } else {
                holder.content.setText(content);
            }

            // Launches through the fragment with request code 12 so the result returns there. The
            // position is passed so the result can be matched to this row. Both new flags are
            // cleared on the bean right away, so the badges vanish on the notifyDataSetChanged
            // redraw.
            holder.content.setOnClickListener(view1 -> {
                Intent intent = new Intent(context, QuoraAnswerReplyListActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("qid", bean.object.quora_id);
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, 12);
                bean.is_new_reply = 0;
                bean.is_new_assist = 0;
                notifyDataSetChanged();
            });

            // Same launch and flag clearing as the content tap, so tapping the assist count
            // behaves the same.
            holder.assist.setOnClickListener(view1 -> {
                Intent intent = new Intent(context, QuoraAnswerReplyListActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("qid", bean.object.quora_id);
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, 12);
                bean.is_new_reply = 0;
                bean.is_new_assist = 0;
                notifyDataSetChanged();
            });

            // Same launch and flag clearing as the content tap, applied to the reply count.
            holder.reply.setOnClickListener(view1 -> {
                Intent intent = new Intent(context, QuoraAnswerReplyListActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("qid", bean.object.quora_id);
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, 12);
                bean.is_new_reply = 0;
                bean.is_new_assist = 0;
                notifyDataSetChanged();
            });

            String title = bean.object.title;
            int length1 = title.length();
            if (length1 > 50) {
                String mCutString = title.substring(0, 50);
                holder.title.setText(mCutString + "......");
            } else {
                holder.title.setText(title);
            }

            // Opens the question detail with the question id and this answer's reply_id as "did".
            // It uses context.startActivity, so no result comes back to the fragment.
            holder.title.setOnClickListener(view12 -> {
                Intent intent = new Intent(context, QuoraInfoActivity.class);
                intent.putExtra("id", bean.object.quora_id);
                intent.putExtra("did", bean.reply_id);
                context.startActivity(intent);
                bean.is_new_reply = 0;
                bean.is_new_assist = 0;
                notifyDataSetChanged();
            });

            // Example: "12:30:45" becomes "12:30". A reply_date with no colon gives lastIndexOf
            // -1, and substring then throws.
            holder.time.setText(bean.reply_date.substring(0, bean.reply_date.lastIndexOf(":")));

            //赞成和回复数量
            holder.assist.setText(context.getString(R.string.assist) + "（" + bean.assist_count + "）");
            holder.reply.setText(context.getString(R.string.reply) + "（" + bean.be_reply_count + "）");

            // Both badges are set in both directions on every bind because rows are recycled and
            // would otherwise keep the previous row's visibility.
            if (bean.is_new_assist == 0){
                holder.assistFlag.setVisibility(View.GONE);
            } else {
                holder.assistFlag.setVisibility(View.VISIBLE);
            }

            if (bean.is_new_reply == 0){
                holder.replyFlag.setVisibility(View.GONE);
            } else {
                holder.replyFlag.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    class ViewHolder {
        ImageView replyFlag, assistFlag;
        TextView content,title,time,assist,reply;
    }
}
