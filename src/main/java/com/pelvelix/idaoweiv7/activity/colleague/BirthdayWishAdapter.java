/*
 * Feeds a RecyclerView with the avatars of colleagues who sent birthday wishes, one circular image
 * per reply in the list given through setReplies. Each bound row loads the reply author's photo
 * through the shared ImageLoader, putting the stored photo host in front of relative paths, and a
 * tap on the avatar opens the activity's person dialog.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 同事生日--送出祝福列表适配器
 */
public class BirthdayWishAdapter extends RecyclerView.Adapter<BirthdayWishAdapter.BirthdayWishViewHolder>
{
    private Context context;
    private LayoutInflater inflater;
    /** 需要显示的人的数据源 */
    private List<VisitReplyItemBean> replies;
    /** Activity */
    private ColleagueBirthdayActivity activity;
    /** 加载图片类 */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /** 通用参数数据类 */
    private PrefsStore prefs;
    
    /**
     * 构造方法
     */
    public BirthdayWishAdapter(Context _context, ColleagueBirthdayActivity _activity)
    {
        this.context = _context;
        this.activity = _activity;
        this.inflater = LayoutInflater.from(this.context);
        // Reads, from the "IDaoweiV7" preference store, the photo host prefix that is later put in
        // front of relative avatar paths.
        this.prefs = new PrefsStore(_context ,"IDaoweiV7");
    }
    
    /**
     * 设置列表数据
     */
    public void setReplies(List<VisitReplyItemBean> _replies)
    {
        // Only swaps the reference, so the caller must call a notify method afterwards. A list
        // must be set before the RecyclerView asks for getItemCount, because that method reads its
        // size.
        this.replies = _replies;
    }
    
    @Override
    public int getItemCount()
    {
        return replies.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull BirthdayWishViewHolder holder, int position)
    {
        // 头像
        String userPhoto = replies.get(position).reply_user.extInfo.photo;
        // A path starting with "http" is used as it is. Any other path, such as "/a.png", becomes
        // the stored "headphotosrc" value followed by "/a.png".
        if (!TextUtils.isEmpty(userPhoto))
        {
            // 头像地址不带域名时拼接域名
            if (userPhoto.startsWith("http"))
            {
                imageLoader.displayImage(userPhoto, holder.photo, ImageOptions.getDisplayOptions());
            }
            else
            {
                imageLoader.displayImage(prefs.getString("headphotosrc") + userPhoto, holder.photo,
                        ImageOptions.getDisplayOptions());
            }
        }
        else
        {
            // Cancels any load still pending for this recycled view, so that a late image meant
            // for an earlier row cannot replace the default logo.
            imageLoader.cancelDisplayTask(holder.photo);
            holder.photo.setImageResource(R.mipmap.default_logo);
        }
        // 查看人员资料
        holder.photo.setOnClickListener(new ActivityClickListener(v ->
        //彈出窗口 查看详情
        activity.showPersonDialog()));
    }
    
    @NonNull
    @Override
    public BirthdayWishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new BirthdayWishViewHolder(
                inflater.inflate(R.layout.activity_colleague_birthday_send_wish_person_item, parent, false));
    }
    
    /**
     * ViewHolder
     */
    class BirthdayWishViewHolder extends RecyclerView.ViewHolder
    {
        // 头像
        private CircleImageView photo;
        
        public BirthdayWishViewHolder(View itemView)
        {
            super(itemView);
            photo = itemView.findViewById(R.id.colleague_birthday_send_wish_person_item_photo);
        }
    }
}
