/*
 * Feeds a RecyclerView with performance members, showing an avatar, user name and score in each
 * row. setData swaps in a new list and a rank mode. In mode 0 the first three rows get medal
 * images; in any other mode the rank image is hidden. Relative avatar paths are prefixed with a
 * base address read from preferences. Tapping a row opens PerformanceInfoActivity with that
 * member's data_id.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.performance.PerformanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.performance.PerformanceMemberBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绩效 适配器
 */

public class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.PerformanceViewHolder> {

    /**
     * Public and replaced wholesale by setData; changes appear only after the adapter is notified.
     */
    public List<PerformanceMemberBean> performances = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private int rankMode;

    /**
     * Read only for the "headphotosrc" base path that relative avatar paths are joined to.
     */
    private PrefsStore prefs;
    public PerformanceAdapter(Context context) {

        this.context = context;
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * The new list is kept by reference, and no notify call happens here, so the caller must
     * trigger the refresh.
     */
    public void setData(List<PerformanceMemberBean> performances, int rankMode) {
        this.performances.clear();
        this.performances = performances;
        this.rankMode = rankMode;
    }

    @Override
    public int getItemCount() {

        return performances.size();

    }

    @NonNull
    @Override
    public PerformanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PerformanceViewHolder(LayoutInflater.from(context).inflate(R.layout.main_card_performance_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceViewHolder holder, int position) {

        // 用户和绩效分数
        holder.nameText.setText(performances.get(position).username);
        holder.scoreText.setText(performances.get(position).per);

        // 相对路径的头像拼接头像地址前缀
        String photosrc;
        String photo = performances.get(position).photo;
        // Only non-empty paths without an "http" prefix count as relative. For example, "a.png"
        // with base "B/" becomes "B/a.png". Empty paths and absolute paths go to the loader
        // unchanged.
        if(!TextUtils.isEmpty(photo) && !photo.startsWith("http")){
            photosrc = prefs.getString("headphotosrc");
            photo = photosrc+photo;
        }

        // ImageLoader loads the image into the circular view using the shared head-photo options.
        imageLoader.displayImage(photo, holder.photo, ImageOptions.getHeadPhotoOptions());

        // Mode 0 is the ranked view: positions 0, 1 and 2 get the first, second and third medal
        // images. For later positions the image view is made visible but its image is not set
        // here.
        if (rankMode == 0) {
            holder.rankNum.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.rankNum.setImageResource(R.mipmap.main_card_iv_performance_num1);
                    break;
                case 1:
                    holder.rankNum.setImageResource(R.mipmap.main_card_iv_performance_num2);
                    break;
                case 2:
                    holder.rankNum.setImageResource(R.mipmap.main_card_iv_performance_num3);
                    break;
                default:
                    break;
            }
        } else {
            holder.rankNum.setVisibility(View.GONE);
        }
        // 设置item点击事件,跳转到绩效详情界面
        holder.contentLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, PerformanceInfoActivity.class);
            intent.putExtra("data_id", performances.get(position).data_id);
            context.startActivity(intent);
        });
    }

    /**
     * Looks up every row view once at creation, so binding does not repeat findViewById.
     */
    class PerformanceViewHolder extends RecyclerView.ViewHolder {

        CircleImageView photo;
        ImageView rankNum;
        TextView nameText;
        TextView scoreText;
        LinearLayout contentLayout;

        public PerformanceViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.card_performance_item_photo);
            rankNum = itemView.findViewById(R.id.card_performance_item_num);
            nameText = itemView.findViewById(R.id.card_performance_item_name);
            scoreText = itemView.findViewById(R.id.card_performance_item_score);
            contentLayout = itemView.findViewById(R.id.card_performance_item_content);
        }
    }
}
