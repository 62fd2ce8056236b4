/*
 * Edits a list of text options. Each row is an editable remark with a delete button, and a
 * trailing add row appends an empty VoteItemBean. Typed text is written into the bean at the
 * holder's position through a text watcher. Add and delete both change the list in place and then
 * redraw everything, so getItems reflects the edits without any listener.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class VoteTextContentAddAdapter extends RecyclerView.Adapter<VoteTextContentAddAdapter.VoteTextContentViewHolder> {
    private Context context; // 上下文环境

    private List<VoteItemBean> items = new ArrayList<>(); // 子项数据集合

    // 内部自定义部分=====================================================================================================================================

    class VoteTextContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned before the remark is filled, so the watcher writes into the bean this holder
         * currently shows.
         */
        int position;
        LinearLayout contentLayout;
        ImageView deleteButton;
        EditText remarkEdit;
        LinearLayout addLayout;
        TextView lineView;

        public VoteTextContentViewHolder(View itemView) {
            super(itemView);

            contentLayout = (LinearLayout) itemView.findViewById(R.id.vote_text_content_add_list_item_ll_content);
            deleteButton = (ImageView) itemView.findViewById(R.id.vote_text_content_add_list_item_iv_delete);
            remarkEdit = (EditText) itemView.findViewById(R.id.vote_text_content_add_list_item_et_remark);
            addLayout = (LinearLayout) itemView.findViewById(R.id.vote_text_content_add_list_item_ll_add);
            lineView = (TextView) itemView.findViewById(R.id.vote_text_content_add_list_item_tv_line);

            // 添加监听器
            remarkEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The add row's position equals items.size(), so the guard keeps its
                    // setText("") from touching any bean.
                    if (position < items.size()) {
                        items.get(position).memo = s.toString();
                    }
                }
            });
        }
    }

    // 公开方法部分=====================================================================================================================================

    public void setItems(List<VoteItemBean> item) {
        // Keeps the caller's list, so appends and removals made here are seen by the owner too.
        this.items = item;
    }

    public List<VoteItemBean> getItems() {
        return items;
    }

    // 继承部分=====================================================================================================================================

    public VoteTextContentAddAdapter(Context ctex) {
        context = ctex;
    }

    @Override
    public int getItemCount() {
        // One add row follows the data; an empty list still shows it.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull VoteTextContentViewHolder holder, final int position) {
        holder.position = position;

        // The last position is the add row; it hides the content and divider and clears the reused
        // remark field.
        if(position == getItemCount() - 1){
            holder.contentLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);

            // 设置数据
            holder.remarkEdit.setText("");

            // 添加按钮
            holder.addLayout.setOnClickListener(v -> {
                // 增加该项
                items.add(new VoteItemBean());
                // A full refresh rebinds every row, so the former add row becomes a data row for
                // the new empty bean and a new add row follows it.
                notifyDataSetChanged();
            });
        } else {
            // 设置数据
            holder.contentLayout.setVisibility(View.VISIBLE);
            // The add button is hidden on data rows because a recycled holder may come from the
            // add row.
            holder.addLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);

            // 备注
            holder.remarkEdit.setText(items.get(position).memo);

            // 删除按钮
            holder.deleteButton.setOnClickListener(v -> {
                // 删除该项
                items.remove(position);
                // Refreshing after removal rebinds later rows with their new positions, keeping
                // each holder's position and watcher in step with the list.
                notifyDataSetChanged();
            });

        }
    }

    @NonNull
    @Override
    public VoteTextContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 装载子项
        View itemView = inflater.inflate(R.layout.activity_vote_text_content_add_list_item, parent, false);

        return new VoteTextContentViewHolder(itemView);
    }
}
