/*
 * Edits a list of VoteItemBean person options. Each row shows the person's avatar, name, shortened
 * group name and an editable remark, and one extra trailing row acts as an add button. Remark
 * edits are written straight back into the bean at the holder's current position, so getItems
 * returns the list with the typed text. Deleting a row is delegated to the owning activity through
 * removeItem. Tapping the add row reports its position through PersonItemClickListener, which
 * setListener must have supplied before a click arrives.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VotePersonContentAddAdapter extends RecyclerView.Adapter<VotePersonContentAddAdapter.VotePersonContentViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private VotePersonContentAddActivity activity; // 上下文环境

    private List<VoteItemBean> items = new ArrayList<>(); // 子项数据集合
    private PersonItemClickListener listener;

    // 内部自定义部分=====================================================================================================================================

    class VotePersonContentViewHolder extends RecyclerView.ViewHolder{
        /**
         * Set at each bind before the remark text is filled, so the text watcher writes to the row
         * currently shown in this recycled holder.
         */
        int position;
        CircleImageView photo;
        ImageView deleteButton;
        RelativeLayout photoLayout;
        RelativeLayout addLayout;
        TextView nameView;
        TextView groupNameView;
        EditText remarkEdit;
        TextView lineView;

        public VotePersonContentViewHolder(View itemView) {
            super(itemView);

            photo = (CircleImageView) itemView.findViewById(R.id.vote_person_content_add_list_item_ci_photo);
            deleteButton = (ImageView) itemView.findViewById(R.id.vote_person_content_add_list_item_iv_delete);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.vote_person_content_add_list_item_rel_photo);
            addLayout = (RelativeLayout) itemView.findViewById(R.id.vote_person_content_add_list_item_rel_add);
            nameView = (TextView) itemView.findViewById(R.id.vote_person_content_add_list_item_tv_name);
            groupNameView = (TextView) itemView.findViewById(R.id.vote_person_content_add_list_item_tv_groupname);
            remarkEdit = (EditText) itemView.findViewById(R.id.vote_person_content_add_list_item_et_remark);
            lineView = (TextView) itemView.findViewById(R.id.vote_person_content_add_list_item_tv_line);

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
                    // The guard skips the trailing add row, whose position equals items.size(), so
                    // clearing its remark never touches a bean; the setText during binding also
                    // fires this, writing the bean's own memo back into it.
                    if (position < items.size()) {
                        items.get(position).memo = s.toString();
                    }
                }
            });
        }
    }

    public interface PersonItemClickListener {
        /**
         * Receives the adapter position of the add row, which equals the current item count.
         */
        void onItemClick(int position); // 点击添加布局
    }

    // 公开方法部分=====================================================================================================================================

    public void setItems(List<VoteItemBean> item) {
        // Keeps the caller's list reference, so the activity and adapter share one list; the
        // caller must refresh the view after replacing it.
        this.items = item;
    }

    public List<VoteItemBean> getItems() {
        return items;
    }

    public void setListener(PersonItemClickListener listener){
        this.listener = listener;
    }

    // 继承部分=====================================================================================================================================

    public VotePersonContentAddAdapter(VotePersonContentAddActivity atex) {
        activity = atex;
        prefs = new PrefsStore(activity, "IDaoweiV7");
    }

    @Override
    public int getItemCount() {
        // One more than the data size, for the trailing add row; an empty list still yields one
        // row.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull VotePersonContentViewHolder holder, final int position) {
        holder.position = position;

        // The last position is the add row. It hides the person views and clears the name, group
        // and remark texts, so a recycled holder shows nothing from a previous person.
        if(position == getItemCount() - 1){
            holder.photoLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the remark field's space in the layout while hiding
            // it.
            holder.remarkEdit.setVisibility(View.INVISIBLE);

            // 设置数据
            holder.nameView.setText("");
            holder.groupNameView.setText("");
            holder.remarkEdit.setText("");
        } else {
            // 设置数据
            VoteItemBean item = items.get(position);

            holder.photoLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.remarkEdit.setVisibility(View.VISIBLE);

            // 头像
            String headPhotoUrl = item.obj.extInfo.photo;
            // Relative avatar paths get the "headphotosrc" base prepended; full http URLs and
            // empty values pass through unchanged.
            if (!TextUtils.isEmpty(headPhotoUrl) && !headPhotoUrl.startsWith("http"))
                headPhotoUrl = prefs.getString("headphotosrc") + headPhotoUrl;
            imageLoader.displayImage(headPhotoUrl, holder.photo, ImageOptions.getDisplayOptions());

            // 名称
            holder.nameView.setText(item.obj.name);

            // 部门名称
            if(!TextUtils.isEmpty(item.obj.groupsname) && item.obj.groupsname.length() > 5){
                // Group names longer than five characters are cut to five plus "...", so "ABCDEFG"
                // shows as "ABCDE..."; shorter or empty names are shown in full.
                holder.groupNameView.setText(item.obj.groupsname.substring(0,5) + "...");
            } else {
                holder.groupNameView.setText(item.obj.groupsname);
            }

            // 备注
            holder.remarkEdit.setText(item.memo);

            // 删除按钮
            holder.deleteButton.setOnClickListener(v -> {
                // 删除该项
                activity.removeItem(position);
            });
        }

        // 添加布局
        holder.addLayout.setOnClickListener(v -> {
            // This listener is attached on every bind, but addLayout is visible only on the
            // trailing row, so taps reach the listener only with that row's position.
            listener.onItemClick(position);
        });
    }

    @NonNull
    @Override
    public VotePersonContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // 装载子项
        View itemView = inflater.inflate(R.layout.activity_vote_person_content_add_list_item, parent, false);

        return new VotePersonContentViewHolder(itemView);
    }
}
