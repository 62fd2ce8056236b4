/*
 * Edits a list of picture options. Each row shows an image thumbnail, a delete button and an
 * editable remark, and one trailing add row follows them. The thumbnail source is chosen per item:
 * a local file, a full http URL, or otherwise an attachment id turned into a download URL with the
 * token and product id from PrefsStore. Remarks flow back into the beans through the holder's text
 * watcher, and deletion edits the list in place. Taps on either the add row or a picture go to
 * PicItemClickListener with the row position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class VotePicContentAddAdapter extends RecyclerView.Adapter<VotePicContentAddAdapter.VotePicContentViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private Context context; // 上下文环境

    private List<VoteItemBean> items = new ArrayList<>(); // 子项数据集合

    private PicItemClickListener listener;

    // 内部自定义部分=====================================================================================================================================

    class VotePicContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind before setText, so the remark watcher targets the bean now shown
         * in this holder.
         */
        int position;
        ImageView photo;
        ImageView deleteButton;
        RelativeLayout addLayout;
        EditText remarkEdit;
        TextView lineView;

        public VotePicContentViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.vote_pic_content_add_list_item_iv_photo);
            deleteButton = (ImageView) itemView.findViewById(R.id.vote_pic_content_add_list_item_iv_delete);
            addLayout = (RelativeLayout) itemView.findViewById(R.id.vote_pic_content_add_list_item_rel_add);
            remarkEdit = (EditText) itemView.findViewById(R.id.vote_pic_content_add_list_item_et_remark);
            lineView = (TextView) itemView.findViewById(R.id.vote_pic_content_add_list_item_tv_line);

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
                    // Skips the trailing add row, whose position is items.size(), so clearing its
                    // remark writes nothing.
                    if (position < items.size()) {
                        items.get(position).memo = s.toString();
                    }
                }
            });
        }
    }

    public interface PicItemClickListener {
        /**
         * Both the add row and a thumbnail tap report here. The position equals the item count for
         * the add row and the item index for a picture.
         */
        void onItemClick(int position); // 点击添加布局或图片
    }

    // 公开方法部分=====================================================================================================================================

    public void setItems(List<VoteItemBean> item) {
        // Stores the caller's list itself; the owner must refresh after replacing it.
        this.items = item;
    }

    public List<VoteItemBean> getItems() {
        return items;
    }

    public void setListener(PicItemClickListener listener){
        this.listener = listener;
    }

    // 继承部分=====================================================================================================================================

    public VotePicContentAddAdapter(Context ctex) {
        context = ctex;
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    @Override
    public int getItemCount() {
        // Data rows plus one add row; an empty list gives just the add row.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull VotePicContentViewHolder holder, final int position) {
        holder.position = position;


        // On the add row, the picture, divider and remark are hidden. The delete button and remark
        // are made invisible, so they still take up layout space.
        if(position == getItemCount() - 1){
            holder.photo.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.remarkEdit.setVisibility(View.INVISIBLE);

            // 设置数据
            holder.remarkEdit.setText("");
        } else {
            // 设置数据
            holder.photo.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.remarkEdit.setVisibility(View.VISIBLE);

            // 图片
            VoteItemBean item = items.get(position);
            String thumbPath = item.item_obj;
            if (FileUtils.fileExists(thumbPath)) { // 本地图片
                imageLoader.displayImage("file://" + thumbPath, holder.photo, ImageOptions.getLocalImageOptions());
            } else if (thumbPath.startsWith("http")) { // 网络图片
                // Full URLs are passed through ImageOptions.getImageUrl before loading.
                String thumbImgPath = ImageOptions.getImageUrl(thumbPath);
                imageLoader.displayImage(thumbImgPath, holder.photo, ImageOptions.getDisplayOptions());
            } else { // 按id拼接下载地址
                // Any other value is taken as an attachment id and appended as the id parameter of
                // the download URL. It follows the stored token, the fixed os and ver values and
                // the stored productid.
                String photoPath = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" +
                        prefs.getString("token") + "&os=1&ver=9.55&productid=" +
                        prefs.getString("productid") + "&id=" +
                        thumbPath;

                imageLoader.displayImage(photoPath, holder.photo, ImageOptions.getDisplayOptions());
            }

            // 备注
            holder.remarkEdit.setText(items.get(position).memo);

            // 删除按钮
            holder.deleteButton.setOnClickListener(v -> {
                // 删除该项
                items.remove(position);
                // A full refresh after removing makes every row rebind with its shifted position,
                // and the add row moves up.
                notifyDataSetChanged();
            });
        }

        // 添加布局与图片
        holder.addLayout.setOnClickListener(v -> {
            // Attached on every bind, but reachable only where addLayout is visible, which is the
            // trailing row.
            listener.onItemClick(position);
        });
        // The photo view is gone on the add row, so this tap comes only from a picture row and
        // carries its item index.
        holder.photo.setOnClickListener(v -> {
            listener.onItemClick(position);
        });
    }

    @NonNull
    @Override
    public VotePicContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 装载子项
        View itemView = inflater.inflate(R.layout.activity_vote_pic_content_add_list_item, parent, false);

        return new VotePicContentViewHolder(itemView);
    }
}
