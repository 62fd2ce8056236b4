/*
 * Binds a list of ShareReply items to one TextView row each, showing the replier's name and the
 * reply text, and adds a copy entry to each row's context menu. A long press opens that context
 * menu. Building the menu stores the reply text in the static copiedText, so whatever handles
 * COPY_MENU_ID reads the content of the row whose menu was opened last.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class CommentAdapter extends BaseAdapter {
    /**
     * Item id given to the copy entry in each row's context menu.
     */
    public static final int COPY_MENU_ID = 3;
    private Context context;
    private List<ShareReply> comments = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Static, so every adapter instance shares one value, and each newly built context menu
     * overwrites it.
     */
    public static String copiedText;

    public CommentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setComments(List<ShareReply> comments) {
        // Keeps the caller's list itself, without copying it or notifying observers, so the list
        // view shows the change only when it is redrawn or notified.
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if(position >= getCount()) {
            return null;
        }
        return comments.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Recycled rows reuse the holder stored as the view's tag, which skips inflation and the
        // view lookup.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView=inflater.inflate(R.layout.activity_colleaguecircle_conment_item,null);
            holder.contentView = (TextView)convertView.findViewById(R.id.conment_item_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder)convertView.getTag();
        }

        final ShareReply reply = comments.get(position);

        holder.contentView.setText(reply.reply_user.name+"："+reply.content);
        if(!TextUtils.isEmpty(reply.reply_user.name)) {
            SpannableStringBuilder commentBuilder = new SpannableStringBuilder(holder.contentView.getText().toString());
            // The span runs from 0 to the name length plus one, so it also colours the full-width
            // colon; for the name "Ann" it covers characters 0 to 3, "Ann：".
            commentBuilder.setSpan(new ForegroundColorSpan(0xFF379AC3), 0, reply.reply_user.name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(commentBuilder);
        }
        final CommentViewHolder viewHolder = holder;
        // Returning true consumes the long press; showContextMenu then runs the create-menu
        // listener below.
        holder.contentView.setOnLongClickListener(view -> {
            viewHolder.contentView.showContextMenu();
            return true;
        });
        holder.contentView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            // Both listeners are rebound on every getView, so the captured reply always matches
            // the row's current position, even in a recycled view.
            copiedText = reply.content;
            menu.add(0, COPY_MENU_ID, 0, context.getString(R.string.copy));
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CommentViewHolder{

        TextView contentView;
    }
}
